/*
 * Initializes the Google Mobile Ads SDK when the multidex application object is created, ignoring
 * the initialization status callback.
 */
package com.bravovel.movyint;

import com.google.android.gms.ads.MobileAds;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    public static boolean adsEnabled = true;
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, initializationStatus -> {
        });
    }
}
