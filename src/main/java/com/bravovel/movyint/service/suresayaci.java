package com.bravovel.movyint.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bravovel.movyint.AppConfig;

/**
 * Watch-time counter: once a minute takes one from AppConfig.minutesLeft (minutes left) while it is
 * above 0. The screens lock the app when it reaches 0.
 */
public class suresayaci extends Service {

    private final Handler handler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The guard stops the count at 0, the value the screens lock on.
            if (AppConfig.minutesLeft > 0) {
                AppConfig.minutesLeft--;
            }
            // Reposts itself, so ticks continue until onDestroy removes them; the first tick comes
            // a minute after onCreate.
            handler.postDelayed(this, 60000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(tick, 60000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
