/*
 * Prepares the room setup panel at the moment the room-card fly-out animation begins. It hides the
 * tapped card's parent frame and records it on the screen, then copies the room image onto the
 * transition image. It resets the bet seek bar to the first entry of the selected room's bet
 * ranges and instantly places the seat views. Finally it installs a BootSeekBarListener that
 * drives later bar changes. Every piece of state it touches is reached through the click
 * listener's adapter, its item list and its screen.
 */
package com.dorlario.euchre;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import utility.GameUtils;

class BootItemAnimationListener implements Animator.AnimatorListener {
    final BootItemClickListener clickListener;
    final View view;

    BootItemAnimationListener(BootItemClickListener bootItemClickListener, View view) {
        this.clickListener = bootItemClickListener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ((ViewGroup) view.getParent()).setVisibility(View.INVISIBLE);
        // The tapped card's parent frame is stored on the screen as the target frame; it was just
        // made invisible while the transition image stands in for it.
        clickListener.adapter.screen.roomTargetFrame = (FrameLayout) view.getParent();
        clickListener.adapter.screen.roomTransitionImage.setBackgroundResource(clickListener.adapter.items.get(clickListener.position).getImageRes());
        ((SeekBar) clickListener.adapter.screen.findViewById(R.id.bootseek)).setMax(clickListener.adapter.items.get(clickListener.position).getBetRanges().length - 1);
        ((SeekBar) clickListener.adapter.screen.findViewById(R.id.bootseek)).setProgress(0);
        // The bar's max is the bet-range length minus one, so every progress value is a valid
        // index. The entry cost starts at index 0 to match the progress reset to 0.
        clickListener.adapter.screen.roomEntryCost = clickListener.adapter.items.get(clickListener.position).getBetRanges()[0];
        ((TextView) clickListener.adapter.screen.findViewById(R.id.tvbootvalue)).setText(GameUtils.formatCompact(clickListener.adapter.screen.roomEntryCost, false));
        // Seats 0 to 2 get translation 0; every later seat is moved by scaleByHeight(-400). With
        // duration 0 each animator applies its end value immediately rather than animating.
        for (int i = 0; i < clickListener.adapter.screen.roomSeatViews.length; i++) {
            ObjectAnimator seatAnimator = i <= 2 ?
                    ObjectAnimator.ofFloat(clickListener.adapter.screen.roomSeatViews[i], View.TRANSLATION_Y, 0) :
                    ObjectAnimator.ofFloat(clickListener.adapter.screen.roomSeatViews[i], View.TRANSLATION_Y, clickListener.adapter.screen.scaleByHeight(-400));
            seatAnimator.setDuration(0);
            seatAnimator.start();
        }
        ((SeekBar) clickListener.adapter.screen.findViewById(R.id.bootseek)).setOnSeekBarChangeListener(new BootSeekBarListener(this));
    }

    /**
     * Nothing runs at the end, cancel or repeat; all setup happens when the animation starts.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
