package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnRetakeTouchListener(val activity: PreviewActivityCopy) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The spring is shared, so it is rebound to this view before being driven to 0.4.
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.reTake))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // There is no isClicked check here, so each ACTION_UP posts its own delayed
                // launch.
                activity.findViewById<ImageView>(R.id.reTake).postDelayed(OnRetakeRunnable(this), 200)
                return true
            }
        }
        return false
    }
}
