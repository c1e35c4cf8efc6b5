package com.norrelio.model.featuredclub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta
import com.norrelio.model.post.model.Post

/**
 * Reply of the featured club story and event streams. meta.status is 200 on success.
 */
class FeaturedClubData {
    @Expose
    @SerializedName("meta")
    var meta: Meta = Meta()

    @Expose
    @SerializedName("data")
    var data: List<Post> = ArrayList()
}
