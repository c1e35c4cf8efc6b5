package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.Meta

/**
 * Reply of the delete-post and hide-post requests; meta.status (an Int here) is 200 when done,
 * data.msg explains a refusal.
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
