/*
 * Reacts to a pick in a reaction's menu by matching the picked label against the delete, edit and
 * cancel resource strings. Delete records an analytics event when SharedData.IS_LIVE is set and
 * opens a cancelable confirmation whose yes button receives this listener through
 * CardDeleteAlertListener. Edit starts EditReactionActivity for a result, sending the reaction's
 * id, text and list position. Cancel closes the menu, and any other label does nothing.
 */
package com.norrelio.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.activity.EditReactionActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.util.CommonUtils

/**
 * Handles the option picked from a reaction's menu: delete (after confirmation), edit or cancel.
 */
internal class TakeActionOnCardDeleteListener(
    val adapter: NewCommentListAdapter,
    private val items: Array<CharSequence?>,
    val context: Context?,
    val item: CommentContent,
    val view: View,
    val progressbar: LottieAnimationView?,
    val position: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        if (items[i] == CommonUtils.getStringFromResource(context, R.string.delete_reaction)) {
            if (SharedData.IS_LIVE) {
                NorrelioApplication.getInstance()!!.trackEvent(
                    context!!.getString(R.string.delete_reactions),
                    "",
                    "",
                    null
                )
            }
            val alert = AlertDialog.Builder(context)
                .setTitle(CommonUtils.getStringFromResource(context, R.string.delete_reaction))
                .setMessage(
                    CommonUtils.getStringFromResource(
                        context,
                        R.string.delete_reaction_msg
                    )
                )
                .setCancelable(true)
                .setPositiveButton(R.string.yep, CardDeleteAlertListener(this))
                .setNegativeButton(R.string.nope, CardDeleteDismissListener())
                .create()
            alert.show()
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        } else if (items[i] == CommonUtils.getStringFromResource(context, R.string.edit_reaction)) {
            // context must be an Activity, because it is cast to one to start the editor for a
            // result under CommentsActivity.REQUEST_EDIT_REACTION. The position travels with the
            // intent so the result can be tied to the row.
            val intent = Intent(context, EditReactionActivity::class.java)
            intent.putExtra("reactionID", item.id)
            // The description is sent twice, under description and comment_text, so either key
            // yields the same text.
            intent.putExtra("description", item.description)
            intent.putExtra("position", position)
            intent.putExtra("comment_text", item.description)
            (context as Activity).startActivityForResult(intent, CommentsActivity.REQUEST_EDIT_REACTION)
        } else if (items[i] == CommonUtils.getStringFromResource(context, R.string.cancel_text)) {
            di.dismiss()
        }
    }
}
