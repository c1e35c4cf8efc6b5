/*
 * Gson target for a thumbnails object, holding up to four sizes under the keys default, medium,
 * high and standard, each decoded into its own type.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeThumbnails {
    /**
     * Any size missing from the JSON stays null, so check before use.
     */
    @Expose
    @SerializedName("default")
    var default: DefaultSize? = null

    @Expose
    @SerializedName("medium")
    var medium: MediumSize? = null

    @Expose
    @SerializedName("high")
    var high: HighSize? = null

    @Expose
    @SerializedName("standard")
    var standard: StandardSize? = null
    override fun toString(): String {
        return "YoutubeThumbnails(default=$default, medium=$medium, high=$high, standard=$standard)"
    }
}
