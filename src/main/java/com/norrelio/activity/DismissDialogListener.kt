/*
 * Shared dialog button listener that closes the dialog whatever button index arrives in which.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //Dismiss dialog
        dialog.dismiss()
    }
}
