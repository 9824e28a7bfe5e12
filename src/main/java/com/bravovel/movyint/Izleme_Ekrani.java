/*
 * Shows a YouTube player above a scrolling list of episodes parsed from AppConfig.latestJson, and
 * plays whichever row is tapped. A tap stores the chosen video id and title in AppConfig, may show
 * an interstitial ad, and loads the video once the player is ready. The player's onReady callback
 * also loads whatever id is stored, so a tap that comes before the player is ready is still
 * played. The SharedPreferences file "IDvalue" holds settings and flags across runs. While the
 * screen is resumed, a 5-second timer checks AppConfig.minutesLeft; when time runs out it covers
 * the screen with a password or multiplication prompt that must be answered to continue.
 */
package com.bravovel.movyint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.bravovel.movyint.activity.HomeActivity.LatestEpisode;
import com.bravovel.movyint.util.AdUtils;
import com.bravovel.movyint.utils.FullscreenHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Izleme_Ekrani extends AppCompatActivity {
    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;
    private DefaultPlayerUiController playerUiController;
    /**
     * Turns true only at the end of onReady. Until then playVideo and onItemClicked skip loading,
     * because youTubePlayer and playerUiController are still null.
     */
    boolean playerReady=false;
    /**
     * A new Timer is created in each onResume and cancelled in onPause. A cancelled
     * java.util.Timer cannot accept new tasks, so a fresh one is needed every time.
     */
    private Timer timer;

    // fullscreen controller handles entering and exiting fullscreen mode.
    private FullscreenHelper fullscreenController = new FullscreenHelper(this);

    // fullscreen listener handles the callbacks when the app enters/exits fullscreen mode.
    private void setupFullscreen() {
        // Player fullscreen forces the matching screen orientation and calls fullscreenController.
        // onConfigurationChanged works the other way, turning a rotation into a fullscreen change.
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenController.exitFullscreen();
            }

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreenController.enterFullscreen();
            }
        });
    }
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Holds the kept episodes in row order. The index captured by each row's click listener points
     * into this list, so both must be rebuilt together.
     */
    private List<LatestEpisode> episodes;
    /**
     * Holds the row views in the same order as episodes.
     */
    private ArrayList<View> itemViews;

    /**
     * Needs youTubePlayer, so it is only called from onReady. It replaces the player's built-in UI
     * with DefaultPlayerUiController, hiding the YouTube and menu buttons and keeping the
     * fullscreen button.
     */
    private void configurePlayerUi() {
        playerUiController = new DefaultPlayerUiController(playerView, youTubePlayer);
        playerView.setCustomPlayerUi(playerUiController.getRootView());
        playerUiController
                .showYouTubeButton(false)
                .showFullscreenButton(true)
                .showMenuButton(false)
                .getMenu();
    }

    private void initYouTubePlayerView() {
        AdUtils.d("initYouTubePlayerView started", "");
        // Makes playerView observe the activity lifecycle; loadOrCueVideo below consults this same
        // lifecycle.
        getLifecycle().addObserver(playerView);

        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                Izleme_Ekrani.this.youTubePlayer = youTubePlayer;
                configurePlayerUi();
                // AppConfig.episodeTitle holds the episode name set in onItemClicked.
                cueVideo(playerUiController);
                // Plays if the lifecycle is resumed and only cues otherwise. It uses whatever id
                // is stored at this moment, including one set by a tap that arrived before the
                // player was ready.
                YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, Izleme_Ekrani.this.getLifecycle(), AppConfig.cueVideoId, 0f);
                setupFullscreen();
                // Set last, so playVideo cannot run before the UI controller exists.
                playerReady=true;
            }
        });
    }

    /**
     * Handles a tap on row i: records the episode in AppConfig, updates watch flags, then sends
     * playback through the ad logic. Example: with ten ids already in watchedEpisodeIds, one more
     * tap makes the size 11. That passes the > 10 check and persists did10 as true.
     */
    private void onItemClicked(final int i, View view) {
        Timber.d(episodes.get(i).videoId);
        AppConfig.cueVideoId = episodes.get(i).videoId;
        AppConfig.episodeTitle = episodes.get(i).title;
        AppConfig.watchedEpisodeIds.add(episodes.get(i).episodeId);
        if (AppConfig.watchedEpisodeIds.size() > 10) {
            prefsEditor.putBoolean("did10", true);
            prefsEditor.apply();
        }
        // Counts every tap, whichever branch follows.
        AppConfig.episodeOpenCount = AppConfig.episodeOpenCount + 1;
        // adFree comes from the reklamsiz preference read in onCreate; when it is true, no ad is
        // considered.
        if (!adFree) {
            // An ad shows only when the shared MyApplication.adsEnabled flag is on and the
            // interstitial has finished loading; otherwise the video plays at once.
            if (MyApplication.adsEnabled && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Clearing the flag blocks further ads until the close listener below turns it
                // back on.
                MyApplication.adsEnabled = false;
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override // com.google.android.gms.ads.AdListener
                    public void onAdClosed() {
                        Timber.d("timber interstitialAd is closed");
                        // A local Timer, separate from the field of the same name. Its one task
                        // starts at once, sleeps on the timer's own thread for adIntervalMillis,
                        // re-enables ads, then cancels its Timer so that thread ends. Example:
                        // with 60000, ads stay off for one minute after the ad closes.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                try {
                                    Thread.sleep(AppConfig.adIntervalMillis);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyApplication.adsEnabled = true;
                                timer.cancel();
                            }
                        }, 0);
                        // Plays the chosen video once the ad is gone. It then requests a fresh ad,
                        // so one may be ready by the time ads are re-enabled.
                        playVideo();
                        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        Timber.d("timber new interstitialAd is started to loading");
                    }
                });
            } else {
                Timber.d("timber interstitialAd is not Loaded");
                playVideo();
            }

        } else {
            Timber.d("timber reklamsiz surum, direk izle");
            playVideo();
        }
        // Runs after every branch, including the one that has just shown an ad, so the chosen
        // video is loaded or cued at once as well. If the player is not ready yet, onReady picks
        // up AppConfig.cueVideoId later.
        if (playerReady) {
            YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), AppConfig.cueVideoId, 0f);
            cueVideo(playerUiController);
        }
    }

    /**
     * Loads AppConfig.cueVideoId and sets the title only when the player is ready; before that it
     * does nothing and leaves the work to onReady.
     */
    private void playVideo() {
        Timber.d("timber playVideo started");
        if (playerReady) {
            YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), AppConfig.cueVideoId, 0f);
            cueVideo(playerUiController);
        }
    }
    
    /**
     * Only sets the player UI's title to AppConfig.episodeTitle; it loads or cues no video itself.
     */
    @SuppressLint("CheckResult")
    private void cueVideo(PlayerUiController playerUiController) {
        playerUiController.setVideoTitle(AppConfig.episodeTitle);
    }

    /**
     * Scans the list in order and returns on the first matching id; an empty list gives false.
     * Example: id 7 in [3, 7] matches the second element.
     */
    public boolean containsId(LatestEpisode mEpisode, ArrayList<Integer> list) {
        for (int i = 0; i < list.size(); i++) {
            if (mEpisode.episodeId == list.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds everything from scratch: it clears both lists and all rows, parses and filters the
     * JSON, then inflates one row per kept episode. prefs must already be set, since thumbnails
     * depend on the lang preference. Any JSONException, such as an entry missing a key read here,
     * is thrown while parsing, before any row is added, so the list stays blank.
     */
    public void loadEpisodes(LinearLayout lvItems) {
        episodes = new ArrayList<>();
        itemViews = new ArrayList<>();
        lvItems.removeAllViews();
        Timber.d(AppConfig.latestJson);
        try {
            // AppConfig.latestJson is parsed as a JSON object whose "latestepisode" array lists the
            // episodes.
            JSONArray latestepisodes = new JSONObject(AppConfig.latestJson).getJSONArray(String.valueOf("latestepisode"));
            for (int i = 0; i < latestepisodes.length(); i++) {
                JSONObject latestepisode = latestepisodes.getJSONObject(i);
                boolean isBlockedSerie = false;
                // The scan continues after a match; any match marks the episode's series as
                // blocked.
                for (int d = 0; d < AppConfig.blockedSeriesIds.size(); d++) {
                    Timber.d(latestepisode.getInt("serie") + "," + AppConfig.blockedSeriesIds.get(d));
                    if (latestepisode.getInt("serie") == AppConfig.blockedSeriesIds.get(d)) {
                        isBlockedSerie = true;
                    }
                }
                // Keeps an episode unless its series is blocked or one of the gates below applies.
                // Each gate drops entries with a given isdini or groupp value while the matching
                // AppConfig field is 0. Example: groupp 2 is dropped while AppConfig.bannerHeight
                // is 0 and kept once it is nonzero; groupp 4 has no gate.
                if (!isBlockedSerie
                        && !(AppConfig.screenWidth == 0 && latestepisode.getInt("isdini") == 1)
                        && !(AppConfig.screenHeight == 0 && latestepisode.getInt("groupp") == 0)
                        && !(AppConfig.bannerWidth == 0 && latestepisode.getInt("groupp") == 1)
                        && !(AppConfig.bannerHeight == 0 && latestepisode.getInt("groupp") == 2)
                        && !(AppConfig.resultCode == 0 && latestepisode.getInt("groupp") == 3)
                        && !(AppConfig.counter == 0 && latestepisode.getInt("groupp") == 5)) {
                    LatestEpisode mEpisode = new LatestEpisode(latestepisode.getString("name"), latestepisode.getInt("id"), latestepisode.getInt("groupp"), latestepisode.getInt("serie"), latestepisode.getString("value"));
                    episodes.add(mEpisode);
                }
            }
            // Declared outside the loop, so when lang is neither 0 nor 1 a row keeps the previous
            // row's value. The first such row starts from 0, which the check below replaces with
            // no_thumbnail.
            int thumbnailResId = 0;

            for (int i2 = 0; i2 < episodes.size(); i2++) {
                // Inflated with a null parent; the row joins lvItems only through addView below.
                View inflate = getLayoutInflater().inflate(R.layout.video_list_item, null);
                ImageView thumbnail = inflate.findViewById(R.id.thumbnail);

                TextView textView = inflate.findViewById(R.id.text);

                // Marks episodes already listed in AppConfig.watchedEpisodeIds; nothing else in
                // this method reads the flag.
                if (containsId(episodes.get(i2), AppConfig.watchedEpisodeIds)) {
                    episodes.get(i2).watched = true;

                }
                // Builds the fallback drawable name from the series id: seriesId 12 gives res12
                // for lang 0 and res_en12 for lang 1. getIdentifier returns 0 when no such
                // drawable exists.
                if (prefs.getInt("lang", 0) == 0) {
                    thumbnailResId = getResources().getIdentifier("res" + episodes.get(i2).seriesId, "drawable", getPackageName());

                } else if (prefs.getInt("lang", 0) == 1) {

                    thumbnailResId = getResources().getIdentifier("res_en" + episodes.get(i2).seriesId, "drawable", getPackageName());


                }
                if (thumbnailResId == 0) {
                    thumbnailResId = getResources().getIdentifier("no_thumbnail", "drawable", getPackageName());
                }
                // Picasso fetches the video's hqdefault still, resizes it to 500 by 300 and
                // center-crops it. loading_thumbnail shows while it loads, and the series drawable
                // chosen above shows only if the download fails.
                RequestCreator creator = Picasso.get().load("https://i.ytimg.com/vi/" + episodes.get(i2).videoId + "/hqdefault.jpg");
                creator.resize(500, 300);
                creator.error(thumbnailResId);
                creator.placeholder(R.drawable.loading_thumbnail);
                creator.centerCrop();
                creator.into(thumbnail);

                textView.setText(episodes.get(i2).title);

                lvItems.addView(inflate);
                itemViews.add(inflate);
                // A per-iteration copy is needed because the lambda can capture only an
                // effectively final value, not the loop counter.
                int tempPosition = i2;
                inflate.setOnClickListener(view -> onItemClicked(tempPosition, view));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first leaves fullscreen; the screen closes only when the player is not in fullscreen.
     */
    @Override
    public void onBackPressed() {
        if (playerView.isFullScreen())
            playerView.exitFullScreen();
        else
            super.onBackPressed();
    }

    /**
     * Rotation drives the player: landscape enters fullscreen and portrait exits, while other
     * orientations change nothing. The menu is dismissed only once onReady has built the
     * controller; it is null before that.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerView.enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playerView.exitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
        if (playerUiController != null) playerUiController.getMenu().dismiss();

    }
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdRequest adRequest;
    private long adTime;
    /**
     * Set from the reklamsiz preference in onCreate; true skips every interstitial in
     * onItemClicked.
     */
    private boolean adFree;
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_izleme__ekrani);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        episodes = new ArrayList<>();

        // prefs must be assigned before loadEpisodes runs, because the row loop reads lang from
        // it.
        prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adFree = prefs.getBoolean("reklamsiz", false);
        playerView = findViewById(R.id.youtube_player_view);
        // playerView has to be found before initYouTubePlayerView registers it as an observer and
        // adds the ready listener.
        initYouTubePlayerView();


        loadEpisodes(findViewById(R.id.lvItems));


        adTime = AdUtils.getAdTime(this);
        Timber.d("timber adTime: %s", adTime);

        // FLAG_DEBUGGABLE separates debuggable builds, which use the fixed ad unit id below. Other
        // builds use the inter_ad_unit_id string resource.
        boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        interstitialAd = new InterstitialAd(this);
        if (isDebug) {
            Timber.d("timber debug mode");
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            Timber.d("timber release mode");
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        }
        // The first ad starts loading here. Rows can be tapped before it finishes; isLoaded is
        // then false and the video plays without an ad.
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        playerView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Stops the lock checks while the screen is not in front. onResume always runs before
        // onPause, so timer is set by now.
        timer.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // These locals shadow the fields but open the same file. The stored password is read once
        // per resume, so a change made meanwhile is seen only after the next resume.
        SharedPreferences prefs =
                getSharedPreferences("IDvalue", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        String key = prefs.getString("password", "");

        // Created on the main thread, so work posted from the Timer's background thread touches
        // views on the main thread.
        final Handler handler = new Handler();
        // Runs every 5 seconds from the moment of resuming. It locks when AppConfig.minutesLeft
        // reaches 0, and shows the sifrelayout prompt while AppConfig.isLoaded is true.
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {

                handler.post(() -> {

                    // A minutesLeft of 0 marks time as used up and persists "surebitti" as true.
                    if (AppConfig.minutesLeft == 0) {
                        AppConfig.isLoaded = true;

                        prefsEditor.putBoolean("surebitti", true);
                        prefsEditor.apply();
                    }

                    // The prompt depends on isLoaded, not on minutesLeft directly.
                    if (AppConfig.isLoaded) {

                        // A non-empty stored password selects the password prompt; an empty one
                        // selects the multiplication question.
                        if (!key.isEmpty()) {
                            LinearLayout layout = findViewById(R.id.sifrelayout);
                            Button button = findViewById(R.id.sifrebutton);
                            EditText edittext = findViewById(R.id.sifreinput);
                            TextView textView1 = findViewById(R.id.carpmabilgi);
                            TextView textView2 = findViewById(R.id.carpmasoru);

                            // Hides the multiplication texts so only the password input shows.
                            textView1.setVisibility(View.GONE);
                            textView2.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);

                            // This branch has no visibility check. Every tick while locked shows
                            // the layout again and replaces the click listener with an equal one.
                            button.setOnClickListener(view -> {


                                // The input must equal the stored password exactly, with no
                                // trimming.
                                if (edittext.getText().toString().equals(key)) {

                                    layout.setVisibility(View.GONE);
                                    InputMethodManager imm =
                                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                                    }

                                    edittext.setText("");

                                    // Resetting minutesLeft to -1 keeps the next tick from locking
                                    // again straight away.
                                    AppConfig.isLoaded = false;
                                    AppConfig.minutesLeft = -1;

                                    prefsEditor.putBoolean("surebitti", false);
                                    // Stores kalandakika as -1 to match the in-memory reset above.
                                    prefsEditor.putInt("kalandakika", -1);
                                    prefsEditor.apply();
                                } else {
                                    Toast.makeText(Izleme_Ekrani.this,
                                            getResources().getString(R.string.wrongpassword),
                                            Toast.LENGTH_SHORT).show();

                                    // A wrong entry is cleared and the prompt stays open.
                                    edittext.setText("");
                                }

                            });

                        } else {
                            LinearLayout layout = findViewById(R.id.sifrelayout);
                            // A question already shown stays, with its checker, until answered.
                            if (layout.getVisibility() == View.VISIBLE) return;
                            layout.setVisibility(View.VISIBLE);


                            TextView textView2 = findViewById(R.id.carpmasoru);
                            Button button2 = findViewById(R.id.sifrebutton);

                            EditText edittext = findViewById(R.id.sifreinput);


                            // Each factor is 1 to 6, so answers range from 1 to 36.
                            Random random = new Random();
                            int randomInteger = random.nextInt(6) + 1;
                            int randomInteger2 = random.nextInt(6) + 1;

                            // Example: factors 4 and 6 show "4 x 6 = ?" and accept only the text
                            // 24; " 24" fails the string comparison.
                            textView2.setText(randomInteger + " x " + randomInteger2 + " = ?");
                            edittext.setHint("Cevap");

                            // Each tick that shows a new question installs a checker bound to that
                            // question's factors.
                            button2.setOnClickListener(view -> {


                                if (edittext.getText().toString().equals("" + (randomInteger * randomInteger2))) {

                                    layout.setVisibility(View.GONE);
                                    InputMethodManager imm =
                                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                                    }

                                    edittext.setText("");

                                    // Unlocks exactly as the password branch does.
                                    AppConfig.isLoaded = false;
                                    AppConfig.minutesLeft = -1;

                                    prefsEditor.putBoolean("surebitti", false);
                                    prefsEditor.putInt("kalandakika", -1);
                                    prefsEditor.apply();
                                } else {
                                    Toast.makeText(Izleme_Ekrani.this,
                                            getResources().getString(R.string.wrongpassword),
                                            Toast.LENGTH_SHORT).show();

                                    edittext.setText("");
                                }

                            });

                        }
                    }

                });
            }
        };


        timer = new Timer();
        timer.schedule(doAsynchronousTask, 0, 5000);
        super.onResume();
    }

}
