package com.bravovel.movyint;

import java.util.ArrayList;

/**
 * Process-wide mutable state shared by activities; values reset when the process restarts and are
 * not persisted.
 */
public class AppConfig {
    /**
     * Endpoint paths such as statistics.php are appended directly, so this must end with a
     * separator.
     */
    public static String baseUrl = "";
    public static String languageCode = "";
    public static boolean firstLaunch = false;
    public static boolean showAds = false;
    public static int pageSize = 10;
    public static int counter = 0;
    public static String videoUrl = "";
    public static String videoId = "";
    public static int position = 0;
    public static String title = "";
    public static String description = "";
    public static int level = 0;
    public static int count = 0;
    /**
     * Read by Izleme_Ekrani3 as the video cued at start.
     */
    public static String cueVideoId = "";
    public static int lastPosition = 0;
    public static String userId = "";
    public static boolean isPlaying = false;
    public static int maxWidth = 0;
    public static boolean isLoaded = false;
    public static int sequenceIndex = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int bannerWidth = 0;
    public static int bannerHeight = 0;
    public static String shareText = "";
    public static int resultCode = 0;
    public static ArrayList<Integer> selectedIds = new ArrayList<>();
    public static ArrayList<Integer> completedIds = new ArrayList<>();
    public static boolean soundEnabled = true;
    /**
     * 240000 ms is 4 minutes.
     */
    public static int adIntervalMillis = 240000;
    public static int loadingCurrentIndex = 0;
    public static int testReadCount = 0;
    public static int dbWorks = 0;
}
