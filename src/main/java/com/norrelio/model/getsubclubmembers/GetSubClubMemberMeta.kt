package com.norrelio.model.getsubclubmembers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "meta" part of the club members reply; 200 means success, msg explains a failure.
 */
class GetSubClubMemberMeta {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null
}
