/*
 * Completion listener for a Void task that logs success at verbose level and failure at error
 * level; nothing else reacts to the outcome.
 */
package com.norrelio.activity

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ResetMyCountListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Log.v("reset_my_count", "reset_my_count success")
        } else {
            Log.e("reset_my_count", "not update")
        }
    }
}
