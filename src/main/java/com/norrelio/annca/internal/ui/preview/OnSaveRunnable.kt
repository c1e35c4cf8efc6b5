/*
 * Finishes a save after the save button is released. With storage permission, it calls
 * countTimeOut and then renders the result, using onFinalBitmapLoaded(true) for a photo or
 * drawStickerAndLineOnVideo(true) for a video, chosen by isPhoto. Without permission, the views
 * hidden by the press come back, saveLottie is hidden and permission is requested, so nothing is
 * saved on that tap.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.CommonUtils

class OnSaveRunnable (private val touchListener: OnSaveTouchListener): Runnable {
    override fun run() {
        FacebookReboundListener.setViewListenerOnView(touchListener.activity.findViewById(R.id.save)!!)
        // The spring is released here because OnSaveTouchListener leaves its target at 0.4 when
        // the finger lifts.
        FacebookReboundListener.scaleSpring.endValue = 0.0
        if (CommonUtils.checkStoragePermission(touchListener.activity)) {
            touchListener.activity.countTimeOut()
        } else {
            touchListener.activity.findViewById<ImageView>(R.id.save)?.visibility = View.VISIBLE
            touchListener.activity.findViewById<LottieAnimationView>(R.id.saveLottie)?.visibility = View.GONE
            touchListener.activity.findViewById<ImageView>(R.id.reTake)?.visibility = View.VISIBLE
        }
        if (touchListener.activity.isPhoto) {
            if (CommonUtils.checkStoragePermission(touchListener.activity)) {
                touchListener.activity.onFinalBitmapLoaded(true)
            } else {
                CommonUtils.requestStoragePermission(touchListener.activity)
            }
        }
        else
        {
            if (CommonUtils.checkStoragePermission(touchListener.activity)) {
                touchListener.activity.drawStickerAndLineOnVideo(true)
            } else {
                CommonUtils.requestStoragePermission(touchListener.activity)
            }
        }
    }
}
