package com.norrelio.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transformers: each page is reset to its resting state and then handed to
 * onTransform. Unless paging is enabled, the page is held in place instead of sliding.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * position is -1 for the page to the left, 0 for the current page and 1 for the page to the
     * right.
     */
    protected abstract void onTransform(View view, float position);

    /**
     * True lets pages slide as the pager scrolls them.
     */
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setTranslationY(0f);
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(view, position);
    }
}
