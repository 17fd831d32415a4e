package com.dorlario.euchre;

import android.view.View;

import org.json.JSONObject;

import game.save.SaveFileReader;
import utility.CardData;
import utility.GameUtils;

/**
 * Resumes a saved game: restores the table and the score card from the save, then carries on from
 * its phase.
 */
class PlayingDelayedStart implements Runnable {

    private final Playing game;
    private final JSONObject savedGame;

    PlayingDelayedStart(Playing game, JSONObject savedGame) {
        this.game = game;
        this.savedGame = savedGame;
    }

    @Override
    public void run() {
        game.stateSaver.restoreState(savedGame);
        // The table's bowers and Bennies take trump's suit again, as markTrumpCards gives it in the hands.
        for (CardData card : game.seatCards.values()) {
            if (card.getRank() == 11 && card.getSuitColor() == game.getSuitCode(GameUtils.trumpSuit) || card.getRank() > 14) {
                card.setTempSuit(GameUtils.trumpSuit);
            }
        }
        Playing.roundScores.clear();
        Playing.roundScores.addAll(new SaveFileReader().loadScoreCards(game, true));
        game.refreshSeatStatus();
        // As after a deal: the other seats' cards and the deck stay hidden, the user's hand is laid out.
        for (int seat = 0; seat < Playing.seats.size(); seat++) {
            for (CardData card : Playing.seats.get(seat).getCards()) {
                card.setVisibility(View.INVISIBLE);
            }
        }
        for (CardData card : game.deck) {
            card.setVisibility(View.GONE);
        }
        game.animateHandIn(0, false);
        // The turn (mainHandler) comes after the hand is laid out again (300 ms), as in play.
        Playing.mainHandler.pause();
        game.runPhase();
        game.handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                Playing.mainHandler.resume();
            }
        }, 400);
    }
}
