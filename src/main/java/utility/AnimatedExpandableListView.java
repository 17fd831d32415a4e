package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An ExpandableListView whose groups open and close with a height animation: expandGroupWithAnimation(group)
 * expands a group and collapseGroupWithAnimation(group) collapses it, while its rows grow from nothing or
 * shrink to nothing. The adapter extends AnimatedExpandableListAdapter, which gives the real rows through
 * getRealChildView(...) and their count through getRealChildrenCount(...).
 * A group that is closing already counts as collapsed, so a second tap opens it again.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static int animationDuration = 300;

    private AnimatedExpandableListAdapter animatedAdapter;
    private final SparseArray<ValueAnimator> animators = new SparseArray<>();
    private final SparseBooleanArray closing = new SparseBooleanArray();

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        animatedAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    @Override
    public boolean isGroupExpanded(int groupPos) {
        return super.isGroupExpanded(groupPos) && !closing.get(groupPos);
    }

    /**
     * Collapses the group with the animation. Returns false when it was already collapsed.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (!isGroupExpanded(groupPos)) {
            return false;
        }
        closing.put(groupPos, true);
        animateGroup(groupPos, 0f);
        return true;
    }

    /**
     * Expands the group with the animation. Returns false when it was already expanded.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (isGroupExpanded(groupPos)) {
            return false;
        }
        if (closing.get(groupPos)) {
            // Still open on screen: turn the closing animation back.
            closing.delete(groupPos);
            animateGroup(groupPos, 1f);
            return true;
        }
        if (animatedAdapter != null && getWidth() > 0) {
            // The rows laid out by the expansion start flat.
            animatedAdapter.fractions.put(groupPos, 0f);
        }
        boolean expanded = super.expandGroup(groupPos);
        animateGroup(groupPos, 1f);
        return expanded;
    }

    private void animateGroup(final int groupPos, final float target) {
        ValueAnimator running = animators.get(groupPos);
        animators.remove(groupPos);
        if (running != null) {
            running.cancel();
        }
        if (animatedAdapter == null || getWidth() == 0) {
            finishGroup(groupPos, target);
            return;
        }
        Float current = animatedAdapter.fractions.get(groupPos);
        float from = current != null ? current : 1f - target;
        ValueAnimator animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration((long) (animationDuration * Math.abs(target - from)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAdapter.fractions.put(groupPos, (Float) animation.getAnimatedValue());
                resizeRows(groupPos);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animator has already been replaced by the one that cancelled it.
                if (animators.get(groupPos) == animation) {
                    animators.remove(groupPos);
                    finishGroup(groupPos, target);
                }
            }
        });
        animators.put(groupPos, animator);
        animator.start();
    }

    private void finishGroup(int groupPos, float target) {
        if (target == 0f) {
            closing.delete(groupPos);
            super.collapseGroup(groupPos);
        }
        if (animatedAdapter != null) {
            animatedAdapter.fractions.remove(groupPos);
            resizeRows(groupPos);
        }
    }

    /**
     * Gives the group's rows on screen the height the animation has reached.
     */
    private void resizeRows(int groupPos) {
        for (int i = 0; i < getChildCount(); i++) {
            // The rows on screen may not be laid out for the latest expand yet, so each is matched
            // by the group it was bound for.
            View row = getChildAt(i);
            Integer group = animatedAdapter.rowGroups.get(row);
            if (group != null && group == groupPos) {
                animatedAdapter.fitHeight(row, groupPos, this);
            }
        }
        requestLayout();
    }

    /**
     * The adapter base: getRealChildView(...) and getRealChildrenCount(...) are the real child view
     * and child count, which getChildView and getChildrenCount hand out at the height the group's
     * animation has reached.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private final SparseArray<Float> fractions = new SparseArray<>();
        private final WeakHashMap<View, Integer> rowGroups = new WeakHashMap<>();
        private final Set<View> resized = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            rowGroups.put(row, groupPosition);
            fitHeight(row, groupPosition, parent);
            return row;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        /**
         * While the group animates, the row gets that share of its own height; after, it wraps its
         * content again.
         */
        void fitHeight(View row, int groupPosition, ViewGroup parent) {
            Float fraction = fractions.get(groupPosition);
            if (fraction == null && !resized.remove(row)) {
                return;
            }
            ViewGroup.LayoutParams params = row.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (fraction == null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // A list measures a row of height 0 at full size, so 1 pixel is the least.
                params.height = Math.max(1, Math.round(row.getMeasuredHeight() * fraction));
                resized.add(row);
            }
            row.setLayoutParams(params);
        }
    }
}
