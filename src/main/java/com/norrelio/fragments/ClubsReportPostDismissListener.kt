/*
 * Singleton dialog button handler that dismisses the dialog whichever button was pressed.
 */
package com.norrelio.fragments

import android.content.DialogInterface

object ClubsReportPostDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
