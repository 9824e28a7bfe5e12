package com.google.firebase.q;

import android.content.Context;

final class g_2 implements com.google.firebase.components.h_2 {
    private final h_2.a b;
    private final String a;

    private g_2(String name, h_2.a converter) {
        this.a = name;
        this.b = converter;
    }

    public static com.google.firebase.components.h_2 b(String name, h_2.a converter) {
        return new g_2(name, converter);
    }

    @Override // com.google.firebase.components.h_2
    public Object a(com.google.firebase.components.e_2 component) {
        // Runs the converter on the container's Context and pairs the result with the fixed name
        // in an f_2.
        return f_2.a(this.a, this.b.a(component.a(Context.class)));
    }
}
