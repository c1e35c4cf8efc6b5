/*
 * Holds a response's status code and message, which Gson binds from the status and msg keys; both
 * stay null when absent.
 */
package com.norrelio.model.engagingClubModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EngagingClubMeta {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    override fun toString(): String {
        return "EngagingClubMeta{" +
                "msg='" + msg + '\'' +
                ", status=" + status +
                '}'
    }
}
