/*
 * A double tap asks the adapter to record a like and plays a heart pop. The heart grows from
 * nothing over 400 ms, waits 500 ms, shrinks over 200 ms and is then hidden.
 */
package com.norrelio.adapter

import android.view.View

import com.ablanco.zoomy.DoubleTapListener
import com.norrelio.model.post.model.Post

internal class ZoomyDoubleTapListener(private val adapter : PhotosListAdapter,private val holder : PhotosListAdapter.PhotosViewHolder,private val post : Post,private val position: Int): DoubleTapListener {
    override fun onDoubleTap(view: View?) {
        holder.heartImg.clearAnimation()
        adapter.animateLikeAlt(holder, post, position)
        // The scale is reset to 0 before the heart is shown, so every tap starts the pop from
        // nothing.
        holder.heartImg.scaleX = 0f
        holder.heartImg.scaleY = 0f
        holder.heartImg.visibility = View.VISIBLE
        holder.heartImg.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(400).withEndAction {
                holder.heartImg.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setStartDelay(500)
                    .setDuration(200).withEndAction {
                        holder.heartImg.visibility = View.GONE
                        holder.heartImg.clearAnimation()
                    }
            }
    }
}
