/*
 * Handles a finished image upload. If the snapshot's task succeeded, it logs the stored size and
 * time, then requests the reference's download URL. It passes itself to
 * UploadingImagesSuccessListener, which can read the activity, message type and message held here,
 * and sends URL failures to UploadFailedListener. The progress dialog is dismissed in both
 * branches.
 */
package com.norrelio.activity

import android.app.ProgressDialog
import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

public class UploadSuccessListener(
			val activity: ChatActivity,
			val ref: StorageReference,
			val messageType: Long,
			val message: String,
            val progressDialog: ProgressDialog
) : OnSuccessListener<UploadTask.TaskSnapshot>
{
    override fun onSuccess(taskSnapshot: UploadTask.TaskSnapshot)
    {
        if (taskSnapshot.task.isSuccessful)
        {
            Log.v("uploading_piicture",
                    "Image size" + taskSnapshot!!.metadata?.sizeBytes)
            Log.v("uploading_piicture",
                    "time:" + taskSnapshot!!.metadata?.updatedTimeMillis + ",URL:" + ref.downloadUrl)
            // The URL request completes asynchronously, so the dialog below is dismissed before
            // any URL arrives.
            ref.downloadUrl.addOnSuccessListener(UploadingImagesSuccessListener(this))
                            .addOnFailureListener(UploadFailedListener)
        } else
        {
            Log.v("uploading_piicture", "Image size" + taskSnapshot!!.metadata?.sizeBytes)
        }
        progressDialog.dismiss()
    }
}
