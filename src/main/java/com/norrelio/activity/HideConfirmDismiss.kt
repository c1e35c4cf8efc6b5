/*
 * Button listener that closes the dialog given at construction, ignoring the clicked dialog.
 */
package com.norrelio.activity

import android.content.DialogInterface

    internal class HideConfirmDismiss(private val dialog1: DialogInterface) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog1.dismiss()
        }
    }
