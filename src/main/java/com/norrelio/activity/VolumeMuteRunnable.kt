/*
 * Releases the mute button's spring and flips the activity's isVideoMuted flag, keeping the button
 * icon and the player volume in step with it.
 */
package com.norrelio.activity

import android.media.MediaPlayer
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.VideoPlayerGLSurfaceView

class VolumeMuteRunnable(val listener: VolumeMuteClickListener): Runnable
{
    override fun run()
    {
        FacebookReboundListener.scaleSpring.setEndValue(0.0)
        var activity = listener.getActivity()

        // The flag picks the direction. Unmuted sets both channels to 0 and shows the mute icon;
        // muted restores volume 1 on left and right and shows the unmute icon. Missing views or a
        // null player are skipped by the safe calls, but the flag still flips.
        if (activity.isVideoMuted == false)
        {
            activity.isVideoMuted=true
            activity.findViewById<ImageView?>(R.id.muteUnmuteVideo)?.setImageResource(R.drawable.mute)
            activity.findViewById<VideoPlayerGLSurfaceView?>(R.id.videoGLSurfaceView)?.player?.setVolume( 0f,0f)
        }
        else
        {
            activity.isVideoMuted=false
            activity.findViewById<ImageView?>(R.id.muteUnmuteVideo)?.setImageResource(R.drawable.unmute)
            activity.findViewById<VideoPlayerGLSurfaceView?>(R.id.videoGLSurfaceView)?.player?.setVolume(1f,1f)
        }
    }
}
