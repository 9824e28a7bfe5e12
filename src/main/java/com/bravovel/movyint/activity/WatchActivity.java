/*
 * Builds a list of episode rows from JSON held in AppConfig, with each row showing a thumbnail and
 * a title. A tap records the chosen episode in AppConfig and opens a player, sometimes after an
 * interstitial ad. MyApplication.adsEnabled works as an app-wide cooldown that closes after an ad
 * is shown and reopens later on a timer thread. While the activity is resumed, a per-minute check
 * runs on the main thread and either shows a password panel or clears the time-limit state.
 * onCreate must assign prefs before loadEpisodes, which reads the "lang" preference from it.
 */
package com.bravovel.movyint.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.Izleme_Ekrani;
import com.bravovel.movyint.MyApplication;
import com.bravovel.movyint.R;
import com.bravovel.movyint.model.Episode;
import com.bravovel.movyint.util.AdUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Shows the episode list parsed from AppConfig.episodesJson, opens a player when a row is tapped,
 * and every minute checks whether the watch-time limit has run out, asking for the stored password
 * when one is set.
 */
public final class WatchActivity extends Activity {

    ///DEĞİŞKENLER

    private ArrayList<Episode> episodes;
    /**
     * Row views in the same order as episodes.
     */
    private ArrayList<View> episodeViews;
    /**
     * The "IDvalue" preferences; onCreate assigns it before loadEpisodes reads "lang".
     */
    private SharedPreferences prefs;

    /**
     * Created and first loaded in onCreate, then reloaded each time an ad closes.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Replaced on every onResume; onPause and onBackPressed cancel it.
     */
    private Timer timer;
    /**
     * Read in onCreate and only logged.
     */
    private long adTime;
    /**
     * True when the "reklamsiz" preference is set; in that case no interstitial is shown.
     */
    private boolean adFree;






    ///EVENT LISTENERS

    private void openEpisode(int i, View v) {
        Timber.d(episodes.get(i).getValue());
        // These AppConfig fields must be set before either path starts a player, because both
        // player activities read the episode from there.
        AppConfig.cueVideoId = episodes.get(i).getValue();
        AppConfig.episodeTitle = episodes.get(i).name;
        AppConfig.watchedEpisodeIds.add(episodes.get(i).getId());

        if (!adFree) {

            if (MyApplication.adsEnabled && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Clearing the flag right after show means later taps skip the ad until the
                // cooldown thread sets it back.
                MyApplication.adsEnabled = false;
                // The listener is attached after show() is called, so the player starts from the
                // close callback rather than from this method.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Timber.d("timber interstitialAd is closed");
                        Timer temp = new Timer();
                        temp.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // The delay sleeps on the Timer's own thread, so adsEnabled
                                    // turns true again only adIntervalMillis after the ad closes;
                                    // then that Timer is cancelled, ending its thread.
                                    Thread.sleep(AppConfig.adIntervalMillis);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyApplication.adsEnabled = true;
                                temp.cancel();
                            }
                        }, 0);

