package com.google.firebase.n;

import android.content.Context;

/**
 * Provider that builds g_2 from the stored context each time get() is called.
 */
final class a implements com.google.firebase.inject.Provider {
    private final Context a;

    private a(Context context) {
        this.a = context;
    }

    public static com.google.firebase.inject.Provider a(Context context) {
        return new a(context);
    }

    @Override // com.google.firebase.inject.Provider
    public Object get() {
        return g_2.a(this.a);
    }
}
