/*
 * Gson parses the top level of the followers response into a meta block and a list of
 * NewFollowersDetails records.
 */
package com.norrelio.model.getfollowers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewGetFollowerMetaData {


    /**
     * Declared val, so only Gson's reflective write can fill it; Kotlin callers can read it but
     * not replace it.
     */
    @SerializedName("meta")
    @Expose
    val meta: NewFollowersMeta? = null

    @SerializedName("data")
    @Expose
    var data: MutableList<NewFollowersDetails>? = null


    override fun toString(): String {
        return "NewGetFollowerMetaData(meta=$meta, data=$data)"
    }

}
