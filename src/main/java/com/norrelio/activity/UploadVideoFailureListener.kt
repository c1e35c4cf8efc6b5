package com.norrelio.activity

import android.app.ProgressDialog
import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

internal class UploadVideoFailureListener(private val progressDialog: ProgressDialog) : OnFailureListener {
    /**
     * Dismisses the progress dialog so a failed download-URL lookup does not leave it showing.
     */
    override fun onFailure(exception: Exception) {
        Log.d("uploading_piicture", "faileeeeeeeeeeeeeeee " + exception.message)
        progressDialog.dismiss()
    }
}
