/*
 * Cancel listener for DialogPlus that ignores the callback; a single object instance is shared.
 */
package com.norrelio.fragments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnCancelListener

object NoOpCancelListener: OnCancelListener {
    override fun onCancel(dialog: DialogPlus) {
        // Ignore
    }
}
