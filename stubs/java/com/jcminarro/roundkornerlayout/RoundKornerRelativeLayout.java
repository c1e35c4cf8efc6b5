// Stand-in for com.jcminarro.roundkornerlayout.RoundKornerRelativeLayout (RoundKornerLayouts), which
// no registry here serves: a RelativeLayout whose content is clipped to rounded corners
// (app:corner_radius).
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Corners share one radius from app:corner_radius; the library also reads a separate radius for
 * each corner.
 */
public class RoundKornerRelativeLayout extends RelativeLayout {

    private final CornerClipper clipper;

    public RoundKornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundKornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundKornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipper = new CornerClipper(this, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipper.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = clipper.clip(canvas);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = clipper.clip(canvas);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
}
