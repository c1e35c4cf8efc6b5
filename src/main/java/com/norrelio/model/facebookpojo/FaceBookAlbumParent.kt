/*
 * Top-level albums response as read by Gson.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookAlbumParent {
    /**
     * The JSON key "albums" lands in the property named data.
     */
    @SerializedName("albums")
    @Expose
    var data: FaceBookAlbum? = null
    @SerializedName("id")
    @Expose
    var id: String? = null

}
