/*
 * Holds one page of nearby public clubs as Gson maps it: the parsed club list plus a count.
 */
package com.norrelio.model.publicclubaroundme

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PublicClubAroundMeContent(
    @field:Expose
    @field:SerializedName("data")
    var data: List<PublicClubAroundMeData>? = null,

    @field:Expose
    @field:SerializedName("count")
    var count: Int = 0

)
