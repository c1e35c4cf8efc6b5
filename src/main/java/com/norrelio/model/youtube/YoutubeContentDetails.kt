/*
 * Gson target for the contentDetails object of a YouTube item. @Expose on each field keeps it when
 * Gson is set to skip unannotated fields.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeContentDetails {
    @Expose
    @SerializedName("duration")
    var duration: String? = null

    @Expose
    @SerializedName("dimension")
    var dimension: String? = null

    @Expose
    @SerializedName("definition")
    var definition: String? = null

    /**
     * A plain Boolean defaulting to false, so a missing key reads as false, while licensedContent
     * stays null.
     */
    @Expose
    @SerializedName("caption")
    var caption = false

    @Expose
    @SerializedName("licensedContent")
    var licensedContent: Boolean? = null

    @Expose
    @SerializedName("projection")
    var projection: String? = null
    override fun toString(): String {
        return "YoutubeContentDetails(duration=$duration, dimension=$dimension, definition=$definition, caption=$caption, licensedContent=$licensedContent, projection=$projection)"
    }
}
