package com.norrelio.model.getfollowers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "meta" part of a people list; 200 means success.
 */
class NewFollowersMeta {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null
}
