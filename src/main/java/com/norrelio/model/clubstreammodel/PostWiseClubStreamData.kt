/*
 * Outer Gson wrapper for the post-wise stream response. It holds "meta" and a single "data"
 * object, not a list as in ClubStreamData.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta

class PostWiseClubStreamData {
    /**
     * Both fields are internal, so they are visible only within this module.
     */
    @SerializedName("meta")
    @Expose
    internal var meta: Meta? = null
    @SerializedName("data")
    @Expose
    internal var data: PostWiseClubStreamParent? = null

    override fun toString(): String {
        return "PostWiseClubStreamData(meta=$meta, data=$data)"
    }

}
