package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.makeramen.roundedimageview.RoundedImageView;

import handlers.DelayedHandler;

import dialogs2.LevelUpDialog;

import game.save.GamePhase;
import game.save.GameStateSaver;

import app.bot.SuitChooser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;

import utility.AchievementToast;
import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.HistoryCenterCards;
import utility.PlayerSeat;
import utility.ScorecardDataDoublePlay;
import utility.SoundManager;

/**
 * Activity of the Euchre table: deals, moves and discards the cards and handles the table's buttons.
 */
public class Playing extends Activity implements View.OnClickListener {

    float cardRotation;
    public DelayedHandler handler;

    ImageView blinkView;
    ObjectAnimator animator;

    public boolean firstRound;

    ViewPager mPager;

    boolean cardPlayed;
    boolean discardLocked;
    SuitChooser adManager;


    private Dialog dialog;

    public static DelayedHandler mainHandler;
    GameStateSaver roundController;

    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<>();

    ImageView blindCardView;
    private CountDownTimer timer;
    public int chestIndex = 0;

    public int[] chestRewards;
    public int[] chestDelays;

    public static FrameLayout parentLayout;
    public static int cardWidth;
    public static int cardHeight;
    float cardScale;

    public char[] cardSymbols;
    public int[] cardResIdsPos;
    public int[] cardResIdsNeg;
    public int currentPhase;

    public Map<Integer, CardData> seatCards;

    public ArrayList<HistoryCenterCards> playableMoves;

    public int dealerIndex;

    public int leadIndex;
    private Animation discardAnimation;

    public int oppoTeamPoints;

    public static int seat90 = 1;
    SoundManager soundPlayer;

    public static SparseArray<PlayerSeat> seats = new SparseArray<>();

    public static int seatBottom = 0;

    public static int rightSeat = 3;

    public int aloneSeat;


