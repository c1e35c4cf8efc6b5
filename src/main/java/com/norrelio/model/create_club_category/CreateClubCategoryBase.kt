/*
 * Gson wrapper holding a "data" array of CreateClubCategory and a "meta" block typed as the
 * newClub package's Meta.
 */
package com.norrelio.model.create_club_category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.Meta

class CreateClubCategoryBase {
    @Expose
    @SerializedName("data")
    var data: List<CreateClubCategory>? = null

    @Expose
    @SerializedName("meta")
    var meta: Meta? = null
}
