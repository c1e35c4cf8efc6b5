/*
 * Holds the next_url link that Gson reads from a feed response's pagination block; it is null when
 * the key is absent.
 */
package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstaPagination {

    @SerializedName("next_url")
    @Expose
    var nextPageUrl: String? = null

    override fun toString(): String {
        return "InstaPagination(nextPageUrl=$nextPageUrl)"
    }
}
