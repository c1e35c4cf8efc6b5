/*
 * Leaves drawing mode once the draw-done release fires: the draw view stops taking clicks, draw
 * controls hide, the sticker pager is raised above the draw view and basic controls return.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.widget.SmoothDrawView

class OnDrawDoneRunnable (private val touchListener: OnDrawDoneTouchListener): Runnable
{
    override fun run() {
        touchListener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = false
        touchListener.activity.showDrawControls(false)
        ///bring sticker to front
        touchListener.activity.findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.bringToFront()
        touchListener.activity.enableStickerDrawing(true)
        touchListener.activity.showAllBasicControls(true)
        // Re-enables the controls that the draw button's press disabled through
        // disableAllBasicControlsExcept.
        touchListener.activity.enableAllBasicControls()
    }
}
