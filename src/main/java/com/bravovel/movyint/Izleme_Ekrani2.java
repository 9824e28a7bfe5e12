/*
 * Plays the video in AppConfig.cueVideoId full screen, titled with AppConfig.episodeTitle, and
 * reports a view once the screen has stayed open long enough. onCreate schedules viewCountTask 45
 * seconds ahead on a main-thread Handler. The task starts a background thread that requests
 * view.php under AppConfig.baseUrl with the video id. onPause, onStop and onDestroy all remove the
 * pending task, and onResume does not post it again. A view is therefore sent only if the first 45
 * seconds pass without the screen pausing.
 */
package com.bravovel.movyint;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.util.AdUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class Izleme_Ekrani2 extends AppCompatActivity {
    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;
    private DefaultPlayerUiController playerUiController;

    /**
     * Same controls as Izleme_Ekrani, with the duration label also hidden.
     */
    private void configurePlayerUi() {
        playerUiController = new DefaultPlayerUiController(playerView, youTubePlayer);
        playerView.setCustomPlayerUi(playerUiController.getRootView());
        playerUiController
                .showYouTubeButton(false)
                .showFullscreenButton(true)
                .showMenuButton(false)
                .showDuration(false)
                .getMenu();
    }

    /**
     * Called after playerView is assigned. onReady stores the player, builds the UI, sets the
     * title, then plays or cues the stored id depending on whether the lifecycle is resumed.
     */
    private void initYouTubePlayerView() {
        AdUtils.d("initYouTubePlayerView started", "");
        getLifecycle().addObserver(playerView);
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                Izleme_Ekrani2.this.youTubePlayer = youTubePlayer;
                configurePlayerUi();
                cueVideo(playerUiController);
                YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, Izleme_Ekrani2.this.getLifecycle(), AppConfig.cueVideoId, 0f);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void cueVideo(PlayerUiController playerUiController) {
        playerUiController.setVideoTitle(AppConfig.episodeTitle);
    }


    private Runnable viewCountTask;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_izleme__ekrani2);
        viewCountTask = () -> {
            new Thread(() -> {
                try {
                    // Connect to the PHP file
                    URL url = new URL(AppConfig.baseUrl + "view.php?id=" + AppConfig.cueVideoId);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Any failure is logged and dropped with no retry, including an HTTP error
                    // status, which makes getInputStream throw.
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
                    Timber.d("timber error: %s", e.getMessage());
                    e.printStackTrace();
                }
            }).start();
        };
        handler = new Handler();
        Timber.d("Başladı view sayacı");
        // The 45 seconds count from onCreate, not from playback. Example: pausing after 30 seconds
        // cancels the post, and resuming later does not restart it.
        handler.postDelayed(viewCountTask, 45000);
    playerView = findViewById(R.id.youtubePlay);
        initYouTubePlayerView();
    }

    @Override
    protected void onDestroy() {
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
        Timber.d("timber GELDİM GÖRDÜM GİDİYORUM");
        handler.removeCallbacks(viewCountTask);
        super.onStop();
    }
}
