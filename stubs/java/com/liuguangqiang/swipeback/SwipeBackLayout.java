// Stand-in for com.liuguangqiang.swipeback.SwipeBackLayout (SwipeBack), which no registry here
// serves: a layout around one child that can be dragged away from its drag edge (top by default).
// The listener hears how far it has gone; dragged past the anchor and let go, the child slides out
// and the activity finishes. While the content can still scroll towards the edge, it scrolls.
package com.liuguangqiang.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * Only the first child is measured, laid out and dragged, and further children are ignored,
 * whereas the library throws when given more than one direct child. The library's switches for
 * turning pull or fling off and for moving the finish anchor are absent here, so a fast fling
 * always counts and the anchor is always half the drag range.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** fractionAnchor: drag distance over the finish anchor (at most 1); fractionScreen: over the full size. */
    public interface SwipeBackListener {
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_ANCHOR_FACTOR = 0.5f;
    private static final float FLING_VELOCITY_DP = 1000f;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private DragEdge dragEdge = DragEdge.TOP;
    private View target;
    private int offsetX;
    private int offsetY;
    private SwipeBackListener listener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        flingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** The same as setOnSwipeBackListener (the older name). */
    public void setOnPullToBackListener(SwipeBackListener listener) {
        setOnSwipeBackListener(listener);
    }

    private boolean isVertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    private int dragRange() {
        return isVertical() ? getHeight() : getWidth();
    }

    private View target() {
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = target();
        if (child == null) {
            return;
        }
        int left = getPaddingLeft() + offsetX;
        int top = getPaddingTop() + offsetY;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    /** True while some view under the content can still scroll away from the drag edge's side. */
    private boolean canChildScroll(View view) {
        boolean can;
        switch (dragEdge) {
            case TOP:
                can = view.canScrollVertically(-1);
                break;
            case BOTTOM:
                can = view.canScrollVertically(1);
                break;
            case LEFT:
                can = view.canScrollHorizontally(-1);
                break;
            default:
                can = view.canScrollHorizontally(1);
                break;
        }
        if (can) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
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
        if (child == null || !isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        // Moves go to the drag helper only once the content can no longer scroll that way.
        if (action == MotionEvent.ACTION_MOVE && canChildScroll(child)) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private void finishActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == target();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int base = getPaddingTop();
            if (dragEdge == DragEdge.TOP) {
                return Math.min(Math.max(top, base), base + getHeight());
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.max(Math.min(top, base), base - getHeight());
            }
            return base;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int base = getPaddingLeft();
            if (dragEdge == DragEdge.LEFT) {
                return Math.min(Math.max(left, base), base + getWidth());
            } else if (dragEdge == DragEdge.RIGHT) {
                return Math.max(Math.min(left, base), base - getWidth());
            }
            return base;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offsetX = left - getPaddingLeft();
            offsetY = top - getPaddingTop();
            int range = dragRange();
            if (listener != null && range > 0) {
                float distance = Math.abs(isVertical() ? offsetY : offsetX);
                float anchor = range * FINISH_ANCHOR_FACTOR;
                listener.onViewPositionChanged(Math.min(1f, distance / anchor), Math.min(1f, distance / range));
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int range = dragRange();
            int distance = Math.abs(isVertical() ? offsetY : offsetX);
            float velocity;
            switch (dragEdge) {
                case TOP:
                    velocity = yvel;
                    break;
                case BOTTOM:
                    velocity = -yvel;
                    break;
                case LEFT:
                    velocity = xvel;
                    break;
                default:
                    velocity = -xvel;
                    break;
            }
            boolean back = distance >= range * FINISH_ANCHOR_FACTOR || velocity > flingVelocity;
            int finalLeft = getPaddingLeft();
            int finalTop = getPaddingTop();
            if (back) {
                switch (dragEdge) {
                    case TOP:
                        finalTop += range;
                        break;
                    case BOTTOM:
                        finalTop -= range;
                        break;
                    case LEFT:
                        finalLeft += range;
                        break;
                    default:
                        finalLeft -= range;
                        break;
                }
            }
            if (dragHelper.settleCapturedViewAt(finalLeft, finalTop)) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            int range = dragRange();
            if (state == ViewDragHelper.STATE_IDLE && range > 0
                    && Math.abs(isVertical() ? offsetY : offsetX) >= range) {
                finishActivity();
            }
        }
    }
}
