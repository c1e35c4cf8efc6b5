/*
 * Glide target used when imagePath is already set: the loaded bitmap replaces that image by
 * deleting the file, saving the bitmap as the new imagePath, then calling the club presenter.
 */
package com.norrelio.activity

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norrelio.util.CommonUtils

class CreateClubBitmapFallbackTarget(private val listener: CreateClubClickListener) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        listener.activity.deleteImageFile()
        listener.activity.imagePath = CommonUtils.saveBitmapAndGetImagePath(resource, false)
        listener.activity.callCreateClubPresenter()
    }
}
