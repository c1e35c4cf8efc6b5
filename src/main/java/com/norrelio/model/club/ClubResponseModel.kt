/*
 * Gson wrapper for a club-list response: meta fills meta, and the data array becomes clubList, a
 * mutable list that is null when absent.
 */
package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta

class ClubResponseModel {
    @Expose
    @SerializedName("meta")
    var meta: Meta? = null

    @Expose
    @SerializedName("data")
    var clubList: MutableList<Club>? = null

    override fun toString(): String {
        return "ClubResponseModel(meta=$meta, clubList=$clubList)"
    }
}
