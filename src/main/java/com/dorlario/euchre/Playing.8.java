package com.dorlario.euchre;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import game.save.GameStateSaver;

import utility.GameUtils;
import utility.SoundManager;

/**
 * Activity for the euchre table. Shared card dimensions and the card container are static, so
 * other classes read them after layoutViews2 has run.
 */
public class Playing extends Activity implements View.OnClickListener {

    public static int animationSpeed = 60;
    public static float cardAspectRatio = 1.416666f;
    /**
     * Both values are 0 until layoutViews2 sets them.
     */
    public static int cardWidth, cardHeight;
    public static FrameLayout parentLayout;

    Animation outfrombottom;
    SoundManager soundPlayer;
    GameStateSaver roundController;
    public FrameLayout frmhistory_;
    Button btnundo;
    ViewPager historyPager;
    HistoryPageListener pageListener;

    /**
     * Silences lint's check on findViewById casts. A cast that disagrees with the layout still
     * fails at runtime.
     */
    @SuppressLint("WrongViewCast")
    void layoutViews2() {
        FrameLayout.LayoutParams params;
        LinearLayout.LayoutParams param;

        // The card width comes from the public static animationSpeed, not from a fixed design
        // value. Changing animationSpeed anywhere before this method runs resizes every card.
        // Until this line runs, cardWidth and cardHeight are 0.
        cardWidth = scaleToScreen(animationSpeed);
        // animationSpeed cancels out of this expression, so the height is effectively cardWidth *
        // cardAspectRatio, truncated by the int cast. For example, cardWidth 60 gives 60 *
        // 84.99996 / 60 = 84.99996, which becomes 84, not 85. If animationSpeed were 0, the float
        // division gives NaN, and the cast turns that into a height of 0.
        cardHeight = (int) (cardWidth * (((float) animationSpeed) * cardAspectRatio) / (float) animationSpeed);
        soundPlayer = SoundManager.getInstance(this);
        roundController = new GameStateSaver(this);
        outfrombottom = AnimationUtils.loadAnimation(this, R.anim.outfrombottom);

        int Fameheght = scaleToScreen(640);
        // Casting to FrameLayout.LayoutParams only works while the view's parent in the layout is
        // a FrameLayout. Moving a view into another container type makes these casts throw
        // ClassCastException.
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmPlayingTable).getLayoutParams();
        // The height is taken as 350/640 of the scaled 640 value. For example, if
        // scaleToScreen(640) returns 1280, the height becomes 700.
        params.height = Fameheght * 350 / 640;
        // This is the same view whose height was set just above.
        tableView = (ImageView) findViewById(R.id.frmPlayingTable);

        btnundo = (Button) findViewById(R.id.btnundo);
        int btnparam = scaleToScreen(54);

        params = (FrameLayout.LayoutParams) btnundo.getLayoutParams();
        // All undo button sizes are fractions of the scaled 54. For example, btnparam 108 gives a
        // height of 100, a right margin of 160 and a top margin of 100.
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
        // Integer division truncates small results. 50 gives a margin of 5, but any scaled size
        // below 10 gives a margin of 0.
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
        // Padding is set on the view itself rather than through its LayoutParams.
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
        // The coin icons sit in a LinearLayout, so their params are LinearLayout.LayoutParams. The
        // FrameLayout cast used elsewhere would throw here.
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

        // The left container is inset by 10/90 of its size on the left and 18/90 at the bottom.
        // The bottom seat uses 10/90 for both.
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
        // The right seat's points badge uses a left margin of 5/30, whereas the other seats use
        // 23/30.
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

        findViewById(R.id.tvChestTime).setOnClickListener(this);
        // The listener is registered while the view is disabled, so no click reaches onClick until
        // it is enabled again.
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

        // The bottom, left and right thrown cards reuse the top card's scaled width. This keeps
        // all four played cards the same size; only their margins differ.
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

        // The bottom seat's name is 45 wide, narrower than the 55 used for the other seats.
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

        // tvWhoWinHand's margin is derived from tvTrick's scaled base, so both stay in proportion
        // to the same value.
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

        // R.id.frmhistory_ is a different id from R.id.frmHistory sized above.
        frmhistory_ = (FrameLayout) findViewById(R.id.frmhistory_);

        // This static reference is null until this line runs, and afterwards it points at this
        // activity's card container.
        parentLayout = (FrameLayout) findViewById(R.id.frmUserCards);

        int ImgDealerSize = scaleToScreen(28);

        // All four dealer markers share ImgDealerSize, with height 20/28 of the width. A scaled
        // size of 28 gives 28 by 20.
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
        // Each discard slot starts with a boxed Integer 0 tag. A later cast of getTag() to Integer
        // is valid from the start.
        findViewById(R.id.cardbkg1).setTag(0);

        param = (LinearLayout.LayoutParams) findViewById(R.id.cardbkg2).getLayoutParams();
        param.width = cardbkg1_;
        param.height = (cardbkg1_ * 90) / 67;
        // Only the middle slot gets side margins, which spaces the three slots evenly.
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

        // The listener is attached before the adapter so it is in place when the first pages are
        // populated.
        historyPager.setOnPageChangeListener(pageListener);
        historyPager.setAdapter(new HistoryPagerAdapter(this));

        setupMenu();
        layoutViews();
    }

    // Shows who won the trick on the current history page and the page index.
    private class HistoryPageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            super.onPageScrolled(position, arg1, arg2);
            // onPageScrolled fires on every frame of a swipe, and position is the page at the left
            // edge. During a swipe the label keeps showing that page until the next one settles.
            // playableMoves must hold an entry for every page the adapter reports, or get()
            // throws. The winner value is also used as an index into seats, so it must be a valid
            // seat index.
            int whoWinHand = playableMoves.get(position).getWinner();
            ((TextView) findViewById(R.id.tvWhoWinHand)).setText(
                    whoWinHand == seatBottom ? "You Won This Trick" :
                            (seats.get(whoWinHand).getName() + " Won This Trick")
            );
            ((TextView) findViewById(R.id.tvTrick)).setText((position + 1) + "/" + playableMoves.size());
        }
    }
    private ImageView tableView;
    public ImageView bidImage;


}
