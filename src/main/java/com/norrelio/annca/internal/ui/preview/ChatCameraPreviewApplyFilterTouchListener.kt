/*
 * Springs the apply-filter text button on press and, on release, schedules
 * ChatCameraPreviewApplyFilterRunnable to apply the filter after 200 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ChatCameraPreviewApplyFilterTouchListener(
        val activity: ChatCameraPreviewActivity
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            // No controls are disabled here, unlike the caption, link and filter buttons.
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener
                        .setViewListenerOnView(activity.findViewById<View>(R.id.applyFilter) as TextView)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Cleared before the delayed applyFilter call, and with no guard flag, so each
                // release schedules another apply.
                activity.isClickedOnFilterItem = false
                activity.findViewById<TextView>(R.id.applyFilter)
                        .postDelayed(ChatCameraPreviewApplyFilterRunnable(this), 200)
            }
            else -> return false
        }

        // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive.
        return true
    }
}
