/*
 * Paging for photo lists; unlike FaceBookPagingCursor, it also carries the "next" string beside
 * the cursors.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookPaging {
    @SerializedName("cursors")
    @Expose
    var cursors: FaceBookCursor? = null
    @SerializedName("next")
    @Expose
    var next: String? = null
}