                        startPlayer();
                        // Requesting a new ad here lets a later tap find one already loaded.
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        Timber.d("timber new interstitialAd is started to loading");
                    }
                });
                // Returning here keeps the player from starting twice, because the close callback
                // starts it.
                return;
            } else {
                Timber.d("timber interstitialAd is not Loaded");
            }
        } else {
            Timber.d("timber reklamsiz surum");
        }

        // Reached when the build is ad-free, the cooldown is active, or no ad has loaded yet.
        startPlayer();
    }





    ///METHODS

    void startPlayer(){
        Intent sf;
        // The useYoutube flag decides which player activity is opened; both read the episode
        // from AppConfig.
        if (AppConfig.useYoutube){
            sf = new Intent(this, Izleme_Ekrani.class);
        }
        else
        {
            sf = new Intent(this, PlayerActivity.class);
        }
        startActivity(sf);
    }

    public void loadEpisodes() {
        // Clears the views and both lists first, so calling this again rebuilds the list instead
        // of appending duplicate rows.
        LinearLayout vlist = findViewById(R.id.lvItems);

        episodes = new ArrayList<>();
        episodeViews = new ArrayList<>();

        vlist.removeAllViews();

        Timber.d(AppConfig.episodesJson);

        try {
            // Expects an object with an "episode" array whose entries have name, value and id; one
            // bad entry throws before any row is built, so the list stays empty.
            JSONArray episodeList = new JSONObject(AppConfig.episodesJson).getJSONArray("episode");

            for (int i = 0; i<episodeList.length(); i++) {
                JSONObject obj = episodeList.getJSONObject(i);
                Episode e = new Episode(obj.getString("name"), obj.getString("value"), obj.getInt("id"));
                episodes.add(e);
            }


            for(int i=0; i<episodes.size(); i++){
                View row = getLayoutInflater().inflate(R.layout.video_list_item, null);

                ImageView bg = row.findViewById(R.id.thumbnail);

                TextView title = row.findViewById(R.id.text);

                // The fallback drawable name depends on "lang": with series id 7, lang 0 looks up
                // "res7" and lang 1 looks up "res_en7". Any other lang value leaves res at 0.
                int res = 0;
                if (prefs.getInt("lang", 0) == 0)
                    res = getResources().getIdentifier("res" + AppConfig.selectedSeriesId, "drawable", getPackageName());
                else if (prefs.getInt("lang", 0) == 1)
                    res = getResources().getIdentifier("res_en" + AppConfig.selectedSeriesId, "drawable", getPackageName());
                Timber.d("%s", res);

                int loadingResourceId = R.drawable.loading_thumbnail;
                int errorResourceId = res;
                // getIdentifier returns 0 when no drawable has that name, so the generic
                // no_thumbnail image is used instead.
                if(errorResourceId == 0)
                    errorResourceId = getResources().getIdentifier("no_thumbnail", "drawable", getPackageName());
                // The thumbnail URL is built from the episode value, resized to 550x300 and
                // centre-cropped; the loading drawable shows meanwhile and the fallback shows on
                // failure.
                RequestCreator requestCreator = Picasso.get().load("https://i.ytimg.com/vi/" + episodes.get(i).getValue() + "/hqdefault.jpg");
                requestCreator.resize(550, 300);
                requestCreator.error(errorResourceId);
                requestCreator.placeholder(loadingResourceId);
                requestCreator.centerCrop();
                requestCreator.into(bg);

                title.setText(episodes.get(i).name);

                vlist.addView(row);
                episodeViews.add(row);

                // The lambda needs an effectively final copy of the loop index.
                int index = i;
                row.setOnClickListener(v -> openEpisode(index, v));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ///OVERRIDE METHODS

    @Override
    public void onBackPressed() {
        // The minute timer started in onResume must be cancelled or it keeps posting checks after
        // the activity is gone; onPause cancels it on every other path.
        timer.cancel();
        finish();
    }

    @Override
    protected void onPause() {
        // Stops the per-minute check while the activity is not in the foreground; onResume starts
        // a new timer.
        timer.cancel();
        super.onPause();
    }



    @Override
    @SuppressLint("CommitPrefEdits")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_list_demo);

        adTime = AdUtils.getAdTime(this);
        Timber.d("timber adTime: %s", adTime);

        Timber.d("timber WatchActivity started");
        prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        prefs.edit();

        adFree = prefs.getBoolean("reklamsiz", false);

        // Tests the debuggable bit of the application flags.
        boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));


        interstitialAd = new InterstitialAd(this);
        // Debug builds use a fixed ad unit id, and release builds read it from a string resource.
        if(isDebuggable){
            Timber.d("timber debug mode");
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        }
        else{
            Timber.d("timber release mode");
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        }
        adRequest = new AdRequest.Builder().build();
        // Loading starts at creation, so an ad may already be ready by the first tap.
        interstitialAd.loadAd(adRequest);

        episodeViews = new ArrayList<>();

        episodes = new ArrayList<>();

        loadEpisodes();

        try {
            // A malformed serverSettingsJson is only logged, and creation continues.
            JSONObject serverSettingsJson = new JSONObject(AppConfig.serverSettingsJson);

        } catch (JSONException e) {
            e.printStackTrace();
            AdUtils.d("hata", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // This local prefs shadows the field; the same editor is shared by every tick and by the
        // password button listener.
        SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The password is read once per resume, and an empty string means none is set.
        String sifre = prefs.getString("password", "");

        // The handler binds to the main thread's looper because onResume runs there, so posted
        // checks can safely touch views.
        Handler handler = new Handler();

        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {

                    // minutesLeft 0 means the time limit has run out: the expiry is marked both in
                    // memory and in the saved "surebitti" flag.
                    if (AppConfig.minutesLeft == 0) {
                        AppConfig.isLoaded = true;
                        editor.putBoolean("surebitti", true);
                        editor.apply();
                    }

                    if (AppConfig.isLoaded) {
                        // While the lock stays on, each tick sets the button listener again,
                        // replacing the previous one.
                        if (!sifre.isEmpty()) {

                            LinearLayout sifrelayout = findViewById(R.id.sifrelayout);
                            sifrelayout.setVisibility(View.VISIBLE)  ;

                            Button sifrebutton = findViewById(R.id.sifrebutton);

                            TextView sifreinput = findViewById(R.id.sifreinput);

                            sifrebutton.setOnClickListener(v -> {
                                // Only an exact match unlocks; the input is then hidden, and both
                                // the in-memory and saved limit state are reset.
                                if (sifreinput.getText().toString().equals(sifre)) {
                                    sifrelayout.setVisibility(View.GONE);

                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    if (inputMethodManager != null) {
                                        inputMethodManager.hideSoftInputFromWindow(sifreinput.getWindowToken(), 0);
                                    }
                                    AppConfig.isLoaded = false;
                                    // Resetting minutesLeft to -1 with isLoaded false keeps the next
                                    // tick from locking the screen again.
                                    AppConfig.minutesLeft = -1;
                                    editor.putBoolean("surebitti", false);
                                    editor.putInt("kalandakika", -1);
                                    editor.apply();
                                } else {
                                    Toast.makeText(WatchActivity.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();

                                    // A wrong entry shows a toast and clears the field, while the
                                    // panel stays visible.
                                    sifreinput.setText("");
                                }
                            });
                        } else {
                            // Without a password, the in-memory lock is cleared at once, but the
                            // saved "surebitti" flag is stored as true.
                            editor.putBoolean("surebitti", true);
                            editor.putInt("kalandakika", -1);
                            editor.apply();

                            AppConfig.isLoaded = false;
                            AppConfig.minutesLeft = -1;
                        }
                    }

                });

            }
        };

        timer = new Timer();
        // Runs at once and then every 60000 ms; each resume makes a new Timer, and onPause
        // cancels it.
        timer.schedule(timertask, 0, 60000);
        super.onResume();
    }
}
