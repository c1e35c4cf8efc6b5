/*
 * Status block shared by the response envelopes, holding a numeric status, a message and an error
 * code read from snake_case JSON keys.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Meta(
    @Expose
    @SerializedName("status")
    var status: Int = 0,
    @Expose
    @SerializedName("msg")
    var msg: String? = null,
    @Expose
    @SerializedName("error_code")
    var errorCode: String? = null
)
