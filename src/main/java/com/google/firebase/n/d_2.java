package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f_2 {
    private static final ThreadFactory c = c_2.a();
    private com.google.firebase.inject.Provider<g_2> a_4;
    private final Executor b_3;

    d_2(Context context, Set<e_2> set) {
        // At most one worker thread, torn down after 30 idle seconds; the unbounded queue means
        // submitted tasks wait rather than being rejected.
        this(new Lazy(com.google.firebase.n.a.a(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), c));
    }

    d_2(com.google.firebase.inject.Provider<g_2> provider, Set<e_2> set, Executor executor) {
        this.a_4 = provider;
        this.b_3 = executor;
    }

    /**
     * Registers d_2 as the f_2 component, declaring Context and e_2 as dependencies, with b as its
     * factory.
     */
    public static com.google.firebase.components.Component<f_2> b() {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(f_2.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(e_2.class));
        builder.factory(b.b());
        return builder.build();
    }

    @Override // com.google.firebase.n.f_2
    public a a(String str) {
        // One timestamp feeds both checks so they judge the same moment.
        long currentTimeMillis = System.currentTimeMillis();
        boolean sdk = this.a_4.get().d(str, currentTimeMillis);
        boolean global = this.a_4.get().c(currentTimeMillis);
        // Both true gives COMBINED; only global gives GLOBAL; only sdk gives SDK; neither gives
        // NONE.
        return (sdk && global) ? a.COMBINED : global ? a.GLOBAL : sdk ? a.SDK : a.NONE;
    }
}
