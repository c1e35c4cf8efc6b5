/*
 * A data class that Gson fills with the latest post of a story: its url, a seen flag, a dateTime
 * and its owner. Being a data class, it gets equals and copy over all four values.
 */
package com.norrelio.model.recent.story

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Owner

data class RecentPost(
    @SerializedName("url")
    @Expose
    var url: String? = null,

    @SerializedName("seen")
    @Expose
    var isSeen: Boolean = false,

    @SerializedName("date_time")
    @Expose
    var dateTime: Long = 0,

    @SerializedName("owner")
    @Expose
    var owner: Owner? = null,

    )
