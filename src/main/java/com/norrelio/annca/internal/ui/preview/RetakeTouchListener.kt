/*
 * Handles touches on the retake button: a press registers the button with the shared spring and
 * sets its target, and a release resets the target and posts RetakeRunnable to restart the camera
 * activity 200 ms later.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class RetakeTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        val action = motionEvent.action
        if (action == MotionEvent.ACTION_DOWN) {

            // Listen for state changes
            FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.reTake))

            // The spring is shared, so the button is registered just above before its end value
            // changes.
            FacebookReboundListener.scaleSpring.endValue = 0.4

            return true
        } else if (action == MotionEvent.ACTION_UP) {
            FacebookReboundListener.scaleSpring.endValue = 0.0
            // Posting on the view defers the restart, so the release animation has time to play.
            activity.findViewById<ImageView>(R.id.reTake).postDelayed(RetakeRunnable(this), 200)
            return true
        }
        // Other actions, such as move or cancel, are left unconsumed.
        return false
    }
}
