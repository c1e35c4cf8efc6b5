/*
 * Captures the activity and four views, then on each click forwards them with the activity's
 * gridView to gifDataset.
 */
package com.norrelio.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

internal class GifDatasetClickListener internal constructor(private val activity: CommentsActivity, private val gifTextView: TextView,
                                                               private val stickerTextView: TextView,
                                                               private val gifRelativeLayout: RelativeLayout,
                                                               private val giphyStickersRelativeLayout: RelativeLayout) : View.OnClickListener {

    override fun onClick(v: View) {
        // gridView is read when clicked, not stored at construction, so the activity's current
        // grid is used.
        activity.gifDataset(gifTextView, stickerTextView, gifRelativeLayout, giphyStickersRelativeLayout, activity.gridView)
    }
}
