/*
 * Completion listener that writes a Timber debug line only when the task succeeds; a failed task
 * produces no output at all.
 */
package com.norrelio.activity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import timber.log.Timber

internal object UpdateMessageStatusListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Timber.d("messageStatusInfo %s", "successfullu updated ")
        }
    }
}
