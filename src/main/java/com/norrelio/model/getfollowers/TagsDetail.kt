/*
 * Holds one tag category, filled either by Gson from its JSON keys or built in code from a name
 * and a drawable resource id.
 */
package com.norrelio.model.getfollowers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.R

class TagsDetail(name: String?, resoureId: Int) {


    @SerializedName("category_name")
    @Expose
    var name: String? = null

    @SerializedName("tag_id")
    @Expose
    var id: String? = null

    @SerializedName("category_icon")
    @Expose
    var tagIcon: String? = null

    /**
     * Has no serialization annotations; the R.drawable.cat_art default is replaced by the init
     * block whenever the constructor runs.
     */
    var resoureId = R.drawable.cat_art

    /**
     * The constructor arguments replace the name and drawable values, so a tag built in code shows
     * the name it was given.
     */
    init {
        this.name = name
        this.resoureId = resoureId
    }

    override fun toString(): String {
        return "TagsDetail(name=$name, id=$id)"
    }
}
