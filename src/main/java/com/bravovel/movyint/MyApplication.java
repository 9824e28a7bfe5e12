package com.bravovel.movyint;

import com.google.android.gms.ads.MobileAds;

import d.p.b;

/**
 * Application entry point; starts the Mobile Ads SDK once per process.
 */
public class MyApplication extends b {
    public static boolean adsEnabled = true;
    @Override
    public void onCreate() {
        super.onCreate();
        // The completion callback is empty, so nothing waits for initialization to finish.
        MobileAds.initialize(this, initializationStatus -> {
        });
    }
}
