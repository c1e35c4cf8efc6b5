/*
 * When run, calls finalPosting on the activity held by the given touch listener.
 */
package com.norrelio.activity

class PostingDelayRunnable(private val listener: PostingTouchListener) : Runnable
{
    override fun run() {
        listener.activity.finalPosting()
    }
}
