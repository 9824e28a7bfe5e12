package com.google.firebase.n;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Heartbeat storage: the time of the last heartbeat per SDK name, and the global one, in
 * SharedPreferences.
 */
final class g_2 {
    private final SharedPreferences a;

    private g_2(Context context) {
        this.a = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
    }

    static g_2 a(Context context) {
        return new g_2(context);
    }

    /**
     * Due when none was recorded for str or a day has passed since the last; a due one is recorded.
     */
    boolean d(String str, long millis) {
        synchronized (this.a) {
            if (this.a.contains(str) && millis - this.a.getLong(str, 0L) < 86400000L) {
                return false;
            }
            this.a.edit().putLong(str, millis).apply();
            return true;
        }
    }

    boolean c(long millis) {
        return d("fire-global", millis);
    }
}
