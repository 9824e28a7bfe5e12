package com.bravovel.movyint;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.e_2;

import com.bravovel.movyint.j.AdUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import e.c.a.i.a.i.f_2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Izleme_Ekrani2 extends e_2 {
    private YouTubePlayerView playerView;
    private e.c.a.i.a.e_2 youTubePlayer;

    private void configurePlayerUi() {
        playerView.getPlayerUiController()
                .u(false)
                .d(true)
                .o(false)
                .f(false)
                .e();
    }

    private void initYouTubePlayerView() {
        AdUtils.log("initYouTubePlayerView started", "");
        configurePlayerUi();
        a().a(playerView);
        playerView.k(new e.c.a.i.a.g.a() {
            @Override
            public void l(e.c.a.i.a.e_2 youTubePlayer) {
                Izleme_Ekrani2.this.youTubePlayer = youTubePlayer;
                f_2.a(youTubePlayer, Izleme_Ekrani2.this.a(), AppConfig.cueVideoId, 0f);
            }
        });
        cueVideo(playerView.getPlayerUiController());
    }

    @SuppressLint("CheckResult")
    private void cueVideo(e.c.a.i.b.c_2 playerUiController) {
        playerUiController.s(AppConfig.videoId);
    }


    private Runnable viewCountTask;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_izleme__ekrani2);
        // Network access runs on a separate thread because Android forbids it on the main thread.
        viewCountTask = () -> {
            new Thread(() -> {
                try {
                    // Connect to the PHP file
                    URL url = new URL(AppConfig.baseUrl + "view.php?id=" + AppConfig.cueVideoId);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // Read the response
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } catch (Exception e) {
                    j.a.a.a("timber error: %s", e.getMessage());
                    e.printStackTrace();
                }
            }).start();
        };
        handler = new Handler();
        j.a.a.a("Başladı view sayacı");
        // The view is reported only if the screen stays 45 seconds without pause, stop or destroy;
        // onResume does not repost, so after a pause this instance never reports.
        handler.postDelayed(viewCountTask, 45000);
    // Must be found before initYouTubePlayerView, which configures this view.
    playerView = findViewById(R.id.youtubePlay);
        initYouTubePlayerView();
    }

    @Override
    protected void onDestroy() {
        // Removing an already-run or already-removed callback has no effect, so all three
        // lifecycle calls are safe to repeat.
        handler.removeCallbacks(viewCountTask);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(viewCountTask);
        super.onPause();
    }

    @Override
    protected void onResume() {



        super.onResume();
    }

    @Override
    protected void onStop() {
        j.a.a.a("timber GELDİM GÖRDÜM GİDİYORUM");
        handler.removeCallbacks(viewCountTask);
        super.onStop();
    }
}
