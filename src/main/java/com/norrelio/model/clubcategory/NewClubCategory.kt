/*
 * Same JSON keys and fields as ClubCategory, but it neither implements CustomViewHolderType nor
 * carries a viewHolderType field.
 */
package com.norrelio.model.clubcategory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewClubCategory {
    /**
     * Absent keys keep these defaults: 0 for id and null for the others.
     */
    @Expose
    @SerializedName("ID")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("tag_icon")
    var tagIcon: String? = null

    @Expose
    @SerializedName("tag_url")
    var tagUrl: String? = null

    @Expose
    @SerializedName("priority")
    var priority: Int? = null
}
