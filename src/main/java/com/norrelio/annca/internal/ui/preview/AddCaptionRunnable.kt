/*
 * Delayed caption step: hides the basic controls, shows the caption layout, and shows the keyboard
 * according to the activity's caption-click flag.
 */
package com.norrelio.annca.internal.ui.preview

internal class AddCaptionRunnable(val listener:AddCaptionTouchListener):Runnable{
    override fun run() {
        listener.activity.showAllBasicControls(false)
        listener.activity.showCaptionLayout(true)
        listener.activity.showKeyBoard(listener.activity.isClickedOnCaption)
    }
}
