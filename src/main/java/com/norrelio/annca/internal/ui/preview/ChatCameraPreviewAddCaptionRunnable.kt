/*
 * Runs 200 ms after the caption button is released: hides the basic controls, shows the caption
 * layout, then decides whether to show the keyboard.
 */
package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewAddCaptionRunnable(
        private val listener: ChatCameraPreviewAddCaptionTouchListener
) :Runnable {
    override fun run() {
        listener.activity.showAllBasicControls(false)
        listener.activity.showCaptionLayout(true)
        // The keyboard appears only if isClickedOnCaption is still true when this runs, so
        // clearing it within the 200 ms suppresses it.
        listener.activity.showKeyBoard(listener.activity.isClickedOnCaption)
    }
}
