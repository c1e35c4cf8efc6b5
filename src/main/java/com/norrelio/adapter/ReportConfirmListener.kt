/*
 * Runs on the yes button of the report dialog, passing the ReportListener's view, context, item
 * and progress bar to the adapter's reportReaction, then dismissing.
 */
package com.norrelio.adapter

import android.content.DialogInterface

/**
 * Confirmation listener for reporting a reaction.
 */
internal class ReportConfirmListener(private val owner: ReportListener?) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        owner!!.adapter!!.reportReaction(
            owner.view,
            owner.context,
            owner.item!!,
            owner.progressbar
        )
        di.dismiss()
    }
}
