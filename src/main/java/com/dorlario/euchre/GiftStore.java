package com.dorlario.euchre;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialogs2.AlertPopup;
import utility.DialogTitle;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Gift store opened from the home screen's shop button: each offer turns diamonds into coins.
 */
public class GiftStore extends Activity implements View.OnClickListener {

    static final int[] OFFER_DIAMONDS = {5, 10, 25, 50};
    static final long[] OFFER_COINS = {5000, 12000, 35000, 80000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_giftstore);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(0, scaleHeight(30));
        ((TextView) findViewById(R.id.tvGiftBalance)).setTextSize(0, scaleHeight(20));
        ((TextView) findViewById(R.id.tvGiftHint)).setTextSize(0, scaleHeight(16));
        findViewById(R.id.btnClose).getLayoutParams().width = scaleWidth(45);
        findViewById(R.id.btnClose).getLayoutParams().height = scaleWidth(45);
        findViewById(R.id.btnClose).setOnClickListener(this);
        LinearLayout offers = findViewById(R.id.llOffers);
        for (int i = 0; i < OFFER_DIAMONDS.length; i++) {
            Button offer = new Button(this);
            offer.setTag(i);
            offer.setText(OFFER_DIAMONDS[i] + " diamonds\n" + GameUtils.formatCompact(OFFER_COINS[i], true) + " coins");
            offer.setTextSize(0, scaleHeight(16));
            offer.setTextColor(0xFFFFFFFF);
            offer.setBackgroundColor(0xFF1565C0);
            offer.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaleWidth(120), scaleHeight(80));
            params.setMargins(scaleWidth(8), scaleHeight(20), scaleWidth(8), 0);
            offers.addView(offer, params);
        }
        showBalance();
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnClose) {
            closeScreen();
        } else {
            buyOffer((Integer) v.getTag());
        }
    }

    private void buyOffer(int i) {
        if (GamePreferences.getDiamonds() < OFFER_DIAMONDS[i]) {
            new AlertPopup(this, DialogTitle.ALERT, "You don't have enough diamonds. Get more in the diamond store.", "OK", "", 1);
            return;
        }
        GamePreferences.setDiamonds(GamePreferences.getDiamonds() - OFFER_DIAMONDS[i]);
        GamePreferences.setChips(GamePreferences.getChips() + OFFER_COINS[i]);
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinCollectionSound);
        showBalance();
        new AlertPopup(this, DialogTitle.CONGRATS, GameUtils.formatCompact(OFFER_COINS[i], true) + " coins added in your account", "OK", "", 1);
    }

    private void showBalance() {
        ((TextView) findViewById(R.id.tvGiftBalance)).setText("Diamonds: " + GamePreferences.getDiamonds()
                + "    Coins: " + GameUtils.formatCompact(GamePreferences.getChips(), true));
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
