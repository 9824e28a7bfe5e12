package com.google.firebase.q;

import android.content.Context;

/**
 * There is one instance per fromContext call, holding that call's name and converter. The
 * converter runs when the container creates the entry, not at registration, so it sees the
 * container's Context.
 */
final class LibraryVersionFactory implements com.google.firebase.components.ComponentFactory {
    private final LibraryVersionComponent.VersionExtractor converter;
    private final String name;

    private LibraryVersionFactory(String name, LibraryVersionComponent.VersionExtractor converter) {
        this.name = name;
        this.converter = converter;
    }

    public static com.google.firebase.components.ComponentFactory of(String name, LibraryVersionComponent.VersionExtractor converter) {
        return new LibraryVersionFactory(name, converter);
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer component) {
        // Runs the converter on the container's Context and pairs the result with the fixed name
        // in a LibraryVersion.
        return LibraryVersion.create(this.name, this.converter.extract(component.get(Context.class)));
    }
}
