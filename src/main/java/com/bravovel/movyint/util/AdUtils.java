package com.bravovel.movyint.util;

import android.content.Context;
import android.util.Log;

import com.bravovel.movyint.AppConfig;

/**
 * Small static helpers shared by the screens: debug logging and the time between ads.
 */
public class AdUtils {
    public static void d(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void logInt(String tag, int value) {
        Log.d(tag, String.valueOf(value));
    }

    /**
     * Every screen reads the same AppConfig value, so they all wait the same interval between ads.
     */
    public static long getAdTime(Context context) {
        return AppConfig.adIntervalMillis;
    }
}
