/*
 * Plays one YouTube video in a full-window player with a trimmed custom control bar, taking the
 * video id and title from AppConfig rather than from the launching intent. onCreate hides the
 * action bar and status bar, then initPlayer ties the player view to the lifecycle and waits for
 * the ready callback. Only after that callback does it build the UI, set the title, load the video
 * and register the fullscreen listener that rotates the screen. onDestroy releases the view.
 */
package com.bravovel.movyint;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.utils.FullscreenHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController;

public class Izleme_Ekrani3 extends AppCompatActivity {

    private YouTubePlayerView playerView;
    private DefaultPlayerUiController playerUiController;
    /**
     * Built at field-initialization time with this activity; its enterFullscreen and
     * exitFullscreen calls are paired with the orientation changes in the fullscreen listener.
     */
    private FullscreenHelper orientationHelper = new FullscreenHelper(this);
    private void setupOrientationListener() {
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerExitFullScreen() {
                Izleme_Ekrani3.this.setRequestedOrientation(1);
                Izleme_Ekrani3.this.orientationHelper.exitFullscreen();
            }

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Value 0 is the platform's landscape orientation, mirroring the portrait value 1
                // requested on exit.
                Izleme_Ekrani3.this.setRequestedOrientation(0);
                Izleme_Ekrani3.this.orientationHelper.enterFullscreen();
            }
        });
    }

    private void configurePlayerUi(YouTubePlayer youTubePlayer) {
        playerUiController = new DefaultPlayerUiController(playerView, youTubePlayer);
        playerView.setCustomPlayerUi(playerUiController.getRootView());
        // Hides the YouTube button, menu button and duration label but keeps the fullscreen
        // button, so the listener in setupOrientationListener can still fire. The result of
        // getMenu() is discarded.
        playerUiController.showYouTubeButton(false).showFullscreenButton(true).showMenuButton(false).showDuration(false).getMenu();
    }

    private void initPlayer() {
        // As a lifecycle observer the view follows the activity's lifecycle events.
        getLifecycle().addObserver(playerView);
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                configurePlayerUi(youTubePlayer);
                // The videoId argument is not used; loadVideo reads AppConfig.episodeTitle instead.
                loadVideo(playerUiController, "");
                // Starts from second 0, playing if the lifecycle is resumed and only cueing
                // otherwise.
                YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, Izleme_Ekrani3.this.getLifecycle(), AppConfig.cueVideoId, 0.0F);

                Izleme_Ekrani3.this.setupOrientationListener();
            }
        });
    }

    @SuppressLint({"CheckResult"})
    private void loadVideo(PlayerUiController playerUiController, String videoId) {
        playerUiController.setVideoTitle(AppConfig.episodeTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izleme__ekrani3);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        getWindow().setFlags(1024, 1024);
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        playerView.release();
        super.onDestroy();
    }
}
