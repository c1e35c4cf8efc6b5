/*
 * Handles touches on the preview's smiley: a press also disables every other basic control and
 * blurs the preview, and a release posts OnSmileyRunnable only once, guarded by the activity's
 * isClicked flag.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

/**
 * Scales the smiley on press, then on release opens the sticker screen after a short delay.
 */
class OnSmileyTouchListener(val activity: PreviewActivityCopy) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.smiley))
                activity.applyBlur()

                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.smiley))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Once isClicked is set, later releases post nothing; this listener never resets
                // it.
                if (!activity.isClicked) {
                    activity.isClicked = true
                    activity.findViewById<ImageView>(R.id.smiley)?.postDelayed(OnSmileyRunnable(this), 200)
                }
                return true
            }
        }
        // Any other action returns false and is left unconsumed.
        return false
    }
}
