/*
 * Holds the club date a post belongs to, filled by Gson. Absent keys leave the title and location
 * name null and the icon id 0.
 */
package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The club date (moment) a post belongs to.
 */
class Moment {
    @Expose
    @SerializedName("moment_title")
    var momentTitle: String? = null

    @Expose
    @SerializedName("moment_icon_id")
    var momentIconId: Int = 0

    @Expose
    @SerializedName("moment_location_name")
    var momentLocationName: String? = null
}
