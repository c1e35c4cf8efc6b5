/*
 * Gson parses the top level of the sub-club members response: a data block holding the three
 * lists, plus a meta block.
 */
package com.norrelio.model.getsubclubmembers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSubClubMemberMetaData{
    @SerializedName("data")
    @Expose
    var data: GetSubClubMemberData? = null

    @SerializedName("meta")
    @Expose
    var meta: GetSubClubMemberMeta? = null

    override fun toString(): String {
        return "GetSubClubMemberMetaData(data=$data, meta=$meta)"
    }

}
