/*
 * When an upload succeeds, this listener logs metadata and asks the storage reference for its
 * download URL. A returned URL goes to UploadVideoSuccessListener, which reads this listener's
 * activity and progressDialog, and a failed lookup goes to UploadVideoFailureListener.
 */
package com.norrelio.activity

import android.app.ProgressDialog
import android.util.Log

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

internal class UploadVideoListener(val activity: ChatActivity,
                          private val ref: StorageReference,
                          val progressDialog: ProgressDialog) : OnSuccessListener<UploadTask.TaskSnapshot> {

    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot) {
        if (taskSnapshot.task.isSuccessful) {
            Log.v("uploading_piicture", "Image size" + taskSnapshot.metadata?.sizeBytes)
            Log.v("uploading_piicture", "time:" + taskSnapshot.metadata?.updatedTimeMillis + ",URL:" + ref.downloadUrl)

            // Fetching downloadUrl is a separate async request; its failure dismisses progressDialog.
            ref.downloadUrl
                    .addOnSuccessListener(UploadVideoSuccessListener(this))
                    .addOnFailureListener(UploadVideoFailureListener(progressDialog))
        } else {
            // A snapshot whose task is not successful is only logged; no URL is requested and the
            // dialog is left as it is.
            Log.v("uploading_piicture", "Image size" + taskSnapshot.metadata?.sizeBytes)
        }
    }
}
