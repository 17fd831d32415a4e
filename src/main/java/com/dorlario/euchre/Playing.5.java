package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import game.save.GamePhase;
import game.save.GameStateSaver;

import com.makeramen.roundedimageview.RoundedImageView;

import delay.DelayedHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import utility.CardData;
import utility.GameUtils;
import utility.GamePreferences;
import utility.ScorecardDataDoublePlay;
import utility.PlayerSeat;
import utility.SoundManager;

/**
 * Table screen for one euchre game. Seats, card size, score history and the shared handler are
 * static, so they outlive this activity instance and are shared with any other code that reads
 * them.
 */
public class Playing extends Activity implements View.OnClickListener {
    /*******************************************************************************************************************************/
    /*******************************************************
     * Variable Declaration
     ************************************/

    private final int dealDelay;
    /**
     * Card Variables
     **/

    public static int seatBottom = 0, leftSeat = 1, topSeat = 2, rightSeat = 3, animationSpeed = 60;
    public CardData selectedCard;
    public DelayedHandler handler;
    public static DelayedHandler sharedHandler;
    public static int cardHeight, cardWidth;
    /**
     * Keyed by the seat constants 0..3. Every loop here walks indexes 0..size()-1 and calls
     * get(i), so keys must stay contiguous from 0. createSeats() puts the same keys again, which
     * replaces the old seats.
     */
    public static SparseArray<PlayerSeat> seats = new SparseArray<>();
    public static ArrayList<ScorecardDataDoublePlay> roundScores = new ArrayList<ScorecardDataDoublePlay>();
    // Sounds
    SoundManager soundPlayer;
    ViewPager historyPager;
    private Animation animation;
    public static int firstBidderSeat = 1;
    private final int baseWidth;

    GameStateSaver roundController;
    /**
     * Card height over width, about 1.4167. A card 60 px wide is about 85 px tall.
     */
    public static float cardAspectRatio = 1.416666F;
    private ImageView tableView;
    private CountDownTimer timer;
    private View.OnClickListener buttonClickListener;
    /*******************************************************************************************************************************/
    /*******************************************************
     * Declaration Within
     ************************************/
    public static FrameLayout parentLayout;
    /**
     * Runs 0..3 and wraps back to 0 in nextRound2().
     */
    public int dealerIndex;
    public int leadIndex;
    public int currentPhase;

    public int userTeamPoints;
    public int oppoTeamPoints;
    public int[] chestRewards;

    /*******************************************************************************************************************************/
    /*******************************************************
     * Animation Declaration
     ************************************/

    float cardRotation;
    float cardScale;
    ImageView blindCardView;



