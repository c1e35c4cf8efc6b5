/*
 * Builds two dialogs for the chat screen. The first asks the user to confirm deleting a message,
 * and it is shown only when a network connection exists. The second is a bottom sheet that offers
 * stickers and GIFs. The confirmation forwards its result to the ChatView listener: DELETE calls
 * onDeleteMessage and Cancel calls onCancel. The bottom sheet is built fresh on each call from two
 * localized labels and their icons.
 */
package com.norrelio.presenter

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnDismissListener
import com.norrelio.R
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.model.chat.ChatMessagesModel
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.view.ChatView

class ChatPresenter(val context:Activity, private val listener:ChatView) {

    fun askDeleteMessageConfirmation(chatMessagesModel: ChatMessagesModel) {
        // With no connection, a toast is shown and no dialog opens, so neither listener method is
        // called.
        if(!CommonUtils.isNetworkIsConnected(context)){
             Toast.makeText(context,R.string.internet_not_available,Toast.LENGTH_SHORT).show()
            return
        }

        val firebaseUid =
            ChatLoginUtil.getInstance(context).firebaseUid
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(R.string.delete_message))
        // Not cancelable, so the dialog closes only through DELETE or Cancel, and one of the two
        // listener calls always follows.
        builder.setCancelable(false)
        builder.setPositiveButton(
            "DELETE"
        ) { dialogInterface: DialogInterface?, i: Int ->
            listener.onDeleteMessage(chatMessagesModel)
        }
        builder.setNeutralButton(
            R.string.text_button_cancel
        ) { dialogInterface: DialogInterface?, i: Int ->
            listener.onCancel(chatMessagesModel)
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    fun showDialog() {
        val clubModelList: MutableList<CreateOrJoinClubModel> = ArrayList()
        val localizedValues: MutableList<String> = ArrayList()
        localizedValues.add(CommonUtils.getStringFromResource(context, R.string.stickers))
        localizedValues.add(CommonUtils.getStringFromResource(context, R.string.gifs))
        // Labels are read by position, so index 0 pairs with the stickers icon and index 1 with
        // the gifs icon, in the order they were added.
        clubModelList.add(CreateOrJoinClubModel(localizedValues[0], R.drawable.stickers))
        clubModelList.add(CreateOrJoinClubModel(localizedValues[1], R.drawable.gifs))
        val dialog = DialogPlus.newDialog(context)
            .setAdapter(CreateOrJoinClubAdapter(context, clubModelList))
            .setCancelable(true)
            .setHeader(R.layout.dialog_plus_header)
            .setContentBackgroundResource(R.drawable.rounded_corners)
            .setOverlayBackgroundResource(R.drawable.black_bg)
            .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setGravity(Gravity.BOTTOM)
            .setOnDismissListener(OnDismissListener { dialog: DialogPlus? -> })
            .setOnCancelListener(OnCancelListener { dialog: DialogPlus? -> })
            .setOnBackPressListener(OnBackPressListener { dialogPlus: DialogPlus? -> })
            .setExpanded(false)
            .create()
        val headerView = dialog.headerView
        // The header view comes from dialog_plus_header and must contain header_text, or the next
        // line gets a null view.
        val headerText = headerView.findViewById<TextView>(R.id.header_text)
        headerText.text = "Emoji Option"
        // The font is loaded from assets on each call, and createFromAsset throws if the file is
        // missing.
        headerText.typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")

        dialog.show()
    }
}
