/*
 * Starts the spring on the mute button when it is clicked, then posts
 * ChatCameraPreviewVolumeMuteRunnable after 150 ms to flip the mute state.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ChatCameraPreviewVolumeMuteClickListener(
        val activity: ChatCameraPreviewActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The spring is pushed to 0.4 here and is only set back to 0.0 by the runnable, so the two
        // must stay paired.
        FacebookReboundListener.setViewListenerOnView(activity.findViewById<View>(R.id.muteUnmuteVideo) as ImageView)
        FacebookReboundListener.scaleSpring.setEndValue(0.4)

        // Toggle the mute state once the press animation has played
        v.postDelayed(ChatCameraPreviewVolumeMuteRunnable(this), 150)
    }
}
