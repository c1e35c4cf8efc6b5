package com.norrelio.adapter

import android.content.DialogInterface

// Dismisses the options dialog the action was picked from
internal class ReportNoInternetListener(private val dialog: DialogInterface) : DialogInterface.OnClickListener {

    /**
     * The pressed alert button closes the alert on its own, so only the options dialog needs
     * dismissing.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
