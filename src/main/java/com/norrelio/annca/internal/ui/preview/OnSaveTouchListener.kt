/*
 * Handles touches on the save button. A press sets the spring target to 0.4, hides save and
 * reTake, and shows the saveLottie view in their place. A release posts OnSaveRunnable 100 ms
 * later, which resets the spring and either proceeds with the save or restores those views.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class OnSaveTouchListener (val activity: PreviewActivityCopy) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.save)!!)
                    FacebookReboundListener.scaleSpring.endValue = 0.4

                    activity.findViewById<ImageView>(R.id.save)?.visibility = View.GONE
                    activity.findViewById<LottieAnimationView>(R.id.saveLottie)?.visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.reTake)?.visibility = View.GONE
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // The spring target is not reset here and stays at 0.4 for those 100 ms;
                    // OnSaveRunnable resets it.
                    activity.findViewById<ImageView>(R.id.save)?.postDelayed(
                        OnSaveRunnable(
                            this
                        ), 100
                    )

                    return true
                }
            }
        }
        return false
    }


}
