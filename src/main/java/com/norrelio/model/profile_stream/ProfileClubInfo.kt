package com.norrelio.model.profile_stream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The club a block of the old profile stream belongs to.
 */
class ProfileClubInfo {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null
}
