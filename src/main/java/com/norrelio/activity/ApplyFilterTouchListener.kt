/*
 * Turns a press on the apply-filter view into a spring-driven shrink, and a release into a
 * spring-back followed by a delayed filter apply on the activity.
 */
package com.norrelio.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class ApplyFilterTouchListener(private val activity: MultiUploadActivity) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The scale spring is shared with the reset-filter listener, so it is bound to
                // this view on every press before its end value changes.
                FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.applyFilter))
                FacebookReboundListener.scaleSpring.endValue = 0.4
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.endValue = 0.0
                // The filter is applied 200 ms after the release, on the view's thread, once the
                // spring has started returning to 0.0.
                activity.findViewById<TextView>(R.id.applyFilter).postDelayed({ activity.applyFilter() }, 200)
                return true
            }

        }

        // A null event or any other action, such as a move, is not consumed.
        return false
    }
}
