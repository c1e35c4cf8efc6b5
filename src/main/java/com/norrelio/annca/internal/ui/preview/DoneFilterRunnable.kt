/*
 * Delayed step of the filter Done button. It undoes FilterRunnable by hiding the filter controls
 * and restoring the sticker pager, sticker drawing and basic controls.
 */
package com.norrelio.annca.internal.ui.preview

internal class DoneFilterRunnable(val listener: DoneFilterTouchListener) : Runnable{
    override fun run() {
        listener.activity.showFilterControls(false)
        listener.activity.showGeoLocationBasedStickerPager(true)
        listener.activity.enableStickerDrawing(true)
        listener.activity.showAllBasicControls(true)
        listener.activity.enableAllBasicControls()
    }
}
