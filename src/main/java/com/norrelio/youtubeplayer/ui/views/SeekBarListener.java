package com.norrelio.youtubeplayer.ui.views;

/**
 * Drag events of a {@link YoutubeSeekbar}.
 */
public interface SeekBarListener {

    /**
     * The user let go of the thumb at this position, in milliseconds.
     */
    void onSeek(int time);

    /**
     * The user started dragging the thumb.
     */
    void onSeekStarted();
}
