/*
 * Builds one button per diamond-to-coin offer at run time and shows the stored diamond and coin
 * balance. A tap on an offer checks the diamond balance, then moves the price and the coins
 * through GamePreferences, refreshes the balance line and shows a popup. The close button and Back
 * finish the screen, and sizes are scaled from a 640 by 360 layout to the current screen.
 */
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

    /**
     * This array runs parallel to offerCoins: offer i costs offerDiamonds[i] and gives
     * offerCoins[i]. The button loop runs over this array's length, so offerCoins must be at least
     * as long.
     */
    static int[] offerDiamonds = {5, 10, 25, 50};
    static long[] offerCoins = {5000, 12000, 35000, 80000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API level 26 only, this style is applied to the theme before super.onCreate and
        // before the layout is set.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_giftstore);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(0, scaleHeight(30));
        ((TextView) findViewById(R.id.tvGiftBalance)).setTextSize(0, scaleHeight(20));
        ((TextView) findViewById(R.id.tvGiftHint)).setTextSize(0, scaleHeight(16));
        // Both sides of the close button are sized from the screen width, so it stays square.
        findViewById(R.id.btnClose).getLayoutParams().width = scaleWidth(45);
        findViewById(R.id.btnClose).getLayoutParams().height = scaleWidth(45);
        findViewById(R.id.btnClose).setOnClickListener(this);
        LinearLayout offers = findViewById(R.id.llOffers);
        for (int i = 0; i < offerDiamonds.length; i++) {
            Button offer = new Button(this);
            // The tag holds the offer index, and onClick reads it back as an Integer for any view
            // other than the close button.
            offer.setTag(i);
            offer.setText(offerDiamonds[i] + " diamonds\n" + GameUtils.formatCompact(offerCoins[i], true) + " coins");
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
        // If the balance is below the price, the popup is shown and nothing stored changes.
        if (GamePreferences.getDiamonds() < offerDiamonds[i]) {
            new AlertPopup(this, DialogTitle.ALERT, "You don't have enough diamonds. Get more in the diamond store.", "OK", "", 1);
            return;
        }
        // For example, with 12 diamonds, buying offer 1 leaves 2 diamonds and adds 12000 coins.
        GamePreferences.setDiamonds(GamePreferences.getDiamonds() - offerDiamonds[i]);
        GamePreferences.setChips(GamePreferences.getChips() + offerCoins[i]);
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinCollectionSound);
        // The balance line is refreshed before the popup appears over it.
        showBalance();
        new AlertPopup(this, DialogTitle.CONGRATS, GameUtils.formatCompact(offerCoins[i], true) + " coins added in your account", "OK", "", 1);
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
        // Scales from a 360 px tall layout; on a 720 px tall screen, scaleHeight(30) is 60.
        return (GameUtils.screenHeight * value) / 360;
    }

    private int scaleWidth(int value) {
        return (GameUtils.screenWidth * value) / 640;
    }
}
