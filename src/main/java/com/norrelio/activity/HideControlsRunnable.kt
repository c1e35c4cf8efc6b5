/*
 * When run, calls showAllBasicControls(false) on the activity held by the given timer task.
 */
package com.norrelio.activity

class HideControlsRunnable(private val timerTask: ChatGalleryPreviewActivity.HideControlsTimerTask) : Runnable
{
    override fun run()
    {
        timerTask.activity.showAllBasicControls(false)
    }
}
