/*
 * Animates the activity's question_popup image with the FacebookReboundListener spring on press.
 * Then, 200 ms after release, it shows the question pop-up dialog through
 * PostingActivityCopyShowQuestionPopUpRunnable. The spring always targets question_popup,
 * whichever view this listener is attached to.
 */
package com.norrelio.activity

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class PostingActivityCopyShowQuestionPopUpTouchListener(val activity: PostingActivityCopy) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.question_popup))
                FacebookReboundListener.scaleSpring.endValue = 0.4
                // Returning true on press is needed for ACTION_UP to be delivered here; all other
                // actions return false.
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.endValue = 0.0
                activity.findViewById<ImageView>(R.id.question_popup)
                    .postDelayed(PostingActivityCopyShowQuestionPopUpRunnable(this), 200)
                return true
            }

            else -> {
                // Nothing to do.
            }
        }
        return false
    }
}
