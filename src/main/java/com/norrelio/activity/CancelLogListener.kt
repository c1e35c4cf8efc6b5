/*
 * Handles a DialogPlus cancel by only writing a debug log entry tagged with CommentsActivity.TAG.
 */
package com.norrelio.activity

import android.util.Log
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnCancelListener

internal object CancelLogListener : OnCancelListener {
    override fun onCancel(dialog: DialogPlus) {
        Log.d(CommentsActivity.TAG, "onCancel")
    }

}
