package game.save;

/**
 * Phases of a round, saved with the game; Playing.runPhase resumes from each of them.
 */
public final class GamePhase {
    public static final int NONE = 0;
    public static final int START = 1;
    public static final int DEALER_CHOSEN = 2;
    public static final int CARDS_DEALT = 3;
    /** The turned card shows once the cards are dealt: resumed like CARDS_DEALT. */
    public static final int TRUMP_REVEALED = CARDS_DEALT;
    public static final int BIDDING = 4;
    public static final int DISCARD = 5;
    public static final int SEAT_TURN = 6;
    public static final int PLAYING = 7;
    public static final int TRICK_END = 8;
    public static final int ROUND_END = 9;
    public static final int GAME_OVER = 10;

    private GamePhase() {
    }
}
