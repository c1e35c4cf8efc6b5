/*
 * Stateless singleton that receives DialogPlus cancel events and takes no action on them.
 */
package com.norrelio.fragments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnCancelListener

object ClubsDialogCancelListener : OnCancelListener {
    override fun onCancel(dialog: DialogPlus?) {

    }

}
