package com.google.firebase.q;

final class b implements com.google.firebase.components.ComponentFactory {
    private static final b a = new b();

    private b() {
    }

    public static com.google.firebase.components.ComponentFactory b() {
        return a;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public Object create(com.google.firebase.components.ComponentContainer component) {
        // Creates c_2 from all registered f_2 entries plus the d_2 instance from d_2.a().
        return new c_2(component.setOf(f_2.class), d_2.a());
    }
}
