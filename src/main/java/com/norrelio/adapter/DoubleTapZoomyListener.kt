/*
 * Plays a heart pop when a feed post is double tapped, alongside the adapter's animateLikeAlt: the
 * heart grows from nothing over 400 ms, holds 500 ms, shrinks over 200 ms and is then hidden.
 */
package com.norrelio.adapter

import android.view.View

import com.ablanco.zoomy.DoubleTapListener
import com.norrelio.model.post.model.Post

internal class DoubleTapZoomyListener(private val adapter: NewClubsAdapter, private val holder: NewClubsAdapter.RecentFeedViewHolder, private val post: Post, private val position: Int) : DoubleTapListener {

    override fun onDoubleTap(view: View?) {
        holder.heartImg.clearAnimation()
        adapter.animateLikeAlt(holder, post, position)
        // Scale is reset to zero before the heart is made visible, so the grow animation starts
        // from nothing instead of flashing at full size.
        holder.heartImg.scaleX = 0f
        holder.heartImg.scaleY = 0f
        holder.heartImg.visibility = View.VISIBLE
        holder.heartImg.animate().scaleX(1f).scaleY(1f).setDuration(400L).withEndAction {
            holder.heartImg.animate().scaleX(0f).scaleY(0f).setStartDelay(500).setDuration(200L).withEndAction {
                holder.heartImg.visibility = View.GONE
                holder.heartImg.clearAnimation()
            }
        }
    }
}
