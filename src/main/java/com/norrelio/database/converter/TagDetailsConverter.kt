/*
 * Room type converter that stores a list of TagsDetail as a JSON array string and restores it.
 */
package com.norrelio.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.model.getfollowers.TagsDetail

class TagDetailsConverter {
    /**
     * Room matches converters by parameter and return type, not by name.
     */
    @TypeConverter
    fun toTagDetails(json: String?): List<TagsDetail>? {
        if (json == null) {
            return null
        }
        // The TypeToken keeps the element type past erasure, so Gson builds TagsDetail objects
        // instead of generic maps.
        val type = object : TypeToken<List<TagsDetail>>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun fromTagDetails(tagDetails: List<TagsDetail>?): String {
        return Gson().toJson(tagDetails)
    }
}
