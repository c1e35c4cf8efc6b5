/*
 * Switches the preview into filter mode: it hides the sticker pager, sticker drawing and basic
 * controls, then shows the filter controls with the art filter shown and the duotone filter
 * hidden.
 */
package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewFilterRunnable(
        private val listener: ChatCameraPreviewFilterTouchListener
) : Runnable {
    override fun run() {
        listener.activity.showGeoLocationBasedStickerPager(false)
        listener.activity.enableStickerDrawing(false)
        listener.activity.showAllBasicControls(false)
        listener.activity.showFilterControls(true)
        listener.activity.showArtFilter(true)
        listener.activity.showDuoToneFilter(false)
    }
}
