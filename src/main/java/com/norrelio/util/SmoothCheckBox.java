/*
 * Draws a two-state round check box from three preallocated paints and one reused path, sizing
 * every shape from the view's padded square on each draw. Only setChecked changes what onDraw
 * draws, and it asks for a redraw only when the state really changes.
 */
package com.norrelio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: an empty ring when unchecked, a filled circle with a white tick when checked.
 * A click does not toggle it by itself; the click listener decides through setChecked.
 */
public class SmoothCheckBox extends View implements Checkable {
    private static final int COLOR_CHECKED = Color.parseColor("#FB4E4E");
    private static final int COLOR_UNCHECKED = Color.parseColor("#DFDFDF");

    /**
     * The paints and the path are built once and reused, because onDraw may run every frame.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private boolean checked;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both stroke widths are 2dp turned into pixels, for example 4px at density 2, so the ring
        // and tick keep their look across screen densities.
        float density = context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_CHECKED);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(COLOR_UNCHECKED);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setColor(Color.WHITE);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping an equal value avoids a needless redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked so a toggle also triggers the redraw.
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing fits the smaller of the padded width and height, so a non-square view still
        // gets a circle, placed at the top-left of the padded area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + size / 2f;
        float cy = getPaddingTop() + size / 2f;
        // Inset by a full stroke width so the ring's stroke, half of which lies outside the
        // circle, stays inside the square; with size 48 and a 4px stroke the radius is 20.
        float radius = size / 2f - ringPaint.getStrokeWidth();
        if (checked) {
            canvas.drawCircle(cx, cy, size / 2f, fillPaint);
            // Reset before rebuilding, or each draw would append another tick to the same path.
            tickPath.reset();
            // The tick's corners scale with radius: at radius 20 they are (cx-10, cy), (cx-2,
            // cy+8) and (cx+10, cy-7).
            tickPath.moveTo(cx - radius * 0.5f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(tickPath, tickPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }
}
