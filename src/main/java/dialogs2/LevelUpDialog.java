/*
 * Builds and at once shows a non-cancelable reward dialog, sized from a 640px-wide design, with
 * either the level star and current level or a chest, plus a collect amount. The plain collect
 * button goes through CollectClickListener and a delayed task that messages the game or home
 * handler. The double button is shown only for star or coins when a rewarded video is ready. It
 * runs showRewardAd, whose watch-ad callback messages the handlers with twice the amount. All work
 * happens in the constructor, so each display needs a new instance.
 */
package dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.NoAdCallback;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.Playing;
import com.dorlario.euchre.R;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class LevelUpDialog {
    /**
     * Type codes passed to the constructor and compared with ==. Only typeStar and typeCoins get
     * the double-reward button, and typeShare and typeBonus are handled only by the home-screen
     * collect task.
     */
    public static int typeStar = 9;
    public static int typeCoins = 13;
    public static int typeShare = 3;
    public static int typeBonus = 4;
    public static int typeExtra = 5;
    boolean fromGame;
    /**
     * Both the collect listener and the ad callback dismiss this dialog. It is created before
     * setupLayout looks up its views.
     */
    Dialog dialog;
    String adPrefix = "ironsonic_";
    private boolean isDismissed = false;
    /**
     * Supplies the application context, strings and window flags. It must not be finishing, or the
     * dialog is built but never shown.
     */
    Activity activity;

    /**
     * Not cancelable, so the dialog closes only through the collect or double-reward paths.
     * isFromGame decides whether a plain collect goes to Playing.mainHandler or to
     * HomeScreen.uiHandler.
     */
    public LevelUpDialog(final boolean isFromGame, final Activity activity, final int type, final long amount) {
        this.activity = activity;
        this.fromGame = isFromGame;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_levelup);
        dialog.setCancelable(false);
        setupLayout(type, amount);
    }

    // Scales a size designed for a 640px-wide screen to the current screen width
    private int scaled(int val) {
        return (GameUtils.screenWidth * val) / 640;
    }

    /**
     * Sizes each view from scaled values while keeping each image's design aspect ratio, then
     * fills the texts, wires both buttons and shows the dialog. Example at screen width 1280: the
     * back image gets 732 by 714, since 1280*366/640 = 732 and 732*357/366 = 714.
     */
    private void setupLayout(final int type, final long amount) {
        ImageView iv_back = (ImageView) dialog.findViewById(R.id.iv_levelUpBack);
        FrameLayout frm_collect = dialog.findViewById(R.id.frm_levelUpCollect);
        TextView tv_collectText = (TextView) dialog.findViewById(R.id.tv_levelUpCollectText);
        TextView tv_collectValue = (TextView) dialog.findViewById(R.id.tv_levelUpCollectValue);
        FrameLayout frm_collect_double = dialog.findViewById(R.id.frm_levelUpCollectDouble);
        TextView tv_collectText_double = (TextView) dialog.findViewById(R.id.tv_levelUpCollectDoubleText);
        TextView tv_collectValue_double = (TextView) dialog.findViewById(R.id.tv_levelUpCollectDoubleValue);
        FrameLayout.LayoutParams paramsParent;
        int width = scaled(366);
        paramsParent = (FrameLayout.LayoutParams) iv_back.getLayoutParams();
        paramsParent.width = width;
        paramsParent.height = width * 357 / 366;

        // The star and the chest share one width; only their height ratios differ (191 and 194 per
        // 200).
        int size = scaled(200);
        View img_lvl = dialog.findViewById(R.id.iv_levelUpStar);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img_lvl.getLayoutParams();
        params.width = size;
        params.height = size * 191 / 200;

        View img_chest = dialog.findViewById(R.id.iv_MagicChest);
        FrameLayout.LayoutParams chestParams = (FrameLayout.LayoutParams) img_chest.getLayoutParams();
        chestParams.width = size;
        chestParams.height = size * 194 / 200;


        int top = scaled(20);
        View lin_bottom = dialog.findViewById(R.id.llBottomButtons);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) lin_bottom.getLayoutParams();
        bottomParams.topMargin = top;

        int iWidth = scaled(105);
        LinearLayout.LayoutParams frm_paramsParent = (LinearLayout.LayoutParams) frm_collect.getLayoutParams();
        frm_paramsParent.width = iWidth;
        frm_paramsParent.height = iWidth * 45 / 105;

        // eTop equals iWidth, and the text margin is 3/105 of it. For example, width 1080 gives
        // eTop 177 and a margin of 531/105 = 5 after integer truncation.
        int eTop = scaled(105);
        FrameLayout.LayoutParams paramslayout = (FrameLayout.LayoutParams) tv_collectText.getLayoutParams();
        int textTopMargin = eTop * 3 / 105;
        paramslayout.topMargin = textTopMargin;
        paramslayout = (FrameLayout.LayoutParams) tv_collectValue.getLayoutParams();
        paramslayout.bottomMargin = textTopMargin;

        // The negative top margin pulls the double button up over the row. At width 640 it is 121
        // wide and 70 high, with a 15 left margin and a -20 top margin; at 1280 all of these
        // double.
        int ddWidth = scaled(121);
        LinearLayout.LayoutParams frm_paramsParentdd = (LinearLayout.LayoutParams) frm_collect_double.getLayoutParams();
        frm_paramsParentdd.width = ddWidth;
        frm_paramsParentdd.height = ddWidth * 70 / 121;
        frm_paramsParentdd.leftMargin = (ddWidth * 15) / 121;
        frm_paramsParentdd.topMargin = (ddWidth * -20) / 121;

        int eTopdd = scaled(121);
        FrameLayout.LayoutParams paramslayoutdd = (FrameLayout.LayoutParams) tv_collectText_double.getLayoutParams();
        int doubleTextTopMargin = eTopdd * 3 / 121;
        paramslayoutdd.topMargin = doubleTextTopMargin;
        tv_collectText_double.setPadding(scaled(10), 0, 0, 0);
        paramslayoutdd = (FrameLayout.LayoutParams) tv_collectValue_double.getLayoutParams();
        paramslayoutdd.bottomMargin = doubleTextTopMargin;
        tv_collectValue_double.setPadding(scaled(10), 0, 0, 0);

        TextView txt_levelUpLevelText = dialog.findViewById(R.id.tv_levelUpLevelText);
        // Sizes in raw pixels follow the screen width rather than density, so the text keeps the
        // same proportion to the images.
        txt_levelUpLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(70));
        txt_levelUpLevelText.setTypeface(GameUtils.titleTypeface);
        // The level is cast to int before concatenation, so any fraction is dropped.
        txt_levelUpLevelText.setText("" + (int) GamePreferences.getLevel());

        // Star shows the level number over the star. Any other type hides that number and shows
        // the chest instead.
        if (type == typeStar) {
            dialog.findViewById(R.id.iv_levelUpStar).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_MagicChest).setVisibility(View.GONE);
        } else {
            txt_levelUpLevelText.setVisibility(View.GONE);
            dialog.findViewById(R.id.iv_MagicChest).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.iv_levelUpStar).setVisibility(View.GONE);
        }

        // Availability is checked only once, at build time. If a video becomes ready later, the
        // button stays hidden.
        if (IronSource.isRewardedVideoAvailable() && (type == typeStar || type == typeCoins))
            dialog.findViewById(R.id.frm_levelUpCollectDouble).setVisibility(View.VISIBLE);
        else
            dialog.findViewById(R.id.frm_levelUpCollectDouble).setVisibility(View.GONE);

        tv_collectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
        tv_collectText.setTypeface(GameUtils.titleTypeface);

        tv_collectValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        tv_collectValue.setTypeface(GameUtils.titleTypeface);
        // Star amounts show in full, such as 1500; other types go through GameUtils.formatCompact.
        tv_collectValue.setText(type == LevelUpDialog.typeStar ? "" + amount : GameUtils.formatCompact(amount, false));

        tv_collectText_double.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(15));
        tv_collectText_double.setTypeface(GameUtils.titleTypeface);

        tv_collectValue_double.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(18));
        tv_collectValue_double.setTypeface(GameUtils.titleTypeface);
        // Shows twice the amount, matching what the ad callback grants.
        tv_collectValue_double.setText(type == LevelUpDialog.typeStar ? "" + (amount * 2) : GameUtils.formatCompact((amount * 2), false));

        // Spins the back image a full turn every 1500 ms around its centre, at constant speed and
        // without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1500);
        anim.setInterpolator(new LinearInterpolator());
        iv_back.startAnimation(anim);

        // The listener keeps this dialog so it can reach dialog, activity and fromGame when
        // clicked.
        dialog.findViewById(R.id.viewcollect).setOnClickListener(new CollectClickListener(this, type, amount));

        dialog.findViewById(R.id.viewcollectdouble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.buttonClickSound);

                // Only star and coins reach showRewardAd, the same types for which the button is
                // visible. The coins prompt names the doubled amount.
                if (type == typeStar)
                    showRewardAd(activity.getString(R.string.hsWatchAdDoubleReward), activity.getString(R.string.hsTitleLevelUp), typeStar, amount);
                else if (type == typeCoins)
                    showRewardAd(activity.getString(R.string.hsWatchAdFreeCoin) + " " + (amount * 2) + " " + activity.getString(R.string.hsTitleMagicCoin), activity.getString(R.string.hsTitleMagicCoin), typeCoins, amount);

            }
        });

        // Showing a dialog for a finishing activity would fail, so the show is skipped then. The
        // window is made not focusable while it is shown, so the copied system UI visibility
        // applies before focus returns when the flag is cleared.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }

    }

    /**
     * Does nothing while GameUtils.adShown is set. The callback is reached through onNoAd. Coins
     * send what=13 to Playing.mainHandler and star sends what=16 to HomeScreen.uiHandler, both with
     * the amount doubled, whatever fromGame is.
     */
    public void showRewardAd(String message, String title, final int type, final long amount) {
        if (GameUtils.adShown)
            return;

        GameUtils.getInstance().showWatchAdDialog(activity, message, title, new NoAdCallback() {
            @Override
            public void onNoAd() {
                // The level-up dialog stays open until this callback runs, so the plain collect
                // button stays usable meanwhile.
                dialog.dismiss();
                if (type == typeCoins) {

                    Message msg = new Message();
                    JSONObject data = new JSONObject();
                    try {

                        // The amount is doubled here, so a 500-coin reward sends 1000. A long
                        // amount above half of Long.MAX_VALUE would wrap.
                        data.put("coins", amount * 2);
                        msg.obj = data;
                        msg.what = 13;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Playing.mainHandler.sendMessage(msg);


                } else if (type == typeStar) {
                    Message msg = new Message();
                    if (type == typeStar) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("coins", amount * 2);
                            msg.obj = data;
                            msg.what = 16;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    HomeScreen.uiHandler.sendMessage(msg);
                }
            }
        });
    }


}
