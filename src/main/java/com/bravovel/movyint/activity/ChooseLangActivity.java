/*
 * Lets the user pick the app language. Each of the seven buttons starts a background thread that
 * sends a GET request with the chosen code to the statistics script. It then sets
 * AppConfig.languageCode, stores a numeric lang value in the IDvalue preferences, opens
 * MainActivity and finishes. The values are tr 0, en 1, ru 2, fr 3, de 4, es 5 and pt 6;
 * BoyamaActivity reads lang back to choose its letter list.
 */
package com.bravovel.movyint.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.databinding.ChooseLangBinding;
import com.bravovel.movyint.util.AdUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChooseLangActivity extends AppCompatActivity {

    /**
     * Editor for the IDvalue preferences, opened in onCreate. Changes are written with apply,
     * which does not block the click handler.
     */
    private SharedPreferences.Editor prefsEditor;
    private ChooseLangBinding binding;

    private void sendTurkishStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=tr");
    }

    private void onTurkishClicked(View v) {
        // The request runs on its own thread because network calls may not run on the main thread.
        // The thread is not tied to the activity, so it can outlive finish().
        Thread thread = new Thread(this::sendTurkishStat);
        thread.start();

        // The Turkish path writes lang and yeniyuklendi itself and leaves isdinishow untouched,
        // unlike saveLanguageAndStart.
        prefsEditor.putInt("lang", 0);
        prefsEditor.putBoolean("yeniyuklendi", false);
        prefsEditor.apply();

        AppConfig.languageCode = "tr";
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void sendSpanishStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=es");
    }

    private void onSpanishClicked(View v) {
        Thread thread = new Thread(this::sendSpanishStat);
        thread.start();

        AppConfig.languageCode = "es";

        saveLanguageAndStart(5);
    }

    private void sendPortugueseStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=pt");
    }

    private void onPortugueseClicked(View v) {
        Thread thread = new Thread(this::sendPortugueseStat);
        thread.start();

        AppConfig.languageCode = "pt";

        saveLanguageAndStart(6);
    }

    private void sendEnglishStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=en");
    }

    private void onEnglishClicked(View v) {
        Thread thread = new Thread(this::sendEnglishStat);
        thread.start();

        AppConfig.languageCode = "en";

        saveLanguageAndStart(1);
    }

    private void sendRussianStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=ru");
    }

    private void onRussianClicked(View v) {
        Thread thread = new Thread(this::sendRussianStat);
        thread.start();

        AppConfig.languageCode = "ru";

        saveLanguageAndStart(2);
    }

    private void sendFrenchStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=fr");
    }

    private void onFrenchClicked(View v) {
        Thread thread = new Thread(this::sendFrenchStat);
        thread.start();

        AppConfig.languageCode = "fr";

        saveLanguageAndStart(3);
    }

    private void sendGermanStat() {
        sendStat(AppConfig.baseUrl + "statistics.php?value=de");
    }

    private void onGermanClicked(View v) {
        Thread thread = new Thread(this::sendGermanStat);
        thread.start();

        AppConfig.languageCode = "de";

        saveLanguageAndStart(4);
    }

    /**
     * Shared ending for the six non-Turkish languages: stores lang, zeroes isdinishow, clears
     * yeniyuklendi, then replaces this screen with MainActivity.
     */
    private void saveLanguageAndStart(int lang) {
        prefsEditor.putInt("lang", lang);
        prefsEditor.putInt("isdinishow", 0);
        prefsEditor.putBoolean("yeniyuklendi", false);
        prefsEditor.apply();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the URL, reads the whole response body into a builder that is then dropped, and
     * disconnects. Any exception is passed to AdUtils.d and printed rather than rethrown, so a
     * failed request leaves the language choice unaffected.
     */
    private void sendStat(String urlString) {
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();

            InputStream in = c.getInputStream();
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder b = new StringBuilder();

            String l;
            while ((l = r.readLine()) != null) {
                b.append(l);
            }

            c.disconnect();
        }
        catch(Exception ex)
        {
            AdUtils.d("hata",ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChooseLangBinding.inflate( getLayoutInflater() );
        setContentView( binding.getRoot() );

        prefsEditor = getSharedPreferences("IDvalue", Context.MODE_PRIVATE).edit();

        binding.turkishButton.setOnClickListener( v -> onTurkishClicked( v ) );
        binding.englishButton.setOnClickListener( v -> onEnglishClicked( v ));
        binding.russianButton.setOnClickListener( v -> onRussianClicked( v ));
        binding.frenchButton.setOnClickListener( v -> onFrenchClicked( v ));
        binding.germanButton.setOnClickListener( v -> onGermanClicked( v ));
        binding.spanishButton.setOnClickListener( v -> onSpanishClicked( v ));
        binding.portugueseButton.setOnClickListener( v -> onPortugueseClicked( v ));
    }
}
