/*
 * Holds the "previous" and "next" strings of a paged JSON response as Gson reads them; null means
 * the key was absent or null.
 */
package com.norrelio.model.facebookmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacebookPaging {
    @SerializedName("previous")
    @Expose
    var previous: String? = null

    @SerializedName("next")
    @Expose
    var next: String? = null

    override fun toString(): String {
        return "FacebookPaging(previous=$previous, next=$next)"
    }


}
