/*
 * A photo list page: "data" becomes FaceBookDataDetails entries and "paging" becomes a
 * FaceBookPaging with cursors and next.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookPhotos {
    @SerializedName("data")
    @Expose
    var data: List<FaceBookDataDetails>? = null
    @SerializedName("paging")
    @Expose
    var paging: FaceBookPaging? = null

}
