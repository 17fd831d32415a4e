/*
 * Holds the JSON key strings shared by the code that writes and reads save files. Each string is
 * what the file stores, so its value, not the constant name, must stay fixed. Changing a value
 * leaves keys already saved unread, and the getters used on restore throw on a missing key.
 */
package game.save;

/**
 * Keys used for saving and restoring game state.
 *
 * <p>Shared by {@link GameStateSaver}, {@link SaveFileReader} and {@link SaveFileWriter}.</p>
 */
public class SaveKeys {
    // Keys of the trick history entries.
    static String HISTORY_WINNER_INDEX = "history_Winnerindex";
    /**
     * A history entry's card list is an array of objects keyed by MAP_KEY and MAP_CARD, and its
     * hand list is a plain int array.
     */
    static String HISTORY_CARD = "history_card";
    static String HISTORY_HAND = "history_hand";
    // Keys of the saved data and score file.
    public static String SAVE_HISTORY_CARDS_ARRAY = "Save_HistroyCardsarry";
    /**
     * Scorecard fields are stored under these names but hold other values: total points carry
     * bonus points, user points carry hand cards, the trump key holds the scorecard name and the
     * trump selector holds the bidder.
     */
    static String SCORECARD_TRICKS_MADE = "tricksmade";
    static String SCORECARD_ROUND_POINTS = "roundPoints";
    static String SCORECARD_TOTAL_POINTS = "totalPoints";
    static String SCORECARD_USER_POINTS = "userPoints";
    static String SCORECARD_TRUMP = "trump_scorcard";
    static String SCORECARD_TRUMP_SELECTOR = "trumpselectr";
    public static String SAVE_SCORECARD_ARRAY = "Save_ScorecardArry";
    /**
     * Only trick history cards use these two keys, and center cards are stored under literal key
     * strings in GameStateSaver.
     */
    static String MAP_KEY = "map_key";
    static String MAP_CARD = "map_card";

    // Settings
    static String FINAL_SCORE = "FnlScr";
    static String BENNY = "Bennystr";
    static String STUCK_DEALER = "stuckdlr";
    static String GO_UNDER = "gouner";
    static String CANADIAN_LONER = "candianlooner";
    static String SUIT_TO_CALL = "suittocall";
    static String COINS_STARTED = "CoinsStarted";
    // Game state
    static String MAGIC_INDEX = "magicindexI";
    static String BOTTOM_TURN = "BottomTurnB";
    static String ANY_GO_UNDER = "anygoundrB";
    static String TRUMP_INDEX = "TrumpindexI";
    static String TRUMP_SELECTOR = "TrumpselectrI";
    static String ALONE_PLAYER = "AloneplerI";
    static String END_TURN = "endTunI";
    static String USER_POINT = "UserPointI";
    static String ROBOT_POINT = "RobotPointI";
    static String PHASE_NUM = "PhasenumI";
    static String BOOT_VALUE = "BootvalI";
    static String DEALER_INDEX = "DealerindexI";
    static String CURRENT_TURN = "CurrentTurnI";
    static String LAST_CARD_DECK = "lastcarddack";
    static String TRUMP = "Trump";
    static String USER_WON_NUM = "UserWonnum";
    static String DISTRIBUTE_CARDS = "distribucards";
    static String DISCARD_CARDS = "discardcards";
    static String CENTER_CARD_ARRAY = "centercardarry";
    // Player data
    public static String USER_NAME = "mUser_name";
    public static String USER_COIN = "mUser_coin";
    public static String USER_CARD = "mUser_Card";
    public static String USER_HAND = "mUser_hand";
    public static String USER_IMAGE = "mUser_image";
    public static String SAVE_USER = "Save_mUser";
}
