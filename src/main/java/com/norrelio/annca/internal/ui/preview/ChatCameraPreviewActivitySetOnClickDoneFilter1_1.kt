package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewActivitySetOnClickDoneFilter1_1(
        private val listener: ChatCameraPreviewActivitySetOnClickDoneFilter1
) : Runnable {
    /**
     * Undoes the filter-panel setup, bringing back stickers, basic controls and their enabled
     * state.
     */
    override fun run() {
        listener.activity.showFilterControls(false)
        listener.activity.showGeoLocationBasedStickerPager(true)
        listener.activity.enableStickerDrawing(true)
        listener.activity.showAllBasicControls(true)
        listener.activity.enableAllBasicControls()
    }
}
