package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs once a bot dealer has picked up the turned card: the dealer discards one card.
 */
class PlayingPlayCardAnimation extends AnimatorListenerAdapter {

    private final Playing game;
    private final int seat;
    private final String suit;

    PlayingPlayCardAnimation(Playing game, int seat, String suit) {
        this.game = game;
        this.seat = seat;
        this.suit = suit;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        game.moveCardToCenter(seat, suit, game.takeAiCard(seat));
    }
}
