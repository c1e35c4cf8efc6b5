/*
 * Gson model for one sub-category with its name and id. A missing id reads as 0 and a missing name
 * reads as null.
 */
package com.norrelio.model.create_club_category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateClubSubCategory {
    @Expose
    @SerializedName("sub_cat_name")
    var subCatName: String? = null

    @Expose
    @SerializedName("sub_cat_id")
    var subCatId: Int = 0

    override fun toString(): String {
        return "CreateClubSubCategory(subCatName=$subCatName, subCatId=$subCatId)"
    }
}
