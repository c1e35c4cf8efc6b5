package com.norrelio.model.block_user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "meta" part shared by several user replies; 200 means success.
 */
class BaseMeta {
    @Expose
    @SerializedName("status")
    var status: Int = 0
}
