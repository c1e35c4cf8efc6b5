/*
 * Room type converter between SharedWith and Gson JSON text, nullable on both sides.
 */
package com.norrelio.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.model.post.model.SharedWith

class SharedWithConverter {
    @TypeConverter
    fun toSharedWith(json: String?): SharedWith? {
        if (json == null) {
            return null
        }
        val type = object : TypeToken<SharedWith>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun fromSharedWith(cover: SharedWith?): String {
        // Null is stored as the JSON text null, which toSharedWith parses back to null.
        return Gson().toJson(cover)
    }
}
