/*
 * Gson fills the first three properties from the JSON keys. The rest hold client-side state and a
 * view holder type that getCustomViewHolderType returns to list code. As a data class, equals
 * covers every property, so a change to isSelected or checkSum makes two stories unequal.
 */
package com.norrelio.model.recent.story

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

data class Story(
    @SerializedName("recent_post")
    @Expose
     var recentPost: RecentPost? = null,

    @SerializedName("total_unseen_posts")
    @Expose
     var totalUnseenPosts: Int = 0,

    @SerializedName("total_posts")
    @Expose
     var totalPosts: Int = 0,

     var isSelected: Boolean = false,

     var sentToApiCount: Int = 0,

     var checkSum: Long = 0,
    var viewHolderType: Int = 8

) : CustomViewHolderType {

    /**
     * Returns 8 unless viewHolderType was set to another value.
     */
    override fun getCustomViewHolderType(): Int = viewHolderType

}
