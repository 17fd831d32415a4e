/*
 * Runs the home screen of a card game. It sizes every control from the screen size, wires the
 * buttons, and hosts two slide-in panels where the player picks a stake before a game starts. Both
 * panels write the chosen stake into GameUtils.bootAmount, check it against the chip balance in
 * GamePreferences, and launch Playing after a 150 ms delay. The public static flags and uiHandler
 * accept work from outside the activity: onResume drains the flags, and the handler maps message
 * codes to actions. Coin rewards are credited only when their floating "+amount" image finishes
 * animating, and onCreate also schedules three daily reminder alarms and checks the daily bonus.
 */
package com.dorlario.euchre;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.ads.AdManager;
import app.ads.GoogleLeaderboard;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.makeramen.roundedimageview.RoundedImageView;

import dialogs2.AlertPopup;
import dialogs2.DailyBonusDialog;
import dialogs2.LevelUpDialog;
import dialogs2.SpecialOfferPopup;
import dialogs2.WhatsAppShareDialog;
import dialogs2.WinResultDialog;

import app.promo.MoreGamesDialog;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

import utility.DialogTitle;
import utility.GameNotification;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Implements View.OnClickListener so that one onClick method serves the top-bar and menu buttons
 * registered in setClickListeners and layoutTopBar. Buttons inside the stake panels get their own
 * anonymous listeners instead.
 */
