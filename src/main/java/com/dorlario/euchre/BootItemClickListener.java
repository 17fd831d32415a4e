/*
 * Starts the transition from the home list to a room when a room card is tapped. A new ImageView
 * is laid over the tapped card, at its window position, inside the temporary rooms frame. A 100 ms
 * animator set then moves it toward the upper-left quarter of the screen, enlarges it and tilts
 * it. A BootItemAnimationListener attached to that set fills in the room panel when the animation
 * starts.
 */
package com.dorlario.euchre;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import utility.GameUtils;

/**
 * Holds the adapter, view holder and item position captured for one bound row. The animation and
 * seek-bar listeners later read these fields through their references to this object.
 */
class BootItemClickListener implements View.OnClickListener {
    final HomeScreen.RoomAdapter adapter;
    final HomeScreen.RoomAdapter.RoomViewHolder holder;
    final int position;

    BootItemClickListener(HomeScreen.RoomAdapter adapter, HomeScreen.RoomAdapter.RoomViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The screen-wide roomTransitioning flag is set here, so a tap has effect only while the
        // flag is false.
        if (!adapter.screen.roomTransitioning) {
            adapter.screen.roomTransitioning = true;
            if (adapter.screen.roomSelectImage != null)
                adapter.screen.roomSelectImage.setVisibility(View.GONE);
            adapter.screen.findViewById(R.id.frmTemprooms).setVisibility(View.VISIBLE);
            adapter.screen.findViewById(R.id.homemain).setVisibility(View.GONE);
            int[] location = new int[2];
            // The card button's own layout params object is reused for the new image. The image
            // therefore gets the card's width and height.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.button.getLayoutParams();
            adapter.screen.roomTransitionImage = new ImageView(adapter.screen);
            // A gravity of -1 is FrameLayout's unspecified gravity, so the image is placed by the
            // setX and setY calls below rather than by gravity.
            params.gravity = -1;
            ((FrameLayout) adapter.screen.findViewById(R.id.frmTemprooms)).addView(adapter.screen.roomTransitionImage, params);
            // Window coordinates of the tapped view become the image's starting X and Y, so the
            // image begins exactly over the card.
            v.getLocationInWindow(location);
            adapter.screen.roomTransitionImage.setX((float) location[0]);
            adapter.screen.roomTransitionImage.setY((float) location[1]);
            adapter.screen.roomTransitionImage.setBackgroundResource(adapter.items.get(position).getImageRes());
            GameUtils.getInstance();
            // Target X centres the image on a quarter of the screen width. For example, with a
            // 1280-pixel width and a 200-pixel param width: 320 - 100 = 220. Target Y is a quarter
            // of the height, so a 720-pixel height gives 180.
            int xpos = (GameUtils.screenWidth / 4) - (params.width / 2);
            GameUtils.getInstance();
            int ypos = (GameUtils.screenHeight / 4);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(adapter.screen.roomTransitionImage, View.X, xpos);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(adapter.screen.roomTransitionImage, View.Y, ypos);
            ObjectAnimator animatorSX = ObjectAnimator.ofFloat(adapter.screen.roomTransitionImage, View.SCALE_X, 1.3f);
            ObjectAnimator animatorSY = ObjectAnimator.ofFloat(adapter.screen.roomTransitionImage, View.SCALE_Y, 1.3f);
            ObjectAnimator animatorRY = ObjectAnimator.ofFloat(adapter.screen.roomTransitionImage, View.ROTATION_Y, 15f);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animatorX, animatorY, animatorSX, animatorSY, animatorRY);
            // The duration applies to all five animators played together.
            animSetXY.setDuration(100);
            animSetXY.addListener(new BootItemAnimationListener(this, v));
            animSetXY.start();
            // Room clicks are set up right after start() returns, without waiting for the
            // animation to finish.
            adapter.setupRoomClicks(position);
        }
    }
}
