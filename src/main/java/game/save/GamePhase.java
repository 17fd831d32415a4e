package game.save;

/**
 * Phases of a round, saved with the game; Playing.runPhase resumes from each of them.
 */
public final class GamePhase {
    public static int NONE = 0;
    public static int START = 1;
    public static int DEALER_CHOSEN = 2;
    public static int CARDS_DEALT = 3;
    /** The turned card shows once the cards are dealt: resumed like CARDS_DEALT. */
    public static int TRUMP_REVEALED = CARDS_DEALT;
    public static int BIDDING = 4;
    public static int DISCARD = 5;
    public static int SEAT_TURN = 6;
    public static int PLAYING = 7;
    public static int TRICK_END = 8;
    public static int ROUND_END = 9;
    public static int GAME_OVER = 10;

    private GamePhase() {
    }
}
