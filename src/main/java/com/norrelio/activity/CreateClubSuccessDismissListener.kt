/*
 * DialogPlus dismiss listener whose onDismiss does nothing, so dismissing triggers no extra work.
 */
package com.norrelio.activity

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnDismissListener

object CreateClubSuccessDismissListener : OnDismissListener {
    override fun onDismiss(dialog: DialogPlus) {
        // do nothing
    }
}
