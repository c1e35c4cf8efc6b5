/*
 * Handles the undo control in drawing mode. A press binds the shared spring to the undo view and
 * moves it to 0.4. Release returns the spring to 0.0 and posts DrawUndoRunnable, which calls undo
 * on the canvas. Like redo, this control has no click-flag guard.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class DrawUndoTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawUndo))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    // Undo waits 100 ms, like redo. Each finished tap posts its own runnable, so
                    // quick taps queue one undo each.
                    activity.findViewById<ImageView>(R.id.drawUndo)?.postDelayed(DrawUndoRunnable(this), 100)

                    return true
                }
                else -> return false
            }
        }
    }
