/*
 * Handles touches on the selected-color icon. A press aims the shared rebound listener at it with
 * a spring target of 0.6. A release resets the target and, 200 ms later, toggles the vertical seek
 * bar through OnDrawSelectedColorIconRunnable.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

import de.hdodenhof.circleimageview.CircleImageView

class OnDrawSelectedColorIconTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawSelectedColorIcon)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.6
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.endValue = 0.0
                    // If the icon is missing, the post is skipped and the seek bar stays as it is.
                    activity.findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.postDelayed(
                        OnDrawSelectedColorIconRunnable(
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
