/*
 * UI-thread update that shows the grid with the activity's sticker results when any exist.
 * Otherwise it hides the grid and shows the no-data layout.
 */
package com.norrelio.activity

import android.view.View

class StickerSearchUpdateRunnable(private val callback: StickerSearchCallback) : Runnable {

    override fun run() {
        if (callback.activity.stickerSearchList != null && !callback.activity.stickerSearchList?.isEmpty()!!) {
            callback.activity.noDataLayout?.visibility = View.GONE
            callback.activity.gridView?.visibility = View.VISIBLE
            // The whole list is handed to the adapter, then notifyDataSetChanged redraws the grid.
            callback.activity.mReactGrid?.refreshAdapter(callback.activity.stickerSearchList)
            callback.activity.mReactGrid?.notifyDataSetChanged()
        } else {
            callback.activity.gridView?.visibility = View.GONE
            callback.activity.noDataLayout?.visibility = View.VISIBLE
        }
    }
}
