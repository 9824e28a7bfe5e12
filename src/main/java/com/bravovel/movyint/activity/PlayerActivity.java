/*
 * Streams a server-hosted mp4 in a fullscreen VideoView with standard playback controls.
 */
package com.bravovel.movyint.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.R;

/**
 * Plays an mp4 from the server, named by AppConfig.cueVideoId, which every list sets before this
 * activity starts.
 */
public class PlayerActivity extends AppCompatActivity {
    VideoView videoView;
    
    private MediaController mediaController;
    
    public static String videoFile="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView =(VideoView)findViewById(R.id.myplayer);
        // For example an id abc gives the ip_adress resource followed by /admin/vids/vids/abc.mp4.
        final String link =getResources().getString(R.string.ip_adress)+"/admin/vids/vids/"+AppConfig.cueVideoId+".mp4";
        videoView.setVideoPath(link);
        videoView.requestFocus();
        videoView.start();
        // Attached after start, so playback begins without waiting for the controller.
        mediaController=new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
    }
}
