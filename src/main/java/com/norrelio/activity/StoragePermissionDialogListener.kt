/*
 * Handles a dialog button click by only dismissing the dialog, ignoring which button was pressed.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object StoragePermissionDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
