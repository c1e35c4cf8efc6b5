/*
 * Singleton failure listener for the download-URL request; it only writes a debug log entry and
 * ignores the exception.
 */
package com.norrelio.activity

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

object UploadFailedListener : OnFailureListener
{
    override fun onFailure(exception: Exception) {
        Log.d("uploading_piicture", "faileeeeeeeeeeeeeeee ")
    }
}
