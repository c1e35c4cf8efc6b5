/*
 * Handles press and release on the add-caption button. Pressing disables the other basic controls,
 * sets resize input mode and springs the button down. Releasing springs it back, starts the
 * caption flow once and posts AddCaptionRunnable 200 ms later for the layout switch.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

internal class AddCaptionTouchListener(val activity: PreviewActivityCopy):View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.getAction()){
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                // If either flag is already set, another action or a caption is in progress, so
                // the release is consumed without starting the flow again.
                if(activity.isClicked or activity.isClickedOnCaption){
                    return true
                }
                activity.isClicked=true
                activity.isClickedOnCaption=true
                activity.applyBlur()
                activity.showGeoLocationBasedStickerPager(false)
                activity.captionHandler.onClickOfCaption(true, 0.0f, 0.0f, false)
                // The 200 ms delay lets the spring release play before the controls change. If the
                // view is missing, nothing is posted.
                activity.findViewById<ImageView>(R.id.addCaption)?.postDelayed(AddCaptionRunnable(this), 200)
                return true
            }
            MotionEvent.ACTION_DOWN->{
                activity.disableAllBasicControlsExcept(activity.findViewById<ImageView>(R.id.addCaption))
                // Resize mode makes the window shrink for the keyboard that opens later, so the
                // keyboard does not cover the caption.
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                FacebookReboundListener.setViewListenerOnView(activity.findViewById<ImageView>(R.id.addCaption))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }
            else -> return false
        }
    }
}
