/*
 * Dialog button handler that shows the post's loading indicator, hands the hide request to the
 * adapter's listener, then dismisses the stored dialog.
 */
package com.norrelio.adapter

import android.content.DialogInterface
import android.view.View

internal class HideConfirmListener(private val listener: PhotoListEditPostOptionsListener, private val dialog: DialogInterface) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        listener.holder.loadingPost.visibility = View.VISIBLE
        // The post id is sent as text, along with the adapter's sub-club id and the row position.
        listener.adapter.mListener?.onClickPostHide(listener.adapter.mSubClubId, listener.post.id.toString(), listener.position)
        dialog.dismiss()
    }

}
