/*
 * Binds a set of values to a View.OnClickListener. The constructor stores a
 * CaptionFontListAdapter, one of its CaptionFontViewHolder objects, a Typeface, a float, two ints
 * and six booleans. Each click hands all twelve back to the adapter together with the clicked
 * view.
 */
package com.norrelio.adapter;

import android.graphics.Typeface;
import android.view.View;

public final class _$$Lambda$CaptionFontListAdapter$IOurz57VjYJOFhvtL5gKokMgjIM implements View.OnClickListener {
    private final CaptionFontListAdapter f$0;
    private final CaptionFontListAdapter.CaptionFontViewHolder f$1;
    private final int f$2;
    private final Typeface f$3;
    private final float f$4;
    private final int f$5;
    private final boolean f$6;
    private final boolean f$7;
    private final boolean f$8;
    private final boolean f$9;
    private final boolean f$10;
    private final boolean f$11;

    /**
     * The fields keep the constructor's argument order, and onClick passes them on in that same
     * order, so reordering either side changes which value the adapter receives.
     */
    public _$$Lambda$CaptionFontListAdapter$IOurz57VjYJOFhvtL5gKokMgjIM(CaptionFontListAdapter captionFontListAdapter, CaptionFontListAdapter.CaptionFontViewHolder captionFontViewHolder, int i, Typeface typeface, float f, int i2, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6) {
        this.f$0 = captionFontListAdapter;
        this.f$1 = captionFontViewHolder;
        this.f$2 = i;
        this.f$3 = typeface;
        this.f$4 = f;
        this.f$5 = i2;
        this.f$6 = z;
        this.f$7 = z2;
        this.f$8 = z3;
        this.f$9 = z4;
        this.f$10 = z5;
        this.f$11 = z6;
    }

    @Override
    public final void onClick(View view) {
        // Each click reuses the values captured at construction; nothing is recomputed per tap.
        this.f$0._lambda$onBindViewHolder$1$CaptionFontListAdapter(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, view);
    }
}
