/*
 * Shows one list of reward entries, achievements or daily quests as the launching intent chooses,
 * each with its stored progress, its target and a claim button. The adapter rebuilds every row
 * from GamePreferences through progressValues, claimedFlags and target, which are all indexed by
 * list position, so the name arrays and those getters must stay in step. A tap on an enabled
 * button goes to claim. claim checks the entry again, stores the claimed flag and pays either by a
 * message to the home screen's handler or straight into the stored chips, and the list is then
 * redrawn.
 */
package com.dorlario.euchre;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Lists the achievements a1..a12 (extra "isAchievements" true) or the daily quests q1..q3 (false)
 * with their progress against the targets HomeScreen.updateBadges counts by. One that is complete
 * and not yet claimed can be claimed: that sets its claimed flag and pays its coins through the
 * home screen's coin animation.
 */
public class AchivementClass extends Activity {

    /**
     * Index i here lines up with A(i+1) in progressValues, claimedFlags, target and setClaimed.
     * The adapter takes its row count from this length, so those methods must keep the same size
     * and order.
     */
    private static String[] achievementNames = {"Reach Level 7", "Reach Level 15", "Reach Level 25",
            "Reach Level 50", "Achievement 5", "Achievement 6", "Achievement 7", "Achievement 8",
            "Achievement 9", "Watch Video", "Achievement 11", "Remove Ads"};
    /**
     * Quest names at 0..2 match Q1..Q3 and Qc1..Qc3 in the getters below.
     */
    private static String[] questNames = {"Quest 1", "Watch Video", "Quest 3"};
    /**
     * Every achievement pays this flat amount and every quest pays questReward; each row shows the
     * amount after its progress.
     */
    private static long achievementReward = 1000;
    private static long questReward = 500;

    private boolean isAchievements;
    private SoundManager soundManager;
    private int screenWidth = GameUtils.screenWidth;

    /**
     * Converts a size laid out for a 640 px wide screen to this screen's width, truncating: on a
     * 1080 px screen scaleWidth(18) is 1080 * 18 / 640 = 30.
     */
    private int scaleWidth(int value) {
        return (screenWidth * value) / 640;
    }

    /**
     * Reads the counters from GamePreferences again on each call, so rows and claims see the
     * stored values at that moment.
     */
    private int[] progressValues() {
        if (isAchievements) {
            return new int[]{GamePreferences.getA1(), GamePreferences.getA2(), GamePreferences.getA3(), GamePreferences.getA4(), GamePreferences.getA5(), GamePreferences.getA6(), GamePreferences.getA7(), GamePreferences.getA8(), GamePreferences.getA9(), GamePreferences.getA10(), GamePreferences.getA11(), GamePreferences.getA12()};
        }
        return new int[]{GamePreferences.getQ1(), GamePreferences.getQ2(), GamePreferences.getQ3()};
    }

    /**
     * Uses the same indexing as progressValues; true means the reward for that entry has been
     * taken.
     */
    private boolean[] claimedFlags() {
        if (isAchievements) {
            return new boolean[]{GamePreferences.isAc1(), GamePreferences.isAc2(), GamePreferences.isAc3(), GamePreferences.isAc4(), GamePreferences.isAc5(), GamePreferences.isAc6(), GamePreferences.isAc7(), GamePreferences.isAc8(), GamePreferences.isAc9(), GamePreferences.isAc10(), GamePreferences.isAc11(), GamePreferences.isAc12()};
        }
        return new boolean[]{GamePreferences.isQc1(), GamePreferences.isQc2(), GamePreferences.isQc3()};
    }

    /**
     * A5, A10 and A11 target HomeScreen.targetCountLarge, the other achievements defaultTarget,
     * and every quest targetCountSmall.
     */
    private int target(int index) {
        if (!isAchievements) {
            return HomeScreen.targetCountSmall;
        }
        return (index == 4 || index == 9 || index == 10) ? HomeScreen.targetCountLarge : HomeScreen.defaultTarget;
    }

