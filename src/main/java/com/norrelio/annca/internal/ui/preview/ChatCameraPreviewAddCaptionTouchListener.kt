/*
 * Handles presses on the caption button: on press it isolates and springs the button, and on
 * release it enters caption mode once, then posts ChatCameraPreviewAddCaptionRunnable to finish
 * the switch. The activity's isClicked and isClickedOnCaption flags are shared with the other
 * preview listeners and gate re-entry.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ChatCameraPreviewAddCaptionTouchListener(
        val activity: ChatCameraPreviewActivity
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            // Other basic controls are disabled first so they cannot be pressed while this one is
            // held; resize mode lets the layout shrink for the keyboard.
            MotionEvent.ACTION_DOWN -> {
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.addCaption))
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<View>(R.id.addCaption) as ImageView)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Runs only when neither flag is set, so a second release does nothing until some
                // other code clears both flags.
                if (!(activity.isClicked or activity.isClickedOnCaption)) {
                    activity.isClicked = true
                    activity.isClickedOnCaption = true

                    activity.applyBlur()
                    activity.showGeoLocationBasedStickerPager(false)
                    activity.captionHandler.onClickOfCaption(true, 0f, 0f, false)

                    // The 200 ms delay gives the spring time to return from 0.4 to 0.0 before the
                    // caption UI replaces the controls.
                    activity.findViewById<ImageView>(R.id.addCaption)
                            ?.postDelayed(ChatCameraPreviewAddCaptionRunnable(this), 200)
                }

                return true

            }

            else -> return false
        }
        // Reached only after ACTION_DOWN, which keeps the gesture so that ACTION_UP is delivered.
        return true
    }
}
