/*
 * Applies the selected filter 200 ms after the apply button is released.
 */
package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewApplyFilterRunnable(
        private val listener: ChatCameraPreviewApplyFilterTouchListener
) : Runnable {
    override fun run() {
        listener.activity.applyFilter()
    }
}
