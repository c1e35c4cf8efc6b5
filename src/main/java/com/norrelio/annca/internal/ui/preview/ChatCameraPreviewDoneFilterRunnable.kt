/*
 * Leaves filter mode after the done button is released: it restores the sticker pager, sticker
 * drawing and the basic controls, undoing ChatCameraPreviewFilterRunnable.
 */
package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewDoneFilterRunnable(
        private val listener: ChatCameraPreviewDoneFilterTouchListener
) : Runnable {
    override fun run() {
        listener.activity.showFilterControls(false)
        listener.activity.showGeoLocationBasedStickerPager(true)
        listener.activity.enableStickerDrawing(true)
        listener.activity.showAllBasicControls(true)
        listener.activity.enableAllBasicControls()
    }
}
