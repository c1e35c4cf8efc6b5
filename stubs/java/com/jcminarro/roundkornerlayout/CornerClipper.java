// Part of the stand-in for com.jcminarro.roundkornerlayout (RoundKornerLayouts), which no registry
// here serves: the rounded clipping shared by RoundKornerFrameLayout and RoundKornerRelativeLayout.
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

final class CornerClipper {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    /**
     * Reads the app:corner_radius attribute from the layout XML. The attribute is looked up by
     * name in the app's resources, so the app declares it (attr corner_radius, format dimension).
     */
    CornerClipper(View view, AttributeSet attrs) {
        Context context = view.getContext();
        float r = 0f;
        int attrId = context.getResources().getIdentifier("corner_radius", "attr", context.getPackageName());
        if (attrs != null && attrId != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
            try {
                r = a.getDimension(0, 0f);
            } finally {
                a.recycle();
            }
        }
        radius = r;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0f);
    }

    void onSizeChanged(int width, int height) {
        path.reset();
        rect.set(0f, 0f, width, height);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    /** Clips the canvas to the rounded rectangle; returns the save count to restore. */
    int clip(Canvas canvas) {
        int count = canvas.save();
        if (radius > 0f) {
            canvas.clipPath(path);
        }
        return count;
    }
}
