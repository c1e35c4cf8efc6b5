/*
 * Dismiss listener for DialogPlus that ignores the callback; a single object instance is shared.
 */
package com.norrelio.fragments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnDismissListener

object NoOpDismissListener: OnDismissListener {
    override fun onDismiss(dialog: DialogPlus) {
        // ignore
    }
}
