/*
 * Handles the post button. A press binds the shared spring to the post view and moves it to 0.4.
 * Release returns the spring to 0.0 and posts PostingRunnable after 200 ms, which calls
 * finalPosting on the activity. There is no flag guard, so each finished tap posts another call.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class PostingTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.post))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    return true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    // If the post button is missing, nothing is posted and finalPosting never
                    // runs.
                    activity.findViewById<Button>(R.id.post)?.postDelayed(PostingRunnable(this), 200)
                    return true
                }
                else -> return false
            }
        }
    }
