package com.google.firebase.q;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions, read by c_2 on every a() call.
 */
public class d_2 {
    private static final d_2 a = new d_2();
    private final Set<f_2> b_3 = new HashSet<>();

    private d_2() {
    }

    public static d_2 a() {
        return a;
    }

    public Set<f_2> b() {
        synchronized (this.b_3) {
            return Collections.unmodifiableSet(new HashSet<>(this.b_3));
        }
    }
}
