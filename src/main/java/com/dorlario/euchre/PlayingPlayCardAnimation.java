package com.dorlario.euchre;

import android.view.View;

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
        Playing.seats.get(seat).getCards().add(game.selectedCard);
        game.selectedCard.setVisibility(View.INVISIBLE);
        game.moveCardToCenter(seat, suit, game.takeAiDiscard(seat));
    }
}
