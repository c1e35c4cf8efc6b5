/*
 * Gives a pressed view a spring scale effect through FacebookReboundListener and dismisses the
 * given dialog when the finger lifts.
 */
package com.norrelio.activity

import android.app.Dialog
import android.view.MotionEvent
import android.view.View

import com.norrelio.listener.FacebookReboundListener

internal class PostingActivityCopyQuestionPopUpTouchListener(private val dialog: Dialog) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {

            // Returning true claims the gesture so that ACTION_UP reaches this listener.
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(view)
                FacebookReboundListener.scaleSpring.endValue = 0.4
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.endValue = 0.0
                // Posting with no delay lets the dismissal run after this touch event has finished
                // dispatching.
                view.postDelayed({ dialog.dismiss() }, 0)
                return true
            }

            else -> {
                // Nothing to do.
            }
        }
        return false
    }
}
