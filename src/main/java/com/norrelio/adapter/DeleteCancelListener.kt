/*
 * Dialog button handler that hides the post's loading indicator and dismisses the stored dialog,
 * without making any delete request.
 */
package com.norrelio.adapter

import android.content.DialogInterface
import android.view.View

internal class DeleteCancelListener(private val listener: PhotoListEditPostOptionsListener, private val dialog: DialogInterface) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        listener.holder.loadingPost.visibility = View.GONE
        dialog.dismiss()
    }

}
