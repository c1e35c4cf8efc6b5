/*
 * Opens LikeAllActivity for a post with its id, list position, owner id and thumbnail URL, then
 * applies the stay / slide-out-bottom transition.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Intent
import android.view.View

import com.norrelio.R
import com.norrelio.activity.LikeAllActivity
import com.norrelio.model.post.model.Post

class OpenLikeAllClickListener(private val holder: NewClubsAdapter.RecentFeedViewHolder, private val post: Post, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {

        val intent = Intent(holder.mReactImageView.context,
                LikeAllActivity::class.java)
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("position_value", position)
        // These keys are the camelCase "ownerId" and "thumbUrl", not the snake_case keys that the
        // comments listeners use.
        intent.putExtra("ownerId", post.owner?.id)
        intent.putExtra("thumbUrl", post.media?.thumbUrl)
        // The later cast to Activity throws if the holder's context is not an Activity.
        holder.mReactImageView.context.startActivity(intent)
        (holder.mReactImageView.context as Activity).overridePendingTransition(R.anim.stay,
                R.anim.abc_slide_out_bottom)
    }
}
