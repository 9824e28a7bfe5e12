/*
 * Switches the activity's decor view between immersive fullscreen and normal bars; each method
 * overwrites the whole flag set, so each call undoes the other.
 */
package com.bravovel.movyint.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides and restores the window's status and navigation bars for the YouTube player's fullscreen.
 */
public class FullscreenHelper {
    private Activity activity;

    public FullscreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enterFullscreen() {
        // The LAYOUT flags let content draw behind the bars so it does not jump; IMMERSIVE_STICKY
        // re-hides bars shown by a swipe.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void exitFullscreen() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
