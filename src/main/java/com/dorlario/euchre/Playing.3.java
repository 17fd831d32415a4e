package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import game.save.GamePhase;
import game.save.GameStateSaver;
import timing.DelayedHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.HistoryCenterCards;
import utility.PlayerSeat;
import utility.ScorecardDataDoublePlay;
import utility.SoundManager;

/**
 * Seats are numbered 0 to 3 clockwise from the bottom, and turn order wraps from rightSeat back to
 * seatBottom. Code indexes seats by these values, so they must stay contiguous from 0.
 */
public class Playing extends Activity implements View.OnClickListener {

    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;


    public ArrayList<CardData> deck;

    public static int firstBidderSeat = 1;

    public int currentSeat;

    public int currentPhase;
    public Map<Integer, CardData> seatCards;


    public ArrayList<HistoryCenterCards> playableMoves;
    public ArrayList<CardData> trickCards;
    ArrayList<ImageView> cardViews;
    public int trumpBreaker;
    ViewPager historyPager;
    HistoryPageListener pageListener;
    ImageView blindCardView;
    float cardRotation;
    public ImageView bidImage;

    public ImageView selectionHighlight;

    public int dealerIndex;
    public int leadIndex;

    private Dialog dialog;

    private CountDownTimer timer;
    public CardData selectedCard;

    SoundManager soundPlayer;

    public static FrameLayout parentLayout;
    private Animation discardAnimation2;
    /**
     * Static, so seats and scores belong to the process rather than to one Activity instance and
     * outlive a recreated Activity.
     */
    public static SparseArray<PlayerSeat> seats = new SparseArray<>();
    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<>();
    GameStateSaver roundController;
    public DelayedHandler handler;

    public static DelayedHandler mainHandler;

    private final int baseWidth;

    public int[] chestRewards;
    public int[] chestDelays;
    public FrameLayout historyPanel;

    public static int roundCounter;
    public static int cardWidth;
    public static int cardHeight;

    private void restartRound() {
        showExitDialog();
    }

    private void openCoinMarket() {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        startActivity(new Intent(this, CoinMarket.class));
        overridePendingTransition(R.anim.outfromleft, 0);

    }

