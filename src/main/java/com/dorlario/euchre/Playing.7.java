package com.dorlario.euchre;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import timing.DelayedHandler;

import game.save.GamePhase;
import game.save.GameStateSaver;

import app.bot.CardPlayStrategy;
import app.bot.SuitChooser;
import java.util.ArrayList;
import java.util.Map;

import utility.GamePreferences;
import utility.CardData;
import utility.GameUtils;
import utility.SoundManager;
import utility.ScorecardDataDoublePlay;
import utility.PlayerSeat;

/**
 * Activity for the card table. The user's team is Bottom and Top, and the other team is Left and
 * Right.
 */
public class Playing extends Activity implements View.OnClickListener {

    public static DelayedHandler mainHandler;
    public static int roundCounter;
    public static int firstBidderSeat = 1;
    public static SparseArray<PlayerSeat> seats = new SparseArray<>();
    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<>();

    /**
     * Seat indexes run 0..3 in the order bottom, left, top, right. They index seats and the
     * per-seat scorecard entries.
     */
    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    public static float cardRatio = 1.416666F;
    public static int animationSpeed = 60;

    // Handlers
    public DelayedHandler handler;
    // Views
    ImageView blindCardView;
    public CardData selectedCard;
    SoundManager soundPlayer;
    ViewPager historyPager;
    // Listeners
    HistoryPageListener pageListener;
    // Layout & Views
    public FrameLayout historyPanel;
    Button actionButton;
    public int userTeamPoints;
    public int oppoTeamPoints;
    private Dialog dialog;
    private CountDownTimer timer;
    SuitChooser adManager;
    CardPlayStrategy cardPicker;
    public int currentSeat;
    public int maxBid;
    GameStateSaver roundController;
    // Animations
    private Animation intoRightAnim;
    private Animation historyShowAnim;
    private Animation intoLeftAnim;
    private Animation outFromLeftAnim;
    private Animation outFromRightAnim;
    private ImageView tableView;
    public int chestIndex = 0;
    private final int baseWidth;
    private final int baseHeight;
    public int[] chestRewards;
    public int[] chestDelays;
    boolean cardPlayed;
    public int currentPhase;
    public ImageView selectionHighlight;
    public Map<Integer, CardData> seatCards;
    public ArrayList<CardData> trickCards;
    // Game Logic
    public int dealerIndex;     //Used to keep track of the dealer
    public int leadIndex;
    public int aloneSeat; // The seat that went alone (if any)
    public boolean discardDone;
    public char[] cardSymbols;
    public int[] cardResIdsNeg;
    ObjectAnimator animator;
    ImageView blinkView;

    void runFirstBidRound(int typePlayer) {
        // The phase is saved before any choice is made, so a restored game resumes at this bidding
        // round.
        currentPhase = GamePhase.firstBidRound;
        roundController.saveState(currentPhase);
        // The bottom seat is the user and picks through the dialog. Other seats are decided by
        // SuitChooser from their own cards.
        if (typePlayer == seatBottom) {
            showTrumpDialog(true, selectedCard, false);
        } else {
            adManager = new SuitChooser(Playing.this, seats.get(typePlayer).getCards(), typePlayer, dealerIndex, selectedCard);
            final String trump = adManager.pickSuitFromHand();

            // A null suit means this seat passed, and only its seat badge is shown.
            if (trump != null) {
                // aloneSeat is -1 when no seat is going alone.
                if (aloneSeat != -1) {
                    highlightAlonePlayer();
                }
                // maxBid stores the seat that named trump, not a bid amount. Scoring later uses it
                // to work out which team called.
                maxBid = typePlayer;
                animateTrumpSelection(trump, false);
            } else {
                handler.f(new Runnable() {
                    @Override
                    public void run() {
                        showSeatBadge(currentSeat, false);
                    }
                }, 1000);
            }
        }
    }

