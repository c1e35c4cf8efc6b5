/*
 * Dismisses the dialog for whichever button it is attached to, and does nothing else.
 */
package com.norrelio.adapter

import android.content.DialogInterface

class ReportReactionDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
