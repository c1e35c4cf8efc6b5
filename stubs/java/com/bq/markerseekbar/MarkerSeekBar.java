// Stand-in for com.bq.markerseekbar.MarkerSeekBar (bq MarkerSeekBar), which no registry here
// serves: a seek bar that shows a marker bubble with a text above the thumb while it is dragged.
// On each progress change the text comes from the ProgressAdapter (setProgressAdapter); the app's
// own listener runs after that and may set getMarkerTextView()'s text itself.
package com.bq.markerseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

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

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF markerRect = new RectF();
    private TextView markerTextView;
    private float padding;
    private ProgressAdapter progressAdapter;
    private SeekBar.OnSeekBarChangeListener userListener;
    private boolean tracking;

    public MarkerSeekBar(Context context) {
        super(context);
        init(context);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        padding = 6f * getResources().getDisplayMetrics().density;
        markerPaint.setColor(0xFF424242);
        markerTextView = new TextView(context);
        markerTextView.setTextColor(0xFFFFFFFF);
        markerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        markerTextView.setText(String.valueOf(getProgress()));
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressAdapter != null) {
                    markerTextView.setText(progressAdapter.getLabel(progress));
                } else {
                    markerTextView.setText(String.valueOf(progress));
                }
                if (userListener != null) {
                    userListener.onProgressChanged(seekBar, progress, fromUser);
                }
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (userListener != null) {
                    userListener.onStartTrackingTouch(seekBar);
                }
                invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (userListener != null) {
                    userListener.onStopTrackingTouch(seekBar);
                }
                invalidate();
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        userListener = listener;
    }

    public void setProgressAdapter(ProgressAdapter adapter) {
        progressAdapter = adapter;
        if (adapter != null) {
            markerTextView.setText(adapter.getLabel(getProgress()));
        }
        invalidate();
    }

    /** The text view whose text the marker shows. */
    public TextView getMarkerTextView() {
        return markerTextView;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tracking || getThumb() == null || markerTextView == null) {
            return;
        }
        String label = String.valueOf(markerTextView.getText());
        TextPaint textPaint = markerTextView.getPaint();
        textPaint.setColor(markerTextView.getCurrentTextColor());
        String longest = progressAdapter != null ? progressAdapter.onMeasureLongestText(getMax()) : null;
        float textWidth = textPaint.measureText(label);
        float width = Math.max(textWidth, longest != null ? textPaint.measureText(longest) : 0f) + 2 * padding;
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        float height = textBounds.height() + 2 * padding;
        Rect thumb = getThumb().getBounds();
        float centerX = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        float top = Math.max(0f, getPaddingTop() + thumb.top - height);
        markerRect.set(centerX - width / 2, top, centerX + width / 2, top + height);
        canvas.drawRoundRect(markerRect, padding, padding, markerPaint);
        canvas.drawText(label, centerX - textWidth / 2, markerRect.centerY() - textBounds.exactCenterY(), textPaint);
    }
}
