/*
 * Top-level envelope that Gson fills from a feed response: the media list, the pagination block
 * and the meta block, each null when absent.
 */
package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstagramResponseModel {

    @SerializedName("data")
    @Expose
    var data: List<InstaData>? = null
    @SerializedName("pagination")
    @Expose
    var pagination: InstaPagination? = null
    @SerializedName("meta")
    @Expose
    var meta: InstaMeta? = null

}
