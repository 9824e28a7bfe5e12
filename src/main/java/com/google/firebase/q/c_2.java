package com.google.firebase.q;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i_2 {
    private final String a;
    private final d_2 b_3;

    c_2(Set<f_2> set, d_2 provider) {
        // The registered set is formatted once here; entries from b_3 are read again on every a()
        // call.
        this.a = d(set);
        this.b_3 = provider;
    }

    public static com.google.firebase.components.Component<i_2> b() {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(i_2.class);
        builder.add(Dependency.setOf(f_2.class));
        builder.factory(b.b());
        return builder.build();
    }

    /**
     * Formats entries as "b()/c()" pairs joined by single spaces with no trailing space, e.g. "x/1
     * y/2"; an empty set gives an empty string.
     */
    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override // com.google.firebase.q.i_2
    public String a() {
        // With no extra entries the cached string is returned as is, avoiding a dangling space.
        if (this.b_3.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b_3.b());
    }
}
