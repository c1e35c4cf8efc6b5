package com.norrelio.model.profile_stream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of /stream/get_profile_stream/: the person's clubs, each with its posts.
 */
class ProfileStreamBase {
    @Expose
    @SerializedName("data")
    var data: List<ProfileStreamData>? = null
}
