/*
 * Press and release handler for the filter button. Pressing disables the other basic controls and
 * springs the button down. Releasing springs it back and, if no click is underway, sets both click
 * flags and posts FilterRunnable after 200 ms. DoneFilterTouchListener clears these flags.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class FilterTouchListener(val activity: PreviewActivityCopy) : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.getAction()){
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // Either flag blocks a repeat, because the filter panel or another action is
                // already open.
                if(activity.isClicked or activity.isClickedOnFilter){
                    return true
                }
                activity.isClicked=true
                activity.isClickedOnFilter=true
                // If the filter view is missing, nothing is posted, but both flags remain set.
                activity.findViewById<ImageView>(R.id.filter)?.postDelayed(FilterRunnable(this), 200)
                return true
            }
            MotionEvent.ACTION_DOWN->{
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.filter))
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.filter))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            else -> return false
        }
    }
}
