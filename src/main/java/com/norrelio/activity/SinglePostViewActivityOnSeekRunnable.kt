/*
 * Turns the activity's time updates back on and schedules a new UpdateTime run on its handler
 * after 200 ms.
 */
package com.norrelio.activity

    internal class SinglePostViewActivityOnSeekRunnable(private val activity: SinglePostViewActivity) : Runnable {
        override fun run() {
            activity.shouldUpdateTime = true
            activity.handler.postDelayed(activity.UpdateTime(), 200)
        }
    }
