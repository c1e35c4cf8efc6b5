/*
 * Acts on the option picked from a post's options dialog in PhotosListAdapter. It matches the
 * picked label against string resources for save to gallery, delete, hide, report and share
 * externally. Save and share go straight to the adapter's listener. Delete, hide and report first
 * check the network and show a no-internet alert when offline. When online, delete and hide ask
 * for confirmation, passing the options dialog and this listener to the confirm and cancel
 * listeners, while report shows the row's loading view and asks the listener to report the post.
 */
package com.norrelio.adapter

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View

import com.norrelio.R
import com.norrelio.enums.MediaType
import com.norrelio.model.post.model.Post
import com.norrelio.util.CommonUtils

/**
 * items must be the labels shown in the dialog, since which indexes into it; holder and position
 * identify the row the post belongs to.
 */
internal class PhotoListEditPostOptionsListener(
        val adapter: PhotosListAdapter,
        private val items: Array<CharSequence>,
        val post: Post,
        private val mediaType: MediaType,
        val holder: PhotosListAdapter.PhotosViewHolder,
        val position: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        // Labels are compared as text with the current string resources, so a label that matches
        // none of them does nothing.
        if (items[which] == CommonUtils.getStringFromResource(adapter.mContext, R.string.save_to_gallery)) {
            if (adapter.mListener != null)
                // Without media the url passed is null.
                adapter.mListener!!.onClickPostSave(if (post.media != null) post.media!!.url else null, mediaType)
        } else if (items[which] == CommonUtils.getStringFromResource(adapter.mContext, R.string.delete_post)) {
            // When offline only the alert shows; nothing is sent, and the options dialog goes to
            // the alert's OK listener.
            if (!CommonUtils.isNetworkIsConnected(adapter.mContext)) {
                val alertDialog = AlertDialog.Builder(adapter.mContext)
                alertDialog.setMessage(R.string.no_internet)
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(R.string.ok_label, DeleteNoInternetListener(dialog = dialog))
                val alert11 = alertDialog.create()
                alert11.show()
                // The button is taken after show, once the dialog has created it.
                val button = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                button.setTextColor(Color.RED)
            } else {
                val alertDialog = AlertDialog.Builder(
                        adapter.mContext)
                alertDialog.setMessage(adapter.mContext.resources.getString(R.string.delete_post_msg))
                // Not cancelable, so the alert ends only through OK or Cancel.
                alertDialog.setCancelable(false)
                // Deletion goes through DeleteConfirmListener, which receives this listener, whose
                // adapter, post, holder and position are public.
                alertDialog.setPositiveButton(R.string.ok_label, DeleteConfirmListener(dialog = dialog, listener = this))
                alertDialog.setNegativeButton(R.string.cancel_text, DeleteCancelListener(dialog = dialog, listener = this))
                val alert11 = alertDialog.create()
                alert11.show()

                val buttonOk = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                buttonOk.setTextColor(Color.RED)
                val buttonCancel = alert11.getButton(DialogInterface.BUTTON_NEGATIVE)
                buttonCancel.setTextColor(Color.RED)
            }
        } else if (items[which] == CommonUtils.getStringFromResource(adapter.mContext, R.string.hide_post)) {
            if (!CommonUtils.isNetworkIsConnected(adapter.mContext)) {
                val alertDialog = AlertDialog.Builder(adapter.mContext)
                alertDialog.setMessage(R.string.no_internet)
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(R.string.ok_label, HideNoInternetListener(dialog = dialog))
                val alert11 = alertDialog.create()
                alert11.show()
                val button = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                button.setTextColor(Color.RED)
            } else {
                val alertDialog = AlertDialog.Builder(
                        adapter.mContext)
                alertDialog.setMessage(adapter.mContext.resources.getString(R.string.hide_post_popup))
                alertDialog.setCancelable(false)
                // As with delete, hiding goes through HideConfirmListener with this listener and
                // the options dialog.
                alertDialog.setPositiveButton(R.string.ok_label, HideConfirmListener(dialog = dialog, listener = this))
                alertDialog.setNegativeButton(R.string.cancel_text, HideCancelListener(dialog = dialog, listener = this))
                val alert11 = alertDialog.create()
                alert11.show()

                val buttonOk = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                buttonOk.setTextColor(Color.RED)
                val buttonCancel = alert11.getButton(DialogInterface.BUTTON_NEGATIVE)
                buttonCancel.setTextColor(Color.RED)
            }
        } else if (items[which] == CommonUtils.getStringFromResource(adapter.mContext, R.string.report_post)) {
            if (!CommonUtils.isNetworkIsConnected(adapter.mContext)) {
                val alertDialog = AlertDialog.Builder(adapter.mContext)
                alertDialog.setMessage(R.string.no_internet)
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(R.string.ok_label, ReportNoInternetListener(dialog = dialog))
                val alert11 = alertDialog.create()
                alert11.show()
                val button = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
                button.setTextColor(Color.RED)
            } else {
                // The loading view shows before the report goes to the listener; nothing in this
                // class hides it again.
                holder.loadingPost.visibility = View.VISIBLE
                // The post id is sent as a string, with the adapter's mSubClubId and the row
                // position.
                adapter.mListener?.onClickPostReport(adapter.mSubClubId, post.id.toString(), position)
            }
        } else if (items[which] == CommonUtils.getStringFromResource(adapter.mContext, R.string.share_externally)) {
            // Passes the media url (null without media), the adapter's mFilePath and the media
            // type.
            adapter.mListener?.onClickPostSharePost(if (post.media != null) post.media!!.url else null, adapter.mFilePath, mediaType)
        }
    }

}
