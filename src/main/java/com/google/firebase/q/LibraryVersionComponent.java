/*
 * Builds components that add a LibraryVersion to the set DefaultUserAgentPublisherFactory
 * collects. create() fixes the value when registered; fromContext() defers it until the container
 * supplies a Context.
 */
package com.google.firebase.q;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

    public interface VersionExtractor<T> {
        String extract(T t);
    }

    private LibraryVersionComponent() {
    }

    public static com.google.firebase.components.Component<?> create(String str, String str2) {
        // intoSet adds the value to the set of all LibraryVersion contributions instead of making
        // it the one LibraryVersion.
        return com.google.firebase.components.Component.intoSet(LibraryVersion.create(str, str2), LibraryVersion.class);
    }

    /**
     * Value depends on the Context, so it is computed later by LibraryVersionFactory through the converter.
     */
    public static com.google.firebase.components.Component<?> fromContext(String str, VersionExtractor<Context> converter) {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.intoSetBuilder(LibraryVersion.class);
        // Declares Context as required, the type LibraryVersionFactory reads from the container.
        builder.add(Dependency.required(Context.class));
        builder.factory(LibraryVersionFactory.of(str, converter));
        return builder.build();
    }
}
