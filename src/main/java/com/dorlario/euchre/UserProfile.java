/*
 * An Android screen that shows the player's avatar, name and stored game statistics read from
 * GamePreferences, with each view sized in proportion to the screen. onCreate applies a theme for
 * certain API levels, inflates the layout, enters immersive fullscreen, gets the sound player and
 * then calls setupLayout, which fills in the values through populateStats before resizing the
 * views. onResume calls populateStats again, so values changed while another screen was in front
 * appear on return. The edit button opens EditProfile; the close button and Back finish with a
 * slide animation. On API 19 and later, immersive mode is reapplied when the system bars reappear
 * or the window regains focus.
 */
package com.dorlario.euchre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class UserProfile extends Activity implements OnClickListener {

    /**
     * Assigned in onCreate before setupLayout registers the click listeners, so onClick always
     * finds it set.
     */
    SoundManager soundPlayer;
    /**
     * Read once when the activity object is built; scaleWidth and scaleHeight use these copies, so
     * later changes in GameUtils are not seen here.
     */
    int screenWidth = GameUtils.getInstance().screenWidth;
    int screenHeight = GameUtils.getInstance().screenHeight;
    Typeface boldTypeface;
    Typeface normalTypeface;
    /**
     * Set only in setupFullscreen. onWindowFocusChanged reads it, so it stays 0 and that method
     * does nothing until setupFullscreen has run.
     */
    private int sdkVersion;

    /**
     * Shows the stored username, then picks the avatar source: a drawable resource looked up by
     * name when isAvatarType() is true, otherwise an image file decoded from a path. An unknown
     * resource name gives identifier 0 and getDrawable throws, and an unreadable file makes
     * decodeFile return null, so the next call throws. Both cases land in the catch below. Below
     * API 16 the image view keeps whatever it showed before.
     */
    private void loadProfileImage(ImageView dpImage, TextView userNameText) {
        try {
            userNameText.setText(GamePreferences.getUsername());
            if (GamePreferences.isAvatarType()) {
                Drawable image = getResources().getDrawable(getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", getPackageName()));
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    dpImage.setImageDrawable(image);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getAvatar());

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes the photo as JPEG at quality 20 and decodes the bytes again, so the
                // bitmap that is displayed carries the low-quality compression and loses any
                // transparency.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                byte[] bytes = baos.toByteArray();

                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Quarter size by integer division, e.g. 1200x800 becomes 300x200. A side shorter
                // than 4 pixels gives 0, createScaledBitmap throws, and the catch leaves the view
                // unchanged.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width / 4,
                        height / 4, true);
                Drawable image = new BitmapDrawable(getResources(), scaledBitmap);
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    dpImage.setImageDrawable(image);
            }

        } catch (Exception | OutOfMemoryError ex) {
            // Catching OutOfMemoryError as well means a very large photo only skips the avatar
            // instead of crashing the screen. The name text was already set before any of these
            // failures.
            ex.printStackTrace();
        }
    }

    /**
     * Fills every value view from GamePreferences and is safe to repeat, since each call
     * overwrites the texts. Country comes from the device locale, not from stored data. The level
     * is cast to int before display, which drops any fractional part. Only the chip count passes
     * true to formatCompact.
     */
    private void populateStats() {
        loadProfileImage((RoundedImageView) findViewById(R.id.ivuserProfile),
                (TextView) findViewById(R.id.tvUserName));
        ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences
                .getUsername());

        // game stats
        ((TextView) findViewById(R.id.tvGamePlayedValue)).setText(GameUtils
                .formatCompact(GamePreferences.getGamesPlayed(), false));
        ((TextView) findViewById(R.id.tvGameWonValue)).setText(GameUtils
                .formatCompact(GamePreferences.getGamesWon(), false));
        ((TextView) findViewById(R.id.tvHighestCoinLevelValue)).setText(GameUtils
                .formatCompact(GamePreferences.getHighestChips(), false));
        ((TextView) findViewById(R.id.tvBiggestHandWonValue)).setText(GameUtils
                .formatCompact(GamePreferences.getBigWon(), false));
        ((TextView) findViewById(R.id.tvCountryValue)).setText(getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry());
        try {
            // The zero check prevents division by zero. The success rate is an integer percentage
            // that truncates: 7 wins out of 9 games gives 700 / 9 = 77, shown as "77 %".
            if(GamePreferences.getGamesPlayed() != 0) {
                int successrate = (GamePreferences.getGamesWon() * 100) / GamePreferences.getGamesPlayed();
                ((TextView) findViewById(R.id.tvSuccessRateValue)).setText("" + successrate + " %");
            }else{
                ((TextView) findViewById(R.id.tvSuccessRateValue)).setText("0%");
            }
        }catch (ArithmeticException ex){
            ((TextView) findViewById(R.id.tvSuccessRateValue)).setText("0 %");
            // Only reached if the divisor is zero despite the check above; the view then still
            // shows zero instead of stale text.
            ex.printStackTrace();
        }
        // end of game stats
        ((TextView) findViewById(R.id.tvLevelValue)).setText(String.valueOf(""
                + String.valueOf((int) GamePreferences.getLevel())));
        ((TextView) findViewById(R.id.tvUserCoinValue)).setText(GameUtils
                .formatCompact(GamePreferences.getChips(), true));
    }

    /**
     * Maps a size from a 360-unit design height to pixels, multiplying first to keep precision:
     * with screenHeight 1080, a value of 70 gives 1080 * 70 / 360 = 210.
     */
    private int scaleHeight(int value) {
        return (screenHeight * value) / 360;
    }

    /**
     * Same idea against a 640-unit design width: with screenWidth 1920, a value of 45 gives 135.
     */
    private int scaleWidth(int value) {
        return (screenWidth * value) / 640;
    }

    /**
     * Converts density-independent pixels using the display density, e.g. 16 dp at density 3.0
     * gives 48 px.
     */
    public static float dpToPixels(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    // setup full screen
    private void setupFullscreen() {
        // Stored so onWindowFocusChanged can apply the same version check later.
        sdkVersion = Build.VERSION.SDK_INT;
        // The immersive sticky flag exists only from API 19, so older devices keep the system
        // bars.
        if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // hide system bars again when they're shown
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The bars reappearing clears the fullscreen bit in the reported
                            // visibility; the full flag set is then applied again to hide them.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }
                    });
        }
    }

    /**
     * Suppresses lint's warning about casting findViewById results to a specific LayoutParams
     * type.
     */
    @SuppressLint("WrongViewCast")
    private void setupLayout() {
        // Values are filled before sizing, so the text views already hold their content when the
        // sizes are applied.
        populateStats();

        boldTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/font_bold.ttf");
        normalTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/font_normal.ttf");

        // The LayoutParams objects are changed in place without calling setLayoutParams. This
        // works because setupLayout runs inside onCreate, before the first layout pass.
        FrameLayout.LayoutParams params;
        LinearLayout.LayoutParams params1;

        // title frame
        params = (android.widget.FrameLayout.LayoutParams) findViewById(
                R.id.frmtitle).getLayoutParams();
        // The title bar takes 70 of 360 design units, about a fifth of the screen height.
        params.height = scaleHeight(70);

        // user name
        params = (android.widget.FrameLayout.LayoutParams) findViewById(
                R.id.tvUserName).getLayoutParams();
        params.topMargin = scaleHeight(2);
        ((TextView) findViewById(R.id.tvUserName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
        ((TextView) findViewById(R.id.tvUserName)).setTypeface(boldTypeface);
        // close
        params = (android.widget.FrameLayout.LayoutParams) findViewById(
                R.id.btnClose).getLayoutParams();
        // Width and height both use scaleWidth so the button stays square whatever the screen's
        // aspect ratio.
        params.width = params.height = scaleWidth(45);
        params.setMargins(scaleWidth(5), scaleHeight(5), scaleWidth(5),
                scaleHeight(5));
        // user container
        params = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.frmusercontainer).getLayoutParams();
        // Square avatar frame, e.g. 170 * 1280 / 640 = 340 pixels on a 1280-wide screen.
        params.width = params.height = scaleWidth(170);
        params.bottomMargin = scaleHeight(30);
        // edit profile
        params = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.btneditprofile).getLayoutParams();
        params.width = params.height = scaleWidth(45);
        params.setMargins(scaleWidth(18), scaleHeight(18), scaleWidth(18),
                scaleHeight(18));
        // LAYOUT GAME PLAYED
        params = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.llGamePlayed).getLayoutParams();
        // The stat blocks form mirrored pairs: this right margin of 165 with bottom 90 matches the
        // highest coin level block's left 165 with bottom 90. Game won matches biggest hand won
        // (200/30), success rate matches country (165/25) and user coins matches level (70/30).
        // Change both sides of a pair together to keep the layout symmetric.
        params.bottomMargin = scaleHeight(90);
        params.rightMargin = scaleWidth(165);

        (((TextView) findViewById(R.id.tvGamePlayedText))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        ((TextView) findViewById(R.id.tvGamePlayedText))
                .setTypeface(boldTypeface);

        // w is reused for each stat separator, and its height is 5% of its width: with w = 200 the
        // line is 10 pixels tall.
        int w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivsepGamePlayed)
                .getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        (((TextView) findViewById(R.id.tvGamePlayedValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvGamePlayedValue)))
                .setTypeface(boldTypeface);

        // LAYOUT GAME WON
        params = (FrameLayout.LayoutParams) findViewById(R.id.llGameWon).getLayoutParams();
        params.bottomMargin = scaleHeight(30);
        params.rightMargin = scaleWidth(200);

        ((TextView) findViewById(R.id.tvGameWonText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        ((TextView) findViewById(R.id.tvGameWonText)).setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivsepGameWon)
                .getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        ((TextView) findViewById(R.id.tvGameWonValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        ((TextView) findViewById(R.id.tvGameWonValue))
                .setTypeface(boldTypeface);
        // LAYOUT SUCCESS RATE
        params = (FrameLayout.LayoutParams) findViewById(R.id.llSuccessRate).getLayoutParams();
        params.topMargin = scaleHeight(25);
        params.rightMargin = scaleWidth(165);

        (((TextView) findViewById(R.id.tvSuccessRateText))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvSuccessRateText)))
                .setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivsepSuccessRate)
                .getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        ((TextView) findViewById(R.id.tvSuccessRateValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        ((TextView) findViewById(R.id.tvSuccessRateValue))
                .setTypeface(boldTypeface);
        // LAYOUT USER COINS
        params = (FrameLayout.LayoutParams) findViewById(R.id.llUserCoins).getLayoutParams();
        params.bottomMargin = scaleHeight(30);
        params.rightMargin = scaleWidth(70);

        // separator top
        w = scaleWidth(350);
        // The top separator keeps a 350:20 aspect, and its top margin scales with the same width.
        // With screenWidth 1280, w = 700 gives height 40 and top margin 90.
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivSepratorTop)
                .getLayoutParams();
        params.width = w;
        params.height = w * 20 / 350;
        params.topMargin = w * 45 / 350;

        (((TextView) findViewById(R.id.tvUserCoinText))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvUserCoinText)))
                .setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivsepUserCoin)
                .getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        ((TextView) findViewById(R.id.tvUserCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        ((TextView) findViewById(R.id.tvUserCoinValue))
                .setTypeface(boldTypeface);

        // The coin icon sits in a RelativeLayout, so it needs that params type; a FrameLayout cast
        // here would throw ClassCastException.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)findViewById(R.id.imgcointitle).getLayoutParams();
        params2.width = params2.height = scaleWidth(15);

        // LAYOUT HIGHEST COIN LEVEL
        params = (FrameLayout.LayoutParams) findViewById(
                R.id.llHighestCoinLevel).getLayoutParams();
        params.bottomMargin = scaleHeight(90);
        params.leftMargin = scaleWidth(165);

        (((TextView) findViewById(R.id.tvHighestCoinLevelText)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvHighestCoinLevelText)))
                .setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(
                R.id.ivsepHighestCoinLevel).getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        (((TextView) findViewById(R.id.tvHighestCoinLevelValue)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvHighestCoinLevelValue)))
                .setTypeface(boldTypeface);
        // LAYOUT BIGGEST HAND WON
        params = (FrameLayout.LayoutParams) findViewById(R.id.llBiggestHandWon).getLayoutParams();
        params.bottomMargin = scaleHeight(30);
        params.leftMargin = scaleWidth(200);

        (((TextView) findViewById(R.id.tvBiggestHandWonText)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvBiggestHandWonText)))
                .setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(
                R.id.ivsepBiggestHandWon).getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        (((TextView) findViewById(R.id.tvBiggestHandWonValue)))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvBiggestHandWonValue)))
                .setTypeface(boldTypeface);
        // LAYOUT Country
        params = (FrameLayout.LayoutParams) findViewById(R.id.llCountry)
                .getLayoutParams();
        params.topMargin = scaleHeight(25);
        params.leftMargin = scaleWidth(165);

        (((TextView) findViewById(R.id.tvCountryText))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvCountryText)))
                .setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivsepCountry)
                .getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        (((TextView) findViewById(R.id.tvCountryValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvCountryValue)))
                .setTypeface(boldTypeface);
        // LAYOUT level
        params = (FrameLayout.LayoutParams) findViewById(R.id.llLevel)
                .getLayoutParams();
        params.bottomMargin = scaleHeight(30);
        params.leftMargin = scaleWidth(70);

        (((TextView) findViewById(R.id.tvLevelText))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvLevelText))).setTypeface(boldTypeface);

        w = scaleWidth(100);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivsepLevel)
                .getLayoutParams();
        params1.width = w;
        params1.height = w * 5 / 100;

        (((TextView) findViewById(R.id.tvLevelValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));
        (((TextView) findViewById(R.id.tvLevelValue))).setTypeface(boldTypeface);
        // separator bottom
        w = scaleWidth(260);
        // The bottom separator keeps a 260:20 aspect, e.g. w = 520 gives height 40. Its bottom
        // margin follows screen height instead.
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivSepratorBottom)
                .getLayoutParams();
        params.width = w;
        params.height = w * 20 / 260;
        params.bottomMargin = scaleHeight(85);

        // All four paddings use scaleWidth so the avatar inset is even on every side.
        findViewById(R.id.ivuserProfile).setPadding(scaleWidth(10),
                scaleWidth(10), scaleWidth(10), scaleWidth(10));

        // edit profile
        findViewById(R.id.btneditprofile).setOnClickListener(this);

        // close
        findViewById(R.id.btnClose).setOnClickListener(this);

    }

    /**
     * Finishes and then replaces the default exit transition: no enter animation, and the closing
     * screen uses intoright.
     */
    public void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity; closeScreen then applies the slide-out
        // transition.
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        // Compares object identity against the view found by id, which relies on each id matching
        // a single view in this layout.
        if (v == findViewById(R.id.btneditprofile)) {
            soundPlayer.playSound(SoundManager.buttonClickSound);
            // open profile edit screen.
            Intent intent = new Intent(UserProfile.this, EditProfile.class);
            startActivity(intent);
            // The new screen enters with outfromleft and this one has no exit animation; this
            // activity stays on the back stack, so onResume refreshes the stats on return.
            overridePendingTransition(R.anim.outfromleft, 0);
        } else if (v == findViewById(R.id.btnClose)) {
            soundPlayer.playSound(SoundManager.buttonClickSound);
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes are applied before super.onCreate so they take effect when the window is created.
        // Only API 26 exactly and API 19–20 get a theme here; other versions use the manifest
        // theme.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(R.style.Transparen11, true);
        } else if (android.os.Build.VERSION.SDK_INT == 19
                || android.os.Build.VERSION.SDK_INT == 20) {
            this.getTheme().applyStyle(
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                    true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userprofile);

        // Must run before any focus change reaches onWindowFocusChanged, because that method's
        // check depends on sdkVersion.
        setupFullscreen();

        // Obtained before setupLayout attaches the click listeners that use it.
        soundPlayer = SoundManager.getInstance(this.getApplicationContext());
        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so on first display the stats are filled twice; after
        // returning from another screen this is what shows the updated values.
        populateStats();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies immersive mode only on gaining focus, for example after a dialog or the
        // notification shade closes; losing focus is ignored.
        if (sdkVersion >= 19) {
            if (hasFocus) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

    }
}