    Button actionButton;
    ArrayList<CardData> discardedCards;
    public CardData selectedCard;
    public ArrayList<CardData> deck;
    View.OnTouchListener cardTouchListener2;

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so that the window is created with it; only
        // API 26 and API 19–20 get an override.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 26) {
            getTheme().applyStyle(R.style.Transparen11, true);
        } else if (sdkInt == 19 || sdkInt == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.layout_playing);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both the flags and the
        // mask.
        getWindow().setFlags(1024, 1024);
        getWindow().getDecorView().setVisibility(View.INVISIBLE);
        handler = new DelayedHandler(this, "GameHandler");
        HomeScreen.coins = GamePreferences.getCoins();
        initViews();
        // The dealer seat is drawn uniformly from 0 to 3, one per seat.
        dealerIndex = new Random().nextInt(4);
        startGame();
    }

    protected void onResume() {
        super.onResume();
        GameUtils.currentActivity = this;
        applyTableTheme();
        loadProfile(this, (RoundedImageView) findViewById(R.id.ivUserBottomtPic), (TextView) findViewById(R.id.tv_nameBottom));

        toggleAnimations(false);
    }

    /**
     * Puts the bottom player's card into the first empty discard slot. A slot tag of 0 means empty
     * and 1 means filled, and the card's tag records which slot it took (1, 2 or 3). When all
     * three slots are full, the card is left where it is and stays in the hand.
     */
    void playCard(CardData soundManager2) {
        int[] iArr = new int[2];
        if (((Integer) findViewById(R.id.cardbkg1).getTag()).intValue() == 0) {
            findViewById(R.id.cardbkg1).getLocationInWindow(iArr);
            findViewById(R.id.cardbkg1).setTag(Integer.valueOf(1));
            soundManager2.setTag(Integer.valueOf(1));
        } else if (((Integer) findViewById(R.id.cardbkg2).getTag()).intValue() == 0) {
            findViewById(R.id.cardbkg2).getLocationInWindow(iArr);
            findViewById(R.id.cardbkg2).setTag(Integer.valueOf(1));
            soundManager2.setTag(Integer.valueOf(2));
        } else if (((Integer) findViewById(R.id.cardbkg3).getTag()).intValue() == 0) {
            findViewById(R.id.cardbkg3).getLocationInWindow(iArr);
            findViewById(R.id.cardbkg3).setTag(Integer.valueOf(1));
            soundManager2.setTag(Integer.valueOf(3));
        } else {
            return;
        }
        seats.get(seatBottom).getCards().remove(soundManager2);
        discardedCards.add(soundManager2);
        // The 1/20 offsets place the card slightly inside the slot, e.g. a 100 px wide card lands
        // 5 px right of the slot's left edge.
        final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(soundManager2, View.X, iArr[0] + (cardWidth / 20));
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(soundManager2, View.Y, iArr[1] + (cardHeight / 20));
        soundManager2.clearColorFilter();
        soundManager2.bringToFront();
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
        animatorSet.setDuration(700);
        animatorSet.start();
        final CardData soundManager3 = soundManager2;
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // The card can be tapped again only after it has landed, and then through
                // cardTouchListener2.
                soundManager3.setClickable(true);
                soundManager3.setOnTouchListener(Playing.this.cardTouchListener2);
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
     * Orders cards by temporary suit first, then by ascending rank within a suit, so trump marked
     * by markTrumpCards groups with its new suit.
     */
    public static class CardComparator2 implements Comparator<CardData> {
        public int compare(CardData soundManager, CardData soundManager2) {
            if (soundManager.getTempSuitInt() > soundManager2.getTempSuitInt()) {
                return 1;
            }
            if (soundManager.getTempSuitInt() < soundManager2.getTempSuitInt()) {
                return -1;
            }
            if (soundManager.getRank() > soundManager2.getRank()) {
                return 1;
            }
            if (soundManager.getRank() < soundManager2.getRank()) {
                return -1;
            }
            return 0;
        }
    }

    protected void onPause() {
        super.onPause();
        toggleAnimations(true);
    }

    protected void onStop() {
        super.onStop();
    }

    public void onBackPressed() {
        SoundManager.getInstance(this).playSound(SoundManager.buttonClickSound);
        // Only GONE and VISIBLE toggle the menu; an INVISIBLE menu is left unchanged.
        if (findViewById(R.id.llmenumain).getVisibility() == View.GONE) {
            setMenuVisibility(View.VISIBLE);
        } else if (findViewById(R.id.llmenumain).getVisibility() == View.VISIBLE) {
            setMenuVisibility(View.GONE);
        }

    }

    public void onClick(View view) {
        if (view.getId() == R.id.ivUserBottomtPic) {
            startActivity(new Intent(this, UserProfile.class));
            overridePendingTransition(R.anim.outfromleft, 0);
        }
        else if (view.getId() == R.id.btnBack) {
            SoundManager.getInstance(Playing.this).playSound(SoundManager.buttonClickSound);
            // 0 is View.VISIBLE.
            setMenuVisibility(0);
        } else if (view.getId() == R.id.tvChestTime) {
            soundPlayer.playSound(SoundManager.buttonClickSound);
            findViewById(R.id.tvChestTime).setEnabled(true);
            new LevelUpDialog(true, Playing.this, LevelUpDialog.typeCoins, chestRewards[chestIndex]);

        }
        else if (view == actionButton) {
            soundPlayer.playSound(SoundManager.buttonClickSound);
            revertTrick();
        } else if (view == findViewById(R.id.btndiscard) && ((Integer) findViewById(R.id.cardbkg1).getTag()).intValue() == 1 && ((Integer) findViewById(R.id.cardbkg2).getTag()).intValue() == 1 && ((Integer) findViewById(R.id.cardbkg3).getTag()).intValue() == 1) {
            findViewById(R.id.frmdiscard).startAnimation(discardAnimation);
            discardAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmdiscard).setVisibility(View.GONE);
                    discardLocked = false;
                    // Three replacement cards go to the bottom seat only after the discard panel
                    // has finished sliding out and discarding is unlocked.
                    giveCards(seatBottom, null, true);
                    for (int i = 0; i < seats.get(seatBottom).getCards().size(); i++) {
                        ((CardData) seats.get(seatBottom).getCards().get(i)).setEnabled(true);
                    }
                    setTurnMode(3);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // Slide the discarded cards off the screen
                    for (int i = 0; i < discardedCards.size(); i++) {
                        ObjectAnimator.ofFloat(discardedCards.get(i), View.X, GameUtils.screenWidth * 2).setDuration(300).start();
                    }
                }
            });
        }
    }


    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Passing null removes every pending callback and message, so no delayed step runs after
        // the activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Immersive full screen
        if (Build.VERSION.SDK_INT >= 19 && z) {
            // 5894 combines HIDE_NAVIGATION, FULLSCREEN, LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION,
            // LAYOUT_FULLSCREEN and IMMERSIVE_STICKY. It is set again on every focus gain because
            // the system clears these flags while bars or dialogs are shown.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Deals three cards. When z is true they join the bottom seat's hand and play continues at
     * once, and i and arrayList are not used. Otherwise they fly to seat i's avatar and
     * PlayingCollectAnimation receives arrayList.
     */
    void giveCards(int i, ArrayList<CardData> arrayList, boolean z) {
        // Flight time scales with the animation preference, e.g. a factor of 1.5 gives 900 ms.
        float U0 = 600.0f * GamePreferences.getAnimationDurationFactor();
        ArrayList arrayList2 = new ArrayList();
        for (int i2 = 0; i2 < 3; i2++) {
            // Each pass hands the deck's current last card to placeCardInHand.
            arrayList2.add(placeCardInHand(this.deck.get(this.deck.size() - 1), blindCardView));
        }
        if (z) {
            seats.get(seatBottom).getCards().addAll(arrayList2);
            animateHandIn(500, false);
            this.handler.runNow(new Runnable() {
                public void run() {
                    Playing.this.continueAfterDeal(true);
                }
            });
            return;
        }
        int[] iArr = new int[2];
        seats.get(i).getAvatar().getLocationInWindow(iArr);
        seats.get(i).getCards().addAll(arrayList2);
        for (int i3 = 0; i3 < arrayList2.size(); i3++) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(arrayList2.get(i3), View.X, new float[]{(float) iArr[0]});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(arrayList2.get(i3), View.Y, new float[]{(float) iArr[1]});
            ((CardData) arrayList2.get(i3)).bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
            animatorSet.setDuration((long) U0);
            // Each card starts 70 ms after the previous one: 0, 70 and 140 ms for three cards.
            animatorSet.setStartDelay((long) (70.0f * i3));
            animatorSet.start();
            animatorSet.addListener(new PlayingCollectAnimation(this, arrayList2, i3, arrayList));
        }
    }

    /**
     * Picks the card seat i discards and removes it from that seat's hand. The seat must hold at
     * least one card. Cards that follow selectedCard's suit, including the rank-11 card of the
     * matching custom suit, are kept back. The lowest other card goes first; the lowest following
     * card goes only when nothing else is left.
     */
    CardData takeAiCard(int i) {
        ArrayList arrayList = new ArrayList();
        ArrayList<CardData> arrayList2 = new ArrayList<>();
        arrayList2.addAll(seats.get(i).getCards());
        // The sort is by descending rank, so the last element of each list is its lowest card.
        sortByRank(arrayList2);
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            CardData soundManager = arrayList2.get(i2);
            if (soundManager.getRank() == 11 && soundManager.getCustomSuit() == selectedCard.getCustomSuit()) {
                arrayList.add(soundManager);
            } else if (soundManager.getSuit().equals(selectedCard.getSuit())) {
                arrayList.add(soundManager);
            }
        }
        arrayList2.removeAll(arrayList);
        CardData soundManager2 = arrayList2.size() > 0 ? arrayList2.get(arrayList2.size() - 1) : (CardData) arrayList.get(arrayList.size() - 1);
        seats.get(i).getCards().remove(soundManager2);
        return soundManager2;
    }

    /**
     * Moves the rank-11 card whose custom suit matches the chosen suit, and every rank 15 and 16
     * card, into GameUtils.pendingMessage's suit. This is applied to every hand, to selectedCard
     * and to the deck, so that all later comparisons agree.
     */
    void markTrumpCards() {
        for (int i = 0; i < seats.size(); i++) {
            ArrayList cards = seats.get(i).getCards();
            for (int i2 = 0; i2 < cards.size(); i2++) {
                CardData soundManager = (CardData) cards.get(i2);
                if (soundManager.getRank() == 11 && soundManager.getCustomSuit() == getSuitCode(GameUtils.pendingMessage)) {
                    soundManager.setTempSuit(GameUtils.pendingMessage);
                } else if (soundManager.getRank() == 15 || soundManager.getRank() == 16) {
                    soundManager.setTempSuit(GameUtils.pendingMessage);
                }
            }
        }
        if (selectedCard.getRank() == 11 && selectedCard.getCustomSuit() == getSuitCode(GameUtils.pendingMessage)) {
            selectedCard.setTempSuit(GameUtils.pendingMessage);
        } else if (selectedCard.getRank() == 15 || selectedCard.getRank() == 16) {
            selectedCard.setTempSuit(GameUtils.pendingMessage);
        }
        for (int i3 = 0; i3 < this.deck.size(); i3++) {
            CardData soundManager2 = (CardData) this.deck.get(i3);
            if (soundManager2.getRank() == 11 && soundManager2.getCustomSuit() == getSuitCode(GameUtils.pendingMessage)) {
                soundManager2.setTempSuit(GameUtils.pendingMessage);
            } else if (soundManager2.getRank() == 15 || soundManager2.getRank() == 16) {
                soundManager2.setTempSuit(GameUtils.pendingMessage);
            }
        }
        // The bottom hand is re-sorted after the suit change so that the new trump cards sit with
        // their new suit.
        Collections.sort(seats.get(seatBottom).getCards(), new CardComparator2());
        animateHandIn(300, false);
    }

    public void blinkView(ImageView view) {
        this.blinkView = view;
        view.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.25f}).setDuration((long) 1000);
        animator.setInterpolator(new LinearInterpolator());
        // -1 repeats forever and mode 2 reverses, so the alpha swings to 0.25 and back, one second
        // each way.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(2);
        animator.start();
    }

    ImageView createCardView(int i, String str) {
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        imageView.setImageBitmap(buildCardsBitmap(str));
        int[] iArr = new int[2];
        seats.get(i).getCoinsText().getLocationInWindow(iArr);
        // The image starts half the coins label's width left of that label.
        float width = (float) (iArr[0] - (seats.get(i).getCoinsText().getWidth() / 2));
        float f = (float) iArr[1];
        imageView.setX(width);
        imageView.setY(f);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * The animation runs over seats 3 down to 0, and only the bottom seat is flagged true.
     */
    public void startNewRound() {
        roundScores.clear();
        this.currentPhase = GamePhase.START;
        GameStateSaver soundManager = this.roundController;
        soundManager.saveState(this.currentPhase);
        GamePreferences.setGamesPlayed(GamePreferences.getGamesPlayed() + 1);
        for (int i = 3; i >= 0; i--) {
            if (i == seatBottom) {
                animateCardPoints(i, GameUtils.lastAdTime, true, "-" + GameUtils.formatCompact(GameUtils.lastAdTime, false));
            } else {
                animateCardPoints(i, GameUtils.lastAdTime, false, "-" + GameUtils.formatCompact(GameUtils.lastAdTime, false));
            }
        }
    }

    /**
     * Spades ("k") and clubs ("f") share code 23. Every other string, hearts and diamonds
     * included, gives 12.
     */
    int getSuitCode(String str) {
        if (str.contentEquals("k") || str.contentEquals("f")) {
            return 23;
        }
        return 12;
    }

    void showSeatBadge(final int i, final boolean z) {
        int scaleToScreen = scaleToScreen(170);
        // The height keeps the 170:56 ratio, e.g. a 340 px wide badge is 112 px high.
        int i2 = (scaleToScreen * 56) / 170;
        int[] iArr = new int[2];
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaleToScreen, i2);
        seats.get(i).getAvatar().getLocationInWindow(iArr);
        int halfWidth = seats.get(i).getAvatar().getWidth() / 2;
        int halfHeight = seats.get(i).getAvatar().getHeight() / 2;
        float centerX = iArr[0] + halfWidth;
        float badgeWidth = scaleToScreen;
        imageView.setX(centerX - (badgeWidth - badgeWidth * 0.1f) / 2.0f);
        float centerY = iArr[1] + halfHeight;
        float badgeHeight = i2;
        imageView.setY(centerY - (badgeHeight - badgeHeight * 0.1f) / 2.0f);
        imageView.setScaleX(0.1f);
        imageView.setScaleY(0.1f);
        imageView.setLayoutParams(layoutParams);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frmParentLayout);
        frameLayout.addView(imageView, layoutParams);
        // The badge grows from 0.1 to full scale while it moves to the screen center over 700 ms.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.X, new float[]{(float) ((GameUtils.screenWidth / 2) - (scaleToScreen / 2))});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView, View.Y, new float[]{(float) ((GameUtils.screenHeight / 2) - (i2 / 2))});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(imageView, View.SCALE_X, new float[]{1.0f});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, new float[]{1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSet2 = animatorSet;
        animatorSet2.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4});
        animatorSet2.setDuration(700);
        animatorSet2.addListener(new PlayingPassListener(this, imageView, z));
        animatorSet2.start();
    }

    void checkAchievements() {
        ArrayList arrayList = new ArrayList();
        float L0 = GamePreferences.getLevel();
        // At the shared bounds 15, 25 and 50 the earlier branch wins, e.g. level 15 advances the
        // level 7 progress. Levels below 7 advance nothing.
        if (L0 >= 7.0f && L0 <= 15.0f) {
            if (GamePreferences.setReachLevel7Progress(GamePreferences.getReachLevel7Progress() + 1)) {
                arrayList.add("a-Reach Level 7");
            }
        } else if (L0 >= 15.0f && L0 <= 25.0f) {
            if (GamePreferences.setReachLevel15Progress(GamePreferences.getReachLevel15Progress() + 1)) {
                arrayList.add("a-Reach Level 15");
            }
        } else if (L0 >= 25.0f && L0 <= 50.0f) {
            if (GamePreferences.setReachLevel25Progress(GamePreferences.getReachLevel25Progress() + 1)) {
                arrayList.add("a-Reach Level 25");
            }
        } else if (L0 >= 50.0f && GamePreferences.setReachLevel50Progress(GamePreferences.getReachLevel50Progress() + 1)) {
            arrayList.add("a-Reach Level 50");
        }
        // The toast is created even when no achievement was added.
        new AchievementToast(this, arrayList);
    }

    /**
     * Draws one image per character, side by side. Every character, including a leading sign, must
     * appear in cardSymbols, because its index selects the image. An empty string returns null.
     */
    public Bitmap buildCardsBitmap(String str) {
        ArrayList arrayList = new ArrayList();
        int[] iArr = this.cardResIdsPos;
        Bitmap createBitmap = null;
        if (!str.equals("")) {
            char[] charArray = str.toCharArray();
            // A leading sign picks the image set
            if (charArray[0] == '-') {
                iArr = this.cardResIdsNeg;
            } else if (charArray[0] == '+') {
                iArr = this.cardResIdsPos;
            }
            for (char c : charArray) {
                int i = -1;
                int i2 = 0;
                while (i2 < this.cardSymbols.length) {
                    if (c == this.cardSymbols[i2]) {
                        i = i2;
                        break;
                    }
                    i2++;
                }
                Bitmap scaleCardBitmap = scaleCardBitmap(BitmapFactory.decodeResource(getResources(), iArr[i]));
                arrayList.add(scaleCardBitmap);
            }
            int i3 = 0;
            int i4 = i3;
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                // The width is every glyph's width plus 3 px each, and the height is taken from
                // the last glyph. E.g. three 20 px glyphs give a 69 px wide bitmap.
                i4 += ((Bitmap) arrayList.get(i5)).getWidth() + 3;
                i3 = ((Bitmap) arrayList.get(i5)).getHeight();
            }
            try {
                createBitmap = Bitmap.createBitmap(i4, i3, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                int i6 = 0;
                for (int i7 = 0; i7 < arrayList.size(); i7++) {
                    canvas.drawBitmap((Bitmap) arrayList.get(i7), (float) i6, 0.0f, null);
                    i6 += ((Bitmap) arrayList.get(i7)).getWidth() + 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return createBitmap;
    }

    void moveCardToCenter(final int i, String str, final CardData soundManager) {
        soundManager.setVisibility(View.VISIBLE);
        soundManager.bringToFront();
        soundManager.clearColorFilter();
        // Scaling pivots on the view's center, so the card is shifted by half the shrink to line
        // its visible edge up with blindCardView. E.g. a width of 100 at scale 0.8 gives a 10 px
        // shift.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(soundManager, View.X, new float[]{blindCardView.getX() - cardWidth * ((1.0f - cardScale) / 2.0f)});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(soundManager, View.Y, new float[]{blindCardView.getY() - cardHeight * ((1.0f - cardScale) / 2.0f)});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(soundManager, View.SCALE_X, new float[]{cardScale});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(soundManager, View.SCALE_Y, new float[]{cardScale});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(soundManager, View.ROTATION_X, new float[]{cardRotation});
        // Rotating to 360 gives one full spin that ends upright.
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(soundManager, View.ROTATION, new float[]{360.0f});
        final CardData soundManager2 = soundManager;
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSet2 = animatorSet;
        animatorSet2.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat6, ofFloat3, ofFloat4, ofFloat5});
        animatorSet2.setDuration(700);
        animatorSet2.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // cardPlayed marks a card from the bottom player's hand. Only then is the card
                // taken out of the hand and the remaining hand sorted and laid out again.
                if (Playing.this.cardPlayed) {
                    Playing.this.cardPlayed = false;
                    Playing.seats.get(Playing.seatBottom).getCards().remove(soundManager2);
                    showNotification("", true);
                    Collections.sort(Playing.seats.get(Playing.seatBottom).getCards(), new CardComparator2());
                    Playing.this.animateHandIn(300, false);
                }
                // The center card is hidden 500 ms after landing, and the next player moves at
                // 1500 ms.
                Playing.this.handler.runDelayed(new Runnable() {
                    public void run() {
                        Playing.this.blindCardView.setVisibility(View.GONE);
                        soundManager2.setVisibility(View.GONE);
                    }
                }, 500);
                Playing.this.handler.runDelayed(new Runnable() {
                    public void run() {
                        Playing playing = Playing.this;
                        int i = playing.leadIndex;
                        // Skip the partner of a player going alone
                        if (i == playing.aloneSeat) {
                            // rightSeat is the last seat, so leading wraps from 3 back to
                            // seatBottom (0).
                            if (i != rightSeat) {
                                i = i + 1;
                                playing.leadIndex = i;
                            } else {
                                playing.leadIndex = seatBottom;
                            }
                        }
                        playing.advancePlayer(false);
                    }
                }, 1500);
            }

            public void onAnimationStart(Animator animator) {
                soundManager2.startMove();
            }
        });
        animatorSet2.start();
    }

    public int scaleToScreen(int i) {
        // Sizes are given for a 640 px wide screen, e.g. 170 on a 1280 px screen gives 340.
        // Integer division rounds down.
        return (GameUtils.screenWidth * i) / 640;
    }

    /**
     * Sorts in place by descending rank. Equal ranks keep their order because Collections.sort is
     * stable.
     */
    public void sortByRank(final ArrayList<CardData> arrayList) {
        try {
            Collections.sort(arrayList, new Comparator<CardData>() {
                public int compare(CardData soundManager, CardData soundManager2) {
                    if (soundManager.getRank() > soundManager2.getRank()) {
                        return -1;
                    }
                    if (soundManager.getRank() < soundManager2.getRank()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int suitResource(String str) {
        if (str.contentEquals("l")) {
            return R.drawable.hearts;
        }
        if (str.contentEquals("k")) {
            return R.drawable.spades;
        }
        if (str.contentEquals("c")) {
            return R.drawable.diamond;
        }
        if (str.contentEquals("f")) {
            return R.drawable.clubs;
        }
        // An unknown suit string gives 0, which is not a drawable.
        return 0;
    }

}
