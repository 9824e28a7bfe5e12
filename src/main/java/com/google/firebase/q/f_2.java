package com.google.firebase.q;

/**
 * A library's name and version.
 */
public final class f_2 {
    private final String a;
    private final String b_3;

    private f_2(String name, String version) {
        this.a = name;
        this.b_3 = version;
    }

    public static f_2 a(String name, String version) {
        return new f_2(name, version);
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b_3;
    }
}
