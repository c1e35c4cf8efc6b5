/*
 * Paging variant for albums that holds only the "cursors" object.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookPagingCursor {
    @SerializedName("cursors")
    @Expose
    var cursors: FaceBookCursor? = null

}
