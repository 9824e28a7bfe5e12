/*
 * Home screen that builds a navigation drawer of cartoon series from the config JSON in
 * AppConfig.seriesJson and lists the latest episodes from the server. Both the drawer and the list
 * are filtered by blocked series ids and catalog switches stored in the private "IDvalue"
 * preferences. Network reads run on plain threads in loadEpisodes and fetchUrl and hand their
 * results back through static AppConfig fields; the UI thread then rebuilds views in
 * populateLatestList, or another activity is started. A 5-second Timer, created in onResume and
 * cancelled in onPause, watches AppConfig.minutesLeft and AppConfig.isLoaded and raises a lock
 * layout that a stored password or a small multiplication question clears. Tapping an episode or
 * the painting item may first show an interstitial ad, gated by "reklamsiz" and
 * MyApplication.adsEnabled.
 */
package com.bravovel.movyint.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.bravovel.movyint.Izleme_Ekrani;
import com.bravovel.movyint.MyApplication;
import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.model.CartoonItem;
import com.bravovel.movyint.util.AdUtils;
import com.bravovel.movyint.service.suresayaci;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Registers itself as the drawer's item listener in onCreate, and again in onResume when the menu
 * is rebuilt, so every series tap reaches onNavigationItemSelected.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Copy of the "isdinishow" preference. When it is 1, religious series (isDini == 1) go into
     * religiousMenu; any other value sends them through the catalog group branches instead.
     */
    private int isDiniShow;
    /**
     * Series parsed once in onCreate from AppConfig.seriesJson; onResume reuses this list to
     * rebuild the drawer without parsing again.
     */
    private ArrayList<CartoonItem> seriesList;
    /**
     * Latest episodes that passed the filters in populateLatestList. Row click listeners read it
     * by position at click time, so it is replaced as a whole, together with the rows, rather than
     * edited.
     */
    private ArrayList<LatestEpisode> episodeItems;
    /**
     * Inflated row views, in the same order as episodeItems and rebuilt on each populateLatestList
     * call.
     */
    private ArrayList<View> episodeViews;
    /**
     * Created in onCreate, shown when a drawer series is picked, and hidden by dismissProgress or
     * onRestart.
     */
    private ProgressDialog progressDialog = null;
    /**
     * First holds the series config parsed in onCreate, then is replaced by the server settings
     * object; openMessageUrl reads "message_url" from whatever object it holds when the button is
     * tapped.
     */
    private JSONObject jsonConfig = null;
    /**
     * The six drawer sections are created in this order in onCreate and created again after
     * menu.clear() in onResume; series items are added to them with the series id as the item id.
     */
    private SubMenu ageBeforeMenu; // yas oncesi katalog
    private SubMenu ageAfterMenu; // yas sonra katalog
    private SubMenu nineYearMenu; // 9 yas katalog
    private SubMenu educationMenu; // egitici
    private SubMenu languageMenu; // dil egitimi
    private SubMenu religiousMenu; // dini
    /**
     * Used by onBackPressed so that back closes an open drawer before the exit dialog is offered.
     */
    private DrawerLayout drawerLayout;
    /**
     * prefs and prefsEditor both point at the "IDvalue" file. onResume fetches them again, and the
     * unlock handlers, showLock and the row clicks write through the editor.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read from "reklamsiz" in onCreate and in every onResume; true skips the interstitial before
     * painting and before playback.
     */
    private boolean adFree;
    /**
     * Loaded in onCreate and loaded again in each onAdClosed handler, so a fresh ad can be ready
     * for the next gated action.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Set only by onConfigurationChanged and used by refreshContent to clear the rows;
     * populateLatestList looks up its own container from the current orientation.
     */
    private LinearLayout episodeContainer;
    private PullRefreshLayout refreshLayout;
    /**
     * Drives the lock check. A new Timer is made on each onResume because a cancelled Timer cannot
     * schedule again.
     */
    private Timer timer;


    /**
     * One row of the latest list, built from a single "latestepisode" JSON object.
     */
    public static class LatestEpisode {

        public String title;

        /**
         * Compared with AppConfig.watchedEpisodeIds, and appended to that list when the row is
         * tapped.
         */
        public int episodeId;

        /**
         * Picks the thumbnail error drawable, named "res" or "res_en" followed by this id.
         */
        public int seriesId;

        /**
         * False by default; populateLatestList sets it when the id is already in
         * AppConfig.watchedEpisodeIds.
         */
        public boolean watched;

        /**
         * Taken from the JSON "value" field. It forms part of the YouTube thumbnail URL and is
         * handed to both players.
         */
        public String videoId;

        /**
         * The groupp argument is accepted but not stored, and watched starts false.
         */
        public LatestEpisode(String name, int episodeId, int groupp, int seriesId, String videoId) {

            this.title = name;
            this.episodeId = episodeId;
            this.seriesId = seriesId;
            this.videoId = videoId;

        }


    }

    /**
     * Positive-button handler of the close dialog. moveTaskToBack(true) sends the whole task to
     * the background instead of finishing the activity, so the activity is not destroyed here.
     */
    private void exitApp(final DialogInterface dialog, final int which) {

        moveTaskToBack(true);

    }

    /**
     * Unlocks when the typed text equals the stored password exactly, case included. On success it
     * hides the lock layout and the keyboard, sets AppConfig.isLoaded to false and
     * AppConfig.minutesLeft to -1, and saves both under "surebitti" and "kalandakika". Because -1
     * is not 0, showLock does not set the expired flag again while the value stays -1. A wrong
     * entry only clears the field and shows a toast.
     */
    private void checkPassword(EditText editText_passcode, String password, LinearLayout layout_password, View view) {

        if (editText_passcode.getText().toString().equals(password)) { // parola dogru

            layout_password.setVisibility(View.GONE); // sifre layoutunu gizlemek
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText_passcode.getWindowToken(), 0); // sanal klavyeyi kapatmak
            editText_passcode.setText("");

            // sure kontrolu
            AppConfig.isLoaded = false;
            // -1 is also the default onCreate uses when "kalandakika" is missing, so a restart
            // reads back the same "no limit running" state.
            AppConfig.minutesLeft = -1;
            prefsEditor.putBoolean("surebitti", AppConfig.isLoaded);
            prefsEditor.putInt("kalandakika", AppConfig.minutesLeft);
            // apply() writes in the background; the running checks read the AppConfig fields set
            // just above, not the file.
            prefsEditor.apply();

        } else {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            editText_passcode.setText("");

        }

    }

    /**
     * Same unlock as checkPassword, but the expected text is the product written as a decimal
     * string. For example, 3 and 4 need exactly "12"; a leading zero or a space fails the equals
     * test.
     */
    private void checkMathAnswer(EditText editText_passcode, int number_1, int number_2, LinearLayout layout_password, View view) {

        if (editText_passcode.getText().toString().equals((number_1 * number_2) + "")) { // carpma islemi dogru

            layout_password.setVisibility(View.GONE); // sifre layoutunu gizlemek
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText_passcode.getWindowToken(), 0); // sanal klavyeyi kapatmak
            }
            editText_passcode.setText("");

            // sure kontrolu
            AppConfig.isLoaded = false;
            AppConfig.minutesLeft = -1;
            prefsEditor.putBoolean("surebitti", AppConfig.isLoaded);
            prefsEditor.putInt("kalandakika", AppConfig.minutesLeft);
            prefsEditor.apply();

        } else {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            editText_passcode.setText("");

        }

    }

    /**
     * Opens the server message's "message_url" with a VIEW intent. A missing key is caught and
     * logged, and then no activity is started.
     */
    private void openMessageUrl(final DialogInterface dialog, final int which) {

        try {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonConfig.getString("message_url"))));

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Runs on a worker thread started from onNavigationItemSelected, since it does blocking
     * network I/O. The response body is left in AppConfig.episodesJson for WatchActivity to read.
     * The series id comes from AppConfig.selectedSeriesId, which must be set before the thread starts.
     */
    private void loadEpisodes() {

        String js = null;

        try {

            // cizgi film id size gore getirmek
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.baseUrl + "bolumgetir.php?d=" + AppConfig.languageCode + "&id=" + AppConfig.selectedSeriesId).openConnection();
            // connect() and getInputStream() block, which is why this runs off the UI thread. An
            // HTTP error status makes getInputStream throw, and control ends in the catch.
            conn.connect();

            InputStream stream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String next;

            StringBuilder build = new StringBuilder();

            // Lines are joined without separators, so newlines in the body are dropped; JSON
            // parsing does not depend on them.
            while ((next = reader.readLine()) != null) {

                build.append(next);

            }

            js = build.toString();

            // Published before the next activity is started, so the body is already in place when
            // that screen opens.
            AppConfig.episodesJson = js;

            // Skips the launch if the user left this screen while the request was running.
            if (!isFinishing()) {

                startActivity(new Intent(getApplicationContext(), WatchActivity.class));

            }

        } catch (Exception e) {

            e.printStackTrace();
            AdUtils.d("hata", e.getMessage());
            // The catch runs on the worker thread, so the toast is posted to the UI thread.
            runOnUiThread(() -> Toast.makeText(this, R.string.notonline, Toast.LENGTH_LONG).show());

        }

    }

    /**
     * Acts only when the dialog exists and is showing, so the delayed call from
     * onNavigationItemSelected does nothing if the dialog is already closed.
     */
    private void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Requests latest.php with no group filter. The call blocks, so callers start it on a new
     * thread.
     */
    private void loadLatest() {

        final String url = AppConfig.baseUrl + "latest.php";
        fetchUrl(url);

    }

    /**
     * Adds the groupp query parameter; for example, groupp 3 requests latest.php?groupp=3.
     */
    private void loadLatestByGroup(int groupp) {

        final String url = AppConfig.baseUrl + "latest.php?groupp=" + groupp;
        fetchUrl(url);

    }

    /**
     * With more than one catalog enabled, it fetches the unfiltered list and leaves the switch
     * filters in populateLatestList to trim it; with one or none, it asks the server for a single
     * group. For example, ct 6 calls loadLatest, and ct 1 with group 2 calls loadLatestByGroup(2).
     */
    private void loadGroupContent(int ct, int group) {

        if (ct > 1) {

            new Thread(this::loadLatest).start();

        } else {

            new Thread(() -> loadLatestByGroup(group)).start();
            // The URL is built here only for the debug log; the request builds its own copy inside
            // loadLatestByGroup.
            final String url = AppConfig.baseUrl + "latest.php?groupp=" + group;

            Timber.d(url);


        }

    }

    /**
     * Pull-to-refresh handler. It clears the rows, counts the enabled catalogs from the
     * preferences and lets loadGroupContent choose which request to make.
     */
    private void refreshContent() {

        Log.d("CDAPP_fr", "repull from server");

        if (episodeContainer != null)
            episodeContainer.removeAllViews();

        // Every switch defaults to 1, so a fresh install counts all six catalogs and contentTotal
        // is 6.
        int group0Value = prefs.getInt("group0value", 1);
        int group1Value = prefs.getInt("group1value", 1);
        int group2Value = prefs.getInt("group2value", 1);
        int group3Value = prefs.getInt("group3value", 1);
        int iDini = prefs.getInt("isdinishow", 1);
        int lisan = prefs.getInt("group5value", 1);

        // For example, group2value 1 with every other switch 0 gives contentTotal 1, and the chain
        // below picks group 2.
        int contentTotal = (group0Value + group1Value + group2Value + group3Value + iDini + lisan);

        int group = 0;

        // A single catalog is only looked up when group0Value is off. If group0Value is the one enabled
        // catalog, or none are enabled, group stays 0 and group 0 is requested.
        if (contentTotal == 1 && group0Value != 1) {

            if (group1Value == 1)
                group = 1;
            else if (group2Value == 1)
                group = 2;
            else if (group3Value == 1)
                group = 3;
            else if (iDini == 1)
                group = 4;
            else if (lisan == 1)
                group = 5;

        }

        // Copies into effectively final locals so the lambda can capture them.
        int ct = contentTotal;
        int groupp = group;

        // A zero-delay post on the current looper starts the fetch thread only after this refresh
        // callback has returned.
        new Handler().postDelayed(() -> loadGroupContent(ct, groupp), 0);

    }

    /**
     * Called on a worker thread. The raw response is kept in AppConfig.latestJson, which
     * populateLatestList parses as JSON with a "latestepisode" array.
     */
    private void fetchUrl(String url) {

        Log.d("CDAPP_fr", "repull from server 2");

        InputStream inputStream = null;

        try {

            Log.d("CDAPP_fr", url);

            // Any IO or HTTP failure jumps to the catch, which only stops the spinner;
            // AppConfig.latestJson then keeps its previous content.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();

            inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String next;

            StringBuilder build = new StringBuilder();

            while ((next = reader.readLine()) != null) {

                build.append(next);

            }

            // Written on the worker thread and read by populateLatestList on the UI thread after
            // the post below.
            AppConfig.latestJson = build.toString();

            // Releases the connection once the whole body has been read.
            conn.disconnect();

            Log.d("CDAPP_fr", AppConfig.latestJson);

            // With this flag cleared, onResume will not rebuild the drawer and list until the flag
            // is true again.
            AppConfig.rebuildMenu = false;

            // Views may only be touched on the UI thread, so stopping the spinner and rebuilding
            // the list are posted there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.d("CDAPP_fr", "reconstruct home content");

                    if (refreshLayout != null) {

                        refreshLayout.setRefreshing(false);

                    }

                    // The post can run after the user has left; a finishing activity skips the
                    // rebuild.
                    if (!isFinishing())
                        populateLatestList();

                }

            });

        } catch (Exception e) {

            Timber.d("timber error: %s", e.getMessage());
            e.printStackTrace();
            // Stops the spinner on failure so the user can pull again.
            runOnUiThread(() -> refreshLayout.setRefreshing(false));

        }

    }


    /**
     * Android calls this only when the activity is declared to handle orientation changes itself.
     * It swaps the visible scroll container and redraws the list.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.scrollVer).setVisibility(View.GONE);
            findViewById(R.id.scrollHor).setVisibility(View.VISIBLE);
            episodeContainer = (LinearLayout) findViewById(R.id.lvItemsHor);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.scrollVer).setVisibility(View.VISIBLE);
            findViewById(R.id.scrollHor).setVisibility(View.GONE);
            episodeContainer = (LinearLayout) findViewById(R.id.lvItems);
        }

        // populateLatestList picks its container from the resources' orientation, which matches
        // the container just made visible, so the rows appear there.
        populateLatestList();
    }


    /**
     * Linear scan of watchedEpisodeIds. It returns true if the episode id appears at least once. An
     * empty list gives false.
     */
    public boolean containsId(LatestEpisode latestEpisode, ArrayList<Integer> watchedEpisodeIds) {

        for (int b = 0; b < watchedEpisodeIds.size(); b++) {
            // The Integer from the list is unboxed for ==, so equal values match even outside the
            // small cached Integer range.
            if (latestEpisode.episodeId == watchedEpisodeIds.get(b)) {
                return true;
            }
        }
        return false;

    }


    /**
     * The drawer item id is the series id, set at menu build time, and is passed to loadEpisodes
     * through AppConfig.selectedSeriesId. The progress dialog is closed after a fixed 2000 ms, whether or
     * not loading has finished.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Shown on the UI thread before the worker starts, so it is already visible while the
        // request runs.
        progressDialog.show();
        AppConfig.selectedSeriesId = id;

        new Thread(this::loadEpisodes).start();
        new Handler().postDelayed(this::dismissProgress, 2000);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;

    }


    /**
     * Called either directly or from the ad close handler, so the painting screen only opens once
     * any interstitial has been dismissed.
     */
    void openBoyamaScreen() {

        startActivity(new Intent(getApplicationContext(), com.bravovel.movyint.activity.BoyamaActivity.class));

    }

    /**
     * AppConfig.useYoutube comes from the "isyoutube" value parsed in onCreate. The row click sets
     * AppConfig.cueVideoId and PlayerActivity.videoFile before this runs.
     */
    void openPlayer() {

        Intent intent;

        if (AppConfig.useYoutube) {

            Log.d("CDAPP_fr", "youtube oynatılacak");
            intent = new Intent(getApplicationContext(), Izleme_Ekrani.class); // kendi servisimiz degil youtube

        } else {

            Log.d("CDAPP_fr", "kendi servisimiz");
            intent = new Intent(getApplicationContext(), PlayerActivity.class); // kendi servisimiz

        }

        startActivity(intent);

    }

    /**
     * The first back press closes an open drawer. Otherwise a confirmation dialog offers to move
     * the app to the background, and No just dismisses it.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {

            drawerLayout.closeDrawer(GravityCompat.START);

        } else {

            // close dialog

            AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
            dialog.setIcon(R.drawable.big); // Resource (drawable)
            dialog.setTitle(R.string.close_app);
            dialog.setMessage(R.string.do_you_want);
            dialog.setPositiveButton(R.string.yes, (dialog_, which) -> exitApp(dialog_, which));
            dialog.setNegativeButton(R.string.no, null);
            dialog.show();

        }

    }

    /**
     * The order of steps matters: preferences and the AppConfig filter values are loaded before
     * populateLatestList uses them, and seriesList is parsed before the drawer loop places its
     * items.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ana_sayfa);

        episodeViews = new ArrayList<>();

        refreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLay);
        // Each pull runs refreshContent, which fetches latest.php again.
        refreshLayout.setOnRefreshListener(() -> refreshContent());
        refreshLayout.setRefreshing(false);

        final ArrayList<Integer> idList;

        seriesList = new ArrayList<>();

        // FLAG_DEBUGGABLE is set on debug builds. Debug runs use the hard-coded test unit, and
        // release builds read the unit id from resources.
        final boolean isDebug = 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);

        interstitialAd = new InterstitialAd(this);

        if (isDebug) {

            Timber.d("timber debug mode");
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712"); // debug modda Admob test reklam id'si olmali!

        } else {

            Timber.d("timber release mode");
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));

        }

        adRequest = new AdRequest.Builder().build();

        // The first ad starts loading now, so it may be ready before the first episode tap.
        interstitialAd.loadAd(adRequest);

        prefs = getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adFree = prefs.getBoolean("reklamsiz", false);

        idList = new ArrayList<>();

        // Number of blocked series ids, stored one per key from "yasaklilar_0" to "yasaklilar_"
        // plus (size - 1).
        int size = prefs.getInt("yasakli_size", 0);

        isDiniShow = prefs.getInt("isdinishow", 1);

        AppConfig.minutesLeft = prefs.getInt("kalandakika", -1);

        int group0Value = prefs.getInt("group0value", 1);
        int group1Value = prefs.getInt("group1value", 1);
        int group2Value = prefs.getInt("group2value", 1);
        int group3Value = prefs.getInt("group3value", 1);
        int lisan = prefs.getInt("group5value", 1);

        Timber.d("size: %s", size);

        // These AppConfig fields carry the catalog switches to populateLatestList. screenWidth
        // holds "isdinishow", screenHeight holds "group0value", bannerWidth holds "group1value",
        // bannerHeight holds "group2value", resultCode holds "group3value" and counter holds
        // "group5value".
        AppConfig.blockedCount = prefs.getInt("yasakli_size", 0);
        AppConfig.screenWidth = prefs.getInt("isdinishow", 1);
        AppConfig.screenHeight = prefs.getInt("group0value", 1);
        AppConfig.bannerWidth = prefs.getInt("group1value", 1);
        AppConfig.bannerHeight = prefs.getInt("group2value", 1);
        AppConfig.resultCode = prefs.getInt("group3value", 1);
        AppConfig.counter = prefs.getInt("group5value", 1);

        Timber.d("size: %s", size);

        // A new list each time, so ids from an earlier run of this method are not carried over.
        AppConfig.blockedSeriesIds = new ArrayList<>();

        for (int b = 0; b < size; b++) {
            AppConfig.blockedSeriesIds.add(prefs.getInt("yasaklilar_" + b, 0));
        }

        // Overwritten again from "kalandakika" further down, before the timer service starts, so
        // this 100 only holds while the drawer is being built.
        AppConfig.minutesLeft = 100;

        // Local copy of the blocked ids, used by the drawer loop below.
        for (int b = 0; b < size; b++) {
            idList.add(prefs.getInt("yasaklilar_" + b, 0));
        }

        progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Yükleniyor");

        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }

        seriesList = new ArrayList<>();

        // AppConfig.seriesJson must already hold the config JSON with "isyoutube" and a "serie" array.
        // If parsing fails, the series list stays empty and the drawer gets no entries.
        try {

            jsonConfig = new JSONObject(AppConfig.seriesJson);

            // Any value other than 1 makes openPlayer choose PlayerActivity.
            AppConfig.useYoutube = (jsonConfig.getInt("isyoutube") == 1);

            JSONArray serie = jsonConfig.getJSONArray("serie");

            for (int i = 0; i < serie.length(); i++) {

                JSONObject jso = serie.getJSONObject(i);
                // Each "serie" entry needs name, id, isdini and groupp. A missing key stops the
                // loop at that entry, and the series added before it are kept.
                seriesList.add(new CartoonItem(this, jso.getString("name"), jso.getInt("id"), jso.getInt("isdini"), jso.getInt("groupp")));

            }

        } catch (JSONException e) {

            e.printStackTrace();
            Timber.d("JSONu açamadım...");

        }

        episodeItems = new ArrayList<>();
        // Draws from whatever AppConfig.latestJson holds at this point; this call makes no request
        // itself.
        populateLatestList();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);

        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The sections are added in this fixed order, so they appear top to bottom with the
        // religious section last.
        Menu menu = navigationView.getMenu();
        ageBeforeMenu = menu.addSubMenu(getString(R.string.yasoncesi));
        ageAfterMenu = menu.addSubMenu(getString(R.string.yassonrasi));
        nineYearMenu = menu.addSubMenu(getString(R.string.dokuzyassonrasi));
        educationMenu = menu.addSubMenu(getString(R.string.egitici));
        languageMenu = menu.addSubMenu(getString(R.string.dilegitimi));
        religiousMenu = menu.addSubMenu(getString(R.string.religious));

        Timber.d(AppConfig.seriesJson);

        for (int b = 0; b < size; b++) {
            idList.add(prefs.getInt("yasaklilar_" + b, 0));
        }

        // For each series: skip it if its id is blocked; otherwise place it in the religious
        // section or in the section for its group when that catalog switch is 1. Each item uses
        // the series index as its group id and the series id as its item id, which
        // onNavigationItemSelected reads back.
        for (int a = 0; a < seriesList.size(); a++) {

            boolean isContinue = false;

            for (int b = 0; b < idList.size(); b++) {

                Timber.d(seriesList.get(a).id + "," + idList.get(b));

                if (seriesList.get(a).id == idList.get(b)) {
                    isContinue = true;
                }
            }

            if (!isContinue) {

                if (isDiniShow == 0 && seriesList.get(a).isDini == 0) {
                }

                MenuItem orderItem = null;

                // With isDiniShow 0, a religious series falls through to the group checks, so it
                // still appears if its catalog is on.
                if (isDiniShow == 1 && seriesList.get(a).isDini == 1) {

                    orderItem = religiousMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name); // dini
                    orderItem.setIcon(R.drawable.ic_menu_slideshow);

                } else { // çocuk

                    // Branch order matters. Group 5 is tested before the "group3Value == 1" case,
                    // and group 4 has no branch, so a non-religious group 4 series gets no item.
                    if (group0Value == 0 && seriesList.get(a).group == 0) { // yas oncesi katalog açık mı?
                        continue;
                    } else if (group0Value == 1 && seriesList.get(a).group == 0) { // yas oncesi katalog acik
                        orderItem = ageBeforeMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                        orderItem.setIcon(R.drawable.ic_menu_slideshow);
                    } else if (group1Value == 0 && seriesList.get(a).group == 1) { // yas sonrasi katalog kapali ise ekleme
                        continue;
                    } else if (group1Value == 1 && seriesList.get(a).group == 1) { // yas sonrasi katalog
                        orderItem = ageAfterMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                        orderItem.setIcon(R.drawable.ic_menu_slideshow);
                    } else if (group2Value == 0 && seriesList.get(a).group == 2) {
                        continue;
                    } else if (group2Value == 1 && seriesList.get(a).group == 2) { // egitici katalog
                        orderItem = educationMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                        orderItem.setIcon(R.drawable.ic_menu_slideshow);
                    } else if (group3Value == 0 && seriesList.get(a).group == 3) {
                        continue;
                    } else if (lisan == 1 && seriesList.get(a).group == 5) { // lisan egitimi katalog
                        orderItem = languageMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                        orderItem.setIcon(R.drawable.ic_menu_slideshow);
                        continue;
                    } else if (group3Value == 1 && seriesList.get(a).group == 3) { // 9 yas katalogu
                        orderItem = nineYearMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                        orderItem.setIcon(R.drawable.ic_menu_slideshow);
                    }

                }

            }

        }

        // An empty string is the default, so with no stored password the multiplication question
        // is asked instead.
        String pass_code = prefs.getString("password", "");

        // The lock appears at launch only when "giristesifre" is true; otherwise only the timer
        // check started in onResume can raise it.
        if (prefs.getBoolean("giristesifre", false)) {

            if (!pass_code.isEmpty()) { //pass_code's type is String. pass_code is password

                LinearLayout layout_password = (LinearLayout) findViewById(R.id.sifrelayout);
                Button button_passcode = (Button) findViewById(R.id.sifrebutton);
                EditText editText_passcode = (EditText) findViewById(R.id.sifreinput);
                TextView textView_problema = (TextView) findViewById(R.id.carpmabilgi);
                TextView textView_correct = (TextView) findViewById(R.id.carpmasoru);

                // The question views are hidden because the stored password is asked for instead.
                textView_problema.setVisibility(View.GONE);
                textView_correct.setVisibility(View.GONE);

                layout_password.setVisibility(View.VISIBLE); // gosterilecek
                button_passcode.setOnClickListener(view -> checkPassword(editText_passcode, pass_code, layout_password, view));

            } else {

                LinearLayout layout_password = (LinearLayout) findViewById(R.id.sifrelayout);
                TextView textView_correct = (TextView) findViewById(R.id.carpmasoru);
                layout_password.setVisibility(View.VISIBLE); // gosterilecek
                Button button_passcode = (Button) findViewById(R.id.sifrebutton);
                EditText editText_passcode = (EditText) findViewById(R.id.sifreinput);

                Random rand = new Random();
                // nextInt(6) + 1 gives 1 to 6, so the answer lies between 1 and 36. For example, 4
                // and 5 show "4 x 5 = ?" and expect 20.
                int number_1 = rand.nextInt(6) + 1;
                int number_2 = rand.nextInt(6) + 1;

                textView_correct.setText(number_1 + " x " + number_2 + " = ?");
                editText_passcode.setHint("Cevap");

                // The lambda captures this question's numbers, so the button checks them until
                // another listener replaces it.
                button_passcode.setOnClickListener(view -> checkMathAnswer(editText_passcode, number_1, number_2, layout_password, view));

            }

        }

        // Restores the timer state saved by onDestroy or by the unlock handlers. The defaults mean
        // no saved limit and not expired.
        AppConfig.minutesLeft = prefs.getInt("kalandakika", -1);
        AppConfig.isLoaded = prefs.getBoolean("surebitti", false);

        // Started on every onCreate; on a service that is already running, startService delivers a
        // new start command rather than creating a second instance.
        startService(new Intent(getApplicationContext(), suresayaci.class));

        navigationView.getHeaderView(0);

        try {

            // Second config object read from AppConfig.serverSettingsJson. A missing key throws and skips
            // the remaining dialog checks.
            jsonConfig = new JSONObject(AppConfig.serverSettingsJson);

            // Any value other than 1 leaves AppConfig.showAds as it was.
            if (jsonConfig.getInt("puan_iste") == 1) {

                AppConfig.showAds = true;

            }

            AppConfig.playerChoice = jsonConfig.getInt("player");

            // One builder serves both dialogs. The version dialog is shown first if needed, then
            // the message check changes the same builder and shows a second dialog from it.
            AlertDialog.Builder dialog_message = new AlertDialog.Builder(this);
            dialog_message.setCancelable(false);
            // The default OK button only dismisses the dialog.
            dialog_message.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> { });

            // Compared with "a_banned_version_code": any installed version code at or below it
            // shows the old-version dialog. For example, a ban of 12 shows it for version 12 but
            // not for version 13.
            final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            if (jsonConfig.getInt("a_banned_version_code") >= versionCode) {

                dialog_message.setTitle(getResources().getString(R.string.oldversiontitle));
                dialog_message.setMessage(getResources().getString(R.string.oldversionmessage));
                dialog_message.show();

            }

            // An empty "message" means there is no announcement to show.
            if (!jsonConfig.getString("message").isEmpty()) {

                // Each message id is shown only once. The id is saved after showing, so the same
                // id is skipped on later launches, and any new id shows again.
                if (jsonConfig.getInt("message_id") != prefs.getInt("message_id", 0)) {

                    dialog_message.setMessage(jsonConfig.getString("message"));
                    dialog_message.setTitle(""); // no title if empty

                    if (jsonConfig.getInt("is_message_linked") == 1) {
                        // Replaces the plain OK button so that tapping it opens "message_url".
                        dialog_message.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> openMessageUrl(dialog, which));
                    }

                    dialog_message.show();
                    prefsEditor.putInt("message_id", jsonConfig.getInt("message_id"));
                    prefsEditor.apply();

                }

            }

        } catch (JSONException e) {

            e.printStackTrace();
            Timber.d("timber hata: %s", e.getMessage());

        } catch (PackageManager.NameNotFoundException e) {

            // The app's own package is always installed, so this is only logged.
            e.printStackTrace();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ana_sayfa, menu);
        return true;
    }

    /**
     * Saves the timer state under the same keys onCreate restores from, so the remaining minutes
     * carry over to the next launch.
     */
    @Override
    protected void onDestroy() {

        SharedPreferences prefs = getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("kalandakika", AppConfig.minutesLeft);
        prefsEditor.putBoolean("surebitti", AppConfig.isLoaded);
        prefsEditor.apply();
        super.onDestroy();

    }

    /**
     * Each recognised item starts its screen, and the call still falls through to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);

        } else if (id == R.id.action_arama) {

            Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
            startActivity(intent);

        } else if (id == R.id.action_paint) {

            // boyama

            Log.d("CDAPP_fr", "painting");

            if (adFree) {

                Log.d("CDAPP_fr", "reklamsız alınmış");

            }

            Log.d("CDAPP_fr", interstitialAd.isLoaded() ? "reklam hazır" : "reklam hazır değil");
            Log.d("CDAPP_fr", MyApplication.adsEnabled ? "doğru" : "yanlış");

            // Three gates: not ad-free, an ad already loaded, and the shared cooldown flag on. The
            // flag is cleared before show(), so another tap cannot show a second ad until the
            // cooldown ends.
            if (!adFree && interstitialAd.isLoaded() && MyApplication.adsEnabled) {

                MyApplication.adsEnabled = false;
                interstitialAd.show();
                // The painting screen opens from onAdClosed, so it appears only after the user
                // closes the ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Timber.d("timber interstitialAd is closed");

                        // bekleme suresinden sonra reklami tekrar etkinlestirmek
                        Timer adTimer = new Timer();
                        // A zero-delay task sleeps for AppConfig.adIntervalMillis on the Timer's
                        // own thread, then turns ads back on and cancels the Timer so its thread
                        // ends.
                        adTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(AppConfig.adIntervalMillis);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                MyApplication.adsEnabled = true;
                                adTimer.cancel();
                            }
                        }, 0);

                        // A new request is loaded at once, so an ad can be ready for the next
                        // gated action once the cooldown has passed.
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        Timber.d("timber new interstitialAd is started to loading");

                        openBoyamaScreen();

                    }
                });

            } else {

                openBoyamaScreen();

            }

        } else if (id == R.id.hakkimizda) {

            Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
            startActivity(intent);

        } else if (id == R.id.bizeulasin) {

            Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
            startActivity(intent);

        } else if (id == R.id.others) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
            startActivity(intent);

        } else if (id == R.id.privacypolicy) {

            Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
            startActivity(intent);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the 5-second lock check while the screen is not in front; onResume creates a new
     * Timer.
     */
    @Override
    protected void onPause() {
        timer.cancel();
        super.onPause();
    }

    /**
     * The kalansure_gosterge item shows the remaining minutes only while time is running, meaning
     * isLoaded is false and minutesLeft is above 0. For example, 15 shows "15", while 0 or the
     * expired flag hides it. A negative value such as -1 leaves the item as it was.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        AdUtils.d("option menu guncellendi", "");

        if (AppConfig.minutesLeft == 0) {
            menu.findItem(R.id.kalansure_gosterge).setVisible(false);
        }

        if (AppConfig.isLoaded) {
            menu.findItem(R.id.kalansure_gosterge).setVisible(false);
        } else {

            if (AppConfig.minutesLeft > 0) {
                menu.findItem(R.id.kalansure_gosterge).setVisible(true);
                menu.findItem(R.id.kalansure_gosterge).setTitle(AppConfig.minutesLeft + "");
            }

        }


        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the loading dialog in case it is still up when the user comes back.
        progressDialog.hide();
    }

    /**
     * Reloads preferences each time the screen returns, starts the periodic lock check, and
     * rebuilds the drawer and the list when AppConfig.rebuildMenu is set.
     */
    @Override
    protected void onResume() {

        prefs = getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adFree = prefs.getBoolean("reklamsiz", false);

        // Read once per resume, so a password change takes effect at the next resume.
        final String pass_code = prefs.getString("password", "");

        // Created on the UI thread, so it is bound to the main looper and the timer thread can
        // post view work through it.
        Handler handler = new Handler();

        TimerTask doAsynchronousTask = new TimerTask() {

            @Override
            public void run() {

                // Timer tasks run on a background thread, and showLock touches views, so the work
                // is posted to the UI thread.
                handler.post(() -> showLock(pass_code));

            }

            // When minutesLeft reaches 0, marks time as expired and saves the flag, then raises
            // the lock. While time has not expired, it only invalidates the options menu so
            // onPrepareOptionsMenu can update the count.
            private void showLock(String pass_code) {

                if (AppConfig.minutesLeft == 0) {
                    AppConfig.isLoaded = true;
                    prefsEditor.putBoolean("surebitti", AppConfig.isLoaded);
                    prefsEditor.apply();
                }

                if (AppConfig.isLoaded) {

                    // In password mode the listener is set again on every tick, which simply
                    // replaces the earlier one.
                    if (!pass_code.isEmpty()) { //pass_code's type is String. pass_code is password

                        LinearLayout layout_password = (LinearLayout) findViewById(R.id.sifrelayout);
                        Button button_passcode = (Button) findViewById(R.id.sifrebutton);
                        EditText editText_passcode = (EditText) findViewById(R.id.sifreinput);
                        TextView textView_problema = (TextView) findViewById(R.id.carpmabilgi);
                        TextView textView_correct = (TextView) findViewById(R.id.carpmasoru);

                        textView_problema.setVisibility(View.GONE);
                        textView_correct.setVisibility(View.GONE);

                        layout_password.setVisibility(View.VISIBLE); // gosterilecek
                        button_passcode.setOnClickListener(view -> checkPassword(editText_passcode, pass_code, layout_password, view));

                    } else {

                        LinearLayout layout_password = (LinearLayout) findViewById(R.id.sifrelayout);
                        TextView textView_correct = (TextView) findViewById(R.id.carpmasoru);
                        // A question already shown stays, with its checker, until it is answered.
                        if (layout_password.getVisibility() == View.VISIBLE) return;
                        layout_password.setVisibility(View.VISIBLE); // gosterilecek
                        Button button_passcode = (Button) findViewById(R.id.sifrebutton);
                        EditText editText_passcode = (EditText) findViewById(R.id.sifreinput);

                        Random rand = new Random();

                        int number_1 = rand.nextInt(6) + 1;
                        int number_2 = rand.nextInt(6) + 1;

                        textView_correct.setText(number_1 + " x " + number_2 + " = ?");
                        editText_passcode.setHint("Cevap");

                        button_passcode.setOnClickListener(view -> checkMathAnswer(editText_passcode, number_1, number_2, layout_password, view));

                    }

                } else {

                    invalidateOptionsMenu(); // needed to refresh menu

                }

            }

        };

        timer = new Timer();
        // The first run is immediate, then one run every 5000 ms.
        timer.schedule(doAsynchronousTask, 0, 5000);

        // Runs only when AppConfig.rebuildMenu is true, and clears the flag at the end.
        if (AppConfig.rebuildMenu) {

            // menuyu düzeltmek için silmek

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            Menu menu = navigationView.getMenu();

            // The fields are dropped and created again after clear(), so new items go into the new
            // sections.
            ageBeforeMenu = null; // yas oncesi katalog
            ageAfterMenu = null; // yas sonra katalog
            educationMenu = null; // egitici
            nineYearMenu = null; // 9 yas katalog
            languageMenu = null; // dil egitimi
            religiousMenu = null; // dini

            // Removes the submenus and every series item, so the loop below starts from an empty
            // drawer.
            menu.clear();

            ageBeforeMenu = menu.addSubMenu(getString(R.string.yasoncesi));
            ageAfterMenu = menu.addSubMenu(getString(R.string.yassonrasi));
            nineYearMenu = menu.addSubMenu(getString(R.string.dokuzyassonrasi));
            educationMenu = menu.addSubMenu(getString(R.string.egitici));
            languageMenu = menu.addSubMenu(getString(R.string.dilegitimi));
            religiousMenu = menu.addSubMenu(getString(R.string.religious));

            final ArrayList<Integer> idList;

            idList = new ArrayList<>();

            int size = prefs.getInt("yasakli_size", 0);
            isDiniShow = prefs.getInt("isdinishow", 1);

            int group0Value = prefs.getInt("group0value", 1);
            int group1Value = prefs.getInt("group1value", 1);
            int group2Value = prefs.getInt("group2value", 1);
            int group3Value = prefs.getInt("group3value", 1);
            int lisan = prefs.getInt("group5value", 1);

            for (int b = 0; b < size; b++) {
                idList.add(prefs.getInt("yasaklilar_" + b, 0));
            }

            // Uses the same placement rules as onCreate, but with the switches and blocked ids
            // just read, so a series whose catalog was turned off disappears.
            for (int a = 0; a < seriesList.size(); a++) {

                boolean isContinue = false;

                for (int b = 0; b < idList.size(); b++) {

                    if (seriesList.get(a).id == idList.get(b)) {
                        isContinue = true;
                    }
                }

                if (!isContinue) { // yok

                    if (isDiniShow == 0 && seriesList.get(a).isDini == 0) {
                    }

                    MenuItem orderItem = null;

                    if (isDiniShow == 1 && seriesList.get(a).isDini == 1) {

                        orderItem = religiousMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name); // dini
                        orderItem.setIcon(R.drawable.ic_menu_slideshow);

                    } else { // çocuk

                        if (group0Value == 0 && seriesList.get(a).group == 0) { // yas oncesi katalog açık mı?
                            continue;
                        } else if (group0Value == 1 && seriesList.get(a).group == 0) { // yas oncesi katalog acik
                            orderItem = ageBeforeMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                            orderItem.setIcon(R.drawable.ic_menu_slideshow);
                        } else if (group1Value == 0 && seriesList.get(a).group == 1) { // yas sonrasi katalog kapali ise ekleme
                            continue;
                        } else if (group1Value == 1 && seriesList.get(a).group == 1) { // yas sonrasi katalog
                            orderItem = ageAfterMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                            orderItem.setIcon(R.drawable.ic_menu_slideshow);
                        } else if (group2Value == 0 && seriesList.get(a).group == 2) {
                            continue;
                        } else if (group2Value == 1 && seriesList.get(a).group == 2) { // egitici katalog
                            orderItem = educationMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                            orderItem.setIcon(R.drawable.ic_menu_slideshow);
                        } else if (group3Value == 0 && seriesList.get(a).group == 3) {
                            continue;
                        } else if (lisan == 1 && seriesList.get(a).group == 5) { // lisan egitimi
                            orderItem = languageMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                            orderItem.setIcon(R.drawable.ic_menu_slideshow);
                        } else if (group3Value == 1 && seriesList.get(a).group == 3) { // 9 yas
                            orderItem = nineYearMenu.add(a, seriesList.get(a).id, 1, seriesList.get(a).name);
                            orderItem.setIcon(R.drawable.ic_menu_slideshow);
                        }

                    }

                }

            }

            // Refreshes the filter values read by populateLatestList before the list is redrawn
            // below.
            AppConfig.blockedCount = prefs.getInt("yasakli_size", 0);
            AppConfig.screenWidth = prefs.getInt("isdinishow", 1);
            AppConfig.screenHeight = prefs.getInt("group0value", 1);
            AppConfig.bannerWidth = prefs.getInt("group1value", 1);
            AppConfig.bannerHeight = prefs.getInt("group2value", 1);
            AppConfig.resultCode = prefs.getInt("group3value", 1);
            AppConfig.counter = prefs.getInt("group5value", 1);

            Timber.d("size: %s", size);

            AppConfig.blockedSeriesIds = new ArrayList<>();

            for (int b = 0; b < size; b++) {
                AppConfig.blockedSeriesIds.add(prefs.getInt("yasaklilar_" + b, 0));
            }

            // Redraws from the stored AppConfig.latestJson using the new filters; no request is
            // made.
            populateLatestList();

            AppConfig.rebuildMenu = false;

        }

        super.onResume();

    }

    @Override
    protected void onStop() {
        Timber.d("durdum gelen veri");
        super.onStop();
    }

    /**
     * Rebuilds the latest-episodes list from AppConfig.latestJson in the container for the current
     * orientation. A JSON error leaves the list empty.
     */
    public void populateLatestList() {

        // New lists on each call, so nothing from an earlier run is kept.
        episodeItems = new ArrayList<>();
        episodeViews = new ArrayList<>();

        LinearLayout lv;

        // Portrait uses lvItems; any other orientation uses lvItemsHor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lv = findViewById(R.id.lvItems);
        } else {
            lv = findViewById(R.id.lvItemsHor);
        }
        // Clearing first keeps rows from piling up when this is called again, as from onResume or
        // onConfigurationChanged.
        lv.removeAllViews();

        try {

            // Text that is not valid JSON throws a JSONException, and the container stays empty.
            JSONObject mainObject = new JSONObject(AppConfig.latestJson);

            JSONArray latestEpisodeArray = mainObject.getJSONArray("latestepisode");

            for (int a = 0; a < latestEpisodeArray.length(); a++) {

                JSONObject nextLatestObject = latestEpisodeArray.getJSONObject(a);

                boolean isNeedContinue = false;

                // Episodes whose series is in AppConfig.blockedSeriesIds are skipped.
                for (int b = 0; b < AppConfig.blockedSeriesIds.size(); b++) {

                    // The boxed blocked id is unboxed for ==, so large ids compare by value.
                    if (nextLatestObject.getInt("serie") == AppConfig.blockedSeriesIds.get(b)) {
                        isNeedContinue = true;
                    }

                }

                if (!isNeedContinue) {

                    // The nested checks drop an episode when its catalog switch is 0: isdini 1
                    // when screenWidth is 0, and groupp 0, 1, 2, 3 or 5 when screenHeight,
                    // bannerWidth, bannerHeight, resultCode or counter is 0. For example, with
                    // counter 0 an episode with groupp 5 is skipped, while groupp 4 is filtered
                    // only by the isdini check.
                    if (!(AppConfig.screenWidth == 0 && nextLatestObject.getInt("isdini") == 1)) {

                        if (!(AppConfig.screenHeight == 0 && nextLatestObject.getInt("groupp") == 0)) {

                            if (!(AppConfig.bannerWidth == 0 && nextLatestObject.getInt("groupp") == 1)) {

                                if (!(AppConfig.bannerHeight == 0 && nextLatestObject.getInt("groupp") == 2)) {

                                    if (!(AppConfig.resultCode == 0 && nextLatestObject.getInt("groupp") == 3)) {

                                        if (!(AppConfig.counter == 0 && nextLatestObject.getInt("groupp") == 5)) {

                                            // Each entry needs name, id, groupp, serie and value.
                                            // A missing key throws before any row is inflated, so
                                            // no rows are drawn.
                                            LatestEpisode latestEpisode = new LatestEpisode(nextLatestObject.getString("name"), nextLatestObject.getInt("id"),
                                                    nextLatestObject.getInt("groupp"), nextLatestObject.getInt("serie"), nextLatestObject.getString("value"));

                                            episodeItems.add(latestEpisode);

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            for (int b = 0; b < episodeItems.size(); b++) {

                // Inflated with a null parent, so the root layout params from the XML are not
                // applied.
                final View view = getLayoutInflater().inflate(R.layout.video_list_item_latest, null);

                ImageView thumbnail = view.findViewById(R.id.thumbnail);

                TextView title = view.findViewById(R.id.text);

                // Episodes already opened, recorded in AppConfig.watchedEpisodeIds, are flagged as
                // watched.
                if (containsId(episodeItems.get(b), AppConfig.watchedEpisodeIds)) {

                    episodeItems.get(b).watched = true;

                }

                int resId = 0;

                // Language 0 looks up drawable "res" plus the series id and language 1 looks up
                // "res_en" plus the id; for example, series 12 gives res12 or res_en12. Other
                // language values, and names with no drawable, fall back to no_thumbnail.
                if (prefs.getInt("lang", 0) == 0) {

                    resId = getResources().getIdentifier("res" + episodeItems.get(b).seriesId, "drawable", getPackageName());

                } else if (prefs.getInt("lang", 0) == 1) { // ingilizce ayarlandi

                    resId = getResources().getIdentifier("res_en" + episodeItems.get(b).seriesId, "drawable", getPackageName());

                }

                if (resId == 0) { // kaynak bulunamadi
                    resId = getResources().getIdentifier("no_thumbnail", "drawable", getPackageName());
                }

                // The image comes from YouTube's thumbnail host by video id. The series drawable
                // is used only on error, and loading_thumbnail shows while loading. centerCrop
                // needs the 500 by 300 target set by resize.
                RequestCreator request = Picasso.get()
                        .load("https://i.ytimg.com/vi/" + episodeItems.get(b).videoId + "/hqdefault.jpg");
                request.resize(500, 300);
                request.error(resId);
                request.placeholder(R.drawable.loading_thumbnail);
                request.centerCrop();
                request.into(thumbnail);

                title.setText(episodeItems.get(b).title);

                lv.addView(view);

                episodeViews.add(view);

                // Copied into a final local so that each listener keeps its own index.
                final int position = b;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both video fields are set before any ad, because openPlayer may run
                        // later from onAdClosed.
                        AppConfig.cueVideoId = episodeItems.get(position).videoId;
                        AppConfig.episodeTitle = episodeItems.get(position).title;
                        PlayerActivity.videoFile = episodeItems.get(position).videoId;

                        // Every tap appends, so replaying an episode adds its id again, and the
                        // size check counts taps rather than distinct episodes; the 11th tap sets
                        // "did10" to true.
                        AppConfig.watchedEpisodeIds.add(episodeItems.get(position).episodeId);

                        if (AppConfig.watchedEpisodeIds.size() > 10) {

                            prefsEditor.putBoolean("did10", true);
                            prefsEditor.apply();

                        }

                        AppConfig.episodeOpenCount = AppConfig.episodeOpenCount + 1;

                        Log.d("CDAPP_fr", "painting");

                        if (adFree) {

                            Log.d("CDAPP_fr", "reklamsız alınmış");

                        }

                        Log.d("CDAPP_fr", interstitialAd.isLoaded() ? "reklam hazır" : "reklam hazır değil");
                        Log.d("CDAPP_fr", MyApplication.adsEnabled ? "doğru" : "yanlış");
                        Log.d("CDAPP_fr", "video: " + PlayerActivity.videoFile);

                        // Same ad gate as the painting item. The player opens from onAdClosed when
                        // an ad is shown, and at once otherwise.
                        if (!adFree && interstitialAd.isLoaded() && MyApplication.adsEnabled) {

                            MyApplication.adsEnabled = false;
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Timber.d("timber interstitialAd is closed");

                                    // bekleme suresinden sonra reklami tekrar etkinlestirmek
                                    Timer adTimer = new Timer();
                                    // Same cooldown as the painting path: the Timer thread sleeps
                                    // for AppConfig.adIntervalMillis, then turns ads back on and
                                    // ends itself.
                                    adTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(AppConfig.adIntervalMillis);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            MyApplication.adsEnabled = true;
                                            adTimer.cancel();
                                        }
                                    }, 0);

                                    adRequest = new AdRequest.Builder().build();
                                    interstitialAd.loadAd(adRequest);
                                    Timber.d("timber new interstitialAd is started to loading");

                                    openPlayer();

                                }
                            });

                        } else {

                            openPlayer();

                        }

                    }
                });

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

}
