/*
 * Process-wide static state and helpers: the current activity and context, typefaces, screen size,
 * game option values and coin formatting. loadScreenSize fills screenWidth and screenHeight, which
 * other classes such as AchievementToast divide and scale by. formatCompact picks the largest unit
 * the value reaches, from thousands up to trillions. A whole number of units is printed directly;
 * anything else goes through formatUnitParts, which cuts the result to one decimal.
 * showWatchAdDialog is the only instance method and is reached through the eagerly created
 * singleton.
 */
package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.dorlario.euchre.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.ads.AdResultListener;
import app.ads.NoAdCallback;

public class GameUtils {

    private static GameUtils instance = new GameUtils();

    public static Activity currentActivity;
    public static Context appContext;
    public static Typeface titleTypeface, contentTypeface;
    public static int screenWidth, screenHeight;
    public static Dialog currentDialog;

    public static long bootAmount;
    public static String scoreDetailsFileName = "ScoreDetailsEuchre";
    public static String dataFileName = "DataFileEuchre";
    public static boolean adShown = false, soundPending = false, musicPending = false;

    private static int unitThousandCode = 0;
    private static int unitMillionCode = 1;
    private static int unitBillionCode = 2;
    private static int unitTrillionCode = 3;

    private static long THOUSAND = 1000;
    private static long MILLION = 1000000;
    private static long BILLION = 1000000000;
    private static long TRILLION = 1000000000000L;

    public static float speedSlow = 1.1f;
    public static float speedMedium = 0.7f;
    public static float speedFast = 0.5f;

    public static int tableGreen = 0;
    public static int tableRed = 1;
    public static int tablePurple = 2;
    public static int tableBlue = 3;
    public static int targetScore = 10;

    public static boolean stickTheDealer = false, goUnder, canadianLoner, suitToCall, leftTable;
    public static String trumpSuit = "", bennyLabel = "Off", goUnderDecision = "Gounder";

    /**
     * Below 100,000, or when withGrouping is false, a value is shortened to K/M/B/T; with
     * withGrouping true only values over 1,000,000,000 are shortened, others get full US grouping.
     * Example: 250,000 gives "0.2M", not "250K".
     */
    public static String formatCompact(long coins, boolean withGrouping) {
        // With grouping requested, values up to one billion skip all unit logic and reach the
        // grouped pattern at the end.
        if(!withGrouping || coins > 1000000000) {
            try {
                String value;
                long denominator;
                String suffix;
                int unitCode;
                if(coins >= TRILLION) {
                    denominator = TRILLION;
                    suffix = "T";
                    unitCode = unitTrillionCode;
                }else {
                    if(coins >= BILLION) {
                        denominator = BILLION;
                        suffix = "B";
                        unitCode = unitBillionCode;
                    }else {
                        // values from 100,000 up are already shown in millions
                        if(coins >= MILLION || coins >= 100000) {
                            denominator = MILLION;
                            suffix = "M";
                            unitCode = unitMillionCode;
                        }else {
                            if(coins >= THOUSAND) {
                                denominator = THOUSAND;
                                suffix = "K";
                                unitCode = unitThousandCode;
                            }else {
                                // Values below 1,000, including zero and negative values, are
                                // printed in full with no suffix.
                                return formatPlain(coins);
                            }
                        }
                    }
                }

                // Multiplying by ten and testing % 10 checks for a whole number of units.
                // 3,000,000 gives 30.0, which returns "3.0M" through String.valueOf, while
                // 3,400,000 gives 34.0 and goes on to formatUnitParts.
                double formatted = (double) coins / denominator;
                formatted = formatted * 10;

                if(formatted % 10 == 0) {
                    value = String.valueOf(formatted / 10);
                    return (value + suffix);
                }

                value = formatUnitParts(coins, unitCode) + suffix;

                return value;
            }catch(Exception e) {
                e.printStackTrace();
                return formatPlain(coins);
            }
        }

        // Locale.US fixes commas as separators whatever the device locale, so 123456789 prints as
        // "123,456,789".
        return new DecimalFormat("#,###,###,###", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(String.valueOf(coins)));
    }

    /**
     * Zero returns early as "0"; other values get US grouping, for example 12345 gives "12,345"
     * and -5 gives "-5".
     */
    private static String formatPlain(long coins) {
        if (coins == 0) {
            return "0";
        }
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        return nf.format(coins);
    }

    /**
     * Splits coins into whole units and a remainder counted in hundredths of the unit, then keeps
     * only the tenths digit. The result is cut off, not rounded: 1,990,000 in millions gives left
     * 1, remainder 990,000, step 10,000, right 99 and tenth 9, so the output is "1.9".
     */
    private static String formatUnitParts(double coins, int unitCode) {
        int leftPart = 0;
        double rightPart = 0;

        if(unitCode == unitThousandCode) {
            // formatCompact only picks thousands for values below 100,000, so divisions is 100 and
            // step is 10 here. 12,345 gives remainder 345, right 34.5, tenth 3, and so "12.3".
            int divisions = coins >= 100000 ? 1000 : 100;

            leftPart = (int)(coins / THOUSAND);
            double remainder = coins % THOUSAND;
            double step = THOUSAND/divisions;
            rightPart = remainder/step;
        }else if(unitCode == unitMillionCode) {
            int divisions = 100;

            leftPart = (int)(coins / MILLION);
            double remainder = coins % MILLION;
            double step = MILLION / divisions;
            rightPart = remainder/step;
        }else if(unitCode == unitBillionCode) {
            int divisions = 100;

            leftPart = (int)(coins / BILLION);
            double remainder = coins % BILLION;
            double step = BILLION / divisions;
            rightPart = remainder/step;
        }else if(unitCode == unitTrillionCode){
            int divisions = 100;

            leftPart = (int)(coins / TRILLION);
            double remainder = coins % TRILLION;
            double step = TRILLION / divisions;
            rightPart = remainder/step;
        }

        // The cast binds to rightPart before the division, so this is integer division that drops
        // the hundredths digit.
        int afterDecimal = (int)rightPart/10;

        return leftPart+"."+afterDecimal;
    }

    public static GameUtils getInstance() {
        return instance;
    }

    /**
     * Fills screenWidth and screenHeight from the display, in landscape: the larger side is the
     * width.
     */
    public static void loadScreenSize() {
        // Resources.getSystem() reports the whole display's metrics, whichever activity is in
        // front.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Shows a dialog that cannot be cancelled and that offers a rewarded video. The message
     * argument becomes the dialog title and the title argument its body text. Only after the ad
     * manager reports onRewarded does callback.onNoAd run and the dialog close; the other button
     * just closes it.
     */
    public void showWatchAdDialog(final Activity activity, String title, String message, final NoAdCallback callback) {
        final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(message)
                .setCancelable(false)
                .setMessage(title)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(activity.getResources().getString(R.string.hsWatchAd), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        GamePreferences.adManager.showRewardedVideoDefault(new AdResultListener() {

                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                if (callback != null)
                                    callback.onNoAd();
                                dialog.dismiss();
                            }

                        });
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.hsWatchAdCancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        dialog.dismiss();
                    }
                })
                .create();
        // The window stays non-focusable until the activity's system UI flags have been copied
        // onto the dialog's decor view. This lets the dialog appear with the same system bar
        // visibility as the activity. Focus is given back afterwards so that the buttons respond.
        if (!activity.isFinishing() && !alertDialog.isShowing()) {
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }
}
