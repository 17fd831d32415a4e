package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import handler.DelayedHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerSeat;
import utility.SoundManager;

public class Playing extends Activity implements View.OnClickListener {
    public static FrameLayout parentLayout;
    public static int cardWidth;
    public static int cardHeight;
    public static int firstBidderSeat = 1;
    public static SparseArray<PlayerSeat> seats = new SparseArray<>();
    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    public DelayedHandler handler;
    public CardData selectedCard;
    SoundManager soundPlayer;
    ViewPager viewPager;
    Button actionButton;
    private Dialog dialog;
    public int chestIndex = 0;
    private final int dealDelay;
    public int[] chestDelays;
    ArrayList<ImageView> cardViews;
    int animDuration;
    boolean cardPlayed;
    public int currentPhase;
    public ImageView selectionHighlight;
    public Map<Integer, CardData> seatCards;
    public ArrayList<CardData> trickCards;
    public int leadIndex;
    public int aloneSeat;
    public int lastThrowSeat;

    float cardRotation;
    private View.OnTouchListener cardTouchListener;

    @SuppressLint("ClickableViewAccessibility")
    final void animateHandIn(final int duration, final boolean flip) {
        ArrayList<CardData> cardList = seats.get(seatBottom).getCards();
        float[] xPositions = getCardPositions(cardList.size());
        float yBottom = GameUtils.screenHeight - cardHeight;

        for (int i = 0; i < cardList.size(); i++) {
            final CardData c = cardList.get(i);
            c.clearColorFilter();
            c.setVisibility(View.VISIBLE);
            c.setOnTouchListener(cardTouchListener);

            float endX = xPositions[i];
            float endY = yBottom;

            if (flip) {
                c.showBack();
            } else {
                c.showFace();
                // Cards whose temp suit matches GameUtils.pendingMessage get a green multiply
                // tint. All other cards have their filter cleared above.
                if (c.getTempSuit().contentEquals(GameUtils.pendingMessage)) {
                    c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                }
            }

            ObjectAnimator translationX = ObjectAnimator.ofFloat(c, View.X, endX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(c, View.Y, endY);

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
                    // Each card is raised as its animation starts, in hand order, so the last card
                    // in the list ends up drawn on top.
                    c.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A card becomes clickable only once it has reached its place in the hand.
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
        // The prompt is shown only while cardPlayed is set; re-laying the hand does not clear it.
        if (cardPlayed) {
            showNotification("Throw One Card", false);
        }
    }

    private void setPlayableCards(boolean leader) {
        if (leader) {
            ArrayList<CardData> cardList = seats.get(seatBottom).getCards();
            for (int i = 0; i < cardList.size(); i++) {
                CardData c = cardList.get(i);
                // When leading, cards ranked above 10 are disabled and grayed. All other cards are
                // left as they were.
                if (c.getRank() > 10) {
                    c.setClickable(false);
                    c.setEnabled(false);
                    c.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            ArrayList<CardData> cardList = seats.get(seatBottom).getCards();
            // The first key the map's iteration yields is taken as the seat that led. Every seat's
            // playable state is judged against that card's suit.
            int leadKey = 0;
            for (Integer key : seatCards.keySet()) {
                leadKey = key;
                break;
            }
            boolean hasSuitMatch = false;
            // With no cards on the table there is no led suit, hasSuitMatch stays false, and the
            // hand keeps its current clickable and tint state.
            if (seatCards.size() > 0) {
                for (int i = 0; i < cardList.size(); i++) {
                    if (cardList.get(i).getTempSuit().equals(seatCards.get(leadKey).getTempSuit())) {
                        hasSuitMatch = true;
                        break;
                    }
                }
            }
            // If the hand holds none of the led suit, nothing is changed here and every card keeps
            // its previous state.
            if (hasSuitMatch) {
                for (int i = 0; i < cardList.size(); i++) {
                    CardData c = cardList.get(i);
                    if (c.getTempSuit().equals(seatCards.get(leadKey).getTempSuit())) {
                        c.setClickable(true);
                        if (c.getTempSuit().contentEquals(GameUtils.pendingMessage)) {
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

    private void returnThrownCards() {
        for (Integer pos : seatCards.keySet()) {
            CardData card = seatCards.get(pos);
            // A card with no parent is replaced by the view createTrickCard returns. That view is
            // the one cleared and put back into a hand.
            if (card.getParent() == null) {
                card = createTrickCard(seatCards.get(pos));
            }
            card.clearColorFilter();
            if (pos == seatBottom) {
                seats.get(pos).getCards().add(card);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    card.setElevation(0);
                }
            } else {
                // Cards for other seats are reset, hidden and parked at the seat's avatar before
                // rejoining that seat's hand.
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
        // Cleared only after every seat has its card back, so the loop above never sees a changing
        // map.
        seatCards.clear();
    }

    private void placeThrownCards() {
        for (Integer key : seatCards.keySet()) {
            View targetView = null;
            int rot = 0;

            // Each key must be one of the four seats. Any other key leaves targetView null.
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
                // Rotation per seat: left -90, top 0, right 90, bottom 180, matching the angles
                // throwCard gives.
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
        final int flipDuration = (int) (750 * GamePreferences.getSpeed());
        ArrayList<ObjectAnimator> flipAnimations = new ArrayList<>();

        // Create staggered flip animations for each card
        int delayIndex = 0;
        // Walks the hand from the last card back to the first, so the last card starts flipping
        // first.
        for (int i = cardCount - 1; i >= 0; i--) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                seats.get(seatBottom).getCards().get(i),
                View.ROTATION_Y,
                180,
                0
            );
            anim.setDuration(flipDuration);
            // Integer stagger: at speed 1.0 flipDuration is 750 and 750 / 11 = 68, so the k-th
            // card flipped starts 68 * k ms late.
            anim.setStartDelay(flipDuration / 11 * delayIndex);
            delayIndex++;
            flipAnimations.add(anim);
        }

        // Execute animations and reveal card info at midpoint
        for (int i = 0; i < flipAnimations.size(); i++) {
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
            // Every collection animation takes 550 ms times the speed factor. All of them are
            // started in the same loop, so they end together.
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
                        // Clearing seatCards and moving on both happen inside this delayed task,
                        // so without a handler the trick stays on the table.
                        if (handler != null) {
                            handler.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clear trick cards
                                    for (Integer cardIdx : seatCards.keySet()) {
                                        seatCards.get(cardIdx).setVisibility(View.GONE);
                                    }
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
        // Recorded before animating so that collectTrick can tell which card's animation should
        // drive the end of the trick.
        lastThrowSeat = index;

        // Handle human player card play
        if (index == seatBottom) {
            GameUtils.getInstance();
            // Lifts the card a third of its height above the hand row in 200 ms; e.g. screenHeight
            // 1920 and cardHeight 300 give y = 1920 - 300 - 100 = 1520. inAnim waits those 200 ms
            // before flying to the centre.
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(card, View.Y,
                    GameUtils.screenHeight - cardHeight - (cardHeight / 3)).setDuration(200);

            AnimatorSet mainAnim = new AnimatorSet();
            setTurnMode(3);

            // Animate to center trick area
            ObjectAnimator moveToCenterX = ObjectAnimator.ofFloat(card, View.X,
                    findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator moveToCenterY = ObjectAnimator.ofFloat(card, View.Y,
                    findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator scaleUp = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f, 1.25f, 1f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f, 1.25f, 1f);
            ObjectAnimator rotateFlat = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);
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
                    actionButton.setClickable(false);
                    card.setVisibility(View.VISIBLE);
                    // The card leaves the hand and joins seatCards as the animation starts. That
                    // way animateHandIn at the end lays out only the remaining cards, and the
                    // trick count is already current.
                    seatCards.put(index, card);
                    seats.get(index).getCards().remove(card);
                    soundPlayer.playSound(SoundManager.cardThrowSound);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    trickCards.add(card);
                    animateHandIn(300, false);

                    // The trick is complete at three cards when a seat plays alone (aloneSeat is
                    // not -1), otherwise at four; any other count passes the turn on instead.
                    if ((aloneSeat != -1 && seatCards.size() == 3) || seatCards.size() >= 4) {
                        resolveTrick();
                    } else {
                        // Turn order runs 0, 1, 2, 3 and wraps from rightSeat back to seatBottom.
                        // A single step past aloneSeat follows, so that seat never gets a turn;
                        // with aloneSeat at -1 nothing is skipped.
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
                    actionButton.setVisibility(View.INVISIBLE);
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
                card.setRotation(-180);
            } else if (index == leftSeat) {
                card.setRotation(-270);
            } else if (index == rightSeat) {
                card.setRotation(-90);
            }

            card.bringToFront();
            card.showFace();
            // Kept hidden until the delayed task below starts the animation, so the card never
            // shows at its old spot.
            card.setVisibility(View.INVISIBLE);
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

                    // Same completion rule as the human branch: three cards when someone is alone,
                    // four otherwise.
                    if ((aloneSeat != -1 && seatCards.size() == 3) || seatCards.size() >= 4) {
                        resolveTrick();
                    } else {
                        // Same wrap-around and aloneSeat skip as the human branch, so both paths
                        // hand the turn on identically.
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
            // Waits 150 ms times the speed factor before the bot's card moves. The card becomes
            // visible and enters seatCards at that moment.
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    set.start();
                    card.setVisibility(View.VISIBLE);
                    seatCards.put(index, card);
                    // The hand removal runs here and again in onAnimationEnd. By the end the card
                    // is already out of the list.
                    seats.get(index).getCards().remove(card);
                    soundPlayer.playSound(SoundManager.cardThrowSound);
                }
            }, (long) (150 * GamePreferences.getSpeed()));
        }
    }

    private void loadProfile(Activity context, ImageView profilePic, TextView profileName) {
        try {
            profileName.setText(GamePreferences.getUsername());
            if (GamePreferences.isAvatarType()) {
                Drawable draw = context.getResources().getDrawable(context.getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", context.getPackageName()));
                // The drawable is set only on API 16 and above. On older devices the view keeps
                // its current image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    profilePic.setImageDrawable(draw);
                }
            } else {
                Bitmap bitmap1 = BitmapFactory.decodeFile(GamePreferences.getAvatar());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The file avatar is re-encoded as JPEG at quality 20 and then scaled to a quarter
                // per side. For example 800x600 becomes 200x150, a sixteenth of the pixels.
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 20, stream);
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
}
