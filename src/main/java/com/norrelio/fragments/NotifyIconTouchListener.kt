/*
 * Gives the fragment's notify icon a press effect through the shared FacebookReboundListener
 * spring. On touch down the icon is attached to the spring and its end value is set to 0.4. On
 * release the value returns to 0.0 and ClubsOpenNotificationRunnable runs 200 ms later.
 */
package com.norrelio.fragments

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class NotifyIconTouchListener(val fragment: ClubsFragment) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The fragment's view must be non-null here, and the icon is looked up again on
                // each press.
                val notifyIcon = fragment.view!!.findViewById<ImageView>(R.id.notifyIcon)
                FacebookReboundListener.setViewListenerOnView(notifyIcon)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Posting on the icon view runs the runnable on the UI thread 200 ms after
                // release.
                fragment.view!!.findViewById<ImageView>(R.id.notifyIcon)?.postDelayed(ClubsOpenNotificationRunnable(this), 200)

                return true
            }
            else -> return false
        }
    }
}
