/*
 * Handles a DialogPlus dismiss with an empty body, as one shared object.
 */
package com.norrelio.activity

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnDismissListener

internal object ClubOptionsDismissListener: OnDismissListener {
    override fun onDismiss(dialog: DialogPlus) {}
}
