package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

import utility.GamePreferences;

/**
 * Runs once a seat's pass badge has grown in: the badge is taken away after a moment and the turn
 * moves on in the same bidding round.
 */
class PlayingPassListener extends AnimatorListenerAdapter {

    private final Playing game;
    private final ImageView badge;
    private final boolean firstRound;

    PlayingPassListener(Playing game, ImageView badge, boolean firstRound) {
        this.game = game;
        this.badge = badge;
        badge.setImageResource(R.drawable.badge_pass);
        this.firstRound = firstRound;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        game.handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (badge.getParent() != null) {
                    ((ViewGroup) badge.getParent()).removeView(badge);
                }
                game.advancePlayer(firstRound);
            }
        }, (long) (GamePreferences.getSpeed() * 500));
    }
}
