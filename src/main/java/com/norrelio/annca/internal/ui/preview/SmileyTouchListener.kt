/*
 * Handles smiley touches: a press disables the other basic controls, blurs the preview and springs
 * the smiley; a release springs back and, guarded by the activity's isClicked flag, posts
 * SmileyRunnable to restart the camera after 200 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class SmileyTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        val action = motionEvent.action
        if (action == MotionEvent.ACTION_DOWN) {

            // Disable all controls except the smiley
            activity.disableAllBasicControlsExcept(activity.findViewById(R.id.smiley))

            activity.applyBlur()
            // Listen for state changes
            FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.smiley))

            FacebookReboundListener.scaleSpring.endValue = 0.4

            return true
        } else if (action == MotionEvent.ACTION_UP) {
            FacebookReboundListener.scaleSpring.endValue = 0.0
            // Only the first release triggers the delayed action
            if (activity.isClicked) return true
            // isClicked is never reset here, so later releases only reset the spring and post
            // nothing more.
            activity.isClicked = true
            // The safe call skips posting when the view is missing, though isClicked is already
            // set.
            activity.findViewById<ImageView>(R.id.smiley)?.postDelayed(SmileyRunnable(this), 200)
            return true
        }
        // Unhandled actions return false, so the event stays unconsumed.
        return false
    }
}
