/*
 * Failure listener that logs a verbose line and dismisses the ProgressDialog it holds, so a failed
 * task does not leave the dialog showing.
 */
package com.norrelio.activity

import android.app.ProgressDialog
import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

internal class UploadFailureDismissListener(private val progressDialog: ProgressDialog) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.v("uploading_piicture", "addOnFailureListener")
        progressDialog.dismiss()
    }
}
