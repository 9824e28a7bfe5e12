package com.google.firebase.n;

import android.content.Context;

/**
 * Provider that builds HeartBeatInfoStorage from the stored context each time get() is called.
 */
final class HeartBeatInfoStorageProvider implements com.google.firebase.inject.Provider {
    private final Context context;

    private HeartBeatInfoStorageProvider(Context context) {
        this.context = context;
    }

    public static com.google.firebase.inject.Provider of(Context context) {
        return new HeartBeatInfoStorageProvider(context);
    }

    @Override // com.google.firebase.inject.Provider
    public Object get() {
        // Nothing is cached here: every call builds a new HeartBeatInfoStorage, which opens the
        // preferences by name.
        return HeartBeatInfoStorage.create(this.context);
    }
}
