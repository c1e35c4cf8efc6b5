/*
 * Runs when the owner confirms a reaction delete. It reads the adapter, item, view, context and
 * progress bar from the DeleteOwnerListener that built the dialog. With no network it only shows a
 * message box, which NoInternetOkListener closes. Otherwise a status 2 reaction is deleted from
 * the local reaction table on an IO thread, and any other status goes to the adapter's
 * deleteReaction. The dialog is then dismissed.
 */
package com.norrelio.adapter

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color

import com.norrelio.R
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Confirmation listener for the owner deleting a reaction.
 */
internal class DeleteOwnerConfirmListener(private val owner: DeleteOwnerListener?) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // owner and its context must be non-null, because the !! operators throw otherwise.
        if (!CommonUtils.isNetworkIsConnected((owner!!.context)!!)) {
            val builder = AlertDialog.Builder(owner.context)
            builder.setMessage(R.string.no_internet)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok_label, NoInternetOkListener())
            val alert = builder.create()
            alert.show()
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        } else {
            // Status 2: the reaction only exists in the local database
            if (owner!!.item!!.status == 2) {
                Observable.fromCallable {
                    NorrelioAppDatabaseManager.db.reactionDao()
                        .deleteReaction(owner.item!!.id)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
                // The row leaves the list without waiting for the IO deletion, since subscribe()
                // is given no callback.
                owner.adapter!!.list!!.remove(owner.item)
                owner.adapter.notifyDataSetChanged()
            } else {
                (owner.adapter)!!.deleteReaction(
                    owner.view,
                    owner.context,
                    owner.item!!,
                    owner.progressbar!!
                )
            }
            di.dismiss()
        }
    }
}
