/*
 * Reads an image object, with "is_silhouette" as a nullable Boolean and "url" as a string.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookAlbumUrl {
    @SerializedName("is_silhouette")
    @Expose
    var isSilhouette: Boolean? = null
    @SerializedName("url")
    @Expose
    var url: String? = null

}
