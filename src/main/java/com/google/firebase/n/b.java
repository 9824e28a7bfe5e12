package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.ComponentFactory;

final class b implements ComponentFactory {
    private static final b a = new b();

    private b() {
    }

    public static ComponentFactory b() {
        return a;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer component) {
        // Builds d_2 from the container's Context and the full set of registered e_2 instances.
        return new d_2((Context) component.get(Context.class), component.setOf(e_2.class));
    }
}
