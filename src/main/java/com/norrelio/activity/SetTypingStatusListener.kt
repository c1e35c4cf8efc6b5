/*
 * Completion listener that only logs the task outcome, verbose on success and error on failure,
 * under the same tag strings that ResetMyCountListener uses.
 */
package com.norrelio.activity

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class SetTypingStatusListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Log.v("reset_my_count", "reset_my_count success")
        } else {
            Log.e("reset_my_count", "not update")
        }
    }
}
