package com.dorlario.euchre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import utility.GameUtils;

/**
 * Launcher screen, also opened by the daily notification. It fills GameUtils' screen size, which
 * every other screen scales by, then opens HomeScreen after a short pause and finishes.
 */
public class Splash extends Activity {

    private static long splashDelay = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        GameUtils.loadScreenSize();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                startActivity(new Intent(Splash.this, HomeScreen.class));
                finish();
            }
        }, splashDelay);
    }
}
