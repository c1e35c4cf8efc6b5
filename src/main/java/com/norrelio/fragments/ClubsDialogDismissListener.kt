/*
 * Stateless singleton that receives DialogPlus dismiss events and takes no action on them.
 */
package com.norrelio.fragments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnDismissListener

object ClubsDialogDismissListener : OnDismissListener {
    override fun onDismiss(dialog: DialogPlus?) {

    }

}
