/*
 * Gson model for one club category read from JSON. When Gson is set to honour @Expose, only the
 * annotated fields are parsed, and the object reports a view-holder type to list code.
 */
package com.norrelio.model.clubcategory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

class ClubCategory : CustomViewHolderType {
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

    var viewHolderType = 15

    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
