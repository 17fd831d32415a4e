/*
 * Receives the no-ad callback for a reward. It posts a VideoOptionsTask, which carries this screen
 * and the reward index, onto the current activity's UI thread.
 */
package com.dorlario.euchre;

import app.ads.NoAdCallback;

import utility.GameUtils;

class HomeScreenCallback implements NoAdCallback {
    final HomeScreen screen;
    final int rewardIndex;

    HomeScreenCallback(HomeScreen screen, int rewardIndex) {
        this.screen = screen;
        this.rewardIndex = rewardIndex;
    }

    @Override
    public void onNoAd() {
        GameUtils.currentActivity.runOnUiThread(new VideoOptionsTask(this));
    }
}
