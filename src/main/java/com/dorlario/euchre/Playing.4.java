package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.bot.CardPlayStrategy;
import app.bot.SuitChooser;

import messaging.DelayedHandler;

import game.save.GamePhase;
import game.save.GameStateSaver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.HistoryCenterCards;
import utility.PlayerSeat;
import utility.ScorecardDataDoublePlay;
import utility.SoundManager;

public class Playing extends Activity implements View.OnClickListener {

    /**
     * Seat numbers run clockwise from the bottom and are also the keys into seats; bottom/top and
     * left/right are the partner pairs that animateTeamBonus rewards together.
     */
    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;

    /**
     * Static, so the round history outlives any single Playing instance; only resetGame clears it.
     */
    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<ScorecardDataDoublePlay>();
    public Map<Integer, CardData> seatCards;

    public static int cardWidth;
    public static int cardHeight;
    /**
     * Keyed by seat number; loops below read keys 0..size()-1, so the keys must stay contiguous
     * from 0.
     */
    public static SparseArray<PlayerSeat> seats = new SparseArray<PlayerSeat>();
    CardPlayStrategy cardPicker;
    SuitChooser adManager;
    public static int firstBidderSeat = 1;
    ImageView centerImage;
    SoundManager soundPlayer;
    public static int roundCounter;
    public ImageView selectionHighlight;
    ImageView pulseView;
    ObjectAnimator animator;
    public int maxBid;
    Button actionButton;
    public boolean firstRound;
    ViewPager historyPager;
    HistoryPageListener pageListener;
    public FrameLayout historyPanel;
    public ArrayList<HistoryCenterCards> playableMoves;
    public ArrayList<CardData> trickCards;
    public int currentSeat;
    public int dealerIndex;
    public int leadIndex;
    public int aloneSeat;
    boolean cardPlayed;
    int animDuration;
    public int userTeamPoints;
    public int oppoTeamPoints;
    public int currentPhase;
    public boolean discardDone;
    public int chestIndex = 0;
    public int[] chestRewards;
    public int[] chestDelays;

    GameStateSaver roundController;
    public static DelayedHandler mainHandler;
    private Animation discardAnimation2;
    private Animation animation;
    private Animation fadeInAnimation;
    public CardData selectedCard;
    public DelayedHandler handler;
    private Dialog dialog;
    private CountDownTimer timer;
    private ImageView tableView;

    /**
     * Orders by suit number first and rank second; returns 0 only when both match, so a stable
     * sort keeps such duplicates in their original order.
     */
    public static class CardComparator implements Comparator<CardData> {
        @Override
        public int compare(CardData lhs, CardData rhs) {
            if (lhs.getSuitInt() > rhs.getSuitInt()) return 1;
            if (lhs.getSuitInt() < rhs.getSuitInt()) return -1;
            if (lhs.getRank() > rhs.getRank()) return 1;
            if (lhs.getRank() < rhs.getRank()) return -1;
            return 0;
        }
    }

