/*
 * When run, opens the question pop-up dialog on the activity held by the given touch listener.
 */
package com.norrelio.activity

internal class PostingActivityCopyShowQuestionPopUpRunnable(private val listener: PostingActivityCopyShowQuestionPopUpTouchListener) : Runnable {
    override fun run() {
        listener.activity.showQuestionPopUpDialog(listener.activity)
    }
}
