/*
 * Logs upload errors, completion and percentage progress for a CommentsActivity.SendFileTask under
 * CommentsActivity.TAG, and changes no state.
 */
package com.norrelio.activity

import android.util.Log
import com.norrelio.util.ImageUploadProgressRequestBody

internal class SendFileTaskUploadCallback (private val task: CommentsActivity.SendFileTask) : ImageUploadProgressRequestBody.UploadCallbacks {

    override fun onImageUploadError() {
        Log.d(CommentsActivity.TAG, "error uploading file")
    }

    override fun onImageUploadFinish() {
        Log.d(CommentsActivity.TAG, "progress=100%")
        Log.d(CommentsActivity.TAG, "upload done")
    }
    override fun onImageUploadProgressUpdate(percentage: Int) {
        // The !! throws here if the task has no postingId while progress is reported.
        Log.d(CommentsActivity.TAG, "Post id=" + task.postingId!!)
        Log.d(CommentsActivity.TAG, "Uploaded =" + percentage.toString() + " %")
    }

}
