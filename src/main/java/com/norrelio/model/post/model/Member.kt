/*
 * Holds a club a post is shared with, as listed in SubClubs. Gson fills the four fields, and type
 * stays 0 when the key is missing.
 */
package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A club a post is shared with.
 */
class Member {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("club_image")
    var clubImage: String? = null

    @Expose
    @SerializedName("type")
    var type: Int = 0
}
