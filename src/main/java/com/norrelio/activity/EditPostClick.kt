/*
 * Handles a pick from the post options list by comparing the picked item's text with string
 * resources, so the order of items in the array does not matter and an item matching none of them
 * does nothing. Saving hands the media URL to SaveFilePresenter. Delete, hide and report first
 * check connectivity and, when offline, show only an OK alert whose listener closes the options
 * dialog. Delete and hide ask for confirmation in an alert with red buttons, and sharing saves the
 * media through the activity and sends it with ACTION_SEND.
 */
package com.norrelio.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

import com.norrelio.R
import com.norrelio.enums.MediaType
import com.norrelio.model.post.model.Post
import com.norrelio.presenter.ReportPostPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils

    /**
     * Options for clicking edit post
     */
    internal class EditPostClick(private val activity: SinglePostViewActivity,
                                 private val items: Array<CharSequence>,
                                 private val mediaType: MediaType,
                                 private val post: Post) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (items[which] == CommonUtils.getStringFromResource(activity, R.string.save_to_gallery)) {
                // Only PHOTO and VIDEO are saved, and the two calls differ only in their first
                // flag. The !! throws if the post has no media or no URL.
                if (mediaType == MediaType.PHOTO) {
                    SaveFilePresenter(activity, post.media?.url!!,
                            false, true, false).start();
                } else if (mediaType == MediaType.VIDEO) {
                    SaveFilePresenter(activity, post.media?.url!!,
                            true, true, false).start();
                }
            } else if (items[which] == CommonUtils.getStringFromResource(activity, R.string.delete_post)) {
                if (!CommonUtils.isNetworkIsConnected(activity)) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.no_internet)
                    builder.setCancelable(false)
                    // The alert closes itself when OK is pressed; the listener also closes the
                    // options dialog passed to onClick.
                    builder.setPositiveButton(R.string.ok_label, DeleteNoInternetDismiss(dialog))
                    val alert = builder.create()
                    alert.show()
                    // getButton is called after show(), since the alert's buttons exist only once
                    // it is shown.
                    val button = alert.getButton(Dialog.BUTTON_POSITIVE)
                    button.setTextColor(Color.RED)
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(activity.resources.getString(R.string.delete_post_msg))
                    builder.setCancelable(false)
                    // Confirming closes the options dialog and starts the delete request;
                    // cancelling only closes it.
                    builder.setPositiveButton(R.string.ok_label, SinglePostViewActivityDeletePostListener(activity, dialog))
                    builder.setNegativeButton(R.string.cancel_text, DeleteCancelDismiss(dialog))
                    val alert = builder.create()
                    alert.show()
                    val button = alert.getButton(Dialog.BUTTON_POSITIVE)
                    val button2 = alert.getButton(Dialog.BUTTON_NEGATIVE)
                    button.setTextColor(Color.RED)
                    button2.setTextColor(Color.RED)
                }
            } else if (items[which] == CommonUtils.getStringFromResource(activity, R.string.hide_post)) {
                if (!CommonUtils.isNetworkIsConnected(activity)) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.no_internet)
                    builder.setCancelable(false)
                    builder.setPositiveButton(R.string.ok_label, HideNoInternetDismiss(dialog))
                    val alert = builder.create()
                    alert.show()
                    val button = alert.getButton(Dialog.BUTTON_POSITIVE)
                    button.setTextColor(Color.RED)
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(activity.resources.getString(R.string.hide_post_popup))
                    builder.setCancelable(false)
                    // Both buttons of this alert only close the options dialog through their
                    // listeners.
                    builder.setPositiveButton(R.string.ok_label, HideConfirmDismiss(dialog))

                    builder.setNegativeButton(R.string.cancel_text, HideCancelDismiss(dialog))
                    val alert = builder.create()
                    alert.show()
                    val button = alert.getButton(Dialog.BUTTON_POSITIVE)
                    val button2 = alert.getButton(Dialog.BUTTON_NEGATIVE)
                    button.setTextColor(Color.RED)
                    button2.setTextColor(Color.RED)
                }
            } else if (items[which] == CommonUtils.getStringFromResource(activity, R.string.report_post)) {
                if (!CommonUtils.isNetworkIsConnected(activity)) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.no_internet)
                    builder.setCancelable(false)
                    builder.setPositiveButton(R.string.ok_label, ReportNoInternetDismiss(dialog))
                    val alert = builder.create()
                    alert.show()
                    val button = alert.getButton(Dialog.BUTTON_POSITIVE)
                    button.setTextColor(Color.RED)
                } else {
                    // Reporting starts at once, without a confirmation dialog, using the post id
                    // and position held by the activity.
                    ReportPostPresenter(activity, activity, activity.postId, activity.position).start()
                }
            } else if (items[which] == CommonUtils.getStringFromResource(activity, R.string.share_externally)) {
                var uri: Uri? = null;
                try {
                // The media is first saved to a local file through the activity, and the returned
                // path feeds both branches below.
                val fileName = activity.saveFile(post.media?.url, mediaType)
                var share: Intent
                if (mediaType == MediaType.PHOTO) {

                    val bitmap: Bitmap = BitmapFactory.decodeFile(fileName, BitmapFactory.Options())
                    try {
                        // If insertImage returns null, Uri.parse throws NullPointerException,
                        // which is ignored, so uri stays null for the share.
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, null, null))
                    } catch (n: NullPointerException) {

                    }

                    share = Intent(Intent.ACTION_SEND)
                    share.type = "image/*"
                } else {
                    // Videos are shared as a content URI of the saved file, from the app's FileProvider.
                    uri = FileProvider.getUriForFile(activity, "com.norrelio.fileprovider", File(fileName))

                    share = Intent(Intent.ACTION_SEND)
                    share.type = "video/*"
                }

                share.putExtra(Intent.EXTRA_STREAM, uri)
                // These flags let the app picked in the chooser open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The chooser is always shown, even when only one app could handle the share.
                activity.startActivity(Intent.createChooser(share, ""))
            } catch (e: Exception) {
                // Any failure while saving, converting or starting the share is only logged, and
                // the user sees nothing.
                e.printStackTrace()
            }

            }
        }
    }
