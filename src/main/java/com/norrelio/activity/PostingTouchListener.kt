/*
 * Drives the post button's press feedback through the shared rebound spring. On touch down the
 * spring is attached to the button and sent to 0.4. On release it is sent back to 0, and
 * finalPosting runs 200 ms later through PostingDelayRunnable.
 */
package com.norrelio.activity

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class PostingTouchListener(val activity: ChatGalleryPreviewActivity) : View.OnTouchListener
{
    override fun onTouch(view: View?, event: MotionEvent?): Boolean
    {
        // A null event throws here.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN ->
            {
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<Button>(R.id.post))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                // Returning true on down is what lets this view receive the matching up event.
                return true
            }
            MotionEvent.ACTION_UP ->
            {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                activity.findViewById<Button?>(R.id.post)?.postDelayed(PostingDelayRunnable(this), 200)
                return true
            }
        }
        // Other actions, such as move or cancel, are not consumed and leave the spring where it
        // is.
        return false
    }

}
