/*
 * Parent area that lists one series' episodes behind an answer overlay. loadVideoList parses
 * AppConfig.episodesJson into Episode objects and inflates one clickable row for each, with a
 * YouTube thumbnail and a local fallback image. Tapping a row stores the episode in AppConfig and
 * opens Izleme_Ekrani3, first through an interstitial ad when the premium flag is off and ads are
 * allowed. The overlay asks for the saved password, or for a small multiplication when none is
 * saved. A correct answer hides it and resets the stored time-limit values.
 */
package com.bravovel.movyint.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bravovel.movyint.Izleme_Ekrani3;
import com.bravovel.movyint.MyApplication;
import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.util.AdUtils;
import com.bravovel.movyint.model.Episode;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentZone extends AppCompatActivity {

    private SharedPreferences prefs;
    /**
     * Created in onCreate after loadVideoList; the check methods use it only on button clicks, by
     * which point it is set.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Used by every tap path that skips the ad or finds it not loaded.
     */
    private void openPlayer() {
        Intent intent = new Intent(this, Izleme_Ekrani3.class);
        startActivity(intent);
    }

    /**
     * Compares the typed text to the saved password exactly, so case and spaces count. On a match
     * it hides the overlay and keyboard and clears the time-limit state in both AppConfig and
     * prefs (surebitti false, kalandakika -1), keeping the two in step. On a mismatch it only
     * clears the field and shows a toast.
     */
    private void checkPassword(EditText input, String password, LinearLayout passLayout, View v) {
        String typedAnswer = input.getText().toString();
        if (typedAnswer.equals(password)) {
            passLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            input.setText("");
            AppConfig.isLoaded = false;
            AppConfig.minutesLeft = -1;
            prefsEditor.putBoolean("surebitti", AppConfig.isLoaded);
            prefsEditor.putInt("kalandakika", -1);
            prefsEditor.apply();
        } else {
            Toast.makeText(ParentZone.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            input.setText("");
        }
    }

    /**
     * Same effect as checkPassword, but the expected text is the product in decimal: for n = 3 and
     * n2 = 4 only "12" passes, while " 12" or "12.0" fail.
     */
    private void checkMathAnswer(EditText input, int n, int n2, LinearLayout passLayout, View v) {
        String typedAnswer = input.getText().toString();
        if (typedAnswer.equals("" + n * n2)) {
            passLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            input.setText("");

            AppConfig.isLoaded = false;
            AppConfig.minutesLeft = -1;
            prefsEditor.putBoolean("surebitti", AppConfig.isLoaded);
            prefsEditor.putInt("kalandakika", -1);
            prefsEditor.apply();
        } else {
            Toast.makeText(ParentZone.this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            input.setText("");
        }
    }

    /**
     * Rebuilt on each loadVideoList; row click listeners read it at click time by their captured
     * index.
     */
    private ArrayList<Episode> videos;
    
    /**
     * Reads AppConfig.episodesJson, so it must be filled before this runs, as MasterActivity
     * does. A missing key or bad JSON stops the build and leaves only the rows added so far.
     */
    public void loadVideoList() {
        LinearLayout llParent = (LinearLayout) findViewById(R.id.lvItems);
        videos = new ArrayList<>();
        ArrayList<View> buttons = new ArrayList<>();
        llParent.removeAllViews();
        Timber.d(AppConfig.episodesJson);
        try {
            // episodesJson must be an object holding an "episode" array whose items each have
            // name, value and id.
            JSONObject reader = new JSONObject(AppConfig.episodesJson);
            JSONArray lessons = reader.getJSONArray("episode");
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);
                Episode video = new Episode(lesson.getString("name"), lesson.getString("value"), lesson.getInt("id"));
                videos.add(video);
            }
            // Parsing ends before the first row is inflated, so a JSONException from parsing is
            // thrown before any addView, after removeAllViews has already run.
            for (int j = 0; j < videos.size(); j++) {
                // Copied into a final local so each listener keeps its own row index.
                final int index = j;
                View row = getLayoutInflater().inflate(R.layout.video_list_item_latest, null);
                ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
                TextView title = (TextView) row.findViewById(R.id.text);
                SharedPreferences prefs = getSharedPreferences("IDvalue", 0);

                int thumbnailResId;
                // lang 0 looks up drawable "res" plus the series id and lang 1 "res_en" plus it;
                // for example series 999 with lang 1 looks up res_en999, and other languages get
                // no per-series drawable.
                if (prefs.getInt("lang", 0) == 0) {
                    thumbnailResId = getResources().getIdentifier("res" + AppConfig.selectedSeriesId, "drawable", getPackageName());
                } else if (prefs.getInt("lang", 0) == 1) {      //1 ingilizce
                    thumbnailResId = getResources().getIdentifier("res_en" + AppConfig.selectedSeriesId, "drawable", getPackageName());
                } else {
                    thumbnailResId = 0;
                }
                // getIdentifier returns 0 when no such drawable exists, so a missing name and the
                // other-language case both end on no_thumbnail.
                if (thumbnailResId == 0) {
                    thumbnailResId = getResources().getIdentifier("no_thumbnail", "drawable", getPackageName());
                }
                // The episode value is used as a YouTube video id. The fallback drawable shows
                // only if this download fails, and loading_thumbnail shows while it loads.
                Picasso.get().load("https://i.ytimg.com/vi/" + videos.get(index).getValue() + "/hqdefault.jpg")
                        .resize(550, 300)
                        .error(thumbnailResId)
                        .placeholder(R.drawable.loading_thumbnail)
                        .centerCrop()
                        .into(image);
                title.setText(videos.get(index).name);
                llParent.addView(row);
                buttons.add(row);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.d(videos.get(index).getValue());
                        // The player reads these static fields, so they are set before any ad or
                        // activity start.
                        AppConfig.cueVideoId = videos.get(index).getValue();
                        AppConfig.episodeTitle = videos.get(index).name;
                        AppConfig.watchedEpisodeIds.add(videos.get(index).getId());

                        // premium comes from the reklamsiz preference and adsEnabled is a
                        // process-wide switch; with premium on or ads off, the tap opens the
                        // player at once.
                        if (!premium) {
                            if (MyApplication.adsEnabled) {
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    // Turned off as soon as the ad shows, so taps before the wait
                                    // below ends skip the ad.
                                    MyApplication.adsEnabled = false;
                                    // On this path the player starts only from onAdClosed, not
                                    // from the tap itself.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Timber.d("timber interstitialAd is closed");
                                            // Sleeps on the timer thread so ads stay off for
                                            // adIntervalMillis before being allowed again.
                                            Timer adTimer = new Timer();
                                            adTimer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(AppConfig.adIntervalMillis);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Set from the timer's thread once the sleep ends;
                                                    // cancelling then lets that timer thread end.
                                                    MyApplication.adsEnabled = true;
                                                    adTimer.cancel();
                                                }
                                            }, 0);
                                            Intent intent = new Intent(ParentZone.this, Izleme_Ekrani3.class);
                                            startActivity(intent);
// Load next interstitial ad.
                                            adRequest = new AdRequest.Builder().build();
                                            interstitialAd.loadAd(adRequest);
                                            Timber.d("timber new interstitialAd is started to loading");
                                        }
                                    });
                                } else {
                                    Timber.d("timber interstitialAd is not Loaded");
                                    openPlayer();
                                }
                            } else {
                                Timber.d("timber interstitialAd is not Loaded");
                                openPlayer();
                            }
                        } else {
                            openPlayer();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            AdUtils.d("hata",e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Assigned after loadVideoList runs; row listeners read it only when tapped.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private boolean premium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_zone);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.action_parent));
        }
        // Rows read interstitialAd and premium only when clicked, after the rest of onCreate has
        // assigned them.
        loadVideoList();
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
        boolean isDebuggable = 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);


        interstitialAd = new InterstitialAd(this);
        // Debuggable builds use the fixed unit id written here, other builds the inter_ad_unit_id
        // resource.
        if (isDebuggable) {
            Timber.d("timber debug mode");
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");        // inter adunit test id
        } else {
            Timber.d("timber release mode");
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id)); // gerçek id
        }
        adRequest = new AdRequest.Builder().build();
        // Starts loading at once; until isLoaded is true, taps go straight to the player.
        interstitialAd.loadAd(adRequest);

        prefs = getSharedPreferences("IDvalue", 0);
        prefsEditor = prefs.edit();

        premium = prefs.getBoolean("reklamsiz", false);
        // The empty default, used when nothing is saved, selects the multiplication question
        // below.
        final String password = prefs.getString("password", "");
        final LinearLayout passLayout = (LinearLayout) findViewById(R.id.sifrelayout);

        if (!password.isEmpty()) {
            Button passbutton = (Button) findViewById(R.id.sifrebutton);
            final EditText input = (EditText) findViewById(R.id.sifreinput);
            TextView explain = (TextView) findViewById(R.id.carpmabilgi);
            TextView question = (TextView) findViewById(R.id.carpmasoru);
            // Hides the question labels; only the input and button remain for the password.
            explain.setVisibility(View.GONE);
            question.setVisibility(View.GONE);
            passLayout.setVisibility(View.VISIBLE);
            passbutton.setOnClickListener(v -> {
                checkPassword(input, password, passLayout, v);
            });
        } else {
            final TextView question = (TextView) findViewById(R.id.carpmasoru);
            passLayout.setVisibility(View.VISIBLE);
            Button passbutton = (Button) findViewById(R.id.sifrebutton);
            final EditText input = (EditText) findViewById(R.id.sifreinput);
            final Random rand = new Random();
            // Each factor is 1 to 6, so the answer is 1 to 36; both stay fixed for this activity
            // instance.
            final int n = rand.nextInt(6) + 1;
            final int n2 = rand.nextInt(6) + 1;
            question.setText(n + " x " + n2 + " = ?");
            input.setHint(getResources().getString(R.string.answer));
            passbutton.setOnClickListener(v -> {
                checkMathAnswer(input, n, n2, passLayout, v);
            });
        }
    }
}
