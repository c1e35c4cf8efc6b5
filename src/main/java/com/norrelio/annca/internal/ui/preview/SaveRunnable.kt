/*
 * Finishes a save after SaveTouchListener has already swapped the save icon for a loading
 * animation. It first settles the spring. Then it branches on storage permission. With permission,
 * it calls countTimeOut and starts a photo or video export. Without permission, it restores the
 * icons and asks for permission.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.CommonUtils

class SaveRunnable(private val touchListener: SaveTouchListener): Runnable {
    override fun run() {
        val activity = touchListener.activity
        // The spring is bound to the save view again and set to 0.0, because SaveTouchListener
        // leaves it at 0.4 on release.
        FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.save))
        FacebookReboundListener.scaleSpring.setEndValue(0.0)

        // Without permission, the save and retake icons come back and the animation hides, which
        // undoes what the press changed.
        if (CommonUtils.checkStoragePermission(activity)){
            activity.countTimeOut()
        } else {
            activity.findViewById<ImageView>(R.id.save)?.visibility = View.VISIBLE
            activity.findViewById<LottieAnimationView>(R.id.saveLottie)?.visibility = View.GONE
            activity.findViewById<ImageView>(R.id.reTake)?.visibility = View.VISIBLE
        }

        // isPhoto chooses the export path. A photo goes through onFinalBitmapLoaded and a video
        // through drawStickerAndLineOnVideo, and both receive true. Permission is checked again
        // here, so a missing permission leads to the request instead.
        if (activity.isPhoto) {
            if (CommonUtils.checkStoragePermission(activity)) {
                activity.onFinalBitmapLoaded(true)
            } else {
                CommonUtils.requestStoragePermission(activity)
            }
        } else {
            if (CommonUtils.checkStoragePermission(activity)){
                activity.drawStickerAndLineOnVideo(true)
            } else {
                CommonUtils.requestStoragePermission(activity)
            }
        }
}}
