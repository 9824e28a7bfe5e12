/*
 * Holds app-wide settings as public static fields that activities read and write directly instead
 * of passing values between screens. The fields have no synchronization, so they are shared
 * mutable state. Most start empty, zero or false until a caller assigns them.
 */
package com.bravovel.movyint;

import java.util.ArrayList;

public class AppConfig {
    /**
     * Prefix for server script URLs. Callers append script names such as statistics.php directly,
     * so it must end with a path separator to form a valid path.
     */
    public static String baseUrl = "";
    /**
     * Two-letter code set by ChooseLangActivity when a language is picked; ContactUsActivity sends
     * it as the d query parameter with feedback.
     */
    public static String languageCode = "";
    public static boolean firstLaunch = false;
    public static boolean showAds = false;
    public static int episodeOpenCount = 10;
    public static int counter = 0;
    public static String videoUrl = "";
    /**
     * Read by Izleme_Ekrani3 as the player's title.
     */
    public static String episodeTitle = "";
    public static int selectedSeriesId = 0;
    public static String seriesJson = "";
    public static String episodesJson = "";
    public static int level = 0;
    public static int count = 0;
    /**
     * Video id that Izleme_Ekrani3 loads or cues once its player is ready.
     */
    public static String cueVideoId = "";
    public static int playerChoice = 0;
    public static String latestJson = "";
    public static boolean rebuildMenu = false;
    public static int minutesLeft = 0;
    public static boolean isLoaded = false;
    public static int blockedCount = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int bannerWidth = 0;
    public static int bannerHeight = 0;
    public static String serverSettingsJson = "";
    public static int resultCode = 0;
    public static ArrayList<Integer> watchedEpisodeIds = new ArrayList<>();
    public static ArrayList<Integer> blockedSeriesIds = new ArrayList<>();
    public static boolean useYoutube = true;
    public static int adIntervalMillis = 240000;
    public static int loadingCurrentIndex = 0;
    public static int testReadCount = 0;
    public static int dbWorks = 0;
}
