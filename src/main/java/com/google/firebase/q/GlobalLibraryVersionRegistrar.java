/*
 * One shared instance holds the set, and reads lock on the set itself.
 */
package com.google.firebase.q;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions, read by DefaultUserAgentPublisher on every getUserAgent() call.
 */
public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
    private final Set<LibraryVersion> infos = new HashSet<>();

    private GlobalLibraryVersionRegistrar() {
    }

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    public Set<LibraryVersion> getRegisteredVersions() {
        synchronized (this.infos) {
            // Copies under the lock and wraps the copy, so callers get a snapshot they cannot
            // modify and that later changes to infos leave alone.
            return Collections.unmodifiableSet(new HashSet<>(this.infos));
        }
    }
}
