/*
 * Loads the app's privacy policy page from a fixed web address into the layout's WebView.
 */
package com.bravovel.movyint.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.R;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("https://policy.example/privacy_policy.php");
    }
}
