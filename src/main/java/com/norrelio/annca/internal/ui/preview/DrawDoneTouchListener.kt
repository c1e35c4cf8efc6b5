/*
 * Handles the Done control of drawing mode. A press binds the shared spring to the Done view and
 * moves it to 0.4. Release clears the activity's click flags, settles the spring, and posts
 * DrawDoneRunnable after 200 ms to leave drawing mode.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class DrawDoneTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawDone))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    // Clearing both flags re-arms DrawTouchListener, which ignores a release while
                    // either flag is set. The flags are cleared right away, before the delayed
                    // exit runs, so the draw icon can be used again as soon as Done is released.
                    activity.isClicked = false
                    activity.isClickedOnDraw = false
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    activity.findViewById<TextView>(R.id.drawDone)?.postDelayed(DrawDoneRunnable(this), 200)

                    return true
                }
                else -> return false
            }
        }
    }
