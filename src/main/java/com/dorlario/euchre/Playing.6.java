package com.dorlario.euchre;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import common.DelayedHandler;
import java.util.ArrayList;
import java.util.Arrays;

import utility.CardData;
import utility.GamePreferences;
import utility.HistoryCenterCards;
import utility.PlayerSeat;
import utility.SoundManager;
import utility.Utils;

public class Playing extends Activity implements View.OnClickListener {

    public static FrameLayout parentLayout;
    public static int firstBidderSeat = 1;
    public static SparseArray<PlayerSeat> seats = new SparseArray<PlayerSeat>();
    public static int seatBottom = 0;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    private final int baseWidth;
    private final int baseHeight;
    public DelayedHandler handler;
    public int maxBid;
    public int currentSeat;
    HistoryPageListener pageListener;
    ViewPager viewPager;
    public CardData selectedCard;
    public int dealerIndex;
    public int leadIndex;
    boolean cardPlayed;
    public ArrayList<CardData> trickCards;
    public ArrayList<HistoryCenterCards> playableMoves;
    SoundManager soundPlayer;
    ArrayList<ImageView> cardViews;
    ArrayList<ImageView> trumpButtons;
    public boolean discardDone;
    ImageView centerImage;
    boolean discardLocked;
    ImageView blindCardView;
    public int[] chestRewards;
    public int chestIndex = 0;
    private Dialog dialog;
    private Animation discardAnimation2;
    public final View.OnClickListener trumpClickListener;
    public int aloneSeat;

