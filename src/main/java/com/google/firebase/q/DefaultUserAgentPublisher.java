package com.google.firebase.q;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds the user-agent string from the registered library versions plus the process-wide ones,
 * e.g. "x/1 y/2".
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String javaSDKVersionUserAgent;
    private final GlobalLibraryVersionRegistrar globalRegistrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registrar) {
        // The registered set is formatted once here; entries from globalRegistrar are read again on every getUserAgent()
        // call.
        this.javaSDKVersionUserAgent = toUserAgent(set);
        this.globalRegistrar = registrar;
    }

    public static com.google.firebase.components.Component<UserAgentPublisher> component() {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(DefaultUserAgentPublisherFactory.getInstance());
        return builder.build();
    }

    /**
     * Formats entries as "getLibraryName()/getVersion()" pairs joined by single spaces with no trailing space, e.g. "x/1
     * y/2"; an empty set gives an empty string.
     */
    private static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the set's iteration order, so an unordered set may give them in any order.
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.getLibraryName());
            sb.append('/');
            // A null version is appended as "null", e.g. "kotlin/null" when KotlinDetector finds
            // no Kotlin.
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override // com.google.firebase.q.UserAgentPublisher
    public String getUserAgent() {
        // With no extra entries the cached string is returned as is, avoiding a dangling space.
        if (this.globalRegistrar.getRegisteredVersions().isEmpty()) {
            return this.javaSDKVersionUserAgent;
        }
        // Each call to getRegisteredVersions takes a new snapshot. For example, a cached "x/1"
        // plus global {y/2} gives "x/1 y/2".
        return this.javaSDKVersionUserAgent + ' ' + toUserAgent(this.globalRegistrar.getRegisteredVersions());
    }
}
