/*
 * Opens drawing mode when the draw icon is tapped. A press disables every basic control except the
 * draw icon and moves the shared spring to 0.4. Release settles the spring and, unless a click
 * flag is already set, sets both flags and posts DrawShowRunnable after 200 ms.
 * DrawDoneTouchListener clears both flags, so drawing can be opened only once until Done is
 * released.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class DrawTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The other controls are disabled on press rather than on release, so they are
                    // already off while the draw icon is held.
                    activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.draw))
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.draw))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)

                    // This uses the non-short-circuit `or`, so both flags are read. If either is
                    // set, release only settles the spring and posts nothing. Otherwise both flags
                    // are set, so later taps are ignored until Done clears them.
                    if (activity.isClicked or activity.isClickedOnDraw){
                        return true
                    } else {
                        activity.isClicked = true
                        activity.isClickedOnDraw = true
                    }

                    activity.findViewById<ImageView>(R.id.draw)?.postDelayed(DrawShowRunnable(this), 200)

                    return true
                }
                else -> return false
            }
        }
    }
