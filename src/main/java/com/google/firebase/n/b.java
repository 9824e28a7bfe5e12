package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.h_2;

final class b implements h_2 {
    private static final b a = new b();

    private b() {
    }

    public static h_2 b() {
        return a;
    }

    @Override // com.google.firebase.components.h_2
    public Object a(com.google.firebase.components.e_2 component) {
        // Builds d_2 from the container's Context and the full set of registered e_2 instances.
        return new d_2((Context) component.a(Context.class), component.b(e_2.class));
    }
}
