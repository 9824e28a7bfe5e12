/*
 * Supplies the user-agent string built from registered library versions.
 */
package com.google.firebase.q;

public interface UserAgentPublisher {
    String getUserAgent();
}
