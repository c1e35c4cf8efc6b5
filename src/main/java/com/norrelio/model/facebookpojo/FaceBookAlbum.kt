/*
 * An album list page: "data" holds FaceBookData entries, and "paging" holds only cursors through
 * FaceBookPagingCursor, with no next link.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookAlbum {
    @SerializedName("data")
    @Expose
    var data: List<FaceBookData>? = null
    @SerializedName("paging")
    @Expose
    var paging: FaceBookPagingCursor? = null
}
