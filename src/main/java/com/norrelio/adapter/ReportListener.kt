/*
 * Reacts to a pick in the report menu by matching the picked label against resource strings. The
 * report label opens a non-cancelable message box. Its OK button gives this listener to
 * ReportConfirmListener, which reads its fields to report the item, and its cancel button only
 * closes the box.
 */
package com.norrelio.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.util.CommonUtils

/**
 * Handles the option picked from the report menu: report (after confirmation) or cancel.
 */
internal class ReportListener(
    val adapter: NewCommentListAdapter?,
    private val items: Array<CharSequence?>?,
    val context: Context?,
    val view: View?,
    val item: CommentContent?,
    val progressbar: LottieAnimationView?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (items!![i] == CommonUtils.getStringFromResource(context, R.string.report_reaction)) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(CommonUtils.getStringFromResource(context, R.string.report_msg))
            // Back or an outside tap cannot close the box, so one of the two buttons must be
            // pressed.
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok_label, ReportConfirmListener(this)) // Yes button click listener
            builder.setNegativeButton(
                R.string.cancel_text,
                ReportDismissListener()
            ) // No button click listener
            val alert = builder.create()
            alert.show()
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        } else if (items[i] == CommonUtils.getStringFromResource(context, R.string.cancel_text)) {
            di.dismiss()
        }
    }
}
