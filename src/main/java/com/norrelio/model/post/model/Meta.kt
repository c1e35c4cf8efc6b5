package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "meta" part of a REST reply. status is 200 on success (401 when the user is not a member of
 * the club); msg and error_code explain a failure.
 */
class Meta {
    @Expose
    @SerializedName("status")
    var status: Long = 0

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("error_code")
    var errorCode: String? = null
}
