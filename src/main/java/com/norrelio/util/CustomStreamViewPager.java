package com.norrelio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The club stream's ViewPager. Swiping between streams can be turned off with
 * setPagingEnabled(false); pages can still be changed from code.
 */
public class CustomStreamViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomStreamViewPager(Context context) {
        super(context);
    }

    public CustomStreamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
