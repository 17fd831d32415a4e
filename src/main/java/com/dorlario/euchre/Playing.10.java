package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import timing.DelayedHandler;

import game.save.SaveFileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.HistoryCenterCards;
import utility.PlayerSeat;
import utility.ScorecardDataDoublePlay;
import utility.SoundManager;

/**
 * Game screen: deals, animates and scores the seats' cards, and shows a pager of past tricks.
 */
public class Playing extends Activity implements View.OnClickListener {

    private final int dealDelay;
    public Map<Integer, CardData> seatCards;
    public ImageView bidImage, selectionHighlight;
    public FrameLayout historyPanel;
    public CardData selectedCard;
    public int currentPhase;
    public ArrayList<CardData> deck;
    public int currentSeat;
    public int[] chestDelays;
    public int[] extraValues;
    public ArrayList<HistoryCenterCards> playableMoves;
    boolean cardPlayed;
    Animation flipAnimation;
    ViewPager viewPager;
    SoundManager soundPlayer;

    float cardRotation;
    float cardScale;

    ImageView blindCardView;
    private Dialog dialog;
    // Delay handler for timing
    public DelayedHandler handler;

    public static int cardWidth, cardHeight;
    public static DelayedHandler mainHandler = null;
    public static int roundCounter = 0;
    /**
     * Seat numbers also index four-element view arrays in the history pages, so they must stay
     * within 0 to 3 and be distinct.
     */
    public static int seatBottom = 0, leftSeat = 1, topSeat = 2, rightSeat = 3;
    public static float cardAspectRatio = 1.416666f;


