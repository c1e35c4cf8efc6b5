/*
 * Springs the filter-done button on press, and on release clears the filter flags and schedules
 * ChatCameraPreviewDoneFilterRunnable after 200 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ChatCameraPreviewDoneFilterTouchListener(
        val activity: ChatCameraPreviewActivity
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener
                        .setViewListenerOnView(activity.findViewById<View>(R.id.filterDone) as TextView)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
            }
            MotionEvent.ACTION_UP -> {
                // Both flags are reset so the filter button's release guard lets it open filter
                // mode again; isClickedOnCaption is left unchanged.
                activity.isClicked = false
                activity.isClickedOnFilter = false
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Runs 200 ms later, after the spring has been told to return to 0.0.
                activity.findViewById<TextView>(R.id.filterDone)
                        ?.postDelayed(ChatCameraPreviewDoneFilterRunnable(this), 200)
            }
            else -> return false
        }

        return true
    }
}
