/*
 * Handles the confirm button of a delete dialog: it shows the post's loading indicator, asks the
 * feed listener to delete the post by club, id and position, then closes the dialog.
 */
package com.norrelio.adapter

import android.content.DialogInterface
import android.view.View

internal class DeletePostClickListener(private val owner: EditPostClickListener, private val dialog: DialogInterface) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        owner.holder.loadingPost.visibility = View.VISIBLE
        owner.adapter.feedListener.onClickPostDelete(owner.post.clubId, owner.post.id.toString(), owner.position)
        dialog.dismiss()
    }
}
