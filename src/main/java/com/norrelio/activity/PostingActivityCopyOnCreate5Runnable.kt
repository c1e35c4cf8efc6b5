package com.norrelio.activity

/**
 * Posted on release by the touch listener; shows the activity's question pop-up.
 */
internal class PostingActivityCopyOnCreate5Runnable(private val listener: PostingActivityCopyOnCreate5) : Runnable {
    override fun run() {
        listener.activity.showQuestionPopUpDialog(listener.activity)
    }
}