public class HomeScreen extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no home
     * screen is alive.
     */
    static HomeScreen instance;
    /**
     * Request code for the share flow. onActivityResult grants the share reward only for this code
     * combined with RESULT_OK.
     */
    public static int shareRequestCode = 2222;
    /**
     * Progress targets read by updateBadges. Most achievements count as ready at 1, three of them
     * need 100, and each daily quest needs 5.
     */
    public static int defaultTarget = 1;
    public static int targetCountLarge = 100;
    public static int targetCountSmall = 5;
    /**
     * Created in createHandler during onCreate, so it is null until the first home screen has been
     * built. The stake panels also post their delayed game launch to it.
     */
    public static Handler uiHandler;
    /**
     * Read and cleared in onResume, where it reloads preferences and shows one interstitial ad.
     */
    public static boolean reloadPending;
    /**
     * When set, the next onResume shows a win or loss result computed against coinsBeforeReward
     * and then clears the flag.
     */
    public static boolean showCongrats;
    /**
     * Chip balance snapshot. onResume subtracts it from the current chips to get the amount shown
     * in the result dialog.
     */
    public static long coinsBeforeReward;
    /**
     * Consumed in onResume, which shows a level reward dialog worth the level times 100, rounded.
     */
    public static boolean pendingRewardClaim = false;
    /**
     * Ascending stakes indexed by the Play panel's seek bar, whose max is set to the array length
     * minus 1 (34 here). Progress 0 picks 100 and progress 34 picks 500000.
     */
    public static long[] bootAmounts = new long[]{
            100, 200, 300, 500, 600, 800, 1000,
            1500, 1600, 1800, 2000, 2500, 3000,
            4000, 4500, 5000, 7000, 8000, 9000,
            10000, 15000, 20000, 22000, 25000,
            30000, 40000, 45000, 50000, 70000,
            80000, 90000, 100000, 200000, 400000, 500000};
    /**
     * onRequestPermissionsResult checks only the results that carry this code.
     */
    public int loginPermissionRequestCode = 9876;
    /**
     * Characters a drawn amount may contain. A character's index here is also the index of its
     * image in greenDigitImages and redDigitImages, so all three arrays must keep the same order.
     */
    public char[] amountSymbols = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'K', 'M', 'B', 'T', '.', '-', '+', ':'};
    /**
     * Green glyphs for every amountSymbols entry except the final colon, 17 in all.
     * buildAmountBitmap switches to the red set whenever the text contains a colon, so index 17 is
     * never looked up here.
     */
    public int[] greenDigitImages = new int[]{
            R.drawable.tx_0_g, R.drawable.tx_1_g, R.drawable.tx_2_g,
            R.drawable.tx_3_g, R.drawable.tx_4_g, R.drawable.tx_5_g,
            R.drawable.tx_6_g, R.drawable.tx_7_g, R.drawable.tx_8_g,
            R.drawable.tx_9_g, R.drawable.tx_k_g, R.drawable.tx_m_g,
            R.drawable.tx_b_g, R.drawable.tx_t_g, R.drawable.tx_dot_g,
            R.drawable.tx_mns_g, R.drawable.tx_pls_g};

    /**
     * Red glyphs for all 18 symbols. Used for text starting with '-' and for any text containing a
     * colon.
     */
    public int[] redDigitImages = new int[]{
            R.drawable.tx_0_r, R.drawable.tx_1_r, R.drawable.tx_2_r,
            R.drawable.tx_3_r, R.drawable.tx_4_r, R.drawable.tx_5_r,
            R.drawable.tx_6_r, R.drawable.tx_7_r, R.drawable.tx_8_r,
            R.drawable.tx_9_r, R.drawable.tx_k_r, R.drawable.tx_m_r,
            R.drawable.tx_b_r, R.drawable.tx_t_r, R.drawable.tx_dot_r,
            R.drawable.tx_mns_r, R.drawable.tx_pls_r, R.drawable.tx_colon_r};

    /**
     * Filled by initShimmers and walked in a loop by cycleShimmer. It stays empty when onCreate
     * skips initShimmers.
     */
    ArrayList<ShimmerLayout> shimmerLayouts = new ArrayList<>();
    private static Placement rewardedPlacement = null;
    private static String logTag = "GamesPro";
    /**
     * Created in onCreate. Used for score submission (handler code 7), sign-in, showing the board,
     * and activity results 1000 and 1004.
     */
    GoogleLeaderboard leaderboard;
    /**
     * Set by handler message 28 and consumed by the next onResume, which then shows the
     * out-of-coins popup.
     */
    boolean outOfCoinsPending = false;
    /**
     * Shared debounce time. onClick ignores taps within 1000 ms of it, and launching a game
     * refreshes it so taps during the screen switch are also dropped.
     */
    private long lastClickTime = 0;

    /**
     * Count badges over the menu buttons. layoutTopBar hides all six; updateBadges shows the
     * achievement, quest and free-coin ones when something can be claimed.
     */
    private TextView freeCoinsBadge;
    private TextView rateUsBadge;
    private TextView dailyQuestsBadge;
    private TextView moreGamesBadge;
    private TextView achievementsBadge;
    private TextView shareGameBadge;
    /**
     * Stake for a room game. The room Play button compares it with the chip balance and copies it
     * into GameUtils.bootAmount before launching.
     */
    long roomEntryCost;
    /**
     * Bet steps for the eight rooms, one row per roomImages entry in the same order. layoutViews
     * pairs row i with image i, so both arrays need at least eight entries.
     */
    long[][] roomBetRanges = {
            {100, 200, 300, 400, 500},
            {500, 600, 700, 800, 900, 1000},
            {1000, 2000, 3000, 4000, 5000},
            {5000, 10000, 15000, 20000, 25000},
            {25000, 50000, 75000, 100000},
            {100000, 150000, 200000, 250000},
            {250000, 300000, 350000, 400000, 450000, 500000},
            {500000, 600000, 700000, 800000, 900000, 1000000}
    };
    /**
     * Placeholders of 30 nulls. layoutViews replaces both arrays with the real seat images in
     * reveal order, and the panels index them by that order.
     */
    ImageView[] playSeatViews = new ImageView[30];
    ImageView[] roomSeatViews = new ImageView[30];

    public static HomeScreen getInstance() {
        return instance;
    }

    /**
     * Scales a size given for a 360-pixel-high design to this screen. With a 720-pixel height, 25
     * becomes 25*720/360 = 50. Multiplying before dividing keeps integer precision.
     */
    final int scaleByHeight(int value) {
        GameUtils.getInstance();
        return (GameUtils.screenHeight * value) / 360;
    }

    /**
     * Same scaling against a 640-pixel-wide design. On a 1280-pixel width, 50 becomes 100; any
     * fraction is cut off by integer division.
     */
    private int scaleByWidth(int value) {
        GameUtils.getInstance();
        return (GameUtils.screenWidth * value) / 640;
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread in onCreate. That is why every branch below can touch views directly.
        uiHandler = new Handler() {
            @SuppressLint("WrongViewCast")
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 8) {
                    openScreen(CoinMarket.class);
                } else if (msg.what == 2) {
                    // Code 2 offers the free-coin ad only when a network is up; otherwise it shows
                    // the connectivity alert.
                    if (GamePreferences.isNetworkConnected(HomeScreen.this)) {
                        showFreeCoinsAd();
                    } else {
                        new AlertPopup(HomeScreen.this, DialogTitle.ALERT, getString(R.string._TextCrosscheckConnectivity), getString(R.string._TextOK), "", 1);
                    }
                } else if (msg.what == 7) {
                    leaderboard.submitScore();
                } else if (msg.what == 12) {
                    // Level reward. A level of 3.45 gives round(345.0) = 345 coins, which are
                    // added when the floating image lands.
                    animateCoinGain(Math.round(GamePreferences.getLevel() * 100));
                } else if (msg.what == 28) {
                    // Only a flag is set here; the popup itself waits for onResume.
                    outOfCoinsPending = true;
                } else if (msg.what == 15) {
                    animateCoinGain(1000);
                } else if (msg.what == 16) {
                    // Stays 0 if msg.obj is not JSON with a "coins" number, and animateCoinGain
                    // still runs with that 0.
                    long reward = 0;
                    try {
                        reward = new JSONObject(msg.obj.toString()).getLong("coins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    animateCoinGain(reward);
                } else if (msg.what == 26) {
                    // Calls the lifecycle method directly. This repeats IronSource.onResume,
                    // refreshes the top bar, and shows and clears any dialogs flagged since the
                    // last resume.
                    onResume();
                } else if (msg.what == 39) {
                    // isPlayMode was set by whichever of the Play or room buttons was tapped
                    // before the resume prompt, so this reopens that same panel.
                    if (isPlayMode) {
                        animatePlayPanel();
                    } else {
                        animateRoomsPanel();
                    }
                }
            }
        };
    }

    /**
     * Copy of the Play button that glides into the open panel. The back animation removes it from
     * frmTempPlay as soon as the return starts.
     */
    ImageView playTransitionImage = null;
    /**
     * Frame an opened room returns to; the room back button animates to its window position.
     */
    FrameLayout roomTargetFrame = null;
    /**
     * Cleared when an opened room finishes closing.
     */
    boolean roomTransitioning = false;

    /**
     * Opens the quick-play stake panel: a copy of the Play button glides to the left middle and
     * tilts, the stake resets to the smallest step, and only the first three seat images stay in
     * view. Each call also replaces the seek-bar, back and Play listeners, so none of them pile
     * up.
     */
    private void animatePlayPanel() {
        // These are btnPlay's own params. The copy is added with the same object, so it starts at
        // the button's size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();

        findViewById(R.id.frmTempPlay).setVisibility(View.VISIBLE);
        playTransitionImage = new ImageView(this);
        params.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
        ((FrameLayout) findViewById(R.id.frmTempPlay)).addView(playTransitionImage, params);

        // Window coordinates are used as X and Y inside frmTempPlay so that the copy sits directly
        // over the real button before moving.
        int[] xy = new int[2];
        findViewById(R.id.btnPlay).getLocationInWindow(xy);
        playTransitionImage.setX(xy[0]);
        playTransitionImage.setY(xy[1]);
        playTransitionImage.setImageResource(R.drawable.btn_playnow);

        // The target is a fixed point: 50 width-scaled pixels from the left and 100 width-scaled
        // pixels above mid-height, with a 20-degree Y tilt. All three properties animate together
        // over 200 ms.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(playTransitionImage, View.X, new float[]{scaleByWidth(50)});
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(playTransitionImage, View.Y, new float[]{(GameUtils.screenHeight / 2 - scaleByWidth(100))});
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(playTransitionImage, View.ROTATION_Y, new float[]{20.0f});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator, rotateAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();

        // The real button is made invisible, not gone, so its slot keeps its place for the back
        // animation to return to.
        findViewById(R.id.btnPlay).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvbootvaluePlay)).setText(GameUtils.formatCompact(bootAmounts[0], true));
        ((SeekBar) findViewById(R.id.bootseekPlay)).setMax(bootAmounts.length - 1);
        ((SeekBar) findViewById(R.id.bootseekPlay)).setProgress(0);

        // Indices 0 to 2 drop into view at translation 0. The others are lifted 400 height-scaled
        // pixels up, out of view.
        int i = 0;
        while (i < playSeatViews.length) {
            ObjectAnimator objectAnimator = i <= 2 ? ObjectAnimator.ofFloat(playSeatViews[i], View.TRANSLATION_Y, new float[]{0.0f}) : ObjectAnimator.ofFloat(playSeatViews[i], View.TRANSLATION_Y, new float[]{scaleByHeight(-400)});
            objectAnimator.setStartDelay(0);
            objectAnimator.start();
            i++;
        }

        // bootAmount holds the chosen stake, and Play checks it against the player's chips.
        GameUtils.bootAmount = bootAmounts[0];
        // 34 with the current 35 stakes. It is captured once, so the listener keeps this value.
        final int maxIndex = bootAmounts.length - 1;

        ((SeekBar) findViewById(R.id.bootseekPlay)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The number of visible seats grows with the stake. maxIndex/30 is 1 in integer
                // math, so progress 5 gives visibleSeats 7 and, compared with <=, shows seats 0 to
                // 7. From progress 28 on, all 30 show; the top step sets the count to the array
                // length directly.
                int visibleSeats = progress == maxIndex ? playSeatViews.length : (maxIndex / playSeatViews.length) * progress + 2;
                for (int i = 0; i < playSeatViews.length; i++) {
                    ObjectAnimator a = (i <= visibleSeats) ? ObjectAnimator.ofFloat(playSeatViews[i], View.TRANSLATION_Y, new float[]{0.0f}) : ObjectAnimator.ofFloat(playSeatViews[i], View.TRANSLATION_Y, new float[]{scaleByHeight(-400)});
                    // A 5 ms delay per seat index makes the seats move in sequence rather than all
                    // at once.
                    a.setStartDelay(i * 5);
                    a.start();
                }
                // The stake follows every slider change, so the value on screen when Play is
                // tapped is the one that gets checked.
                GameUtils.bootAmount = bootAmounts[progress];
                ((TextView) findViewById(R.id.tvbootvaluePlay)).setText(GameUtils.formatCompact(bootAmounts[progress], true));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Closes the panel by animating a fresh copy from the tilted spot back to the Play
        // button's window position over 200 ms.
        findViewById(R.id.backPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ImageView fakeImage = new ImageView(HomeScreen.this);
                params.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
                ((FrameLayout) findViewById(R.id.frmfirst)).addView(fakeImage, params);

                int[] coords = new int[2];
                findViewById(R.id.btnPlay).getLocationInWindow(coords);
                fakeImage.setX((float) scaleByWidth(50));
                fakeImage.setY((float) ((GameUtils.screenHeight / 2) - scaleByWidth(100)));
                fakeImage.setRotationY(20.0f);
                fakeImage.setImageResource(R.drawable.btn_playnow);

                findViewById(R.id.btnPlay).getLocationInWindow(coords);

                ObjectAnimator xAnim = ObjectAnimator.ofFloat(fakeImage, View.X, new float[]{coords[0]});
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(fakeImage, View.Y, new float[]{coords[1]});
                ObjectAnimator rotAnim = ObjectAnimator.ofFloat(fakeImage, View.ROTATION_Y, new float[]{0.0f});

                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[]{xAnim, yAnim, rotAnim});
                set.setDuration(200);

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
                        fakeImage.setVisibility(View.GONE);
                        ((FrameLayout) findViewById(R.id.frmfirst)).removeView(fakeImage);
                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        // The panel and the opening copy go away as soon as the return starts,
                        // leaving the moving copy as the only image of the button.
                        findViewById(R.id.frmTempPlay).setVisibility(View.GONE);
                        if (HomeScreen.this.playTransitionImage != null) {
                            HomeScreen.this.playTransitionImage.setVisibility(View.GONE);
                            ((FrameLayout) HomeScreen.this.findViewById(R.id.frmTempPlay)).removeView(HomeScreen.this.playTransitionImage);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                set.start();
            }
        });

        findViewById(R.id.Playgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stake is checked before anything changes. If chips are short, the panel
                // stays open and the buy-coins popup (code 10) opens.
                if (GamePreferences.getChips() < GameUtils.bootAmount) {
                    new AlertPopup(HomeScreen.this, DialogTitle.OUT_OF_COINS, "You don't have enough coins,Let's purchase and continue", "Cancel ", "Buy coins", 10);
                    return;
                }
                // Starting a new game drops any saved unfinished one.
                GamePreferences.setGSaved(false);
                // Reuses the back button's animation to close the panel.
                findViewById(R.id.backPlay).performClick();
                // The 150 ms wait lets the closing animation begin before Playing opens. The click
                // time is refreshed so that taps during the switch are ignored for a second.
                HomeScreen.uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        HomeScreen.this.startActivity(new Intent(HomeScreen.this, Playing.class));
                        HomeScreen.this.overridePendingTransition(R.anim.outfromleft, 0);
                        HomeScreen.this.lastClickTime = SystemClock.elapsedRealtime();
                    }
                }, 150);
            }
        });
    }

    /**
     * Image of an opened room. The room back button animates it back to roomTargetFrame and
     * removes it from frmTemprooms when that animation ends.
     */
    ImageView roomTransitionImage = null;
    /**
     * Copy of the room-select button shown while the room list is open. It is removed when the
     * list closes and shown again when an opened room closes.
     */
    ImageView roomSelectImage = null;
    /**
     * Remembers which panel was asked for, so handler code 39 can reopen that panel after the
     * resume prompt.
     */
    boolean isPlayMode = false;

    /**
     * Opens the room list the same way the Play panel opens: a copy of the room button glides left
     * and tilts, the real button hides, and the grid scrolls back to the first room. The home
     * button's listener, replaced on each call, runs the reverse.
     */
    private void animateRoomsPanel() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        findViewById(R.id.frmRoomsMain).setVisibility(View.VISIBLE);
        roomSelectImage = new ImageView(this);
        params.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
        ((FrameLayout) findViewById(R.id.frmRoomsMain)).addView(roomSelectImage, params);

        int[] coords = new int[2];
        findViewById(R.id.btnroomselectoin).getLocationInWindow(coords);

        roomSelectImage.setX((float) coords[0]);
        roomSelectImage.setY((float) coords[1]);
        roomSelectImage.setImageResource(R.drawable.btn_selectroom);

        // Ends 20 width-scaled pixels from the left, nearer the edge than the Play copy's 50, at
        // the same height and tilt.
        ObjectAnimator xAnimation = ObjectAnimator.ofFloat(roomSelectImage, View.X, new float[]{scaleByWidth(20)});
        GameUtils.getInstance();
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(roomSelectImage, View.Y, new float[]{GameUtils.screenHeight / 2 -scaleByWidth(100)});
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(roomSelectImage, View.ROTATION_Y, new float[]{20.0f});

        AnimatorSet propertySet = new AnimatorSet();
        propertySet.playTogether(new Animator[]{xAnimation, yAnimation, rotationAnimation});
        propertySet.setDuration(200);
        propertySet.start();

        findViewById(R.id.btnroomselectoin).setVisibility(View.INVISIBLE);
        ((GridView) findViewById(R.id.gridview_rooms)).setSelection(0);

        // Reverse animation: a new copy starts at the tilted spot and returns to the room-select
        // button's window position over 200 ms.
        findViewById(R.id.homemain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final ImageView fakeImage = new ImageView(HomeScreen.this);
                params.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
                ((FrameLayout) findViewById(R.id.frmfirst)).addView(fakeImage, params);

                int[] xy = new int[2];
                findViewById(R.id.btnselectroom).getLocationInWindow(xy);

                fakeImage.setX((float) scaleByWidth(20));
                GameUtils.getInstance();
                fakeImage.setY((float)( (GameUtils.screenHeight / 2) - scaleByWidth(100)));
                fakeImage.setRotationY(20.0f);
                fakeImage.setImageResource(R.drawable.btn_selectroom);

                findViewById(R.id.btnroomselectoin).getLocationInWindow(xy);

                ObjectAnimator xAnim = ObjectAnimator.ofFloat(fakeImage, View.X, new float[]{xy[0]});
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(fakeImage, View.Y, new float[]{xy[1]});
                ObjectAnimator rotAnim = ObjectAnimator.ofFloat(fakeImage, View.ROTATION_Y, new float[]{0.0f});

                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[]{xAnim, yAnim, rotAnim});
                set.setDuration(200);

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The real room button comes back only after the copy has arrived, and the
                        // copy is then dropped from frmfirst.
                        findViewById(R.id.btnroomselectoin).setVisibility(View.VISIBLE);
                        fakeImage.setVisibility(View.GONE);
                        ((FrameLayout) findViewById(R.id.frmfirst)).removeView(fakeImage);
                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        // frmRoomsMain and the opening copy disappear as soon as the return
                        // starts.
                        findViewById(R.id.frmRoomsMain).setVisibility(View.GONE);
                        if (HomeScreen.this.roomSelectImage != null) {
                            HomeScreen.this.roomSelectImage.setVisibility(View.GONE);
                            ((FrameLayout) HomeScreen.this.findViewById(R.id.frmRoomsMain)).removeView(HomeScreen.this.roomSelectImage);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                set.start();
            }
        });
    }

    /**
     * Keeps the window full screen. It applies the flags now and reapplies them whenever the
     * system reports the fullscreen bit cleared, such as after the user swipes the bars in. Does
     * nothing below API 19.
     */
    private void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            // immersive sticky fullscreen, hiding navigation and status bars
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();


            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override

                public void onSystemUiVisibilityChange(int visibility) {

                    // Only a change that drops the fullscreen flag triggers a reapply, so the
                    // listener does not react to its own update.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(5894);

                    }

                }

            });
        }
    }

    /**
     * Sets three daily repeating alarms that broadcast to GameNotification at 21:00, 13:00 and
     * 12:00 local time. Each uses its own request code (0, 1, 2) so the PendingIntents stay
     * distinct. Setting an alarm again with an equal PendingIntent replaces the earlier one rather
     * than adding another.
     */
    private void scheduleNotifications() {
        Calendar onePmNow;
        Calendar ninePmNow;

        Intent ninePmIntent = new Intent(this, GameNotification.class);
        // From API 31 a mutability flag is required, so FLAG_IMMUTABLE plus FLAG_UPDATE_CURRENT is
        // passed; older versions pass no flags.
        PendingIntent ninePmPending = PendingIntent.getBroadcast(this, 0, ninePmIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager ninePmAlarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar ninePm;
        ninePm = Calendar.getInstance();
        ninePmNow = Calendar.getInstance();
        // HOUR is the 12-hour field, so HOUR 9 with AM_PM set to PM gives 21:00 today.
        ninePm.set(Calendar.HOUR, 9);
        ninePm.set(Calendar.MINUTE, 0);
        ninePm.set(Calendar.SECOND, 0);
        ninePm.set(Calendar.AM_PM, Calendar.PM);

        long ninePmTime = ninePm.getTimeInMillis();
        // If 21:00 has already passed, the first trigger moves to tomorrow. At 22:30 the alarm
        // starts at 21:00 the next day and then repeats every 86,400,000 ms.
        if (ninePmTime >= ninePmNow.getTimeInMillis()) {
            if (ninePmAlarms != null) {
                ninePmAlarms.setRepeating(AlarmManager.RTC, ninePmTime, 1000 * 60 * 60 * 24, ninePmPending);
            }
        } else {
            ninePm.add(Calendar.DATE, 1);
            ninePmTime = ninePm.getTimeInMillis();
            if (ninePmAlarms != null) {
                ninePmAlarms.setRepeating(AlarmManager.RTC, ninePmTime, 1000 * 60 * 60 * 24, ninePmPending);
            }
        }

        Intent onePmIntent = new Intent(this, GameNotification.class);
        PendingIntent onePmPending = PendingIntent.getBroadcast(this, 1, onePmIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager onePmAlarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar onePm;
        onePm = Calendar.getInstance();
        onePmNow = Calendar.getInstance();
        // HOUR 1 with PM gives 13:00; the same today-or-tomorrow rule follows.
        onePm.set(Calendar.HOUR, 1);
        onePm.set(Calendar.MINUTE, 0);
        onePm.set(Calendar.SECOND, 0);
        onePm.set(Calendar.AM_PM, Calendar.PM);

        long onePmTime = onePm.getTimeInMillis();
        if (onePmTime >= onePmNow.getTimeInMillis()) {
            if (onePmAlarms != null) {
                onePmAlarms.setRepeating(AlarmManager.RTC, onePmTime, 1000 * 60 * 60 * 24, onePmPending);
            }
        } else {
            onePm.add(Calendar.DATE, 1);
            onePmTime = onePm.getTimeInMillis();
            if (onePmAlarms != null) {
                onePmAlarms.setRepeating(AlarmManager.RTC, onePmTime, 1000 * 60 * 60 * 24, onePmPending);
            }
        }
        Intent noonIntent = new Intent(this, GameNotification.class);
        // Only this third alarm carries the extra rc = 2.
        noonIntent.putExtra("rc", 2);
        PendingIntent noonPending = PendingIntent.getBroadcast(this, 2, noonIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager noonAlarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar noon = Calendar.getInstance();
        Calendar noonNow = Calendar.getInstance();
        // In the 12-hour fields, HOUR 0 with PM is 12:00 noon.
        noon.set(Calendar.HOUR, 0);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.AM_PM, Calendar.PM);

        long noonTime = noon.getTimeInMillis();
        if (noonTime >= noonNow.getTimeInMillis()) {
            if (noonAlarms != null) {
                noonAlarms.setRepeating(AlarmManager.RTC, noonTime, 1000 * 60 * 60 * 24, noonPending);
            }
        } else {
            noon.add(Calendar.DATE, 1);
            noonTime = noon.getTimeInMillis();
            if (noonAlarms != null) {
                noonAlarms.setRepeating(AlarmManager.RTC, noonTime, 1000 * 60 * 60 * 24, noonPending);
            }
        }
    }

    /**
     * Sizes and tilts both stake panels, collects their 30 seat images in reveal order, hides the
     * Play panel's seats, and gives the room grid its adapter. It runs once from setClickListeners
     * during onCreate, before any panel can open.
     */
    private void layoutViews() {
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) findViewById(R.id.gridview_rooms).getLayoutParams();
        gridParams.topMargin = scaleByHeight(25);
        gridParams.rightMargin = scaleByWidth(20);
        gridParams.bottomMargin = scaleByHeight(25);
        findViewById(R.id.gridview_rooms).setRotationY(-10.0f);
        // Eight rooms, pairing roomImages[i] with roomBetRanges[i]. Both arrays must keep at least
        // eight entries in matching order.
        ArrayList<RoomItem> roomItems = new ArrayList<>();
        for (int i = 0; i < 8; i++) {

            roomItems.add(new RoomItem(roomImages[i], roomBetRanges[i]));
        }
        SeekBar bootSeek = findViewById(R.id.bootseek);

        bootSeek.setProgress(0);
        bootSeek.clearAnimation();
        // Opposite Y tilts on the bottom bar, seek bar, value text and button row give the room
        // panel its angled look.
        findViewById(R.id.llbottomroom).setRotationY(-20.0f);
        findViewById(R.id.bootseek).setRotationY(-20.0f);
        findViewById(R.id.tvbootvalue).setRotationY(-20.0f);
        findViewById(R.id.llbtn).setRotationY(20.0f);
        FrameLayout.LayoutParams roomButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.btnRoom).getLayoutParams();
        roomButtonParams.width = scaleByWidth(254);
        // Height and top margin follow the 254 by 261 artwork. A width of 508 gives height 522 and
        // a margin of 30.
        roomButtonParams.height = (roomButtonParams.width * 261) / 254;
        roomButtonParams.topMargin = (roomButtonParams.width * 15) / 254;
        FrameLayout.LayoutParams paramsHome = (FrameLayout.LayoutParams) findViewById(R.id.homemain)
                .getLayoutParams();
        paramsHome.height = scaleByWidth(50);
        paramsHome.width = paramsHome.height;
        paramsHome.leftMargin = (paramsHome.height * 5) / 50;
        paramsHome.topMargin = (paramsHome.height * 5) / 50;

        FrameLayout.LayoutParams selectRoomParams = (FrameLayout.LayoutParams) findViewById(R.id.btnselectroom)
                .getLayoutParams();
        selectRoomParams.height = scaleByWidth(200);
        selectRoomParams.width = selectRoomParams.height;
        selectRoomParams.leftMargin = (selectRoomParams.height * 20) / 200;

        FrameLayout.LayoutParams bootSeekParams = (FrameLayout.LayoutParams) findViewById(R.id.bootseek)
                .getLayoutParams();
        bootSeekParams.width = scaleByWidth(200);
        bootSeekParams.height = (bootSeekParams.width * 30) / 200;
        bootSeekParams.bottomMargin = (bootSeekParams.width * 110) / 200;

        FrameLayout.LayoutParams bootSeekPlayParams = (FrameLayout.LayoutParams) findViewById(R.id.bootseekPlay)
                .getLayoutParams();
        bootSeekPlayParams.width = scaleByWidth(200);
        bootSeekPlayParams.height = (bootSeekPlayParams.width * 30) / 200;
        bootSeekPlayParams.bottomMargin = (bootSeekPlayParams.width * 110) / 200;
        findViewById(R.id.bootseekPlay).setRotationY(-20.0f);

        // Every seat is 37 by 43 at design size. With a scaled width of 74, the height is 74*43/37
        // = 86.
        int iSize = scaleByWidth(37);
        int iHeight = (scaleByWidth(37) * 43) / 37;

        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams();
        param1.width = iSize;
        param1.height = iHeight;
        // Margins are given in 37ths of the seat width, so the layout keeps its shape at any size.
        // Seats in one column step upward in tens (-20, -30, -40, -50, -60).
        param1.rightMargin = (iSize * 60) / 37;
        param1.topMargin = (iSize * -20 / 37);

        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams();
        param2.width = iSize;
        param2.height = iHeight;
        param2.rightMargin = (iSize * 60) / 37;
        param2.topMargin = (iSize * -30 / 37);

        FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams();
        param3.width = iSize;
        param3.height = iHeight;
        param3.rightMargin = param1.rightMargin;
        param3.topMargin = (iSize * -40 / 37);

        FrameLayout.LayoutParams param4 = (FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams();
        param4.width = iSize;
        param4.height = iHeight;
        param4.rightMargin = param1.rightMargin;
        param4.topMargin = (iSize * -50 / 37);


        FrameLayout.LayoutParams param5 = (FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams();
        param5.width = iSize;
        param5.height = iHeight;
        param5.rightMargin = param1.rightMargin;
        param5.topMargin = (iSize * -60 / 37);

        FrameLayout.LayoutParams param6 = (FrameLayout.LayoutParams) findViewById(R.id.iv6).getLayoutParams();
        param6.width = iSize;
        param6.height = iHeight;
        param6.rightMargin = (iSize * 30) / 37;
        param6.topMargin = (iSize * -20 / 37);

        FrameLayout.LayoutParams param7 = (FrameLayout.LayoutParams) findViewById(R.id.iv7).getLayoutParams();
        param7.width = iSize;
        param7.height = iHeight;
        param7.rightMargin = param6.rightMargin;
        param7.topMargin = (iSize * -30 / 37);

        FrameLayout.LayoutParams param8 = (FrameLayout.LayoutParams) findViewById(R.id.iv8).getLayoutParams();
        param8.width = iSize;
        param8.height = iHeight;
        param8.rightMargin = param6.rightMargin;
        param8.topMargin = (iSize * -40 / 37);

        FrameLayout.LayoutParams param9 = (FrameLayout.LayoutParams) findViewById(R.id.iv9).getLayoutParams();
        param9.width = iSize;
        param9.height = iHeight;
        param9.rightMargin = param6.rightMargin;
        param9.topMargin = (iSize * -50 / 37);

        FrameLayout.LayoutParams param10 = (FrameLayout.LayoutParams) findViewById(R.id.iv10).getLayoutParams();
        param10.width = iSize;
        param10.height = iHeight;

        FrameLayout.LayoutParams param11 = (FrameLayout.LayoutParams) findViewById(R.id.iv11).getLayoutParams();
        param11.width = iSize;
        param11.height = iHeight;
        param11.topMargin = (iSize * -10 / 37);

        FrameLayout.LayoutParams param12 = (FrameLayout.LayoutParams) findViewById(R.id.iv12).getLayoutParams();
        param12.width = iSize;
        param12.height = iHeight;
        param12.topMargin = (iSize * -20 / 37);

        FrameLayout.LayoutParams param13 = (FrameLayout.LayoutParams) findViewById(R.id.iv13).getLayoutParams();
        param13.width = iSize;
        param13.height = iHeight;
        param13.topMargin = (iSize * -30 / 37);

        FrameLayout.LayoutParams param14 = (FrameLayout.LayoutParams) findViewById(R.id.iv14).getLayoutParams();
        param14.width = iSize;
        param14.height = iHeight;
        param14.topMargin = (iSize * -40 / 37);

        FrameLayout.LayoutParams param15 = (FrameLayout.LayoutParams) findViewById(R.id.iv15).getLayoutParams();
        param15.width = iSize;
        param15.height = iHeight;
        param15.rightMargin = (iSize * 80) / 37;

        FrameLayout.LayoutParams param16 = (FrameLayout.LayoutParams) findViewById(R.id.iv16).getLayoutParams();
        param16.width = iSize;
        param16.height = iHeight;
        param16.rightMargin = param15.rightMargin;
        param16.topMargin = (iSize * -10) / 37;

        FrameLayout.LayoutParams param17 = (FrameLayout.LayoutParams) findViewById(R.id.iv17).getLayoutParams();
        param17.width = iSize;
        param17.height = iHeight;
        param17.rightMargin = param15.rightMargin;
        param17.topMargin = (iSize * -20 / 37);

        FrameLayout.LayoutParams param18 = (FrameLayout.LayoutParams) findViewById(R.id.iv18).getLayoutParams();
        param18.width = iSize;
        param18.height = iHeight;
        param18.rightMargin = param15.rightMargin;
        param18.topMargin = (iSize * -30 / 37);

        FrameLayout.LayoutParams param19 = (FrameLayout.LayoutParams) findViewById(R.id.iv19).getLayoutParams();
        param19.width = iSize;
        param19.height = iHeight;
        param19.rightMargin = param15.rightMargin;
        param19.topMargin = (iSize * -40 / 37);

        FrameLayout.LayoutParams param20 = (FrameLayout.LayoutParams) findViewById(R.id.iv20).getLayoutParams();
        param20.width = iSize;
        param20.height = iHeight;
        param20.rightMargin = (iSize * 50) / 37;
        param20.topMargin = (iSize * 10) / 37;

        FrameLayout.LayoutParams param21 = (FrameLayout.LayoutParams) findViewById(R.id.iv21).getLayoutParams();
        param21.width = iSize;
        param21.height = iHeight;
        param21.rightMargin = param20.rightMargin;

        FrameLayout.LayoutParams param22 = (FrameLayout.LayoutParams) findViewById(R.id.iv22).getLayoutParams();
        param22.width = iSize;
        param22.height = iHeight;
        param22.rightMargin = param20.rightMargin;
        param22.topMargin = (iSize * -10) / 37;

        FrameLayout.LayoutParams param23 = (FrameLayout.LayoutParams) findViewById(R.id.iv23).getLayoutParams();
        param23.width = iSize;
        param23.height = iHeight;
        param23.rightMargin = param20.rightMargin;
        param23.topMargin = (iSize * -20) / 37;

        FrameLayout.LayoutParams param24 = (FrameLayout.LayoutParams) findViewById(R.id.iv24).getLayoutParams();
        param24.width = iSize;
        param24.height = iHeight;
        param24.rightMargin = param20.rightMargin;
        param24.topMargin = (iSize * -30) / 37;

        FrameLayout.LayoutParams param25 = (FrameLayout.LayoutParams) findViewById(R.id.iv25).getLayoutParams();
        param25.width = iSize;
        param25.height = iHeight;
        param25.rightMargin = (iSize * 90) / 37;
        param25.topMargin = (iSize * 20) / 37;

        FrameLayout.LayoutParams param26 = (FrameLayout.LayoutParams) findViewById(R.id.iv26).getLayoutParams();
        param26.width = iSize;
        param26.height = iHeight;
        param26.rightMargin = param25.rightMargin;
        param26.topMargin = (iSize * 10) / 37;

        FrameLayout.LayoutParams param27 = (FrameLayout.LayoutParams) findViewById(R.id.iv27).getLayoutParams();
        param27.width = iSize;
        param27.height = iHeight;
        param27.rightMargin = param25.rightMargin;

        FrameLayout.LayoutParams param28 = (FrameLayout.LayoutParams) findViewById(R.id.iv28).getLayoutParams();
        param28.width = iSize;
        param28.height = iHeight;
        param28.rightMargin = param25.rightMargin;
        param28.topMargin = (iSize * -10) / 37;

        FrameLayout.LayoutParams param29 = (FrameLayout.LayoutParams) findViewById(R.id.iv29).getLayoutParams();
        param29.width = iSize;
        param29.height = iHeight;
        param29.rightMargin = param25.rightMargin;
        param29.topMargin = (iSize * -20) / 37;

        FrameLayout.LayoutParams param30 = (FrameLayout.LayoutParams) findViewById(R.id.iv30).getLayoutParams();
        param30.width = iSize;
        param30.height = iHeight;
        param30.rightMargin = param25.rightMargin;
        param30.topMargin = (iSize * -30) / 37;

        findViewById(R.id.frmTemprooms).setClickable(true);
        findViewById(R.id.frmTemprooms).setVisibility(View.GONE);

        // The order here is the order seats appear as the stake rises. Indices 0 to 2 (iv1, iv10,
        // iv15) are the three shown at the lowest stake.
        roomSeatViews = new ImageView[]{(ImageView) findViewById(R.id.iv1), (ImageView) findViewById(R.id.iv10),
                (ImageView) findViewById(R.id.iv15), (ImageView) findViewById(R.id.iv2), (ImageView) findViewById(R.id.iv6), (ImageView) findViewById(R.id.iv16),
                (ImageView) findViewById(R.id.iv3), (ImageView) findViewById(R.id.iv7), (ImageView) findViewById(R.id.iv17), (ImageView) findViewById(R.id.iv20),
                (ImageView) findViewById(R.id.iv25), (ImageView) findViewById(R.id.iv21), (ImageView) findViewById(R.id.iv4), (ImageView) findViewById(R.id.iv8),
                (ImageView) findViewById(R.id.iv18), (ImageView) findViewById(R.id.iv26), (ImageView) findViewById(R.id.iv22), (ImageView) findViewById(R.id.iv23),
                (ImageView) findViewById(R.id.iv19), (ImageView) findViewById(R.id.iv5), (ImageView) findViewById(R.id.iv9), (ImageView) findViewById(R.id.iv11),
                (ImageView) findViewById(R.id.iv24), (ImageView) findViewById(R.id.iv27), (ImageView) findViewById(R.id.iv28), (ImageView) findViewById(R.id.iv29),
                (ImageView) findViewById(R.id.iv30), (ImageView) findViewById(R.id.iv12), (ImageView) findViewById(R.id.iv13), (ImageView) findViewById(R.id.iv14)};

        // Play-panel seats in the same order, each PlayivN matching ivN.
        playSeatViews = new ImageView[]{(ImageView) findViewById(R.id.Playiv1), (ImageView) findViewById(R.id.Playiv10),
                (ImageView) findViewById(R.id.Playiv15), (ImageView) findViewById(R.id.Playiv2), (ImageView) findViewById(R.id.Playiv6), (ImageView) findViewById(R.id.Playiv16),
                (ImageView) findViewById(R.id.Playiv3), (ImageView) findViewById(R.id.Playiv7), (ImageView) findViewById(R.id.Playiv17), (ImageView) findViewById(R.id.Playiv20),
                (ImageView) findViewById(R.id.Playiv25), (ImageView) findViewById(R.id.Playiv21), (ImageView) findViewById(R.id.Playiv4), (ImageView) findViewById(R.id.Playiv8),
                (ImageView) findViewById(R.id.Playiv18), (ImageView) findViewById(R.id.Playiv26), (ImageView) findViewById(R.id.Playiv22), (ImageView) findViewById(R.id.Playiv23),
                (ImageView) findViewById(R.id.Playiv19), (ImageView) findViewById(R.id.Playiv5), (ImageView) findViewById(R.id.Playiv9), (ImageView) findViewById(R.id.Playiv11),
                (ImageView) findViewById(R.id.Playiv24), (ImageView) findViewById(R.id.Playiv27), (ImageView) findViewById(R.id.Playiv28), (ImageView) findViewById(R.id.Playiv29),
                (ImageView) findViewById(R.id.Playiv30), (ImageView) findViewById(R.id.Playiv12), (ImageView) findViewById(R.id.Playiv13), (ImageView) findViewById(R.id.Playiv14)};

        ((FrameLayout.LayoutParams) findViewById(R.id.llbottomroom).getLayoutParams()).bottomMargin = scaleByHeight(20);
        ((FrameLayout.LayoutParams) findViewById(R.id.llbottomPlay).getLayoutParams()).bottomMargin = scaleByHeight(20);


        LinearLayout.LayoutParams paramBack = (LinearLayout.LayoutParams) findViewById(R.id.backroom).getLayoutParams();
        paramBack.width = scaleByWidth(50);
        paramBack.height = paramBack.width;
        paramBack.rightMargin = scaleByWidth(10);

        LinearLayout.LayoutParams paramBackPlay = (LinearLayout.LayoutParams) findViewById(R.id.backPlay).getLayoutParams();
        paramBackPlay.width = scaleByWidth(50);
        paramBackPlay.height = paramBackPlay.width;
        paramBackPlay.rightMargin = scaleByWidth(10);

        LinearLayout.LayoutParams paramPlay = (LinearLayout.LayoutParams) findViewById(R.id.playroom).getLayoutParams();
        paramPlay.width = scaleByWidth(125);
        paramPlay.height = (paramPlay.width * 50) / 125;
        paramPlay.leftMargin = scaleByWidth(10);

        LinearLayout.LayoutParams paramPlayNow = (LinearLayout.LayoutParams) findViewById(R.id.Playgame).getLayoutParams();
        paramPlayNow.width = scaleByWidth(125);
        paramPlayNow.height = (paramPlayNow.width * 50) / 125;
        paramPlayNow.leftMargin = scaleByWidth(10);

        // The loop indexes both arrays by roomSeatViews.length, so both must hold 30. Each Play
        // seat receives the very same params object as its room seat, so the two share size and
        // margins.
        for (int i = 0; i < roomSeatViews.length; i++) {
            ((FrameLayout.LayoutParams) roomSeatViews[i].getLayoutParams()).leftMargin = scaleByWidth(50);
            roomSeatViews[i].setRotationY(-20.0f);
            playSeatViews[i].setLayoutParams(roomSeatViews[i].getLayoutParams());
        }
        ((TextView) findViewById(R.id.txbootvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleByWidth(25));
        ((TextView) findViewById(R.id.txbootvalue)).setTypeface(GameUtils.titleTypeface);


        ((TextView) findViewById(R.id.tvbootvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleByWidth(30));
        ((TextView) findViewById(R.id.tvbootvalue)).setTypeface(GameUtils.titleTypeface);

        ((TextView) findViewById(R.id.txbootvaluePlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleByWidth(25));
        ((TextView) findViewById(R.id.txbootvaluePlay)).setTypeface(GameUtils.titleTypeface);


        ((TextView) findViewById(R.id.tvbootvaluePlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleByWidth(30));
        ((TextView) findViewById(R.id.tvbootvaluePlay)).setTypeface(GameUtils.titleTypeface);


        // Zero-duration animators push all Play seats out of view at once. animatePlayPanel later
        // brings the first three back.
        for (int j = 0; j < playSeatViews.length; j++) {
            ObjectAnimator layoutAnim = ObjectAnimator.ofFloat(playSeatViews[j], View.TRANSLATION_Y, new float[]{scaleByHeight(-400)});
            layoutAnim.setDuration(0);
            layoutAnim.start();
        }

        ((GridView) findViewById(R.id.gridview_rooms)).setAdapter(new RoomAdapter(roomItems));

    }

    /**
     * Opens the share reward dialog with an amount of 1000, once per pending flag.
     * checkDailyReward sets the flag on each new day and this method clears it, so a second share
     * on the same day gives nothing.
     */
    private void claimShareReward() {
        if (GamePreferences.isShareRewardPending()) {
            new LevelUpDialog(false, this, LevelUpDialog.typeShare, 1000);
            GamePreferences.setShareRewardPending(false);
        }
    }

    /**
     * Spins the wheel image a full turn every 1.5 s around its centre, at constant speed and
     * without end, then starts the glow behind it.
     */
    private void startSpinnerAnimation() {
        RoundedImageView spinnerBtn  = findViewById(R.id.roundspinner);
        spinnerBtn.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        spinnerBtn.startAnimation(rotate);
        startOuterGlow();
    }

    /**
     * Clears daily quest progress and the quest claim, seen and scratch flags so that a new day
     * starts fresh. checkDailyReward calls it right after opening the bonus dialog.
     */
    public static void resetRewardFlags() {
        GamePreferences.checkQ1(0);
        GamePreferences.checkQ2(0);
        GamePreferences.checkQ3(0);
        GamePreferences.setQc1(false);
        GamePreferences.setQc2(false);
        GamePreferences.setQc3(false);
        GamePreferences.setQs1(false);
        GamePreferences.setQs2(false);
        GamePreferences.setQs3(false);
        GamePreferences.setIsScratched(false);
    }

    /**
     * Shows a floating "+amount" image near the coin counter and credits the chips only when its
     * 2.5 s rise ends. The counter text is then refreshed, and the image is removed 200 ms later.
     */
    private void animateCoinGain(final long amount) {
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinCollectionSound);

        ImageView coinIcon = new ImageView(this);
        coinIcon.setImageBitmap(buildAmountBitmap("+" + GameUtils.formatCompact(amount, false)));

        int[] loc = new int[2];
        findViewById(R.id.tvUserCoin).getLocationInWindow(loc);
        // Placed 10 width-scaled pixels to the right of the coin text's window position.
        coinIcon.setX((float) (loc[0] + scaleByWidth(10)));
        coinIcon.setY((float) loc[1]);
        coinIcon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ((FrameLayout) findViewById(R.id.frmfirst)).addView(coinIcon);

        // Starts 75 pixels below its spot and rises to it. getY returns the value just set,
        // because the view has not been laid out yet.
        ObjectAnimator yAnim = ObjectAnimator
                .ofFloat(coinIcon, View.Y, new float[]{coinIcon.getY() + 75f, coinIcon.getY()})
                .setDuration(2500L);
        yAnim.start();

        yAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coinIcon.setVisibility(View.GONE);
                // The stored balance grows here, at the animation's end; a zero amount still plays
                // the sound and shows the image.
                GamePreferences.setChips(GamePreferences.getChips() + amount);
                ((AutofitTextView) findViewById(R.id.tvUserCoin))
                        .setText(GameUtils.formatCompact(GamePreferences.getChips(), true));
                try {
                    // Removal from the parent is posted 200 ms later rather than done inside the
                    // end callback, and any failure is only printed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ((ViewGroup) coinIcon.getParent()).removeView(coinIcon);
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts home screen creations toward the rate prompt. When the stored count reads 5 and the
     * game is unrated, the dialog shows and the count restarts at 0; otherwise the count goes up
     * by one. Starting from 0, the prompt shows on the sixth call.
     */
    private void updateRateCount() {
        if (GamePreferences.getRateNum() == 5 && !GamePreferences.isRated()) {
            showRateDialog();
            GamePreferences.setRateNum(0);
        } else {
            GamePreferences.setRateNum(GamePreferences.getRateNum() + 1);
        }
    }

    /**
     * Decides whether today earns the daily bonus by comparing the date with the stored bonus
     * date, then opens DailyBonusDialog with the current streak. The stored visit day of year is
     * replaced with today right away; the old value stays in a local for the checks below.
     */
    void checkDailyReward(Calendar calendar) {
        Log.d(logTag, "SetRerwardData: ");
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curMonth = calendar.get(Calendar.MONTH);
        int curYear = calendar.get(Calendar.YEAR);
        int curDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int storedDay = GamePreferences.getBonusDay();
        int storedMonth = GamePreferences.getBonusMonth();
        int storedYear = GamePreferences.getBonusYear();
        int storedDayOfYear = GamePreferences.getVisitDayOfYear();
        GamePreferences.setVisitDayOfYear(curDayOfYear);

        // On the day after the stored visit day, the first-open flag clears.
        if (curDayOfYear == storedDayOfYear + 1 && GamePreferences.isFirstOpen()) {
            GamePreferences.setFirstOpen(false);
        }

        // The date clause could be false only if today were day 1 and also equal to a stored day
        // that is the year's last day, which cannot all hold. So the first-open flag alone decides
        // when first-time clears.
        if ((curDayOfYear != storedDayOfYear || calendar.getActualMaximum(Calendar.DAY_OF_YEAR) != storedDayOfYear || curDayOfYear != 1)
                && !GamePreferences.isFirstOpen()) {
            GamePreferences.setFirstTime(false);
        }

        boolean newDay = false;
        // No bonus is offered while first-time is still set.
        if (!GamePreferences.isFirstTime()) {
            // A new day means a later day in the same month, any later month in the same year, or
            // any later year. For a stored 31 March, 1 April counts and 30 March does not.
            if ((curDay > storedDay && curMonth == storedMonth && curYear == storedYear)
                    || ((curDay <= storedDay || curDay > storedDay) && curMonth > storedMonth && curYear == storedYear)
                    || ((curDay <= storedDay || curDay > storedDay) && (curMonth < storedMonth || curMonth >= storedMonth) && curYear > storedYear)) {
                newDay = true;
            }
        }

        if (newDay) {
            GamePreferences.setShareRewardPending(true);
            // The streak survives only if today directly follows the stored visit day, or if today
            // is day 1 and the stored day was last year's 31 December day number. Day 365 followed
            // by day 1 keeps it; day 300 followed by 302 resets it to 0.
            if (curDayOfYear != storedDayOfYear + 1 && (new GregorianCalendar(curYear - 1, Calendar.DECEMBER, 31).get(Calendar.DAY_OF_YEAR) != storedDayOfYear || curDayOfYear != 1)) {
                GamePreferences.setDailyStreak(0);
            }
            // DailyBonusDialog receives the streak after any reset, plus today's day, month
            // (0-based, as Calendar returns it) and year.
            new DailyBonusDialog(this, GamePreferences.getDailyStreak(), curDay, curMonth, curYear);
            // Quest state resets together with the bonus.
            resetRewardFlags();
        }
    }

    /**
     * Sizes the top bar, the four main tiles, the wheel and the menu buttons from design sizes,
     * and looks up the six badge views used by updateBadges. onCreate calls it after loading the
     * typefaces, which it applies here.
     */
    @SuppressLint({"WrongViewCast", "CutPasteId"})
    private void layoutTopBar() {
        ViewGroup.LayoutParams params = findViewById(R.id.frmtop).getLayoutParams();
        params.height = scaleByHeight(60);
        int profileSize = scaleByWidth(70);

        FrameLayout.LayoutParams profileParams = (FrameLayout.LayoutParams)
                findViewById(R.id.ivuserProfile).getLayoutParams();
        profileParams.height = profileSize;
        profileParams.width = profileSize;
        profileParams.leftMargin = (profileSize * 5) / 70;

        ((FrameLayout.LayoutParams) findViewById(R.id.linUserdails).getLayoutParams()).leftMargin = scaleByWidth(90);

        int usernameWidth = scaleByWidth(127);
        LinearLayout.LayoutParams usernameParams = (LinearLayout.LayoutParams)
                findViewById(R.id.tvUsername).getLayoutParams();
        usernameParams.width = usernameWidth;
        usernameParams.height = (usernameWidth * 30) / 127;

        TextView usernameView = findViewById(R.id.tvUsername);
        usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(20));
        usernameView.setTypeface(GameUtils.titleTypeface);

        ProgressBar levelBar = findViewById(R.id.ivProgressBar);
        int barWidth = scaleByWidth(127);
        FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) levelBar.getLayoutParams();
        barParams.width = barWidth;
        barParams.height = (barWidth * 10) / 127;
        levelBar.setMax(100);

        int levelCircleSize = scaleByWidth(23);
        TextView levelCircle = findViewById(R.id.tvUserLevel);
        levelCircle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(11));
        levelCircle.setTypeface(GameUtils.contentTypeface);
        FrameLayout.LayoutParams circleParams = (FrameLayout.LayoutParams) levelCircle.getLayoutParams();
        circleParams.height = levelCircleSize;
        circleParams.width = levelCircleSize;

        int coinFrameWidth = scaleByWidth(267);
        FrameLayout.LayoutParams coinFrameParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frm_chipsd).getLayoutParams();
        coinFrameParams.width = coinFrameWidth;
        coinFrameParams.height = (coinFrameWidth * 44) / 267;
        coinFrameParams.leftMargin = (coinFrameWidth * 34) / 267;

        int storeBtnWidth = scaleByWidth(139);
        FrameLayout.LayoutParams storeBtnParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frmChipsStore).getLayoutParams();
        storeBtnParams.width = storeBtnWidth;
        storeBtnParams.height = (storeBtnWidth * 43) / 139;

        AutofitTextView coinText = findViewById(R.id.tvUserCoin);
        FrameLayout.LayoutParams coinTextParams = (FrameLayout.LayoutParams) coinText.getLayoutParams();
        coinTextParams.width = scaleByWidth(71);
        coinTextParams.leftMargin = scaleByWidth(5);
        // This one text size is set in SP units while its neighbours use pixels, so the system
        // font scale also affects the coin text.
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) scaleByWidth(19));
        coinText.setTypeface(GameUtils.titleTypeface);

        int diamondFrameWidth = scaleByWidth(115);
        FrameLayout.LayoutParams diamondFrameParams = (FrameLayout.LayoutParams)
                findViewById(R.id.frmdimonds).getLayoutParams();
        diamondFrameParams.width = diamondFrameWidth;
        diamondFrameParams.height = (diamondFrameWidth * 43) / 115;

        TextView diamondText = findViewById(R.id.tvdimonds);
        FrameLayout.LayoutParams diamondTextParams = (FrameLayout.LayoutParams) diamondText.getLayoutParams();
        diamondTextParams.width = scaleByWidth(90);
        diamondTextParams.leftMargin = scaleByWidth(9);
        diamondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(19));
        diamondText.setTypeface(GameUtils.titleTypeface);

        int utilBtnSize = scaleByWidth(45);
        LinearLayout.LayoutParams leaderboardParams = (LinearLayout.LayoutParams)
                findViewById(R.id.btnLeaderboard).getLayoutParams();
        leaderboardParams.height = utilBtnSize;
        leaderboardParams.width = utilBtnSize;
        leaderboardParams.leftMargin = scaleByWidth(4);
        // btnSettings is given the same params object, so both utility buttons share size and
        // margin.
        findViewById(R.id.btnSettings).setLayoutParams(leaderboardParams);

        int playBtnSize = scaleByWidth(170);
        FrameLayout.LayoutParams playParams = (FrameLayout.LayoutParams)
                findViewById(R.id.btnPlay).getLayoutParams();
        playParams.height = playBtnSize;
        playParams.width = playBtnSize;

        FrameLayout.LayoutParams roomSelectParams = (FrameLayout.LayoutParams)
                findViewById(R.id.btnroomselectoin).getLayoutParams();
        roomSelectParams.height = playBtnSize;
        roomSelectParams.width = playBtnSize;

        FrameLayout.LayoutParams giftParams = (FrameLayout.LayoutParams)
                findViewById(R.id.btnshop).getLayoutParams();
        giftParams.height = playBtnSize;
        giftParams.width = playBtnSize;

        FrameLayout.LayoutParams minigameParams = (FrameLayout.LayoutParams)
                findViewById(R.id.btnMinigames).getLayoutParams();
        minigameParams.height = playBtnSize;
        minigameParams.width = playBtnSize;

        int ringSize = scaleByWidth(117);
        FrameLayout.LayoutParams ringParams = (FrameLayout.LayoutParams)
                findViewById(R.id.spinner_main).getLayoutParams();
        ringParams.height = ringSize;
        ringParams.width = ringSize;
        // A negative bottom margin of about half the ring's size lets the wheel ring hang over the
        // bottom edge.
        ringParams.bottomMargin = (ringSize * -58) / 117;

        int spinnerImageSize = scaleByWidth(107);
        FrameLayout.LayoutParams spinnerImageParams = (FrameLayout.LayoutParams)
                findViewById(R.id.roundspinner).getLayoutParams();
        spinnerImageParams.height = spinnerImageSize;
        spinnerImageParams.width = spinnerImageSize;

        int spinBtnSize = scaleByWidth(35);
        FrameLayout.LayoutParams spinBtnParams = (FrameLayout.LayoutParams)
                findViewById(R.id.btn_spin).getLayoutParams();
        spinBtnParams.height = spinBtnSize;
        spinBtnParams.width = spinBtnSize;

        int spinLabelWidth = scaleByWidth(52);
        FrameLayout.LayoutParams spinLabelParams = (FrameLayout.LayoutParams)
                findViewById(R.id.tvspin).getLayoutParams();
        spinLabelParams.width = spinLabelWidth;
        spinLabelParams.height = (spinLabelWidth * 24) / 52;
        spinLabelParams.topMargin = (spinLabelWidth * 15) / 52;

        // The wheel opens through the shared onClick.
        findViewById(R.id.roundspinner).setOnClickListener(this);

        freeCoinsBadge = findViewById(R.id.tvFreeCoins);
        rateUsBadge = findViewById(R.id.tvRateUs);
        dailyQuestsBadge = findViewById(R.id.tvDailyQuests);
        moreGamesBadge = findViewById(R.id.tvMoreGames);
        achievementsBadge = findViewById(R.id.tvAchievements);
        shareGameBadge = findViewById(R.id.tvShareGame);

        View[] cells = new View[]{
                findViewById(R.id.frmFreeCoins),
                findViewById(R.id.frmRateUs),
                findViewById(R.id.frmDailyQuests),
                findViewById(R.id.frmMoreGames),
                findViewById(R.id.frmAchievements),
                findViewById(R.id.frmShareGame)
        };
        TextView[] badges = new TextView[]{
                freeCoinsBadge, rateUsBadge, dailyQuestsBadge,
                moreGamesBadge, achievementsBadge, shareGameBadge
        };

        // Each of the six menu cells is 60 design pixels wide.
        int cellWidth = scaleByWidth(60);
        for (View cell : cells) {
            ((LinearLayout.LayoutParams) cell.getLayoutParams()).width = cellWidth;
        }

        int badgeSize = scaleByWidth(20);
        for (TextView badge : badges) {
            badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(13));
            badge.setTypeface(GameUtils.titleTypeface);
            FrameLayout.LayoutParams bp = (FrameLayout.LayoutParams) badge.getLayoutParams();
            bp.height = badgeSize;
            bp.width = badgeSize;
            bp.bottomMargin = (badgeSize * 10) / 20;
            // Badges start hidden until updateBadges finds something to show.
            badge.setVisibility(View.INVISIBLE);
        }

        int btnW = scaleByWidth(53);
        FrameLayout.LayoutParams btnP;
        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnFreeCoins).getLayoutParams();
        btnP.width = btnW;
        // Each menu icon is 53 design pixels wide and keeps its own artwork height, for example 53
        // by 64 for free coins.
        btnP.height = (btnW * 64) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnRateUs).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 61) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnDailyQuests).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 62) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 65) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btninvitefriend).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 69) / 53;
        btnP.rightMargin = (btnW * 5) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnAchievements).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 61) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnShareGame).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 60) / 53;

        btnP = (FrameLayout.LayoutParams) findViewById(R.id.btnMoreGames).getLayoutParams();
        btnP.width = btnW;
        btnP.height = (btnW * 60) / 53;
    }

    /**
     * Runs one shimmer for 1550 ms, stops it and starts the next index, wrapping at the end, so
     * only one highlight runs at a time.
     */
    private void cycleShimmer(final int idx) {
        shimmerLayouts.get(idx).startShimmerAnimation();

        // A new Handler on the main looper schedules each hand-off.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                shimmerLayouts.get(idx).stopShimmerAnimation();
                // The cycle ends with the screen.
                if (!isDestroyed())
                    cycleShimmer(nextShimmerIndex(idx));
            }
        }, 1550);
    }

    /**
     * Fits a bitmap into the requested box while keeping its aspect ratio: the longer side gets
     * the requested size and the other side is scaled to match. 56 by 32 into 28 by 32 uses ratio
     * 2 and gives 28 by 16; 40 by 64 gives 20 by 32. A square source takes the requested size as
     * given.
     */
    public Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {

        int width = src.getWidth();
        int height = src.getHeight();

        if (width > height) {
            // landscape
            float ratio = (float) width / newWidth;
            newHeight = (int) (height / ratio);

        } else if (height > width) {
            // portrait
            float ratio = (float) height / newHeight;
            newWidth = (int) (width / ratio);
        }

        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * Routes activity results. The share request grants the reward only on RESULT_OK. Codes 1000
     * and 1004 go to the leaderboard, and any exception there is reported as a long toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == shareRequestCode) {
            if (resultCode == RESULT_OK) {
                claimShareReward();
            }
        } else if (requestCode == 1000 || requestCode == 1004) {
            try {
                leaderboard.onActivityResult(intent, requestCode);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.hsLeaderBoardException), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Back closes the innermost open layer first, by clicking that layer's back button: an opened
     * room, then the room list, then the Play panel. With nothing open, an online player gets the
     * more-games dialog one time in three; otherwise the exit prompt (code 6) opens.
     */
    @Override
    public void onBackPressed() {

        if (findViewById(R.id.frmTemprooms).getVisibility() == View.VISIBLE) {
            findViewById(R.id.backroom).performClick();
        } else if (findViewById(R.id.frmRoomsMain).getVisibility() == View.VISIBLE) {
            findViewById(R.id.homemain).performClick();
        } else if (findViewById(R.id.frmTempPlay).getVisibility() == View.VISIBLE) {
            (this.findViewById(R.id.backPlay)).performClick();
        }

        else if (GamePreferences.isNetworkConnected(this) && new Random().nextInt(3) == 0) {
            new MoreGamesDialog(this, false);
        } else {
            new AlertPopup(this, DialogTitle.EXIT, getString(R.string._TextConfimationToCloseHomescreen), getString(R.string._TextYES), getString(R.string._TextNO), 6);
        }
    }

    /**
     * One handler for every button registered with this activity. Taps within 1000 ms of the last
     * accepted tap are dropped, and the click sound plays only for accepted taps.
     */
    @SuppressLint("WrongViewCast")
    public void onClick(View view) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
        if (view == findViewById(R.id.roundspinner)) {
            startActivity(new Intent(this, MySpinnerClass.class));
            overridePendingTransition(R.anim.outfromleft, 0);
        } else if (view == findViewById(R.id.ivChipstore)) {
            Intent iCoinMarket = new Intent(this, CoinMarket.class);
            // The store extra is true here and false for the diamond counter below, which
            // otherwise opens the same screen.
            iCoinMarket.putExtra("store", true);
            startActivity(iCoinMarket);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);

        } else if (view == findViewById(R.id.viewdimonds)) {
            Intent iCoinMarket = new Intent(this, CoinMarket.class);
            iCoinMarket.putExtra("store", false);
            startActivity(iCoinMarket);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);

        } else if (view == findViewById(R.id.ivuserProfile) || view == findViewById(R.id.tvUsername)) {
            openScreen(UserProfile.class);
        } else if (view == findViewById(R.id.btnSettings)) {
            startActivity(new Intent(this, HomeScreenSetting.class));
            overridePendingTransition(R.anim.outfromright, 0);

        } else if (view == findViewById(R.id.btninvitefriend)) {
            new WhatsAppShareDialog(getApplicationContext(), this, getString(R.string._TextInviteFriends));
        } else if (view == findViewById(R.id.btnFreeCoins)) {
            if (GamePreferences.isNetworkConnected(this)) {
                showFreeCoinsAd();
            } else {
                new AlertPopup(this, DialogTitle.ALERT, getString(R.string._TextCrosscheckConnectivity), getString(R.string._TextOK), "", 1);
            }
        } else if (view == findViewById(R.id.btnRateUs)) {
            showRateDialog();
        } else if (view == findViewById(R.id.btnDailyQuests)) {
            Intent intent = new Intent(this, AchivementClass.class);
            // isAchievements is false here and true for btnAchievements; both buttons open
            // AchivementClass.
            intent.putExtra("isAchievements", false);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (view == findViewById(R.id.btnSpecialOffer)) {
            new SpecialOfferPopup().init(this);
        } else if (view == findViewById(R.id.btnAchievements)) {
            Intent intent = new Intent(this, AchivementClass.class);
            intent.putExtra("isAchievements", true);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (view == findViewById(R.id.btnShareGame)) {
            // The store link is built from this app's own package name. The share intent is sent
            // without a chooser.
            String shareBody = "Download Most Amazing Euchre Game to Improve Your Judgement Skills :  http://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);

        } else if (view == findViewById(R.id.btnMoreGames)) {
            if (!GamePreferences.isNetworkConnected(this)) {
                new AlertPopup(this, DialogTitle.ALERT, getString(R.string._TextCrosscheckConnectivity), getString(R.string._TextOK), "", 1);
            } else {
                new MoreGamesDialog(this, true);
            }
        } else if (view == findViewById(R.id.btnLeaderboard)) {
            try {
                if (GamePreferences.isNetworkConnected(this)) {
                    // Signed-in players see the board. Others start sign-in with false, where
                    // onCreate passes true. sign-in with false is also the fallback when any call
                    // in this block throws.
                    if (leaderboard.isSignedIn()) {
                        leaderboard.showLeaderboard(leaderboard.getSignedInAccount());

                    } else {
                        leaderboard.signIn(false);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                leaderboard.signIn(false);
                e.printStackTrace();
            }
        } else if (view == findViewById(R.id.btnPlay)) {
            // The mode is stored before the resume prompt (code 33) opens, so handler code 39 can
            // open the chosen panel afterwards.
            isPlayMode = true;
            if (GamePreferences.isGSaved()) {
                new AlertPopup(this, DialogTitle.ALERT, "Would you like to Resume your previously unfinished game. ", "Resume", "New game", 33);
            } else {
                animatePlayPanel();
            }

        } else if (view == findViewById(R.id.btnroomselectoin)) {
            // Same flow as Play, with isPlayMode false so that a later code 39 reopens the room
            // list.
            isPlayMode = false;
            if (GamePreferences.isGSaved()) {
                new AlertPopup(this, DialogTitle.ALERT, "Would you like to Resume your previously unfinished game. ", "Resume", "New game", 33);
            } else {
                animateRoomsPanel();
                }
        }
        else if (view == findViewById(R.id.btnshop))
        {
            openScreen(GiftStore.class);
        }
        else if (view == findViewById(R.id.btnMinigames))
        {
            openScreen(Minigames.class);
        }

    }

    /**
     * Builds the screen in a fixed order: content view, immersive mode, shared statics in
     * GameUtils, preferences, ads and leaderboard, fonts, layout and listeners, then uiHandler,
     * alarms, spinner, shimmers, the daily bonus and rate checks, sign-in, push token and
     * notification permission. The typefaces must be loaded before layoutTopBar and
     * setClickListeners apply them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied only on API 26, and before super.onCreate, so it is in place before
        // the layout is inflated.
        if (Build.VERSION.SDK_INT == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_homescreen);
        enableImmersiveMode();
        // Static references to this activity are published for other code; instance is cleared
        // again in onDestroy.
        GameUtils.appContext = this;
        instance =this;
                GameUtils.currentActivity = this;
        GamePreferences.refreshData();
        GamePreferences.adManager = new AdManager(this);
        leaderboard = new GoogleLeaderboard(this);
        GameUtils.titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_bold.ttf");
        GameUtils.contentTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_normal.ttf");
        layoutTopBar();
        setClickListeners();
        // uiHandler exists only from this point on, and nothing earlier in onCreate posts to it.
        createHandler();
        scheduleNotifications();
        startSpinnerAnimation();

        // On API 28 the shimmers are never set up, so shimmerLayouts stays empty.
        if (Build.VERSION.SDK_INT != 28)
        {
            initShimmers();
        }
        checkDailyReward(Calendar.getInstance());
        updateRateCount();
        if (GamePreferences.isNetworkConnected(this)) {
            // Sign-in with true runs 200 ms after creation, and only if a network was up when
            // onCreate checked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    leaderboard.signIn(true);
                }
            }, 200);


        }
        initPushToken();
        requestNotificationPermission();
    }

    /**
     * Offers a 100-coin rewarded ad through GameUtils' watch-ad dialog, with HomeScreenCallback
     * given the 100. Nothing happens while GameUtils.adShown is set.
     */
    public void showFreeCoinsAd() {
        if (!GameUtils.adShown) {
            GameUtils.getInstance().showWatchAdDialog(this,
                    getResources().getString(R.string.hsWatchAdFreeCoin) + " " + 100 + " " + getResources().getString(R.string.hsWatchCoins),
                    getResources().getString(R.string.hsTitleFreeCoins),
                    new HomeScreenCallback(this, 100));
        }
    }

    /**
     * Shows a non-cancelable prompt. The negative button, labelled _TextRATEGAME, marks the game
     * rated, tries the market URI and falls back to the web page if no app handles it. The
     * positive button only closes the dialog.
     */
    public void showRateDialog() {
        Log.d(logTag, "openRateDialog: ");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string._TextRATEGame)).setCancelable(false).setNegativeButton(getString(R.string._TextRATEGAME), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // Marked rated before launching, so updateRateCount stops prompting even if the
                // store page fails to open.
                GamePreferences.setRated(true);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                }
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string._TextCANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                dialog.cancel();
            }
        });
        builder.setIcon(R.mipmap.ic_launcher);
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string._TextRATE));
        alert.show();
    }

    /**
     * Reloads the top bar from preferences: name and picture, level, progress, chips and diamonds,
     * then the badges. Level is a float whose whole part is shown and whose fraction fills the
     * bar, so 7.5 shows 7 with progress 50.
     */
    public void refreshUserInfo() {
        loadProfile(this, this.findViewById(R.id.ivuserProfile), this.findViewById(R.id.tvUsername));
        ((TextView) this.findViewById(R.id.tvUserLevel)).setText(String.valueOf((int) GamePreferences.getLevel()));
        ((ProgressBar) this.findViewById(R.id.ivProgressBar)).setProgress((int) ((GamePreferences.getLevel() - ((float) ((int) GamePreferences.getLevel()))) * 100.0f));
        ((AutofitTextView) this.findViewById(R.id.tvUserCoin)).setText(GameUtils.formatCompact(GamePreferences.getChips(), true));
        ((TextView) this.findViewById(R.id.tvdimonds)).setText(String.valueOf(GamePreferences.getDiamonds()));
        updateBadges();
    }

    /**
     * Adds the four shimmers in this order. The cycle starts at nextShimmerIndex(0), which is 1,
     * so purple runs first and green fourth.
     */
    public void initShimmers() {
        shimmerLayouts.add((ShimmerLayout) this.findViewById(R.id.shimmer_green));
        shimmerLayouts.add((ShimmerLayout) this.findViewById(R.id.shimmer_purple));
        shimmerLayouts.add((ShimmerLayout) this.findViewById(R.id.shimmer_red));
        shimmerLayouts.add((ShimmerLayout) this.findViewById(R.id.shimmer_mingames));
        cycleShimmer(nextShimmerIndex(0));
    }

    /**
     * Wraps to 0 after the last index; with four layouts, 3 maps to 0.
     */
    int nextShimmerIndex(int i) {
        return i == shimmerLayouts.size() - 1 ? 0 : i + 1;
    }

    /**
     * On API 33 and above, asks for notification permission with request code 1 unless it is
     * already granted. Returns true when the permission is granted or not needed, and false when a
     * request was just made.
     */
    public boolean requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            return false;
        }
        return true;
    }

    /**
     * Fetches the messaging token only to log it. A failure is logged twice, once by the complete
     * listener and once by the failure listener.
     */
    private void initPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                Log.d("FirebaseMessaging", "onComplete: "+token);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("FirebaseMessaging", "onFailure: "+e.getMessage());

            }
        });
    }

    /**
     * The glow is a frame animation set as the background. The image resource is cleared so
     * nothing covers it, and setVisible(true, false) marks the drawable visible without restarting
     * it before start.
     */
    private void startOuterGlow() {
        ImageView imgOuterGlow = this.findViewById(R.id.rndouter_main);
        imgOuterGlow.setImageResource(0);
        imgOuterGlow.setVisibility(View.VISIBLE);
        imgOuterGlow.setBackgroundResource(R.drawable.home_outer);
        AnimationDrawable glowAnimation = (AnimationDrawable) imgOuterGlow.getBackground();
        glowAnimation.setVisible(true, false);
        glowAnimation.start();
    }

    /**
     * Sets the name, then the picture. When the avatar flag is set, the stored value is a drawable
     * name looked up by identifier. Otherwise it is a file path that is decoded, recompressed as
     * JPEG at quality 20 and scaled to a quarter on each side, so 1200 by 800 becomes 300 by 200.
     * Any exception or out-of-memory error is caught and printed.
     */
    private void loadProfile(final Activity activity, final ImageView userProfile, final TextView userName) {
        try {
            userName.setText(GamePreferences.getUsername());
            if (GamePreferences.isAvatarType()) {
                Drawable resDrawable = activity.getResources().getDrawable(activity.getResources()
                        .getIdentifier(GamePreferences.getAvatar(), "drawable", activity.getPackageName()));
                if (Build.VERSION.SDK_INT >= 16) {
                    userProfile.setImageDrawable(resDrawable);
                }
            } else {
                Bitmap realImage = BitmapFactory.decodeFile(GamePreferences.getAvatar());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                realImage.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                byte[] byteArray = stream.toByteArray();
                Bitmap userImg = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                userImg = Bitmap.createScaledBitmap(userImg, userImg.getWidth() / 4, userImg.getHeight() / 4, true);
                Drawable photoDrawable = new BitmapDrawable(activity.getResources(), userImg);
                if (Build.VERSION.SDK_INT >= 16) {
                    userProfile.setImageDrawable(photoDrawable);
                }

            }
        } catch (Exception | OutOfMemoryError ie) {
            ie.printStackTrace();
        }
    }


    /**
     * Counts rewards ready to claim. An achievement is ready when its counter equals its target
     * and its claim flag is off; a quest is ready when its counter equals 5 and it is unclaimed.
     * Each badge shows its count or hides at 0, and the free-coin badge shows 1 while a rewarded
     * video is available.
     */
    private void updateBadges() {
        // Target i belongs to achievement i+1. Achievements 5, 10 and 11 need 100; the rest need
        // 1.
        int[] targets = new int[]{defaultTarget, defaultTarget, defaultTarget, defaultTarget, targetCountLarge, defaultTarget, defaultTarget, defaultTarget, defaultTarget, targetCountLarge, targetCountLarge, defaultTarget};
        int[] qTargets = new int[]{targetCountSmall, targetCountSmall, targetCountSmall};
        int[] aVals = new int[]{GamePreferences.getA1(), GamePreferences.getA2(), GamePreferences.getA3(), GamePreferences.getA4(), GamePreferences.getA5(), GamePreferences.getA6(), GamePreferences.getA7(), GamePreferences.getA8(), GamePreferences.getA9(), GamePreferences.getA10(), GamePreferences.getA11(), GamePreferences.getA12()};
        boolean[] aClaims = new boolean[]{GamePreferences.isAc1(), GamePreferences.isAc2(), GamePreferences.isAc3(), GamePreferences.isAc4(), GamePreferences.isAc5(), GamePreferences.isAc6(), GamePreferences.isAc7(), GamePreferences.isAc8(), GamePreferences.isAc9(), GamePreferences.isAc10(), GamePreferences.isAc11(), GamePreferences.isAc12()};
        int[] qVals = new int[]{GamePreferences.getQ1(), GamePreferences.getQ2(), GamePreferences.getQ3()};
        boolean[] qClaims = new boolean[]{GamePreferences.isQc1(), GamePreferences.isQc2(), GamePreferences.isQc3()};

        int readyA = 0;
        for (int i = 0; i < 12; i++) {
            // Equality is the test, so a counter past its target does not count as ready.
            if (aVals[i] == targets[i] && !aClaims[i]) {
                readyA++;
            }
        }
        if (readyA > 0) {
            achievementsBadge.setVisibility(View.VISIBLE);
            achievementsBadge.setText(String.valueOf(readyA));
        } else {
            achievementsBadge.setVisibility(View.INVISIBLE);
        }

        int readyQ = 0;
        for (int i = 0; i < 3; i++) {
            if (qVals[i] == qTargets[i] && !qClaims[i]) {
                readyQ++;
            }
        }
        if (readyQ > 0) {
            dailyQuestsBadge.setVisibility(View.VISIBLE);
            dailyQuestsBadge.setText(String.valueOf(readyQ));
        } else {
            dailyQuestsBadge.setVisibility(View.INVISIBLE);
        }

        if (IronSource.isRewardedVideoAvailable()) {
            freeCoinsBadge.setVisibility(View.VISIBLE);
            freeCoinsBadge.setText("1");
        } else {
            freeCoinsBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Routes the listed buttons to onClick, then runs layoutViews, so the panel layout happens
     * during onCreate right after the top bar.
     */
    private void setClickListeners() {
        findViewById(R.id.btnLeaderboard).setOnClickListener(this);
        findViewById(R.id.btninvitefriend).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        findViewById(R.id.ivChipstore).setOnClickListener(this);
        findViewById(R.id.viewdimonds).setOnClickListener(this);
        findViewById(R.id.ivuserProfile).setOnClickListener(this);
        findViewById(R.id.tvUsername).setOnClickListener(this);
        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnroomselectoin).setOnClickListener(this);
        findViewById(R.id.btnshop).setOnClickListener(this);
        findViewById(R.id.btnMinigames).setOnClickListener(this);
        findViewById(R.id.btnFreeCoins).setOnClickListener(this);
        findViewById(R.id.btnRateUs).setOnClickListener(this);
        findViewById(R.id.btnDailyQuests).setOnClickListener(this);
        findViewById(R.id.btnSpecialOffer).setOnClickListener(this);
        findViewById(R.id.btnAchievements).setOnClickListener(this);
        findViewById(R.id.btnShareGame).setOnClickListener(this);
        findViewById(R.id.btnMoreGames).setOnClickListener(this);
        layoutViews();
    }

    /**
     * Clearing instance makes getInstance return null once the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * IronSource is told about pause and resume in step with this activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        Log.d(logTag, "onPause: ");
    }

    /**
     * Results for the notification request (code 1), and for any other code, pass here without
     * action.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Warns unless all three requested login permissions were granted.
        if (requestCode == loginPermissionRequestCode && (grantResults.length < 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED)) {
            new AlertPopup(this, DialogTitle.ALERT, "Permission for login is not granted!!!", getString(R.string._TextOK), "", 1);
        }
    }

    /**
     * Refreshes the top bar every time the screen returns, then shows each pending dialog once.
     * Each flag is cleared before its dialog opens, so a later resume will not repeat it. With
     * coinsBeforeReward at 5000 and 4200 chips, earned is -800 and the title is "Ohhno..."; an
     * earned amount of 0 or more gives "Congrat".
     */
    @Override
    protected void onResume() {

        super.onResume();
        IronSource.onResume(this);
        refreshUserInfo();
        GameUtils.currentActivity = this;
        if (showCongrats) {
            showCongrats = false;
            long earned = GamePreferences.getChips() - coinsBeforeReward;
            new WinResultDialog(this, earned >= 0 ? "Congrat" : "Ohhno...", earned);
        }
        if (reloadPending) {
            reloadPending = false;
            GamePreferences.refreshData();
            GamePreferences.adManager.showInterstitial(null);
        }

        if (pendingRewardClaim) {
            pendingRewardClaim = false;
            new LevelUpDialog(false, this, LevelUpDialog.typeStar, Math.round(GamePreferences.getLevel() * 100));
        }
        if (outOfCoinsPending) {
            outOfCoinsPending = false;
            new AlertPopup(this, DialogTitle.OUT_OF_COINS, "You don't have enough coins,Let's purchase and continue", "Cancel ", "Buy coins", 10);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reapplies the full-screen flags whenever the window regains focus, such as after a dialog
     * closes, on API 19 and above.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {

            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Default screen switch used by the profile, gift and minigame buttons and by handler code 8.
     */
    public void openScreen(Class<?> cls) {
        startActivity(new Intent(this, cls));
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    /**
     * Draws an amount string with glyph images. Each character's index in amountSymbols picks its
     * image; glyphs are fitted to 28 by 32 and laid side by side with a 3-pixel gap after each. An
     * empty string returns null, and so does a failure to create the bitmap.
     */
    public Bitmap buildAmountBitmap(String value) {

        ArrayList<Bitmap> digitBitmaps = new ArrayList<>();
        int[] imagePack = greenDigitImages;
        Bitmap result = null;

        if (!value.equals("")) {
            char[] chars = value.toCharArray();

            // The sign is read from the first character only; '+' keeps the green set.
            if (chars[0] == '-') {
                imagePack = redDigitImages;
            } else if (chars[0] == '+') {
                imagePack = greenDigitImages;
            }
            // Any colon forces the red set, even after a leading '+', because only the red set has
            // a colon glyph at index 17.
            if (value.contains(":")) {
                imagePack = redDigitImages;
            }

            for (char c : chars) {
                int index = -1;
                for (int i = 0; i < amountSymbols.length; i++) {
                    if (c == amountSymbols[i]) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    Log.d("pkd", "drawMultipleBitmapsOnImageView: ");
                }
                // Each glyph is decoded from resources and fitted to 28 by 32 on every call.
                digitBitmaps.add(scaleBitmap(BitmapFactory.decodeResource(getResources(), imagePack[index]), 28, 32));
            }


            // Width includes the gap after the last glyph, so five 28-pixel glyphs give 5*(28+3) =
            // 155. Height is taken from the last glyph.
            int mainBitMapWidth = 0;
            int mainBitMapHeight = 0;
            for (int i = 0; i < digitBitmaps.size(); i++) {
                mainBitMapWidth += digitBitmaps.get(i).getWidth() + 3;
                mainBitMapHeight = digitBitmaps.get(i).getHeight();
            }

            Canvas canvas;
            try {
                // ARGB_8888 leaves the gaps transparent.
                result = Bitmap.createBitmap(mainBitMapWidth, mainBitMapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                int offset = 0;
                for (int i = 0; i < digitBitmaps.size(); i++) {
                    canvas.drawBitmap(digitBitmaps.get(i), offset, 0f, null);
                    offset += digitBitmaps.get(i).getWidth() + 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public void donothing(View view) {
    }


    /**
     * One room cell of the grid: its button image and that room's bet steps.
     */
    public class RoomItem {
        int imageRes;
        long[] betRanges;

        RoomItem(int imageRes, long[] betRanges) {
            this.imageRes = imageRes;
            this.betRanges = betRanges;
        }

        public long[] getBetRanges() {
            return betRanges;
        }

        public int getImageRes() {
            return imageRes;
        }
    }

    /**
     * Buttons for the eight room cells, in the same order as roomBetRanges.
     */
    private int[] roomImages = {
            R.drawable.btn_rio,
            R.drawable.btn_moscow,
            R.drawable.btn_amazon,
            R.drawable.btn_bombay,
            R.drawable.btn_istambul,
            R.drawable.btn_london,
            R.drawable.btn_vegas,
            R.drawable.btn_paris
    };

    /**
     * Supplies room cells to the grid, reusing views through a holder stored as each view's tag.
     */
    class RoomAdapter extends BaseAdapter {

        class RoomViewHolder {
            FrameLayout frame;
            Button button;
        }
        ArrayList<RoomItem> items;
        final HomeScreen screen = HomeScreen.this;

        RoomAdapter(ArrayList<RoomItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;

            // New cells are inflated and sized once: the button is 170 design pixels wide and
            // 187/170 times that high.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_rooms, parent, false);
                holder = new RoomViewHolder();
                holder.frame = convertView.findViewById(R.id.frmbkg);
                holder.button = convertView.findViewById(R.id.btnRoom);

                holder.frame.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.button.getLayoutParams();
                params.width = scaleByWidth(170);
                params.height = (params.width * 187) / 170;

                convertView.setTag(holder);
            } else {
                holder = (RoomViewHolder) convertView.getTag();
            }

            // The background and click listener are set on every bind, because a recycled cell may
            // have shown another room.
            holder.button.setBackgroundResource(items.get(position).getImageRes());
            // A new BootItemClickListener is created per bind with this adapter, the holder and
            // the position.
            holder.button.setOnClickListener(new BootItemClickListener(this, holder, position));

            return convertView;
        }

        /**
         * Wires the opened room's back and Play buttons. The back listener reads
         * roomTransitionImage and roomTargetFrame, so both must be set before it runs.
         */
        final void setupRoomClicks(final int pos) {

            findViewById(R.id.backroom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] xy = new int[2];
                    roomTargetFrame.getLocationInWindow(xy);
                    // Returns the room image to its frame's window position at scale 1 with a -11
                    // degree tilt, over 100 ms.
                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(roomTransitionImage, View.X, new float[]{xy[0]});
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(roomTransitionImage, View.Y, new float[]{xy[1]});
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(roomTransitionImage, View.SCALE_X, new float[]{1.0f});
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(roomTransitionImage, View.SCALE_Y, new float[]{1.0f});
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(roomTransitionImage, View.ROTATION_Y, new float[]{-11.0f});

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator, rotationAnimator);
                    set.setDuration(100);

                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            // At the end, the room-select copy, home button and coin frame come
                            // back, the transition flag clears, and the floating image is removed
                            // while its frame reappears.
                            if (roomSelectImage != null) {
                                roomSelectImage.setVisibility(View.VISIBLE);

                            }
                            findViewById(R.id.frmTemprooms).setVisibility(View.GONE);
                            findViewById(R.id.homemain).setVisibility(View.VISIBLE);
                            findViewById(R.id.frmcoins).setVisibility(View.VISIBLE);
                            roomTransitioning = false;
                            if (roomTransitionImage != null) {
                                roomTransitionImage.setVisibility(View.GONE);
                                roomTargetFrame.setVisibility(View.VISIBLE);
                                try {
                                    ((FrameLayout) findViewById(R.id.frmTemprooms)).removeView(roomTransitionImage);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {
                            // The coin frame hides for the duration of the animation.
                            findViewById(R.id.frmcoins).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {
                        }
                    });
                    set.start();
                }
            });

            findViewById(R.id.playroom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The room stake is checked against the chips before anything changes.
                    if (GamePreferences.getChips() < roomEntryCost) {
                        new AlertPopup(HomeScreen.this, DialogTitle.OUT_OF_COINS, "You don't have enough coins,Let's purchase and continue", "Cancel ", "Buy coins", 10);
                        return;
                    }
                    GamePreferences.setGSaved(false);
                    // Clicking back and then home closes the room and the room list; the stake is
                    // then set, and Playing opens 150 ms later.
                    findViewById(R.id.backroom).performClick();
                    findViewById(R.id.homemain).performClick();
                    GameUtils.bootAmount = roomEntryCost;
                    HomeScreen.uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            HomeScreen.this.startActivity(new Intent(HomeScreen.this, Playing.class));
                            HomeScreen.this.overridePendingTransition(R.anim.outfromleft, 0);
                            lastClickTime = SystemClock.elapsedRealtime();
                        }
                    }, 150);
                }
            });
        }
    }

}
