/*
 * Handles the redo control in drawing mode. A press binds the shared spring to the redo view and
 * moves it to 0.4. Release returns the spring to 0.0 and posts DrawRedoRunnable, which calls redo
 * on the canvas. There is no click-flag guard here, unlike DrawTouchListener.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class DrawRedoTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawRedo))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    // Redo waits 100 ms, half the delay of the controls that switch modes. Each
                    // finished tap posts its own runnable, so quick taps queue one redo each.
                    activity.findViewById<ImageView>(R.id.drawRedo)?.postDelayed(DrawRedoRunnable(this), 100)

                    return true
                }
                else -> return false
            }
        }
    }
