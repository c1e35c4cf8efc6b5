/*
 * Reacts to a pick in the owner's reaction menu by comparing the picked label with resource
 * strings rather than by index. Delete records an analytics event when SharedData.IS_LIVE is set,
 * then opens a title-and-message confirmation. Its yes button hands this listener to
 * DeleteOwnerConfirmListener, so the fields here are what that listener works on; its no button
 * just closes it.
 */
package com.norrelio.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.util.CommonUtils

/**
 * Handles the option picked from the owner's reaction menu: delete (after confirmation) or cancel.
 */
internal class DeleteOwnerListener(
    val adapter: NewCommentListAdapter?,
    private val items: Array<CharSequence?>?,
    val context: Context?,
    val item: CommentContent?,
    val view: View?,
    val progressbar: LottieAnimationView?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // items must be non-null and i a valid index, and a label matching neither delete nor
        // cancel does nothing. For example, items = [delete, cancel] with i = 1 takes the cancel
        // branch.
        if (items!![i] == CommonUtils.getStringFromResource(context, R.string.delete_reaction)) {
            if (SharedData.IS_LIVE) {
                NorrelioApplication.getInstance()!!.trackEvent(
                    context!!.getString(R.string.delete_reactions),
                    "",
                    "",
                    null
                )
            }
            val alert = AlertDialog.Builder(context)
                .setTitle(R.string.delete_reaction)
                .setMessage(R.string.delete_reaction_msg)
                .setCancelable(true)
                .setPositiveButton(R.string.yep, DeleteOwnerConfirmListener(this))
                .setNegativeButton(R.string.nope, DeleteOwnerDismissListener())
                .create()
            alert.show()
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        } else if (items[i] == CommonUtils.getStringFromResource(context, R.string.cancel_text)) {
            di.dismiss()
        }
    }
}
