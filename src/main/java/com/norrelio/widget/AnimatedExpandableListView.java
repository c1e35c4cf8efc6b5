/*
 * Adds fades when groups of an ExpandableListView open and close. Expanding marks the group in the
 * adapter's set; during the next layout pass the list asks the adapter for child views, and the
 * adapter starts a fade-in on the children of a marked group. The set is emptied right after that
 * pass, so later layouts do not fade again. Collapsing fades out the group's children that are on
 * screen and collapses the group only after the fade. With another adapter, expanding happens
 * without a fade.
 */
package com.norrelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose groups can open and close with a short fade of their children.
 * It needs an AnimatedExpandableListAdapter, which supplies the children through getRealChildView
 * and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIMATION_DURATION = 200;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves this null.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter
                ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Expands the group; its children fade in as they are first laid out.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // Marked before expandGroup so the layout pass it triggers sees the group.
            adapter.expandingGroups.add(groupPosition);
        }
        return expandGroup(groupPosition);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (adapter != null) {
            // Cleared after every pass, so only the first pass after an expand fades children in.
            adapter.expandingGroups.clear();
        }
    }

    /**
     * Fades out the group's visible children, then collapses the group.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        // Flat position of the group's header row, used to pick only rows below it.
        int groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        int first = getFirstVisiblePosition();
        boolean animating = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Visible child i sits at flat position first + i; it fades only when it is a child
            // row of this group.
            long packed = getExpandableListPosition(first + i);
            if (first + i > groupFlat && getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                getChildAt(i).startAnimation(fade(1f, 0f));
                animating = true;
            }
        }
        // Collapses after the fade's length so the rows vanish before the list removes them; true
        // is returned at once rather than collapseGroup's result.
        if (animating) {
            postDelayed(() -> collapseGroup(groupPosition), ANIMATION_DURATION);
            return true;
        }
        // No child of the group is on screen, so it collapses at once.
        return collapseGroup(groupPosition);
    }

    private static Animation fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(ANIMATION_DURATION);
        // The row returns to full opacity when the animation ends, so reused rows are not left
        // faded.
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * The adapter for AnimatedExpandableListView: children come from getRealChildView and
     * getRealChildrenCount.
     */
    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Groups whose children fade in on the next layout; the list view fills and clears it
         * directly as the enclosing class.
         */
        private final Set<Integer> expandingGroups = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Final, so subclasses supply children through the real methods and the fade is always
         * applied.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (expandingGroups.contains(groupPosition)) {
                view.startAnimation(fade(0f, 1f));
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
