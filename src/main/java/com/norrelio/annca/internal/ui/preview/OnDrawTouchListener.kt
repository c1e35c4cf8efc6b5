/*
 * Starts drawing mode from the draw button. A press calls disableAllBasicControlsExcept with the
 * draw view and sets the spring target to 0.4. A release resets the spring and, unless a draw is
 * already pending or active, sets both click flags and posts OnDrawRunnable 200 ms later.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnDrawTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    activity.disableAllBasicControlsExcept(activity.findViewById(R.id.draw))
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.draw)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    // Repeat releases are swallowed while either flag is set, so a double tap
                    // schedules OnDrawRunnable only once; OnDrawDoneTouchListener clears the flags
                    // when drawing ends.
                    if(activity.isClicked || activity.isClickedOnDraw)
                        return true
                    activity.isClicked=true
                    activity.isClickedOnDraw=true
                    activity.findViewById<ImageView>(R.id.draw)?.postDelayed(
                        OnDrawRunnable(
                            this
                        ), 200
                    )
                    return true
                }
            }
        }
        return false
    }


}
