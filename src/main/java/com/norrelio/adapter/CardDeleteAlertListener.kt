/*
 * Handles the confirm button of a card delete dialog. With no network it shows a notice and stops.
 * A card with status 2 is deleted from the local reaction table on an IO thread and removed from
 * the adapter list at once. Any other card is passed to the adapter's deleteReaction for the
 * server call.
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

internal class CardDeleteAlertListener(private val outer: TakeActionOnCardDeleteListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // outer.context must be non-null here, or the !! throws before any dialog appears.
        val isNetworkConnected = CommonUtils.isNetworkIsConnected(outer.context!!)
        if (!isNetworkConnected) {
            val builder = AlertDialog.Builder(outer.context)
            builder.setMessage(R.string.no_internet)
            builder.setCancelable(false)
            builder.setPositiveButton(
                R.string.ok_label,
                { dialog, which -> dialog.dismiss() })

            val alertDialog = builder.create()
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
            // On this path the confirm dialog is left open, because the dismiss at the end is
            // skipped.
            return
        }
        // Status 2 cards are handled only on the device, with no server request.
        if (outer.item.status == 2) {
            Observable.fromCallable<Int>({
                // Get reaction dao
                val reactionDao =
                    NorrelioAppDatabaseManager.getDb().reactionDao()
                reactionDao.deleteReaction(outer.item.id)
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe()
            // The list changes at once, without waiting for the IO delete, because the
            // subscription is not awaited.
            outer.adapter.list!!.remove(outer.item)
            outer.adapter.notifyDataSetChanged()
        } else
            outer.adapter.deleteReaction(outer.view, outer.context, outer.item, outer.progressbar!!)
        // The dialog closes on both delete paths, after the list update or after the adapter call
        // starts.
        dialog.dismiss()
    }
}
