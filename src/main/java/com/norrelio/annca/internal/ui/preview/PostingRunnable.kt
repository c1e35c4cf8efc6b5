/*
 * Delayed action of the post button, which passes control to the activity's finalPosting.
 */
package com.norrelio.annca.internal.ui.preview

class PostingRunnable(private val touchListener: PostingTouchListener): Runnable {
    override fun run() {
        touchListener.activity.finalPosting()
}}
