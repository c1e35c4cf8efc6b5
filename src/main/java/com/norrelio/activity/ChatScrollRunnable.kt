/*
 * Scrolls chatRecyclerView by the bottom-edge shift y. When y is negative and larger than
 * verticalScrollOffset, it scrolls by that offset instead.
 */
package com.norrelio.activity

import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R

class ChatScrollRunnable(private val listener: ChatLayoutChangeListener, private val y: Int) : Runnable {

    override fun run() {
        val activity = listener.activity
        // For example, y = -600 with an offset of -200 fails both tests, so the list scrolls by
        // -200.
        if (y > 0 || Math.abs(activity.verticalScrollOffset.get()) >= Math.abs(y)) {
            activity.findViewById<RecyclerView>(R.id.chatRecyclerView).scrollBy(0, y)
        } else {
            activity.findViewById<RecyclerView>(R.id.chatRecyclerView).scrollBy(0, activity.verticalScrollOffset.get())
        }
    }
}
