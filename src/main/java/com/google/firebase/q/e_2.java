package com.google.firebase.q;

public final class e_2 {
    private e_2() {
    }

    public static String a() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
