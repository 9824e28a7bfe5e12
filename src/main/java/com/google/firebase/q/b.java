package com.google.firebase.q;

final class b implements com.google.firebase.components.h_2 {
    private static final b a = new b();

    private b() {
    }

    public static com.google.firebase.components.h_2 b() {
        return a;
    }

    @Override // com.google.firebase.components.h_2
    public Object a(com.google.firebase.components.e_2 component) {
        // Creates c_2 from all registered f_2 entries plus the d_2 instance from d_2.a().
        return new c_2(component.b(f_2.class), d_2.a());
    }
}
