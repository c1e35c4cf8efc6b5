/*
 * Receives a download URL in a two-step video upload. The first call, while mediaFileFromCamera is
 * non-empty, records the URL as the video url and starts the thumbnail upload; the next call
 * records thumb_url and builds the message through performVideoMap.
 */
package com.norrelio.activity

import android.net.Uri
import android.util.Log

import com.google.android.gms.tasks.OnSuccessListener

import java.io.File

internal class UploadVideoSuccessListener(private val listener: UploadVideoListener) : OnSuccessListener<Uri> {
    override fun onSuccess(downloadUrl: Uri) {
        Log.d("uploading_piicture", "onSuccess: uri= $downloadUrl")

        if (listener.activity.mediaFileFromCamera!!.length > 0) {
            // Clearing this before uploadVideo makes the thumbnail's callback take the second
            // branch; mediaThumFile is read below before it is cleared.
            listener.activity.mediaFileFromCamera = ""
            listener.activity.videoUploadMap.put("url", downloadUrl.toString())

            listener.progressDialog.dismiss()
            val fileImage = Uri.fromFile(File(listener.activity.mediaThumFile))
            listener.activity.uploadVideo(fileImage)
        } else if (listener.activity.mediaThumFile.length > 0) {
            listener.activity.mediaThumFile = ""
            listener.progressDialog.dismiss()
            listener.activity.videoUploadMap.put("thumb_url", downloadUrl.toString())
            listener.activity.performVideoMap()
        }
    }
}
