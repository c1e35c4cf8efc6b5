/*
 * Press and release handler for the filter Done button. Pressing springs the button down.
 * Releasing clears the click flags, springs it back and posts DoneFilterRunnable after 200 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class DoneFilterTouchListener(val activity: PreviewActivityCopy):View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.getAction()){
            MotionEvent.ACTION_UP -> {
                // The flags are cleared at release, before the delay, so the filter and the other
                // buttons respond again as soon as their guards are checked.
                activity.isClicked=false
                activity.isClickedOnFilter=false
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                activity.findViewById<TextView>(R.id.filterDone)?.postDelayed(DoneFilterRunnable(this), 200)
                return true
            }
            MotionEvent.ACTION_DOWN->{
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<TextView>(R.id.filterDone))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            else -> return false
        }
    }
}
