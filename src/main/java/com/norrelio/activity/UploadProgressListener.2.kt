/*
 * Rewrites a progress dialog's message with the upload's percent complete on each progress
 * callback.
 */
package com.norrelio.activity

import android.app.ProgressDialog
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.UploadTask

class UploadProgressListener(private val progressDialog: ProgressDialog) : OnProgressListener<UploadTask.TaskSnapshot>
{
    override fun onProgress(taskSnapshot: UploadTask.TaskSnapshot)
    {
        // Percent is bytes sent over total, truncated by toInt: 512 of 2048 bytes gives 25.0,
        // shown as Uploaded 25%.
        var progress = 100.0 * taskSnapshot!!.bytesTransferred / taskSnapshot!!.totalByteCount
        progressDialog.setMessage("Uploaded " + progress.toInt() + "%")
    }
}
