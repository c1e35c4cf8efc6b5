/*
 * Toggles the video sound. It releases the button spring, flips the activity's isVideoMuted flag,
 * swaps the mute and unmute icon, and sets the player volume. The flag is the only record of
 * state, so repeated runs alternate muted, unmuted, muted.
 */
package com.norrelio.annca.internal.ui.preview

import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.VideoPlayerGLSurfaceView

internal class VolumeMuteRunnable(val listener:VolumeMuteClickListener):Runnable{
    override fun run() {
        FacebookReboundListener.scaleSpring.setEndValue(0.0)
        // When currently unmuted, the run mutes. Otherwise the else branch unmutes.
        if(!listener.activity.isVideoMuted){
            listener.activity.isVideoMuted=true
            val imageView = listener.activity.findViewById<ImageView>(R.id.muteUnmuteVideo)
            if(imageView!=null) {
                imageView.setImageResource(R.drawable.mute)
            }

            val videoView=listener.activity.findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            // Volume 0 on both channels silences playback. If the view or its player is absent,
            // only the flag and icon change.
            videoView?.getPlayer()?.setVolume(0f,0f)

        } else{
            listener.activity.isVideoMuted=false
            val imageView = listener.activity.findViewById<ImageView>(R.id.muteUnmuteVideo)
            if(imageView!=null) {
                imageView.setImageResource(R.drawable.unmute)
            }

            val videoView=listener.activity.findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            // Volume 1 on both channels restores full playback sound.
            videoView?.getPlayer()?.setVolume(1f,1f)
        }
    }

}
