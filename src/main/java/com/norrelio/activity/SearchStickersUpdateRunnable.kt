package com.norrelio.activity

import android.view.View

/**
 * Shows the sticker search results, or the empty view when there are none.
 * Posted to the UI thread.
 */
internal class SearchStickersUpdateRunnable(private val callback: SearchStickersCallback) : Runnable {

    override fun run() {

        // A null list and an empty list both end in the empty view.
        if (callback.activity.stickerSearchList != null && !callback.activity.stickerSearchList!!.isEmpty()) {
            callback.activity.noDataLayout!!.visibility = View.GONE
            callback.activity.gridView!!.visibility = View.VISIBLE
            // The adapter gets the new list first, then is told to redraw.
            callback.activity.mReactGrid!!.refreshAdapter(callback.activity.stickerSearchList!!)
            callback.activity.mReactGrid!!.notifyDataSetChanged()
        }else {
            callback.activity.gridView!!.visibility = View.GONE
            callback.activity.noDataLayout!!.visibility = View.VISIBLE
        }
    }
}
