/*
 * Toggles the preview's mute state. It flips isVideoMuted, swaps the button icon between mute and
 * unmute, and sets the surface view's player volume to 0 or full on both channels. It also returns
 * the shared spring from its pressed value to 0.0.
 */
package com.norrelio.annca.internal.ui.preview

import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.VideoPlayerGLSurfaceView

internal class ChatCameraPreviewVolumeMuteRunnable(
        private val listener: ChatCameraPreviewVolumeMuteClickListener
) : Runnable {
    override fun run() {
        // Releases the press started by ChatCameraPreviewVolumeMuteClickListener.
        FacebookReboundListener.scaleSpring.setEndValue(0.0)
        // The flag is flipped before the volume is changed, so the recorded state changes even
        // when no player is available.
        if (!listener.activity.isVideoMuted) {
            listener.activity.isVideoMuted = true
            val muteVideoView = listener.activity.findViewById<ImageView>(R.id.muteUnmuteVideo)
            muteVideoView?.setImageResource(R.drawable.mute)

            val videoGlSurfaceView = listener.activity.findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            val player = videoGlSurfaceView?.player
            // With no surface view or no player yet, only the flag and icon change, and the new
            // volume is not applied here.
            if (player != null)
                player.setVolume(0f, 0f)

        } else {
            // Unmuting sets volume 1.0 on both channels, the maximum MediaPlayer accepts.
            listener.activity.isVideoMuted = false
            val muteVideoView = listener.activity.findViewById<ImageView>(R.id.muteUnmuteVideo)
            muteVideoView?.setImageResource(R.drawable.unmute)

            val videoGlSurfaceView = listener.activity.findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            val player = videoGlSurfaceView?.player
            if (player != null)
                player.setVolume(1.0f, 1.0f)

        }
    }
}
