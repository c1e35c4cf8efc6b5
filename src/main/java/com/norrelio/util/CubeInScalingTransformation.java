package com.norrelio.util;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CubeInScalingTransformation implements ViewPager.PageTransformer {
    private boolean positionValue;
	private ViewPager viewPager;
    public CubeInScalingTransformation(Context context)
    {

    }
    @Override
    public void transformPage(View view, float position) {
		if (this.viewPager == null) {
			this.viewPager = (ViewPager)view.getParent();
		}
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) // [-1,0]
        {

                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

        } else if (position <= 1) // (0,1]
        {
            view.setTranslationX(-position * view.getWidth());
            view.setAlpha(1 -Math.abs(position));
            view.setScaleX(1 - Math.abs(position));
            view.setScaleY(1 - Math.abs(position));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0.5f);
        }
    }

}
