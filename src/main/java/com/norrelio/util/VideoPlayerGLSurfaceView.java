/*
 * Plays one video at a time on this SurfaceView through a MediaPlayer created on the main thread.
 * setVideoUri posts the work, and openVideo replaces any earlier player, wires the caller's
 * prepared and completion callbacks, lets the initialize callback adjust the player, then prepares
 * it asynchronously. The display is attached when the surface is valid, either at open time or
 * later in surfaceCreated, and detached when the surface is destroyed. The mute flag outlives each
 * player, so a new one starts silent if the last volume set was zero.
 */
package com.norrelio.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import timber.log.Timber;

/**
 * Plays a video with a MediaPlayer onto this surface. Filters are not applied here, so the video
 * plays unfiltered.
 */
public class VideoPlayerGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PlayerInitializeCallback {
        void initPlayer(MediaPlayer player);
    }

    public interface PlayPreparedCallback {
        void playPrepared(MediaPlayer player);
    }

    public interface PlayCompletionCallback {
        void playComplete(MediaPlayer player);

        boolean playFailed(MediaPlayer mp, int what, int extra);
    }

    /**
     * Bound to the main looper, where openVideo runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayerInitializeCallback playerInitializeCallback;
    /**
     * Remembered across players so the next one can start muted.
     */
    private boolean isMute;

    public VideoPlayerGLSurfaceView(Context context) {
        this(context, null);
    }

    public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setVolume(float left, float right) {
        // Only 0 on both channels counts as mute; (0, 0.5) does not.
        isMute = left == 0f && right == 0f;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setPlayerInitializeCallback(PlayerInitializeCallback callback) {
        playerInitializeCallback = callback;
    }

    /**
     * No filter is rendered here, so the config is ignored and the video plays unfiltered.
     */
    public void setFilterWithConfig(String config) {
    }

    /**
     * Ignored, like the filter config.
     */
    public void setFilterIntensity(float intensity) {
    }

    /**
     * Replaces the current player with one for uri. The player is made on the next main-loop turn,
     * so an initialize callback set right after this call still sees it before it prepares.
     * cameraId and isFromGallery describe where the video came from; playback is the same for all.
     */
    public void setVideoUri(int cameraId, boolean isFromGallery, final Uri uri,
                            final PlayPreparedCallback preparedCallback,
                            final PlayCompletionCallback completionCallback) {
        // Posting also keeps player creation on the main thread, whichever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openVideo(uri, preparedCallback, completionCallback);
            }
        });
    }

    private void openVideo(Uri uri, final PlayPreparedCallback preparedCallback,
                           final PlayCompletionCallback completionCallback) {
        // The previous player, if any, is freed before its replacement is made.
        releasePlayer();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // Stored before setup so getPlayer and release reach it even if setDataSource throws.
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // Without a valid surface yet, surfaceCreated attaches the display later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            // Reapplies a mute that was set before this player existed.
            if (isMute) {
                mediaPlayer.setVolume(0f, 0f);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // With a prepared callback the caller decides when to start; without one,
                    // playback starts at once.
                    if (preparedCallback != null) {
                        preparedCallback.playPrepared(mp);
                    } else {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionCallback != null) {
                        completionCallback.playComplete(mp);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returns false when no completion callback is set, leaving the error
                    // unhandled.
                    return completionCallback != null && completionCallback.playFailed(mp, what, extra);
                }
            });
            // Runs after the listeners are set and before prepareAsync, so the callback may change
            // either.
            if (playerInitializeCallback != null) {
                playerInitializeCallback.initPlayer(mediaPlayer);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Timber.e(e, "Unable to open video %s", uri);
            if (completionCallback != null) {
                // Open failures reach playFailed as MEDIA_ERROR_UNKNOWN, the same path as playback
                // errors.
                completionCallback.playFailed(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Stops and frees the player. Safe to call more than once.
     */
    public void release() {
        // Drops a posted openVideo that has not run yet, so no player is created after this call.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Attaches a player that was opened before the surface existed.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the player from the surface that is going away.
            player.setDisplay(null);
        }
    }
}
