/*
 * Gson model for a club stream response: "data" holds a list of ClubStreamPostDetails entries and
 * "meta" holds the response metadata.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta

class ClubStreamData {
    /**
     * Both fields are internal, so only code in this module can read them.
     */
    @SerializedName("data")
    @Expose
    internal var data: List<ClubStreamPostDetails>? = null
    @SerializedName("meta")
    @Expose
    internal var meta: Meta? = null

}
