/*
 * Holds a width and a height mapped by Gson from JSON, each defaulting to zero.
 */
package com.norrelio.model.featuredclub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BannerMediaDimension (
    @Expose
    @SerializedName("width") var width: Int = 0,
    @Expose
    @SerializedName("height") var height: Int = 0


)
