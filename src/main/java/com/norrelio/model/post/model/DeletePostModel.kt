package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of the delete-post and hide-post requests; meta.status 200 means done, data.msg explains a
 * refusal.
 */
class DeletePostModel {
    @Expose
    @SerializedName("meta")
    var meta: Meta? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @Expose
        @SerializedName("msg")
        var msg: String? = null
    }
}
