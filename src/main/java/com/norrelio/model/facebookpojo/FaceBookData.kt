/*
 * Gson fills the private name, count and picture fields directly by reflection, so they need no
 * setters. Only id stays a public mutable property. A missing count reads as 0 and a missing
 * picture as null.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One Facebook album. Callers read the name, count and cover picture through getters.
 */
class FaceBookData {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    private var name: String? = null

    @SerializedName("count")
    @Expose
    private var count: Int = 0

    @SerializedName("picture")
    @Expose
    private var picture: FaceBookAlbumCoverPhoto? = null

    fun getName(): String? {
        return name
    }

    fun getCount(): Int {
        return count
    }

    fun getPicture(): FaceBookAlbumCoverPhoto? {
        return picture
    }
}
