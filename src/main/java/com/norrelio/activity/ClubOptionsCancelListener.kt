/*
 * Handles a DialogPlus cancel with an empty body, as one shared object.
 */
package com.norrelio.activity

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnCancelListener

internal object ClubOptionsCancelListener: OnCancelListener {
    override fun onCancel(dialog: DialogPlus) {}
}
