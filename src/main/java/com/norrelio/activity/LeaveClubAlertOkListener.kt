/*
 * Handles an alert button click by only dismissing the dialog, ignoring which button index
 * arrived.
 */
package com.norrelio.activity

import android.content.DialogInterface

internal object LeaveClubAlertOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
