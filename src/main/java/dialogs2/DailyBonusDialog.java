package dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.R;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Daily bonus shown on the first launch of a new day; constructing an instance shows it. The bonus
 * grows with the streak of days in a row and stays at the last step after that. Collect pays it
 * through the home screen's coin animation, advances the streak and stores today's date, so the
 * dialog does not come back the same day.
 */
public class DailyBonusDialog {

    private static long[] dailyBonus = {500, 1000, 1500, 2000, 2500, 3000, 5000};

    private final Activity activity;
    private final int streak, day, month, year;
    private final int screenWidth = GameUtils.screenWidth;
    private Dialog dialog;

    /**
     * month is zero-based, as Calendar.MONTH gives it.
     */
    public DailyBonusDialog(Activity activity, int streak, int day, int month, int year) {
        this.activity = activity;
        this.streak = streak;
        this.day = day;
        this.month = month;
        this.year = year;
        showDialog();
    }

    private int scaled(int value) {
        return (screenWidth * value) / 640;
    }

    private void showDialog() {
        final SoundManager soundManager = SoundManager.getInstance(activity.getApplicationContext());
        final int step = Math.min(Math.max(streak, 0), dailyBonus.length - 1);
        final long coins = dailyBonus[step];

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dailybonus);
        // Collect is the only way out, so the bonus is always paid and the date stored.
        dialog.setCancelable(false);

        dialog.findViewById(R.id.llDailyBonus).getLayoutParams().width = scaled(300);
        TextView title = (TextView) dialog.findViewById(R.id.tvDailyTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(26));
        TextView dayText = (TextView) dialog.findViewById(R.id.tvDailyDay);
        dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(20));
        dayText.setText("Day " + (step + 1));
        TextView coinText = (TextView) dialog.findViewById(R.id.tvDailyCoins);
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(24));
        coinText.setText("+" + GameUtils.formatCompact(coins, false) + " coins");
        TextView collect = (TextView) dialog.findViewById(R.id.btnDailyCollect);
        collect.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(20));

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
                GamePreferences.setDailyStreak(streak + 1);
                GamePreferences.setBonusDay(day);
                GamePreferences.setBonusMonth(month);
                GamePreferences.setBonusYear(year);
                collectCoins(coins);
            }
        });

        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Pays through HomeScreen.uiHandler what = 16 with {"coins": n}, as HomeCollectTask does.
     */
    private void collectCoins(long coins) {
        if (HomeScreen.uiHandler == null) {
            GamePreferences.setChips(GamePreferences.getChips() + coins);
            return;
        }
        try {
            Message msg = new Message();
            msg.what = 16;
            msg.obj = new JSONObject().put("coins", coins);
            HomeScreen.uiHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
