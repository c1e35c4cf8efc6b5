/*
 * Handles touches on the drawDone button. A press points the shared rebound listener at it and
 * sets the spring target to 0.4. A release resets the target to 0.0 and runs OnDrawDoneRunnable
 * 200 ms later on the UI thread.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnDrawDoneTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawDone)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // Clearing both flags lets the next draw-button release enter drawing mode
                    // again, since OnDrawTouchListener ignores releases while either is set.
                    activity.isClicked=false
                    activity.isClickedOnDraw=false
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    activity.findViewById<TextView>(R.id.drawDone)?.postDelayed(
                        OnDrawDoneRunnable(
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
