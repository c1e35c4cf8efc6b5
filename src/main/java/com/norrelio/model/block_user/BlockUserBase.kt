/*
 * Gson-mapped wrapper for a blocked-user response, pairing the "data" list of BlockUserList
 * entries with a BaseMeta "meta" block.
 */
package com.norrelio.model.block_user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockUserBase {
    @SerializedName("data")
    @Expose
    var data: List<BlockUserList>? = null
    @SerializedName("meta")
    @Expose
    var meta: BaseMeta? = null

}
