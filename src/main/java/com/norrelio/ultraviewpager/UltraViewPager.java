package com.norrelio.ultraviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a frame, adding an infinite loop (through {@link UltraViewPagerAdapter}),
 * a switch that stops paging, and a listener that sees the touches the pager takes. Positions given
 * to and reported by this class are real page positions, also while looping.
 */
public class UltraViewPager extends FrameLayout {

    /** Told of every touch event the pager handles, starting with the ACTION_DOWN it accepts. */
    public interface OnTouchListener {
        void onTouchIntercept(MotionEvent event);
    }

    private final PagingViewPager viewPager;
    private boolean infiniteLoop;
    /** The real page last selected; a change of the wrapped data moves the pager's own position under it. */
    private int realCurrent;
    @Nullable private OnTouchListener touchListener;
    @Nullable private ViewPager.OnPageChangeListener pageChangeListener;

    public UltraViewPager(@NonNull Context context) {
        this(context, null);
    }

    public UltraViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new PagingViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                realCurrent = toRealPosition(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        UltraViewPagerAdapter wrapper = adapter instanceof UltraViewPagerAdapter
                ? (UltraViewPagerAdapter) adapter : new UltraViewPagerAdapter(adapter);
        wrapper.setInfiniteLoop(infiniteLoop);
        viewPager.setAdapter(wrapper);
        centre(0);
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        int current = getCurrentItem();
        this.infiniteLoop = infiniteLoop;
        UltraViewPagerAdapter wrapper = getWrapper();
        if (wrapper != null) {
            wrapper.setInfiniteLoop(infiniteLoop);
            if (infiniteLoop) {
                centre(current);
            } else {
                viewPager.setCurrentItem(current, false);
            }
        }
    }

    /** While false the pager ignores swipes and lets touches through to the views below. */
    public void setPagingEnabled(boolean enabled) {
        viewPager.pagingEnabled = enabled;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return toRealPosition(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        UltraViewPagerAdapter wrapper = getWrapper();
        if (wrapper != null && wrapper.isLooping()) {
            // The nearest copy of the page, so a smooth scroll only crosses the pages in between.
            int current = viewPager.getCurrentItem();
            viewPager.setCurrentItem(current - wrapper.toRealPosition(current) + item, smoothScroll);
        } else {
            viewPager.setCurrentItem(item, smoothScroll);
        }
    }

    /** Rebuilds the pages after the wrapped adapter's data changed, keeping the current page. */
    public void refresh() {
        UltraViewPagerAdapter wrapper = getWrapper();
        if (wrapper != null) {
            int current = realCurrent;
            wrapper.notifyDataSetChanged();
            centre(Math.min(current, Math.max(wrapper.getRealCount() - 1, 0)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // A refused ACTION_DOWN gets no further events, so it is not reported either.
        if (touchListener != null && (handled || ev.getActionMasked() != MotionEvent.ACTION_DOWN)) {
            touchListener.onTouchIntercept(ev);
        }
        return handled;
    }

    @Nullable
    private UltraViewPagerAdapter getWrapper() {
        return (UltraViewPagerAdapter) viewPager.getAdapter();
    }

    private int toRealPosition(int position) {
        UltraViewPagerAdapter wrapper = getWrapper();
        return wrapper == null ? position : wrapper.toRealPosition(position);
    }

    /** While looping, shows the given real page from the middle copy so both directions have room. */
    private void centre(int realPosition) {
        UltraViewPagerAdapter wrapper = getWrapper();
        if (wrapper != null && wrapper.isLooping()) {
            int realCount = wrapper.getRealCount();
            viewPager.setCurrentItem(realCount * (UltraViewPagerAdapter.LOOP_COPIES / 2) + realPosition, false);
        }
    }

    private static class PagingViewPager extends ViewPager {
        boolean pagingEnabled = true;

        PagingViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return pagingEnabled && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return pagingEnabled && super.onTouchEvent(ev);
        }
    }
}
