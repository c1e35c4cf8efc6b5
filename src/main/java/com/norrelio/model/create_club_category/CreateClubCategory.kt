package com.norrelio.model.create_club_category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A club category with its sub-categories, as listed by /club/get_all_subcategories/ and cached as
 * JSON for the login user.
 */
class CreateClubCategory {
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("icon")
    var icon: String? = null

    @Expose
    @SerializedName("sub_categories")
    var subCategories: List<CreateClubSubCategory>? = null
}
