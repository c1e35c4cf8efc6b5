/*
 * Makes the selected-color icon react to touch and, when it is released, toggles the draw seek
 * bar. A press binds the shared spring to the icon and moves it to 0.6. Release sets the spring
 * back to 0.0 and posts ColorIconRunnable, which does the toggle. Any other action, including
 * ACTION_CANCEL, returns false and leaves the spring at 0.6.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import de.hdodenhof.circleimageview.CircleImageView

    class ColorIconTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.drawSelectedColorIcon))
                    FacebookReboundListener.scaleSpring.setEndValue(0.6)

                    return true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    // The 200 ms delay gives the spring time to start settling before the seek bar
                    // changes. If the icon view is missing, nothing is posted.
                    activity.findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.postDelayed(ColorIconRunnable(this), 200)

                    return true
                }
                else -> return false
            }
        }
    }
