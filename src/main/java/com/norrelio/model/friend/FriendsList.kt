/*
 * Gson maps a meta object and a list of FriendDetails; the list starts empty, so a missing data
 * key leaves it empty rather than null.
 */
package com.norrelio.model.friend

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.block_user.BaseMeta

class FriendsList {
    @SerializedName("meta")
    @Expose
    var meta: BaseMeta? = null

    @SerializedName("data")
    @Expose
    var data: List<FriendDetails> = ArrayList()

    override fun toString(): String {
        return "FriendsList(meta=$meta, data=$data)"
    }
}
