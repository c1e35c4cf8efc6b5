/*
 * Gson model for the date block of a stream entry: a title, a description, a location, an icon id
 * and a numeric date.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DateDetails {
    @Expose
    @SerializedName("date_description")
    var dateDescription: String? = null
    @Expose
    @SerializedName("date_title")
    var dateTitle: String? = null
    @Expose
    @SerializedName("date_location")
    var dateLocation: DateLocation? = null

    /**
     * Missing keys leave iconId and date at 0 and the other fields null.
     */
    @Expose
    @SerializedName("icon_id")
    var iconId: Int = 0

    @Expose
    @SerializedName("date")
    var date: Long = 0

}
