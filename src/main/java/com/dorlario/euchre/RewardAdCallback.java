/*
 * Holds the store and a reward amount; when its onNoAd callback is called, it posts a
 * RewardAdRunnable to the current activity's UI thread.
 */
package com.dorlario.euchre;

import app.ads.NoAdCallback;

import utility.GameUtils;

class RewardAdCallback implements NoAdCallback {
    final CoinMarket market;
    final int reward;

    RewardAdCallback(CoinMarket market, int reward) {
        this.market = market;
        this.reward = reward;
    }

    @Override
    public void onNoAd() {

        GameUtils.currentActivity.runOnUiThread(new RewardAdRunnable(this));
    }
}