    /*******************************************************************************************************************************/
    /*******************************************************
     * Animation Function
     ************************************/

///// For creating Image View
    @SuppressLint("ResourceAsColor")
    private ImageView addCardView(boolean isstockpile) {
        // A stockpile view shows the card bunch at full size. Otherwise it adds a scaled blind
        // card. Each call adds a new child to frmUserCards, and the caller keeps the returned
        // view.
        ImageView imgNew = new ImageView(this);
        FrameLayout.LayoutParams imgNewParams;

        if (isstockpile) {
            imgNewParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            int[] deckBackLocation = new int[2];

            // setX/setY are relative to the parent, so these window coordinates land on the deck
            // only when frmUserCards starts at the window origin.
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
            // Scaling pivots on the view centre, which pulls the drawn edge inward by
            // size*(1-scale)/2. Subtracting that lines the visible corner up with the deck. Width
            // 100 at scale 0.8 shifts it 10 px.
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

        // A check listener fires only when the state actually changes. If the saved preference is
        // off, setChecked(false) below changes nothing, and the label keeps its layout text.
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

        // The saved colour is checked before the group listener is attached. This keeps restoring
        // it from playing the click sound or writing the preference again. An unknown value leaves
        // no button checked.
        if (GamePreferences.getTableColor() == GameUtils.kindNone) {

            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableGreen);
        } else if (GamePreferences.getTableColor() == GameUtils.kindFirst) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableRed);

        } else if (GamePreferences.getTableColor() == GameUtils.kindSecond) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTablePurple);

        } else if (GamePreferences.getTableColor() == GameUtils.kindThird) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableBlue);

        }

        ((RadioGroup) findViewById(R.id.rdgtables)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                soundPlayer.playSound(SoundManager.buttonClickSound);
                if (checkedId == R.id.rbTableGreen) {
                    GamePreferences.setTableColor(GameUtils.kindNone);
                    tableView.setBackgroundResource(R.drawable.table_green);
                } else if (checkedId == R.id.rbTableRed) {
                    GamePreferences.setTableColor(GameUtils.kindFirst);
                    tableView.setBackgroundResource(R.drawable.table_red);

                } else if (checkedId == R.id.rbTablePurple) {
                    GamePreferences.setTableColor(GameUtils.kindSecond);
                    tableView.setBackgroundResource(R.drawable.table_purple);

                } else if (checkedId == R.id.rbTableBlue) {
                    GamePreferences.setTableColor(GameUtils.kindThird);
                    tableView.setBackgroundResource(R.drawable.table_blue);

                }
            }
        });

        rbSound.setChecked(GamePreferences.isSoundOn());
        rbVibrate.setChecked(GamePreferences.isVibrationOn());

        Button[] btns = new Button[]{btnBack, btnCoinstore, btnHelp, btnScoreCard, btnSpeed, btnHistory, btnTableInfo};
        int leftmargin = scaleToScreen(5);
        int fontsize = scaleToScreen(14);
        // Speed is a delay multiplier (see getSpeed()*1500 in nextRound2), so the largest value
        // gets the slow icon. Any other value keeps the layout's icon.
        if (GamePreferences.getSpeed() == GameUtils.scaleLarge)
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedslow, 0, 0);
        else if (GamePreferences.getSpeed() == GameUtils.scaleMedium)
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedmedium, 0, 0);
        else if (GamePreferences.getSpeed() == GameUtils.scaleSmall)
            btnSpeed.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_menuspeedfast, 0, 0);
        // The bound must match the length of btns.
        for (int i = 0; i < 7; i++) {
            btns[i].setTypeface(GameUtils.titleTypeface);
            btns[i].setText(btns[i].getText().toString().toUpperCase());
            btns[i].setVisibility(View.VISIBLE);

            // This cast requires every button in btns to sit directly in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btns[i].getLayoutParams();
            layoutParams.topMargin = leftmargin;
            layoutParams.bottomMargin = leftmargin;
            btns[i].setCompoundDrawablePadding(leftmargin);
            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            btns[i].setOnClickListener(buttonClickListener);

        }
        findViewById(R.id.lltap).setOnClickListener(buttonClickListener);
    }




    @SuppressLint("UseSparseArrays")
    private void dealSeatCards() {
        // Shuffled indexes give each opponent a distinct name and avatar. Index 0 is never used,
        // because the user's own details come from preferences. cardDrawables must have at least
        // as many entries as there are seats, and playerNames at least as many as cardDrawables.
        ArrayList<Integer> drawables = new ArrayList<Integer>();
        for (int index = 0; index < cardDrawables.length; index++) {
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
            // The multiplier is size - nextInt(size), so 1..4 for four seats. A user with 1000
            // chips gives an opponent 1000 to 4000.
            seats.get(i).updateChips((size - new Random().nextInt(size)) * GamePreferences.getChips(), i);
            seats.get(i).setUserName(playerNames[drawables.get(i)]);
            seats.get(i).setAvatarResId(cardDrawables[drawables.get(i)]);
            seats.get(i).getCoinsText().setVisibility(View.VISIBLE);

        }
    }

    /*******************************************************************************************************************************/
    /*******************************************************
     * Game Functions
     *******************************************************************************************************************************/
    @SuppressLint("UseSparseArrays")
    private void createSeats() {
        // Must run before dealSeatCards(), layoutDealCards() and refreshSeatStatus(), which all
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
     * Keeps playing while both teams are below maxItems. Otherwise the game ends: low chips return
     * to HomeScreen, and anything else resets and starts a new round. Delays are getSpeed()*1500
     * ms, so a speed of 2 waits 3000 ms.
     */
    private void nextRound2() {
        if ((userTeamPoints < GameUtils.maxItems && oppoTeamPoints < GameUtils.maxItems)) {
            handler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    animateBidToSeat(false, false);
                }
            }, (long) (GamePreferences.getSpeed() * 1500));
        } else {
            if (GamePreferences.getChips() < GameUtils.lastAdTime) {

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
        // Rotation runs on every path, including after finish() and after resetGame(). Whatever
        // dealer resetGame() leaves is advanced by one. With dealer 2, the new dealer is 3 and the
        // lead is 0.
        if (dealerIndex == 3)
            dealerIndex = 0;
        else dealerIndex++;
        // The lead goes to the seat after the new dealer
        if (dealerIndex == 3)
            leadIndex = 0;
        else leadIndex = dealerIndex + 1;
    }




    /**
     * Each call adds a new stockpile view. The stockpile sits one card width left of centre, and
     * the selected card sits a fifth of a card width right of it. On a 1280 px screen with 100 px
     * cards they land at 540 and 660.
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
            // Resource 0 clears the stockpile image. The selected card is left unflipped in this
            // case.
            blindCardView.setImageResource(0);
        } else {
            selectedCard.showFront();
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
     * dealSeatCards().
     */
    void refreshSeatStatus() {
        for (int seatIndex = 0; seatIndex < seats.size(); seatIndex++) {
            PlayerSeat seat = seats.get(seatIndex);
            if (seatIndex != seatBottom) {
                seat.getAvatar().setImageResource(seat.getAvatarResId());
                seat.getCoinsText().setText(String.valueOf(GameUtils.formatCompact(seat.getChips(), false)));
            }
        }
    }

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

        // A negative margin lets the piggy icon overlap its right-hand neighbour by 10 design
        // units.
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
     * The reveal set is nested in the outer set, and the outer setDuration(1000) is applied to its
     * children, replacing the 500. With the 1000 ms start delay, the flip spans about 1000-2000
     * ms. The face swap at 1500 ms therefore falls near the edge-on midpoint of the -180..0 turn.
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
                selectedCard.showFront();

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
                // The reveal phase is saved before the next round is scheduled, so a restored game
                // resumes past the reveal. A cancelled animation never reaches this, and nothing
                // is saved.
                currentPhase = GamePhase.TRUMP_REVEALED;
                roundController.saveState(currentPhase);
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
     * Returns -4..4. Both branches can return 0, so 0 comes up 20% of the time and every other
     * value 10%.
     */
    int randomOffset() {
        Random random = new Random();
        return random.nextInt(2) == 0 ? random.nextInt(5) : -random.nextInt(5);
    }
    /*-----------------------  SORT CARD ------------------------*/

    public void sortCards(ArrayList<CardData> userHand2) {
        // Sorts ascending by rank only, ignoring suit. Collections.sort is stable, so cards of
        // equal rank keep their order. A null list or null card throws inside, and the exception
        // is only printed. The caller gets no signal.
        try {
            Collections.sort(userHand2, new Comparator<CardData>() {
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



}
