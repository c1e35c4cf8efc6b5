/*
 * Gson reads this object's "data" array into a list of FacebookSubattachmentData, left null if the
 * key is missing.
 */
package com.norrelio.model.facebookmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceboookSubattachments {

    @SerializedName("data")
    @Expose
    var data: List<FacebookSubattachmentData>? = null

    override fun toString(): String {
        return "FaceboookSubattachments(data=$data)"
    }


}
