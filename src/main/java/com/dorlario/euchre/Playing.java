/*
 * Runs a four-seat trick-taking card game at one table, with the user in the bottom seat and bots
 * in the other three. startNewGame lays out the views and seats. startNewRound then charges each
 * seat the boot, and the chain continues through the dealer chip, dealCards, the turned-up card
 * reveal and two bidding rounds (runFirstBidRound, runSecondBidRound, advancePlayer and
 * showTrumpDialog). During play, message 19 on the static mainHandler names the seat to act;
 * throwCard, resolveTrick and collectTrick finish each trick, and scoreRound closes the round.
 * Hands, table cards and history live in shared fields such as seats, seatCards, trickHistory,
 * leadIndex and GameUtils.trumpSuit, and each phase change is saved so runPhase can resume a saved
 * game, with delays and animation lengths scaled by GamePreferences.getSpeed().
 */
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
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import java.io.ByteArrayOutputStream;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Toast;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.Random;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import dialogs2.LevelUpDialog;
import utility.AchievementToast;
import android.view.LayoutInflater;
import androidx.viewpager.widget.PagerAdapter;
import game.save.SaveFileReader;

/**
 * Implements View.OnClickListener for the views wired to "this": the avatar, the back and discard
 * buttons, the chest timer label and the undo button. The side menu buttons use
 * buttonClickListener instead.
 */
public class Playing extends Activity implements View.OnClickListener {

