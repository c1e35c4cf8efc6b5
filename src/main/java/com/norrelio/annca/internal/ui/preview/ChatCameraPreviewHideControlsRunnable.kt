/*
 * Hides the basic controls of the activity held by the given HideControlsTimerTask whenever it
 * runs.
 */
package com.norrelio.annca.internal.ui.preview

internal class ChatCameraPreviewHideControlsRunnable(
        private val task: ChatCameraPreviewActivity.HideControlsTimerTask
) : Runnable {
    override fun run() {
        task.activity.showAllBasicControls(false)
    }
}
