/*
 * Handles the reset-filter control. A press binds the shared spring to that view and moves it to
 * 0.4. Release returns the spring to 0.0 and posts ResetFilterRunnable after 200 ms to call
 * resetFilter on the activity. Any other action returns false.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class ResetFilterTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.resetFilter))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    return true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    // This lookup has no safe call, so the resetFilter view must exist when the
                    // control is released.
                    activity.findViewById<TextView>(R.id.resetFilter).postDelayed(ResetFilterRunnable(this), 200)
                    return true
                }
                else -> return false
            }
        }
    }
