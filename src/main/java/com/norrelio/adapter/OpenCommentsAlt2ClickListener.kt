/*
 * Opens CommentsActivity for one feed post. The intent carries the post id as a string, the
 * thumbnail URL, the list position, the club id, the owner id, the read-only flag and the fixed
 * origin tag "recent_feed". It starts from the react image's context and then applies a stay /
 * slide-out-bottom transition.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Intent
import android.view.View

import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.model.post.model.Post

class OpenCommentsAlt2ClickListener(private val holder: NewClubsAdapter.RecentFeedViewHolder, private val post: Post, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(holder.mReactImageView.context,
                CommentsActivity::class.java)
        intent.putExtra("post_id", post.id.toString())
        // thumb_url and post_owner_id are null when the post has no media or no owner.
        intent.putExtra("thumb_url", post.media?.thumbUrl)
        intent.putExtra("position_value", position)
        intent.putExtra("club_id", post.clubId)
        intent.putExtra("post_owner_id", post.owner?.id)
        intent.putExtra("postIsReadOnly", post.isReadOnly)
        intent.putExtra("coming_from", "recent_feed")
        // The context must be an Activity, or the cast below throws ClassCastException after the
        // activity has already been started.
        holder.mReactImageView.context.startActivity(intent)
        (holder.mReactImageView.context as Activity).overridePendingTransition(R.anim.stay,
                R.anim.abc_slide_out_bottom)
    }
}
