/*
 * Gson model for one club stream entry: its date details, a selection flag, a post count and the
 * posts themselves.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Post

class ClubStreamPostDetails {
    @Expose
    @SerializedName("date_details")
    var dateDetails: DateDetails? = null

    /**
     * isSelected is read from JSON too, and it stays false when the key is missing.
     */
    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean = false

    /**
     * The server supplies totalPosts; nothing here derives it from the size of posts.
     */
    @Expose
    @SerializedName("total_posts")
    var totalPosts: Int = 0

    @Expose
    @SerializedName("posts")
    var posts: List<Post>? = null

}
