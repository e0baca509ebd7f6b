package com.alretec.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Splash-ad screen. The ad comes from an ad service that is not part of this app, so the screen
 * goes straight on to MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing right away keeps the back button from returning to this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
