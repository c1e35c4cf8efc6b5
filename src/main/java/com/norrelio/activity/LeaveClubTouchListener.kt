/*
 * Turns a touch into a press animation and a delayed club exit: DOWN binds the view to the spring
 * on FacebookReboundListener and drives it toward 0.4, and UP sets it back to 0.0 and posts
 * LeaveClubRunnable to run 200 ms later.
 */
package com.norrelio.activity

import android.view.MotionEvent
import android.view.View

import com.norrelio.listener.FacebookReboundListener

internal class LeaveClubTouchListener(val activity: ClubInfoActivity) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true on DOWN lets the view receive the later UP event.
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(v)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                v.postDelayed(LeaveClubRunnable(this), 200)
                return true
            }
        }
        // Moves, cancels and other actions return false, leaving the event unconsumed.
        return false
    }
}
