/*
 * Wraps a cover photo's "data" object, read into a FaceBookAlbumUrl.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookAlbumCoverPhoto {
    @SerializedName("data")
    @Expose
    var data: FaceBookAlbumUrl? = null
}
