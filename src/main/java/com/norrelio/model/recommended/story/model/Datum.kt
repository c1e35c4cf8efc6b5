/*
 * Gson model for one story entry, with date, owner, post counts and url read from JSON, plus four
 * unannotated fields for status, send count, checksum and view holder type.
 */
package com.norrelio.model.recommended.story.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Owner
import com.norrelio.util.CustomViewHolderType

class Datum (
    @SerializedName("date_time")
    @Expose
        var dateTime: Long,
    @SerializedName("owner")
    @Expose
        var owner: Owner?,
    @SerializedName("total_post_count")
    @Expose
        var totalPosts: Int,
    @SerializedName("total_unseen_post_count")
    @Expose
        var totalUnseenPosts: Int,
    @SerializedName("url")
    @Expose
        var url: String?,
    var isStatus:Boolean=false,
    var sentToApiCount:Int=0,
    var checkSum:Long=0,
    var viewHolderType: Int=11) :CustomViewHolderType {
    /**
     * Fulfils CustomViewHolderType by returning viewHolderType, which is 11 unless the primary
     * constructor is given another value.
     */
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
