/*
 * Shows the static about screen; the activity does nothing beyond inflating its layout.
 */
package com.bravovel.movyint.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.R;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakkimizda);
    }
}
