package game.save;

import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;

import com.dorlario.euchre.HomeScreen;
import com.dorlario.euchre.Playing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.HistoryCenterCards;

/**
 * Saves and restores the game state (settings, turn and trump data, cards,
 * players, trick history and scores) as JSON.
 */
public class GameStateSaver {
    /**
     * Read and written by every restore and save step.
     */
    private Playing game;

    public GameStateSaver(Playing game) {
        this.game = game;
    }

    /**
     * Converts a JSON array into an int[] array.
     *
     * @param array JSON array containing numeric values
     * @return parsed integer array
     */
    public static int[] jsonToIntArray(JSONArray array) {
        // If an element is not an int, the remaining slots stay 0 and the array keeps its full
        // length.
        int[] arr = new int[array.length()];
        try {
            for (int i = 0; i < array.length(); i++) {
                arr[i] = array.getInt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Restores an ArrayList of CardData objects from JSON and attaches
     * them visually to the game scene.
     *
     * @param cardArray JSON array of serialized card strings
     * @return ArrayList of recreated CardData objects
     */
    public static ArrayList<CardData> jsonToCardList(JSONArray cardArray) {
        // Each restored card is added to Playing.parentLayout as it is built, so calling this twice
        // adds the views twice.
        ArrayList<CardData> list = new ArrayList<>();
        try {
            for (int i = 0; i < cardArray.length(); i++) {
                CardData card = new CardData(GameUtils.currentActivity);
                card.loadFromString(cardArray.get(i).toString());
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Playing.cardWidth, Playing.cardHeight);
                Playing.parentLayout.addView(card, param);
                list.add(card);
            }
            Log.d("savagames", "getCardArrayListFromJson: " + list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Converts an int[] array into a JSONArray representation.
     *
     * @param array int[] values
     * @return JSONArray of integers
     */
    public static JSONArray intArrayToJson(int[] array) {
        // A null array is written as an empty JSON array, so reading it back gives an empty int[],
        // not null.
        if (array == null || array.length <= 0)
            return new JSONArray();

        JSONArray arr = new JSONArray();
        for (int v : array)
            arr.put(v);

        return arr;
    }

    /**
     * Converts a list of CardData objects into a JSONArray.
     *
     * @param list ArrayList of CardData objects
     * @return JSONArray of card parameters
     */
    public static JSONArray cardListToJson(ArrayList<CardData> list) {
        JSONArray arr = new JSONArray();
        for (CardData data : list) {
            arr.put(data.getCardCode());
        }
        return arr;
    }

    /**
     * Restores the game state from saved JSON: settings, turn and trump data,
     * cards on the table, players and trick history. If restoring fails,
     * the scorecards are cleared and the game is restarted after a delay.
     *
     * @param data JSON object containing saved game state
     */
    public void restoreState(JSONObject data) {
        // The inner try blocks let each section fail on its own and still run the rest. Only an
        // exception thrown outside them reaches the outer catch. That includes the center-cards
        // step, whose getJSONArray has no try of its own.
        try {
            try {
                // Settings
                GameUtils.targetScore = data.getInt(SaveKeys.FINAL_SCORE);
                GameUtils.bennyLabel = data.getString(SaveKeys.BENNY);
                GameUtils.stickTheDealer = data.getBoolean(SaveKeys.STUCK_DEALER);
                GameUtils.goUnder = data.getBoolean(SaveKeys.GO_UNDER);
                GameUtils.canadianLoner = data.getBoolean(SaveKeys.CANADIAN_LONER);
                GameUtils.suitToCall = data.getBoolean(SaveKeys.SUIT_TO_CALL);
                HomeScreen.coinsBeforeReward = data.getLong(SaveKeys.COINS_STARTED);
                game.userTurn = data.getBoolean(SaveKeys.BOTTOM_TURN);
                game.discardDone = data.getBoolean(SaveKeys.ANY_GO_UNDER);
                game.chestIndex = data.getInt(SaveKeys.MAGIC_INDEX);
                game.currentSeat = data.getInt(SaveKeys.TRUMP_INDEX);
                game.callerSeat = data.getInt(SaveKeys.TRUMP_SELECTOR);
                game.currentPhase = data.getInt(SaveKeys.PHASE_NUM);
                game.dealerIndex = data.getInt(SaveKeys.DEALER_INDEX);
                game.aloneSeat = data.getInt(SaveKeys.ALONE_PLAYER);
                game.leadIndex = data.getInt(SaveKeys.END_TURN);
                game.userTeamPoints = data.getInt(SaveKeys.USER_POINT);
                game.oppoTeamPoints = data.getInt(SaveKeys.ROBOT_POINT);
                GameUtils.bootAmount = data.getInt(SaveKeys.BOOT_VALUE);
                game.currentTurn = data.getInt(SaveKeys.CURRENT_TURN);
                Playing.userWonNum = data.getInt(SaveKeys.USER_WON_NUM);
                GameUtils.trumpSuit = data.getString(SaveKeys.TRUMP);

                // getString throws when the key is missing rather than returning null, so this
                // check does not catch a missing value. That exception is caught just below and
                // skips nothing after it.
                String lastCardText = data.getString(SaveKeys.LAST_CARD_DECK);
                if (lastCardText != null) {
                    CardData lastCard = new CardData(game);
                    lastCard.loadFromString(lastCardText);
                    lastCard.setLayoutParams(new FrameLayout.LayoutParams(Playing.cardWidth, Playing.cardHeight));
                    Playing.parentLayout.addView(lastCard);
                    game.selectedCard = lastCard;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cards
            {
                // The list is cleared before parsing, so a failure leaves only the cards read
                // before it.
                game.deck.clear();
                try {
                    JSONArray cardArray = data.getJSONArray(SaveKeys.DISTRIBUTE_CARDS);
                    for (int i = 0; i < cardArray.length(); i++) {
                        CardData card = new CardData(game);
                        card.loadFromString(cardArray.get(i).toString());
                        card.setLayoutParams(new FrameLayout.LayoutParams(Playing.cardWidth, Playing.cardHeight));
                        game.deck.add(card);
                        Playing.parentLayout.addView(card);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Discard Cards
            {
                game.discardedCards.clear();
                try {
                    JSONArray cardArray = data.getJSONArray(SaveKeys.DISCARD_CARDS);
                    for (int i = 0; i < cardArray.length(); i++) {
                        CardData card = new CardData(game);
                        card.loadFromString(cardArray.get(i).toString());
                        card.setLayoutParams(new FrameLayout.LayoutParams(Playing.cardWidth, Playing.cardHeight));
                        game.discardedCards.add(card);
                        Playing.parentLayout.addView(card);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Center Cards
            {
                game.seatCards.clear();
                // The cleared map is replaced by a new LinkedHashMap, so insertion order follows
                // the saved array.
                game.seatCards = jsonToCenterCards(data.getJSONArray(SaveKeys.CENTER_CARD_ARRAY));
                // The card thrown last ends the trick when collectTrick gathers it.
                for (int seat : game.seatCards.keySet()) {
                    game.lastThrowSeat = seat;
                }
            }
            // Players
            {
                try {
                    JSONArray jsonArrayPlayers = data.getJSONArray(SaveKeys.SAVE_USER);
                    for (int i = 0; i < jsonArrayPlayers.length(); i++) {
                        JSONObject jSonObjPlayer = jsonArrayPlayers.getJSONObject(i);
                        // Entries are matched to players by position. More saved entries than
                        // players throws, and the exception is caught just below.
                        Playing.seats.get(i).readFromJson(jSonObjPlayer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Trick history
            {
                game.trickHistory.clear();
                try {
                    JSONArray jsonArrayHistory = data.getJSONArray(SaveKeys.SAVE_HISTORY_CARDS_ARRAY);
                    for (int i = 0; i < jsonArrayHistory.length(); i++) {
                        HistoryCenterCards holder = new HistoryCenterCards();
                        // Each entry is read with the keys used when saveState writes the history.
                        holder.setWinnerSeatIndex(jsonArrayHistory.getJSONObject(i).getInt(SaveKeys.HISTORY_WINNER_INDEX));
                        holder.setHands(jsonToIntArray(jsonArrayHistory.getJSONObject(i).getJSONArray(SaveKeys.HISTORY_HAND)));
                        holder.setCards(jsonToHistoryCards(jsonArrayHistory.getJSONObject(i).getJSONArray(SaveKeys.HISTORY_CARD)));
                        game.trickHistory.add(holder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If restore fails, the scorecards are dropped. When a handler exists, the game
            // restarts 2000 ms later. Without a handler, no restart is scheduled. No phase is
            // left to resume, so runPhase starts no second round.
            Playing.roundScores.clear();
            game.currentPhase = GamePhase.NONE;
            if (game.handler != null) {
                game.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        game.startNewRound();
                    }
                }, 2000L);
            }
        }
    }

    /**
     * Restores the center cards from JSON and adds them to the card layout.
     *
     * @param array JSON array of center card entries
     * @return map of center card key - CardData
     */
    Map<Integer, CardData> jsonToCenterCards(JSONArray array) {
        // LinkedHashMap keeps the saved seat order. A repeated key keeps the last card, while
        // every card is still added to the layout.
        Map<Integer, CardData> map = new LinkedHashMap<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                CardData card = new CardData(game);
                card.loadFromString(json.getString("centercard"));
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Playing.cardWidth, Playing.cardHeight);
                Playing.parentLayout.addView(card, param);
                map.put(json.getInt("centercardkey"), card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Converts the cards of a stored trick history entry into a map.
     *
     * @param array JSON array containing stored trick history
     * @return map of int - CardData
     */
    Map<Integer, CardData> jsonToHistoryCards(JSONArray array) {
        // Unlike jsonToCenterCards, these cards are not added to the layout.
        Map<Integer, CardData> map = new LinkedHashMap<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                CardData card = new CardData(game);
                card.loadFromString(json.getString(SaveKeys.MAP_CARD));
                map.put(json.getInt(SaveKeys.MAP_KEY), card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Serializes and saves the game state.
     *
     * <p>The thread's run() is called directly, so the work is done on the caller's thread.</p>
     *
     * <p>Saves:</p>
     * <ul>
     *     <li>Game settings</li>
     *     <li>Current trick state</li>
     *     <li>Player hands</li>
     *     <li>Dealer/turn indexes</li>
     *     <li>Centre cards & bottom card</li>
     *     <li>Trick history</li>
     *     <li>Score data</li>
     * </ul>
     *
     * @param phase current game phase identifier
     */
    public void saveState(final int phase) {
        // run() is called directly below, so this executes on the calling thread. join() on a
        // thread that was never started returns at once.
        Thread storeThread = new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject jsonData = new JSONObject();
                try {
                    Log.d("Time--->Staring", "" + SystemClock.currentThreadTimeMillis());
                    // In these phases the saved flag is cleared and no file is written, so any old
                    // files stay on disk.
                    if (phase == GamePhase.NONE || phase == GamePhase.GAME_OVER) {
                        GamePreferences.setGSaved(false);
                        return;
                    }
                    if (!GameUtils.leftTable) {
                        GamePreferences.setGSaved(true);
                    }
                    jsonData.put(SaveKeys.FINAL_SCORE, GameUtils.targetScore);
                    jsonData.put(SaveKeys.BENNY, GameUtils.bennyLabel);
                    jsonData.put(SaveKeys.STUCK_DEALER, GameUtils.stickTheDealer);
                    jsonData.put(SaveKeys.GO_UNDER, GameUtils.goUnder);
                    jsonData.put(SaveKeys.CANADIAN_LONER, GameUtils.canadianLoner);
                    jsonData.put(SaveKeys.SUIT_TO_CALL, GameUtils.suitToCall);
                    // Failures here are caught so that players, history and scores are still
                    // saved.
                    try {
                        jsonData.put(SaveKeys.COINS_STARTED, HomeScreen.coinsBeforeReward);
                        jsonData.put(SaveKeys.BOTTOM_TURN, game.userTurn);
                        jsonData.put(SaveKeys.ANY_GO_UNDER, game.discardDone);
                        jsonData.put(SaveKeys.MAGIC_INDEX, game.chestIndex);
                        jsonData.put(SaveKeys.TRUMP_INDEX, game.currentSeat);
                        jsonData.put(SaveKeys.TRUMP_SELECTOR, game.callerSeat);
                        jsonData.put(SaveKeys.PHASE_NUM, game.currentPhase);
                        jsonData.put(SaveKeys.DEALER_INDEX, game.dealerIndex);
                        jsonData.put(SaveKeys.ALONE_PLAYER, game.aloneSeat);
                        jsonData.put(SaveKeys.END_TURN, game.leadIndex);
                        jsonData.put(SaveKeys.USER_POINT, game.userTeamPoints);
                        jsonData.put(SaveKeys.ROBOT_POINT, game.oppoTeamPoints);
                        jsonData.put(SaveKeys.BOOT_VALUE, GameUtils.bootAmount);
                        jsonData.put(SaveKeys.CURRENT_TURN, game.currentTurn);
                        jsonData.put(SaveKeys.TRUMP, GameUtils.trumpSuit);
                        // CardData objects are stored through JSONObject.put. What ends up in the
                        // file depends on how the JSON library writes objects it does not
                        // recognize, and restore reads it back with loadFromString.
                        jsonData.put(SaveKeys.LAST_CARD_DECK, game.selectedCard);
                        jsonData.put(SaveKeys.USER_WON_NUM, Playing.userWonNum);
                        JSONArray deckArray = new JSONArray();
                        for (int i = 0; i < game.deck.size(); i++) {
                            deckArray.put(game.deck.get(i).toString());
                        }
                        jsonData.put(SaveKeys.DISTRIBUTE_CARDS, deckArray);
                        JSONArray discardArray = new JSONArray();
                        for (int i = 0; i < game.discardedCards.size(); i++) {
                            discardArray.put(game.discardedCards.get(i).toString());
                        }
                        jsonData.put(SaveKeys.DISCARD_CARDS, discardArray);
                        jsonData.put(SaveKeys.CENTER_CARD_ARRAY, centerCardsToJson(game.seatCards));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArrayPlayers = new JSONArray();
                    for (int i = 0; i < Playing.seats.size(); i++) {
                        JSONObject jSonObjPlayer = new JSONObject();
                        try {
                            jSonObjPlayer.put(SaveKeys.USER_NAME, Playing.seats.get(i).getUserName());
                            jSonObjPlayer.put(SaveKeys.USER_COIN, Playing.seats.get(i).getChips());
                            jSonObjPlayer.put(SaveKeys.USER_CARD, cardListToJson(Playing.seats.get(i).getCards()));
                            jSonObjPlayer.put(SaveKeys.USER_IMAGE, Playing.seats.get(i).getAvatarResId());
                            jSonObjPlayer.put(SaveKeys.USER_HAND, Playing.seats.get(i).getTrickCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Added in finally, so array indexes stay aligned with Playing.seats
                            // even when a player's fields fail.
                            jsonArrayPlayers.put(jSonObjPlayer);
                        }
                    }
                    try {
                        jsonData.put(SaveKeys.SAVE_USER, jsonArrayPlayers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArrayHistory = new JSONArray();
                    for (int i = 0; i < game.trickHistory.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(SaveKeys.HISTORY_WINNER_INDEX, game.trickHistory.get(i).getWinnerSeatIndex());
                            jsonObject.put(SaveKeys.HISTORY_CARD, historyCardsToJson(game.trickHistory.get(i).getCards()));
                            jsonObject.put(SaveKeys.HISTORY_HAND, intArrayToJson(game.trickHistory.get(i).getHands()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            jsonArrayHistory.put(jsonObject);
                        }
                    }
                    try {
                        jsonData.put(SaveKeys.SAVE_HISTORY_CARDS_ARRAY, jsonArrayHistory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveFileWriter writer = new SaveFileWriter();
                    JSONObject scoreJson = SaveFileWriter.buildScoreJson();
                    // If buildScoreJson returned null, this line throws, the outer catch takes it,
                    // and neither file is written.
                    Log.d("LIS OF SCORE", "run:--> :" + scoreJson.toString());
                    Log.d("LIS OF DATA", "run:--> :" + jsonData.toString());
                    // The score file is written first. Either write can fail silently on its own.
                    writer.writeSaveFile(game, scoreJson, true);    // Score details
                    writer.writeSaveFile(game, jsonData, false);    // Game details
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        storeThread.run();
        try {
            storeThread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes the center-card map into a JSONArray.
     *
     * @param data map of CardData objects per seat
     * @return JSONArray of position - card pairs
     */
    public JSONArray centerCardsToJson(Map<Integer, CardData> data) {
        JSONArray array = new JSONArray();
        if (data.size() > 0) {
            try {
                // This iterates over game.seatCards, not the data argument, so the two must be
                // the same map.
                for (Integer seat : game.seatCards.keySet()) {
                    JSONObject json = new JSONObject();
                    json.put("centercardkey", seat);
                    json.put("centercard", data.get(seat));
                    array.put(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Serializes the historical trick-card map into a JSONArray.
     *
     * @param data map of past trick cards
     * @return JSONArray of serialized CardData entries
     */
    public JSONArray historyCardsToJson(Map<Integer, CardData> data) {
        JSONArray array = new JSONArray();
        // An empty map gives an empty array. An error part way leaves the entries written so far.
        if (data.size() > 0) {
            try {
                for (Integer key : data.keySet()) {
                    JSONObject json = new JSONObject();
                    json.put(SaveKeys.MAP_KEY, key);
                    json.put(SaveKeys.MAP_CARD, data.get(key));
                    array.put(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
