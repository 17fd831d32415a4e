/*
 * Shows a wheel that WheelView draws from the prizes array, together with a Spin button. spin
 * draws a random prize index, credits it at once and animates the wheel's rotation so that the
 * drawn sector ends at the top. The spinning flag blocks another spin until the animation ends,
 * and only then are the result and balance labels updated. The sector geometry in onDraw and the
 * end angle in spin both use 360 / prizes.length, so they agree for any number of prizes.
 */
package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Spin wheel opened from the home screen's round spinner: a spin picks one of the wheel's coin
 * prizes at random, turns the wheel until that prize sits under the pointer, and adds it to the
 * coins.
 */
public class MySpinnerClass extends Activity implements View.OnClickListener {

    /** Prizes clockwise from the top of the wheel. */
    static int[] prizes = {500, 5000, 1000, 10000, 1500, 2500, 750, 2000};
    /**
     * Sectors take these four colours in turn by i % 4, so the eight prizes use each colour twice.
     */
    private static int[] sectorColors = {0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFFF9A825};

    private WheelView wheel;
    /**
     * Set from the start of spin until the animation ends; onClick ignores Spin while it is set.
     */
    private boolean spinning;

    /** Draws the prizes as equal sectors; sector i is centred at i * 360 / n degrees from the top. */
    static class WheelView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();

        WheelView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            // With eight prizes each sector spans 45 degrees.
            float step = 360f / prizes.length;
            bounds.set(0, 0, size, size);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 14);
            for (int i = 0; i < prizes.length; i++) {
                paint.setColor(sectorColors[i % sectorColors.length]);
                // Canvas angles start at three o'clock, so the top is -90.
                canvas.drawArc(bounds, -90 + i * step - step / 2, step, true, paint);
                // save and restore keep each label's rotation from carrying over to the next
                // sector.
                canvas.save();
                // Turning the canvas about the centre by sector i's angle puts the label, drawn
                // size / 6 below the top edge, inside that sector.
                canvas.rotate(i * step, size / 2, size / 2);
                paint.setColor(Color.WHITE);
                canvas.drawText(String.valueOf(prizes[i]), size / 2, size / 6, paint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spinner);
        // The wheel is square and sized from the screen height; onDraw still uses the smaller side
        // of the view.
        int wheelSize = scaleHeight(260);
        wheel = new WheelView(this);
        ((FrameLayout) findViewById(R.id.frmWheel)).addView(wheel, new FrameLayout.LayoutParams(wheelSize, wheelSize));
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(0, scaleHeight(30));
        ((TextView) findViewById(R.id.tvPointer)).setTextSize(0, scaleHeight(24));
        ((TextView) findViewById(R.id.tvSpinResult)).setTextSize(0, scaleHeight(20));
        ((TextView) findViewById(R.id.tvSpinCoins)).setTextSize(0, scaleHeight(20));
        ((TextView) findViewById(R.id.btnSpin)).setTextSize(0, scaleHeight(22));
        findViewById(R.id.llSpinInfo).setPadding(scaleWidth(30), 0, 0, 0);
        findViewById(R.id.btnClose).getLayoutParams().width = scaleWidth(45);
        findViewById(R.id.btnClose).getLayoutParams().height = scaleWidth(45);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnSpin).setOnClickListener(this);
        showCoins();
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnClose) {
            closeScreen();
        } else if (v.getId() == R.id.btnSpin && !spinning) {
            spin();
        }
    }

    /**
     * The prize is credited as soon as it is drawn, so leaving during the spin loses nothing; the
     * wheel turns five full turns and stops with the drawn sector under the pointer.
     */
    private void spin() {
        spinning = true;
        final int index = new Random().nextInt(prizes.length);
        // The stored chips are credited before the animation starts; only the labels wait for it
        // to finish.
        GamePreferences.setChips(GamePreferences.getChips() + prizes[index]);
        // Starting from the current angle modulo 360 keeps the wheel turning on from where it
        // stopped without the rotation value growing each spin.
        float start = wheel.getRotation() % 360;
        // For index 2, end is 1800 + (360 - 90) = 2070. Sector 2 is centred 90 degrees clockwise
        // from the top, and a clockwise turn of 270 more brings it to 360, the top.
        float end = 360 * 5 + (360 - index * 360f / prizes.length);
        // The spin runs 4000 ms and slows down toward its end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheel, View.ROTATION, start, end).setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinCollectionSound);
                ((TextView) findViewById(R.id.tvSpinResult)).setText("You won " + prizes[index] + " coins!");
                // The coin label only changes here, so it shows the old balance until the wheel
                // stops.
                showCoins();
            }
        });
        animator.start();
    }

    private void showCoins() {
        ((TextView) findViewById(R.id.tvSpinCoins)).setText("Coins: " + GameUtils.formatCompact(GamePreferences.getChips(), true));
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
        // Scales from a 360 px tall layout; on a 720 px tall screen the wheel is 520 px square.
        return (GameUtils.screenHeight * value) / 360;
    }

    private int scaleWidth(int value) {
        return (GameUtils.screenWidth * value) / 640;
    }
}
