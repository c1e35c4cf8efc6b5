/*
 * Handles the create-club click by looking at the icon adapter's position and whether imagePath is
 * set, then either calling the presenter at once or first rendering the selected suggested icon
 * through Glide. In the icon case a bitmap target saves the image and calls
 * callCreateClubPresenter itself, so the presenter runs only after loading finishes.
 */
package com.norrelio.activity

import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class CreateClubClickListener(val activity: CreateClubNewActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentItem = activity.clubIconsAdapter?.position
        when {
            // Position 0 calls the presenter directly, whether or not imagePath is set.
            currentItem == 0 && activity.imagePath == null -> {
                activity.callCreateClubPresenter()
            }
            currentItem == 0 && activity.imagePath != null -> {
                activity.callCreateClubPresenter()
            }
            currentItem!! > 0 && activity.imagePath == null -> {
                // Render the selected suggested icon to a bitmap and save it as the club image
                val filePath = activity.clubIconsAdapter?.selectedImage
                val glideBitmapType = Glide.with(activity)
                        .asBitmap()
                        .load(filePath)
                glideBitmapType
                        .apply(RequestOptions().placeholder(filePath!!).override(-1, -1))
                        .into(CreateClubBitmapTarget(this))
            }
            // With a saved image already present, an icon position such as 2 still wins: the
            // fallback target deletes that file and stores the icon instead.
            currentItem > 0 && activity.imagePath != null -> {
                val filePath = activity.clubIconsAdapter?.selectedImage
                val glideBitmapType = Glide.with(activity)
                        .asBitmap()
                        .load(filePath)
                glideBitmapType.apply(RequestOptions().placeholder(filePath!!).override(-1, -1))
                        .into(CreateClubBitmapFallbackTarget(this))
            }
            else -> {
                // Reached only for a negative position, since every zero and positive case is
                // matched above.
                activity.callCreateClubPresenter()
            }
        }
    }
}
