/*
 * Top-level response envelope for the nearby-clubs request: an error flag, msg and error_msg
 * texts, and the content page when present.
 */
package com.norrelio.model.publicclubaroundme

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PublicClubAroundMeDetails(
    @field:Expose
    @field:SerializedName("error")
    var error: Boolean = false,

    @field:Expose
    @field:SerializedName("msg")
    var msg: String? = null,

    @field:Expose
    @field:SerializedName("error_msg")
    var error_msg: String? = null,

    @field:Expose
    @field:SerializedName("content")
    var content: PublicClubAroundMeContent? = null

)
