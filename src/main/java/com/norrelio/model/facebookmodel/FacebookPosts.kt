/*
 * Gson target for a "posts" object: the "data" array becomes a list of FacebookData and "paging"
 * becomes a FacebookPaging, each null if absent.
 */
package com.norrelio.model.facebookmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacebookPosts{

    @SerializedName("data")
    @Expose
    var data: List<FacebookData>? = null

    @SerializedName("paging")
    @Expose
    var paging: FacebookPaging? = null

    override fun toString(): String {
        return "FacebookPosts(data=$data, paging=$paging)"
    }


}
