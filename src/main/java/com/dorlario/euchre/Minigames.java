package com.dorlario.euchre;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Scratch card opened from the home screen's mini games button. The card's prize index is kept
 * with setSavePos and marked drawn with setGameSavedScratch; once scratched (setIsScratched) the
 * card stays revealed until the home screen's new-day reset clears the scratched flag.
 */
public class Minigames extends Activity implements View.OnClickListener {

    static int[] prizes = {1000, 2000, 3000, 5000, 10000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_minigames);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(0, scaleHeight(30));
        ((TextView) findViewById(R.id.tvScratchPrize)).setTextSize(0, scaleHeight(28));
        ((TextView) findViewById(R.id.tvScratchCover)).setTextSize(0, scaleHeight(22));
        ((TextView) findViewById(R.id.tvScratchInfo)).setTextSize(0, scaleHeight(16));
        findViewById(R.id.frmCard).getLayoutParams().width = scaleWidth(260);
        findViewById(R.id.frmCard).getLayoutParams().height = scaleHeight(150);
        findViewById(R.id.btnClose).getLayoutParams().width = scaleWidth(45);
        findViewById(R.id.btnClose).getLayoutParams().height = scaleWidth(45);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.tvScratchCover).setOnClickListener(this);
        // A new card draws its prize once, so closing and reopening does not change it.
        if (!GamePreferences.isScratched() && !GamePreferences.isGameSavedScratch()) {
            GamePreferences.setSavePos(new Random().nextInt(prizes.length));
            GamePreferences.setGameSavedScratch(true);
        }
        ((TextView) findViewById(R.id.tvScratchPrize)).setText(prizes[GamePreferences.getSavePos()] + " COINS");
        if (GamePreferences.isScratched()) {
            showScratched();
        }
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnClose) {
            closeScreen();
        } else if (v.getId() == R.id.tvScratchCover && !GamePreferences.isScratched()) {
            scratch();
        }
    }

    /** Reveals the prize and adds it to the coins; the next card is drawn after the new-day reset. */
    private void scratch() {
        GamePreferences.setChips(GamePreferences.getChips() + prizes[GamePreferences.getSavePos()]);
        GamePreferences.setIsScratched(true);
        GamePreferences.setGameSavedScratch(false);
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinCollectionSound);
        showScratched();
        ((TextView) findViewById(R.id.tvScratchInfo)).setText("You won " + prizes[GamePreferences.getSavePos()] + " coins!");
    }

    private void showScratched() {
        findViewById(R.id.tvScratchCover).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvScratchInfo)).setText("Come back tomorrow for a new card");
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    private int scaleHeight(int value) {
        return (GameUtils.screenHeight * value) / 360;
    }

    private int scaleWidth(int value) {
        return (GameUtils.screenWidth * value) / 640;
    }
}
