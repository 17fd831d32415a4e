package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs once the named trump's icon has landed. In the first round the dealer picks up the turned
 * card; in the second, play starts at the lead seat.
 */
class PlayingTrickAnimation extends AnimatorListenerAdapter {

    private final Playing game;
    private final boolean firstRound;
    private final String suit;

    PlayingTrickAnimation(Playing game, boolean firstRound, String suit) {
        this.game = game;
        this.firstRound = firstRound;
        this.suit = suit;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (firstRound) {
            game.pickUpTurnedCard(game.dealerIndex, suit);
        } else {
            // Skip the partner of a player going alone, as after the round-1 discard
            if (game.leadIndex == game.aloneSeat) {
                game.leadIndex = game.leadIndex == Playing.rightSeat ? Playing.seatBottom : game.leadIndex + 1;
            }
            game.sendSeatUpdate(false);
        }
    }
}
