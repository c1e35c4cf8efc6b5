/*
 * Completion listener for a Void task that writes one Timber debug line naming success or failure
 * and reads nothing else from the task.
 */
package com.norrelio.activity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import timber.log.Timber

internal object MarkReadStatusListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Timber.d("from_notification_success")
        } else {
            Timber.d("from_notification_failed")
        }
    }
}
