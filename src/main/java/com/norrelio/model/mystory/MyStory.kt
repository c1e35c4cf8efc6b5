/*
 * Holds a story thumbnail, count and timestamp read from JSON, and reports a view holder type
 * through CustomViewHolderType.
 */
package com.norrelio.model.mystory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

data class MyStory(
    @Expose
    @SerializedName("thumb_url")
    var thumbUrl: String? = null,
    @Expose
    @SerializedName("count")
    var count: Int = 0,
    @Expose
    @SerializedName("date_time")
    var dateTime: Long = 0,
) : CustomViewHolderType{
    /**
     * Because this flag and viewHolderType sit in the class body, they are left out of the data
     * class equals, hashCode, toString and copy.
     */
    var isLoadFromDB: Boolean = false
    var viewHolderType: Int = 7

    override fun getCustomViewHolderType(): Int = viewHolderType
}
