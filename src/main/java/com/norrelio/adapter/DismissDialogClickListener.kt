/*
 * Closes the stored dialog on any button press, ignoring which button fired.
 */
package com.norrelio.adapter

import android.content.DialogInterface

class DismissDialogClickListener(private val dialog: DialogInterface) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialog.dismiss()
    }
}
