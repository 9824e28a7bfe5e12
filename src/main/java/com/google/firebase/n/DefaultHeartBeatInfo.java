/*
 * Decides which heartbeats are due for an SDK name by asking HeartBeatInfoStorage, which records
 * the send time whenever it reports one due. The component runtime builds it through component()
 * and DefaultHeartBeatInfoFactory, passing in the Context the storage provider needs. Storage is
 * reached through a Provider, so it is first created when a code is requested.
 */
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

public class DefaultHeartBeatInfo implements HeartBeatInfo {
    private static final ThreadFactory THREAD_FACTORY = HeartBeatThreadFactory.getInstance();
    private com.google.firebase.inject.Provider<HeartBeatInfoStorage> storageProvider;
    private final Executor backgroundExecutor;

    DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> set) {
        // Lazy defers building the storage until the first get(); the executor has no core
        // threads, at most one worker, and drops that worker after 30 seconds idle.
        this(new Lazy(HeartBeatInfoStorageProvider.of(context)), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY));
    }

    DefaultHeartBeatInfo(com.google.firebase.inject.Provider<HeartBeatInfoStorage> provider, Set<HeartBeatConsumer> set, Executor executor) {
        this.storageProvider = provider;
        this.backgroundExecutor = executor;
    }

    /**
     * Registers DefaultHeartBeatInfo as the HeartBeatInfo component, declaring Context and
     * HeartBeatConsumer as dependencies, with DefaultHeartBeatInfoFactory as its factory.
     */
    public static com.google.firebase.components.Component<HeartBeatInfo> component() {
        com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.builder(HeartBeatInfo.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.factory(DefaultHeartBeatInfoFactory.getInstance());
        return builder.build();
    }

    @Override // com.google.firebase.n.HeartBeatInfo
    public HeartBeat getHeartBeatCode(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        // Both checks run on every call and each records the time when due, so the global time
        // advances even when the SDK one does not. Example: the first call for "fire-example"
        // finds both due and gives COMBINED; a repeat within a day gives NONE; another name within
        // that day gives SDK.
        boolean sdk = this.storageProvider.get().shouldSendSdkHeartBeat(str, currentTimeMillis);
        boolean global = this.storageProvider.get().shouldSendGlobalHeartBeat(currentTimeMillis);
        return (sdk && global) ? HeartBeat.COMBINED : global ? HeartBeat.GLOBAL : sdk ? HeartBeat.SDK : HeartBeat.NONE;
    }
}
