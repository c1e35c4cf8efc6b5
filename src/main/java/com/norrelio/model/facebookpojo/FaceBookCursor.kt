/*
 * Holds the "before" and "after" cursor strings that both paging classes in this package share.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookCursor {

    @SerializedName("before")
    @Expose
    var before: String? = null
    @SerializedName("after")
    @Expose
    var after: String? = null
}
