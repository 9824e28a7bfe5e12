package com.google.firebase.n;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Heartbeat storage: the time of the last heartbeat per SDK name, and the global one, in
 * SharedPreferences.
 */
final class HeartBeatInfoStorage {
    private final SharedPreferences sharedPreferences;

    private HeartBeatInfoStorage(Context context) {
        this.sharedPreferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
    }

    static HeartBeatInfoStorage create(Context context) {
        return new HeartBeatInfoStorage(context);
    }

    /**
     * Due when none was recorded for str or a day has passed since the last; a due one is recorded.
     */
    boolean shouldSendSdkHeartBeat(String str, long millis) {
        // The lock is on the preferences object, not on this storage, because a new storage is
        // built on every get(). It makes the check and the record one step, so two threads cannot
        // both get true for one name.
        synchronized (this.sharedPreferences) {
            // For example, with the last at 1,000 and now 86,400,999 the gap is 86,399,999, under
            // a day, so it is not due. At 86,401,000 it is due.
            if (this.sharedPreferences.contains(str) && millis - this.sharedPreferences.getLong(str, 0L) < 86400000L) {
                return false;
            }
            this.sharedPreferences.edit().putLong(str, millis).apply();
            return true;
        }
    }

    boolean shouldSendGlobalHeartBeat(long millis) {
        // The global slot is just another key, so an SDK name of "fire-global" would share it.
        return shouldSendSdkHeartBeat("fire-global", millis);
    }
}
