/*
 * Handles presses on the filter button: press isolates it and starts the spring, and release
 * enters filter mode through a delayed ChatCameraPreviewFilterRunnable. The shared isClicked and
 * isClickedOnFilter flags stay set until the done-filter listener clears them.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ChatCameraPreviewFilterTouchListener(
        val activity: ChatCameraPreviewActivity
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                // Disabling the other basic controls stops a second control starting its own mode
                // during this press.
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.filter))
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<View>(R.id.filter) as ImageView)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // If either flag is set, for example during a second tap before done is pressed,
                // the release only resets the spring.
                if (activity.isClicked or activity.isClickedOnFilter)
                    return true
                activity.isClicked = true
                activity.isClickedOnFilter = true

                // The 200 ms delay lets the button spring back before the controls are swapped.
                activity.findViewById<ImageView>(R.id.filter)
                        ?.postDelayed(ChatCameraPreviewFilterRunnable(this), 200)
            }

            else -> return false
        }

        return true
    }
}