    /**
     * Static handle to the frmUserCards container that holds the card views; set in layoutTable.
     */
    public static FrameLayout parentLayout;
    /**
     * Team keys passed to ScorecardDataDoublePlay: scoreRound files the bottom and top seats under
     * userTeam and the left and right seats under oppoTeam.
     */
    public static int oppoTeam = 1;
    /**
     * cardWidth and cardHeight stay 0 until layoutTable derives them from the screen width.
     */
    public static int cardWidth, cardHeight, userTeam;
    /**
     * Static handler for game messages, created in createMessageHandler: what 19 starts a seat's
     * turn, 23 ends a round, 13 grants chest coins, and 22 and 28 leave the table.
     */
    public static DelayedHandler mainHandler;
    /**
     * Keyed by the four seat constants below and filled by createSeats; every loop over
     * seats.size() expects keys 0 to 3 with no gaps.
     */
    public static SparseArray<PlayerSeat> seats = new SparseArray<>();
    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<>();
    /**
     * Seats are numbered 0 to 3 in the order bottom, left, top, right. Turn order adds 1 and wraps
     * rightSeat back to seatBottom, so these values must stay consecutive.
     */
    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    /**
     * Card height over card width; layoutTable uses it to derive cardHeight from cardWidth.
     */
    public static float cardAspectRatio = 1.416666F;
    /**
     * Card width in the 640-unit design space that scaleToScreen converts to pixels.
     */
    public static int cardBaseWidth = 60;
    public static int currentTurn = 0;
    public static int userWonNum;
    Animation flipAnimation;
    ImageView aloneLabel;
    /**
     * Handler for delayed game steps, created in onCreate before startNewGame schedules anything
     * on it; toggleAnimations pauses and resumes it.
     */
    public DelayedHandler handler;
    /**
     * Image of the stock on the table, recreated by addCardView(true) in dealCards and
     * layoutDealCards; discards and turned-down cards are animated onto its position.
     */
    ImageView blindCardView;
    /**
     * The turned-up card: the last card left in the deck after dealing, taken out by takeFromDeck.
     */
    public CardData selectedCard;
    SoundManager soundPlayer;
    ViewPager historyPager;
    HistoryPageListener pageListener;
    public FrameLayout historyPanel;
    /**
     * The btnundo button. A tap runs revertTrick, and message 19 shows it only on the user's turn
     * once at least one trick is recorded.
     */
    Button undoButton;
    /**
     * Running team totals for the game; play goes on while both are below GameUtils.targetScore.
     */
    public int userTeamPoints;
    public int oppoTeamPoints;
    private Dialog dialog;
    /**
     * Chest countdown; runChestCountdown cancels the previous timer before starting another.
     */
    private CountDownTimer timer;
    /**
     * Dealer marker made once by createDealerIcon and moved by moveDealerChip onto the dealer's
     * badge.
     */
    public ImageView dealerChip;
    /**
     * Created empty in startNewGame and refilled by buildDeck for each deal; dealing, takeFromDeck
     * and giveCards take cards out of it.
     */
    public ArrayList<CardData> deck;
    SuitChooser suitChooser;
    CardPlayStrategy cardPicker;
    /**
     * currentSeat is the seat whose bid is being decided; callerSeat is the seat that named trump
     * this round, or -1 after resetTable.
     */
    public int currentSeat, callerSeat;
    GameStateSaver stateSaver;
    private Animation discardHideAnim;
    private Animation historyHideAnim;
    private Animation menuHideAnim;
    private Animation slideInAnim;
    private Animation animation;
    private ImageView tableView;
    /**
     * 71 avatar images; fillSeats picks from them by shuffled index.
     */
    public int[] avatarDrawables = {R.drawable.u1, R.drawable.u2, R.drawable.u3, R.drawable.u4, R.drawable.u5,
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
    /**
     * Bot names. fillSeats reads this with the same shuffled index it uses for avatarDrawables, so
     * a name and an avatar are paired by position, and both arrays hold 71 entries.
     */
    public String[] playerNames = {"Noah", "Liam", "Mason", "Jacob", "Ethan", "James", "Elijah", "Daniel",
            "Aiden", "Logan", "Lucas", "David", "Oliver", "Carter", "John", "Dylan", "Luke", "Henry",
            "Isaac", "Wyatt", "Owen", "Caleb", "Nathan", "Ryan", "Jack", "Levi", "Jaxon", "Julian",
            "Isaiah", "Charles", "Thomas", "Aaron", "Eli", "Robert", "Angel", "Evan", "Austin", "Gavin",
            "Nolan", "Parker", "Adam", "Olivia", "Sophia", "Ava", "Mia", "Abigail", "Emily", "Harper",
            "Amelia", "Sofia", "Evelyn", "Avery", "Chloe", "Ella", "Grace", "Victoria", "Aubrey",
            "Scarlett", "Zoey", "Addison", "Lily", "Lillian", "Natalie", "Hannah", "Aria", "Layla",
            "Brooklyn", "Alexa", "Zoe", "Penelope", "Riley"};
    /**
     * Stage in chestRewards and chestDelays; advanceChestTimer moves it 0, 1, 2, 3 and back to 0.
     */
    public int chestIndex = 0;
    private final int baseWidth = 1;
    private final int baseHeight = 3;
    private final int dealDelay = 550;
    public int[] chestRewards = {50, 200, 400, 800};
    /**
     * Seconds until the chest opens; runChestCountdown receives them multiplied by 1000, so stage
     * 0 waits 120000 ms.
     */
    public int[] chestDelays = {120, 240, 480, 900};
    /**
     * Face-down views used only for the deal animation. dealCards adds 20, and flyCardToSeat uses
     * up one per flight, five per seat.
     */
    ArrayList<ImageView> cardViews = new ArrayList<>();
    /**
     * Duration in ms of the rising coin and amount labels.
     */
    int animDuration = 1500;
    /**
     * True after the user, as dealer, takes up the turned card. The next tapped card then goes
     * onto the stock through moveCardToCenter, which sets this back to false.
     */
    boolean cardPlayed = false;
    /**
     * Holds a GamePhase value. Each change is written through stateSaver, so runPhase can pick up
     * at that step.
     */
    public int currentPhase = 1;
    public ImageView trumpIcon = null;
    /**
     * cardTouchListener acts on a tap only while this is true; setTurnMode sets and clears it.
     */
    public boolean userTurn = false;
    /**
     * Cards on the table in the current trick, keyed by seat in the order they were played. The
     * LinkedHashMap order makes the first key the led card, which setPlayableCards and recordTrick
     * rely on.
     */
    public Map<Integer, CardData> seatCards = new LinkedHashMap<>();
    /**
     * Cards that have landed on the table; returnThrownCards and addCardToHand take them out
     * again.
     */
    public ArrayList<CardData> trickCards = new ArrayList<>();
    /**
     * One entry per recorded trick for the history pager. Entry 0 is the turned-up card logged by
     * animateTrumpSelection, so more than one entry means at least one trick was played.
     */
    public ArrayList<HistoryCenterCards> trickHistory = new ArrayList<>();
    /**
     * -1 until onCreate picks a random seat from 0 to 3; it moves clockwise after each round.
     */
    public int dealerIndex = -1;
    /**
     * Seat that acts next, both when bidding starts and during card play; resolveTrick sets it to
     * the trick winner.
     */
    public int leadIndex = 0;
    /**
     * Seat that sits out this round, set to the partner of the seat playing alone, or -1.
     * throwCard skips it, and a trick then closes after three cards.
     */
    public int aloneSeat = -1;
    /**
     * Seat of the most recent card thrown; collectTrick attaches its follow-up to that card's
     * animation so it runs once.
     */
    public int lastThrowSeat = -1;
    /**
     * Set once go-under has been used this round; the first-round dialog then stops offering it.
     */
    public boolean discardDone = false;
    /**
     * ROTATION_X tilt in degrees given to cards lying on the table.
     */
    float cardRotation = 40f;
    /**
     * Scale of cards lying on the stock; positions are shifted by half the lost size so the card
     * stays centred.
     */
    float cardScale = 0.94f;
    /**
     * Handles the side menu buttons, attached in setupMenu; most entries hide the menu before
     * opening their screen.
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
                    openAbout();
                    break;
                case R.id.btnTableinfo:
                    soundPlayer.playSound(SoundManager.buttonClickSound);
                    new TableInfoDialog(Playing.this);
                    break;
                case R.id.btnBackToLobby:
                    setMenuVisibility(View.GONE);
                    showExitDialog();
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
     * Acts only on ACTION_UP. It returns true for a clickable card during userTurn so the
     * gesture is consumed and ACTION_UP arrives. Any exception is printed and the touch falls
     * through as unhandled.
     */
    private View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The cast holds because animateHandIn attaches this listener only to CardData views
            // in the bottom hand.
            CardData card = (CardData) view;
            try {
                if (userTurn && card.isClickable()) {

                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {

                        // The card is made unclickable before moveToDiscardSlot so a second tap
                        // cannot play it twice.
                        if (discardLocked) {
                            card.setClickable(false);
                            moveToDiscardSlot(card);
                        } else {
                            // cardPlayed means the user has just taken up the turned card, so this
                            // tap picks the card to put onto the stock rather than one to play
                            // into the trick.
                            if (cardPlayed) {
                                setTurnMode(3);
                                moveCardToCenter(seatBottom, GameUtils.trumpSuit, card);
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
     * Starts the turn of the seat in leadIndex by posting message 19 to mainHandler with that seat
     * under "si". The phone vibrates for 200 ms only when the bottom seat is next, vibration is on
     * and isPlayerDone is false; revertTrick passes true to skip it.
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
        // mainHandler rebuilds the object from msg.obj.toString(), so the JSON text is what
        // carries the seat.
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
     * Returns -1 when the card is not in CardData.cardNames.
     */
    private int findCardIndex(String card) {
        // The entries are matched against the "suit-rank" text that cardKey builds.
        return Arrays.asList(CardData.cardNames).indexOf(card);
    }

    /**
     * Creates the dealer marker and starts the chest countdown for the current stage;
     * chestDelays[0] of 120 becomes 120000 ms.
     */
    private void startChestTimer() {
        dealerChip = createDealerIcon();
        runChestCountdown(chestDelays[chestIndex] * 1000);
    }

    /**
     * Asks before leaving the table. Calling onResume directly first reapplies the theme and
     * profile and resumes both handlers. When a saved game exists the second choice reads Save &
     * Exit, otherwise Cancel.
     */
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
     * Gives the lead to the seat after the dealer, wrapping 3 to 0: dealer 1 gives lead 2, dealer
     * 3 gives lead 0. After getSpeed() seconds it enters BIDDING, saves it and starts bidding with
     * playAiTurn.
     */
    private void scheduleNextRound() {
        leadIndex = dealerIndex == 3 ? 0 : dealerIndex + 1;

        handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                currentPhase = GamePhase.BIDDING;
                stateSaver.saveState(currentPhase);
                playAiTurn();
            }
        }, (long) (GamePreferences.getSpeed() * 1000));
    }

    /**
     * Returns an absolute x for each of cardCount hand cards: the window x of the ivMyCard7 anchor
     * plus the offset from computeCardOffsets, truncated to whole pixels. With cardWidth 60 and
     * three cards the offsets are -48, 0 and 48.
     */
    private float[] getCardPositions(int cardCount) {
        float[] positions = new float[cardCount];
        int[] location = new int[2];
        ImageView anchorCard = findViewById(R.id.ivMyCard7);
        anchorCard.getLocationInWindow(location);

        ArrayList<Float> offsets = computeCardOffsets(cardCount);
        for (int i = 0; i < cardCount; i++) {
            positions[i] = location[0] + offsets.get(i).intValue();
        }

        return positions;
    }

    /**
     * A duration of 0 shows COLLECT at once and enables the label; otherwise the label counts down
     * once per second.
     */
    private void runChestCountdown(long duration) {
        // Cancelled first so two timers never write the label at the same time.
        if (timer != null) {
            timer.cancel();
        }

        if (duration == 0) {
            findViewById(R.id.tvChestTime).setEnabled(true);
            ((TextView) findViewById(R.id.tvChestTime)).setText("COLLECT");
        } else {
            timer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole minutes and seconds left: 125000 ms shows 02:05. The longest listed
                    // delay, 900 s, stays under an hour, so the wrap at 60 minutes does not come
                    // into play.
                    long minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    long seconds = (int) (millisUntilFinished / 1000 % 60);
                    ((TextView) findViewById(R.id.tvChestTime)).setText(String.format("%02d:%02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    // Re-enabling the label lets onClick open the reward dialog.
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
        // Entry 0 is the turned-up card, so a trick can be taken back only when there is more than
        // one entry.
        if (trickHistory.size() > 1) {
            // Cards of the unfinished current trick go back into their hands first.
            returnThrownCards();

            Map<Integer, CardData> lastTrickCards = new LinkedHashMap<>();
            // Copied before removal so the cards stay reachable after the entry is dropped.
            lastTrickCards.putAll(trickHistory.get(trickHistory.size() - 1).getCards());
            trickHistory.remove(trickHistory.size() - 1);
            historyPager.getAdapter().notifyDataSetChanged();

            ArrayList<Integer> restoredSeats = new ArrayList<>();

            // Walks the last trick in play order up to the user's card. Those earlier cards go
            // back on the table as the current trick; the user's card and any played after it
            // return to their hands below.
            for (Integer seat : lastTrickCards.keySet()) {
                if (seat == seatBottom) break;

                lastTrickCards.get(seat).setVisibility(View.GONE);
                lastTrickCards.get(seat).resetCard();
                lastTrickCards.get(seat).bringToFront();
                trickCards.remove(lastTrickCards.get(seat));
                seatCards.put(seat, lastTrickCards.get(seat));
                restoredSeats.add(seat);
            }


            placeThrownCards();
            for (int i = 0; i < restoredSeats.size(); i++) {
                lastTrickCards.remove(restoredSeats.get(i));
            }
            for (Integer seat : lastTrickCards.keySet()) {
                addCardToHand(seat, lastTrickCards.get(seat));
            }


            Collections.sort(seats.get(seatBottom).getCards(), new CardComparator2());
            animateHandIn(0, false);
            setPlayableCards(false);

            // Trick counts go back to 0 when only the turned-card entry remains or any seat again
            // holds five cards. Otherwise each seat gets the count that recordTrick stored in the
            // newest remaining entry.
            if (trickHistory.size() == 1 || seats.get(seatBottom).getCards().size() == 5 || seats.get(leftSeat).getCards().size() == 5
                    || seats.get(topSeat).getCards().size() == 5 || seats.get(rightSeat).getCards().size() == 5) {
                for (int i = 0; i < 4; i++) {
                    seats.get(i).setTrickCount(0);
                }
                ((TextView) findViewById(R.id.Left_points)).setText("0");
                ((TextView) findViewById(R.id.right_points)).setText("0");
                ((TextView) findViewById(R.id.bottom_points)).setText("0");
                ((TextView) findViewById(R.id.top_points)).setText("0");
            } else {
                seats.get(seatBottom).setTrickCount(trickHistory.get(trickHistory.size() - 1).getHand(seatBottom));
                seats.get(rightSeat).setTrickCount(trickHistory.get(trickHistory.size() - 1).getHand(rightSeat));
                seats.get(topSeat).setTrickCount(trickHistory.get(trickHistory.size() - 1).getHand(topSeat));
                seats.get(leftSeat).setTrickCount(trickHistory.get(trickHistory.size() - 1).getHand(leftSeat));
                ((TextView) findViewById(R.id.Left_points)).setText(seats.get(leftSeat).getTrickCount() + "");
                ((TextView) findViewById(R.id.right_points)).setText(seats.get(rightSeat).getTrickCount() + "");
                ((TextView) findViewById(R.id.bottom_points)).setText(seats.get(seatBottom).getTrickCount() + "");
                ((TextView) findViewById(R.id.top_points)).setText(seats.get(topSeat).getTrickCount() + "");
            }
            // The user plays again; passing true skips the vibration in sendSeatUpdate.
            leadIndex = seatBottom;
            sendSeatUpdate(true);
        }
    }

    /**
     * Keeps the winner caption and the "n/total" counter in step with the page shown; page 0 of 3
     * reads 1/3.
     */
    private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            int winnerIndex = trickHistory.get(position).getWinnerSeatIndex();
            ((TextView) findViewById(R.id.tvWhoWinHand)).setText(winnerIndex == seatBottom ?
                    "You Won This Trick" : seats.get(winnerIndex).getUserName() + " Won This Trick");
            ((TextView) findViewById(R.id.tvTrick)).setText(position + 1 + "/" + trickHistory.size());
        }
    }

    /**
     * Orders by temp suit, then by ascending rank. After markTrumpCards has moved cards into the
     * trump suit, this groups them with the other trump cards.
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
     * An index into glyphChars selects the matching drawable. The red set has an entry for ':',
     * and the green set ends one entry earlier.
     */
    public char[] glyphChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'K', 'M', 'B', 'T', '.', '-', '+', ':'};
    /**
     * buildTextBitmap uses this set for text that does not start with '-'.
     */
    public int[] greenGlyphs = {R.drawable.tx_0_g, R.drawable.tx_1_g, R.drawable.tx_2_g, R.drawable.tx_3_g,
            R.drawable.tx_4_g, R.drawable.tx_5_g, R.drawable.tx_6_g, R.drawable.tx_7_g, R.drawable.tx_8_g,
            R.drawable.tx_9_g, R.drawable.tx_k_g, R.drawable.tx_m_g, R.drawable.tx_b_g, R.drawable.tx_t_g,
            R.drawable.tx_dot_g, R.drawable.tx_mns_g, R.drawable.tx_pls_g};

    /**
     * buildTextBitmap uses this set for text that starts with '-'.
     */
    public int[] redGlyphs = {R.drawable.tx_0_r, R.drawable.tx_1_r, R.drawable.tx_2_r, R.drawable.tx_3_r,
            R.drawable.tx_4_r, R.drawable.tx_5_r, R.drawable.tx_6_r, R.drawable.tx_7_r, R.drawable.tx_8_r,
            R.drawable.tx_9_r, R.drawable.tx_k_r, R.drawable.tx_m_r, R.drawable.tx_b_r, R.drawable.tx_t_r,
            R.drawable.tx_dot_r, R.drawable.tx_mns_r, R.drawable.tx_pls_r, R.drawable.tx_colon_r};
    /**
     * Cards the user has moved into the go-under discard slots, in the order placed.
     */
    public ArrayList<CardData> discardedCards = new ArrayList<>();
    /**
     * Takes a card back out of a discard slot. The card's tag (1, 2 or 3, set by
     * moveToDiscardSlot) frees that slot by setting its tag back to 0, and the card rejoins the
     * bottom hand; any other tag leaves the touch unhandled.
     */
    View.OnTouchListener discardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            CardData card = (CardData) view;
            int tag = (int) card.getTag();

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

                // Stays unclickable until the hand animation ends and makes it clickable again.
                card.setClickable(false);
                seats.get(seatBottom).getCards().add(card);
                discardedCards.remove(card);


                animateHandIn(300, false);
                setPlayableCards(true);
            }
            return true;
        }
    };
    /**
     * Suit buttons of the dialog on screen; cleared at the start of each showTrumpDialog.
     */
    ArrayList<ImageView> trumpButtons = new ArrayList<>();
    /**
     * True while the go-under panel is open; cardTouchListener then sends tapped cards to
     * moveToDiscardSlot instead of into the trick.
     */
    boolean discardLocked = false;
    /**
     * Picking a suit writes it straight into GameUtils.trumpSuit, so Order Up in round two uses
     * whichever suit was tapped last.
     */
    public final View.OnClickListener trumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < trumpButtons.size(); i++) {
                trumpButtons.get(i).setBackgroundResource(0);
            }
            ImageView selectedSuit = ((ImageView) view);
            selectedSuit.setBackgroundResource(R.drawable.bkg_selected_trump);
            GameUtils.trumpSuit = (String) selectedSuit.getTag();
        }
    };
    /**
     * Animator from the latest blinkView call; stopPulse cancels it.
     */
    ObjectAnimator pulseAnimator = null;
    ViewPager viewPager;

    /**
     * Lays the bottom hand out in a row along the bottom edge, each card at its getCardPositions x
     * and at screenHeight minus cardHeight. flip true shows card backs, as right after the deal;
     * otherwise faces show and trump cards are tinted. A duration of 0 moves cards at once, and
     * each card becomes clickable only when its own animation ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    final void animateHandIn(final int duration, final boolean flip) {
        ArrayList<CardData> cardList = seats.get(seatBottom).getCards();
        float[] xPositions = getCardPositions(cardList.size());
        float yBottom = GameUtils.screenHeight - cardHeight;

        for (int i = 0; i < cardList.size(); i++) {
            final CardData c = cardList.get(i);
            // Clearing first removes any gray from setPlayableCards before the trump tint is
            // decided.
            c.clearColorFilter();
            c.setVisibility(View.VISIBLE);
            // Rebinding here also replaces the discardTouchListener on a card that came back from
            // a discard slot.
            c.setOnTouchListener(cardTouchListener);

            float endX = xPositions[i];
            float endY = yBottom;

            if (flip) {
                c.showBack();
            } else {
                c.showFace();
                // Cards whose temp suit matches GameUtils.trumpSuit get a green multiply
                // tint. All other cards have their filter cleared above.
                if (c.getTempSuit().contentEquals(GameUtils.trumpSuit)) {
                    c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                }
            }

            ObjectAnimator translationX = ObjectAnimator.ofFloat(c, View.X, endX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(c, View.Y, endY);

            // Resets the tilt and scale that cards carry from the stock or the table.
            ObjectAnimator rotateX = ObjectAnimator.ofFloat(c, View.ROTATION_X, 0);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(c, View.SCALE_X, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(c, View.SCALE_Y, 1.0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(c, View.ALPHA, 1f);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(translationX, translationY, scaleX, scaleY, rotateX, alpha);
            animSet.setDuration(duration);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    c.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    c.setClickable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
        }
        // Prompts the user to put one card onto the stock after taking up the turned card.
        if (cardPlayed) {
            showNotification("Throw One Card", false);
        }
    }

    /**
     * With leader true, used for go-under, every card above rank 10 is grayed and disabled, so
     * only rank 10 or lower can be discarded. With leader false it applies follow-suit: if a card
     * was led and the hand holds its temp suit, only those cards stay clickable. When nothing is
     * led or nothing matches, the cards are left as they are.
     */
    private void setPlayableCards(boolean leader) {
        if (leader) {
            ArrayList<CardData> cardList = seats.get(seatBottom).getCards();
            for (int i = 0; i < cardList.size(); i++) {
                CardData c = cardList.get(i);
                if (c.getRank() > 10) {
                    c.setClickable(false);
                    c.setEnabled(false);
                    c.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            ArrayList<CardData> cardList = seats.get(seatBottom).getCards();
            // The first key of the ordered map is the seat that led.
            int leadKey = 0;
            for (Integer key : seatCards.keySet()) {
                leadKey = key;
                break;
            }
            boolean hasSuitMatch = false;
            if (seatCards.size() > 0) {
                for (int i = 0; i < cardList.size(); i++) {
                    // Temp suits are compared, so cards that markTrumpCards moved into trump count
                    // as trump here.
                    if (cardList.get(i).getTempSuit().equals(seatCards.get(leadKey).getTempSuit())) {
                        hasSuitMatch = true;
                        break;
                    }
                }
            }
            if (hasSuitMatch) {
                for (int i = 0; i < cardList.size(); i++) {
                    CardData c = cardList.get(i);
                    if (c.getTempSuit().equals(seatCards.get(leadKey).getTempSuit())) {
                        c.setClickable(true);
                        if (c.getTempSuit().contentEquals(GameUtils.trumpSuit)) {
                            c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                        } else {
                            c.clearColorFilter();
                        }
                    } else {
                        c.setClickable(false);
                        c.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        }
    }

    /**
     * Returns every card of the current trick to its seat's hand and empties seatCards. A card
     * with no parent is first replaced by a copy from createTrickCard. Bot cards are reset, hidden
     * and parked on the avatar; the user's card drops its elevation.
     */
    private void returnThrownCards() {
        for (Integer pos : seatCards.keySet()) {
            CardData card = seatCards.get(pos);
            if (card.getParent() == null) {
                card = createTrickCard(seatCards.get(pos));
            }
            card.clearColorFilter();
            if (pos == seatBottom) {
                trickCards.remove(card);
                seats.get(pos).getCards().add(card);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    card.setElevation(0);
                }
            } else {
                card.setAlpha(1f);
                card.setRotation(0);
                card.setVisibility(View.INVISIBLE);
                trickCards.remove(card);
                final int[] loc = new int[2];
                seats.get(pos).getAvatar().getLocationInWindow(loc);
                card.setX(loc[0]);
                card.setY(loc[1]);
                seats.get(pos).getCards().add(card);
            }
        }
        seatCards.clear();
    }

    /**
     * Shows each card in seatCards at its seat's thrown-card placeholder, turned -90 for left, 0
     * for top, 90 for right and 180 for bottom. A detached card is added at index 0 of
     * frmUserCards, beneath the other cards.
     */
    private void placeThrownCards() {
        for (Integer key : seatCards.keySet()) {
            View targetView = null;
            int rot = 0;

            if (key == leftSeat) {
                targetView = findViewById(R.id.ivUserLeftThrownCenterCard);
                rot = -90;
            } else if (key == topSeat) {
                targetView = findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (key == rightSeat) {
                targetView = findViewById(R.id.ivUserRightThrownCenterCard);
                rot = 90;
            } else if (key == seatBottom) {
                targetView = findViewById(R.id.ivUserBottomThrownCenterCard);
                rot = 180;
            }

            seatCards.get(key).setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            seatCards.get(key).setVisibility(View.VISIBLE);
            if (seatCards.get(key).getParent() == null) {
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(seatCards.get(key), 0, seatCards.get(key).getLayoutParams());
            }
            seatCards.get(key).setAlpha(1f);
            seatCards.get(key).clearColorFilter();
            seatCards.get(key).setScaleX(1);
            seatCards.get(key).setScaleY(1);
            seatCards.get(key).setX(targetView.getX());
            seatCards.get(key).setY(targetView.getY());
            seatCards.get(key).setRotation(rot);
        }
    }

    /**
     * Flips all cards in the player's hand with a staggered animation.
     */
    private void flipHandCards() {
        int cardCount = seats.get(seatBottom).getCards().size();
        // 750 ms at speed 1.
        final int flipDuration = (int) (750 * GamePreferences.getSpeed());
        ArrayList<ObjectAnimator> flipAnimations = new ArrayList<>();

        // Create staggered flip animations for each card
        int delayIndex = 0;
        for (int i = cardCount - 1; i >= 0; i--) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                seats.get(seatBottom).getCards().get(i),
                View.ROTATION_Y,
                180,
                0
            );
            anim.setDuration(flipDuration);
            // Each card starts flipDuration/11 ms after the previous one in integer steps. At 750
            // ms that is 68 ms, so five cards start at 0, 68, 136, 204 and 272 ms. The loop starts
            // from the last card, the rightmost, so the flip sweeps right to left.
            anim.setStartDelay(flipDuration / 11 * delayIndex);
            delayIndex++;
            flipAnimations.add(anim);
        }

        // Execute animations and reveal card info at midpoint
        for (int i = 0; i < flipAnimations.size(); i++) {
            // The target is the CardData the animator was built on.
            final CardData card = (CardData) flipAnimations.get(i).getTarget();
            if (card != null) {
                flipAnimations.get(i).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Bring menu to front
                        findViewById(R.id.llmenumain).bringToFront();

                        // Show card face at animation midpoint
                        handler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Halfway through the turn the card is edge-on, so swapping in the
                                // face there hides the change.
                                card.showFace();
                            }
                        }, flipDuration / 2);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                flipAnimations.get(i).start();
            }
        }
    }

    /**
     * Adds a card back to a player's hand.
     * 
     * @param playerPosition The player position to receive the card
     * @param card The card to add to hand
     */
    private void addCardToHand(int playerPosition, CardData card) {
        // Ensure card is in proper parent for manipulation
        if (card.getParent() == null) {
            // The copy replaces the local reference, so the copy, not the original, joins the
            // hand.
            card = createTrickCard(card);
        }

        // Reset card visual state
        card.clearColorFilter();
        trickCards.remove(card);

        if (playerPosition == seatBottom) {
            // Main player - add normally
            seats.get(playerPosition).getCards().add(card);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                card.setElevation(0);
            }
        } else {
            // Bot players - position at avatar and hide
            card.setAlpha(1f);
            card.setRotation(0);
            card.setVisibility(View.INVISIBLE);

            int[] avatarLoc = new int[2];
            seats.get(playerPosition).getAvatar().getLocationInWindow(avatarLoc);
            card.setX(avatarLoc[0]);
            card.setY(avatarLoc[1]);
            seats.get(playerPosition).getCards().add(card);
        }
    }

    /**
     * Animates the trick cards being collected to the winner's seat.
     * 
     * @param winningSeat The seat position of the trick winner
     */
    private void collectTrick(int winningSeat) {
        // Every trick card slides to the winner avatar's window position, fades out and loses its
        // rotation over 550*speed ms.
        final int[] winnerLoc = new int[2];
        seats.get(winningSeat).getAvatar().getLocationInWindow(winnerLoc);

        for (Integer index : seatCards.keySet()) {
            // Create collection animations
            ObjectAnimator x = ObjectAnimator.ofFloat(seatCards.get(index), View.X, winnerLoc[0]);
            ObjectAnimator y = ObjectAnimator.ofFloat(seatCards.get(index), View.Y, winnerLoc[1]);
            ObjectAnimator a = ObjectAnimator.ofFloat(seatCards.get(index), View.ALPHA, 0);
            ObjectAnimator z = ObjectAnimator.ofFloat(seatCards.get(index), View.ROTATION,
                    seatCards.get(index).getRotation(), 0);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(x, y, a, z);
            animSet.setDuration((long) (550 * GamePreferences.getSpeed()));

            // Attach to the last thrown card
            if (index == lastThrowSeat) {
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        soundPlayer.playSound(SoundManager.winnerHandSound);
                        // Make all collected cards visible before clearing
                        for (Integer cardIdx : seatCards.keySet()) {
                            seatCards.get(cardIdx).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (handler != null) {
                            handler.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clear trick cards
                                    for (Integer cardIdx : seatCards.keySet()) {
                                        seatCards.get(cardIdx).setVisibility(View.GONE);
                                    }
                                    // Emptied before the next step so the next trick starts with
                                    // no led card. The check below ends the round when any hand is
                                    // empty, not all four, because a seat sitting out keeps its
                                    // cards.
                                    seatCards.clear();

                                    // Check for hand end
                                    if (seats.get(seatBottom).getCards().size() == 0 ||
                                        seats.get(leftSeat).getCards().size() == 0 ||
                                        seats.get(topSeat).getCards().size() == 0 ||
                                        seats.get(rightSeat).getCards().size() == 0) {

                                        // A hand is empty: score the round
                                        scoreRound();
                                    } else {
                                        // Continue play
                                        sendSeatUpdate(false);
                                    }
                                }
                            }, (long) (500 * GamePreferences.getSpeed()));
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
            animSet.start();
        }
    }

    /**
     * Animates playing a card from hand to trick center.
     * Handles both human player (Seat 0) and bot players.
     * 
     * @param index The seat index playing the card
     * @param card The card being played
     */
    private void throwCard(final int index, final CardData card) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            card.setElevation(5);
        }
        // collectTrick attaches its follow-up to this seat's card.
        lastThrowSeat = index;

        // Handle human player card play
        if (index == seatBottom) {
            GameUtils.getInstance();
            // The user's card first lifts by a third of its height in 200 ms; the move to the
            // table begins after that 200 ms start delay.
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(card, View.Y,
                    GameUtils.screenHeight - cardHeight - (cardHeight / 3)).setDuration(200);

            AnimatorSet mainAnim = new AnimatorSet();
            // Clears userTurn so a second tap cannot play another card during the flight.
            setTurnMode(3);

            // Animate to center trick area
            ObjectAnimator moveToCenterX = ObjectAnimator.ofFloat(card, View.X,
                    findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator moveToCenterY = ObjectAnimator.ofFloat(card, View.Y,
                    findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator scaleUp = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f, 1.25f, 1f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f, 1.25f, 1f);
            ObjectAnimator rotateFlat = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);
            // Bottom cards land turned 180 degrees plus a jitter of up to 4 degrees either way.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 180 + randomOffset());
            ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1);

            card.bringToFront();
            AnimatorSet inAnim = new AnimatorSet();
            inAnim.playTogether(moveToCenterX, moveToCenterY, scaleUp, scaleUpY, rotateFlat, rotate, alpha);
            inAnim.setStartDelay(200);
            inAnim.setDuration((long) (550 * GamePreferences.getSpeed()));

            mainAnim.playTogether(moveUp, inAnim);
            mainAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    undoButton.setClickable(false);
                    card.setVisibility(View.VISIBLE);
                    // Added to the trick and removed from the hand as the flight begins, so the
                    // hand layout at the end no longer includes it.
                    seatCards.put(index, card);
                    seats.get(index).getCards().remove(card);
                    soundPlayer.playSound(SoundManager.cardThrowSound);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    trickCards.add(card);
                    animateHandIn(300, false);

                    // A trick is full at four cards, or at three when a seat sits out.
                    if ((aloneSeat != -1 && seatCards.size() == 3) || seatCards.size() >= 4) {
                        resolveTrick();
                    } else {
                        // Otherwise the turn passes clockwise, 3 wrapping to 0, and moves once
                        // more past the sitting-out seat: lead 3 with aloneSeat 0 becomes 1.
                        if (leadIndex == rightSeat) {
                            leadIndex = seatBottom;
                        } else {
                            leadIndex++;
                        }

                        if (leadIndex == aloneSeat) {
                            if (leadIndex == rightSeat) {
                                leadIndex = seatBottom;
                            } else {
                                leadIndex++;
                            }
                        }
                        sendSeatUpdate(false);
                    }
                    undoButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            mainAnim.start();
        } else {
            // Handle bot player card play
            if (index == topSeat) {
                // Start rotation per seat, so the card turns toward its final angle as it flies.
                card.setRotation(-180);
            } else if (index == leftSeat) {
                card.setRotation(-270);
            } else if (index == rightSeat) {
                card.setRotation(-90);
            }

            card.bringToFront();
            card.showFace();
            card.setVisibility(View.INVISIBLE);
            // A bot card may not be attached yet; it is added to frmUserCards before it animates.
            if (card.getParent() == null) {
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);
            }

            // Calculate destination for bot card
            int maxRot = 0;
            ImageView selectedView = null;

            if (index == leftSeat) {
                selectedView = findViewById(R.id.ivUserLeftThrownCenterCard);
                maxRot = -90;
            } else if (index == topSeat) {
                selectedView = findViewById(R.id.ivUserTopThrownCenterCard);
                maxRot = 0;
            } else if (index == rightSeat) {
                selectedView = findViewById(R.id.ivUserRightThrownCenterCard);
                maxRot = 90;
            }

            ObjectAnimator x = ObjectAnimator.ofFloat(card, View.X, selectedView.getX());
            ObjectAnimator y = ObjectAnimator.ofFloat(card, View.Y, selectedView.getY());
            ObjectAnimator scaleUp = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
            ObjectAnimator rotX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);
            // Final angle is the seat's angle plus jitter from randomOffset.
            ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, maxRot + randomOffset());

            ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1);
            final AnimatorSet set = new AnimatorSet();
            set.playTogether(x, y, scaleUp, scaleUpY, rot, rotX, alpha);
            set.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
            set.setDuration((long) (550 * GamePreferences.getSpeed()));
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    seats.get(index).getCards().remove(card);
                    trickCards.add(card);

                    if ((aloneSeat != -1 && seatCards.size() == 3) || seatCards.size() >= 4) {
                        resolveTrick();
                    } else {
                        if (leadIndex == rightSeat) {
                            leadIndex = seatBottom;
                        } else {
                            leadIndex++;
                        }

                        if (leadIndex == aloneSeat) {
                            if (leadIndex == rightSeat) {
                                leadIndex = seatBottom;
                            } else {
                                leadIndex++;
                            }
                        }
                        sendSeatUpdate(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // The flight starts 150*speed ms later, and the card joins seatCards only then, in
            // time for the trick-size check at the end.
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    set.start();
                    card.setVisibility(View.VISIBLE);
                    seatCards.put(index, card);
                    seats.get(index).getCards().remove(card);
                    soundPlayer.playSound(SoundManager.cardThrowSound);
                }
            }, (long) (150 * GamePreferences.getSpeed()));
        }
    }

    /**
     * Shows the user's name and avatar. When isAvatarType is true, the avatar preference names a
     * drawable resource. Otherwise it is a file path: the image is decoded, recompressed as JPEG
     * at quality 20 and scaled to a quarter per side, so 800 by 600 becomes 200 by 150. The image
     * is set only on API 16 and later, and failures, including OutOfMemoryError, are printed.
     */
    private void loadProfile(Activity context, ImageView profilePic, TextView profileName) {
        try {
            profileName.setText(GamePreferences.getUsername());
            if (GamePreferences.isAvatarType()) {
                Drawable draw = context.getResources().getDrawable(context.getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", context.getPackageName()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    profilePic.setImageDrawable(draw);
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getAvatar());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                byte[] byteArray = stream.toByteArray();
                Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                Bitmap b = Bitmap.createScaledBitmap(compressedBitmap, compressedBitmap.getWidth() / 4, compressedBitmap.getHeight() / 4, true);
                BitmapDrawable draw = new BitmapDrawable(context.getResources(), b);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    profilePic.setImageDrawable(draw);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
    public int trumpBreaker;

    /**
     * Opens CoinMarket with the outfromleft transition.
     */
    private void openCoinMarket() {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        startActivity(new Intent(this, CoinMarket.class));
        overridePendingTransition(R.anim.outfromleft, 0);

    }

    /**
     * Opens the trick history panel and pauses both handlers so the game waits while it is open;
     * the close button wired in initViews resumes them. The pager jumps to the newest entry after
     * 250*speed ms, once the adapter has rebuilt its pages. With no entries a toast is shown
     * instead.
     */
    private void showHistory() {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        if (trickHistory.size() > 0) {
            toggleAnimations(true);
            if (historyPanel.getVisibility() != View.VISIBLE) {
                historyPager.getAdapter().notifyDataSetChanged();
                historyPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyPager.setCurrentItem(trickHistory.size() - 1, true);
                    }
                }, (long) (GamePreferences.getSpeed() * 250.0F));
                historyPanel.bringToFront();
                historyPanel.setVisibility(View.VISIBLE);
                historyPanel.startAnimation(slideInAnim);
            }
        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Moves the dealer chip to the dealer's seat; deals a new hand afterwards unless skipDeal is set.
    private void moveDealerChip(boolean immediate, final boolean skipDeal) {
        // immediate gives 0 ms, otherwise 750 ms at speed 1.
        long duration = immediate ? 0L : (long) (GamePreferences.getSpeed() * 750.0F);
        int chipWidth = scaleToScreen(28);
        // Chip height is 20/28 of its width: a width of 42 gives 30.
        int chipHeight = chipWidth * 20 / 28;
        int loc[] = new int[2];
        // The target is the window position of the dealer's badge image.
        seats.get(dealerIndex).getBadgeImage().getLocationInWindow(loc);
        final float x = loc[0];
        final float y = loc[1];
        dealerChip.setLayoutParams(new FrameLayout.LayoutParams(chipWidth, chipHeight));
        dealerChip.setVisibility(View.VISIBLE);
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.X, x);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.Y, y);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dealerChip, holderX, holderY);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to the end point explicitly so a zero-length animation still leaves the chip
                // in place.
                dealerChip.setX(x);
                dealerChip.setY(y);
                dealerChip.bringToFront();
                if (!skipDeal) {
                    // The deal follows 1500*speed ms later and runs on the UI thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dealCards();
                                }
                            });
                        }
                    }, (long) (GamePreferences.getSpeed() * 1500.0F));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void openAbout() {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        startActivity(new Intent(this, Help.class));
        overridePendingTransition(R.anim.outfromleft, 0);
    }

    /**
     * The score card opens only once at least one round has been scored into roundScores.
     */
    private void openScoreCard() {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        if (roundScores.size() > 0) {
            Intent intent = new Intent(this, ScoreCard.class);
            intent.putExtra("event", ScoreCard.eventInfo);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else {
            Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a winner tag spinning about its centre. The rotation is set for 16 runs of 500*speed
     * ms each, but the tag is cleared and hidden after 4250*speed ms, about eight and a half
     * turns.
     */
    private void spinCard(final ImageView view) {

        soundPlayer.playSound(SoundManager.gameWinnerSound);

        view.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration((long) (GamePreferences.getSpeed() * 500.0F));
        rotate.setRepeatCount(15);

        view.startAnimation(rotate);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE);

            }
        }, (long) (GamePreferences.getSpeed() * 4250.0F));


    }

    /**
     * Cycles slow, medium, fast and back to slow, saving the choice and swapping the button icon.
     * A stored speed that matches none of the three is left as it is.
     */
    private void cycleSpeed(int rsrcId) {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        if (GamePreferences.getSpeed() == GameUtils.speedSlow) {
            GamePreferences.setSpeed(GameUtils.speedMedium);
            ((Button) findViewById(rsrcId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedmedium, 0, 0);
        } else if (GamePreferences.getSpeed() == GameUtils.speedMedium) {
            GamePreferences.setSpeed(GameUtils.speedFast);
            ((Button) findViewById(rsrcId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedfast, 0, 0);
        } else if (GamePreferences.getSpeed() == GameUtils.speedFast) {
            GamePreferences.setSpeed(GameUtils.speedSlow);
            ((Button) findViewById(rsrcId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedslow, 0, 0);
        }
    }

    /**
     * Resumes play at currentPhase, which may come from a saved game. Each branch redraws what
     * that phase needs and calls the step that continues from it. START and GAME_OVER start a new
     * round after 2 s, DEALER_CHOSEN moves the chip and deals, and CARDS_DEALT and BIDDING restart
     * bidding. DISCARD and SEAT_TURN resume the first or second bid round at currentSeat, PLAYING
     * resumes turns, TRICK_END decides the trick, and ROUND_END goes on to the next round or ends
     * the game.
     */
    final void runPhase() {

        if (currentPhase == GamePhase.START || currentPhase == GamePhase.GAME_OVER) {

            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startNewRound();
                    }
                }, 2000L);
            }
        } else if (currentPhase == GamePhase.DEALER_CHOSEN) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    moveDealerChip(true, false);
                }
            }, (long) (GamePreferences.getSpeed() * 1000.0F));
        } else if (currentPhase == GamePhase.CARDS_DEALT) {

            // moveDealerChip(true, true) places the chip at once without dealing again.
            moveDealerChip(true, true);
            layoutDealCards(false);
            scheduleNextRound();

        } else if (currentPhase == GamePhase.BIDDING) {
            moveDealerChip(true, true);
            layoutDealCards(false);
            playAiTurn();

        } else if (currentPhase == GamePhase.DISCARD) {
            moveDealerChip(true, true);
            layoutDealCards(false);
            blinkView(seats.get(currentSeat).getFlagImage());
            runFirstBidRound(currentSeat);

        } else if (currentPhase == GamePhase.SEAT_TURN) {
            moveDealerChip(true, true);
            // true hides the turned card, which is no longer on offer in round two.
            layoutDealCards(true);
            blinkView(seats.get(currentSeat).getFlagImage());
            runSecondBidRound(currentSeat);

        } else if (currentPhase == GamePhase.PLAYING) {
            moveDealerChip(true, true);
            layoutDealCards(true);
            setupTrumpIndicator();
            // Puts the current trick's cards back in place and shows the trick counts.
            refreshTable();
            sendSeatUpdate(false);

        } else if (currentPhase == GamePhase.TRICK_END) {
            moveDealerChip(true, true);
            layoutDealCards(true);
            setupTrumpIndicator();
            refreshTable();
            resolveTrick();

        } else if (currentPhase == GamePhase.ROUND_END) {
            moveDealerChip(true, true);
            layoutDealCards(true);
            setupTrumpIndicator();
            refreshTable();
            resetTable();
            nextRoundOrGameEnd();

        }
        // The loading overlay shown by startNewGame is hidden 600 ms later, whatever the phase.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.frmprogrss).setVisibility(View.GONE);
            }
        }, 600L);

    }

    /**
     * Animates the deal one card at a time. It takes the last view in cardViews, flies it to the
     * seat's avatar, and calls itself for the next seat clockwise duration/5 ms later, so the 20
     * views from dealCards make five passes of four. When none are left, the bottom hand appears
     * face down and the turned card is revealed.
     */
    private void flyCardToSeat(final int seat) {

        soundPlayer.playSound(SoundManager.cardDistributeSound);

        // 400 ms at speed 1, so a new card leaves every 80 ms.
        final int duration = (int) (GamePreferences.getSpeed() * 400.0F);

        if (cardViews.size() > 0) {
            final ImageView card = cardViews.get(cardViews.size() - 1);
            cardViews.remove(card);

            final int loc[] = new int[2];
            seats.get(seat).getAvatar().getLocationInWindow(loc);

            final float x = loc[0];
            final float y = loc[1];

            ObjectAnimator a = ObjectAnimator.ofFloat(card, View.ALPHA, .4f);
            ObjectAnimator r = ObjectAnimator.ofFloat(card, View.ROTATION, 180);
            ObjectAnimator x_ = ObjectAnimator.ofFloat(card, View.X, x);
            ObjectAnimator y_ = ObjectAnimator.ofFloat(card, View.Y, y);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(a, x_, y_, r);
            set.setDuration(duration);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.setVisibility(View.GONE);
                    final ViewGroup parent = (ViewGroup) card.getParent();
                    // The view is removed from its parent one flight duration after it lands; a
                    // failure is only printed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                parent.removeView(card);
                            } catch (final Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }, duration);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int nextSeat = seat == rightSeat ? seatBottom : seat + 1;
                    flyCardToSeat(nextSeat);
                }
            }, duration / 5);


        } else {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHandIn(300, true);
                    animateTrumpReveal();
                }
            }, (long) (GamePreferences.getSpeed() * 500.0F));
        }


    }

    /**
     * Hidden until dealt; setCardsParam gives the view its card from the name.
     */
    private CardData createCard(String cardId) {
        CardData card = new CardData(this);
        card.setCardsParam(cardId);
        card.setVisibility(View.GONE);
        return card;
    }

    /**
     * Builds "suit-rank" from the real suit, the form the history pager looks up in
     * CardData.cardNames.
     */
    private String cardKey(CardData card){
        return card.getSuit()+"-"+ card.getRank();
    }

    /**
     * Sets the trump suit in GameUtils.trumpSuit before markTrumpCards, which reads it. Logs
     * the turned-up card as a history entry for the dealer, then animates the suit icon into the
     * trump slot.
     */
    private void animateTrumpSelection(final String suit, final boolean firstRound) {

        final long d = (long) (GamePreferences.getSpeed() * 300.0F);
        // A new icon view is made on each call, sharing img_trump's layout params.
        trumpIcon = new ImageView(this);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.img_trump).getLayoutParams();
        trumpIcon.setLayoutParams(lp);
        trumpIcon.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(trumpIcon, lp);
        GameUtils.trumpSuit = suit;
        markTrumpCards();

        showBidderIcon(suit);

        // Logs the turned-up card as a trick won by the dealer; this becomes the first history
        // entry of the round.
        Map<Integer, CardData> map = new LinkedHashMap<Integer, CardData>();
        map.put(dealerIndex, selectedCard);

        recordTrick(dealerIndex, map);

        trumpIcon.setImageResource(suitResource(suit));


        // set1 grows the icon from 1 to 1.3 while this nested set, starting d later, shrinks it
        // back; set2 then flies it to the trump label.
        ObjectAnimator sx = ObjectAnimator.ofFloat(trumpIcon, View.SCALE_X, 1.3f, 1);
        ObjectAnimator sy = ObjectAnimator.ofFloat(trumpIcon, View.SCALE_Y, 1.3f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(sx, sy);
        set.setStartDelay(d);
        set.setDuration(d);


        ObjectAnimator sx1 = ObjectAnimator.ofFloat(trumpIcon, View.SCALE_X, 1, 1.3f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(trumpIcon, View.SCALE_Y, 1, 1.3f);

        final AnimatorSet set1 = new AnimatorSet();

        set1.playTogether(sx1, sy2, set);
        set1.setDuration(d);

        final int[] location = new int[2];
        findViewById(R.id.des_Trump).getLocationInWindow(location);

        final AnimatorSet set2 = new AnimatorSet();

        // The target is des_Trump offset by 0.29 of a 45-unit size, which on a 640-pixel-wide
        // screen is 13.05 px.
        ObjectAnimator x = ObjectAnimator.ofFloat(trumpIcon, View.X, location[0] - (scaleToScreen(45) * 0.29000002F));
        ObjectAnimator y = ObjectAnimator.ofFloat(trumpIcon, View.Y, location[1] - (scaleToScreen(45) * 0.29000002F));
        ObjectAnimator sx2 = ObjectAnimator.ofFloat(trumpIcon, View.SCALE_X, .42f);
        ObjectAnimator sy3 = ObjectAnimator.ofFloat(trumpIcon, View.SCALE_Y, .42f);
        set2.playTogether(x, y, sx2, sy3);

        set2.setDuration(500L);

        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                trumpIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                set2.start();


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // The sequence starts 1000*speed ms after the call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                set1.start();
            }
        }, (long) (GamePreferences.getSpeed() * 1000.0F));


        // PlayingTrickAnimation takes over once the icon lands, with the round flag and the suit.
        set2.addListener(new PlayingTrickAnimation(this, firstRound, suit));
    }

    // Horizontal offsets around the centre: even counts straddle it, odd counts put one card on it.
    private ArrayList<Float> computeCardOffsets(int n) {
        ArrayList<Float> result = new ArrayList<Float>();

        scaleToScreen(588);

        // Neighbouring cards sit 0.8 of a card width apart, so they overlap. With cardWidth 60,
        // four cards give -72, -24, 24, 72 and five give -96, -48, 0, 48, 96.
        float step = cardWidth * .8f;

        if (n % 2 == 0) {

            for (int i = 0; i < n / 2; i++) {
                float offset = step * i + step / 2;
                result.add(offset);
                // Negative offsets go to the front, so the list stays in ascending order, left to
                // right.
                result.add(0, -offset);
            }
        } else {
            result.add(0f);
            for (int i = 0; i < n / 2; i++) {
                float offset = step * (i + 1);
                result.add(offset);
                result.add(0, -offset);
            }
        }

        return result;
    }

    /**
     * Pauses or resumes both handlers. Each is null-checked because mainHandler is created later,
     * in startNewGame.
     */
    private void toggleAnimations(boolean paused) {
        if (paused) {
            if (handler != null) {
                handler.pause();
            }

            if (mainHandler != null) {
                mainHandler.pause();
            }
        } else {
            if (handler != null) {
                handler.resume();
            }

            if (mainHandler != null) {
                mainHandler.resume();
            }
        }
    }

    /**
     * Appends a history entry for a trick won by leader. The map is copied, so later changes to
     * seatCards do not reach the history. Its first key is stored as the seat that led, and cards
     * must therefore hold at least one entry. Each seat's current trick count is stored too, so
     * revertTrick can restore it.
     */
    private void recordTrick(int leader, Map<Integer, CardData> cards) {

        HistoryCenterCards move = new HistoryCenterCards();
        Map<Integer, CardData> f = new LinkedHashMap<Integer, CardData>();
        f.putAll(cards);
        move.setFirstTurn(f.keySet().iterator().next());
        move.setCards(f);
        move.setWinnerSeatIndex(leader);
        for (int i = 0; i < seats.size(); i++) {
            move.setHand(i, seats.get(i).getTrickCount());
        }

        trickHistory.add(move);
        historyPager = findViewById(R.id.viewpagerHistory);
        try {
            // Exceptions from rebuilding the pager are printed and do not stop the game.
            historyPager.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Orders by real suit, then by ascending rank; dealCards sorts fresh hands with it before any
     * trump exists.
     */
    public static class CardComparator implements Comparator<CardData> {
        @Override
        public int compare(CardData cardState, CardData cardState2) {

            if (cardState.getSuitInt() > cardState2.getSuitInt())
                return 1;
            if (cardState.getSuitInt() < cardState2.getSuitInt())
                return -1;
            if (cardState.getRank() > cardState2.getRank())
                return 1;
            if (cardState.getRank() < cardState2.getRank())
                return -1;
            return 0;
        }
    }

    /**
     * Builds and shuffles a new deck, gives five cards to each seat from its front and turns up
     * the last remaining card as selectedCard. Cards are parked invisibly at the hand anchor or
     * the bot avatars, the hands are sorted and 20 flying backs are prepared. After getSpeed()
     * seconds the names show and flyCardToSeat starts with the seat after the dealer.
     */
    private void dealCards() {

        buildDeck();

        for (int i = 0; i < seats.size(); i++) {
            seats.get(i).getCards().clear();
        }

        Collections.shuffle(deck);

        // Four seats times five cards; what remains supplies the turned card and the go-under
        // draws.
        for (int i = 0; i < seats.size(); i++) {
            for (int n = 0; n < 5; n++) {
                deck.get(0).setVisibility(View.GONE);
                seats.get(i).addCard(deck.get(0));
                deck.remove(0);
            }
        }

        blindCardView = addCardView(true);

        // Takes the deck's last card; takeFromDeck also removes it from the deck.
        selectedCard = takeFromDeck(deck.get(deck.size() - 1), findViewById(R.id.ivDackCardBase));
        selectedCard.bringToFront();

        for(int i = 0; i < 4; i++){
            for(int m = 0; m < seats.get(i).getCards().size(); m++){
                CardData cardData = seats.get(i).getCards().get(m);
                if(cardData.getParent() == null){
                    ((FrameLayout)findViewById(R.id.frmUserCards)).addView(cardData, new FrameLayout.LayoutParams(cardWidth, cardHeight));
                }
                if(i == seatBottom){
                    cardData.setX(findViewById(R.id.ivMyCard7).getX());
                    cardData.setY(findViewById(R.id.ivMyCard7).getY());
                }else{
                    int loc[] = new int[2];
                    seats.get(i).getAvatar().getLocationInWindow(loc);
                    cardData.setX(loc[0]);
                    cardData.setY(loc[1]);
                    // Bot cards carry the table tilt so they match when thrown later.
                    cardData.setRotationX(cardRotation);
                }
                cardData.setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < seats.size(); i++) {
            Collections.sort(seats.get(i).getCards(), new CardComparator());
        }


        // One flying back for each of the 20 dealt cards.
        for (int i = 0; i < 20; i++) {
            cardViews.add(addCardView(false));
        }


        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int x = 0; x < seats.size(); x++) {
                    seats.get(x).getContainer().setVisibility(View.GONE);
                    seats.get(x).getNameText().setVisibility(View.VISIBLE);
                    if (x != seatBottom) {
                        seats.get(x).getNameText().setText(String.valueOf(seats.get(x).getUserName()));
                    } else {
                        seats.get(seatBottom).getNameText().setText(GamePreferences.getUsername());
                    }
                }
                int firstSeat = 0;
                // Dealing starts at the seat after the dealer, 3 wrapping to 0.
                if (dealerIndex == rightSeat) {
                    firstSeat = seatBottom;
                } else {
                    firstSeat = dealerIndex + 1;
                }
                flyCardToSeat(firstSeat);
            }
        }, (long) (GamePreferences.getSpeed() * 1000.0F));

    }
    /**
     * Decides the trick winner among seatCards, credits that seat with a trick, gives it the lead
     * and records the trick, then collects the cards after 1500*speed ms.
     */
    private void resolveTrick() {

        // Saved before deciding, so a game resumed at TRICK_END runs this method again.
        currentPhase = GamePhase.TRICK_END;
        stateSaver.saveState(currentPhase);

        CardData highest = null;
        int winnerId = 0;

        for (Integer seat : seatCards.keySet()) {
            // A rank 15 or 16 card wins at once and ends the scan; otherwise a rank-11 card whose
            // real suit is trump wins.
            if (seatCards.get(seat).getRank() == 15 || seatCards.get(seat).getRank() == 16) {
                highest = seatCards.get(seat);
                winnerId = seat;
                break;
            } else if (seatCards.get(seat).getRank() == 11 && seatCards.get(seat).getSuit().contentEquals(GameUtils.trumpSuit)) {
                highest = seatCards.get(seat);
                winnerId = seat;
            }
        }

        // With no such card, the scan in play order starts from the first card and replaces it
        // with a later card that is the rank 14 whose text is the trump suit plus "-14", a rank 14
        // or higher rank of the same suit as the current best, or a trump over a non-trump. A
        // rank-11 card with the trump's suit code wins and stops the scan.
        if (highest == null) {
            for (Integer seat : seatCards.keySet()) {
                if (seatCards.get(seat).getRank() == 11 && seatCards.get(seat).getSuitColor() == getSuitCode(GameUtils.trumpSuit)) { // Left bower
                    winnerId = seat;
                    break;
                } else if (highest == null || (seatCards.get(seat).toString().contentEquals(GameUtils.trumpSuit + "-14") || (seatCards.get(seat).getRank() == 14 && seatCards.get(seat).getSuit().contentEquals(highest.getSuit())) || (seatCards.get(seat).getRank() > highest.getRank() && seatCards.get(seat).getSuit().contentEquals(highest.getSuit())) || seatCards.get(seat).getSuit().contentEquals(GameUtils.trumpSuit) && !highest.getSuit().contentEquals(GameUtils.trumpSuit))) {

                    highest = seatCards.get(seat);

                    winnerId = seat;
                }

            }
        }

        // The winning card is tinted yellow while it waits to be collected.
        seatCards.get(winnerId).setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);
        seats.get(winnerId).setTrickCount(seats.get(winnerId).getTrickCount() + 1);
        leadIndex = winnerId; // Next winner leading
        recordTrick(winnerId, seatCards);

        if (handler != null) {

            final int finalWinnerId = winnerId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // leadIndex already holds the winner at this point.
                    collectTrick(leadIndex);
                    if (finalWinnerId == leftSeat) {
                        ((TextView) findViewById(R.id.Left_points)).setText("" + seats.get(leftSeat).getTrickCount());
                    } else if (finalWinnerId == rightSeat) {
                        ((TextView) findViewById(R.id.right_points)).setText("" + seats.get(rightSeat).getTrickCount());
                    } else if (finalWinnerId == topSeat) {
                        ((TextView) findViewById(R.id.top_points)).setText("" + seats.get(topSeat).getTrickCount());
                    } else if (finalWinnerId == seatBottom) {
                        ((TextView) findViewById(R.id.bottom_points)).setText("" + seats.get(seatBottom).getTrickCount());
                    }

                }
            }, (long) (GamePreferences.getSpeed() * 1500.0F));
        }
    }
    ImageView pulseView;

    /**
     * Fits a glyph into a 30 by 34 box while keeping its shape, then scales it by 0.7 and by half
     * the screen density. A 60 by 40 glyph becomes 30 by 20, and at density 2 ends as 21 by 14. A
     * square glyph keeps the full 30 by 34 box.
     */
    private Bitmap scaleGlyph(Bitmap img) {
        int drawableWidth = img.getWidth();
        int drawableHeight = img.getHeight();
        int targetHeight = 34;
        int targetWidth = 30;
        if (drawableWidth > drawableHeight) {
            targetHeight = (int) (drawableHeight / ((float) drawableWidth / (float) targetWidth));
        } else if (drawableHeight > drawableWidth) {
            targetWidth = (int) (drawableWidth / ((float) drawableHeight / (float) targetHeight));
        }

        DisplayMetrics displayMet = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMet);
        targetWidth = (int) scaleForDensity(displayMet, 0.7f * (float) targetWidth);
        targetHeight = (int) scaleForDensity(displayMet, 0.7f * (float) targetHeight);
        return Bitmap.createScaledBitmap(img, targetWidth, targetHeight, true);
    }

    /**
     * Stops the latest pulse from blinkView; the view is hidden and its alpha restored so the next
     * blink starts from full.
     */
    final void stopPulse() {
        if (pulseAnimator != null) {
            pulseView.setVisibility(View.GONE);
            pulseView.setAlpha(1f);
            pulseAnimator.cancel();
        }
    }

    /**
     * Converts a value in a 360-unit design height to pixels: screenHeight 720 and 25 give 50.
     */
    private int scaleToHeight(int delta) {
        return GameUtils.screenHeight * delta / 360;
    }

    /**
     * Clears everything that belongs to one round: trump, bidder icon, trick counts, table and
     * history lists, discard slots, the hands and any sitting-out highlight. It also shows the
     * current team totals. Cards get their real suit back before their views are detached.
     */
    private void resetTable() {
        GameUtils.trumpSuit = "";
        if (trumpIcon != null) {
            trumpIcon.setVisibility(View.INVISIBLE);
        }
        // Runs while callerSeat still names the last caller; "Null" maps to resource 0 in
        // suitResource, which clears that seat's icon.
        showBidderIcon("Null");
        // -1 is outside the seat range 0..3; elsewhere callerSeat holds a seat number.
        callerSeat = -1;
        TextView bottomScore = (TextView) findViewById(R.id.right_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.top_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.Left_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.bottom_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.tv_OppoTeamPoints);
        bottomScore.setText(String.valueOf(oppoTeamPoints));
        bottomScore = (TextView) findViewById(R.id.tv_UserTeamPoints);
        bottomScore.setText(String.valueOf(userTeamPoints));
        trickCards.clear();
        trickHistory.clear();
        seatCards.clear();
        discardDone = false;
        // Tag 0 marks each go-under slot empty again.
        findViewById(R.id.cardbkg1).setTag(0);
        findViewById(R.id.cardbkg2).setTag(0);
        findViewById(R.id.cardbkg3).setTag(0);
        for (int i = 0; i < seats.size(); i++) {
            ArrayList<CardData> currentCards = seats.get(i).getCards();
            for (int j = 0; j < currentCards.size(); j++) {
                CardData card = currentCards.get(j);
                card.setTempSuit(card.getSuit());
                card.setVisibility(View.GONE);
                if (card.getParent() != null) {
                    ((ViewGroup) card.getParent()).removeView(card);
                }
            }
        }
        for (int i = 0; i < seats.size(); i++) {
            seats.get(i).clearCards();
        }

        // -1 means no seat is playing alone; the alone label and that seat's color filters are
        // cleared only when one was.
        if (aloneSeat != -1) {
            ((ViewGroup) aloneLabel.getParent()).removeView(aloneLabel);

            if (aloneSeat == seatBottom) {
                ((ImageView) findViewById(R.id.ivUserBottomtPic)).clearColorFilter();
                ((ImageView) findViewById(R.id.temp_bkgBottom)).clearColorFilter();
                ((ImageView) findViewById(R.id.greenbkgBottom)).clearColorFilter();
            } else if (aloneSeat == leftSeat) {
                ((ImageView) findViewById(R.id.ivUserLeftPic)).clearColorFilter();
                ((ImageView) findViewById(R.id.temp_bkgLeft)).clearColorFilter();
                ((ImageView) findViewById(R.id.greenbkgLeft)).clearColorFilter();
            } else if (aloneSeat == topSeat) {
                ((ImageView) findViewById(R.id.ivUserTopPic)).clearColorFilter();
                ((ImageView) findViewById(R.id.temp_bkgTop)).clearColorFilter();
                ((ImageView) findViewById(R.id.greenbkgtop)).clearColorFilter();
            } else if (aloneSeat == rightSeat) {
                ((ImageView) findViewById(R.id.ivUserRightPic)).clearColorFilter();
                ((ImageView) findViewById(R.id.temp_bkgRight)).clearColorFilter();
                ((ImageView) findViewById(R.id.greenbkgRight)).clearColorFilter();
            }

            aloneSeat = -1;
        }

        stopPulse();
    }

    /**
     * Pays each seat of one partnership bootAmount*4/2, which is exactly twice bootAmount in long
     * arithmetic: 50 gives 100. partnerSouth picks bottom/top, otherwise left/right.
     */
    private void animateTeamBonus(boolean partnerSouth) {

        for (int i = 0; i < 4; i++) {
            // Coin texts are made visible for all four seats first.
            seats.get(i).getCoinsText().setVisibility(View.VISIBLE);
        }

        final ImageView v, v2;
        int seatId1, seatId2;

        if (partnerSouth) {
            v = createAmountLabel(seatBottom, "+"+GameUtils.formatCompact(GameUtils.bootAmount*4L/2L, false));
            v2 = createAmountLabel(topSeat, "+"+GameUtils.formatCompact(GameUtils.bootAmount*4L/2L, false));
            seatId1 = seatBottom;
            seatId2 = topSeat;
        } else {
            v = createAmountLabel(leftSeat, "+"+GameUtils.formatCompact(GameUtils.bootAmount*4L/2L, false));
            v2 = createAmountLabel(rightSeat, "+"+GameUtils.formatCompact(GameUtils.bootAmount*4L/2L, false));
            seatId1 = leftSeat;
            seatId2 = rightSeat;
        }

        // Each label travels 75 px upward from where createAmountLabel placed it.
        float moveY1 = v.getY() - 75;
        float moveY2 = v2.getY() - 75;

        ObjectAnimator move1 = ObjectAnimator.ofFloat(v, View.Y, moveY1);
        ObjectAnimator move2 = ObjectAnimator.ofFloat(v2, View.Y, moveY2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(move1, move2);
        set.setDuration(animDuration);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                ((ViewGroup) v.getParent()).removeView(v);
                ((ViewGroup) v2.getParent()).removeView(v2);
                v.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                soundPlayer.playSound(SoundManager.coinCollectionSound);
                v.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                // The chips are credited as the labels start to rise.
                seats.get(seatId1).addChips(GameUtils.bootAmount*4L/2L, seatId1);
                seats.get(seatId2).addChips(GameUtils.bootAmount*4L/2L, seatId2);
            }

        });
        set.start();
    }

    /**
     * Starts a fresh game: trump, both team totals, round scores and the trick labels go back to
     * zero. The rule options are read again from preferences, so changes made between games apply.
     */
    private void resetGame() {
        GameUtils.trumpSuit = "";
        userTeamPoints = 0;
        oppoTeamPoints = 0;
        roundScores.clear();
        trumpIcon.setVisibility(View.INVISIBLE);
        TextView bottomScore = (TextView) findViewById(R.id.tv_UserTeamPoints);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.tv_OppoTeamPoints);
        bottomScore.setText("0");

        bottomScore = (TextView) findViewById(R.id.Left_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.right_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.top_points);
        bottomScore.setText("0");
        bottomScore = (TextView) findViewById(R.id.bottom_points);
        bottomScore.setText("0");

        GameUtils.targetScore = HomeScreenSetting.targetScores[GamePreferences.getFinalScore()];
        GameUtils.bennyLabel = HomeScreenSetting.bennyLabels[GamePreferences.getBenny()];
        GameUtils.stickTheDealer = GamePreferences.isStickTheDealer();
        GameUtils.goUnder = GamePreferences.isGoUnder();
        GameUtils.canadianLoner = GamePreferences.isCanadianLoner();
        GameUtils.suitToCall = GamePreferences.isSuitToCall();
    }

    /**
     * Scales by half the density: density 3 and 21 give 31.5.
     */
    private float scaleForDensity(DisplayMetrics metrics, float value) {
        return metrics.density * value / 2;
    }

    /**
     * Floats a label up from the seat's coin text. When thenMoveChip is set, it charges the chips
     * and then hands off to moveDealerChip.
     */
    private void animateChipsPaid(final int seatId, final long chips, final boolean thenMoveChip, String text) {

        final ImageView v = new ImageView(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        v.setImageBitmap(buildTextBitmap(text));

        int[] coords = new int[2];
        seats.get(seatId).getCoinsText().getLocationInWindow(coords);

        float startY = coords[1];
        // The label starts at the seat's coin text, shifted left by half that text's width.
        float startX = coords[0] - (seats.get(seatId).getCoinsText().getWidth() / 2);
        v.setX(startX);
        v.setY(startY);
        float animateY = v.getY() - 75;
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(v, params); // adds to parent layout
        ObjectAnimator move1 = ObjectAnimator.ofFloat(v, View.Y, v.getY(), animateY);
        move1.setDuration(animDuration);

        if (thenMoveChip) {
            // Only the call with thenMoveChip debits the saved chips, once, before the animation.
            GamePreferences.setChips(GamePreferences.getChips() - chips);
        }

        move1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                v.setVisibility(View.GONE);
                ((ViewGroup) v.getParent()).removeView(v);
                // Only that same call moves on to the dealer chip, so the four calls from
                // startNewRound continue the game once.
                if (thenMoveChip) {
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveDealerChip(true, false);
                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                if (thenMoveChip) {
                    soundPlayer.playSound(SoundManager.coinCollectionSound);
                }
                // The seat's shown chips drop as the label starts.
                seats.get(seatId).subtractChips(chips, seatId);
            }

        });
        move1.start();
    }

    /**
     * Creates mainHandler. Its messages drive each turn during play and the end of a round or
     * game; each turn message names one seat, and a bot chooses its card 200 ms later.
     */
    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        mainHandler = new DelayedHandler(this, "PlayingHandler") {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 19) {
                    // the seat in "si" takes its turn
                    stopPulse();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int nextSeat = jsonObject.getInt("si");

                        // Blinks that seat's flag to show whose turn it is.
                        blinkView(seats.get(nextSeat).getFlagImage());

                        if (nextSeat == seatBottom) {
                            // The bottom player gets the action button only when there is more
                            // than one trick history entry.
                            if (trickHistory.size() > 1) {
                                undoButton.setVisibility(View.VISIBLE);
                                undoButton.setClickable(true);
                            } else {
                                undoButton.setVisibility(View.INVISIBLE);
                                undoButton.setClickable(false);
                            }
                            currentPhase = GamePhase.PLAYING;
                            stateSaver.saveState(currentPhase);
                            // Mode 1 lets the user tap a playable card.
                            setTurnMode(1);
                        } else if (nextSeat == rightSeat) {
                            currentPhase = GamePhase.PLAYING;
                            stateSaver.saveState(currentPhase);

                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A seat with no cards left plays nothing.
                                        if (seats.get(rightSeat).getCards().size() > 0) {
                                            // A fresh strategy is built each turn from the seat's
                                            // current hand, trumpSuit and seatCards.
                                            cardPicker = new CardPlayStrategy(Playing.this, rightSeat, seats.get(rightSeat).getCards(), GameUtils.trumpSuit, seatCards);
                                            // The chosen card goes to throwCard, which ends by
                                            // sending the next turn message or deciding the trick.
                                            CardData chosenCard = cardPicker.chooseCard();
                                            throwCard(rightSeat, chosenCard);
                                        }
                                    }
                                }, 200);
                            }
                        } else if (nextSeat == topSeat) {
                            currentPhase = GamePhase.PLAYING;
                            stateSaver.saveState(currentPhase);

                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (seats.get(topSeat).getCards().size() > 0) {
                                            cardPicker = new CardPlayStrategy(Playing.this, topSeat, seats.get(topSeat).getCards(), GameUtils.trumpSuit, seatCards);
                                            CardData chosenCard = cardPicker.chooseCard();
                                            throwCard(topSeat, chosenCard);
                                        }
                                    }
                                }, 200);
                            }
                        } else if (nextSeat == leftSeat) {
                            currentPhase = GamePhase.PLAYING;
                            stateSaver.saveState(currentPhase);

                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (seats.get(leftSeat).getCards().size() > 0) {
                                            cardPicker = new CardPlayStrategy(Playing.this, leftSeat, seats.get(leftSeat).getCards(), GameUtils.trumpSuit, seatCards);
                                            CardData chosenCard = cardPicker.chooseCard();
                                            throwCard(leftSeat, chosenCard);
                                        }
                                    }
                                }, 200);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 23) {
                    resetTable();
                    nextRoundOrGameEnd();
                } else if (msg.what == 28) {
                    try {
                        Message homeMessage = new Message();
                        homeMessage.what = 28;
                        HomeScreen.uiHandler.sendMessage(homeMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    HomeScreen.showCongrats = true;
                    finish();
                    overridePendingTransition(0, R.anim.intoright);
                } else if (msg.what == 22) {
                    HomeScreen.showCongrats = true;
                    finish();
                    overridePendingTransition(0, R.anim.intoright);
                } else if (msg.what == 13) {
                    // coins granted by the chest
                    long granted = 0L;
                    // A parse failure leaves 0 coins to animate.
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        granted = obj.getLong("coins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    animateCoinsReward(granted);
                }
            }

        };
    }

    /**
     * Shows a chest reward rising from the user's coin text. At the end the coins are added and
     * the chest moves to its next stage. The label is removed after getSpeed() seconds, and the
     * user's name comes back after getSpeed() more seconds.
     */
    private void animateCoinsReward(final long coins) {

        soundPlayer.playSound(SoundManager.coinCollectionSound);

        final ImageView v = createAmountLabel(seatBottom, "+"+GameUtils.formatCompact(coins, false));
        ObjectAnimator move = ObjectAnimator.ofFloat(v, View.Y, v.getY() - 75).setDuration(animDuration);

        move.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                v.setVisibility(View.GONE);

                seats.get(seatBottom).addChips(coins, seatBottom);
                advanceChestTimer();
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) v.getParent()).removeView(v);
                        handler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                seats.get(seatBottom).getContainer().setVisibility(View.GONE);
                                seats.get(seatBottom).getNameText().setVisibility(View.VISIBLE);
                            }
                        }, (long) (GamePreferences.getSpeed() * 1000));
                    }
                }, (long) (GamePreferences.getSpeed() * 1000));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                seats.get(seatBottom).getContainer().setVisibility(View.VISIBLE);
                seats.get(seatBottom).getNameText().setVisibility(View.GONE);
            }

        });
        move.start();
    }

    /**
     * Shows or hides the side menu with its slide animation; showing it also scrolls the menu list
     * to the top.
     */
    private void setMenuVisibility(int visibility) {
        LinearLayout llMenu = ((LinearLayout) findViewById(R.id.llmenumain));
        llMenu.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            llMenu.startAnimation(slideInAnim);
            findViewById(R.id.MenuScrollview).scrollTo(0, 1);
        } else {
            llMenu.startAnimation(menuHideAnim);
        }
    }

    /**
     * Applies immersive full screen on API 19 and later.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(3862);

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // hide the system bars again once they become visible
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }

    /**
     * Starts bidding once the turned card has been revealed.
     */
    private void playAiTurn() {
        // Ranks 15 and 16 make the dealer choose trump: a dialog for the bottom seat, or
        // SuitChooser for a bot dealer. In the bot case callerSeat records the dealer's seat.
        if ((selectedCard.getRank() == 15) || (selectedCard.getRank() == 16)) {
            if (dealerIndex == seatBottom) {
                showTrumpDialog(true, selectedCard, true);
            } else {
                flipHandCards();
                suitChooser = new SuitChooser(Playing.this, seats.get(dealerIndex).getCards(), dealerIndex, dealerIndex, selectedCard);
                String suit = suitChooser.randomSuit();
                callerSeat = dealerIndex;
                if (suit != null) {
                    animateTrumpSelection(suit, true);
                } else {
                    Toast.makeText(this, "Get Null Suit", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            flipHandCards();
            // Otherwise the seat in leadIndex is flagged and, after getSpeed() seconds, the first
            // round starts there; the assignment inside the call also sets currentSeat.
            blinkView(seats.get(leadIndex).getFlagImage());
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    Playing.this.runFirstBidRound(currentSeat = leadIndex);
                }
            }, (long) (GamePreferences.getSpeed() * 1000));
        }
    }

    /**
     * Mode 1 marks the user's turn and refreshes the playable cards; mode 3 only clears the flag.
     * Any other value changes nothing.
     */
    private void setTurnMode(int mode) {
        switch (mode) {
            case 1:
                userTurn = true;
                setPlayableCards(false);
                break;
            case 3:
                userTurn = false;
                break;
        }
    }

    /**
     * Builds a new card view with the same card code, full size and placed at the stock position 5
     * units lower. It is inserted at index 0 of frmUserCards and then brought to the front.
     * Callers use the returned copy in place of a card that had lost its parent.
     */
    private CardData createTrickCard(CardData card) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        CardData copy = new CardData(this);
        copy.setCardCode(card.getCardCode());
        copy.setX(findViewById(R.id.ivDackCardBase).getX());
        copy.setY((findViewById(R.id.ivDackCardBase).getY()) + scaleToScreen(5));
        copy.setScaleX(1.0f);
        copy.setScaleY(1.0f);
        copy.refreshCardImage();
        copy.setLayoutParams(params);
        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(copy, 0, copy.getLayoutParams());
        if (copy.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);
        }
        copy.getParent().bringChildToFront(copy);
        ((ViewGroup) copy.getParent()).bringToFront();
        return copy;
    }

    /**
     * Disables the label, moves chestIndex to the next stage, 3 wrapping to 0, and starts that
     * stage's countdown; after stage 3 the next wait is 120 s.
     */
    private void advanceChestTimer() {
        findViewById(R.id.tvChestTime).setEnabled(false);
        if (chestIndex != chestDelays.length - 1) {
            chestIndex++;
        } else {
            chestIndex = 0;
        }
        runChestCountdown(chestDelays[chestIndex] * 1000);
    }

    /**
     * Sets the table image from the saved color; an unknown value keeps the current background.
     */
    private void applyTableTheme() {
        if (GamePreferences.getTableColor() == GameUtils.tableGreen) {
            tableView.setBackgroundResource(R.drawable.table_green);
        } else if (GamePreferences.getTableColor() == GameUtils.tableRed) {
            tableView.setBackgroundResource(R.drawable.table_red);
        } else if (GamePreferences.getTableColor() == GameUtils.tablePurple) {
            tableView.setBackgroundResource(R.drawable.table_purple);
        } else if (GamePreferences.getTableColor() == GameUtils.tableBlue) {
            tableView.setBackgroundResource(R.drawable.table_blue);
        }
    }
    public static DelayedHandler sharedHandler;



    /*******************************************************************************************************************************/
    /*******************************************************
     * Animation Function
     ************************************/

