/*
 * Wraps a MediaPlayer in a small state machine: currentState follows what the player has reached,
 * while targetState remembers what start or pause asked for, so requests made before preparation
 * are carried out in the prepared callback. The player is created as soon as a uri is set and gets
 * the TextureView's Surface once both exist, in whichever order they arrive. Each state change
 * reaches the playback listener once, and both player errors and failures to open pass through one
 * internal error listener before reaching the caller's.
 */
package com.norrelio.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import timber.log.Timber;

/**
 * A VideoView-like player drawn on a TextureView, so it can be moved, faded and scaled like any
 * other view. Playback state changes are reported to the PlaybackListener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface PlaybackListener {
        void onStateChanged(int state);
    }

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Moves through the STATE_ constants; only setCurrentState writes it, so the listener hears
     * each change.
     */
    private int currentState = STATE_IDLE;
    // What start/pause asked for while the player was not ready yet.
    private int targetState = STATE_IDLE;
    /**
     * A seek in milliseconds asked for before the player was ready; 0 means none, so a pending
     * seek to 0 is never replayed.
     */
    private int seekWhenPrepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private PlaybackListener playbackListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new source drops any pending seek but keeps targetState, so an earlier start() still
        // plays the new video once it is prepared.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setPlaybackStateListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void start() {
        // Playback starts at once only when the player is ready; either way the wish is recorded
        // below so onPrepared can start it later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pauses only a player that is actually playing; the target set below also cancels a start
        // still waiting for preparation.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        // Before preparation the position is stored and applied in onPrepared.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Both states go back to idle, so nothing starts by itself afterwards.
            setCurrentState(STATE_IDLE);
            targetState = STATE_IDLE;
        }
    }

    private boolean isInPlaybackState() {
        // True for prepared, playing, paused and completed, the states in which start, pause and
        // seek go straight to the player.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void setCurrentState(int state) {
        if (currentState != state) {
            currentState = state;
            if (playbackListener != null) {
                playbackListener.onStateChanged(state);
            }
        }
    }

    /**
     * Opens the player as soon as there is a uri. The surface is attached when it becomes available,
     * so the sound and the prepared callback do not wait for the first frame to be drawable.
     */
    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Any earlier player is reset and freed first, so at most one exists.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            // Listeners are set before prepareAsync so no callback can be missed.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setDataSource(getContext(), uri);
            // If the surface does not exist yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setCurrentState(STATE_PREPARING);
        } catch (Exception e) {
            Timber.w(e, "Unable to open content: %s", uri);
            setCurrentState(STATE_ERROR);
            targetState = STATE_ERROR;
            // An open failure goes through the same error path as player errors, so the caller's
            // listener hears it too.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setCurrentState(STATE_IDLE);
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Set first so the seek and start below reach the player instead of being stored
            // again; the caller's listener runs before both.
            setCurrentState(STATE_PREPARED);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING && currentState != STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A looping player keeps its current state.
            if (!mp.isLooping()) {
                setCurrentState(STATE_PLAYBACK_COMPLETED);
                targetState = STATE_PLAYBACK_COMPLETED;
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Timber.d("Error: %d,%d", what, extra);
            setCurrentState(STATE_ERROR);
            targetState = STATE_ERROR;
            // Without a caller's listener this returns false, which lets MediaPlayer go on to call
            // the completion listener.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture in a Surface; a player opened earlier gets it now.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself, after the player was
        // detached and the Surface freed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
