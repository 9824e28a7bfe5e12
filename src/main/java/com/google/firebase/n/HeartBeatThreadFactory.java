/*
 * Supplies one shared ThreadFactory, obtainable only through getInstance. Each call creates a new
 * Thread for the given task, named heartbeat-information-executor.
 */
package com.google.firebase.n;

import java.util.concurrent.ThreadFactory;

final class HeartBeatThreadFactory implements ThreadFactory {
    private static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    private HeartBeatThreadFactory() {
    }

    public static ThreadFactory getInstance() {
        return INSTANCE;
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }
}
