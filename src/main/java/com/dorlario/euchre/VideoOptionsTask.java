/*
 * Runs on the UI thread after no ad is available. It collects achievement entries whose checks
 * pass for counts one higher than stored, shows them in an AchievementToast, and opens a bonus
 * LevelUpDialog for the stored reward index.
 */
package com.dorlario.euchre;

import dialogs2.LevelUpDialog;

import java.util.ArrayList;

import utility.AchievementToast;
import utility.GamePreferences;

class VideoOptionsTask implements Runnable {
    final HomeScreenCallback callback;

    VideoOptionsTask(HomeScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<String> actions = new ArrayList<>();
        // Each check receives the current stored count plus one. Each check that passes adds one
        // entry, so the toast may receive zero, one or two entries.
        if (GamePreferences.checkQ2(GamePreferences.getQ2() + 1)) actions.add("q-Watch Video");
        if (GamePreferences.checkA10(GamePreferences.getA10() + 1)) actions.add("a-Watch Video");
        new AchievementToast(callback.screen, actions);
        new LevelUpDialog(false, callback.screen, LevelUpDialog.typeBonus, callback.rewardIndex);
    }
}