    void runSecondBidRound(int typePlayer) {
        // Same flow as the first round, except a non-user seat may also answer with discards.
        currentPhase = GamePhase.secondBidRound;
        roundController.saveState(currentPhase);
        if (typePlayer == seatBottom) {
            showTrumpDialog(false, selectedCard, false);
        } else {
            adManager = new SuitChooser(Playing.this, seats.get(typePlayer).getCards(), typePlayer, dealerIndex, selectedCard);
            final String decision = adManager.decideTrumpSuit();

            if (decision != null) {
                // A decision equal to defaultNameTag means discards were chosen instead of a trump
                // suit.
                if (decision.contentEquals(GameUtils.defaultNameTag)) {
                    // The chooser's chosen discards leave the hand before giveCards receives them,
                    // so the same cards are never in both places.
                    seats.get(typePlayer).getCards().removeAll(adManager.candidateCards);           //Remove the selected discards from hand
                    giveCards(typePlayer, adManager.candidateCards, false);
                    // Marks the discard step as finished for this round.
                    discardDone = true;
                } else {
                    if (aloneSeat != -1) {
                        highlightAlonePlayer();
                    }
                    maxBid = typePlayer;

                    animateTrumpSelection(decision, true);
                }
            } else {
                handler.f(new Runnable() {
                    @Override
                    public void run() {
                        showSeatBadge(currentSeat, true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Shows the trump suit icon at the seat in maxBid. A value outside the four seats changes
     * nothing.
     */
    void showBidderIcon(String trump) {
        ImageView ivWinnerMark = null;
        if (maxBid == seatBottom) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderBottom);
        } else if (maxBid == leftSeat) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderLeft);
        } else if (maxBid == topSeat) {
            ivWinnerMark = findViewById(com.dorlario.euchre.R.id.ivbiderTop);
        } else if (maxBid == rightSeat) {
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

    @SuppressLint("WrongViewCast")
    void initViews() {
        historyShowAnim = AnimationUtils.loadAnimation(this, R.anim.intoright);
        intoRightAnim = AnimationUtils.loadAnimation(this, R.anim.intoright);
        intoLeftAnim = AnimationUtils.loadAnimation(this, R.anim.intoleft);
        outFromLeftAnim = AnimationUtils.loadAnimation(this, R.anim.outfromleft);
        outFromRightAnim = AnimationUtils.loadAnimation(this, R.anim.outfromright);

        // A table colour that matches none of these kinds leaves the background unchanged.
        if (GamePreferences.getTableColor() == GameUtils.kindNone) {
            tableView.setBackgroundResource(R.drawable.table_green);
        } else if (GamePreferences.getTableColor() == GameUtils.kindFirst) {
            tableView.setBackgroundResource(R.drawable.table_red);
        } else if (GamePreferences.getTableColor() == GameUtils.kindSecond) {
            tableView.setBackgroundResource(R.drawable.table_purple);
        } else if (GamePreferences.getTableColor() == GameUtils.kindThird) {
            tableView.setBackgroundResource(R.drawable.table_blue);
        }

        findViewById(com.dorlario.euchre.R.id.btnCloseHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                toggleAnimations(false);
                historyPanel.setVisibility(View.GONE);
                historyPanel.startAnimation(historyShowAnim);
            }
        });

        findViewById(com.dorlario.euchre.R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                int pos = historyPager.getCurrentItem();
                // Paging stops at the first history page and does not wrap.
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
                // Paging stops at the last page the adapter reports.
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

        actionButton.setOnClickListener(this);
        // Target score and label are looked up by the saved preference index, so that index must
        // fall within each array.
        GameUtils.maxItems = HomeScreenSetting.targetScores[GamePreferences.getFinalScore()];
        GameUtils.offLabel = HomeScreenSetting.bennyLabels[GamePreferences.getBenny()];

        GameUtils.adsEnabled = GamePreferences.isStukDealer();
        GameUtils.soundEnabled = GamePreferences.isGounr();
        GameUtils.musicEnabled = GamePreferences.isCnadnLner();
        GameUtils.vibrationEnabled = GamePreferences.isSuitToCall();
    }

    public void showNotification(String message, boolean hide) {
        if (hide) {
            findViewById(com.dorlario.euchre.R.id.notificatoin).setVisibility(View.GONE);
        } else {
            // Brought to front before it is shown so the message draws above the table views.
            findViewById(com.dorlario.euchre.R.id.notificatoin).bringToFront();
            findViewById(com.dorlario.euchre.R.id.notificatoin).setVisibility(View.VISIBLE);
            ((TextView) findViewById(com.dorlario.euchre.R.id.notificatoin)).setText(message);
        }
    }

    void nextRound() {
        stopPulse();
        // Cleared at round start because scoreRound stores it as the scorecard name.
        GameUtils.pendingMessage = "";

        for (int player = 0; player < seats.size(); player++) {
            ArrayList<CardData> handCards = seats.get(player).getCards();
            for (int i = 0; i < handCards.size(); i++) {
                handCards.get(i).setVisibility(View.GONE);
            }
        }
        // Every hand card, the blind card and the selected card are hidden before the next deal's
        // animation is scheduled.
        blindCardView.setVisibility(View.INVISIBLE);
        selectedCard.setVisibility(View.INVISIBLE);

        handler.f(
                new Runnable() {
                    @Override
                    public void run() {
                        animateBidToSeat(false, false);
                    }
                }
                , (long) (1500 * GamePreferences.getSpeed()));


        // The dealer rotates through seats 0..3 and wraps from 3 to 0.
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
        ScorecardDataDoublePlay scorecard = new ScorecardDataDoublePlay();
        scorecard.setTricksMade(roundCounter, seats.get(topSeat).getTrickCount() + seats.get(seatBottom).getTrickCount());
        scorecard.setTricksMade(firstBidderSeat, seats.get(rightSeat).getTrickCount() + seats.get(leftSeat).getTrickCount());
        scorecard.setHandCard(seatBottom, seats.get(seatBottom).getTrickCount());
        scorecard.setHandCard(leftSeat, seats.get(leftSeat).getTrickCount());
        scorecard.setHandCard(rightSeat, seats.get(rightSeat).getTrickCount());
        scorecard.setHandCard(topSeat, seats.get(topSeat).getTrickCount());

        // Bottom and Top form the user's team. Any maxBid other than those two seats, including a
        // value outside 0..3, counts as the Left-Right team having named trump.
        boolean upTeamBid = (maxBid == seatBottom || maxBid == topSeat) ? true :
                (maxBid == leftSeat) ? false :
                        (maxBid == rightSeat) ? false : false;
        boolean upTeamWon = ((seats.get(topSeat).getTrickCount() + seats.get(seatBottom).getTrickCount() >=
                seats.get(rightSeat).getTrickCount() + seats.get(leftSeat).getTrickCount())) ? true : false;

        int userRoundPoints = 0, oppoRoundPoints = 0;

        // A five-trick sweep scores 2, or 4 when the seat that went alone sits on the sweeping
        // team. This branch is checked before the majority rules, so a sweep never falls back to
        // the 1-point award.
        if (seats.get(topSeat).getTrickCount() + seats.get(seatBottom).getTrickCount() == 5) {
            //Top-Bottom took all 5 tricks
            int x = 0;
            if (aloneSeat == topSeat || aloneSeat == seatBottom) {
                x = 2;
            }

            scorecard.setBonusPoint(roundCounter, 2 + x);   //Bonus points are +2 and additional 2 for alone
            userRoundPoints = 2 + x;
            oppoRoundPoints = 0;

        } else if (seats.get(rightSeat).getTrickCount() + seats.get(leftSeat).getTrickCount() == 5) {
            //Left-Right took all 5 tricks
            int x = 0;
            if (aloneSeat == rightSeat || aloneSeat == leftSeat)
                x = 2;
            scorecard.setBonusPoint(firstBidderSeat, 2 + x);   // bonus points are +2 and alone 2 additional
            userRoundPoints = 0;
            oppoRoundPoints = 2 + x;

        } else if (upTeamWon && upTeamBid) {
            scorecard.setBonusPoint(roundCounter, 1);
            userRoundPoints = 1;
            oppoRoundPoints = 0;
        } else if (!upTeamWon && !upTeamBid) {
            scorecard.setBonusPoint(firstBidderSeat, 1);
            userRoundPoints = 0;
            oppoRoundPoints = 1;
        } else if (!upTeamWon && upTeamBid) {
            scorecard.setBonusPoint(firstBidderSeat, 2);
            userRoundPoints = 0;
            oppoRoundPoints = 2;
        } else if (upTeamWon && !upTeamBid) {
            scorecard.setBonusPoint(roundCounter, 2);
            userRoundPoints = 2;
            oppoRoundPoints = 0;
        }

        // Running totals only grow here. The scorecard gets the cumulative totals, not just this
        // round's points.
        userTeamPoints += userRoundPoints;
        oppoTeamPoints += oppoRoundPoints;

        scorecard.setRoundPoint(roundCounter, userTeamPoints);
        scorecard.setRoundPoint(firstBidderSeat, oppoTeamPoints);

        ((TextView) findViewById(R.id.tv_UserTeamPoints)).setText(String.valueOf(userTeamPoints));
        ((TextView) findViewById(R.id.tv_OppoTeamPoints)).setText(String.valueOf(oppoTeamPoints));

        if (userTeamPoints >= GameUtils.maxItems) {
            // A user win raises the level by 0.2; an opponent win raises it by only 0.1.
            GamePreferences.setLevel((float) (GamePreferences.getLevel() + 0.2));
            GamePreferences.setGwon(GamePreferences.getGwon() + 1);
            // Keeps the largest value seen. The value is lastAdTime doubled in long arithmetic, so
            // 150 stores 300.
            if (GamePreferences.getBigWon() < GameUtils.lastAdTime * 4L / 2L) {
                GamePreferences.setBigWon(GameUtils.lastAdTime * 4L / 2L);
            }

            checkAchievements();
            animateTeamBonus(true);
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserBottomWinTag));
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserTopWinTag));
        } else if (oppoTeamPoints >= GameUtils.maxItems) {
            GamePreferences.setLevel((float) (GamePreferences.getLevel() + 0.1));
            animateTeamBonus(false);
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserLeftWinTag));
            spinCard((ImageView) findViewById(com.dorlario.euchre.R.id.ivUserRightWinTag));
        }

        scorecard.setName(GameUtils.pendingMessage);
        scorecard.setBidder(maxBid);
        roundScores.add(scorecard);

        if (roundScores.size() > 0) {
            final Intent scoreIntent = new Intent(Playing.this, ScoreCard.class);
            if (userTeamPoints >= GameUtils.maxItems) {
                // gameOver is saved before the score screen is scheduled, so a state saved in the
                // meantime already marks the game as finished.
                currentPhase = GamePhase.gameOver;
                roundController.saveState(currentPhase);
                scoreIntent.putExtra("event", ScoreCard.eventTeamWin);
                handler.f(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(scoreIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                }, 3500);
            } else if (oppoTeamPoints >= GameUtils.maxItems) {
                currentPhase = GamePhase.gameOver;
                roundController.saveState(currentPhase);
                scoreIntent.putExtra("event", ScoreCard.eventOpponentWin);
                handler.f(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(scoreIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                }, 3500);
            } else {
                handler.e(new Runnable() {
                    @Override
                    public void run() {
                        // roundOver is saved only when this runnable runs, right before the score
                        // screen opens.
                        currentPhase = GamePhase.roundOver;
                        roundController.saveState(currentPhase);
                        startActivity(scoreIntent);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                });
            }
        } else {
            Toast.makeText(Playing.this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

}