    /**
     * Pauses both handlers while the history panel is open. The jump to the newest page is delayed
     * so the pager can rebind after notifyDataSetChanged.
     */
    private void showHistory() {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        if (playableMoves.size() > 0) {
            toggleAnimations(true);
            if (historyPanel.getVisibility() != View.VISIBLE) {
                historyPager.getAdapter().notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyPager.setCurrentItem(playableMoves.size() - 1, true);
                    }
                }, (long) (GamePreferences.getSpeed() * 250.0F));
                historyPanel.bringToFront();
                historyPanel.setVisibility(View.VISIBLE);
                historyPanel.startAnimation(discardAnimation2);
            }
        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Moves the dealer chip to the dealer's seat; deals a new hand afterwards unless skipDeal is set.
    private void animateBidToSeat(boolean immediate, final boolean skipDeal) {
        // A duration of 0 places the chip at once. Used when restoring a saved phase.
        long duration = immediate ? 0L : (long) (GamePreferences.getSpeed() * 750.0F);
        int chipWidth = scaleToScreen(28);
        // Keeps the chip's 28:20 aspect ratio, e.g. a scaled width of 56 gives a height of 40.
        int chipHeight = chipWidth * 20 / 28;
        int loc[] = new int[2];
        seats.get(dealerIndex).getDealerMark().getLocationInWindow(loc);
        final float x = loc[0];
        final float y = loc[1];
        bidImage.setLayoutParams(new FrameLayout.LayoutParams(chipWidth, chipHeight));
        bidImage.setVisibility(View.VISIBLE);
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.X, x);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.Y, y);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bidImage, holderX, holderY);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set the final position explicitly so the chip lands exactly on the dealer mark
                // even with a zero-length animation.
                bidImage.setX(x);
                bidImage.setY(y);
                bidImage.bringToFront();
                if (!skipDeal) {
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
     * 15 repeats give 16 spins of 500 × speed ms, 8000 × speed ms in all. The card is hidden at
     * 4250 × speed ms, after about 8.5 turns.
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
     * Cycles Large → Medium → Small → Large. Speed multiplies every delay, so a smaller value
     * plays faster, which is why Small shows the fast icon. Any other stored value is left
     * unchanged.
     */
    private void cycleSpeed(int rsrcId) {
        soundPlayer.playSound(SoundManager.buttonClickSound);
        if (GamePreferences.getSpeed() == GameUtils.scaleLarge) {
            GamePreferences.setSpeed(GameUtils.scaleMedium);
            ((Button) findViewById(rsrcId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedmedium, 0, 0);
        } else if (GamePreferences.getSpeed() == GameUtils.scaleMedium) {
            GamePreferences.setSpeed(GameUtils.scaleSmall);
            ((Button) findViewById(rsrcId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedfast, 0, 0);
        } else if (GamePreferences.getSpeed() == GameUtils.scaleSmall) {
            GamePreferences.setSpeed(GameUtils.scaleLarge);
            ((Button) findViewById(rsrcId)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedslow, 0, 0);
        }
    }

    /**
     * Rebuilds the table for the saved phase. Phases after dealing move the chip without
     * re-dealing (skipDeal true), and only DEALER_CHOSEN goes on to deal a fresh hand.
     */
    final void runPhase() {

        // Only this branch checks handler for null. Every other branch, and the progress-hiding
        // post at the end, needs it set.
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
                    animateBidToSeat(true, false);
                }
            }, (long) (GamePreferences.getSpeed() * 1000.0F));
        } else if (currentPhase == GamePhase.CARDS_DEALT) {

            animateBidToSeat(true, true);
            // layoutDealCards gets false for bidding-stage phases and true from SEAT_TURN onward.
            layoutDealCards(false);
            scheduleNextRound();

        } else if (currentPhase == GamePhase.BIDDING) {
            animateBidToSeat(true, true);
            layoutDealCards(false);
            playAiTurn();

        } else if (currentPhase == GamePhase.DISCARD) {
            animateBidToSeat(true, true);
            layoutDealCards(false);
            blinkView(seats.get(currentSeat).getFlagImage());
            discardTurn(currentSeat);

        } else if (currentPhase == GamePhase.SEAT_TURN) {
            animateBidToSeat(true, true);
            layoutDealCards(true);
            blinkView(seats.get(currentSeat).getFlagImage());
            seatTurn(currentSeat);

        } else if (currentPhase == GamePhase.PLAYING) {
            animateBidToSeat(true, true);
            layoutDealCards(true);
            setupTrumpIndicator();
            refreshTable();
            sendSeatUpdate(false);

        } else if (currentPhase == GamePhase.TRICK_END) {
            animateBidToSeat(true, true);
            layoutDealCards(true);
            setupTrumpIndicator();
            refreshTable();
            // resolveTrick saves TRICK_END again, so restoring in this phase replays the whole
            // resolution.
            resolveTrick();

        } else if (currentPhase == GamePhase.ROUND_END) {
            animateBidToSeat(true, true);
            layoutDealCards(true);
            setupTrumpIndicator();
            refreshTable();
            resetTable();
            nextRound2();

        }
        // Hides the progress overlay 600 ms after any phase, including unmatched ones.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.frmprogrss).setVisibility(View.GONE);
            }
        }, 600L);

    }

    /**
     * Deals one card back per call and schedules the next seat after a fifth of the fly time, so
     * several cards are in flight together. Seats wrap right → bottom. Once cardViews is empty,
     * the hands animate in and trump is revealed.
     */
    private void flyCardToSeat(final int seat) {

        soundPlayer.playSound(SoundManager.cardDistributeSound);

        final int duration = (int) (GamePreferences.getSpeed() * 400.0F);

        if (cardViews.size() > 0) {
            // Takes from the end so removal does not shift the list.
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
                    // Removal is delayed by one more fly duration after the card has already been
                    // hidden.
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
     * New cards start GONE until they are placed in a hand or on the table.
     */
    private CardData createCard(String cardId) {
        CardData card = new CardData(this);
        card.setCard(cardId);
        card.setVisibility(View.GONE);
        return card;
    }

    private String cardKey(CardData card){
        return card.getSuit()+"-"+ card.getRank();
    }

    /**
     * Sets the trump suit in GameUtils.pendingMessage before markTrumpCards, which reads it. Logs
     * the turned-up card as a history entry for the dealer, then animates the suit icon into the
     * trump slot.
     */
    private void animateTrumpSelection(final String suit, final boolean dealer) {

        final long d = (long) (GamePreferences.getSpeed() * 300.0F);
        selectionHighlight = new ImageView(this);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.img_trump).getLayoutParams();
        selectionHighlight.setLayoutParams(lp);
        selectionHighlight.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(selectionHighlight, lp);
        GameUtils.pendingMessage = suit;
        markTrumpCards();

        showBidderIcon(suit);

        // LinkedHashMap keeps the dealer as the first key, which recordTrick uses as the first
        // turn.
        Map<Integer, CardData> map = new LinkedHashMap<Integer, CardData>();
        map.put(dealerIndex, selectedCard);

        recordTrick(dealerIndex, map);

        selectionHighlight.setImageResource(suitResource(suit));


        ObjectAnimator sx = ObjectAnimator.ofFloat(selectionHighlight, View.SCALE_X, 1.3f, 1);
        ObjectAnimator sy = ObjectAnimator.ofFloat(selectionHighlight, View.SCALE_Y, 1.3f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(sx, sy);
        // The nested shrink starts one step late, so together with set1 the icon grows 1 → 1.3,
        // then settles back to 1. set1's duration d overrides the nested set's.
        set.setStartDelay(d);
        set.setDuration(d);


        ObjectAnimator sx1 = ObjectAnimator.ofFloat(selectionHighlight, View.SCALE_X, 1, 1.3f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(selectionHighlight, View.SCALE_Y, 1, 1.3f);

        final AnimatorSet set1 = new AnimatorSet();

        set1.playTogether(sx1, sy2, set);
        set1.setDuration(d);

        final int[] location = new int[2];
        findViewById(R.id.des_Trump).getLocationInWindow(location);

        final AnimatorSet set2 = new AnimatorSet();

        // Scaling to 0.42 about the centre leaves (1 − 0.42) / 2 = 0.29 of the 45-unit size empty
        // on each side. Subtracting that lines the shrunk icon's corner up with des_Trump.
        ObjectAnimator x = ObjectAnimator.ofFloat(selectionHighlight, View.X, location[0] - (scaleToScreen(45) * 0.29000002F));
        ObjectAnimator y = ObjectAnimator.ofFloat(selectionHighlight, View.Y, location[1] - (scaleToScreen(45) * 0.29000002F));
        ObjectAnimator sx2 = ObjectAnimator.ofFloat(selectionHighlight, View.SCALE_X, .42f);
        ObjectAnimator sy3 = ObjectAnimator.ofFloat(selectionHighlight, View.SCALE_Y, .42f);
        set2.playTogether(x, y, sx2, sy3);

        // Fixed 500 ms, not scaled by the speed setting.
        set2.setDuration(500L);

        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                selectionHighlight.setVisibility(View.VISIBLE);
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


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                set1.start();
            }
        }, (long) (GamePreferences.getSpeed() * 1000.0F));


        // Added before set2 can start, because set1 only begins after the 1000 × speed delay.
        set2.addListener(new PlayingTrickAnimation(this, dealer, suit));
    }

    // Horizontal offsets around the centre: even counts straddle it, odd counts put one card on it.
    private ArrayList<Float> computeCardOffsets(int n) {
        // Example with step s = 0.8 × cardWidth: n = 4 gives [-1.5s, -0.5s, 0.5s, 1.5s], n = 3
        // gives [-s, 0, s], and n = 0 gives an empty list.
        ArrayList<Float> result = new ArrayList<Float>();

        scaleToScreen(588);

        float step = cardWidth * .8f;

        if (n % 2 == 0) {

            for (int i = 0; i < n / 2; i++) {
                float offset = step * i + step / 2;
                result.add(offset);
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
     * Pauses or resumes both the instance and the static handler together. Either may be null.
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
     * Copies the map so the entry keeps its own key order. The first key becomes the first turn,
     * so cards must not be empty. Trick counts are read from seats keyed 0 to seats.size() − 1.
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

        playableMoves.add(move);
        historyPager = findViewById(R.id.viewpagerHistory);
        try {
            historyPager.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Labels show the page's trick winner and a 1-based position, e.g. page 0 of 5 reads "1/5".
     */
    private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            super.onPageScrolled(arg0, arg1, arg2);

            int winner = playableMoves.get(arg0).getWinnerSeatIndex();
            ((TextView) findViewById(R.id.tvWhoWinHand)).setText(winner == seatBottom ? "You Won This Trick" : seats.get(winner).getUserName() + " Won This Trick");
            ((TextView) findViewById(R.id.tvTrick)).setText(arg0 + 1 + "/" + playableMoves.size());
        }

    }


    /**
     * Orders cards by suit number, then by rank, both ascending.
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
     * Hands are cleared after the deck is rebuilt, so no card is left in two places.
     */
    private void dealCards() {

        buildHandFromDeck();

        for (int i = 0; i < seats.size(); i++) {
            seats.get(i).getCards().clear();
        }

        Collections.shuffle(deck);

        // Each seat gets five cards off the top in seat order. The deck needs more than 5 × seats
        // cards so one remains to turn up.
        for (int i = 0; i < seats.size(); i++) {
            for (int n = 0; n < 5; n++) {
                deck.get(0).setVisibility(View.GONE);
                seats.get(i).addCard(deck.get(0));
                deck.remove(0);
            }
        }

        blindCardView = addCardView(true);

        // The deck's last remaining card becomes the turned-up card.
        selectedCard = placeCardInHand(deck.get(deck.size() - 1), findViewById(R.id.ivDackCardBase));
        selectedCard.bringToFront();

        for(int i = 0; i < 4; i++){
            for(int m = 0; m < seats.get(i).getCards().size(); m++){
                CardData cardData = seats.get(i).getCards().get(m);
                if(cardData.getParent() == null){
                    ((FrameLayout)findViewById(R.id.frmUserCards)).addView(cardData, new FrameLayout.LayoutParams(cardWidth, cardHeight));
                }
                // The bottom player's cards stack at the ivMyCard7 slot. Others start at their
                // avatar, tilted by cardRotation.
                if(i == seatBottom){
                    cardData.setX(findViewById(R.id.ivMyCard7).getX());
                    cardData.setY(findViewById(R.id.ivMyCard7).getY());
                }else{
                    int loc[] = new int[2];
                    seats.get(i).getAvatar().getLocationInWindow(loc);
                    cardData.setX(loc[0]);
                    cardData.setY(loc[1]);
                    cardData.setRotationX(cardRotation);
                }
                cardData.setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < seats.size(); i++) {
            Collections.sort(seats.get(i).getCards(), new CardComparator());
        }


        // One card back per dealt card, 4 seats × 5.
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
                // Dealing starts with the seat after the dealer, wrapping right → bottom.
                int seatInd = 0;
                if (dealerIndex == rightSeat) {
                    seatInd = seatBottom;
                } else {
                    seatInd = dealerIndex + 1;
                }
                flyCardToSeat(seatInd);
            }
        }, (long) (GamePreferences.getSpeed() * 1000.0F));

    }
    /**
     * Saves TRICK_END first, so an interrupted game restores into this step.
     */
    private void resolveTrick() {

        currentPhase = GamePhase.TRICK_END;
        roundController.setPhase(currentPhase);
        updateGameState();

        CardData highest1 = null;
        // If no card qualifies, the trick goes to seat 0.
        int winnerId = 0;

        for (Integer pla : seatCards.keySet()) {
            // A rank 15 or 16 card wins outright and ends the scan. A rank-11 card of the trump
            // suit is kept but can still be overridden by a later 15 or 16.
            if (seatCards.get(pla).getRank() == 15 || seatCards.get(pla).getRank() == 16) {
                highest1 = seatCards.get(pla);
                winnerId = pla;
                break;
            } else if (seatCards.get(pla).getRank() == 11 && seatCards.get(pla).getSuit().contentEquals(GameUtils.pendingMessage)) {
                highest1 = seatCards.get(pla);
                winnerId = pla;
            }
        }

        if (highest1 == null) {
            for (Integer pla : seatCards.keySet()) {
                // Rank 11 whose custom suit matches trump wins outright and ends the scan.
                // Otherwise a card replaces the current best if there is none yet, it is the trump
                // 14, it is a 14 or a higher rank of the best card's suit, or it is trump against
                // a non-trump best.
                if (seatCards.get(pla).getRank() == 11 && seatCards.get(pla).getCustomSuit() == getSuitCode(GameUtils.pendingMessage)) { // Left bower
                    winnerId = pla;
                    break;
                } else if (highest1 == null || (seatCards.get(pla).toString().contentEquals(GameUtils.pendingMessage + "-14") || (seatCards.get(pla).getRank() == 14 && seatCards.get(pla).getSuit().contentEquals(highest1.getSuit())) || (seatCards.get(pla).getRank() > highest1.getRank() && seatCards.get(pla).getSuit().contentEquals(highest1.getSuit())) || seatCards.get(pla).getSuit().contentEquals(GameUtils.pendingMessage) && !highest1.getSuit().contentEquals(GameUtils.pendingMessage))) {

                    highest1 = seatCards.get(pla);

                    winnerId = pla;
                }

            }
        }

        seatCards.get(winnerId).setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);
        seats.get(winnerId).setTrickCount(seats.get(winnerId).getTrickCount() + 1);
        leadIndex = winnerId; // Next winner leading
        // Recorded before the delayed collection, so history already holds the trick while it is
        // on screen.
        recordTrick(winnerId, seatCards);

        if (handler != null) {

            final int finalWinnerId = winnerId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses leadIndex, which by now equals the winner.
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


}
