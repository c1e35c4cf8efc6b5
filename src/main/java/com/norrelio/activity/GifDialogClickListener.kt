/*
 * On any click, passes the four views it was built with, plus the activity's gridView read at
 * click time, to ChatActivity.gifDataset; the clicked view is ignored and may be null.
 */
package com.norrelio.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

internal class GifDialogClickListener(private val activity: ChatActivity,
                             private val gifTextView: TextView,
                             private val stickerTextView: TextView,
                             private val gifRelativeLayout: RelativeLayout,
                             private val giphyStickersRelativeLayout: RelativeLayout) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.gifDataset(gifTextView, stickerTextView, gifRelativeLayout, giphyStickersRelativeLayout, activity.gridView)
    }
}
