/*
 * Turns a press and release on drawRedo into a delayed redo. The press aims the shared rebound
 * listener at the button with a spring target of 0.4. The release resets the target to 0.0 and
 * posts OnDrawRedoRunnable 100 ms later.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnDrawRedoTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                // Returning true here is what lets the view receive this gesture's ACTION_UP;
                // other actions return false.
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawRedo)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    activity.findViewById<ImageView>(R.id.drawRedo)?.postDelayed(
                        OnDrawRedoRunnable(
                            this
                        ), 100
                    )
                    return true
                }
            }
        }
        return false
    }


}