    /**
     * Fits the image into a 30x34 box keeping its aspect ratio, then applies 0.7 and the density
     * factor. A 60x40 image gives 30x20, then 21x14 at density 2.0. A square image matches neither
     * branch and keeps the full 30x34 box.
     */
    private Bitmap scaleCardBitmap(Bitmap img) {
        int drawableWidth = img.getWidth();
        int drawableHeight = img.getHeight();
        int targetHeight = 34;
        int targetWidth = 30;
        if (drawableWidth > drawableHeight) {
            // The float division keeps the ratio exact before truncation: 40 / (60 / 30) = 20.
            targetHeight = (int) (drawableHeight / ((float) drawableWidth / (float) targetWidth));
        } else if (drawableHeight > drawableWidth) {
            targetWidth = (int) (drawableWidth / ((float) drawableHeight / (float) targetHeight));
        }

        DisplayMetrics displayMet = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMet);
        // scaleForDensity uses half the density, so density 2.0 leaves values unchanged and 3.0
        // multiplies them by 1.5.
        targetWidth = (int) scaleForDensity(displayMet, 0.7f * (float) targetWidth);
        targetHeight = (int) scaleForDensity(displayMet, 0.7f * (float) targetHeight);
        return Bitmap.createScaledBitmap(img, targetWidth, targetHeight, true);
    }

    /**
     * Acts only once the pulse animator exists. Alpha goes back to 1 so the next pulse starts
     * fully opaque.
     */
    final void stopPulse() {
        if (animator != null) {
            pulseView.setVisibility(View.GONE);
            pulseView.setAlpha(1f);
            animator.cancel();
        }
    }

    /**
     * Multiplies before dividing to keep integer precision: screenHeight 1080 with delta 10 gives
     * 30.
     */
    private int degreesToPixels(int delta) {
        return GameUtils.screenHeight * delta / 360;
    }

    /**
     * Clears per-round state only; team totals are shown from the fields, not zeroed, so the match
     * score survives between rounds.
     */
    private void resetTable() {
        GameUtils.pendingMessage = "";
        if (selectionHighlight != null) {
            selectionHighlight.setVisibility(View.INVISIBLE);
        }
        showBidderIcon("Null");
        // -1 is outside the seat range 0..3; elsewhere maxBid holds a seat number.
        maxBid = -1;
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
        playableMoves.clear();
        seatCards.clear();
        discardDone = false;
        findViewById(R.id.cardbkg1).setTag(0);
        findViewById(R.id.cardbkg2).setTag(0);
        findViewById(R.id.cardbkg3).setTag(0);
        // Each card gets its suit restored, is hidden and is detached from its parent while the
        // seat lists still hold it; once clearCards runs below, these views are no longer
        // reachable here.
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

        // -1 means no seat is playing alone; the center image and that seat's color filters are
        // cleared only when one was.
        if (aloneSeat != -1) {
            ((ViewGroup) centerImage.getParent()).removeView(centerImage);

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

            // Reset last, so the seat-specific cleanup above still sees the old seat.
            aloneSeat = -1;
        }

        stopPulse();
    }

    /**
     * Pays each seat of one partnership lastAdTime*4/2, which is exactly twice lastAdTime in long
     * arithmetic: 50 gives 100. partnerSouth picks bottom/top, otherwise left/right.
     */
    private void animateTeamBonus(boolean partnerSouth) {

        for (int i = 0; i < 4; i++) {
            seats.get(i).getCoinsText().setVisibility(View.VISIBLE);
        }

        final ImageView v, v2;
        int seatId1, seatId2;

        if (partnerSouth) {
            v = createCardView(seatBottom, "+"+GameUtils.formatCompact(GameUtils.lastAdTime*4L/2L, false));
            v2 = createCardView(topSeat, "+"+GameUtils.formatCompact(GameUtils.lastAdTime*4L/2L, false));
            seatId1 = seatBottom;
            seatId2 = topSeat;
        } else {
            v = createCardView(leftSeat, "+"+GameUtils.formatCompact(GameUtils.lastAdTime*4L/2L, false));
            v2 = createCardView(rightSeat, "+"+GameUtils.formatCompact(GameUtils.lastAdTime*4L/2L, false));
            seatId1 = leftSeat;
            seatId2 = rightSeat;
        }

        // Each label travels 75 px upward from where createCardView placed it.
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
                // Chips are credited when the animation starts, not when it ends.
                seats.get(seatId1).addChips(GameUtils.lastAdTime*4L/2L, seatId1);
                seats.get(seatId2).addChips(GameUtils.lastAdTime*4L/2L, seatId2);
            }

        });
        set.start();
    }

    /**
     * Starts a new match: zeroes both team totals and the round history, then re-reads settings
     * from GamePreferences so changes made between games take effect.
     */
    private void resetGame() {
        GameUtils.pendingMessage = "";
        userTeamPoints = 0;
        oppoTeamPoints = 0;
        roundScores.clear();
        selectionHighlight.setVisibility(View.INVISIBLE);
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

        // The stored preference is used as an array index, so it must stay within targetScores.
        GameUtils.maxItems = HomeScreenSetting.targetScores[GamePreferences.getFinalScore()];
        GameUtils.offLabel = HomeScreenSetting.bennyLabels[GamePreferences.getBenny()];
        GameUtils.adsEnabled = GamePreferences.isStukDealer();
        GameUtils.soundEnabled = GamePreferences.isGounr();
        GameUtils.musicEnabled = GamePreferences.isCnadnLner();
        GameUtils.vibrationEnabled = GamePreferences.isSuitToCall();
    }

    private float scaleForDensity(DisplayMetrics metrics, float value) {
        return metrics.density * value / 2;
    }

    /**
     * Floats a label up from the seat's coin text. When move2bid is set, it charges i chips and
     * then hands off to animateBidToSeat.
     */
    private void animateCardPoints(final int seatId, final long i, final boolean move2bid, String prefix) {

        final ImageView v = new ImageView(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        v.setImageBitmap(buildCardsBitmap(prefix));

        int[] coords = new int[2];
        seats.get(seatId).getCoinsText().getLocationInWindow(coords);

        float startY = coords[1];
        // Shifts left by half the coin text width. The division is integer, so 45 px gives 22.
        float startX = coords[0] - (seats.get(seatId).getCoinsText().getWidth() / 2);
        v.setX(startX);
        v.setY(startY);
        float animateY = v.getY() - 75;
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(v, params); // adds to parent layout
        ObjectAnimator move1 = ObjectAnimator.ofFloat(v, View.Y, v.getY(), animateY);
        move1.setDuration(animDuration);

        if (move2bid) {
            // The stored chip balance drops at once, before the animation runs; the seat's
            // on-screen total only drops in onAnimationStart.
            GamePreferences.setChips(GamePreferences.getChips() - i);
        }

        move1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                v.setVisibility(View.GONE);
                ((ViewGroup) v.getParent()).removeView(v);
                if (move2bid) {
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateBidToSeat(true, false);
                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                if (move2bid) {
                    soundPlayer.playSound(SoundManager.coinCollectionSound);
                }
                seats.get(seatId).subtractChips(i, seatId);
            }

        });
        move1.start();
    }

    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        // Static, so code outside this Activity can post to it. Each branch acts on one what code:
        // 19 starts a seat's turn from JSON key "si", 23 clears the table and deals the next
        // round, 22 and 28 close the screen (28 first forwards the same code to HomeScreen), and
        // 13 animates the chest coins from JSON key "coins".
        mainHandler = new DelayedHandler(this, "PlayingHandler") {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 19) {
                    // the seat in "si" takes its turn
                    stopPulse();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int seatId = jsonObject.getInt("si");
                        int nextSeat = seatId;

                        blinkView(seats.get(nextSeat).getFlagImage());

                        if (nextSeat == seatBottom) {
                            // The bottom player gets the action button only when there is more
                            // than one playable move.
                            if (playableMoves.size() > 1) {
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setClickable(true);
                            } else {
                                actionButton.setVisibility(View.INVISIBLE);
                                actionButton.setClickable(false);
                            }
                            currentPhase = GamePhase.PLAYING;
                            roundController.savePhase(currentPhase);
                            setTurnMode(1);
                        } else if (nextSeat == rightSeat) {
                            currentPhase = GamePhase.PLAYING;
                            roundController.savePhase(currentPhase);

                            // Bot turns are scheduled only when handler exists and run after 200
                            // ms. The hand is checked again at run time because it may have
                            // emptied in the meantime.
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (seats.get(rightSeat).getCards().size() > 0) {
                                            // A fresh strategy is built each turn from the seat's
                                            // current hand, pendingMessage and seatCards.
                                            cardPicker = new CardPlayStrategy(Playing.this, rightSeat, seats.get(rightSeat).getCards(), GameUtils.pendingMessage, seatCards);
                                            CardData randomCard = cardPicker.chooseCard();
                                            throwCard(rightSeat, randomCard);
                                        }
                                    }
                                }, 200);
                            }
                        } else if (nextSeat == topSeat) {
                            currentPhase = GamePhase.PLAYING;
                            roundController.savePhase(currentPhase);

                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (seats.get(topSeat).getCards().size() > 0) {
                                            cardPicker = new CardPlayStrategy(Playing.this, topSeat, seats.get(topSeat).getCards(), GameUtils.pendingMessage, seatCards);
                                            CardData randomCard = cardPicker.chooseCard();
                                            throwCard(topSeat, randomCard);
                                        }
                                    }
                                }, 200);
                            }
                        } else if (nextSeat == leftSeat) {
                            currentPhase = GamePhase.PLAYING;
                            roundController.savePhase(currentPhase);

                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (seats.get(leftSeat).getCards().size() > 0) {
                                            cardPicker = new CardPlayStrategy(Playing.this, leftSeat, seats.get(leftSeat).getCards(), GameUtils.pendingMessage, seatCards);
                                            CardData randomCard = cardPicker.chooseCard();
                                            throwCard(leftSeat, randomCard);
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
                    nextRound2();
                } else if (msg.what == 28) {
                    try {
                        Message msg1 = new Message();
                        msg1.what = 28;
                        HomeScreen.uiHandler.sendMessage(msg1);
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
     * Shows +coins over the bottom seat and credits them when the label finishes rising. It then
     * restarts the chest timer, removes the label after one speed delay and restores the name text
     * after a second.
     */
    private void animateCoinsReward(final long coins) {

        soundPlayer.playSound(SoundManager.coinCollectionSound);

        final ImageView v = createCardView(seatBottom, "+"+GameUtils.formatCompact(coins, false));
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
                // The coin container replaces the name text only while the reward is on screen.
                seats.get(seatBottom).getContainer().setVisibility(View.VISIBLE);
                seats.get(seatBottom).getNameText().setVisibility(View.GONE);
            }

        });
        move.start();
    }

    private void setMenuVisibility(int visibility) {
        LinearLayout llMenu = ((LinearLayout) findViewById(R.id.llmenumain));
        llMenu.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            llMenu.startAnimation(discardAnimation2);
            findViewById(R.id.MenuScrollview).scrollTo(0, 1);
        } else {
            llMenu.startAnimation(fadeInAnimation);
        }
    }

    private void hideSystemUi() {
        // IMMERSIVE_STICKY exists from API 19, so older devices keep their system bars.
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

    private void playAiTurn() {
        // Ranks 15 and 16 make the dealer choose trump: a dialog for the bottom seat, or
        // SuitChooser for a bot dealer. In the bot case maxBid records the dealer's seat.
        if ((selectedCard.getRank() == 15) || (selectedCard.getRank() == 16)) {
            if (dealerIndex == seatBottom) {
                showTrumpDialog(true, selectedCard, true);
            } else {
                flipHandCards();
                adManager = new SuitChooser(Playing.this, seats.get(dealerIndex).getCards(), dealerIndex, dealerIndex, selectedCard);
                String suit = adManager.randomSuit();
                maxBid = dealerIndex;
                if (suit != null) {
                    animateTrumpSelection(suit, true);
                } else {
                    // A null suit leaves trump unset and shows only a toast.
                    Toast.makeText(this, "Get Null Suit", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            flipHandCards();
            blinkView(seats.get(leadIndex).getFlagImage());
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentSeat becomes leadIndex only when the delayed task runs, not when it
                    // is scheduled.
                    Playing.this.discardTurn(currentSeat = leadIndex);
                }
            }, (long) (GamePreferences.getSpeed() * 1000));
        }
    }

    /**
     * Mode 1 marks the first round and refreshes the playable cards; mode 3 only clears the flag.
     * Any other value changes nothing.
     */
    private void setTurnMode(int mode) {
        switch (mode) {
            case 1:
                firstRound = true;
                setPlayableCards(false);
                break;
            case 3:
                firstRound = false;
                break;
        }
    }

    /**
     * The copy is inserted at index 0, the bottom of the z-order, and is then raised with its
     * parent above the other views.
     */
    private CardData createTrickCard(CardData parentCard) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        CardData thisTurn = new CardData(this);
        thisTurn.setCardCode(parentCard.getCardCode());
        thisTurn.setX(findViewById(R.id.ivDackCardBase).getX());
        // Sits 5 scaled units below the deck base.
        thisTurn.setY((findViewById(R.id.ivDackCardBase).getY()) + scaleToScreen(5));
        thisTurn.setScaleX(1.0f);
        thisTurn.setScaleY(1.0f);
        thisTurn.refreshCardImage();
        thisTurn.setLayoutParams(params);
        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(thisTurn, 0, thisTurn.getLayoutParams());
        if (thisTurn.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(parentCard);
        }
        thisTurn.getParent().bringChildToFront(thisTurn);
        ((ViewGroup) thisTurn.getParent()).bringToFront();
        return thisTurn;
    }

    private void advanceChestTimer() {
        findViewById(R.id.tvChestTime).setEnabled(false);
        // Cycles through chestDelays and wraps to 0 after the last entry: with length 3 the index
        // goes 0, 1, 2, 0.
        if (chestIndex != chestDelays.length - 1) {
            chestIndex++;
        } else {
            chestIndex = 0;
        }
        // Delays are stored in seconds and converted to ms here.
        runChestCountdown(chestDelays[chestIndex] * 1000);
    }

    private void applyTableTheme() {
        // A table color matching none of the four kinds leaves the current background unchanged.
        if (GamePreferences.getTableColor() == GameUtils.kindNone) {
            tableView.setBackgroundResource(R.drawable.table_green);
        } else if (GamePreferences.getTableColor() == GameUtils.kindFirst) {
            tableView.setBackgroundResource(R.drawable.table_red);
        } else if (GamePreferences.getTableColor() == GameUtils.kindSecond) {
            tableView.setBackgroundResource(R.drawable.table_purple);
        } else if (GamePreferences.getTableColor() == GameUtils.kindThird) {
            tableView.setBackgroundResource(R.drawable.table_blue);
        }
    }

}
