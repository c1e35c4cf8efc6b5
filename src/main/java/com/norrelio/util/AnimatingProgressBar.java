package com.norrelio.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * A ProgressBar that slides to each new progress value instead of jumping. Going back (for example
 * to 0 when a page finishes) is not animated.
 */
public class AnimatingProgressBar extends ProgressBar {
    private static final long ANIMATION_DURATION = 300;

    private ValueAnimator animator;

    public AnimatingProgressBar(Context context) {
        super(context);
    }

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        int current = getProgress();
        // The ProgressBar constructor sets the progress before this class is set up.
        if (progress <= current || !isAttachedToWindow()) {
            super.setProgress(progress);
            return;
        }
        animator = ValueAnimator.ofInt(current, progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimatingProgressBar.super.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
