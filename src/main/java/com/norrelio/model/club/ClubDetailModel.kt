/*
 * Gson wrapper for a club-details response: the meta key fills meta and the data key fills
 * clubDetail, each null when absent.
 */
package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta

class ClubDetailModel() {
    @Expose
    @SerializedName("meta")
    var meta: Meta? = null

    @Expose
    @SerializedName("data")
    var clubDetail: ClubDetail? = null

    override fun toString(): String {
        return "ClubDetailModel(meta=$meta, clubDetail=$clubDetail)"
    }
}
