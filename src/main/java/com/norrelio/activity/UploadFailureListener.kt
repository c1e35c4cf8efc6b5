/*
 * When an upload fails, writes a verbose log entry and dismisses the progress dialog it was given.
 * The exception itself is never inspected.
 */
package com.norrelio.activity

import android.app.ProgressDialog
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class UploadFailureListener(private  val progressDialog: ProgressDialog) : OnFailureListener
{
    override fun onFailure(exception: Exception) {
        Log.v("uploading_piicture", "addOnFailureListener")

        progressDialog.dismiss();
    }
}
