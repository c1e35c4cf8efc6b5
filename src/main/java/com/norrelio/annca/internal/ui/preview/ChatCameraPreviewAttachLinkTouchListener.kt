/*
 * Handles presses on the attackLink button: press isolates it and starts the spring, and release
 * opens the link screen once through a delayed ChatCameraPreviewAttachLinkRunnable. The shared
 * isClicked flag blocks a second launch.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ChatCameraPreviewAttachLinkTouchListener(
        val activity: ChatCameraPreviewActivity
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // Disables every other basic control for the duration of the press.
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.attackLink))
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<View>(R.id.attackLink) as ImageView)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Only isClicked is checked, unlike the filter and caption buttons, which also
                // check their own flag.
                if (activity.isClicked)
                    return true
                activity.isClicked = true

                // The runnable is posted through the filter view's handler, so it runs 200 ms
                // later on the UI thread once the spring has returned to 0.0.
                activity.findViewById<ImageView>(R.id.filter)
                        ?.postDelayed(ChatCameraPreviewAttachLinkRunnable(this), 200)

                return true
            }
            else -> return false
        }

        return true
    }
}
