/*
 * Handles touches on the post button. A press aims the shared rebound listener at it with a spring
 * target of 0.4. A release resets the target to 0.0 and runs OnPostingButtonRunnable 200 ms later
 * on the UI thread.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.Button

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnPostingButtonTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                // Returning true on the press is what makes the view deliver this gesture's
                // ACTION_UP; moves and cancels return false.
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.post)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    activity.findViewById<Button>(R.id.post)?.postDelayed(
                        OnPostingButtonRunnable(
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
