package com.dorlario.euchre;

import org.json.JSONObject;

/**
 * Resumes a saved game: restores the table from the save, then carries on from its phase.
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
        game.roundController.restoreState(savedGame);
        game.runPhase();
    }
}
