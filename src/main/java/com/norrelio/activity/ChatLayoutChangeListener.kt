/*
 * Scrolls chatRecyclerView by however far the observed view's bottom edge moved. It posts a
 * ChatScrollRunnable so the scroll runs after the current layout pass.
 */
package com.norrelio.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R

class ChatLayoutChangeListener(internal val activity: ChatActivity) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // This is positive when the bottom edge rose: oldBottom 1800 and bottom 1200 give y = 600.
        val y = oldBottom - bottom
        if (Math.abs(y) > 0) {
            val scroller = activity.findViewById<RecyclerView>(R.id.chatRecyclerView)
            scroller?.post(ChatScrollRunnable(this, y))
        }
    }
}
