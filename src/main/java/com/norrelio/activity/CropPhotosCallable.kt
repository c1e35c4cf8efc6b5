/*
 * Crops each photo of the activity to a centred square of its shorter side, stores the crop, and
 * records the crop's path and size on the photo. The progress still unfilled when the loop starts
 * is split evenly across the photos, and each photo posts a progress, percentage and count update
 * to the UI thread.
 */
package com.norrelio.activity

import com.norrelio.util.CommonUtils

import java.util.concurrent.Callable

class CropPhotosCallable(private val activity: MultiUploadActivity) : Callable<Any> {

    override fun call(): Any {
        return cropPhotos()
    }

    @Throws(Exception::class)
    fun cropPhotos(): Any {

        // If the progress bar is missing, this throws before any photo is touched.
        val prevProgress = activity.progress?.progress ?: throw NullPointerException()

        val videoCount = activity.videoList.size
        val max = 100 - prevProgress

        // Integer division, so 60 left over 7 photos gives 8 per photo; with no photos this
        // divides by zero and throws.
        val dif = max / activity.photoList.size

        var count = 0
        for (currentPhoto in activity.photoList) {
            activity.prev = activity.progress?.progress ?: throw NullPointerException()

            var path = currentPhoto.mediaPath

            // A filtered version, when present, is cropped in place of the original.
            if (!currentPhoto.filteredPath.isNullOrEmpty()) {
                path = currentPhoto.filteredPath
            }

            val options = CommonUtils.getJustInBoundsBitmap(path)

            var smallest = options.outWidth
            if (smallest > options.outHeight) {
                smallest = options.outHeight
            }

            // Square of the shorter side, centred horizontally and vertically
            val widthCenter = smallest / 2
            val heightCenter = options.outHeight / 2
            // For 4000x3000 the square is 3000 at x 500, y 0; for 3000x4000 it is 3000 at x 0, y
            // 500.
            var xP = options.outWidth / 2 - widthCenter
            val yP = heightCenter - widthCenter

            // Clamping keeps the crop origin at or inside the image's top-left corner.
            if (xP < 0) {
                xP = 0
            }

            var yPositive = yP

            if (yPositive < 0) {
                yPositive = 0
            }

            val croppedFileNew = CommonUtils.saveToInternalStorage(false)
            val croppedImageNew = CommonUtils.getCroppedBitmapNew(
                activity,
                path,
                xP,
                yPositive,
                smallest,
                smallest,
                options.outWidth,
                options.outHeight
            )
            if (croppedImageNew != null) {
                CommonUtils.storeBitmap(croppedFileNew, croppedImageNew, true)
                currentPhoto.croppedPath = croppedFileNew.path
            } else {
                // When cropping yields no bitmap the source path is kept, so croppedPath is always
                // set before its bounds are read.
                currentPhoto.croppedPath = path
            }

            val croppedOptions = CommonUtils.getJustInBoundsBitmap(currentPhoto.croppedPath)
            currentPhoto.mediaWidth = croppedOptions.outWidth
            currentPhoto.mediaHeight = croppedOptions.outHeight

            count++

            val finalPrev = count
            // finalPrev fixes this photo's count for the posted update; with 3 videos the second
            // photo shows 5 over postCount.
            activity.progress?.post(Runnable {
                val newProg = activity.prev + dif
                activity.progress?.progress = newProg
                activity.percentage?.text = "$newProg%"

                activity.countUpdate?.text = (finalPrev + videoCount).toString() + "/" + activity.postCount
            })
        }

        // The returned value carries no data; it only marks that every photo was processed.
        return 1
    }


}
