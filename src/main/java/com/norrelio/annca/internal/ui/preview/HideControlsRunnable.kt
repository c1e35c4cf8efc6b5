/*
 * Hides the activity's basic controls when run for its hide-controls timer task.
 */
package com.norrelio.annca.internal.ui.preview

internal class HideControlsRunnable(val task: PreviewActivityCopy.HideControlsTimerTask):Runnable{
    override fun run() {
        task.activity.showAllBasicControls(false)
    }
}
