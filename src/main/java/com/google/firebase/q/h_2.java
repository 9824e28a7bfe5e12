package com.google.firebase.q;

import android.content.Context;

import com.google.firebase.components.Dependency;

public class h_2 {

    public interface a<T> {
        String a(T t);
    }

    private h_2() {
    }

    /**
     * Value known up front, so the component is a fixed instance.
     */
    public static com.google.firebase.components.Component<?> a(String str, String str2) {
        return com.google.firebase.components.Component.intoSet(f_2.a(str, str2), f_2.class);
    }

    /**
     * Value depends on the Context, so it is computed later by g_2 through the converter.
     */
    public static com.google.firebase.components.Component<?> b(String str, a<Context> converter) {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.intoSetBuilder(f_2.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(g_2.b(str, converter));
        return builder.build();
    }
}
