/*
 * Lays out the current-time text, the seek bar and the duration text in a row, and listens to its
 * own seek bar. isDragging is true from onStartTrackingTouch to onStopTrackingTouch; that is what
 * turns setCurrentProgress into a no-op during a drag. Only changes made by the user update the
 * current-time text. When the drag ends, the bar's final progress goes to onSeek.
 */
package com.norrelio.youtubeplayer.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrelio.util.CommonUtils;

/**
 * A video seek bar between the current time and the duration (both in milliseconds). The owner
 * sets the texts and the progress from its player; while the user drags, the bar ignores
 * setCurrentProgress and shows the dragged time, and the listener gets the start and end of the
 * drag.
 */
public class YoutubeSeekbar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final TextView videoCurrentTimeTextView;
    private final TextView videoDurationTextView;
    private final SeekBar seekBar;
    @Nullable
    private SeekBarListener seekBarListener;
    /**
     * True only while a touch drag on the thumb is in progress.
     */
    private boolean isDragging;

    public YoutubeSeekbar(Context context) {
        this(context, null);
    }

    public YoutubeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        videoCurrentTimeTextView = newTimeView(context);
        seekBar = new SeekBar(context);
        videoDurationTextView = newTimeView(context);
        addView(videoCurrentTimeTextView);
        // Zero width with weight 1 gives the seek bar all the width the two time texts leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(videoDurationTextView);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private static TextView newTimeView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // Both texts show the string for 0 ms until the owner sets them.
        textView.setText(CommonUtils.getTimeString(0));
        return textView;
    }

    public TextView getVideoCurrentTimeTextView() {
        return videoCurrentTimeTextView;
    }

    public TextView getVideoDurationTextView() {
        return videoDurationTextView;
    }

    @Nullable
    public SeekBarListener getSeekBarListener() {
        return seekBarListener;
    }

    public void setSeekBarListener(@Nullable SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public int getMaxDuration() {
        return seekBar.getMax();
    }

    public void setMaxDuration(int maxDuration) {
        // The max is the duration in milliseconds; progress values are measured against it.
        seekBar.setMax(maxDuration);
    }

    public void setCurrentProgress(int progress) {
        // Player updates during a drag are dropped, not queued, so the thumb stays under the
        // finger; the next update after release applies again.
        if (!isDragging) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls do not touch the text; the owner sets the current-time
        // text for those itself.
        if (fromUser) {
            videoCurrentTimeTextView.setText(CommonUtils.getTimeString(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        if (seekBarListener != null) {
            seekBarListener.onSeekStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before onSeek runs, so a setCurrentProgress made from inside onSeek already
        // takes effect.
        isDragging = false;
        if (seekBarListener != null) {
            // For example, releasing the thumb at 30000 of a max of 60000 calls onSeek(30000).
            // With no listener, the drag is still tracked but nobody is told.
            seekBarListener.onSeek(seekBar.getProgress());
        }
    }
}
