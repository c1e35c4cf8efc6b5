/*
 * Handles a DialogPlus back press by only logging a debug message under CommentsActivity's tag,
 * without dismissing anything.
 */
package com.norrelio.activity

import android.util.Log
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener

internal object BackPressLogListener : OnBackPressListener {
    override fun onBackPressed(dialog: DialogPlus) {
        Log.d(CommentsActivity.TAG, "onBackPressed")
    }
}