    /**
     * Lays each played card onto its seat's slot in the table center, face up, then refreshes the
     * four trick counters.
     */
    void refreshTable() {
        for (Integer cardSuit : seatCards.keySet()) {
            // The map key is a seat number, not a suit.
            int seat = cardSuit;
            int angle = 0; // default
            // The bottom slot takes its layout position; the other seats take window coordinates.
            // Angles are -180 bottom, -90 left, 0 top and 90 right, plus a random offset.
            if (seat == seatBottom) {
                angle = -180;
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

    public static int animationSpeed = 60;

    public static int currentTurn = 0;
    public static int firstBidderSeat = 1;
    public static SparseArray<PlayerSeat> seats = new SparseArray<PlayerSeat>();

    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<>();

    public int userTeamPoints;
    public int aloneSeat;

    /**
     * Slides the selected card onto the blind card while turning it half a turn about Y, then
     * passes the turn to the current seat.
     */
    void animatePickUp() {
        // Base 800 ms scaled by the speed setting; a factor of 0.5 gives 400 ms.
        long speedTime = (long) (800 * GamePreferences.getSpeed());
        ObjectAnimator slide = ObjectAnimator.ofFloat(selectedCard, ViewGroup.X, blindCardView.getX());
        ObjectAnimator flip = ObjectAnimator.ofFloat(selectedCard, ImageView.ROTATION_Y, 0f, -180f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(slide, flip);
        animSet.setDuration(speedTime);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The face swaps at the midpoint, when the card is edge-on, so the swap is not
                // visible.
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
                // One second pause after the flag blink before the turn starts.
                handler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Playing.this.startTurn(Playing.this.currentSeat);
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
     * Takes the card out of the deck and lays it face down, scaled, over the target view.
     */
    CardData placeCardInHand(CardData card, View target) {
        deck.remove(card);
        FrameLayout.LayoutParams newLP = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        int[] initialPos = new int[2];
        target.getLocationInWindow(initialPos);
        // Scaling keeps the card's center, so the shift makes the scaled edge meet the target.
        // Width 100 and scale 0.8 shift it by 10.
        card.setX(initialPos[0] -  (cardWidth * ((1-cardScale)/2)));
        card.setY(initialPos[1] -  (cardHeight* ((1-cardScale)/2)));
        card.setLayoutParams(newLP);
        card.flip();
        card.setRotationX(cardRotation);
        card.setScaleX(cardScale);
        card.setScaleY(cardScale);

        card.setVisibility(View.VISIBLE);
        // Adding a view that already has a parent fails, so a reused card is only moved, not added
        // again.
        if (card.getParent() == null)
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card, newLP);
        return card;
    }

    /**
     * Rebuilds the deck from every card name. Rank 16 cards are kept only when offLabel is
     * "Joker", and rank 15 cards only when it is "2".
     */
    void buildHandFromDeck() {
        ArrayList<String> array = new ArrayList<String>(Arrays.asList(CardData.cardNames));

        deck.clear();

        for (String s : array) {
            CardData card = createCard(s);

            if (card.getRank() == 16) {
                if (GameUtils.offLabel.equals("Joker"))
                deck.add(card);
            } else if (card.getRank() == 15) {
                if (GameUtils.offLabel.equals("2"))
                    deck.add(card);
            } else
                deck.add(card);
        }
    }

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
     * Order matters: views and seats are built before the message handler, and each start below is
     * scheduled only if the handler exists.
     */
    void startNewGame() {

        layoutViews2();
        initViews();

        createSeats();
        dealSeatCards();

        startChestTimer();

        createMessageHandler();
        GameUtils.notificationsEnabled = (false);
        GameUtils.pendingMessage = "";

        deck = new ArrayList<>();


        // A saved game is restored after one second. If the save file cannot be read, the saved
        // flag is cleared and a new round starts as if nothing had been saved.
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
     * Places a 23-unit trump icon over the trump label, using pendingMessage as the trump suit.
     */
    void setupTrumpIndicator() {
        selectionHighlight = new ImageView(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaleToScreen(23), scaleToScreen(23));
        selectionHighlight.setLayoutParams(lp);
        selectionHighlight.setVisibility(View.VISIBLE);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(selectionHighlight);

        int[] coords = new int[2];
        findViewById(R.id.des_Trump).getLocationInWindow(coords);
        selectionHighlight.setX(coords[0]);
        selectionHighlight.setY(coords[1]);
        selectionHighlight.bringToFront();
        markTrumpCards();
        showBidderIcon(GameUtils.pendingMessage);
        selectionHighlight.setImageResource(suitResource(GameUtils.pendingMessage));

        // -1 means no player is going alone.
        if (aloneSeat != -1)
           highlightAlonePlayer();
    }

   /**
    * Returns the seat holding the winning card, or -1 when no cards are on the table.
    */
   public  int findTrickWinnerSeat() {
        CardData high = null;
        CardData jack = null;
        int winner = -1;
        int jackWinner = -1;
        // Cards of rank 15/16 and the jack of the current suit are checked first
        for (Integer seat : seatCards.keySet()) {
            // A rank 15 or 16 card, or the jack of pendingMessage, wins outright. When several
            // qualify, the seat visited last in key order is kept.
            if (seatCards.get(seat).getRank() == 15 || seatCards.get(seat).getRank() == 16) {
                jack = seatCards.get(seat);
                jackWinner = seat;
                continue;
            }
            if (seatCards.get(seat).getRank() == 11 && seatCards.get(seat).getSuit().contentEquals(GameUtils.pendingMessage)) {
                jack = seatCards.get(seat);
                jackWinner = seat;
            }
        }
        if (jack != null)
            return jackWinner;
        // return highest
        for (Integer seat : seatCards.keySet()) {

            // A jack whose custom suit matches the trump code wins at once.
            if (seatCards.get(seat).getRank() == 11 && seatCards.get(seat).getCustomSuit()== getSuitCode(GameUtils.pendingMessage)) {

                return seat;
            }


                // Set when this card beats the current high card.
                boolean isLeftBower = false;

                // The first card visited becomes the first high card and sets the suit to follow,
                // so the result depends on the map's iteration order.
                if (high != null  )
                   {
                    if (seatCards.get(seat).toString().contentEquals(GameUtils.pendingMessage + "-14")) {

                        isLeftBower = true;
                    }
                       else if ((seatCards.get(seat).getRank() == 14) && (seatCards.get(seat).getSuit().contentEquals(high.getSuit())))
                        isLeftBower = true;
                    else if ((seatCards.get(seat).getRank() > high.getRank()) && (seatCards.get(seat).getSuit().contentEquals(high.getSuit())))
                        isLeftBower = true;

                    else if (seatCards.get(seat).getSuit().contentEquals(GameUtils.pendingMessage) && (!high.getSuit().contentEquals(GameUtils.pendingMessage)))
                        isLeftBower = true;
                }

                if (high == null || (isLeftBower)) {
                winner = seat;
                high = seatCards.get(seat);
            }
        }
        return winner;
    }

    /**
     * Returns the opposite seat. An unknown seat number falls back to leftSeat.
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
     * The user's card joins the bottom seat's list and the hand animates back in. Other seats'
     * cards fly to their avatar with a full spin, and the listener carries on from there.
     */
    void playCard(int playerSeat, final String offSuit) {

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
            animSet.addListener(new PlayingPlayCardAnimation(this, playerSeat, offSuit));
            animSet.start();

        }
    }

    /**
     * Gathers the cards onto the blind card one after another, 70 ms apart. Only the last card's
     * end triggers the next player.
     */
    void collectCards(final ArrayList<CardData> cardList) {
        float speedTime = 600 * GamePreferences.getSpeed();
        for (int i = 0; i < cardList.size(); i++) {
            final CardData card = cardList.get(i);
            ObjectAnimator slide = ObjectAnimator.ofFloat(card, ImageView.X, blindCardView.getX() - (cardHeight * ((1-cardScale)/2)));
            ObjectAnimator slideB = ObjectAnimator.ofFloat(card, ImageView.Y, blindCardView.getY() - (cardHeight* ((1-cardScale)/2)));
            ObjectAnimator slideR = ObjectAnimator.ofFloat(card, ImageView.SCALE_X, cardScale);
            ObjectAnimator slideRB = ObjectAnimator.ofFloat(card, ImageView.SCALE_Y, cardScale);
            card.setVisibility(View.VISIBLE);

            card.flip();
            card.bringToFront();
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(slide, slideB, slideR,slideRB);
            animSet.setDuration((long) speedTime);
            // Every card runs for the same time, so the last card, which starts latest, also ends
            // last. An empty list never advances play.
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
     * Orders by suit number, then by rank, both ascending.
     */
    public static class CardComparator implements Comparator<CardData> {
        @Override
        public int compare(CardData card, CardData other) {
            if (card.getSuitInt() > other.getSuitInt()) {
                return 1;
            } else if (card.getSuitInt() < other.getSuitInt()) {
                return -1;
            } else {
                if (card.getRank() > other.getRank()) {
                    return 1;
                } else if (card.getRank() < other.getRank()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Same ordering, but by the temporary suit number.
     */
    public static class CardComparator2 implements Comparator<CardData> {
        @Override
        public int compare(CardData card, CardData other) {
            if (card.getTempSuitInt() > other.getTempSuitInt()) {
                return 1;
            } else if (card.getTempSuitInt() < other.getTempSuitInt()) {
                return -1;
            } else {
                if (card.getRank() > other.getRank()) {
                    return 1;
                } else if (card.getRank() < other.getRank()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            super.onPageScrolled(i, v, i1);
            // The page index matches the trick index. The counter shows it 1-based, for example
            // "3/5".
            int winnerSeatIndex = playableMoves.get(i).getWinnerSeatIndex();
            TextView text = (TextView) findViewById(R.id.tvWhoWinHand);
            text.setText(winnerSeatIndex == seatBottom ? "You Won This Trick" : seats.get(winnerSeatIndex).getUserName() + " Won This Trick");
            ((TextView) findViewById(R.id.tvTrick)).setText((i+1) + "/" + playableMoves.size());
        }
    }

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
            return playableMoves.size();
        }

        // called to render a given page
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

            final ViewGroup layoutPage =
                    (ViewGroup) inflater.inflate(R.layout.item_cardhistory, container, false);
            container.addView(layoutPage);
            populateHistoryItem(position, layoutPage);
            return layoutPage;
        }

        /**
         * Sizes are in 190-unit page width and 48-unit card width and are scaled to the screen. A
         * 48-unit card gets a height of 64 and a right-card margin of 35.
         */
        private void populateHistoryItem(int position, ViewGroup layoutPage) {
            int cardWidth = scaleToScreen(190);

            View f = layoutPage.findViewById(R.id.frmHistoryItem);
            FrameLayout.LayoutParams pagerLP = (FrameLayout.LayoutParams)f.getLayoutParams();
            pagerLP.width = cardWidth;
            // Keeps the 190:140 page ratio; a width of 380 gives a height of 280.
            pagerLP.height = cardWidth * 140 / 190;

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


            Map<Integer, CardData> historyItem = new LinkedHashMap<>();
            historyItem.putAll(playableMoves.get(position).getCards());

            // Keys are seat numbers and index cardIVs directly.
            for (Object key : historyItem.keySet()) {
                String tempCard = cardKey(historyItem.get(key));
                int cardResourceIndex = findSuitIndex(tempCard);
                int sn = (int) key;
                cardIVs[sn].setImageResource(CardData.cardImages[cardResourceIndex]);
                cardIVs[sn].setBackgroundResource(0);
                cardIVs[sn].setVisibility(View.VISIBLE);
                cardIVs[sn].bringToFront();

            }

            // Multiply tint picks out the winning seat's card in yellow.
            cardIVs[playableMoves.get(position).getWinnerSeatIndex()].setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);


        }

        @Override
        public int getItemPosition(Object o) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so newly
            // added tricks appear.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return v == o;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();


        }
    }

}
