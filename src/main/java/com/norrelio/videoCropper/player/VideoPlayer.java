/*
 * Wraps an ExoPlayer that repeats one local file and, after it reaches the ready state, runs a
 * polling loop on the main thread that reports position and duration to a single listener. The
 * listener may be set before or after readiness, because both setUpdateListener and the ready
 * callback start the loop. startUpdates removes any pending run first, so at most one loop is
 * scheduled at a time. release stops the loop and the player.
 */
package com.norrelio.videoCropper.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;

/**
 * Loops a local video for the crop screen and reports the playback position every 100 ms once
 * the video is ready: first through onFirstTimeUpdate, then through onProgressUpdate.
 */
public class VideoPlayer implements Player.Listener {

    private static final long UPDATE_INTERVAL_MS = 100;

    private final SimpleExoPlayer player;
    /**
     * Bound to the main looper, so every listener call arrives on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private OnProgressUpdateListener updateListener;
    private boolean isFirstUpdateSent;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // With no listener the loop stops without rescheduling; setUpdateListener restarts it
            // if the player is ready.
            if (updateListener == null) return;
            // The flag is never cleared, so onFirstTimeUpdate is sent once for the life of this
            // object, even if the player becomes ready again.
            if (!isFirstUpdateSent) {
                isFirstUpdateSent = true;
                updateListener.onFirstTimeUpdate(player.getDuration(), player.getCurrentPosition());
            } else {
                updateListener.onProgressUpdate(player.getCurrentPosition(), player.getDuration(), player.getBufferedPosition());
            }
            // Reschedules itself, so ticks continue until release removes the callback or the
            // listener is cleared.
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public VideoPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        // Loops the single media item.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.addListener(this);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * @param path the video file
     */
    public void initMediaSource(Context context, String path) {
        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(new File(path)));
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context)).createMediaSource(mediaItem));
        // Loading starts here; STATE_READY arrives later through onPlaybackStateChanged, which
        // starts the updates.
        player.prepare();
    }

    public void play(boolean play) {
        player.setPlayWhenReady(play);
    }

    /**
     * True when playback is requested, also while the player is still buffering.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void setUpdateListener(@Nullable OnProgressUpdateListener updateListener) {
        this.updateListener = updateListener;
        if (player.getPlaybackState() == Player.STATE_READY) {
            startUpdates();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            startUpdates();
        }
    }

    private void startUpdates() {
        // Removing first keeps a second start, for example ready again after a seek, from running
        // two loops.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /**
     * Pending ticks are removed and the listener cleared before release, so no tick queries a
     * released player.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        updateListener = null;
        player.release();
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long currentPosition, long duration, long bufferedPosition);

        void onFirstTimeUpdate(long duration, long currentPosition);
    }
}
