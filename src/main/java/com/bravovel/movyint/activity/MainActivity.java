/*
 * Loads the app's startup data and then opens HomeActivity. onResume reads group flags and
 * first-launch flags from the "IDvalue" preferences, picks a language code, and posts work to the
 * main looper: a background load, plus timed progress-dialog and network checks. fetchData
 * downloads three server responses in a fixed order into static AppConfig fields, which later
 * screens read. It starts HomeActivity only when all three succeed. On a first launch with a
 * non-Turkish device language it hands off to ChooseLangActivity instead and loads nothing.
 */
package com.bravovel.movyint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;

import timber.log.Timber;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class MainActivity extends Activity {

    /**
     * Recreated on every onResume; the delayed show and dismiss callbacks act on whichever dialog
     * this field holds when they run.
     */
    private ProgressDialog progressDialog = null;
    private SharedPreferences prefs;

    /**
     * Used only on the Turkish first-launch path and builds the same three unfiltered URLs as
     * loadDefaultData; it runs on a worker thread so fetchData's blocking reads stay off the UI
     * thread.
     */
    private void loadInitialData() {
        String ctfrUrl = AppConfig.baseUrl + "filmgetir.php?d=" + AppConfig.languageCode;
        String latestUrl = AppConfig.baseUrl + "latest.php?d=" + AppConfig.languageCode;
        String verigetirUrl = AppConfig.baseUrl + "verigetir.php?d=" + AppConfig.languageCode;
        fetchData(ctfrUrl, latestUrl, verigetirUrl);
    }

    /**
     * Runs three seconds after the first-launch load starts. It shows the progress dialog and,
     * when no network is up, a non-cancelable alert with no buttons that stays on screen.
     */
    private void checkNetwork() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Network types 0 and 1 are mobile and Wi-Fi; the alert shows only when both report
        // DISCONNECTED; a type the device lacks (null NetworkInfo) counts as disconnected.
        if (cm != null && isDisconnected(cm.getNetworkInfo(0)) && isDisconnected(cm.getNetworkInfo(1))) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getResources().getString(R.string.notonline));
            alert.setCancelable(false);
            alert.show();
        }
    }

    private static boolean isDisconnected(NetworkInfo info) {
        return info == null || info.getState() == NetworkInfo.State.DISCONNECTED;
    }

    /**
     * Scheduled six seconds in; the isShowing check lets it run harmlessly when the dialog was
     * never shown or is already gone.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadDefaultData() {
        String ctfrUrl = AppConfig.baseUrl + "filmgetir.php?d=" + AppConfig.languageCode;
        String latestUrl = AppConfig.baseUrl + "latest.php?d=" + AppConfig.languageCode;
        String verigetirUrl = AppConfig.baseUrl + "verigetir.php?d=" + AppConfig.languageCode;
        fetchData(ctfrUrl, latestUrl, verigetirUrl);
    }

    /**
     * Only the latest feed is narrowed; for example onlyGroup 2 with language tr gives
     * latest.php?groupp=2&d=tr, while the series and settings URLs stay unfiltered.
     */
    private void loadGroupData(int onlyGroup) {
        String ctfrUrl = AppConfig.baseUrl + "filmgetir.php?d=" + AppConfig.languageCode;
        String latestUrl = AppConfig.baseUrl + "latest.php?groupp=" + onlyGroup + "&d=" + AppConfig.languageCode;
        String verigetirUrl = AppConfig.baseUrl + "verigetir.php?d=" + AppConfig.languageCode;
        fetchData(ctfrUrl, latestUrl, verigetirUrl);
    }

    /**
     * y is the sum of six 0/1 flags, so y > 1 means several groups are on and the unfiltered feeds
     * load. With y of 0 or 1 the group feed is used, and onlyGroup stays 0 unless exactly one of the
     * later groups is the enabled one.
     */
    private void startDataLoad(int y, int onlyGroup) {
        if (y > 1) {
            new Thread(this::loadDefaultData).start();
        } else {
            new Thread(() -> loadGroupData(onlyGroup)).start();
            Timber.d(AppConfig.baseUrl + "latest.php?groupp=" + onlyGroup);
        }
    }

    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on a worker thread and blocks on three GET requests in a fixed order: series list,
     * latest list, server settings. Each body is read line by line and joined without separators,
     * so line breaks are dropped. If any request throws, the later ones are skipped and values
     * already stored stay in AppConfig. dbWorks is then not set, HomeActivity is not started, and
     * a toast is posted instead.
     */
    private void fetchData(String ctfrUrl, String latestUrl, String verigetirUrl) {
        try {
            // Reset before the first request, so each load, including one after a later onResume,
            // starts these from 0.
            AppConfig.loadingCurrentIndex = 0;
            AppConfig.testReadCount = 0;
            // fetch ctfr
            HttpURLConnection connection = (HttpURLConnection) new URL(ctfrUrl).openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            AppConfig.seriesJson = buffer.toString();
            connection.disconnect();

            // fetch latest
            connection = (HttpURLConnection) new URL(latestUrl).openConnection();
            connection.connect();
            stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            AppConfig.latestJson = buffer.toString();
            connection.disconnect();

            // fetch verigetir
            connection = (HttpURLConnection) new URL(verigetirUrl).openConnection();
            connection.connect();
            stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            AppConfig.serverSettingsJson = buffer.toString();
            connection.disconnect();

            // Reached only after all three responses were stored.
            AppConfig.dbWorks = 1;
            // The activity may have started finishing while the requests ran; no HomeActivity is
            // started in that case.
            if (!isFinishing()) {
                startActivity(new Intent(this, HomeActivity.class));
            }
        } catch (Exception exc) {
            Timber.d("timber error: %s", exc.getMessage());
            exc.printStackTrace();
            // Toasts need the UI thread, and this catch runs on the worker thread.
            runOnUiThread(() -> Toast.makeText(this, R.string.notonline, Toast.LENGTH_LONG).show());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, before any URL is built, since every load method here builds its
        // URLs on top of this base.
        AppConfig.baseUrl = getResources().getString(R.string.ip_adress) + "/ctfrv2/";

        // The dialog is only configured here; the delayed callbacks below decide when it is shown
        // and dismissed.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.connecting));
        progressDialog.setCancelable(false);

        prefs = getSharedPreferences("IDvalue", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // dbeskimi is cleared on the first run; nothing else in this class reads it.
        if (prefs.getBoolean("dbeskimi", true)) {
            editor.putBoolean("dbeskimi", false);
            editor.apply();
            Timber.d("a");
        }


        // Each flag defaults to 1, so with nothing saved y is 6 and the unfiltered feeds load.
        int group0Value = prefs.getInt("group0value", 1);
        int group1Value = prefs.getInt("group1value", 1);
        int group2Value = prefs.getInt("group2value", 1);
        int group3Value = prefs.getInt("group3value", 1);
        int dinishowValue = prefs.getInt("isdinishow", 1);
        int group5Value = prefs.getInt("group5value", 1);
        int y = group0Value + group1Value + group2Value + group3Value + dinishowValue + group5Value;
        // when exactly one group other than the first is enabled, load only that group
        int onlyGroup = 0;
        // Example: only group2value is 1, so y = 1 and onlyGroup = 2. If the first group is the only one
        // enabled, onlyGroup stays 0.
        if (y == 1 && group0Value != 1) {
            if (group1Value == 1) {
                onlyGroup = 1;
            } else if (group2Value == 1) {
                onlyGroup = 2;
            } else if (group3Value == 1) {
                onlyGroup = 3;
            } else if (dinishowValue == 1) {
                onlyGroup = 4;
            } else if (group5Value == 1) {
                onlyGroup = 5;
            }
        }

        // yeniyuklendi defaults to true and so marks a first launch until the Turkish path below
        // clears it.
        if (prefs.getBoolean("yeniyuklendi", true)) {
            // Compares the locale's display name as rendered in the default locale. Any other
            // result opens ChooseLangActivity and finishes this activity; the flag is not cleared
            // on that path.
            if (!Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
                startActivity(new Intent(MainActivity.this, ChooseLangActivity.class));
                finish();
            } else {
                editor.putBoolean("yeniyuklendi", false);
                editor.apply();
                AppConfig.languageCode = "tr";
                // Whether or not the load has finished, checkNetwork shows the dialog at 3 s and
                // it is dismissed at 6 s.
                new Thread(this::loadInitialData).start();
                Handler handler = new Handler();
                handler.postDelayed(this::checkNetwork, 3000);
                Handler handler2 = new Handler();
                handler2.postDelayed(this::dismissProgress, 6000);
            }
        } else {
            // The saved lang value indexes the languages array, so it must be 0 to 6; for example
            // 1 gives "en".
            AppConfig.languageCode = languages[prefs.getInt("lang", 0)];
            // onlyGroup is reassigned above and is therefore not effectively final; these copies
            // let the lambda capture the values.
            int groupIndex = onlyGroup;
            int totalGroups = y;
            Handler handler = new Handler();
            // A zero delay still posts to the main looper, so the load begins after onResume
            // returns; startDataLoad then moves the network work onto its own thread.
            handler.postDelayed(() -> startDataLoad(totalGroups, groupIndex), 0);
            Handler handler2 = new Handler();
            // Unlike the first-launch path, this path shows the dialog at 3 s without any network
            // check.
            handler2.postDelayed(this::showProgress, 3000);
            Handler handler3 = new Handler();
            handler3.postDelayed(this::dismissLoadingDialog, 6000);
        }
    }

    /**
     * Index order matches the saved "lang" preference, and index 0 is also its default.
     */
    private final String [] languages = {"tr", "en", "ru", "fr", "de", "es", "pt"};

}
