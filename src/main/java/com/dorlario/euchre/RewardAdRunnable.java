/*
 * Runs after a rewarded ad on the UI thread: it checks the next Q2 and A10 achievement counts,
 * shows any reached ones in a toast over the store, then opens a bonus LevelUpDialog with the
 * callback's reward.
 */
package com.dorlario.euchre;

import dialogs2.LevelUpDialog;

import java.util.ArrayList;

import utility.AchievementToast;
import utility.GamePreferences;

class RewardAdRunnable implements Runnable {
    final RewardAdCallback callback;

    RewardAdRunnable(RewardAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<String> list = new ArrayList();

        //Append new level achievement(IF ANY)
        if (GamePreferences.checkQ2(GamePreferences.getQ2() + 1)) {
            list.add("q-Watch Video");
        }

        if (GamePreferences.checkA10(GamePreferences.getA10() + 1)) {
            list.add("a-Watch Video");
        }

        new AchievementToast(callback.market, list);

        new LevelUpDialog(false, callback.market, LevelUpDialog.typeBonus, callback.reward);
    }
}
