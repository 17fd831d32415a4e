/*
 * Reacts to bet seek bar moves in the room panel. The progress value selects an entry from the
 * chosen room's bet ranges. That entry becomes the screen's entry cost and is shown in compact
 * form. The number of seat views slid into place grows with the bar, with a short stagger per
 * seat.
 */
package com.dorlario.euchre;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import utility.GameUtils;

class BootSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BootItemAnimationListener animationListener;

    BootSeekBarListener(BootItemAnimationListener bootItemAnimationListener) {
        this.animationListener = bootItemAnimationListener;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean userTriggered) {
        // On the last bar position all seats are shown. Otherwise, with integer division first:
        // with 12 seats and 4 ranges, progress 1 gives 12/4*1+3 = 6, so seats 0 to 6 are shown.
        // Progress 0 gives 3.
        int lastShownSeat = animationListener.clickListener.adapter.items.get(animationListener.clickListener.position).getBetRanges().length - 1 == progress ?
                animationListener.clickListener.adapter.screen.roomSeatViews.length :
                animationListener.clickListener.adapter.screen.roomSeatViews.length
                        / animationListener.clickListener.adapter.items.get(animationListener.clickListener.position).getBetRanges().length
                        * progress + 3;
        for (int i = 0; i < animationListener.clickListener.adapter.screen.roomSeatViews.length; i++) {
            ObjectAnimator animator = i <= lastShownSeat ?
                    ObjectAnimator.ofFloat(animationListener.clickListener.adapter.screen.roomSeatViews[i], View.TRANSLATION_Y, 0) :
                    ObjectAnimator.ofFloat(animationListener.clickListener.adapter.screen.roomSeatViews[i], View.TRANSLATION_Y, animationListener.clickListener.adapter.screen.scaleByHeight(-400));
            // Each seat starts 10 ms after the one before it, producing a ripple instead of a
            // simultaneous move.
            animator.setStartDelay(i * 10);
            animator.start();
        }
        // Indexing by progress stays in bounds because BootItemAnimationListener set the bar max
        // to the bet-range length minus one.
        animationListener.clickListener.adapter.screen.roomEntryCost = animationListener.clickListener.adapter.items.get(animationListener.clickListener.position).getBetRanges()[progress];
        ((TextView) animationListener.clickListener.adapter.screen.findViewById(R.id.tvbootvalue)).setText(GameUtils.formatCompact(animationListener.clickListener.adapter.screen.roomEntryCost, false));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
