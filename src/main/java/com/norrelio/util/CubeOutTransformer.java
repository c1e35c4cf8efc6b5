/*
 * Turns each ViewPager page about its vertical axis by 90 degrees per unit of position, hinged on
 * the edge nearest the centre page: position -0.5 gives -45 degrees about the right edge.
 */
package com.norrelio.util;

import android.view.View;

public class CubeOutTransformer extends BaseTransformer {
	private final int distanceMultiplier;

	public CubeOutTransformer(int distanceMultiplier) {
		this.distanceMultiplier = distanceMultiplier;
	}

	public CubeOutTransformer() {
		this(20);
	}

	@Override
	protected void onTransform(View view, float position) {
		view.setCameraDistance(view.getWidth() * distanceMultiplier);
		view.setPivotX(position < 0f ? view.getWidth() : 0f);
		view.setPivotY(view.getHeight() * .5f);
		view.setRotationY(90f * position);
	}

	@Override public boolean isPagingEnabled() {
		return true;
	}
}
