package com.dorlario.euchre;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import game.save.GamePhase;
import game.save.GameStateSaver;

import handler.DelayedHandler;

import app.bot.CardPlayStrategy;
import app.bot.SuitChooser;
import dialogs2.AlertPopup;
import dialogs2.TableInfoDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.DialogTitle;
import utility.GamePreferences;
import utility.CardData;
import utility.GameUtils;
import utility.SoundManager;
import utility.HistoryCenterCards;
import utility.PlayerSeat;
import utility.ScorecardDataDoublePlay;

/**
 * Activity for the card table. Seat state, scores and the handlers are static, so they are shared
 * by every instance of this class.
 */
public class Playing extends Activity implements View.OnClickListener {

    public static FrameLayout parentLayout;
    public static int firstBidderSeat = 1;
    public static int cardWidth, cardHeight, roundCounter;
    public static DelayedHandler mainHandler;
    /**
     * Keyed by seat index 0 to 3, using the seatBottom, leftSeat, topSeat and rightSeat constants
     * below.
     */
    public static SparseArray<PlayerSeat> seats = new SparseArray<>();
    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<>();
    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    public static float cardAspectRatio = 1.416666F;
    public static int animationSpeed = 60;
    public static int currentTurn = 0;
    Animation flipAnimation;
    ImageView centerImage;
    public DelayedHandler handler;
    ImageView blindCardView;
    public CardData selectedCard;
    SoundManager soundPlayer;
    ViewPager historyPager;
    HistoryPageListener pageListener;
    public FrameLayout historyPanel;
    Button actionButton;
    public int userTeamPoints;
    public int oppoTeamPoints;
    private Dialog dialog;
    private CountDownTimer timer;
    public ImageView bidImage;
    public ArrayList<CardData> deck;
    SuitChooser adManager;
    CardPlayStrategy cardPicker;
    public int currentSeat, maxBid;
    GameStateSaver roundController;
    private Animation discardAnimation;
    private Animation historyShowAnim;
    private Animation fadeInAnimation;
    private Animation discardAnimation2;
    private Animation animation;
    private ImageView tableView;
    public int[] cardDrawables = {R.drawable.u1, R.drawable.u2, R.drawable.u3, R.drawable.u4, R.drawable.u5,
            R.drawable.u6, R.drawable.u7, R.drawable.u8, R.drawable.u9, R.drawable.u10, R.drawable.u11,
            R.drawable.u12, R.drawable.u13, R.drawable.u14, R.drawable.u15, R.drawable.u16, R.drawable.u17,
            R.drawable.u18, R.drawable.u19, R.drawable.u20, R.drawable.u21, R.drawable.u22, R.drawable.u23,
            R.drawable.u24, R.drawable.u25, R.drawable.u26, R.drawable.u27, R.drawable.u28, R.drawable.u29,
            R.drawable.u30, R.drawable.u31, R.drawable.u32, R.drawable.u33, R.drawable.u34, R.drawable.u35,
            R.drawable.u36, R.drawable.u37, R.drawable.u38, R.drawable.u39, R.drawable.u40, R.drawable.u41,
            R.drawable.u42, R.drawable.u43, R.drawable.u44, R.drawable.u45, R.drawable.u46, R.drawable.u47,
            R.drawable.u48, R.drawable.u49, R.drawable.u50, R.drawable.u51, R.drawable.u52, R.drawable.u53,
            R.drawable.u54, R.drawable.u55, R.drawable.u56, R.drawable.u57, R.drawable.u58, R.drawable.u59,
            R.drawable.u60, R.drawable.u61, R.drawable.u62, R.drawable.u63, R.drawable.u64, R.drawable.u65,
            R.drawable.u66, R.drawable.u67, R.drawable.u68, R.drawable.u69, R.drawable.u70, R.drawable.u71};
    public String[] playerNames = {"Noah", "Liam", "Mason", "Jacob", "Ethan", "James", "Elijah", "Daniel",
            "Aiden", "Logan", "Lucas", "David", "Oliver", "Carter", "John", "Dylan", "Luke", "Henry",
            "Isaac", "Wyatt", "Owen", "Caleb", "Nathan", "Ryan", "Jack", "Levi", "Jaxon", "Julian",
            "Isaiah", "Charles", "Thomas", "Aaron", "Eli", "Robert", "Angel", "Evan", "Austin", "Gavin",
            "Nolan", "Parker", "Adam", "Olivia", "Sophia", "Ava", "Mia", "Abigail", "Emily", "Harper",
            "Amelia", "Sofia", "Evelyn", "Avery", "Chloe", "Ella", "Grace", "Victoria", "Aubrey",
            "Scarlett", "Zoey", "Addison", "Lily", "Lillian", "Natalie", "Hannah", "Aria", "Layla",
            "Brooklyn", "Alexa", "Zoe", "Penelope", "Riley"};
    public int chestIndex = 0;
    private final int baseWidth = 1;
    private final int baseHeight = 3;
    private final int dealDelay = 550;
    /**
     * chestRewards and chestDelays are read with the same chestIndex, so both must keep the same
     * length.
     */
    public int[] chestRewards = {50, 200, 400, 800};
    public int[] chestDelays = {120, 240, 480, 900};
    ArrayList<ImageView> cardViews = new ArrayList<>();
    int animDuration = 1500;
    boolean cardPlayed = false;
    public int currentPhase = 1;
    public ImageView selectionHighlight = null;
    public boolean firstRound = false;
    /**
     * Insertion order is throw order. revertTrick relies on this to tell cards thrown before the
     * player's seat from those thrown after.
     */
    public Map<Integer, CardData> seatCards = new LinkedHashMap<>();
    public ArrayList<CardData> trickCards = new ArrayList<>();
    public ArrayList<HistoryCenterCards> playableMoves = new ArrayList<>();
    /**
     * With -1, scheduleNextRound hands the first lead to seat 0.
     */
    public int dealerIndex = -1;
    public int leadIndex = 0;
    public int aloneSeat = -1;
    public int lastThrowSeat = -1;
    public boolean discardDone = false;
    float cardRotation = 40f;
    float cardScale = 0.94f;
    /**
     * Most menu actions hide the menu before acting. History, help, table info and speed leave it
     * as it is.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnCoinStore:
                    setMenuVisibility(View.GONE);
                    openCoinMarket();
                    break;
                case R.id.lltap:
                    setMenuVisibility(View.GONE);
                    break;
                case R.id.btnCardHistory:
                    showHistory();
                    break;
                case R.id.btnHelp:
                    openHelp();
                    break;
                case R.id.btnTableinfo:
                    soundPlayer.playSound(SoundManager.buttonClickSound);
                    new TableInfoDialog(Playing.this);
                    break;
                case R.id.btnBackToLobby:
                    setMenuVisibility(View.GONE);
                    restartRound();
                    break;
                case R.id.btnscorecard:
                    setMenuVisibility(View.GONE);
                    openScoreCard();
                    break;
                case R.id.btnspeed:
                    cycleSpeed(R.id.btnspeed);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Acts only on ACTION_UP. It returns true for a clickable card during firstRound so the
     * gesture is consumed and ACTION_UP arrives. Any exception is printed and the touch falls
     * through as unhandled.
     */
    private View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            CardData card = (CardData) view;
            try {
                if (firstRound && card.isClickable()) {

                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {

                        // The card is made unclickable before playCard so a second tap cannot play
                        // it twice.
                        if (discardLocked) {
                            card.setClickable(false);
                            playCard(card);
                        } else {
                            // Once cardPlayed is set, the card goes to the center with the pending
                            // trump suit. Otherwise it is thrown normally.
                            if (cardPlayed) {
                                setTurnMode(3);
                                moveCardToCenter(seatBottom, GameUtils.pendingMessage, card);
                            } else {
                                setTurnMode(3);
                                throwCard(seatBottom, card);
                            }
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    /**
     * Vibrates for 200 ms only when it is the bottom seat's turn and the player has not just
     * finished. The message carries the lead seat under "si".
     */
    final void sendSeatUpdate(boolean isPlayerDone) {
        if (!isPlayerDone && leadIndex == seatBottom) {
            if (GamePreferences.isVibrationOn()) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(200);
                }
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("si", leadIndex);
            Message msg = new Message();
            msg.obj = data;
            msg.what = 19;
            mainHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the suit is not in CardData.suits.
     */
    private int findSuitIndex(String suit) {
        return Arrays.asList(CardData.suits).indexOf(suit);
    }

    private void startChestTimer() {
        bidImage = createDealerIcon();
        // chestDelays holds seconds. For example, index 0 gives 120 s, which is 120000 ms.
        // chestIndex must stay within 0..3.
        long ms = chestDelays[chestIndex] * 1000;
        runChestCountdown(ms);
    }

    private void showExitDialog() {
        onResume();
        soundPlayer.playSound(SoundManager.buttonClickSound);
        if (GamePreferences.isGSaved()) {
            new AlertPopup(this, DialogTitle.LEAVE, "If you leave the table,you will loose your Boot Amount",
                    "Exit ", "Save & Exit", 0);
        } else {
            new AlertPopup(this, DialogTitle.ALERT, "If you leave the table,you will loose your Boot Amount",
                    "Exit ", "Cancel", 0);
        }
    }

    /**
     * The lead passes to the seat after the dealer and wraps from 3 to 0. For example, dealer 3
     * gives lead 0.
     */
    private void scheduleNextRound() {
        int nextRound = dealerIndex == 3 ? 0 : dealerIndex + 1;
        leadIndex = nextRound;

        handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                // The phase is saved as BIDDING before the AI acts, so a restore resumes at
                // bidding.
                currentPhase = GamePhase.BIDDING;
                roundController.saveState(currentPhase);
                playAiTurn();
            }
        }, (long) (GamePreferences.getSpeed() * 1000));
    }

    /**
     * Gives window x positions for the cards, anchored on ivMyCard7. Offsets are truncated to
     * whole pixels. The anchor must already be laid out, or getLocationInWindow reports 0.
     */
    private float[] getCardPositions(int cardCount) {
        float[] positions = new float[cardCount];
        int[] location = new int[2];
        ImageView anchorCard = findViewById(R.id.ivMyCard7);
        anchorCard.getLocationInWindow(location);

        // computeCardOffsets must return at least cardCount entries.
        ArrayList<Float> offsets = computeCardOffsets(cardCount);
        for (int i = 0; i < cardCount; i++) {
            positions[i] = location[0] + offsets.get(i).intValue();
        }

        return positions;
    }

    private void runChestCountdown(long duration) {
        // Cancelling first keeps only one timer writing to tvChestTime.
        if (timer != null) {
            timer.cancel();
        }

        // A zero duration makes the chest collectable at once, with no countdown.
        if (duration == 0) {
            findViewById(R.id.tvChestTime).setEnabled(true);
            ((TextView) findViewById(R.id.tvChestTime)).setText("COLLECT");
        } else {
            timer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 125000 ms shows "02:05". Minutes wrap at 60, which the longest
                    // delay of 900 s never reaches.
                    long minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    long seconds = (int) (millisUntilFinished / 1000 % 60);
                    ((TextView) findViewById(R.id.tvChestTime)).setText(String.format("%02d:%02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    findViewById(R.id.tvChestTime).setEnabled(true);
                    ((TextView) findViewById(R.id.tvChestTime)).setText("COLLECT");
                    soundPlayer.playSound(SoundManager.magicBoxFullSound);
                }
            }.start();
        }
    }

    // Takes back the last trick: cards thrown before the player's seat return to the table, the rest to the hands.
    @SuppressLint("SetTextI18n")
    private void revertTrick() {
        // Runs only with at least two entries, so the first history entry is never removed.
        if (playableMoves.size() > 1) {
            returnThrownCards();

            // Copied so the removals below leave the stored move untouched, while keeping throw
            // order.
            Map<Integer, CardData> lastTrickCards = new LinkedHashMap<>();
            lastTrickCards.putAll(playableMoves.get(playableMoves.size() - 1).getCards());
            playableMoves.remove(playableMoves.size() - 1);
            historyPager.getAdapter().notifyDataSetChanged();

            ArrayList<Integer> restoredSeats = new ArrayList<>();

            // Cards thrown before the player's seat go back on the table as the current trick. The
            // loop stops at the player's own card.
            for (Integer seat : lastTrickCards.keySet()) {
                if (seat == seatBottom) break;

                lastTrickCards.get(seat).setVisibility(View.GONE);
                lastTrickCards.get(seat).resetCard();
                lastTrickCards.get(seat).bringToFront();
                trickCards.remove(lastTrickCards.get(seat));
                seatCards.put(seat, lastTrickCards.get(seat));
                restoredSeats.add(seat);
            }


            // Must run after seatCards has been refilled above.
            placeThrownCards();
            // What remains, from the player's card onward, goes back to the hands.
            for (int i = 0; i < restoredSeats.size(); i++) {
                lastTrickCards.remove(restoredSeats.get(i));
            }
            for (Integer seat : lastTrickCards.keySet()) {
                addCardToHand(seat, lastTrickCards.get(seat));
            }


            // Re-sorts the player's hand by suit, then rank, before it animates back in.
            Collections.sort(seats.get(seatBottom).getCards(), new CardComparator2());
            animateHandIn(0, false);
            setPlayableCards(false);

            // When only one entry is left or any hand is full again at 5 cards, no trick has been
            // won, so all counts reset to 0. Otherwise the counts come from the now-last history
            // entry.
            if (playableMoves.size() == 1 || seats.get(seatBottom).getCards().size() == 5 || seats.get(leftSeat).getCards().size() == 5
                    || seats.get(topSeat).getCards().size() == 5 || seats.get(rightSeat).getCards().size() == 5) {
                for (int i = 0; i < 4; i++) {
                    seats.get(i).setTrickCount(0);
                }
                ((TextView) findViewById(R.id.Left_points)).setText("0");
                ((TextView) findViewById(R.id.right_points)).setText("0");
                ((TextView) findViewById(R.id.bottom_points)).setText("0");
                ((TextView) findViewById(R.id.top_points)).setText("0");
            } else {
                seats.get(seatBottom).setTrickCount(playableMoves.get(playableMoves.size() - 1).getHand(seatBottom));
                seats.get(rightSeat).setTrickCount(playableMoves.get(playableMoves.size() - 1).getHand(rightSeat));
                seats.get(topSeat).setTrickCount(playableMoves.get(playableMoves.size() - 1).getHand(topSeat));
                seats.get(leftSeat).setTrickCount(playableMoves.get(playableMoves.size() - 1).getHand(leftSeat));
                ((TextView) findViewById(R.id.Left_points)).setText(seats.get(leftSeat).getTrickCount() + "");
                ((TextView) findViewById(R.id.right_points)).setText(seats.get(rightSeat).getTrickCount() + "");
                ((TextView) findViewById(R.id.bottom_points)).setText(seats.get(seatBottom).getTrickCount() + "");
                ((TextView) findViewById(R.id.top_points)).setText(seats.get(topSeat).getTrickCount() + "");
            }
            // The turn returns to the player. Passing true suppresses the vibration.
            leadIndex = seatBottom;
            sendSeatUpdate(true);
        }
    }

    /**
     * Called repeatedly while scrolling, so the labels follow the current page. The counter is
     * 1-based, so position 0 of 3 shows "1/3".
     */
    private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            int winnerIndex = playableMoves.get(position).getWinnerSeatIndex();
            ((TextView) findViewById(R.id.tvWhoWinHand)).setText(winnerIndex == seatBottom ?
                    "You Won This Trick" : seats.get(winnerIndex).getUserName() + " Won This Trick");
            ((TextView) findViewById(R.id.tvTrick)).setText(position + 1 + "/" + playableMoves.size());
        }
    }

