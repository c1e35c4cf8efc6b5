/*
 * Forwards the download URL as a string, together with the message type and message held by the
 * given UploadSuccessListener, to the activity's performUploadImageVideo.
 */
package com.norrelio.activity

import android.net.Uri
import android.util.Log

import com.google.android.gms.tasks.OnSuccessListener

internal class UploadingImagesSuccessListener(private val listener: UploadSuccessListener) : OnSuccessListener<Uri> {
    override fun onSuccess(downloadUrl: Uri) {
        Log.d("uploading_piicture", "onSuccess: uri= " + downloadUrl)

        listener.activity.performUploadImageVideo(downloadUrl.toString(), listener.messageType, listener.message)
    }
}