    /**
     * Any quest index above 1 sets Qc3, and any achievement index outside 0..10 falls to Ac12.
     */
    private void setClaimed(int index) {
        if (!isAchievements) {
            if (index == 0) GamePreferences.setQc1(true);
            else if (index == 1) GamePreferences.setQc2(true);
            else GamePreferences.setQc3(true);
            return;
        }
        switch (index) {
            case 0: GamePreferences.setAc1(true); break;
            case 1: GamePreferences.setAc2(true); break;
            case 2: GamePreferences.setAc3(true); break;
            case 3: GamePreferences.setAc4(true); break;
            case 4: GamePreferences.setAc5(true); break;
            case 5: GamePreferences.setAc6(true); break;
            case 6: GamePreferences.setAc7(true); break;
            case 7: GamePreferences.setAc8(true); break;
            case 8: GamePreferences.setAc9(true); break;
            case 9: GamePreferences.setAc10(true); break;
            case 10: GamePreferences.setAc11(true); break;
            default: GamePreferences.setAc12(true); break;
        }
    }

    /**
     * Claims the entry if it is complete and unclaimed, and pays its coins on the home screen
     * (uiHandler what = 16, {"coins": n}).
     */
    private void claim(int index) {
        // Only an entry whose counter equals its target exactly and whose flag is unset can be
        // paid. getView uses the same test to enable the button.
        if (progressValues()[index] != target(index) || claimedFlags()[index]) {
            return;
        }
        // The flag is stored before the coins are paid, so the redrawn row reads Claimed and a
        // repeated call returns at the check above.
        setClaimed(index);
        long coins = isAchievements ? achievementReward : questReward;
        // With no home screen handler to run the coin animation, the coins are added directly to
        // the stored chips.
        if (HomeScreen.uiHandler != null) {
            try {
                Message msg = new Message();
                msg.what = 16;
                msg.obj = new JSONObject().put("coins", coins);
                HomeScreen.uiHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            GamePreferences.setChips(GamePreferences.getChips() + coins);
        }
    }

    private class AchievementAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return isAchievements ? achievementNames.length : questNames.length;
        }

        @Override
        public Object getItem(int position) {
            return isAchievements ? achievementNames[position] : questNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is bound again in full below, including its click listener, so it
            // never keeps another position's text or state.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(AchivementClass.this).inflate(R.layout.item_achievement, parent, false);
            int progress = progressValues()[position];
            boolean claimed = claimedFlags()[position];
            boolean ready = progress == target(position) && !claimed;

            TextView name = view.findViewById(R.id.tvAchName);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
            name.setText((String) getItem(position));
            TextView progressText = view.findViewById(R.id.tvAchProgress);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
            // The shown count is capped at the target; for example, a counter of 9 against a
            // target of 7 reads "7 / 7".
            progressText.setText(Math.min(progress, target(position)) + " / " + target(position)
                    + "   +" + GameUtils.formatCompact(isAchievements ? achievementReward : questReward, false));
            TextView claimButton = view.findViewById(R.id.btnAchClaim);
            claimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(16));
            // Claimed takes priority over ready, and an entry that is neither reads In progress; a
            // disabled button is drawn half transparent.
            claimButton.setText(claimed ? "Claimed" : ready ? "Claim" : "In progress");
            claimButton.setEnabled(ready);
            claimButton.setAlpha(ready ? 1f : 0.5f);
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundManager.playSound(SoundManager.buttonClickSound);
                    // claim checks the entry again by itself, and notifyDataSetChanged then
                    // redraws every row from the newly stored flag.
                    claim(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_achievement);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        soundManager = SoundManager.getInstance(getApplicationContext());
        // When the extra is missing, the screen shows achievements.
        isAchievements = getIntent().getBooleanExtra("isAchievements", true);

        TextView title = findViewById(R.id.tvAchTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
        title.setText(isAchievements ? "ACHIEVEMENTS" : "DAILY QUESTS");
        ((ListView) findViewById(R.id.lvAchievements)).setAdapter(new AchievementAdapter());
        findViewById(R.id.btnAchClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playSound(SoundManager.buttonClickSound);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // The screen returned to gets no enter animation, and this one leaves with intoright.
        overridePendingTransition(0, R.anim.intoright);
    }
}