    /**
     * Orders by getTempSuitInt first, then by rank ascending. Returns 0 only when both are equal.
     */
    public static class CardComparator2 implements Comparator<CardData> {
        @Override
        public int compare(CardData card1, CardData card2) {
            if (card1.getTempSuitInt() > card2.getTempSuitInt()) {
                return 1;
            } else if (card1.getTempSuitInt() < card2.getTempSuitInt()) {
                return -1;
            } else if (card1.getRank() > card2.getRank()) {
                return 1;
            } else if (card1.getRank() < card2.getRank()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * An index into cardSymbols selects the matching drawable. The red set has an entry for ':',
     * and the green set ends one entry earlier.
     */
    public char[] cardSymbols = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'K', 'M', 'B', 'T', '.', '-', '+', ':'};
    public int[] cardResIdsPos = {R.drawable.tx_0_g, R.drawable.tx_1_g, R.drawable.tx_2_g, R.drawable.tx_3_g,
            R.drawable.tx_4_g, R.drawable.tx_5_g, R.drawable.tx_6_g, R.drawable.tx_7_g, R.drawable.tx_8_g,
            R.drawable.tx_9_g, R.drawable.tx_k_g, R.drawable.tx_m_g, R.drawable.tx_b_g, R.drawable.tx_t_g,
            R.drawable.tx_dot_g, R.drawable.tx_mns_g, R.drawable.tx_pls_g};

    public int[] cardResIdsNeg = {R.drawable.tx_0_r, R.drawable.tx_1_r, R.drawable.tx_2_r, R.drawable.tx_3_r,
            R.drawable.tx_4_r, R.drawable.tx_5_r, R.drawable.tx_6_r, R.drawable.tx_7_r, R.drawable.tx_8_r,
            R.drawable.tx_9_r, R.drawable.tx_k_r, R.drawable.tx_m_r, R.drawable.tx_b_r, R.drawable.tx_t_r,
            R.drawable.tx_dot_r, R.drawable.tx_mns_r, R.drawable.tx_pls_r, R.drawable.tx_colon_r};
    ArrayList<CardData> discardedCards = new ArrayList<>();
    /**
     * Tags 1 to 3 name the slot the card sits in. Clearing that slot's tag to 0 frees it, and the
     * card returns to the player's hand. Any other tag leaves the touch unhandled. Other actions
     * return true so ACTION_UP still arrives.
     */
    View.OnTouchListener cardTouchListener2 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            CardData view1 = (CardData) view;
            int tag = (int) view1.getTag();

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (tag == 1) {
                    findViewById(R.id.cardbkg1).setTag(0);
                } else if (tag == 2) {
                    findViewById(R.id.cardbkg2).setTag(0);
                } else if (tag == 3) {
                    findViewById(R.id.cardbkg3).setTag(0);
                } else {
                    return false;
                }

                view1.setClickable(false);
                seats.get(seatBottom).getCards().add(view1);
                discardedCards.remove(view1);


                animateHandIn(300, false);
                setPlayableCards(true);
            }
            return true;
        }
    };
    ArrayList<ImageView> trumpButtons = new ArrayList<>();
    boolean discardLocked = false;
    /**
     * Clears every trump highlight, then marks the tapped one. Its tag becomes the suit that
     * cardTouchListener passes when moving a card to the center.
     */
    public final View.OnClickListener trumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < trumpButtons.size(); i++) {
                trumpButtons.get(i).setBackgroundResource(0);
            }
            ImageView selectedSuit = ((ImageView) view);
            selectedSuit.setBackgroundResource(R.drawable.bkg_selected_trump);
            GameUtils.pendingMessage = (String) selectedSuit.getTag();
        }
    };
    ObjectAnimator animator = null;
    ImageView blinkView = null;

}