    /**
     * Precondition: aloneSeat must be a key in seats, because seats.get returns null for -1. Each
     * call adds a new label view to the parent layout.
     */
    void highlightAlonePlayer() {
        final int alonetxtwidth = scaleToScreen(85);
        // The label keeps an 85:15 aspect, e.g. a scaled width of 170 gives a height of 30.
        final int alonetxtheight = alonetxtwidth * 15 / 85;

        int[] location = new int[2];
        centerImage = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(alonetxtwidth,
                alonetxtheight);
        seats.get(aloneSeat).getAvatar().getLocationInWindow(location);
        int aw = seats.get(aloneSeat).getAvatar().getWidth() / 2;
        int ah = seats.get(aloneSeat).getAvatar().getHeight() / 2;
        // Centers the label over the avatar: avatar origin plus half the avatar size, minus half
        // the label size.
        centerImage.setX((float) (location[0] + aw
                - alonetxtwidth / 2));
        centerImage.setY((float) (location[1] + ah
                - alonetxtheight / 2));
        centerImage.setImageResource(R.drawable.text_removed);

        centerImage.setLayoutParams(params);
        FrameLayout parent = (FrameLayout) findViewById(R.id.frmParentLayout);
        parent.addView(centerImage, params);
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

    void advancePlayer(boolean toDiscard) {

        if (toDiscard) {

            // Seats run 0 to 3 and wrap after 3. In this branch the bottom seat gets the
            // first-round dialog, the other seats bid after a delay, and control goes to
            // animatePickUp once the turn is back at leadIndex.
            currentSeat = (currentSeat == 3) ? 0 : currentSeat + 1;
            // When the bottom seat is itself leadIndex, no dialog is shown on its return. Control
            // falls through to the leadIndex case.
            if (currentSeat == seatBottom && leadIndex != seatBottom) {
                stopPulse();
                blinkView(seats.get(currentSeat).getFlagImage());
                showTrumpDialog(false, selectedCard, false);
            } else {

                if (currentSeat == leadIndex) {
                    stopPulse();
                    // The delay is GamePreferences.getSpeed() seconds in milliseconds, e.g. a
                    // speed of 0.5 waits 500 ms.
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
                            // The Runnable reads the field currentSeat when it runs, not when it
                            // is scheduled. If currentSeat changes during the delay, the turn goes
                            // to the new seat.
                            discardTurn(currentSeat);
                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));
                }
            }
        } else {

            // Same rotation for the second round. The bottom seat gets the second-round dialog,
            // and nextRound starts once the turn is back at leadIndex.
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
                            // This also reads currentSeat at run time, not at scheduling time.
                            chooseTrumpTurn(currentSeat);
                        }
                    }, (long) (GamePreferences.getSpeed() * 1000));
                }
            }
        }


    }


    void showTrumpDialog(final boolean isSecondRound, final CardData card,
                         final boolean isDealer) {
        // The list is rebuilt from this dialog's views. Buttons from an earlier dialog would
        // otherwise stay in it.
        trumpButtons.clear();
        // Only one game dialog is shown at a time, so any earlier one is closed first.
        if (Utils.currentDialog != null && Utils.currentDialog.isShowing()) {
            Utils.currentDialog.dismiss();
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
        // Every scaled box derives its height from its scaled width to keep the design aspect. For
        // example, if scaleToScreen(370) returns 740, the height is 480 and the bottom margin 70.
        // Integer division truncates.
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
        // The icon is 60 by 86 in design units, so the height follows that ratio.
        flIconParams.height = (iconScaled * 86) / iconSize;
        flIconParams.bottomMargin = (iconScaled * 30) / iconSize;

        View llCheckboxWrap = dialog.findViewById(R.id.lin_MultiTrump);

        FrameLayout.LayoutParams llCheckboxTxtParams = (FrameLayout.LayoutParams) llCheckboxWrap.getLayoutParams();
        llCheckboxTxtParams.bottomMargin = (degreesToPixels(25));

        // =========== SPADES ===========
        int trumpBaseSize = 55;
        int trumpScaled = scaleToScreen(trumpBaseSize);

        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dialog
                .findViewById(R.id.trumpOfSpades).getLayoutParams();
        lParams.height = trumpScaled;
        lParams.width = trumpScaled;
        // Margins scale with the button, 5 design units out of 55.
        int margin = (trumpScaled * 5) / trumpBaseSize;
        lParams.rightMargin = margin;
        dialog.findViewById(R.id.trumpOfSpades).setPadding(scaleToScreen(5), scaleToScreen(5), scaleToScreen(5), scaleToScreen(5));

        // The tag must equal the suit string CardData.getSuit() returns. Filtering compares
        // against it, and Order Up copies it into Utils.trumpSuit.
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
        llCheckboxGrPar.topMargin = degreesToPixels(35);

        int checkboxBaseSize = 110;
        int checkboxLeft = scaleToScreen(checkboxBaseSize);

        final CheckBox alonCheckbox = (CheckBox) dialog.findViewById(R.id.alon_CheckBox);
        LinearLayout.LayoutParams alonparam = (LinearLayout.LayoutParams) alonCheckbox.getLayoutParams();
        alonparam.width = checkboxLeft;
        alonparam.height = (checkboxLeft * 44) / checkboxBaseSize;

        alonCheckbox.setPadding(scaleToScreen(25), degreesToPixels(3), 0, 0);

        alonCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(15));
        alonCheckbox.setTypeface(Utils.titleTypeface);

        int ivTitleBaseWidth = 280;
        int ivTitleBaseHeight = 34;
        int ivTitleWidth = scaleToScreen(ivTitleBaseWidth);

        FrameLayout.LayoutParams ivTitleParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.ivTitle).getLayoutParams();
        ivTitleParams.width = ivTitleWidth;
        ivTitleParams.height = (ivTitleWidth * ivTitleBaseHeight) / ivTitleBaseWidth;

        FrameLayout.LayoutParams btnWrapperParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llbottombutton).getLayoutParams();
        btnWrapperParams.bottomMargin = degreesToPixels(5);

        int btnBaseWidth = 99;
        int btnBaseHeight = 41;
        int btnScaledWidth = scaleToScreen(btnBaseWidth);

        LinearLayout.LayoutParams passBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnPass).getLayoutParams();
        passBtnParams.width = btnScaledWidth;
        passBtnParams.height = (btnScaledWidth * btnBaseHeight) / btnBaseWidth;
        passBtnParams.rightMargin = (btnScaledWidth * 5) / btnBaseWidth;

        ((Button) dialog.findViewById(R.id.btnPass)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) dialog.findViewById(R.id.btnPass)).setTypeface(Utils.titleTypeface);

        LinearLayout.LayoutParams orderUpBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnOrderUp).getLayoutParams();
        orderUpBtnParams.width = btnScaledWidth;
        orderUpBtnParams.height = (btnScaledWidth * btnBaseHeight) / btnBaseWidth;
        orderUpBtnParams.rightMargin = (btnScaledWidth * 5) / btnBaseWidth;
        orderUpBtnParams.leftMargin = (btnScaledWidth * 5) / btnBaseWidth;

        ((Button) dialog.findViewById(R.id.btnOrderUp)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) dialog.findViewById(R.id.btnOrderUp)).setTypeface(Utils.titleTypeface);

        LinearLayout.LayoutParams goUnderBtnParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btngounder).getLayoutParams();
        goUnderBtnParams.width = btnScaledWidth;
        goUnderBtnParams.height = (btnScaledWidth * btnBaseHeight) / btnBaseWidth;
        goUnderBtnParams.leftMargin = (btnScaledWidth * 5) / btnBaseWidth;

        ((Button) dialog.findViewById(R.id.btngounder)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(18));
        ((Button) dialog.findViewById(R.id.btngounder)).setTypeface(Utils.titleTypeface);

        // The second round hides the turned-card icon and Go Under and shows the suit choices
        // instead. The first round does the reverse.
        if (isSecondRound) {
            dialog.findViewById(R.id.lin_MultiTrump).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.SelectFirstTrump).setVisibility(View.GONE);
            dialog.findViewById(R.id.btngounder).setVisibility(View.GONE);

            if (!isDealer) {
                // the suit turned down in the first round cannot be named again
                for (int j = 0; j < trumpButtons.size(); j++) {
                    if (trumpButtons.get(j).getTag().equals(card.getSuit())) {
                        trumpButtons.get(j).setVisibility(View.GONE);
                        trumpButtons.remove(trumpButtons.get(j));
                        break;
                    }
                }
                if (Utils.requireSuitInHand) {
                    ArrayList<CardData> bottomseatCards = seats.get(
                            seatBottom).getCards();
                    ArrayList<ImageView> tempFlag = new ArrayList<ImageView>();
                    for (int i = 0; i < bottomseatCards.size(); i++) {

                        for (int k = 0; k < trumpButtons.size(); k++) {

                            if (bottomseatCards.get(i).getSuit()
                                    .contentEquals((String) trumpButtons
                                            .get(k).getTag())) {
                                tempFlag.add(trumpButtons.get(k));
                            }
                        }
                    }
                    // tempFlag holds one entry per matching card, in hand order, so the same
                    // button can appear more than once. Only the suits the bottom hand holds stay
                    // visible, and the rest are hidden.
                    trumpButtons.removeAll(tempFlag);
                    for (int l = 0; l < trumpButtons.size(); l++) {
                        trumpButtons.get(l).setVisibility(View.GONE);
                    }
                    trumpButtons.clear();
                    trumpButtons.addAll(tempFlag);
                }
            } else
                dialog.findViewById(R.id.btnPass).setVisibility(View.GONE);

            // Order Up in the second round names the suit tagged on element 0, so this highlight
            // marks that suit. With an empty list Order Up leaves Utils.trumpSuit unchanged.
            if(trumpButtons.size()>0)
            trumpButtons.get(0)
                    .setBackgroundResource(R.drawable.bkg_selected_trump);
            // With stickTheDealer, the seat whose turn it is cannot pass when it is the dealer, in
            // either dialog path.
            if (Utils.stickTheDealer) {
                if (currentSeat == dealerIndex)
                    dialog.findViewById(R.id.btnPass).setVisibility(View.GONE);

            }
        } else {
            dialog.findViewById(R.id.SelectFirstTrump).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.lin_MultiTrump).setVisibility(View.GONE);

            ((ImageView) dialog.findViewById(R.id.SelectFirstTrump))
                    .setImageResource(CardData.suitImages[Arrays.asList(
                            CardData.suitNames)
                            .indexOf(card.getCardName())]);

            // Order Up is offered only if the bottom hand holds the suit of the turned card.
            if (Utils.requireSuitInHand) {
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
            if (Utils.goUnderEnabled) {
                // Go Under is offered only before any discard, and only when at least three cards
                // rank below 11. Pressing it sets discardDone, so it cannot be offered again this
                // way.
                if (discardDone == false) {
                    ArrayList<CardData> cards = seats.get(Playing.seatBottom).getCards();

                    int index = 0;
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getRank() < 11) {
                            index = index + 1;
                        }
                    }
                    if (index >= 3) {
                        dialog.findViewById(R.id.btngounder).setVisibility(
                                View.VISIBLE);

                    }
                }
            }
            // When the dealer is the bottom player's partner, the alone box is forced on and
            // cannot be changed.
            if (Utils.dealerPartnerAlone && dealerIndex == getPartnerSeat(seatBottom)) {
                // setChecked does not fire the click listener below, so aloneSeat keeps its
                // current value until the box is tapped.
                alonCheckbox.setChecked(true);
                alonCheckbox.setEnabled(false);
            } else {
                alonCheckbox.setEnabled(true);
            }

        }

        alonCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                soundPlayer.playSound(soundPlayer.buttonClickSound);
                if (alonCheckbox.isChecked()) {
                    // Checking makes the bottom player's partner the seat that sits out. -1 means
                    // nobody is alone.
                    aloneSeat = getPartnerSeat(seatBottom);
                } else {
                    aloneSeat = -1;
                }

            }
        });

        dialog.findViewById(R.id.btngounder).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View view) {
                        soundPlayer
                                .playSound(soundPlayer.buttonClickSound);
                        // Marks the discard as taken and locked before the discard frame is shown
                        // and made playable.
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
                                .startAnimation(discardAnimation2);
                        dialog.dismiss();

                    }
                });
        dialog.findViewById(R.id.btnPass).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        soundPlayer
                                .playSound(soundPlayer.buttonClickSound);
                        dialog.dismiss();
                        // A pass clears any alone choice made in this dialog.
                        aloneSeat = -1;

                        // The badge flag is true for a first-round pass and false for a
                        // second-round pass.
                        if (isSecondRound)
                            showSeatBadge(currentSeat, false);
                        else
                            showSeatBadge(currentSeat, true);
                    }
                });
        dialog.findViewById(R.id.btnOrderUp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        soundPlayer.playSound(soundPlayer.buttonClickSound);
                        dialog.dismiss();
                        if (!isSecondRound) {
                            Utils.trumpSuit = card.getSuit();
                        } else {
                            if(trumpButtons.size()>0) {
                                String s = (String) trumpButtons.get(0).getTag();
                                Utils.trumpSuit = s;
                            }
                        }
                        // Records the bottom seat as the seat that named trump.
                        maxBid = seatBottom;
                        // The alone label is drawn only when a partner was set to sit out.
                        if (aloneSeat != -1) {
                            highlightAlonePlayer();
                        }
                        // The dealer's hand is flipped before trump is shown. The second argument
                        // of animateTrumpSelection is true for the first round or the dealer, and
                        // false for a non-dealer naming in the second round.
                        if (isDealer) {
                            flipHandCards();
                            animateTrumpSelection(Utils.trumpSuit, true);
                        } else {
                            if (!isSecondRound)
                                animateTrumpSelection(Utils.trumpSuit, true);
                            else
                                animateTrumpSelection(Utils.trumpSuit, false);
                        }
                    }
                });

        // Showing a dialog for a finishing activity throws BadTokenException, so nothing is shown
        // then.
        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                // 8 is WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE. The dialog is shown
                // unfocusable, given the activity's system UI visibility, and then made focusable
                // again, so showing it does not bring back the system bars the activity hides.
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

}
