/*
 * Gson wrapper for a category response: the "data" array parses into ClubCategory objects and
 * "meta" parses into MetaUtil.
 */
package com.norrelio.model.clubcategory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClubCategoryData {
    @Expose
    @SerializedName("data")
    var data: List<ClubCategory>? = null

    @Expose
    @SerializedName("meta")
    var meta: MetaUtil? = null
}
