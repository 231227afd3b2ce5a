/*
 * Builds its whole screen from one ImageView, plays the file named by the "path" extra through
 * BindingImager.loadImageGif, and finishes when the image is tapped.
 */
package com.quamelor.battery.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.quamelor.battery.util.BindingImager;

/**
 * Full-screen charging animation opened by BatteryService; a tap closes it.
 */
public class ChargingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        setContentView(iv);
        BindingImager.loadImageGif(iv, getIntent().getStringExtra("path"));
        iv.setOnClickListener(v -> finish());
    }
}
