package com.google.firebase.q;

import android.content.Context;

final class g_2 implements com.google.firebase.components.ComponentFactory {
    private final h_2.a b;
    private final String a;

    private g_2(String name, h_2.a converter) {
        this.a = name;
        this.b = converter;
    }

    public static com.google.firebase.components.ComponentFactory b(String name, h_2.a converter) {
        return new g_2(name, converter);
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer component) {
        // Runs the converter on the container's Context and pairs the result with the fixed name
        // in an f_2.
        return f_2.a(this.a, this.b.a(component.get(Context.class)));
    }
}
