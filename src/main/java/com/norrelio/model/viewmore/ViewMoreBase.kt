package com.norrelio.model.viewmore

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta
import com.norrelio.model.post.model.Post

/**
 * Reply of the "view more" club and profile streams. meta.status is 200 on success.
 */
class ViewMoreBase {
    @Expose
    @SerializedName("meta")
    var meta: Meta = Meta()

    @Expose
    @SerializedName("data")
    var data: List<Post> = ArrayList()
}
