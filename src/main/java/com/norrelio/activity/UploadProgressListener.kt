/*
 * Progress listener that rewrites the held ProgressDialog's message with the share of bytes sent,
 * as a whole percent.
 */
package com.norrelio.activity

import android.app.ProgressDialog

import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.UploadTask

internal class UploadProgressListener(private val progressDialog: ProgressDialog) : OnProgressListener<UploadTask.TaskSnapshot> {
    override fun onProgress(taskSnapshot: UploadTask.TaskSnapshot) {
        // The fraction is truncated, not rounded: 1,535 of 2,048 bytes gives 74.95, which is shown
        // as 74%.
        var progress = (100.0 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount).toInt()
        //uploaded% progress
        progressDialog.setMessage("Uploaded " + progress + "%")
    }
}
