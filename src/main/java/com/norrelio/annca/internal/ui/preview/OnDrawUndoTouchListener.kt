/*
 * Turns a press and release on drawUndo into a delayed undo. The press aims the shared rebound
 * listener at the button with a spring target of 0.4. The release resets the target to 0.0 and
 * posts OnDrawUndoRunnable after 100 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnDrawUndoTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawUndo)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4
                    return true
                }
                // Each release posts its own runnable, so quick taps queue one undo apiece.
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    activity.findViewById<ImageView>(R.id.drawUndo)?.postDelayed(
                        OnDrawUndoRunnable(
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
