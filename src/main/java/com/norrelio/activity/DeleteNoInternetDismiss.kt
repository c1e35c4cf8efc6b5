/*
 * Button listener that closes the dialog given at construction, whatever dialog or button raised
 * the click.
 */
package com.norrelio.activity

import android.content.DialogInterface

    internal class DeleteNoInternetDismiss(private val dialog1: DialogInterface) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog1.dismiss()
        }
    }
