package com.norrelio.adapter

import android.content.DialogInterface

/**
 * Dismiss listener for reporting a reaction.
 */
internal class ReportDismissListener : DialogInterface.OnClickListener {
    /**
     * Closes the report prompt without reporting anything.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
