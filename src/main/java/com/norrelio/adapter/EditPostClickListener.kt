/*
 * Handles a choice from a post's options list by comparing the chosen item's text with localized
 * resource strings and forwarding it to the adapter's feedListener. Saving and external sharing
 * call through at once. Deleting, hiding and reporting first check the network and, when offline,
 * only show a notice. Delete and hide also ask for confirmation, and a confirmed request shows the
 * holder's loading indicator before the listener call. The file path arrives in a mutable Ref box,
 * so the value read at tap time is whatever was stored last.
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

import kotlin.jvm.internal.Ref

internal class EditPostClickListener(val adapter: NewClubsAdapter, private val items: Array<CharSequence>, val post: Post, private val mediaType: MediaType, val holder: NewClubsAdapter.RecentFeedViewHolder, val position: Int, private val filePath: Ref.ObjectRef<String>) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Items are matched by displayed text, not by index, so the items array may hold any
        // subset in any order. A text that matches none of the five strings does nothing.
        if (items[i] == CommonUtils.getStringFromResource(adapter.context, R.string.save_to_gallery)) {
            // Saving needs no network check here, and a null media URL is passed on unchanged.
            adapter.feedListener.onClickPostSave(post.media?.url, mediaType)
        } else if (items[i] == CommonUtils.getStringFromResource(adapter.context, R.string.delete_post)) {
            // When offline the request is never sent. The notice's OK dismisses di, the options
            // dialog this click came from.
            if (!CommonUtils.isNetworkIsConnected(adapter.context)) {
                val builder = AlertDialog.Builder(adapter.context)
                builder.setMessage(R.string.no_internet)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            di.dismiss()
                        }
                val dialog = builder.create()
                dialog.show()
                // Dialog buttons exist only once the dialog is shown, so the recoloring has to
                // follow show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
            } else {
                val builder = AlertDialog.Builder(adapter.context)
                // This is the confirmation step: nothing reaches feedListener until the positive
                // button is pressed.
                builder.setMessage(adapter.context.resources.getString(R.string.delete_post_msg))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            holder.loadingPost.visibility = View.VISIBLE
                            // The spinner goes up before the callback, and the post's id is sent
                            // as text together with its club id and adapter position.
                            adapter.feedListener
                                    .onClickPostDelete(post.clubId, post.id.toString(), position)
                            di.dismiss()
                        }
                        .setNegativeButton(R.string.cancel_text) { _, _ ->
                            holder.loadingPost.visibility = View.GONE
                            // Cancelling hides the spinner again and closes the options dialog as
                            // well.
                            di.dismiss()
                        }
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
            }
        } else if (items[i] == CommonUtils.getStringFromResource(adapter.context, R.string.hide_post)) {
            if (!CommonUtils.isNetworkIsConnected(adapter.context)) {
                val builder = AlertDialog.Builder(adapter.context)
                builder.setMessage(R.string.no_internet)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            di.dismiss()
                        }
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
            } else {
                val builder = AlertDialog.Builder(adapter.context)
                // Hiding follows the same confirm flow as delete, with the hide message and
                // onClickPostHide.
                builder.setMessage(adapter.context.resources.getString(R.string.hide_post_popup))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            holder.loadingPost.visibility = View.VISIBLE
                            adapter.feedListener
                                    .onClickPostHide(post.clubId, post.id.toString(), position)
                            di.dismiss()
                        }
                        .setNegativeButton(R.string.cancel_text) { _, _ ->
                            holder.loadingPost.visibility = View.GONE
                            di.dismiss()
                        }
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
            }
        } else if (items[i] == CommonUtils.getStringFromResource(adapter.context, R.string.report_post)) {
            if (!CommonUtils.isNetworkIsConnected(adapter.context)) {
                val builder = AlertDialog.Builder(adapter.context)
                builder.setMessage(R.string.no_internet)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_label) { _, _ ->
                            di.dismiss()
                        }
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
            } else {
                // Reporting skips the confirmation dialog: the spinner shows and the callback
                // fires straight away.
                holder.loadingPost.visibility = View.VISIBLE
                adapter.feedListener
                        .onClickPostReport(post.clubId, post.id.toString(), position)
            }
        } else if (items[i] == CommonUtils.getStringFromResource(adapter.context, R.string.share_externally)) {
            // filePath.element is read now rather than when the listener was built, so a path
            // stored into the Ref later is still seen.
            adapter.feedListener
                    .onClickPostSharePost(post.media?.url, filePath.element, mediaType)
        }
    }
}
