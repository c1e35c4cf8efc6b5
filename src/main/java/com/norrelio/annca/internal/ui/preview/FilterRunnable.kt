/*
 * Delayed step of the filter button. It hides the sticker pager, sticker drawing and basic
 * controls, then shows the filter controls with the art set visible and duo-tone hidden.
 */
package com.norrelio.annca.internal.ui.preview

internal class FilterRunnable(val listener: FilterTouchListener) : Runnable{
    override fun run() {
        listener.activity.showGeoLocationBasedStickerPager(false)
        listener.activity.enableStickerDrawing(false)
        listener.activity.showAllBasicControls(false)
        listener.activity.showFilterControls(true)
        listener.activity.showArtFilter(true)
        listener.activity.showDuoToneFilter(false)
    }

}
