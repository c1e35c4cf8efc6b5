package com.norrelio.model.fullstory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta
import com.norrelio.model.post.model.Post

/**
 * Reply of /stream/get_story_by_account_id/: one person's story posts. meta.status is 200 on success.
 */
class FullStory {
    @Expose
    @SerializedName("meta")
    var meta: Meta = Meta()

    @Expose
    @SerializedName("data")
    var data: List<Post> = ArrayList()
}
