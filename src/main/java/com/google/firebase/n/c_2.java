package com.google.firebase.n;

import java.util.concurrent.ThreadFactory;

/**
 * Stateless singleton; every thread gets the same fixed name so heartbeat work is identifiable.
 */
final class c_2 implements ThreadFactory {
    private static final c_2 a = new c_2();

    private c_2() {
    }

    public static ThreadFactory a() {
        return a;
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }
}
