package com.norrelio.activity

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

internal object UploadVideoFailureListener : OnFailureListener {
    /**
     * Only logs; nothing is dismissed or retried here.
     */
    override fun onFailure(exception: Exception) {
        Log.d("uploading_piicture", "faileeeeeeeeeeeeeeee ")
    }
}
