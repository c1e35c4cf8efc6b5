/*
 * Lets the user drag the layout's first child horizontally with a ViewDragHelper, whose callback
 * clamps the child to at most one width from its rest position and tracks the drag in offsetX.
 * Touch interception yields to any visible descendant that can still scroll in the drag's
 * direction, so inner scrollers keep working. On release the callback settles the child either
 * back to rest or one full width out, and computeScroll drives that animation frame by frame.
 * offsetX is shared by the callback, onLayout and the release decision.
 */
package com.norrelio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * A layout whose first child can be dragged sideways away from its drag edge. The listener hears
 * how far it has gone; dragged past half the width (or flung, when fling back is on) and let go, the
 * child slides fully out and the listener gets 1.0 for both fractions. What happens then is up to
 * the listener.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, RIGHT
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor drag distance over the finish anchor (half the width), at most 1
         * @param fractionScreen drag distance over the full width
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_ANCHOR_FACTOR = 0.5f;
    /**
     * In dp per second; the constructor turns it into pixels, for example 2000 px/s at density 2.
     */
    private static final float FLING_VELOCITY_DP = 1000f;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enableFlingBack = true;
    private boolean enablePullToBack = true;
    /**
     * The child's horizontal distance from its rest position, kept so a relayout does not snap it
     * back.
     */
    private int offsetX;
    private SwipeBackListener listener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        flingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnableFlingBack(boolean enableFlingBack) {
        this.enableFlingBack = enableFlingBack;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A layout pass puts the child back at its laid-out place, so the current drag offset is
        // applied again afterwards.
        super.onLayout(changed, left, top, right, bottom);
        View child = target();
        if (child != null && offsetX != 0) {
            child.offsetLeftAndRight(offsetX);
        }
    }

    /** True while some view under the content can still scroll towards the drag edge. */
    private boolean canChildScroll(View view) {
        // With the left edge the child moves right, the same finger motion that scrolls a view
        // back towards its start (-1); the right edge mirrors this.
        int direction = dragEdge == DragEdge.LEFT ? -1 : 1;
        if (view.canScrollHorizontally(direction)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Hidden children are skipped; the search goes depth-first and stops at the first
                // view that can scroll.
                if (child.getVisibility() == VISIBLE && canChildScroll(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = target();
        if (child == null || !enablePullToBack || !isEnabled()) {
            return false;
        }
        // Only moves are checked, so the helper still sees the down event it needs before it can
        // capture.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canChildScroll(child)) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when no child consumed the
        // down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one step; posting another frame keeps it running until the
        // child reaches its target.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be captured, and only while pulling is enabled.
            return enablePullToBack && child == target();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal motion as a drag, even when it
            // starts over clickable children.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int base = getPaddingLeft();
            if (dragEdge == DragEdge.LEFT) {
                // For the left edge the child may move only right, up to one width: with padding 0
                // and width 1000, left is held in [0, 1000]; the right edge uses [-1000, 0].
                return Math.min(Math.max(left, base), base + getWidth());
            }
            return Math.max(Math.min(left, base), base - getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The offset is measured from the padded rest position, the same base the clamp and
            // release use.
            offsetX = left - getPaddingLeft();
            int range = getWidth();
            // Skipped at zero width, where both fractions would divide by zero.
            if (listener != null && range > 0) {
                float distance = Math.abs(offsetX);
                float anchor = range * FINISH_ANCHOR_FACTOR;
                // With width 1000, an offset of 250 gives 0.5 of the anchor and 0.25 of the
                // screen; from 500 on the anchor fraction stays at 1.
                listener.onViewPositionChanged(Math.min(1f, distance / anchor), Math.min(1f, distance / range));
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int range = getWidth();
            // The sign is flipped for the right edge so a positive velocity always means moving
            // away from the edge.
            float velocity = dragEdge == DragEdge.LEFT ? xvel : -xvel;
            // With width 1000 the child goes out once it is 500px away, or when flung faster than
            // flingVelocity while fling back is on; otherwise it returns to rest.
            boolean back = Math.abs(offsetX) >= range * FINISH_ANCHOR_FACTOR
                    || (enableFlingBack && velocity > flingVelocity);
            int finalLeft = getPaddingLeft();
            if (back) {
                // The target is one width beyond rest, the same limit the clamp allows.
                finalLeft += dragEdge == DragEdge.LEFT ? range : -range;
            }
            // settleCapturedViewAt only starts the animation; computeScroll carries it on.
            if (dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop())) {
                postInvalidateOnAnimation();
            }
        }
    }
}