///// For creating Image View
    @SuppressLint("ResourceAsColor")
    private ImageView addCardView(boolean stockpile) {
        // stockpile true builds the full-size stock image at the deck base. false builds a
        // face-down card scaled to cardScale and shifted by half the lost size so it stays
        // centred: cardWidth 60 at 0.94 shifts by 1.8 px. Both carry the table tilt and are added
        // to frmUserCards.
        ImageView imgNew = new ImageView(this);
        FrameLayout.LayoutParams imgNewParams;

        if (stockpile) {
            imgNewParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            int[] deckBackLocation = new int[2];

            findViewById(R.id.ivDackCardBase).getLocationInWindow(deckBackLocation);
            imgNew.setX(deckBackLocation[0]);
            imgNew.setY(deckBackLocation[1]);
            imgNew.setLayoutParams(imgNewParams);
            imgNew.setRotationX(cardRotation);
            imgNew.setImageResource(R.drawable.card_bunch);
        } else {
            imgNewParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            int[] deckBackLocation = new int[2];

            findViewById(R.id.ivDackCardBase).getLocationInWindow(deckBackLocation);
            imgNew.setX(deckBackLocation[0] - cardWidth * ((1 - cardScale) / 2));
            imgNew.setY(deckBackLocation[1] - cardHeight * ((1 - cardScale) / 2));
            imgNew.setLayoutParams(imgNewParams);
            imgNew.setRotationX(cardRotation);
            imgNew.setImageResource(R.drawable.blind_card);
            imgNew.setScaleX(cardScale);
            imgNew.setScaleY(cardScale);
        }
        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(imgNew, imgNewParams);
        return imgNew;

    }

    /*********************************************************************************************************************************/
    /******************************************************
     * Setup RADIO BUTTON
     ********************************/

    private void setupMenu() {

        // Styles the menu buttons and settings and attaches their listeners.
        Button btnBack = findViewById(R.id.btnBackToLobby);
        Button btnCoinstore = findViewById(R.id.btnCoinStore);
        Button btnHelp = findViewById(R.id.btnHelp);
        Button btnScoreCard = findViewById(R.id.btnscorecard);
        Button btnSpeed = findViewById(R.id.btnspeed);
        Button btnHistory = findViewById(R.id.btnCardHistory);
        Button btnTableInfo = findViewById(R.id.btnTableinfo);
        final CheckBox rbSound = findViewById(R.id.rbSound);
        final CheckBox rbVibrate = findViewById(R.id.rbVibrate);

        rbSound.setTypeface(GameUtils.titleTypeface);
        rbSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));

        rbVibrate.setTypeface(GameUtils.titleTypeface);
        rbVibrate.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));

        // A check listener fires only when the state actually changes. The boxes start checked,
        // as their layout text says, so setChecked(false) below sets the OFF label.
        rbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbSound.setText(isChecked ? "SOUND ON" : "SOUND OFF");
                GamePreferences.setSoundOn(isChecked);

            }
        });

        rbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rbVibrate.setText(isChecked ? "VIBRATE ON" : "VIBRATE OFF");
                GamePreferences.setVibrationOn(isChecked);

            }
        });

        // The saved table color is checked before the group listener is attached, so this plays no
        // sound and saves nothing.
        if (GamePreferences.getTableColor() == GameUtils.tableGreen) {

            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableGreen);
        } else if (GamePreferences.getTableColor() == GameUtils.tableRed) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableRed);

        } else if (GamePreferences.getTableColor() == GameUtils.tablePurple) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTablePurple);

        } else if (GamePreferences.getTableColor() == GameUtils.tableBlue) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableBlue);

        }

        ((RadioGroup) findViewById(R.id.rdgtables)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                if (checkedId == R.id.rbTableGreen) {
                    GamePreferences.setTableColor(GameUtils.tableGreen);
                    tableView.setBackgroundResource(R.drawable.table_green);
                } else if (checkedId == R.id.rbTableRed) {
                    GamePreferences.setTableColor(GameUtils.tableRed);
                    tableView.setBackgroundResource(R.drawable.table_red);

                } else if (checkedId == R.id.rbTablePurple) {
                    GamePreferences.setTableColor(GameUtils.tablePurple);
                    tableView.setBackgroundResource(R.drawable.table_purple);

                } else if (checkedId == R.id.rbTableBlue) {
                    GamePreferences.setTableColor(GameUtils.tableBlue);
                    tableView.setBackgroundResource(R.drawable.table_blue);

                }
            }
        });

        // Set after the listeners exist, so the labels and preferences follow the saved values.
        rbSound.setChecked(GamePreferences.isSoundOn());
        rbVibrate.setChecked(GamePreferences.isVibrationOn());

        Button[] btns = new Button[]{btnBack, btnCoinstore, btnHelp, btnScoreCard, btnSpeed, btnHistory, btnTableInfo};
        int margin = scaleToScreen(5);
        int fontsize = scaleToScreen(14);
        // Speed is a delay multiplier (see getSpeed()*1500 in nextRoundOrGameEnd), so the largest
        // value gets the slow icon. Any other value keeps the layout's icon.
        if (GamePreferences.getSpeed() == GameUtils.speedSlow)
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedslow, 0, 0);
        else if (GamePreferences.getSpeed() == GameUtils.speedMedium)
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedmedium, 0, 0);
        else if (GamePreferences.getSpeed() == GameUtils.speedFast)
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedfast, 0, 0);
        // 7 is the length of btns.
        for (int i = 0; i < 7; i++) {
            btns[i].setTypeface(GameUtils.titleTypeface);
            btns[i].setText(btns[i].getText().toString().toUpperCase());
            btns[i].setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btns[i].getLayoutParams();
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            btns[i].setCompoundDrawablePadding(margin);
            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            btns[i].setOnClickListener(buttonClickListener);

        }
        // Tapping the area beside the menu closes it.
        findViewById(R.id.lltap).setOnClickListener(buttonClickListener);
    }




    @SuppressLint("UseSparseArrays")
    private void fillSeats() {
        // Shuffled indexes give each opponent a distinct name and avatar. Index 0 is never used,
        // because the user's own details come from preferences. avatarDrawables must have at least
        // as many entries as there are seats, and playerNames at least as many as avatarDrawables.
        ArrayList<Integer> drawables = new ArrayList<Integer>();
        for (int index = 0; index < avatarDrawables.length; index++) {
            drawables.add(index);
        }
        Collections.shuffle(drawables);
        
        // Set USER Details
        seats.get(seatBottom).updateChips(GamePreferences.getChips(), seatBottom);
        seats.get(seatBottom).setUserName(GamePreferences.getUsername());
        seats.get(seatBottom).getCoinsText().setVisibility(View.VISIBLE);
        
        // Set OPPONENT Details
        int size = seats.size();
        for (int i = 1; i < size; i++) {
            // Bot chips are the user's chips times 1 to 4, because size 4 minus nextInt(4) gives 1
            // to 4. With 1000 chips a bot gets 1000, 2000, 3000 or 4000.
            seats.get(i).updateChips((size - new Random().nextInt(size)) * GamePreferences.getChips(), i);
            seats.get(i).setUserName(playerNames[drawables.get(i)]);
            seats.get(i).setAvatarResId(avatarDrawables[drawables.get(i)]);
            seats.get(i).getCoinsText().setVisibility(View.VISIBLE);

        }
    }

    /*******************************************************************************************************************************/
    /*******************************************************
     * Game Functions
     *******************************************************************************************************************************/
    @SuppressLint("UseSparseArrays")
    private void createSeats() {
        // Must run before fillSeats(), layoutDealCards() and refreshSeatStatus(), which all
        // assume seats 0..3 exist.
        seats.put(seatBottom, new PlayerSeat(this,
                (RoundedImageView) findViewById(R.id.ivUserBottomtPic),
                (LinearLayout) findViewById(R.id.frm_coindetailsBottom),
                (ImageView) findViewById(R.id.img_dealerbottom),
                (TextView) findViewById(R.id.tv_chipsBottomUser),
                (TextView) findViewById(R.id.tv_nameBottom),
                (ImageView) findViewById(R.id.TurnanimBottom)));
        seats.put(leftSeat, new PlayerSeat(this,
                (RoundedImageView) findViewById(R.id.ivUserLeftPic),
                (LinearLayout) findViewById(R.id.frm_coindetailsLeft),
                (ImageView) findViewById(R.id.img_dealerleft),
                (TextView) findViewById(R.id.tv_chipsLeftUser),
                (TextView) findViewById(R.id.tv_nameLeft),
                (ImageView) findViewById(R.id.TurnanimLeft)));
        seats.put(topSeat, new PlayerSeat(this,
                (RoundedImageView) findViewById(R.id.ivUserTopPic),
                (LinearLayout) findViewById(R.id.frm_coindetailsTop),
                (ImageView) findViewById(R.id.img_dealertop),
                (TextView) findViewById(R.id.tv_chipsTopUser),
                (TextView) findViewById(R.id.tv_nameTop),
                (ImageView) findViewById(R.id.TurnanimTop)));
        seats.put(rightSeat, new PlayerSeat(this,
                (RoundedImageView) findViewById(R.id.ivUserRightPic),
                (LinearLayout) findViewById(R.id.frm_coindetailsRight),
                (ImageView) findViewById(R.id.img_dealerright),
                (TextView) findViewById(R.id.tv_chipsRightUser),
                (TextView) findViewById(R.id.tv_nameRight),
                (ImageView) findViewById(R.id.TurnanimRight)));
    }


    /**
     * Keeps playing while both teams are below targetScore. Otherwise the game ends: low chips return
     * to HomeScreen, and anything else resets and starts a new round. Delays are getSpeed()*1500
     * ms, so a speed of 2 waits 3000 ms.
     */
    private void nextRoundOrGameEnd() {
        if ((userTeamPoints < GameUtils.targetScore && oppoTeamPoints < GameUtils.targetScore)) {
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    moveDealerChip(false, false);
                }
            }, (long) (GamePreferences.getSpeed() * 1500));
        } else {
            // After the game ends, a user without chips for another boot is sent back to
            // HomeScreen.
            if (GamePreferences.getChips() < GameUtils.bootAmount) {

                Intent i = new Intent(this, HomeScreen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                resetGame();
                if (null != handler) {
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startNewRound();
                        }
                    }, (long) (GamePreferences.getSpeed() * 1500));
                }
            }

        }
        // The dealer moves on in every branch: dealer 3 becomes 0, with lead 1.
        if (dealerIndex == 3)
            dealerIndex = 0;
        else dealerIndex++;
        // The lead goes to the seat after the new dealer
        if (dealerIndex == 3)
            leadIndex = 0;
        else leadIndex = dealerIndex + 1;
    }




    /**
     * Redraws the stock and the turned card on resume and shows every seat's name. A new stock
     * view goes one card width left of centre and the turned card a fifth of a card width right of
     * it: screenWidth 1280 and cardWidth 60 give 580 and 652.
     */
    void layoutDealCards(boolean showOnlyBlind) {

        blindCardView = addCardView(true);
        blindCardView.setX((GameUtils.screenWidth / 2) - cardWidth);
        blindCardView.setY(findViewById(R.id.ivDackCardBase).getY());
        blindCardView.setRotationX(cardRotation);

        selectedCard.setX((GameUtils.screenWidth / 2) + (cardWidth / 5));
        selectedCard.setY(findViewById(R.id.ivDackCardBase).getY());
        selectedCard.bringToFront();
        selectedCard.setRotationX(cardRotation);
        if (showOnlyBlind) {
            // Resource 0 clears the stockpile image. The selected card was turned down or taken
            // up by then, so it is hidden.
            blindCardView.setImageResource(0);
            selectedCard.setVisibility(View.INVISIBLE);
        } else {
            selectedCard.showFace();
        }
        


        // Set USER Details
        for (int i = 0; i < seats.size(); i++){
            seats.get(i).getContainer().setVisibility(View.INVISIBLE);
            seats.get(i).getNameText().setVisibility(View.VISIBLE);
            seats.get(i).getNameText().setText(seats.get(i).getUserName());

        }

        ((TextView) findViewById(R.id.tv_UserTeamPoints)).setText(String.valueOf(userTeamPoints));
        ((TextView) findViewById(R.id.tv_OppoTeamPoints)).setText(String.valueOf(oppoTeamPoints));

    }

    /**
     * The user's seat is skipped because its chips and name are set from preferences in
     * fillSeats().
     */
    void refreshSeatStatus() {
        for (int seatIndex = 0; seatIndex < seats.size(); seatIndex++) {
            // Bots show their stored avatar and their chips in compact form.
            PlayerSeat seat = seats.get(seatIndex);
            if (seatIndex != seatBottom) {
                seat.getAvatar().setImageResource(seat.getAvatarResId());
                seat.getCoinsText().setText(String.valueOf(GameUtils.formatCompact(seat.getChips(), false)));
            }
        }
    }

    /**
     * Sizes the top bar items from a 640-unit design: each base size goes through scaleToScreen,
     * and the other dimensions keep their ratio to it. The back button at 59 units on a 1280 px
     * screen is 118 wide and 66 high, with margins of 10 and 6.
     */
    @SuppressLint("WrongViewCast")
    void layoutViews() {
        LinearLayout.LayoutParams param;
        int defaultheight = 640, w;

        //////////////  MENU Layout Setup

        w = scaleToScreen(defaultheight);
        View brow = findViewById(R.id.menuTop);
        param = (LinearLayout.LayoutParams) brow.getLayoutParams();
        param.height = w * 53 / defaultheight;

        /////////////// Back Buttton Layout Setup

        defaultheight = 59;
        w = scaleToScreen(defaultheight);
        View btnBack = findViewById(R.id.btnBack);
        param = (LinearLayout.LayoutParams) btnBack.getLayoutParams();
        param.width = w;
        param.height = w * 33 / defaultheight;
        param.leftMargin = w * 5 / defaultheight;
        param.topMargin = w * 3 / defaultheight;

        /////////////////// MONEY Layout

        defaultheight = 97;
        w = scaleToScreen(defaultheight);
        View frmPointDetails = findViewById(R.id.lin_point);
        param = (LinearLayout.LayoutParams) frmPointDetails.getLayoutParams();
        param.width = w;
        param.height = w * 33 / defaultheight;
        param.leftMargin = w * 10 / defaultheight;
        param.topMargin = w * 3 / defaultheight;

        defaultheight = 30;

        w = scaleToScreen(defaultheight);
        TextView tvTeamOne = findViewById(R.id.tv_UserTeamPoints);
        param = (LinearLayout.LayoutParams) tvTeamOne.getLayoutParams();
        param.width = w;
        param.height = w*23/defaultheight;

        ((TextView) findViewById(R.id.tv_UserTeamPoints)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(16));
        ((TextView) findViewById(R.id.tv_UserTeamPoints)).setTypeface(GameUtils.titleTypeface);

        defaultheight = 23;
        w = scaleToScreen(defaultheight);
        View desTrump = findViewById(R.id.des_Trump);
        param = (LinearLayout.LayoutParams) desTrump.getLayoutParams();
        param.height = w;
        param.width = w;

        defaultheight = 30;

        w = scaleToScreen(defaultheight);
        TextView tvTeamTwo = findViewById(R.id.tv_OppoTeamPoints);
        param = (LinearLayout.LayoutParams) tvTeamTwo.getLayoutParams();
        param.width = w;
        param.height = w*23/defaultheight;

        ((TextView) findViewById(R.id.tv_OppoTeamPoints)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(16));
        ((TextView) findViewById(R.id.tv_OppoTeamPoints)).setTypeface(GameUtils.titleTypeface);

//////////////////////// TEAM POINTS META DATA

        ((TextView) findViewById(R.id.tv_UserTeamPoints)).setText("0");
        ((TextView) findViewById(R.id.tv_OppoTeamPoints)).setText("0");
      

        ///////////////////// Help Buttton Layout Setup


        defaultheight = 59;
        w = scaleToScreen(defaultheight);
        Button btnHelp = findViewById(R.id.btnHelp);
        param = (LinearLayout.LayoutParams) btnHelp.getLayoutParams();
        param.width = w;
        param.height = w * 33 / defaultheight;
        param.leftMargin = w * 10 / defaultheight;
        param.topMargin = w * 3 / defaultheight;


        ///////////// Table Info
        defaultheight = 59;
        w = scaleToScreen(defaultheight);
        Button btnTableInfo = findViewById(R.id.btnTableinfo);
        param = (LinearLayout.LayoutParams) btnTableInfo.getLayoutParams();
        param.width = w;
        param.height = w * 33 / defaultheight;

        param.rightMargin = w * 12 / defaultheight;



        ///////////// Card History
        defaultheight = 59;
        w = scaleToScreen(defaultheight);
        Button btnCardHistory = findViewById(R.id.btnCardHistory);
        param = (LinearLayout.LayoutParams) btnCardHistory.getLayoutParams();
        param.width = w;
        param.height = w * 33 / defaultheight;
        param.rightMargin = w * 12 / defaultheight;


        // -------------- Piggy Bank
        defaultheight = 32;
        w = scaleToScreen(defaultheight);
        View imgPiggy = findViewById(R.id.icn_piggy);
        param = (LinearLayout.LayoutParams) imgPiggy.getLayoutParams();
        param.width = w;
        param.height = w * 33 / defaultheight;

        param.rightMargin = w * (-10) / defaultheight;


        //---------------- Tv CHEST TIME
        defaultheight = 65;
        w = scaleToScreen(defaultheight);
        TextView tvChestTime = findViewById(R.id.tvChestTime);
        param = (LinearLayout.LayoutParams) tvChestTime.getLayoutParams();
        param.width = w;
        param.height = w * 36 / defaultheight;
        param.rightMargin = w * 5 / defaultheight;

        ((TextView) findViewById(R.id.tvChestTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(13));
        ((TextView) findViewById(R.id.tvChestTime)).setTypeface(GameUtils.titleTypeface);





    }


    /**
     * Slides the stock and the turned card into place and flips the turned card face up. The face
     * is swapped in at a fixed 1500 ms, not scaled by speed. When the flip ends, TRUMP_REVEALED is
     * saved and bidding is scheduled.
     */
    void animateTrumpReveal() {

        final int destinationX = (GameUtils.screenWidth / 2) + (cardWidth / 5);
        ObjectAnimator cardTrumpFadeIn = ObjectAnimator.ofFloat(selectedCard, View.X, new float[]{destinationX});
        ObjectAnimator cardFlipTrump = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, new float[]{-180, 0});
        final AnimatorSet cardRevealTrumpSet = new AnimatorSet();
        cardRevealTrumpSet.playTogether(cardFlipTrump, cardTrumpFadeIn);
        cardRevealTrumpSet.setStartDelay(1000);
        cardRevealTrumpSet.setDuration(500);
        handler.runDelayed(new Runnable() {
            @Override
            public void run() {
                selectedCard.showFace();

            }
        }, 1500);

        int targetX = (GameUtils.screenWidth / 2) - cardWidth;
        ObjectAnimator blindToBid = ObjectAnimator.ofFloat(blindCardView, View.X, new float[]{targetX});
        ObjectAnimator cardMoveBackToBid = ObjectAnimator.ofFloat(selectedCard, View.X, new float[]{targetX});
        AnimatorSet blindBidCardSet = new AnimatorSet();
        blindBidCardSet.playTogether(blindToBid, cardMoveBackToBid, cardRevealTrumpSet);
        blindBidCardSet.setDuration(1000);
        cardRevealTrumpSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentPhase = GamePhase.TRUMP_REVEALED;
                stateSaver.saveState(currentPhase);
                scheduleNextRound();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        blindBidCardSet.start();
    }

    /**
     * A tilt from -4 to 4 degrees. 0 can come from either sign, so it is twice as likely as any
     * other value, 0.2 against 0.1.
     */
    int randomOffset() {
        Random random = new Random();
        return random.nextInt(2) == 0 ? random.nextInt(5) : -random.nextInt(5);
    }
    /*-----------------------  SORT CARD ------------------------*/

    public void sortCards(ArrayList<CardData> hand) {
        try {
            Collections.sort(hand, new Comparator<CardData>() {
                @Override
                public int compare(CardData cd1, CardData cd2) {
                    if (cd1.getRank() > cd2.getRank())
                        return 1;
                    else if (cd1.getRank() < cd2.getRank())
                        return -1;

                    return 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the seat in aloneSeat as out. A label 85 units wide and 15/85 as high is centred on
     * its avatar, and three of its views are tinted; resetTable removes both.
     */
    void highlightAlonePlayer() {
        final int alonetxtwidth = scaleToScreen(85);
        // A label 170 px wide gets a height of 30 px.
        final int alonetxtheight = alonetxtwidth * 15 / 85;

        int[] location = new int[2];
        aloneLabel = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(alonetxtwidth,
                alonetxtheight);
        seats.get(aloneSeat).getAvatar().getLocationInWindow(location);
        int aw = seats.get(aloneSeat).getAvatar().getWidth() / 2;
        int ah = seats.get(aloneSeat).getAvatar().getHeight() / 2;
        aloneLabel.setX((float) (location[0] + aw
                - alonetxtwidth / 2));
        aloneLabel.setY((float) (location[1] + ah
                - alonetxtheight / 2));
        aloneLabel.setImageResource(R.drawable.text_removed);

        aloneLabel.setLayoutParams(params);
        FrameLayout parent = (FrameLayout) findViewById(R.id.frmParentLayout);
        parent.addView(aloneLabel, params);
        if (aloneSeat == seatBottom) {
            ((ImageView) findViewById(R.id.ivUserBottomtPic)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.temp_bkgBottom)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.greenbkgBottom)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);

        } else if (aloneSeat == leftSeat) {
            ((ImageView) findViewById(R.id.ivUserLeftPic)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.temp_bkgLeft)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.greenbkgLeft)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);

        } else if (aloneSeat == topSeat) {
            ((ImageView) findViewById(R.id.ivUserTopPic)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.temp_bkgTop)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.greenbkgtop)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);

        } else if (aloneSeat == rightSeat) {
            ((ImageView) findViewById(R.id.ivUserRightPic)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.temp_bkgRight)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.greenbkgRight)).setColorFilter(getResources().getColor(R.color.romedplayer), PorterDuff.Mode.SRC_ATOP);

        }
    }

    /**
     * Moves the bid turn clockwise. Reaching the user opens the dialog unless the user led, in
     * which case the return to the lead is what ends the round. Back at the lead in round one
     * everyone has passed and the card is turned down; in round two the hand is dealt again.
     */
    void advancePlayer(boolean firstRound) {

        if (firstRound) {

            currentSeat = (currentSeat == 3) ? 0 : currentSeat + 1;
            if (currentSeat == seatBottom && leadIndex != seatBottom) {
                stopPulse();
                blinkView(seats.get(currentSeat).getFlagImage());
                showTrumpDialog(false, selectedCard, false);
            } else {

                if (currentSeat == leadIndex) {
                    stopPulse();
                    handler.runDelayed(new Runnable() {

                        @Override
                        public void run() {

                            animatePickUp();

                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));

                } else {
                    stopPulse();
                    blinkView(seats.get(currentSeat).getFlagImage());
                    handler.runDelayed(new Runnable() {

                        @Override
                        public void run() {
                            runFirstBidRound(currentSeat);
                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));
                }
            }
        } else {

            currentSeat = (currentSeat == 3) ? 0 : currentSeat + 1;
            if (currentSeat == seatBottom && leadIndex != seatBottom) {
                stopPulse();
                blinkView(seats.get(currentSeat).getFlagImage());
                showTrumpDialog(true, selectedCard, false);
            } else {

                if (currentSeat == leadIndex) {
                    nextRound();
                } else {
                    stopPulse();
                    blinkView(seats.get(currentSeat).getFlagImage());
                    handler.runDelayed(new Runnable() {

                        @Override
                        public void run() {
                            runSecondBidRound(currentSeat);
                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));
                }
            }
        }


    }


    /**
     * Builds the user's bidding dialog. Round one shows the turned card's suit with Order Up, Pass
     * and, when allowed, Go Under; round two shows suit buttons limited by the rule options. All
     * sizes come from the 640-unit design width. The dialog cannot be cancelled, so one of its
     * buttons decides how the round goes on.
     */
    void showTrumpDialog(final boolean isSecondRound, final CardData card,
                         final boolean isDealer) {
        trumpButtons.clear();
        // Any dialog still open is dismissed first.
        if (GameUtils.currentDialog != null && GameUtils.currentDialog.isShowing()) {
            GameUtils.currentDialog.dismiss();
            this.overridePendingTransition(R.anim.outfromleft, 0);
        }
        dialog = new Dialog(Playing.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_selecttrump);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        int frBaseWidth = 370;
        int frBaseHeight = 240;
        int frWidth = scaleToScreen(frBaseWidth);
        // 370 units wide with the height kept at 240/370: 740 px wide gives 480 high.
        int frHeight = (frWidth * frBaseHeight) / frBaseWidth;

        FrameLayout.LayoutParams frParams = (FrameLayout.LayoutParams) dialog
                .findViewById(R.id.frmouter).getLayoutParams();
        frParams.width = frWidth;
        frParams.height = frHeight;
        frParams.bottomMargin = (frWidth * 35) / frBaseWidth;

        int fmBaseWidth = 362;
        int fmBaseHeight = 200;
        int mainWidth = scaleToScreen(fmBaseWidth);
        int mainHeight = (mainWidth * fmBaseHeight) / fmBaseWidth;

        FrameLayout.LayoutParams frmParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmmain).getLayoutParams();
        frmParams.width = mainWidth;
        frmParams.height = mainHeight;

        int frContentBaseWidth = 330;
        int frContentBaseHeight = 165;
        int frContentWidth = scaleToScreen(frContentBaseWidth);
        int frContentHeight = (frContentWidth * frContentBaseHeight) / frContentBaseWidth;

        FrameLayout.LayoutParams frContentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmContent).getLayoutParams();
        frContentParams.width = frContentWidth;
        frContentParams.height = frContentHeight;

        int iconSize = 60;
        int iconScaled = scaleToScreen(iconSize);
        FrameLayout.LayoutParams flIconParams = (FrameLayout.LayoutParams) dialog
                .findViewById(R.id.SelectFirstTrump).getLayoutParams();
        flIconParams.width = iconScaled;
        flIconParams.height = (iconScaled * 86) / iconSize;
        flIconParams.bottomMargin = (iconScaled * 30) / iconSize;

        View llCheckboxWrap = dialog.findViewById(R.id.lin_MultiTrump);

        FrameLayout.LayoutParams llCheckboxTxtParams = (FrameLayout.LayoutParams) llCheckboxWrap.getLayoutParams();
        llCheckboxTxtParams.bottomMargin = (scaleToHeight(25));

        // =========== SPADES ===========
        int trumpBaseSize = 55;
        int trumpScaled = scaleToScreen(trumpBaseSize);

        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.trumpOfSpades).getLayoutParams();
        lParams.height = trumpScaled;
        lParams.width = trumpScaled;
        int margin = (trumpScaled * 5) / trumpBaseSize;
        lParams.rightMargin = margin;
        dialog.findViewById(R.id.trumpOfSpades).setPadding(scaleToScreen(5), scaleToScreen(5), scaleToScreen(5), scaleToScreen(5));

        // The tag must equal the suit string CardData.getSuit() returns. Filtering compares
        // against it, and Order Up copies it into GameUtils.trumpSuit.
        dialog.findViewById(R.id.trumpOfSpades).setTag("k");
        trumpButtons.add((ImageView) dialog.findViewById(R.id.trumpOfSpades));
        dialog.findViewById(R.id.trumpOfSpades).setOnClickListener(trumpClickListener);

        // =========== HEARTS ===========
        lParams = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.trumpOfHearts).getLayoutParams();
        lParams.height = trumpScaled;
        lParams.width = trumpScaled;
        lParams.rightMargin = margin;
        lParams.leftMargin = margin;
        dialog.findViewById(R.id.trumpOfHearts).setTag("l");
        dialog.findViewById(R.id.trumpOfHearts).setPadding(scaleToScreen(5), scaleToScreen(5), scaleToScreen(5), scaleToScreen(5));

        trumpButtons.add((ImageView) dialog.findViewById(R.id.trumpOfHearts));
        dialog.findViewById(R.id.trumpOfHearts).setOnClickListener(trumpClickListener);

        // =========== CLUBS ===========

        lParams = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.trumpOfClubs).getLayoutParams();
        lParams.height = trumpScaled;
        lParams.width = trumpScaled;
        lParams.rightMargin = margin;
        lParams.leftMargin = margin;
        dialog.findViewById(R.id.trumpOfClubs).setTag("f");
        dialog.findViewById(R.id.trumpOfClubs).setPadding(scaleToScreen(5), scaleToScreen(5), scaleToScreen(5), scaleToScreen(5));

        trumpButtons.add((ImageView) dialog.findViewById(R.id.trumpOfClubs));
        dialog.findViewById(R.id.trumpOfClubs).setOnClickListener(trumpClickListener);

        // =========== DIAMONDS ===========

        lParams = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.trumpOfDiamonds).getLayoutParams();
        lParams.height = trumpScaled;
        lParams.width = trumpScaled;
        lParams.leftMargin = margin;
        dialog.findViewById(R.id.trumpOfDiamonds).setTag("c");
        dialog.findViewById(R.id.trumpOfDiamonds).setPadding(scaleToScreen(5), scaleToScreen(5), scaleToScreen(5), scaleToScreen(5));

        trumpButtons.add((ImageView) dialog.findViewById(R.id.trumpOfDiamonds));
        dialog.findViewById(R.id.trumpOfDiamonds).setOnClickListener(trumpClickListener);

        FrameLayout.LayoutParams llCheckboxGrPar = (FrameLayout.LayoutParams) dialog.findViewById(R.id.lin_CheckBox).getLayoutParams();
        llCheckboxGrPar.topMargin = scaleToHeight(35);

        int checkboxBaseSize = 110;
        int checkboxLeft = scaleToScreen(checkboxBaseSize);

        final CheckBox aloneCheckbox = (CheckBox) dialog.findViewById(R.id.alon_CheckBox);
        LinearLayout.LayoutParams aloneParams = (LinearLayout.LayoutParams) aloneCheckbox.getLayoutParams();
        aloneParams.width = checkboxLeft;
        aloneParams.height = (checkboxLeft * 44) / checkboxBaseSize;

        aloneCheckbox.setPadding(scaleToScreen(25), scaleToHeight(3), 0, 0);

        aloneCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(15));
        aloneCheckbox.setTypeface(GameUtils.titleTypeface);

        int ivTitleBaseWidth = 280;
        int ivTitleBaseHeight = 34;
        int ivTitleWidth = scaleToScreen(ivTitleBaseWidth);

        FrameLayout.LayoutParams ivTitleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivTitle).getLayoutParams();
        ivTitleParams.width = ivTitleWidth;
        ivTitleParams.height = (ivTitleWidth * ivTitleBaseHeight) / ivTitleBaseWidth;

        FrameLayout.LayoutParams btnWrapperParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams();
        btnWrapperParams.bottomMargin = scaleToHeight(5);

        int btnBaseWidth = 99;
        int btnBaseHeight = 41;
        int btnScaledWidth = scaleToScreen(btnBaseWidth);

        LinearLayout.LayoutParams passBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnPass).getLayoutParams();
        passBtnParams.width = btnScaledWidth;
        passBtnParams.height = (btnScaledWidth * btnBaseHeight) / btnBaseWidth;
        passBtnParams.rightMargin = (btnScaledWidth * 5) / btnBaseWidth;

        ((Button) dialog.findViewById(R.id.btnPass)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) dialog.findViewById(R.id.btnPass)).setTypeface(GameUtils.titleTypeface);

        LinearLayout.LayoutParams orderUpBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnOrderUp).getLayoutParams();
        orderUpBtnParams.width = btnScaledWidth;
        orderUpBtnParams.height = (btnScaledWidth * btnBaseHeight) / btnBaseWidth;
        orderUpBtnParams.rightMargin = (btnScaledWidth * 5) / btnBaseWidth;
        orderUpBtnParams.leftMargin = (btnScaledWidth * 5) / btnBaseWidth;

        ((Button) dialog.findViewById(R.id.btnOrderUp)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) dialog.findViewById(R.id.btnOrderUp)).setTypeface(GameUtils.titleTypeface);

        LinearLayout.LayoutParams goUnderBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btngounder).getLayoutParams();
        goUnderBtnParams.width = btnScaledWidth;
        goUnderBtnParams.height = (btnScaledWidth * btnBaseHeight) / btnBaseWidth;
        goUnderBtnParams.leftMargin = (btnScaledWidth * 5) / btnBaseWidth;

        ((Button) dialog.findViewById(R.id.btngounder)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) dialog.findViewById(R.id.btngounder)).setTypeface(GameUtils.titleTypeface);

        // Round two: suit buttons replace the single suit image, and Go Under is not offered.
        if (isSecondRound) {
            dialog.findViewById(R.id.lin_MultiTrump).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.SelectFirstTrump).setVisibility(View.GONE);
            dialog.findViewById(R.id.btngounder).setVisibility(View.GONE);

            // isDealer, used when the dealer must name trump for a rank 15 or 16 turned card,
            // keeps all four suits and hides Pass.
            if (!isDealer) {
                // the suit turned down in the first round cannot be named again
                for (int j = 0; j < trumpButtons.size(); j++) {
                    if (trumpButtons.get(j).getTag().equals(card.getSuit())) {
                        trumpButtons.get(j).setVisibility(View.GONE);
                        trumpButtons.remove(trumpButtons.get(j));
                        break;
                    }
                }
                if (GameUtils.suitToCall) {
                    ArrayList<CardData> bottomseatCards = seats.get(
                            seatBottom).getCards();
                    ArrayList<ImageView> heldSuitButtons = new ArrayList<ImageView>();
                    for (int i = 0; i < bottomseatCards.size(); i++) {

                        for (int k = 0; k < trumpButtons.size(); k++) {

                            if (bottomseatCards.get(i).getSuit()
                                    .contentEquals((String) trumpButtons
                                            .get(k).getTag())) {
                                heldSuitButtons.add(trumpButtons.get(k));
                            }
                        }
                    }
                    // heldSuitButtons holds one entry per matching card, in hand order, so the same
                    // button can appear more than once. Only the suits the bottom hand holds stay
                    // visible, and the rest are hidden.
                    trumpButtons.removeAll(heldSuitButtons);
                    for (int l = 0; l < trumpButtons.size(); l++) {
                        trumpButtons.get(l).setVisibility(View.GONE);
                    }
                    trumpButtons.clear();
                    trumpButtons.addAll(heldSuitButtons);
                }
            } else
                dialog.findViewById(R.id.btnPass).setVisibility(View.GONE);

            // Element 0 is picked until the user taps another suit; Order Up names the pick.
            if(trumpButtons.size()>0) {
            trumpButtons.get(0)
                    .setBackgroundResource(R.drawable.bkg_selected_trump);
            GameUtils.trumpSuit = (String) trumpButtons.get(0).getTag();
            }
            // With stickTheDealer the dealer cannot pass in round two.
            if (GameUtils.stickTheDealer) {
                if (currentSeat == dealerIndex)
                    dialog.findViewById(R.id.btnPass).setVisibility(View.GONE);

            }
        } else {
            dialog.findViewById(R.id.SelectFirstTrump).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.lin_MultiTrump).setVisibility(View.GONE);

            ((ImageView) dialog.findViewById(R.id.SelectFirstTrump))
                    .setImageResource(CardData.suitImages[Arrays.asList(
                            CardData.suitNames)
                            .indexOf(card.getSuit())]);

            // With suitToCall on, Order Up is hidden when the user holds no card of the turned
            // suit.
            if (GameUtils.suitToCall) {
                ArrayList<CardData> bottomseatCards = seats.get(seatBottom)
                        .getCards();
                boolean found = false;

                for (int i = 0; i < bottomseatCards.size(); i++) {
                    if (bottomseatCards.get(i).getSuit()
                            .equals(card.getSuit())) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    dialog.findViewById(R.id.btnOrderUp).setVisibility(View.GONE);
            }
            // When the goUnder option is on, Go Under is offered once per round and only with at
            // least three cards below rank 11.
            if (GameUtils.goUnder) {
                if (discardDone == false) {
                    ArrayList<CardData> cards = seats.get(Playing.seatBottom).getCards();

                    int lowCards = 0;
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getRank() < 11) {
                            lowCards = lowCards + 1;
                        }
                    }
                    if (lowCards >= 3) {
                        dialog.findViewById(R.id.btngounder).setVisibility(
                                View.VISIBLE);

                    }
                }
            }
            if (GameUtils.canadianLoner && dealerIndex == getPartnerSeat(seatBottom)) {
                // setChecked does not fire the click listener below; Order Up reads the box.
                aloneCheckbox.setChecked(true);
                aloneCheckbox.setEnabled(false);
            } else {
                aloneCheckbox.setEnabled(true);
            }

        }

        // Ticking the box sets aloneSeat to the partner, who then sits out; unticking clears it.
        aloneCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                soundPlayer.playSound(soundPlayer.buttonClickSound);
                if (aloneCheckbox.isChecked()) {
                    aloneSeat = getPartnerSeat(seatBottom);
                } else {
                    aloneSeat = -1;
                }

            }
        });

        // Go Under opens the discard panel: taps go to moveToDiscardSlot, and only cards of rank
        // 10 or lower stay enabled.
        dialog.findViewById(R.id.btngounder).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View view) {
                        soundPlayer
                                .playSound(soundPlayer.buttonClickSound);
                        discardLocked = true;
                        discardDone = true;
                        setTurnMode(1);
                        setPlayableCards(true);
                        findViewById(R.id.frmdiscard).setVisibility(
                                View.VISIBLE);
                        ((ViewGroup) findViewById(R.id.frmdiscard).getParent())
                                .bringToFront();
                        findViewById(R.id.frmdiscard).bringToFront();
                        findViewById(R.id.frmdiscard)
                                .startAnimation(slideInAnim);
                        dialog.dismiss();

                    }
                });
        // Pass clears aloneSeat and shows the pass badge; the flag tells PlayingPassListener which
        // round is running.
        dialog.findViewById(R.id.btnPass).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        soundPlayer
                                .playSound(soundPlayer.buttonClickSound);
                        dialog.dismiss();
                        aloneSeat = -1;

                        if (isSecondRound)
                            showSeatBadge(currentSeat, false);
                        else
                            showSeatBadge(currentSeat, true);
                    }
                });
        // Order Up: round one takes the turned card's suit, while round two keeps the suit the
        // buttons already put in GameUtils.trumpSuit. The user becomes the caller.
        dialog.findViewById(R.id.btnOrderUp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        soundPlayer.playSound(soundPlayer.buttonClickSound);
                        dialog.dismiss();
                        if (!isSecondRound) {
                            GameUtils.trumpSuit = card.getSuit();
                        }
                        callerSeat = seatBottom;
                        if (aloneCheckbox.isChecked()) {
                            aloneSeat = getPartnerSeat(seatBottom);
                        }
                        if (aloneSeat != -1) {
                            highlightAlonePlayer();
                        }
                        // For the forced dealer call, the hand is flipped first.
                        if (isDealer) {
                            flipHandCards();
                            animateTrumpSelection(GameUtils.trumpSuit, true);
                        } else {
                            if (!isSecondRound)
                                animateTrumpSelection(GameUtils.trumpSuit, true);
                            else
                                animateTrumpSelection(GameUtils.trumpSuit, false);
                        }
                    }
                });

        // Shown only while the activity is not finishing, and never twice.
        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.getWindow().setFlags(8, 8);
                dialog.show();
                dialog.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                getWindow().getDecorView()
                                        .getSystemUiVisibility());
                dialog.getWindow().clearFlags(8);
                this.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }

    }
    public static float cardRatio = 1.416666F;
    // Animations
    private Animation intoRightAnim;
    private Animation intoLeftAnim;
    private Animation outFromLeftAnim;
    private Animation outFromRightAnim;

    /**
     * Runs round two for one seat: saves SEAT_TURN, then the user gets the dialog and a bot asks
     * SuitChooser for a suit from its hand. A null answer is a pass, shown one second later.
     */
    void runSecondBidRound(int seat) {
        currentPhase = GamePhase.SEAT_TURN;
        stateSaver.saveState(currentPhase);
        if (seat == seatBottom) {
            showTrumpDialog(true, selectedCard, false);
        } else {
            suitChooser = new SuitChooser(Playing.this, seats.get(seat).getCards(), seat, dealerIndex, selectedCard);
            final String trump = suitChooser.pickSuitFromHand();

            if (trump != null) {
                if (aloneSeat != -1) {
                    highlightAlonePlayer();
                }
                // callerSeat stores the seat that named trump, not a bid amount. Scoring later uses it
                // to work out which team called.
                callerSeat = seat;
                animateTrumpSelection(trump, false);
            } else {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSeatBadge(currentSeat, false);
                    }
                }, 1000);
            }
        }
    }

    void runFirstBidRound(int seat) {
        // Same flow as the second round, except a non-user seat may also answer with discards.
        currentPhase = GamePhase.DISCARD;
        stateSaver.saveState(currentPhase);
        if (seat == seatBottom) {
            showTrumpDialog(false, selectedCard, false);
        } else {
            suitChooser = new SuitChooser(Playing.this, seats.get(seat).getCards(), seat, dealerIndex, selectedCard);
            final String decision = suitChooser.decideTrumpSuit();

            if (decision != null) {
                // A decision equal to goUnderDecision means discards were chosen instead of a trump
                // suit.
                if (decision.contentEquals(GameUtils.goUnderDecision)) {
                    seats.get(seat).getCards().removeAll(suitChooser.candidateCards);           //Remove the selected discards from hand
                    giveCards(seat, suitChooser.candidateCards, false);
                    // Blocks a second go-under this round.
                    discardDone = true;
                } else {
                    if (aloneSeat != -1) {
                        highlightAlonePlayer();
                    }
                    callerSeat = seat;

                    animateTrumpSelection(decision, true);
                }
            } else {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSeatBadge(currentSeat, true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Shows the trump suit icon at the seat in callerSeat. A value outside the four seats changes
     * nothing.
     */
    void showBidderIcon(String trump) {
        ImageView ivWinnerMark = null;
        if (callerSeat == seatBottom) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderBottom);
        } else if (callerSeat == leftSeat) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderLeft);
        } else if (callerSeat == topSeat) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderTop);
        } else if (callerSeat == rightSeat) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderRight);
        }

        if (ivWinnerMark != null) {
            if (ivWinnerMark.getDrawable() == null) {
                ivWinnerMark.setImageResource(suitResource(trump));
            } else {
                ivWinnerMark.setImageResource(suitResource(trump));
            }
        }
    }

    /**
     * Loads the slide animations, applies the table color, wires the history, score and button
     * listeners, and copies the rule options from preferences into GameUtils.
     */
    @SuppressLint("WrongViewCast")
    void initViews() {
        historyHideAnim = AnimationUtils.loadAnimation(this, R.anim.intoright);
        menuHideAnim = AnimationUtils.loadAnimation(this, R.anim.intoright);
        discardHideAnim = AnimationUtils.loadAnimation(this, R.anim.intoleft);
        outFromLeftAnim = AnimationUtils.loadAnimation(this, R.anim.outfromleft);
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.outfromright);

        if (GamePreferences.getTableColor() == GameUtils.tableGreen) {
            tableView.setBackgroundResource(R.drawable.table_green);
        } else if (GamePreferences.getTableColor() == GameUtils.tableRed) {
            tableView.setBackgroundResource(R.drawable.table_red);
        } else if (GamePreferences.getTableColor() == GameUtils.tablePurple) {
            tableView.setBackgroundResource(R.drawable.table_purple);
        } else if (GamePreferences.getTableColor() == GameUtils.tableBlue) {
            tableView.setBackgroundResource(R.drawable.table_blue);
        }

        findViewById(com.dorlario.euchre.R.id.btnCloseHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                // Resumes the handlers that showHistory paused.
                toggleAnimations(false);
                historyPanel.setVisibility(View.GONE);
                historyPanel.startAnimation(historyHideAnim);
            }
        });

        findViewById(com.dorlario.euchre.R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                int pos = historyPager.getCurrentItem();
                // Stops at the first page; the right button stops at the last.
                if (pos != 0) {
                    historyPager.setCurrentItem(pos - 1);
                }
            }
        });

        findViewById(com.dorlario.euchre.R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                int pos = historyPager.getCurrentItem();
                if (pos != historyPager.getAdapter().getCount() - 1) {
                    historyPager.setCurrentItem(pos + 1);
                }
            }
        });

        findViewById(com.dorlario.euchre.R.id.lin_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScoreCard();
            }
        });
        findViewById(com.dorlario.euchre.R.id.btnBack).setOnClickListener(this);
        findViewById(com.dorlario.euchre.R.id.btndiscard).setOnClickListener(this);
        findViewById(com.dorlario.euchre.R.id.ivUserBottomtPic).setOnClickListener(this);

        undoButton.setOnClickListener(this);
        GameUtils.targetScore = HomeScreenSetting.targetScores[GamePreferences.getFinalScore()];
        GameUtils.bennyLabel = HomeScreenSetting.bennyLabels[GamePreferences.getBenny()];

        GameUtils.stickTheDealer = GamePreferences.isStickTheDealer();
        GameUtils.goUnder = GamePreferences.isGoUnder();
        GameUtils.canadianLoner = GamePreferences.isCanadianLoner();
        GameUtils.suitToCall = GamePreferences.isSuitToCall();
    }

    /**
     * hide true removes the message; otherwise it is shown on top with the given text.
     */
    public void showNotification(String message, boolean hide) {
        if (hide) {
            findViewById(com.dorlario.euchre.R.id.notificatoin).setVisibility(View.GONE);
        } else {
            findViewById(com.dorlario.euchre.R.id.notificatoin).bringToFront();
            findViewById(com.dorlario.euchre.R.id.notificatoin).setVisibility(View.VISIBLE);
            ((TextView) findViewById(com.dorlario.euchre.R.id.notificatoin)).setText(message);
        }
    }

    /**
     * Runs when all four seats pass in round two. It clears trump, hides the hands, the stock and
     * the turned card, and deals again with the next dealer.
     */
    void nextRound() {
        stopPulse();
        GameUtils.trumpSuit = "";

        for (int player = 0; player < seats.size(); player++) {
            ArrayList<CardData> handCards = seats.get(player).getCards();
            for (int i = 0; i < handCards.size(); i++) {
                handCards.get(i).setVisibility(View.GONE);
            }
        }
        blindCardView.setVisibility(View.INVISIBLE);
        selectedCard.setVisibility(View.INVISIBLE);

        handler.runDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        moveDealerChip(false, false);
                    }
                }
                , (long) (1500 * GamePreferences.getSpeed()));


        // The dealer moves on now, before the delayed moveDealerChip runs, so the chip goes to the
        // new dealer.
        if (dealerIndex == 3) {
            dealerIndex = 0;
        } else {
            dealerIndex++;
        }

        // The lead goes to the seat after the new dealer
        if (dealerIndex == 3) {
            leadIndex = 0;
        } else {
            leadIndex = dealerIndex + 1;
        }
    }


    // Tally up the tricks at the end of a round
    public void scoreRound() {
        // Stores each team's trick total and each seat's tricks on a new score card.
        ScorecardDataDoublePlay scorecard = new ScorecardDataDoublePlay();
        scorecard.setTricksMade(userTeam, seats.get(topSeat).getTrickCount() + seats.get(seatBottom).getTrickCount());
        scorecard.setTricksMade(oppoTeam, seats.get(rightSeat).getTrickCount() + seats.get(leftSeat).getTrickCount());
        scorecard.setHandCard(seatBottom, seats.get(seatBottom).getTrickCount());
        scorecard.setHandCard(leftSeat, seats.get(leftSeat).getTrickCount());
        scorecard.setHandCard(rightSeat, seats.get(rightSeat).getTrickCount());
        scorecard.setHandCard(topSeat, seats.get(topSeat).getTrickCount());

        // Bottom and Top form the user's team. Any callerSeat other than those two seats, including a
        // value outside 0..3, counts as the Left-Right team having named trump.
        boolean upTeamBid = (callerSeat == seatBottom || callerSeat == topSeat) ? true :
                (callerSeat == leftSeat) ? false :
                        (callerSeat == rightSeat) ? false : false;
        // Five tricks are split between the teams, so >= means three or more, and a tie cannot
        // occur.
        boolean upTeamWon = ((seats.get(topSeat).getTrickCount() + seats.get(seatBottom).getTrickCount() >=
                seats.get(rightSeat).getTrickCount() + seats.get(leftSeat).getTrickCount())) ? true : false;

        // All five tricks score 2, or 4 when aloneSeat is on that team. Otherwise a calling team
        // that takes three or four scores 1, and a team that takes three or four against the
        // caller scores 2.
        int userRoundPoints = 0, oppoRoundPoints = 0;

        if (seats.get(topSeat).getTrickCount() + seats.get(seatBottom).getTrickCount() == 5) {
            //Top-Bottom took all 5 tricks
            int aloneBonus = 0;
            if (aloneSeat == topSeat || aloneSeat == seatBottom) {
                aloneBonus = 2;
            }

            scorecard.setBonusPoint(userTeam, 2 + aloneBonus);   //Bonus points are +2 and additional 2 for alone
            userRoundPoints = 2 + aloneBonus;
            oppoRoundPoints = 0;

        } else if (seats.get(rightSeat).getTrickCount() + seats.get(leftSeat).getTrickCount() == 5) {
            //Left-Right took all 5 tricks
            int aloneBonus = 0;
            if (aloneSeat == rightSeat || aloneSeat == leftSeat)
                aloneBonus = 2;
            scorecard.setBonusPoint(oppoTeam, 2 + aloneBonus);   // bonus points are +2 and alone 2 additional
            userRoundPoints = 0;
            oppoRoundPoints = 2 + aloneBonus;

        } else if (upTeamWon && upTeamBid) {
            scorecard.setBonusPoint(userTeam, 1);
            userRoundPoints = 1;
            oppoRoundPoints = 0;
        } else if (!upTeamWon && !upTeamBid) {
            scorecard.setBonusPoint(oppoTeam, 1);
            userRoundPoints = 0;
            oppoRoundPoints = 1;
        } else if (!upTeamWon && upTeamBid) {
            scorecard.setBonusPoint(oppoTeam, 2);
            userRoundPoints = 0;
            oppoRoundPoints = 2;
        } else if (upTeamWon && !upTeamBid) {
            scorecard.setBonusPoint(userTeam, 2);
            userRoundPoints = 2;
            oppoRoundPoints = 0;
        }

        userTeamPoints += userRoundPoints;
        oppoTeamPoints += oppoRoundPoints;

        scorecard.setRoundPoint(userTeam, userTeamPoints);
        scorecard.setRoundPoint(oppoTeam, oppoTeamPoints);

        ((TextView) findViewById(R.id.tv_UserTeamPoints)).setText(String.valueOf(userTeamPoints));
        ((TextView) findViewById(R.id.tv_OppoTeamPoints)).setText(String.valueOf(oppoTeamPoints));

        if (userTeamPoints >= GameUtils.targetScore) {
            // A game won adds 0.2 to the level; a game lost adds 0.1.
            GamePreferences.setLevel((float) (GamePreferences.getLevel() + 0.2));
            GamePreferences.setGamesWon(GamePreferences.getGamesWon() + 1);
            // Keeps the largest value seen. The value is bootAmount doubled in long arithmetic, so
            // 150 stores 300.
            if (GamePreferences.getBigWon() < GameUtils.bootAmount * 4L / 2L) {
                GamePreferences.setBigWon(GameUtils.bootAmount * 4L / 2L);
            }

            checkAchievements();
            animateTeamBonus(true);
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserBottomWinTag));
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserTopWinTag));
        } else if (oppoTeamPoints >= GameUtils.targetScore) {
            GamePreferences.setLevel((float) (GamePreferences.getLevel() + 0.1));
            animateTeamBonus(false);
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserLeftWinTag));
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserRightWinTag));
        }

        scorecard.setName(GameUtils.trumpSuit);
        scorecard.setBidder(callerSeat);
        roundScores.add(scorecard);

        if (roundScores.size() > 0) {
            final Intent scoreIntent = new Intent(Playing.this, ScoreCard.class);
            if (userTeamPoints >= GameUtils.targetScore) {
                // Game over: GAME_OVER is saved and the score card opens after 3500 ms, leaving
                // time for the bonus and the spin.
                currentPhase = GamePhase.GAME_OVER;
                stateSaver.saveState(currentPhase);
                scoreIntent.putExtra("event", ScoreCard.eventTeamWin);
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(scoreIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                }, 3500);
            } else if (oppoTeamPoints >= GameUtils.targetScore) {
                currentPhase = GamePhase.GAME_OVER;
                stateSaver.saveState(currentPhase);
                scoreIntent.putExtra("event", ScoreCard.eventOpponentWin);
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(scoreIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                }, 3500);
            } else {
                // Mid-game: ROUND_END is saved before the score card opens.
                handler.runNow(new Runnable() {
                    @Override
                    public void run() {
                        currentPhase = GamePhase.ROUND_END;
                        stateSaver.saveState(currentPhase);
                        startActivity(scoreIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                });
            }
        } else {
            Toast.makeText(Playing.this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    Animation outfrombottom;
    public FrameLayout frmhistory_;
    Button btnundo;

    @SuppressLint("WrongViewCast")
    void layoutTable() {
        FrameLayout.LayoutParams params;
        LinearLayout.LayoutParams param;

        // The card width comes from the public static cardBaseWidth, not from a fixed design
        // value. Changing cardBaseWidth anywhere before this method runs resizes every card.
        // Until this line runs, cardWidth and cardHeight are 0.
        cardWidth = scaleToScreen(cardBaseWidth);
        // cardBaseWidth cancels out of this expression, so the height is effectively cardWidth *
        // cardAspectRatio, truncated by the int cast. For example, cardWidth 60 gives 60 *
        // 84.99996 / 60 = 84.99996, which becomes 84, not 85. If cardBaseWidth were 0, the float
        // division gives NaN, and the cast turns that into a height of 0.
        cardHeight = (int) (cardWidth * (((float) cardBaseWidth) * cardAspectRatio) / (float) cardBaseWidth);
        // The sound player and state saver are created here, so this must run before anything
        // plays a sound or saves a phase.
        soundPlayer = SoundManager.getInstance(this);
        stateSaver = new GameStateSaver(this);
        outfrombottom = AnimationUtils.loadAnimation(this, R.anim.outfrombottom);

        // The table is 350 of 640 design units high.
        int frameHeight = scaleToScreen(640);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmPlayingTable).getLayoutParams();
        params.height = frameHeight * 350 / 640;
        tableView = (ImageView) findViewById(R.id.frmPlayingTable);

        undoButton = (Button) findViewById(R.id.btnundo);
        int btnparam = scaleToScreen(54);

        params = (FrameLayout.LayoutParams) undoButton.getLayoutParams();
        params.height = (btnparam * 50) / 54;
        params.width = btnparam;
        params.rightMargin = (btnparam * 80) / 54;
        params.topMargin = (btnparam * 50) / 54;

        int CenterGameTag = scaleToScreen(125);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterGameTag).getLayoutParams();
        params.width = CenterGameTag;
        params.height = (CenterGameTag * 100) / 125;


        int DackCardBase_ = scaleToScreen(50);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivDackCardBase).getLayoutParams();
        params.width = DackCardBase_;
        params.height = (DackCardBase_ * 76) / 50;

        int trump = scaleToScreen(50);
        params = (FrameLayout.LayoutParams) findViewById(R.id.img_trump).getLayoutParams();
        params.width = trump;
        params.height = trump;

        int trump_dest = scaleToScreen(50);
        params = (FrameLayout.LayoutParams) findViewById(R.id.img_trumpdest).getLayoutParams();
        params.width = trump_dest;
        params.height = trump_dest;
        params.topMargin = (trump_dest * 5) / 50;
        params.rightMargin = (trump_dest * 5) / 50;


        int frmUserTopContainer = scaleToScreen(90);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTopContainer).getLayoutParams();
        params.height = frmUserTopContainer;
        params.width = frmUserTopContainer;

        int ivUserTopWinTag = scaleToScreen(75);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopWinTag).getLayoutParams();
        params.height = ivUserTopWinTag;
        params.width = ivUserTopWinTag;

        int ivUserTopPic = scaleToScreen(60);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
        params.height = ivUserTopPic;
        params.width = ivUserTopPic;
        int topPicPadding = scaleToScreen(6);
        findViewById(R.id.ivUserTopPic).setPadding(topPicPadding, topPicPadding, topPicPadding, topPicPadding);

        int TurnanimTop = scaleToScreen(52);
        params = (FrameLayout.LayoutParams) findViewById(R.id.TurnanimTop).getLayoutParams();
        params.height = TurnanimTop;
        params.width = TurnanimTop;

        int ivbiderTop = scaleToScreen(25);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivbiderTop).getLayoutParams();
        params.height = ivbiderTop;
        params.width = ivbiderTop;
        params.topMargin = (ivbiderTop * 10) / 25;

        int frmpointTop = scaleToScreen(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmpointTop).getLayoutParams();
        params.height = frmpointTop;
        params.width = frmpointTop;
        params.leftMargin = (frmpointTop * 23) / 30;
        params.topMargin = (frmpointTop * 10) / 30;

        ((TextView) findViewById(R.id.top_points)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(13));
        ((TextView) findViewById(R.id.top_points)).setTypeface(GameUtils.titleTypeface);

        int frmNameTop = scaleToScreen(65);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_nameTop).getLayoutParams();
        params.width = frmNameTop;
        params.height = (frmNameTop * 24) / 65;

        int coinimg_Top = scaleToScreen(12);
        param = (LinearLayout.LayoutParams) findViewById(R.id.coinimg_Top).getLayoutParams();
        param.height = coinimg_Top;
        param.width = coinimg_Top;
        param.rightMargin = (coinimg_Top * 3) / 12;

        ((TextView) findViewById(R.id.tv_chipsTopUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_chipsTopUser)).setTypeface(GameUtils.titleTypeface);

        int tvNametop = scaleToScreen(55);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tv_nameTop).getLayoutParams();
        params.width = tvNametop;

        ((TextView) findViewById(R.id.tv_nameTop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_nameTop)).setTypeface(GameUtils.titleTypeface);
        // Left


        int frmUserLeftContainer = scaleToScreen(90);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeftContainer).getLayoutParams();
        params.height = frmUserLeftContainer;
        params.width = frmUserLeftContainer;

        params.leftMargin = (frmUserLeftContainer * 10) / 90;
        params.bottomMargin = (frmUserLeftContainer * 18) / 90;

        int ivUserLeftWinTag = scaleToScreen(75);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftWinTag).getLayoutParams();
        params.height = ivUserLeftWinTag;
        params.width = ivUserLeftWinTag;

        int ivUserLeftPic = scaleToScreen(60);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        params.height = ivUserLeftPic;
        params.width = ivUserLeftPic;
        int leftPicPadding = scaleToScreen(6);
        findViewById(R.id.ivUserLeftPic).setPadding(leftPicPadding, leftPicPadding, leftPicPadding, leftPicPadding);

        int TurnanimLeft = scaleToScreen(52);
        params = (FrameLayout.LayoutParams) findViewById(R.id.TurnanimLeft).getLayoutParams();
        params.height = TurnanimLeft;
        params.width = TurnanimLeft;

        int ivbiderLeft = scaleToScreen(25);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivbiderLeft).getLayoutParams();
        params.height = ivbiderLeft;
        params.width = ivbiderLeft;
        params.topMargin = (ivbiderLeft * 10) / 25;

        int frmpointLeft = scaleToScreen(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmpointLeft).getLayoutParams();
        params.height = frmpointLeft;
        params.width = frmpointLeft;
        params.leftMargin = (frmpointLeft * 23) / 30;
        params.topMargin = (frmpointLeft * 10) / 30;

        ((TextView) findViewById(R.id.Left_points)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(13));
        ((TextView) findViewById(R.id.Left_points)).setTypeface(GameUtils.titleTypeface);

        int frmNameLeft = scaleToScreen(65);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_nameLeft).getLayoutParams();
        params.width = frmNameLeft;
        params.height = (frmNameLeft * 24) / 65;

        int coinimg_Left = scaleToScreen(12);
        param = (LinearLayout.LayoutParams) findViewById(R.id.coinimg_Left).getLayoutParams();
        param.height = coinimg_Left;
        param.width = coinimg_Left;
        param.rightMargin = (coinimg_Left * 3) / 12;

        ((TextView) findViewById(R.id.tv_chipsLeftUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_chipsLeftUser)).setTypeface(GameUtils.titleTypeface);

        int tvNameleft = scaleToScreen(55);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tv_nameLeft).getLayoutParams();
        params.width = tvNameleft;

        ((TextView) findViewById(R.id.tv_nameLeft)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_nameLeft)).setTypeface(GameUtils.titleTypeface);


        int frmUserRightContainer = scaleToScreen(90);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRightContainer).getLayoutParams();
        params.width = frmUserRightContainer;
        params.height = frmUserRightContainer;

        params.rightMargin = (frmUserRightContainer * 10) / 90;
        params.bottomMargin = (frmUserRightContainer * 18) / 90;

        int ivUserRightWinTag = scaleToScreen(75);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightWinTag).getLayoutParams();
        params.height = ivUserRightWinTag;
        params.width = ivUserRightWinTag;

        int ivUserRightPic = scaleToScreen(60);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        params.height = ivUserRightPic;
        params.width = ivUserRightPic;
        int rightPicPadding = scaleToScreen(6);
        findViewById(R.id.ivUserRightPic).setPadding(rightPicPadding, rightPicPadding, rightPicPadding, rightPicPadding);

        int TurnanimRight = scaleToScreen(52);
        params = (FrameLayout.LayoutParams) findViewById(R.id.TurnanimRight).getLayoutParams();
        params.height = TurnanimRight;
        params.width = TurnanimRight;

        int ivbiderRight = scaleToScreen(25);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivbiderRight).getLayoutParams();
        params.height = ivbiderRight;
        params.width = ivbiderRight;
        params.topMargin = (ivbiderRight * 10) / 25;

        int frmpointRight = scaleToScreen(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmpointRight).getLayoutParams();
        params.height = frmpointRight;
        params.width = frmpointRight;
        params.leftMargin = (frmpointRight * 5) / 30;
        params.topMargin = (frmpointRight * 10) / 30;

        ((TextView) findViewById(R.id.right_points)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(13));
        ((TextView) findViewById(R.id.right_points)).setTypeface(GameUtils.titleTypeface);

        int frmNameRight = scaleToScreen(65);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_nameRight).getLayoutParams();
        params.width = frmNameRight;
        params.height = (frmNameRight * 24) / 65;

        int coinimg_Right = scaleToScreen(12);
        param = (LinearLayout.LayoutParams) findViewById(R.id.coinimg_Right).getLayoutParams();
        param.height = coinimg_Right;
        param.width = coinimg_Right;
        param.rightMargin = (coinimg_Right * 3) / 12;


        ((TextView) findViewById(R.id.tv_chipsRightUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_chipsRightUser)).setTypeface(GameUtils.titleTypeface);

        int tv_nameRight = scaleToScreen(55);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tv_nameRight).getLayoutParams();
        params.width = tv_nameRight;

        ((TextView) findViewById(R.id.tv_nameRight)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_nameRight)).setTypeface(GameUtils.titleTypeface);

        // The chest label stays disabled until its countdown ends.
        findViewById(R.id.tvChestTime).setOnClickListener(this);
        findViewById(R.id.tvChestTime).setEnabled(false);

        int ivMyCard07 = scaleToScreen(67);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = ivMyCard07;
        params.height = (ivMyCard07 * 93) / 67;


        int ivUserTopThrownCenterCard = scaleToScreen(60);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params.width = ivUserTopThrownCenterCard;
        params.height = (ivUserTopThrownCenterCard * 85) / 60;
        params.bottomMargin = (ivUserTopThrownCenterCard * 47) / 60;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params.width = ivUserTopThrownCenterCard;
        params.topMargin = (ivUserTopThrownCenterCard * 37) / 60;
        params.height = (ivUserTopThrownCenterCard * 85) / 60;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params.width = ivUserTopThrownCenterCard;
        params.rightMargin = (ivUserTopThrownCenterCard * 50) / 60;
        params.height = (ivUserTopThrownCenterCard * 85) / 60;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params.width = ivUserTopThrownCenterCard;
        params.bottomMargin = (ivUserTopThrownCenterCard * 2) / 60;
        params.leftMargin = (ivUserTopThrownCenterCard * 50) / 60;
        params.height = (ivUserTopThrownCenterCard * 85) / 60;


        int frmUserBottomContainer = scaleToScreen(90);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottomContainer).getLayoutParams();
        params.height = frmUserBottomContainer;
        params.width = frmUserBottomContainer;

        params.leftMargin = (frmUserBottomContainer * 10) / 90;
        params.bottomMargin = (frmUserBottomContainer * 10) / 90;

        int ivUserBottomWinTag = scaleToScreen(75);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomWinTag).getLayoutParams();
        params.height = ivUserBottomWinTag;
        params.width = ivUserBottomWinTag;

        int ivUserBottomPic = scaleToScreen(60);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomtPic).getLayoutParams();
        params.height = ivUserBottomPic;
        params.width = ivUserBottomPic;
        int bottomPicPadding = scaleToScreen(6);
        findViewById(R.id.ivUserBottomtPic).setPadding(bottomPicPadding, bottomPicPadding, bottomPicPadding, bottomPicPadding);

        int TurnanimBottom = scaleToScreen(52);
        params = (FrameLayout.LayoutParams) findViewById(R.id.TurnanimBottom).getLayoutParams();
        params.height = TurnanimBottom;
        params.width = TurnanimBottom;

        int ivbiderBottom = scaleToScreen(25);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivbiderBottom).getLayoutParams();
        params.height = ivbiderBottom;
        params.width = ivbiderBottom;
        params.topMargin = (ivbiderBottom * 10) / 25;

        int frmpointBottom = scaleToScreen(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmpointBottom).getLayoutParams();
        params.height = frmpointBottom;
        params.width = frmpointBottom;
        params.leftMargin = (frmpointBottom * 23) / 30;
        params.topMargin = (frmpointBottom * 10) / 30;

        ((TextView) findViewById(R.id.bottom_points)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(13));
        ((TextView) findViewById(R.id.bottom_points)).setTypeface(GameUtils.titleTypeface);

        int frmNameBottom = scaleToScreen(65);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_nameBottom).getLayoutParams();
        params.width = frmNameBottom;
        params.height = (frmNameBottom * 24) / 65;

        int coinimg_bottom = scaleToScreen(12);
        param = (LinearLayout.LayoutParams) findViewById(R.id.coinimg_bottom).getLayoutParams();
        param.height = coinimg_bottom;
        param.width = coinimg_bottom;
        param.rightMargin = (coinimg_bottom * 3) / 12;


        ((TextView) findViewById(R.id.tv_chipsBottomUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_chipsBottomUser)).setTypeface(GameUtils.titleTypeface);

        int tv_nameBottom = scaleToScreen(45);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tv_nameBottom).getLayoutParams();
        params.width = tv_nameBottom;

        ((TextView) findViewById(R.id.tv_nameBottom)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.tv_nameBottom)).setTypeface(GameUtils.titleTypeface);


        //				frmsecond		 frmHistory
        int frmsecond = scaleToScreen(355);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmsecond).getLayoutParams();
        params.width = frmsecond;
        params.height = (frmsecond * 255) / 355;
        params.bottomMargin = (frmsecond * 40) / 355;

        int frmhistory = scaleToScreen(334);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmHistory).getLayoutParams();
        params.width = frmhistory;
        params.height = (frmhistory * 225) / 334;

        int tvTrick = scaleToScreen(324);
        params = (FrameLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams();
        params.height = (tvTrick * 28) / 324;
        params.topMargin = (tvTrick * 12) / 324;

        params = (FrameLayout.LayoutParams) findViewById(R.id.tvWhoWinHand).getLayoutParams();
        params.bottomMargin = (tvTrick * 13) / 324;


        int titalTricks = scaleToScreen(152);
        params = (FrameLayout.LayoutParams) findViewById(R.id.titalTricks).getLayoutParams();
        params.width = titalTricks;
        params.height = (titalTricks * 40) / 152;


        int btnCloseHistory = scaleToScreen(40);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnCloseHistory).getLayoutParams();
        params.height = btnCloseHistory;
        params.width = btnCloseHistory;
        params.topMargin = (btnCloseHistory * 10) / 40;

        int llHistoryScroll = scaleToScreen(310);
        params = (FrameLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams();
        params.width = llHistoryScroll;
        params.height = (llHistoryScroll * 205) / 310;
        params.topMargin = (llHistoryScroll * 8) / 310;


        int btnHistoryScrollLeft = scaleToScreen(45);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft).getLayoutParams();
        params.width = btnHistoryScrollLeft;
        params.height = (btnHistoryScrollLeft * 71) / 45;
        params.leftMargin = (btnHistoryScrollLeft * 5) / 45;

        int viewpagerHistory = scaleToScreen(190);
        params = (FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams();
        params.width = viewpagerHistory;
        params.height = (viewpagerHistory * 140) / 190;

        int btnHistoryScrollRight = scaleToScreen(45);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight).getLayoutParams();
        params.width = btnHistoryScrollRight;
        params.height = (btnHistoryScrollRight * 71) / 45;
        params.rightMargin = (btnHistoryScrollRight * 5) / 45;

        ((TextView) findViewById(R.id.tvWhoWinHand)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(22));
        ((TextView) findViewById(R.id.tvWhoWinHand)).setTypeface(GameUtils.contentTypeface);

        ((TextView) findViewById(R.id.tvTrick)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((TextView) findViewById(R.id.tvTrick)).setTypeface(GameUtils.titleTypeface);

        historyPanel = (FrameLayout) findViewById(R.id.frmhistory_);

        parentLayout = (FrameLayout) findViewById(R.id.frmUserCards);

        int ImgDealerSize = scaleToScreen(28);

        params = (FrameLayout.LayoutParams) findViewById(R.id.img_dealerbottom).getLayoutParams();
        params.width = ImgDealerSize;
        params.height = (ImgDealerSize * 20) / 28;
        params.leftMargin = (ImgDealerSize * 90) / 28;
        params.bottomMargin = (ImgDealerSize * 35) / 28;

        params = (FrameLayout.LayoutParams) findViewById(R.id.img_dealerleft).getLayoutParams();
        params.width = ImgDealerSize;
        params.height = (ImgDealerSize * 20) / 28;
        params.leftMargin = (ImgDealerSize * 90) / 28;
        params.topMargin = (ImgDealerSize * 10) / 28;

        params = (FrameLayout.LayoutParams) findViewById(R.id.img_dealerright).getLayoutParams();
        params.width = ImgDealerSize;
        params.height = (ImgDealerSize * 20) / 28;
        params.rightMargin = (ImgDealerSize * 90) / 28;
        params.topMargin = (ImgDealerSize * 10) / 28;

        params = (FrameLayout.LayoutParams) findViewById(R.id.img_dealertop).getLayoutParams();
        params.width = ImgDealerSize;
        params.height = (ImgDealerSize * 20) / 28;
        params.leftMargin = (ImgDealerSize * 45) / 28;
        params.topMargin = (ImgDealerSize * 70) / 28;


                /* dISCARD... */

        int frmmainDiscard = scaleToScreen(350);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmmainDiscard).getLayoutParams();
        params.width = frmmainDiscard;
        params.height = (frmmainDiscard * 200) / 350;
        params.bottomMargin = (frmmainDiscard * 30) / 350;

        int frmsecondDiscard = scaleToScreen(310);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmsecondDiscard).getLayoutParams();
        params.width = frmsecondDiscard;
        params.height = (frmsecondDiscard * 160) / 310;


        int cardbkg1_ = scaleToScreen(67);
        param = (LinearLayout.LayoutParams) findViewById(R.id.cardbkg1).getLayoutParams();
        param.width = cardbkg1_;
        param.height = (cardbkg1_ * 90) / 67;
        // Slot tags: 0 is empty, 1 is filled by moveToDiscardSlot.
        findViewById(R.id.cardbkg1).setTag(0);

        param = (LinearLayout.LayoutParams) findViewById(R.id.cardbkg2).getLayoutParams();
        param.width = cardbkg1_;
        param.height = (cardbkg1_ * 90) / 67;
        param.rightMargin = (cardbkg1_ * 10) / 67;
        param.leftMargin = (cardbkg1_ * 10) / 67;
        findViewById(R.id.cardbkg2).setTag(0);

        param = (LinearLayout.LayoutParams) findViewById(R.id.cardbkg3).getLayoutParams();
        param.width = cardbkg1_;
        param.height = (cardbkg1_ * 90) / 67;
        findViewById(R.id.cardbkg3).setTag(0);


        int titaleDiscard = scaleToScreen(190);
        params = (FrameLayout.LayoutParams) findViewById(R.id.titaleDiscard).getLayoutParams();
        params.width = titaleDiscard;
        params.height = (titaleDiscard * 40) / 190;

        int frmbottombtn = scaleToScreen(108);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btndiscard).getLayoutParams();
        params.width = frmbottombtn;
        params.height = (frmbottombtn * 45) / 108;


        ((Button) findViewById(R.id.btndiscard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) findViewById(R.id.btndiscard)).setTypeface(GameUtils.titleTypeface);

        int notificatoin = scaleToScreen(300);
        params = (FrameLayout.LayoutParams) findViewById(R.id.notificatoin).getLayoutParams();
        params.width = notificatoin;
        params.height = (notificatoin * 20) / 300;


        ((TextView) findViewById(R.id.notificatoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(14));
        ((TextView) findViewById(R.id.notificatoin)).setTypeface(GameUtils.titleTypeface);


        historyPager = (ViewPager) findViewById(R.id.viewpagerHistory);

        pageListener = new HistoryPageListener();

        // Pager for the trick history; its adapter reads trickHistory.
        historyPager.setOnPageChangeListener(pageListener);
        historyPager.setAdapter(new HistoryPagerAdapter(this));

        // setupMenu and layoutViews run last, once the sound player exists for their listeners.
        setupMenu();
        layoutViews();
    }

    ViewPager mPager;

    public static int seat90 = 1;

    /**
     * Applies theme adjustments for some API levels before super.onCreate and hides the window
     * until startNewGame has laid it out. It then records the user's chips in
     * HomeScreen.coinsBeforeReward, picks a random dealer and starts the game.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        } else if (sdkInt == 19 || sdkInt == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.layout_playing);
        getWindow().setFlags(1024, 1024);
        getWindow().getDecorView().setVisibility(View.INVISIBLE);
        // Created before startNewGame, which schedules work on it.
        handler = new DelayedHandler(this, "GameHandler");
        HomeScreen.coinsBeforeReward = GamePreferences.getChips();
        // Dealer is 0 to 3.
        dealerIndex = new Random().nextInt(4);
        startNewGame();
    }

    /**
     * Registers this activity in GameUtils.currentActivity, reapplies the table theme and profile,
     * and resumes the handlers paused in onPause.
     */
    protected void onResume() {
        super.onResume();
        GameUtils.currentActivity = this;
        applyTableTheme();
        loadProfile(this, (RoundedImageView) findViewById(R.id.ivUserBottomtPic), (TextView) findViewById(R.id.tv_nameBottom));

        toggleAnimations(false);
    }

    /**
     * Puts a tapped card into the first empty one of the three go-under slots. The slot's tag
     * becomes 1 and the card's tag names the slot, 1 to 3, for discardTouchListener; with all
     * three full, nothing changes.
     */
    void moveToDiscardSlot(CardData card) {
        int[] slotLocation = new int[2];
        if (((Integer) findViewById(R.id.cardbkg1).getTag()).intValue() == 0) {
            findViewById(R.id.cardbkg1).getLocationInWindow(slotLocation);
            findViewById(R.id.cardbkg1).setTag(Integer.valueOf(1));
            card.setTag(Integer.valueOf(1));
        } else if (((Integer) findViewById(R.id.cardbkg2).getTag()).intValue() == 0) {
            findViewById(R.id.cardbkg2).getLocationInWindow(slotLocation);
            findViewById(R.id.cardbkg2).setTag(Integer.valueOf(1));
            card.setTag(Integer.valueOf(2));
        } else if (((Integer) findViewById(R.id.cardbkg3).getTag()).intValue() == 0) {
            findViewById(R.id.cardbkg3).getLocationInWindow(slotLocation);
            findViewById(R.id.cardbkg3).setTag(Integer.valueOf(1));
            card.setTag(Integer.valueOf(3));
        } else {
            return;
        }
        seats.get(seatBottom).getCards().remove(card);
        discardedCards.add(card);
        // Offset by a twentieth of the card size, 3 px for a 60 px card, so the card sits inside
        // the slot frame.
        final ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, slotLocation[0] + (cardWidth / 20));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, slotLocation[1] + (cardHeight / 20));
        card.clearColorFilter();
        card.bringToFront();
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{moveX, moveY});
        animatorSet.setDuration(700);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // The card can be tapped again only after it has landed, and then through
                // discardTouchListener.
                card.setClickable(true);
                card.setOnTouchListener(Playing.this.discardTouchListener);
                Playing.this.animateHandIn(300, false);
                Playing.this.setPlayableCards(true);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Pauses both handlers so delayed steps wait while the activity is in the background.
     */
    protected void onPause() {
        super.onPause();
        toggleAnimations(true);
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Back only toggles the menu; super.onBackPressed is not called, so it does not close the
     * activity.
     */
    public void onBackPressed() {
        SoundManager.getInstance(this).playSound(SoundManager.buttonClickSound);
        if (findViewById(R.id.llmenumain).getVisibility() == View.GONE) {
            setMenuVisibility(View.VISIBLE);
        } else if (findViewById(R.id.llmenumain).getVisibility() == View.VISIBLE) {
            setMenuVisibility(View.GONE);
        }

    }

    /**
     * Handles the views wired to this activity in initViews and layoutTable.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ivUserBottomtPic) {
            startActivity(new Intent(this, UserProfile.class));
            overridePendingTransition(R.anim.outfromleft, 0);
        }
        else if (view.getId() == R.id.btnBack) {
            SoundManager.getInstance(Playing.this).playSound(SoundManager.buttonClickSound);
            setMenuVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tvChestTime) {
            soundPlayer.playSound(SoundManager.buttonClickSound);
            // Disabled at once so the chest cannot be claimed twice; the reward dialog gets the
            // coins for the current stage.
            findViewById(R.id.tvChestTime).setEnabled(false);
            new LevelUpDialog(true, Playing.this, LevelUpDialog.typeCoins, chestRewards[chestIndex]);

        }
        else if (view == undoButton) {
            soundPlayer.playSound(SoundManager.buttonClickSound);
            revertTrick();
        } else if (view == findViewById(R.id.btndiscard) && ((Integer) findViewById(R.id.cardbkg1).getTag()).intValue() == 1 && ((Integer) findViewById(R.id.cardbkg2).getTag()).intValue() == 1 && ((Integer) findViewById(R.id.cardbkg3).getTag()).intValue() == 1) {
            findViewById(R.id.frmdiscard).startAnimation(discardHideAnim);
            discardHideAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmdiscard).setVisibility(View.GONE);
                    discardLocked = false;
                    // The user draws three replacement cards from the deck, and bidding continues
                    // from there.
                    giveCards(seatBottom, null, true);
                    for (int i = 0; i < seats.get(seatBottom).getCards().size(); i++) {
                        seats.get(seatBottom).getCards().get(i).setEnabled(true);
                    }
                    setTurnMode(3);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // Slide the discarded cards off the screen
                    for (int i = 0; i < discardedCards.size(); i++) {
                        // Each discarded card slides off to twice the screen width.
                        ObjectAnimator.ofFloat(discardedCards.get(i), View.X, GameUtils.screenWidth * 2).setDuration(300).start();
                    }
                }
            });
        }
    }


    /**
     * Cancels the chest timer and drops pending work on both handlers, so no delayed step runs
     * after the activity is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive full screen
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Deals three cards. When toUser is true they join the bottom seat's hand and play continues at
     * once, and seat and discards are not used. Otherwise they fly to the seat's avatar and
     * PlayingCollectAnimation receives discards.
     */
    void giveCards(int seat, ArrayList<CardData> discards, boolean toUser) {
        float flightTime = 600.0f * GamePreferences.getSpeed();
        ArrayList<CardData> cards = new ArrayList<>();
        for (int n = 0; n < 3; n++) {
            // Each pass hands the deck's current last card to takeFromDeck.
            cards.add(takeFromDeck(this.deck.get(this.deck.size() - 1), blindCardView));
        }
        if (toUser) {
            seats.get(seatBottom).getCards().addAll(cards);
            animateHandIn(500, false);
            this.handler.runNow(new Runnable() {
                public void run() {
                    Playing.this.advancePlayer(true);
                }
            });
            return;
        }
        int[] avatarLocation = new int[2];
        seats.get(seat).getAvatar().getLocationInWindow(avatarLocation);
        // Added to the seat's hand before the flight starts.
        seats.get(seat).getCards().addAll(cards);
        for (int i = 0; i < cards.size(); i++) {
            ObjectAnimator moveX = ObjectAnimator.ofFloat(cards.get(i), View.X, new float[]{(float) avatarLocation[0]});
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cards.get(i), View.Y, new float[]{(float) avatarLocation[1]});
            cards.get(i).bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{moveX, moveY});
            animatorSet.setDuration((long) flightTime);
            // Cards leave 70 ms apart: at 0, 70 and 140 ms.
            animatorSet.setStartDelay((long) (70.0f * i));
            animatorSet.start();
            animatorSet.addListener(new PlayingCollectAnimation(this, cards, i, discards));
        }
    }

    /**
     * Picks the card the seat discards and removes it from that seat's hand. The seat must hold at
     * least one card. Cards that follow selectedCard's suit, including the rank-11 card of the
     * matching custom suit, are kept back. The lowest other card goes first; the lowest following
     * card goes only when nothing else is left.
     */
    CardData takeAiDiscard(int seat) {
        ArrayList<CardData> kept = new ArrayList<>();
        ArrayList<CardData> others = new ArrayList<>();
        others.addAll(seats.get(seat).getCards());
        // Sorted highest rank first, so the last element is the lowest.
        sortByRank(others);
        for (int i = 0; i < others.size(); i++) {
            CardData card = others.get(i);
            if (card.getRank() == 11 && card.getSuitColor() == selectedCard.getSuitColor()) {
                kept.add(card);
            } else if (card.getSuit().equals(selectedCard.getSuit())) {
                kept.add(card);
            }
        }
        others.removeAll(kept);
        // Example: turned suit l and a hand of l-14, l-9, k-9, c-10, f-12 keeps both l cards. The
        // others sort to f-12, c-10, k-9, so k-9 is discarded.
        CardData discard = others.size() > 0 ? others.get(others.size() - 1) : kept.get(kept.size() - 1);
        seats.get(seat).getCards().remove(discard);
        return discard;
    }

    /**
     * Moves the rank-11 card whose custom suit matches the chosen suit, and every rank 15 and 16
     * card, into GameUtils.trumpSuit's suit. This is applied to every hand, to selectedCard
     * and to the deck, so that all later comparisons agree.
     */
    void markTrumpCards() {
        for (int i = 0; i < seats.size(); i++) {
            ArrayList<CardData> cards = seats.get(i).getCards();
            for (int j = 0; j < cards.size(); j++) {
                CardData card = cards.get(j);
                if (card.getRank() == 11 && card.getSuitColor() == getSuitCode(GameUtils.trumpSuit)) {
                    card.setTempSuit(GameUtils.trumpSuit);
                } else if (card.getRank() == 15 || card.getRank() == 16) {
                    card.setTempSuit(GameUtils.trumpSuit);
                }
            }
        }
        if (selectedCard.getRank() == 11 && selectedCard.getSuitColor() == getSuitCode(GameUtils.trumpSuit)) {
            selectedCard.setTempSuit(GameUtils.trumpSuit);
        } else if (selectedCard.getRank() == 15 || selectedCard.getRank() == 16) {
            selectedCard.setTempSuit(GameUtils.trumpSuit);
        }
        for (int i = 0; i < this.deck.size(); i++) {
            CardData card = this.deck.get(i);
            if (card.getRank() == 11 && card.getSuitColor() == getSuitCode(GameUtils.trumpSuit)) {
                card.setTempSuit(GameUtils.trumpSuit);
            } else if (card.getRank() == 15 || card.getRank() == 16) {
                card.setTempSuit(GameUtils.trumpSuit);
            }
        }
        // The bottom hand is sorted by temp suit again and redrawn, so the moved cards join the
        // trump group.
        Collections.sort(seats.get(seatBottom).getCards(), new CardComparator2());
        animateHandIn(300, false);
    }

    /**
     * Pulses the view's alpha to 0.25 and back each second, repeating until stopPulse; repeat mode
     * 2 reverses each pass. Only the latest view and animator are kept in the fields.
     */
    public void blinkView(ImageView view) {
        this.pulseView = view;
        view.setVisibility(View.VISIBLE);
        pulseAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.25f}).setDuration(1000);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.setRepeatCount(-1);
        pulseAnimator.setRepeatMode(2);
        pulseAnimator.start();
    }

    /**
     * Builds a label bitmap from text and places it in frmParentLayout at the seat's coin text,
     * shifted left by half that text's width.
     */
    ImageView createAmountLabel(int seat, String text) {
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setImageBitmap(buildTextBitmap(text));
        int[] location = new int[2];
        seats.get(seat).getCoinsText().getLocationInWindow(location);
        float x = (float) (location[0] - (seats.get(seat).getCoinsText().getWidth() / 2));
        float y = (float) location[1];
        imageView.setX(x);
        imageView.setY(y);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * Begins a game at its first round: clears round scores, saves START, counts a game played and
     * charges every seat the boot amount. Only the user's charge passes thenMoveChip, which debits
     * saved chips and goes on to the dealer chip and the deal.
     */
    public void startNewRound() {
        roundScores.clear();
        this.currentPhase = GamePhase.START;
        this.stateSaver.saveState(this.currentPhase);
        GamePreferences.setGamesPlayed(GamePreferences.getGamesPlayed() + 1);
        // Seats are charged from 3 down to 0.
        for (int i = 3; i >= 0; i--) {
            if (i == seatBottom) {
                animateChipsPaid(i, GameUtils.bootAmount, true, "-" + GameUtils.formatCompact(GameUtils.bootAmount, false));
            } else {
                animateChipsPaid(i, GameUtils.bootAmount, false, "-" + GameUtils.formatCompact(GameUtils.bootAmount, false));
            }
        }
    }

    /**
     * Returns 23 for k and f and 12 for any other string. markTrumpCards, resolveTrick and
     * takeAiDiscard compare it with CardData.getSuitColor(), so suits with equal codes are treated
     * alike when matching rank-11 cards.
     */
    int getSuitCode(String suit) {
        if (suit.contentEquals("k") || suit.contentEquals("f")) {
            return 23;
        }
        return 12;
    }

    /**
     * Shows a pass badge that grows from a tenth of its size at the seat's avatar to full size at
     * the screen centre over 700 ms; PlayingPassListener then continues the bidding. The start
     * offset is 0.9 of the size halved, so a 340 px badge starts 153 px left of the avatar centre.
     */
    void showSeatBadge(final int seat, final boolean firstRound) {
        int width = scaleToScreen(170);
        int height = (width * 56) / 170;
        int[] location = new int[2];
        ImageView badge = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        seats.get(seat).getAvatar().getLocationInWindow(location);
        int halfWidth = seats.get(seat).getAvatar().getWidth() / 2;
        int halfHeight = seats.get(seat).getAvatar().getHeight() / 2;
        float centerX = location[0] + halfWidth;
        float badgeWidth = width;
        badge.setX(centerX - (badgeWidth - badgeWidth * 0.1f) / 2.0f);
        float centerY = location[1] + halfHeight;
        float badgeHeight = height;
        badge.setY(centerY - (badgeHeight - badgeHeight * 0.1f) / 2.0f);
        badge.setScaleX(0.1f);
        badge.setScaleY(0.1f);
        badge.setLayoutParams(layoutParams);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frmParentLayout);
        frameLayout.addView(badge, layoutParams);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(badge, View.X, new float[]{(float) ((GameUtils.screenWidth / 2) - (width / 2))});
        ObjectAnimator moveY = ObjectAnimator.ofFloat(badge, View.Y, new float[]{(float) ((GameUtils.screenHeight / 2) - (height / 2))});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(badge, View.SCALE_X, new float[]{1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(badge, View.SCALE_Y, new float[]{1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{moveX, moveY, scaleX, scaleY});
        animatorSet.setDuration(700);
        animatorSet.addListener(new PlayingPassListener(this, badge, firstRound));
        animatorSet.start();
    }

    /**
     * Raises the progress for the level band the level falls in. Bands are tested in order, so 15
     * counts for the first band and 25 for the second. An achievement text is added only when the
     * setter returns true.
     */
    void checkAchievements() {
        ArrayList<String> achievements = new ArrayList<>();
        float level = GamePreferences.getLevel();
        if (level >= 7.0f && level <= 15.0f) {
            if (GamePreferences.setReachLevel7Progress(GamePreferences.getReachLevel7Progress() + 1)) {
                achievements.add("a-Reach Level 7");
            }
        } else if (level >= 15.0f && level <= 25.0f) {
            if (GamePreferences.setReachLevel15Progress(GamePreferences.getReachLevel15Progress() + 1)) {
                achievements.add("a-Reach Level 15");
            }
        } else if (level >= 25.0f && level <= 50.0f) {
            if (GamePreferences.setReachLevel25Progress(GamePreferences.getReachLevel25Progress() + 1)) {
                achievements.add("a-Reach Level 25");
            }
        } else if (level >= 50.0f && GamePreferences.setReachLevel50Progress(GamePreferences.getReachLevel50Progress() + 1)) {
            achievements.add("a-Reach Level 50");
        }
        new AchievementToast(this, achievements);
    }

    /**
     * Draws one image per character, side by side. Every character, including a leading sign, must
     * appear in glyphChars, because its index selects the image. An empty string returns null.
     */
    public Bitmap buildTextBitmap(String text) {
        ArrayList<Bitmap> glyphs = new ArrayList<>();
        int[] glyphIds = this.greenGlyphs;
        Bitmap bitmap = null;
        if (!text.equals("")) {
            char[] chars = text.toCharArray();
            // A leading sign picks the image set
            if (chars[0] == '-') {
                glyphIds = this.redGlyphs;
            } else if (chars[0] == '+') {
                glyphIds = this.greenGlyphs;
            }
            for (char c : chars) {
                int index = -1;
                int j = 0;
                while (j < this.glyphChars.length) {
                    if (c == this.glyphChars[j]) {
                        index = j;
                        break;
                    }
                    j++;
                }
                Bitmap glyph = scaleGlyph(BitmapFactory.decodeResource(getResources(), glyphIds[index]));
                glyphs.add(glyph);
            }
            int height = 0;
            int width = 0;
            for (int i = 0; i < glyphs.size(); i++) {
                // Each glyph adds its width plus a 3 px gap, so three 21 px glyphs make 72 px. The
                // height is taken from the last glyph.
                width += glyphs.get(i).getWidth() + 3;
                height = glyphs.get(i).getHeight();
            }
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int x = 0;
                for (int i = 0; i < glyphs.size(); i++) {
                    canvas.drawBitmap(glyphs.get(i), (float) x, 0.0f, null);
                    x += glyphs.get(i).getWidth() + 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Puts the user's chosen card onto the stock after the turned card was taken up: it flies to
     * the stock, shrinks to cardScale, tilts and rotates to 360 degrees. On landing it leaves the
     * hand and the hand is redrawn. 500 ms later the stock and the card hide, and 1500 ms later
     * play starts at leadIndex.
     */
    void moveCardToCenter(final int seat, String suit, final CardData card) {
        card.setVisibility(View.VISIBLE);
        card.bringToFront();
        card.clearColorFilter();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, new float[]{blindCardView.getX() - cardWidth * ((1.0f - cardScale) / 2.0f)});
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, new float[]{blindCardView.getY() - cardHeight * ((1.0f - cardScale) / 2.0f)});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
        ObjectAnimator tilt = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
        ObjectAnimator spin = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{360.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{moveX, moveY, spin, scaleX, scaleY, tilt});
        animatorSet.setDuration(700);
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                if (Playing.this.cardPlayed) {
                    Playing.this.cardPlayed = false;
                    Playing.seats.get(Playing.seatBottom).getCards().remove(card);
                    showNotification("", true);
                    Collections.sort(Playing.seats.get(Playing.seatBottom).getCards(), new CardComparator2());
                    Playing.this.animateHandIn(300, false);
                }
                Playing.this.handler.runDelayed(new Runnable() {
                    public void run() {
                        Playing.this.blindCardView.setVisibility(View.GONE);
                        card.setVisibility(View.GONE);
                    }
                }, 500);
                Playing.this.handler.runDelayed(new Runnable() {
                    public void run() {
                        Playing playing = Playing.this;
                        int lead = playing.leadIndex;
                        // Skip the partner of a player going alone
                        if (lead == playing.aloneSeat) {
                            if (lead != rightSeat) {
                                lead = lead + 1;
                                playing.leadIndex = lead;
                            } else {
                                playing.leadIndex = seatBottom;
                            }
                        }
                        playing.sendSeatUpdate(false);
                    }
                }, 1500);
            }

            public void onAnimationStart(Animator animator) {
                card.startMove();
            }
        });
        animatorSet.start();
    }

    /**
     * Converts a size in the 640-unit design width to pixels using integer division: screenWidth
     * 1280 and 50 give 100, while 1000 and 45 give 70.
     */
    public int scaleToScreen(int size) {
        return (GameUtils.screenWidth * size) / 640;
    }

    /**
     * Sorts highest rank first; exceptions from the sort are printed.
     */
    public void sortByRank(final ArrayList<CardData> cards) {
        try {
            Collections.sort(cards, new Comparator<CardData>() {
                public int compare(CardData card1, CardData card2) {
                    if (card1.getRank() > card2.getRank()) {
                        return -1;
                    }
                    if (card1.getRank() < card2.getRank()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a suit string to its icon; any other string gives 0, which clears an image.
     */
    int suitResource(String suit) {
        if (suit.contentEquals("l")) {
            return R.drawable.hearts;
        }
        if (suit.contentEquals("k")) {
            return R.drawable.spades;
        }
        if (suit.contentEquals("c")) {
            return R.drawable.diamond;
        }
        if (suit.contentEquals("f")) {
            return R.drawable.clubs;
        }
        return 0;
    }
    public int[] extraValues;


    /**
     * Redraws the current trick after a resume. Each card in seatCards goes face up to its seat's
     * placeholder with the seat angle, jitter and table tilt, and the per-seat trick counts are
     * shown.
     */
    void refreshTable() {
        for (Integer cardSuit : seatCards.keySet()) {
            int seat = cardSuit;
            int angle = 0; // default
            if (seat == seatBottom) {
                angle = -180;
                // The bottom placeholder's own x and y are used here, while the other seats use
                // window positions.
                seatCards.get(cardSuit).setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                seatCards.get(cardSuit).setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else {
                int[] coords = new int[2];
                if (seat == leftSeat) {
                    angle = -90;
                    findViewById(R.id.ivUserLeftThrownCenterCard).getLocationInWindow(coords);
                } else if (seat == topSeat) {

                    findViewById(R.id.ivUserTopThrownCenterCard).getLocationInWindow(coords);
                } else if (seat == rightSeat) {
                    angle = 90;
                    findViewById(R.id.ivUserRightThrownCenterCard).getLocationInWindow(coords);
                }
                seatCards.get(cardSuit).setX(coords[0]);
                seatCards.get(cardSuit).setY(coords[1]);
            }
            seatCards.get(cardSuit).showFace();
            seatCards.get(cardSuit).setRotation(angle+this.randomOffset());
            seatCards.get(cardSuit).setRotationX(cardRotation);

        }


       ((TextView)findViewById(R.id.Left_points)).setText(""+seats.get(leftSeat).getTrickCount());
        ((TextView)findViewById(R.id.right_points)).setText(""+seats.get(rightSeat).getTrickCount());
        ((TextView)findViewById(R.id.top_points)).setText(""+seats.get(topSeat).getTrickCount());

        ((TextView)findViewById(R.id.bottom_points)).setText(""+seats.get(seatBottom).getTrickCount());



    }

    /**
     * Runs when all four seats passed in round one: the turned card slides onto the stock and
     * turns face down, swapping its image at half the time. Then both hide, the current seat is
     * flagged, and round two starts there after 1 s.
     */
    void animatePickUp() {
        long speedTime = (long) (800 * GamePreferences.getSpeed());
        ObjectAnimator slide = ObjectAnimator.ofFloat(selectedCard, ViewGroup.X, blindCardView.getX());
        ObjectAnimator flip = ObjectAnimator.ofFloat(selectedCard, ImageView.ROTATION_Y, 0f, -180f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(slide, flip);
        animSet.setDuration(speedTime);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedCard.flip();

                    }
                }, (speedTime / 2));


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blindCardView.setVisibility(View.INVISIBLE);
                selectedCard.setVisibility(View.INVISIBLE);
                blinkView(seats.get(currentSeat).getFlagImage());
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Playing.this.runSecondBidRound(Playing.this.currentSeat);
                    }
                }, 1000L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    /**
     * Removes card from the deck and lays it on target like the stock: at target's window
     * position, scaled to cardScale and offset by half the lost size, tilted and flipped. A
     * detached card is added to frmUserCards.
     */
    CardData takeFromDeck(CardData card, View target) {
        deck.remove(card);
        FrameLayout.LayoutParams newLP = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        int[] initialPos = new int[2];
        target.getLocationInWindow(initialPos);
        card.setX(initialPos[0] -  (cardWidth * ((1-cardScale)/2)));
        card.setY(initialPos[1] -  (cardHeight* ((1-cardScale)/2)));
        card.setLayoutParams(newLP);
        card.flip();
        card.setRotationX(cardRotation);
        card.setScaleX(cardScale);
        card.setScaleY(cardScale);

        card.setVisibility(View.VISIBLE);
        if (card.getParent() == null)
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card, newLP);
        return card;
    }

    /**
     * Rebuilds the deck from every card name. Rank 16 cards are kept only when bennyLabel is
     * "Joker", and rank 15 cards only when it is "2".
     */
    void buildDeck() {
        ArrayList<String> array = new ArrayList<String>(Arrays.asList(CardData.cardNames));

        // Cleared first so each deal starts from the full set.
        deck.clear();

        for (String s : array) {
            CardData card = createCard(s);

            if (card.getRank() == 16) {
                if (GameUtils.bennyLabel.equals("Joker"))
                deck.add(card);
            } else if (card.getRank() == 15) {
                if (GameUtils.bennyLabel.equals("2"))
                    deck.add(card);
            } else
                deck.add(card);
        }
    }

    /**
     * Adds a hidden dealer icon to frmParentLayout; moveDealerChip sizes it, shows it and places
     * it.
     */
    public ImageView createDealerIcon() {

        FrameLayout parent = findViewById(R.id.frmParentLayout);
        final ImageView imgDealer = new ImageView(this);
        imgDealer.setX(scaleToScreen(GameUtils.screenWidth / 2));
        imgDealer.setY(scaleToScreen(GameUtils.screenHeight / 2));
        imgDealer.setImageResource(R.drawable.icn_dealer);
        imgDealer.setVisibility(View.INVISIBLE);
        parent.addView(imgDealer);

        return imgDealer;

    }

    /**
     * Sets up the table and starts play. The order matters: layoutTable sets card sizes and
     * creates the sound player and saver, initViews uses them, seats exist before fillSeats, and
     * the message handler exists before play. A saved game resumes through PlayingDelayedStart
     * after 1 s under the loading overlay. If the save cannot be read, the flag is cleared and a
     * fresh game starts after 2 s.
     */
    void startNewGame() {

        layoutTable();
        initViews();
        getWindow().getDecorView().setVisibility(View.VISIBLE);

        createSeats();
        fillSeats();

        startChestTimer();

        createMessageHandler();
        GameUtils.leftTable = (false);
        // Trump stays empty until bidding names one.
        GameUtils.trumpSuit = "";

        deck = new ArrayList<>();


        if (GamePreferences.isGSaved()) {
            JSONObject savedGame = SaveFileReader.readSaveFile(this, false);
            if (savedGame != null) {
                findViewById(R.id.frmprogrss).setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.runDelayed(new PlayingDelayedStart(Playing.this, savedGame), 1000);
                }
            } else {

                GamePreferences.setGSaved(false);
                if (handler != null) {
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Playing.this.startNewRound();
                        }
                    }, 2000);
                }
            }
        } else {

            if (handler != null) {
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Playing.this.startNewRound();
                    }
                }, 2000);
            }
        }



    }

    /**
     * Places a 23-unit trump icon over the trump label, using trumpSuit as the trump suit.
     */
    void setupTrumpIndicator() {
        trumpIcon = new ImageView(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaleToScreen(23), scaleToScreen(23));
        trumpIcon.setLayoutParams(lp);
        trumpIcon.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(trumpIcon);

        int[] coords = new int[2];
        findViewById(R.id.des_Trump).getLocationInWindow(coords);
        trumpIcon.setX(coords[0]);
        trumpIcon.setY(coords[1]);
        trumpIcon.bringToFront();
        // Reapplies trump to the cards, so a resumed hand sorts and tints as it did before.
        markTrumpCards();
        showBidderIcon(GameUtils.trumpSuit);
        trumpIcon.setImageResource(suitResource(GameUtils.trumpSuit));

        if (aloneSeat != -1)
           highlightAlonePlayer();
    }

   /**
    * Uses the same winner rule as resolveTrick but changes nothing. It returns -1 when seatCards
    * is empty.
    */
   public  int findTrickWinnerSeat() {
        CardData high = null;
        CardData jack = null;
        int winner = -1;
        int jackWinner = -1;
        // Cards of rank 15/16 and the jack of the current suit are checked first
        for (Integer seat : seatCards.keySet()) {
            // A rank 15 or 16 card wins outright; otherwise the jack of trumpSuit does.
            if (seatCards.get(seat).getRank() == 15 || seatCards.get(seat).getRank() == 16) {
                jack = seatCards.get(seat);
                jackWinner = seat;
                break;
            }
            if (seatCards.get(seat).getRank() == 11 && seatCards.get(seat).getSuit().contentEquals(GameUtils.trumpSuit)) {
                jack = seatCards.get(seat);
                jackWinner = seat;
            }
        }
        if (jack != null)
            return jackWinner;
        // return highest
        for (Integer seat : seatCards.keySet()) {

            // A rank-11 card with the trump's suit code wins at once.
            if (seatCards.get(seat).getRank() == 11 && seatCards.get(seat).getSuitColor()== getSuitCode(GameUtils.trumpSuit)) {

                return seat;
            }


                // The first card starts as the highest; a later one replaces it under the rules
                // below.
                boolean beatsHigh = false;

                if (high != null  )
                   {
                    if (seatCards.get(seat).toString().contentEquals(GameUtils.trumpSuit + "-14")) {

                        beatsHigh = true;
                    }
                       else if ((seatCards.get(seat).getRank() == 14) && (seatCards.get(seat).getSuit().contentEquals(high.getSuit())))
                        beatsHigh = true;
                    else if ((seatCards.get(seat).getRank() > high.getRank()) && (seatCards.get(seat).getSuit().contentEquals(high.getSuit())))
                        beatsHigh = true;

                    else if (seatCards.get(seat).getSuit().contentEquals(GameUtils.trumpSuit) && (!high.getSuit().contentEquals(GameUtils.trumpSuit)))
                        beatsHigh = true;
                }

                if (high == null || (beatsHigh)) {
                winner = seat;
                high = seatCards.get(seat);
            }
        }
        return winner;
    }

    /**
     * Pairs bottom with top and left with right; any other value gives leftSeat.
     */
    int getPartnerSeat(int seatNum) {
        int partnerSeat = leftSeat;
        if (seatNum == seatBottom)
            partnerSeat = topSeat;
        else if (seatNum == topSeat)
            partnerSeat = seatBottom;
        else if (seatNum == leftSeat)
            partnerSeat = rightSeat;
        else if (seatNum == rightSeat)
            partnerSeat = leftSeat;
        return partnerSeat;
    }

    /**
     * The dealer takes up the turned card. For the user the card joins the hand, cardPlayed makes
     * the next tap a discard to the stock, and the user's turn starts. For a bot the card flies to
     * its avatar, rotating to 360 degrees, and PlayingPlayCardAnimation continues with the seat
     * and suit.
     */
    void pickUpTurnedCard(int playerSeat, final String suit) {

        if (playerSeat == seatBottom) {

                seats.get(seatBottom).getCards().add(selectedCard);

                cardPlayed = true;
                setTurnMode(1);
                animateHandIn(700,false);

        } else {

            int[] coords = new int[2];
            seats.get(playerSeat).getAvatar().getLocationInWindow(coords);

            ObjectAnimator slide = ObjectAnimator.ofFloat(selectedCard, ImageView.X, coords[0]);
            ObjectAnimator slideB = ObjectAnimator.ofFloat(selectedCard, ImageView.Y, coords[1]);
            ObjectAnimator spin = ObjectAnimator.ofFloat(selectedCard, ImageView.ROTATION, 360f);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(slide, slideB, spin);
            animSet.setDuration(700);
            animSet.addListener(new PlayingPlayCardAnimation(this, playerSeat, suit));
            animSet.start();

        }
    }

    /**
     * Slides the given cards face down onto the stock, 70 ms apart, and hides each one as it
     * lands. When the last one ends, round one continues with advancePlayer(true).
     */
    void collectCards(final ArrayList<CardData> cardList) {
        float speedTime = 600 * GamePreferences.getSpeed();
        for (int i = 0; i < cardList.size(); i++) {
            final CardData card = cardList.get(i);
            ObjectAnimator slide = ObjectAnimator.ofFloat(card, ImageView.X, blindCardView.getX() - (cardWidth * ((1-cardScale)/2)));
            ObjectAnimator slideB = ObjectAnimator.ofFloat(card, ImageView.Y, blindCardView.getY() - (cardHeight* ((1-cardScale)/2)));
            ObjectAnimator slideR = ObjectAnimator.ofFloat(card, ImageView.SCALE_X, cardScale);
            ObjectAnimator slideRB = ObjectAnimator.ofFloat(card, ImageView.SCALE_Y, cardScale);
            card.setVisibility(View.VISIBLE);

            card.flip();
            card.bringToFront();
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(slide, slideB, slideR,slideRB);
            animSet.setDuration((long) speedTime);
            animSet.setStartDelay((long) (70 * i));

            animSet.start();
            final int finalI = i;
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.setVisibility(View.GONE);
                    if (finalI == cardList.size() - 1) {
                        Playing.this.advancePlayer(true);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public void nothingdo(View v) {
        // Intentionally empty.
    }

    /**
     * Pages over trickHistory, one page per recorded trick. Each page shows the thrown cards by
     * seat with the winner tinted yellow; the first page of a round shows the turned card under
     * the dealer.
     */
    private class HistoryPagerAdapter extends PagerAdapter {

        private Context context;

        private HistoryPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg) {
            container.removeView((View) arg);
        }

        @Override
        public int getCount() {
            // Get the number of pages
            return trickHistory.size();
        }

        // called to render a given page
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates item_cardhistory with the application context.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

            final ViewGroup layoutPage =
                    (ViewGroup) inflater.inflate(R.layout.item_cardhistory, container, false);
            container.addView(layoutPage);
            populateHistoryItem(position, layoutPage);
            return layoutPage;
        }

        private void populateHistoryItem(int position, ViewGroup layoutPage) {
            int pageWidth = scaleToScreen(190);

            View frame = layoutPage.findViewById(R.id.frmHistoryItem);
            FrameLayout.LayoutParams pagerLP = (FrameLayout.LayoutParams)frame.getLayoutParams();
            pagerLP.width = pageWidth;
            pagerLP.height = pageWidth * 140 / 190;

            int cardPlayWidth = scaleToScreen(48);
            ImageView[] cardIVs = new ImageView[4];

            cardIVs[rightSeat] = layoutPage.findViewById(R.id.HistoryIvUserRightThrownCenterCard);
            FrameLayout.LayoutParams layoutPI = (FrameLayout.LayoutParams) cardIVs[rightSeat].getLayoutParams();
            layoutPI.width = cardPlayWidth;
            layoutPI.height = cardPlayWidth * 64/48;
            layoutPI.leftMargin = cardPlayWidth * 35/48;

            cardIVs[leftSeat] = layoutPage.findViewById(R.id.HistoryIvUserLeftThrownCenterCard);
            layoutPI = (FrameLayout.LayoutParams) cardIVs[leftSeat].getLayoutParams();
            layoutPI.width = cardPlayWidth;
            layoutPI.height = cardPlayWidth * 64/48;
            layoutPI.leftMargin = cardPlayWidth * -35/48;
            layoutPI.bottomMargin = cardPlayWidth * -2/48;

            cardIVs[seatBottom] = layoutPage.findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
            layoutPI = (FrameLayout.LayoutParams) cardIVs[seatBottom].getLayoutParams();
            layoutPI.width = cardPlayWidth;
            layoutPI.height = cardPlayWidth * 64/48;
            layoutPI.bottomMargin = cardPlayWidth * -30/48;

            cardIVs[topSeat] = layoutPage.findViewById(R.id.HistoryIvUserTopThrownCenterCard);
            layoutPI = (FrameLayout.LayoutParams) cardIVs[topSeat].getLayoutParams();
            layoutPI.width = cardPlayWidth;
            layoutPI.height = cardPlayWidth * 64/48;
            layoutPI.bottomMargin = cardPlayWidth * 33/48;


            // Copied so the page reads a fixed snapshot of the entry.
            Map<Integer, CardData> historyItem = new LinkedHashMap<>();
            historyItem.putAll(trickHistory.get(position).getCards());

            for (Object key : historyItem.keySet()) {
                // The card image is found by looking up the "suit-rank" key in CardData.cardNames.
                String tempCard = cardKey(historyItem.get(key));
                int cardResourceIndex = findCardIndex(tempCard);
                int seat = (int) key;
                cardIVs[seat].setImageResource(CardData.cardImages[cardResourceIndex]);
                cardIVs[seat].setBackgroundResource(0);
                cardIVs[seat].setVisibility(View.VISIBLE);
                cardIVs[seat].bringToFront();

            }

            // The winner's slot gets the same yellow tint as on the table.
            cardIVs[trickHistory.get(position).getWinnerSeatIndex()].setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);


        }

        /**
         * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so removed and
         * added entries show.
         */
        @Override
        public int getItemPosition(Object o) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();


        }
    }

}
