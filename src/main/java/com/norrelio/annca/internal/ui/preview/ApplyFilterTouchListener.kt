/*
 * Press and release handler for the apply-filter button. Pressing attaches the spring to the
 * button and scales it down. Releasing springs it back, clears the filter-item click flag and
 * posts ApplyFilterRunnable after 200 ms.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class ApplyFilterTouchListener(val activity: PreviewActivityCopy):View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.getAction()){
            MotionEvent.ACTION_UP->{
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                activity.isClickedOnFilterItem=false
                // The !! throws if the view is absent. No click guard is checked, so every release
                // posts another apply.
                activity.findViewById<TextView>(R.id.applyFilter)!!.postDelayed(ApplyFilterRunnable(this), 200);
                return true
            }
            MotionEvent.ACTION_DOWN->{
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<TextView>(R.id.applyFilter))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            else -> return false
        }
    }
}
