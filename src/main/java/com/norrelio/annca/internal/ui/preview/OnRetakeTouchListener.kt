/*
 * Drives the preview's retake button: a press points the shared rebound spring at it and scales
 * toward 0.4, and a release springs it back to 0 and relaunches the camera screen 200 ms later
 * through OnRetakeRunnable.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnRetakeTouchListener(val activity: PreviewActivityCopy) : View.OnTouchListener {

    /**
     * Kept as one instance so removeCallbacks can cancel a launch posted earlier.
     */
    private val retakeRunnable = OnRetakeRunnable(this)

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.reTake))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // A pending launch is removed before posting, so repeated ACTION_UP events
                // start only one launch.
                val reTake = activity.findViewById<ImageView>(R.id.reTake)
                reTake.removeCallbacks(retakeRunnable)
                reTake.postDelayed(retakeRunnable, 200)
                return true
            }
        }
        // Any other action returns false and is left unconsumed.
        return false
    }
}
