/*
 * Retries sending a comment row whose status is 2. It hides that row's retry label and shows its
 * progress bar. It then asks the hosting CommentsActivity to resend the comment for the adapter's
 * post id.
 */
package com.norrelio.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.norrelio.activity.CommentsActivity
import com.norrelio.model.getcomments.CommentContent

internal class CommentRetryClickListener(
    private val adapter: NewCommentListAdapter,
    private val item: CommentContent,
    private val holder: NewCommentListAdapter.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks on items with any other status do nothing. The adapter's context must be a
        // CommentsActivity, or the cast throws.
        if (item.status == 2) {
            holder.mTvSenderGiphyRetry!!.setVisibility(View.GONE)
            holder.mGiphyProgressBar!!.setVisibility(View.VISIBLE)
            (adapter.context as CommentsActivity).callCommentsRetry(item, adapter.mPostId!!)
        }
    }
}
