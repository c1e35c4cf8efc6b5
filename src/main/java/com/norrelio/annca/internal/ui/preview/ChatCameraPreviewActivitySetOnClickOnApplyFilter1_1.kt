package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewActivitySetOnClickOnApplyFilter1_1(
        private val listener: ChatCameraPreviewActivitySetOnClickOnApplyFilter1
) : Runnable {
    /**
     * Runs 200 ms after release so the press spring can settle first.
     */
    override fun run() {
        listener.activity.applyFilter()
    }
}
