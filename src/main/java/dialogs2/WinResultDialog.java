/*
 * Shows the end-of-game result popup, scaled to the screen width, and routes its buttons to the
 * home screen. The constructor builds and shows it immediately. resultType picks the title image
 * and the coin amount picks the "won" or "lost" line, while the free-coins and store buttons
 * dismiss the popup and post message codes 2 and 8 to HomeScreen.uiHandler. Closing by the close
 * button or back goes through cancel, which shows an interstitial ad. Every close path then
 * reaches the dismiss listener, which may open a follow-us prompt.
 */
package dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.R;

import java.util.Random;

import utility.DialogTitle;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class WinResultDialog {

    private Dialog dialog;
    /**
     * Read once from GameUtils in the constructor and used for every size computed in this popup.
     */
    private int screenWidth, screenHeight;
    private final Activity activity;
    private final Context context;
    /**
     * The constructor passes the same value to showResultDialog, so this field and winningCoins
     * always hold the same amount.
     */
    private long coins;
    private final String resultType;

    public WinResultDialog(Activity activity, String resultType, long coins) {
        screenWidth = GameUtils.getInstance().screenWidth;
        screenHeight = GameUtils.getInstance().screenHeight;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.resultType = resultType;
        this.coins = coins;

        showResultDialog(coins);
    }

    private int scaleToScreen(int value) {
        // Scales a 640-wide design length to the screen with truncating integer math; on a
        // 1080-pixel screen 425 becomes 717.
        return (value * screenWidth) / 640;
    }

    /**
     * Every sized view takes a width from scaleToScreen and a height of width * designHeight /
     * designWidth, so proportions match the design on any screen width.
     */
    private void showResultDialog(long winningCoins) {

        SoundManager soundManager = SoundManager.getInstance(context);

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_youwinscreen);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        int scaletoSet = 425;
        int toWidthBase = scaleToScreen(scaletoSet);
        // The cast must match the view's parent layout type; moving a view into another layout
        // kind here throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmmainouter).getLayoutParams();
        params.width = toWidthBase;
        // Example at 1080 pixels wide: width 717 and height 717 * 270 / 425 = 455.
        params.height = toWidthBase * 270 / scaletoSet;

        scaletoSet = 405;
        toWidthBase = scaleToScreen(scaletoSet);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        param.width = toWidthBase;
        param.height = toWidthBase * 250 / scaletoSet;

        scaletoSet = 385;           //ok 385*230
        toWidthBase = scaleToScreen(scaletoSet);
        param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linmain).getLayoutParams();
        param.width = toWidthBase;
        param.height = toWidthBase * 230 / scaletoSet;

        scaletoSet = 385;           //ok 385*70
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.lltop).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 70 / scaletoSet;
        // The top margin is the design's 10 units scaled the same way as the height.
        params.topMargin = toWidthBase * 10 / scaletoSet;


        scaletoSet = 385;            //385*30 ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rlCoinuserCoin).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 30 / scaletoSet;

        scaletoSet = 23;             //ok 23*23
        toWidthBase = scaleToScreen(scaletoSet);
        RelativeLayout.LayoutParams coinparam = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgcointitle).getLayoutParams();
        coinparam.height = toWidthBase;
        coinparam.width = toWidthBase;


        scaletoSet = 402;            //402*25 ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvEarnCoins).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 25 / scaletoSet;

        scaletoSet = 385;            //385*120 ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llbottom).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 120 / scaletoSet;


        scaletoSet = 385;            //385*30 ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvFreeCoinsText).getLayoutParams();
        // Only the height is set; the width stays as the layout defines it.
        params.height = toWidthBase * 30 / scaletoSet;

        scaletoSet = 44;            //44 * 38  ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivFreeCoins).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 38 / scaletoSet;
        // 05 is an octal literal in Java but equals decimal 5, as 06 below equals 6.
        params.topMargin = toWidthBase * 05 / scaletoSet;


        scaletoSet = 96;            ///96 * 30 ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnFreeCoins).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 30 / scaletoSet;
        params.topMargin = toWidthBase * 15 / scaletoSet;


        scaletoSet = 1;        //ok 1
        // With integer truncation this separator width is 0 on any screen narrower than 640
        // pixels.
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivsep1).getLayoutParams();
        params.width = toWidthBase;
        scaletoSet = 12;
        toWidthBase = scaleToScreen(scaletoSet);
        params.bottomMargin = toWidthBase;
        scaletoSet = 12;
        toWidthBase = scaleToScreen(scaletoSet);
        params.topMargin = toWidthBase;


        scaletoSet = 385;
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivStoreText).getLayoutParams();
        params.height = toWidthBase * 30 / scaletoSet;

        scaletoSet = 49;            //49 * 38  ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivStore).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 38 / scaletoSet;
        params.topMargin = toWidthBase * 06 / scaletoSet;


        scaletoSet = 96;            ///96 * 30 ok
        toWidthBase = scaleToScreen(scaletoSet);
        params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnStore).getLayoutParams();
        params.width = toWidthBase;
        params.height = toWidthBase * 30 / scaletoSet;
        params.bottomMargin = toWidthBase * 15 / scaletoSet;


        // The match is exact and case-sensitive; any other resultType, including a differently
        // cased one, gets the alternate title.
        if (resultType.contentEquals("Congrat")) {
            scaletoSet = 181;           //ok 181*37
            toWidthBase = scaleToScreen(scaletoSet);
            param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivtitle).getLayoutParams();
            param.width = toWidthBase;
            param.height = toWidthBase * 37 / scaletoSet;
            ((ImageView) dialog.findViewById(R.id.ivtitle)).setImageResource(R.drawable.title_congrats);
        } else {
            scaletoSet = 181;           //ok 181*37
            toWidthBase = scaleToScreen(scaletoSet);
            param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivtitle).getLayoutParams();
            param.width = toWidthBase;
            param.height = toWidthBase * 37 / scaletoSet;
            // Only the alternate title is shifted right by 15 design units.
            param.leftMargin = toWidthBase * 15 / scaletoSet;

            ((ImageView) dialog.findViewById(R.id.ivtitle)).setImageResource(R.drawable.title_ohh);
        }


        scaletoSet = 35;
        toWidthBase = scaleToScreen(scaletoSet);        //ok 35*35
        param = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        param.height = toWidthBase;
        param.width = toWidthBase;
        // The margin is 7/35, one fifth, of the scaled button size.
        param.topMargin = toWidthBase * 7 / scaletoSet;


        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvYouWonText);
        toWidthBase = scaleToScreen(20);
        // Text sizes are set in raw pixels from the screen width, so they scale with the popup
        // rather than with the user's font setting.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        tvTitle.setTypeface(GameUtils.getInstance().contentTypeface);
        // Zero counts as a loss as well as negative amounts.
        if (winningCoins > 0) {
            tvTitle.setText(activity.getResources().getString(R.string._TextYouWon));
        } else {
            tvTitle.setText(activity.getResources().getString(R.string._TextYouLoss));
        }
        TextView tvUserCoins = (TextView) dialog.findViewById(R.id.tvUserCoinValue);
        toWidthBase = scaleToScreen(20);
        tvUserCoins.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        tvUserCoins.setTypeface(GameUtils.getInstance().contentTypeface);
        tvUserCoins.setPadding(scaleToScreen(5), 0, 0, 0);
        // The compact formatter turns the amount into the short form shown beside the coin icon.
        tvUserCoins.setText(GameUtils.getInstance().formatCompact(coins, true));
        tvUserCoins.setTextColor(context.getResources().getColor(R.color.white));

        TextView tvEarnCoins = (TextView) dialog.findViewById(R.id.tvEarnCoins);
        toWidthBase = scaleToScreen(17);
        tvEarnCoins.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        tvEarnCoins.setTypeface(GameUtils.getInstance().contentTypeface);

        TextView coinText = (TextView) dialog.findViewById(R.id.tvFreeCoinsText);
        toWidthBase = scaleToScreen(16);
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        coinText.setTypeface(GameUtils.getInstance().contentTypeface);

        TextView btnFreeCoins = (TextView) dialog.findViewById(R.id.btnFreeCoins);
        toWidthBase = scaleToScreen(15);
        btnFreeCoins.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        btnFreeCoins.setTypeface(GameUtils.getInstance().contentTypeface);


        TextView storeText = (TextView) dialog.findViewById(R.id.ivStoreText);
        toWidthBase = scaleToScreen(16);
        storeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        storeText.setTypeface(GameUtils.getInstance().contentTypeface);

        TextView btnStore = (TextView) dialog.findViewById(R.id.btnStore);
        toWidthBase = scaleToScreen(15);
        btnStore.setTextSize(TypedValue.COMPLEX_UNIT_PX, toWidthBase);
        btnStore.setTypeface(GameUtils.getInstance().contentTypeface);


        dialog.findViewById(R.id.btnFreeCoins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                // Without a connection the popup stays open and an alert is shown instead.
                if (GamePreferences.isNetworkConnected(context)) {
                    // dismiss rather than cancel, so this path skips the interstitial but still
                    // reaches the dismiss listener.
                    dialog.dismiss();
                    if (HomeScreen.uiHandler != null) {
                        Message msg = new Message();
                        // Code 2 is the value the home screen's handler receives for this button;
                        // nothing is sent when no handler is registered.
                        msg.what = 2;
                        HomeScreen.uiHandler.sendMessage(msg);
                    }
                } else {
                    new AlertPopup(activity, DialogTitle.ALERT, activity.getString(R.string._TextCrosscheckConnectivity),
                            activity.getString(R.string._TextOK), "", 1);
                }
            }
        });

        dialog.findViewById(R.id.btnStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
                if (HomeScreen.uiHandler != null) {
                    Message msg = new Message();
                    // Code 8 routes the store button through the same handler as the free-coins
                    // button.
                    msg.what = 8;
                    HomeScreen.uiHandler.sendMessage(msg);
                }
            }
        });
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                // cancel runs the cancel listener and then dismisses, so this button triggers the
                // interstitial and the dismiss listener.
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after every close path; the follow-us prompt appears at random about half
                // the time, only for a non-negative amount and only while the user is not already
                // following.
                if (coins >= 0 && !GamePreferences.isFollowingUs() && (new Random()).nextBoolean())
                    new FollowUsDialog(activity);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Also fires on a back press, since the popup is cancelable.
                GamePreferences.adManager.showInterstitial(null);
            }
        });

        // Showing is skipped while the activity is finishing, which also leaves every listener
        // above unused.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The non-focusable window lets the activity's system UI visibility be copied onto the
            // dialog before the flag is cleared and it becomes interactive.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }
}
