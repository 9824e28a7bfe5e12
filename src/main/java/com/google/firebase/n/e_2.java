package com.google.firebase.n;

/**
 * Marker for the heartbeat's consumers; d_2 receives the set of them.
 */
public interface e_2 {
}
