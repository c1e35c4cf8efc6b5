// Stand-in for com.bq.markerseekbar.MarkerSeekBar (bq MarkerSeekBar), which no registry here
// serves: a seek bar that shows a text marker above the thumb while it is dragged. The text comes
// from a ProgressAdapter (setProgressAdapter), as the app's adapters expect.
package com.bq.markerseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MarkerSeekBar extends AppCompatSeekBar {

    /** Turns a progress value into the marker text. */
    public interface ProgressAdapter {
        default String toText(int progress) {
            return String.valueOf(progress);
        }

        /** The widest text the bar can show, used to size the marker. */
        default String onMeasureLongestText(int seekBarMax) {
            return toText(seekBarMax);
        }

        /** The text shown in the marker for this progress. */
        default String getLabel(int progress) {
            return toText(progress);
        }
    }

    private static final ProgressAdapter DEFAULT_ADAPTER = new ProgressAdapter() {
    };

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF markerRect = new RectF();
    private final float padding;
    private ProgressAdapter progressAdapter = DEFAULT_ADAPTER;
    private boolean tracking;

    public MarkerSeekBar(Context context) {
        this(context, null);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = init();
    }

    public MarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = init();
    }

    private float init() {
        float density = getResources().getDisplayMetrics().density;
        markerPaint.setColor(0xFF424242);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f,
                getResources().getDisplayMetrics()));
        return 6f * density;
    }

    public void setProgressAdapter(ProgressAdapter adapter) {
        progressAdapter = adapter != null ? adapter : DEFAULT_ADAPTER;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!isEnabled()) {
            return handled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                invalidate();
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tracking || getThumb() == null) {
            return;
        }
        String longest = progressAdapter.onMeasureLongestText(getMax());
        String label = progressAdapter.getLabel(getProgress());
        if (label == null) {
            return;
        }
        float width = textPaint.measureText(longest != null && longest.length() > label.length() ? longest : label)
                + 2 * padding;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        float height = textBounds.height() + 2 * padding;
        Rect thumb = getThumb().getBounds();
        float centerX = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        float top = Math.max(0f, getPaddingTop() + thumb.top - height);
        markerRect.set(centerX - width / 2, top, centerX + width / 2, top + height);
        canvas.drawRoundRect(markerRect, padding, padding, markerPaint);
        canvas.drawText(label, centerX - textPaint.measureText(label) / 2,
                markerRect.centerY() - textBounds.exactCenterY(), textPaint);
    }
}
