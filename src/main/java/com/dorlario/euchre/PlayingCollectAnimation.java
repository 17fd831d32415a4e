package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;

import utility.CardData;

/**
 * Runs as each of the three cards a bot took when going under reaches its seat. The card leaves
 * the table; after the last one the bot's discards are gathered.
 */
class PlayingCollectAnimation extends AnimatorListenerAdapter {

    private final Playing game;
    private final ArrayList<CardData> cards;
    private final int index;
    private final ArrayList<CardData> discards;

    PlayingCollectAnimation(Playing game, ArrayList<CardData> cards, int index, ArrayList<CardData> discards) {
        this.game = game;
        this.cards = cards;
        this.index = index;
        this.discards = discards;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cards.get(index).setVisibility(View.GONE);
        if (index == cards.size() - 1) {
            game.collectCards(discards);
        }
    }
}
