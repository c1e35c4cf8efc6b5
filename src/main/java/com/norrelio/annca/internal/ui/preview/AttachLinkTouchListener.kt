/*
 * Press and release handler for the attach-link button. Pressing disables the other basic controls
 * and springs the button down. Releasing springs it back and, unless a click is already underway,
 * sets the shared click flag and posts AttachLinkRunnable after 200 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class AttachLinkTouchListener(val activity: PreviewActivityCopy):View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.getAction()){
            MotionEvent.ACTION_UP -> {

                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // A set flag means some control already claimed the click, so a second release
                // cannot open the link screen twice.
                if (activity.isClicked) {
                    return true
                }
                activity.isClicked=true
                // The runnable is posted through the filter view. If that view is missing, nothing
                // opens, although isClicked stays set.
                activity.findViewById<ImageView>(R.id.filter)?.postDelayed(AttachLinkRunnable(this), 200)
                return true
            }
            MotionEvent.ACTION_DOWN->{
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.attackLink))
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.attackLink))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            else -> return false
        }
    }
}
