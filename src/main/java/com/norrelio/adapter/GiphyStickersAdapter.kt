package com.norrelio.adapter

import android.content.Context

/**
 * The Giphy grid set to stickers: four square columns.
 */
class GiphyStickersAdapter(context: Context) : ReactGridAdapter(context) {

    init {
        isGifClicked(false)
    }
}
