/*
 * Handles touches on resetFilter. A press aims the shared rebound listener at it with a spring
 * target of 0.4. A release resets the target to 0.0 and calls resetFilter through
 * OnResetFilterRunnable 200 ms later.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnResetFilterTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.resetFilter)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    // Unlike the other buttons here, this lookup uses !!, so a layout without
                    // resetFilter throws at this point instead of silently skipping the reset.
                    activity.findViewById<TextView>(R.id.resetFilter)!!
                        .postDelayed(
                        OnResetFilterRunnable(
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
