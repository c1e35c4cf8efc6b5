/*
 * Gson fills image and source from the matching JSON keys, and either stays null when its key is
 * missing; toString prints both.
 */
package com.norrelio.model.facebookmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacebookMedia {
    @SerializedName("image")
    @Expose
    var image: FacebookImage? = null

    @SerializedName("source")
    @Expose
    var source: String? = null

    override fun toString(): String {
        return "FacebookMedia(image=$image, source=$source)"
    }


}
