/*
 * Room type converter that stores a MediaDimension as Gson JSON text and reads it back.
 */
package com.norrelio.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.model.post.model.MediaDimension

class MediaDimensionConverter {
    @TypeConverter
    fun toMediaDimension(json: String?): MediaDimension? {
        if (json == null) {
            return null
        }
        val type = object : TypeToken<MediaDimension>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun fromMediaDimension(mediaDimension: MediaDimension?): String {
        // A null value is written as the text null, which toMediaDimension passes to Gson and gets
        // back as null.
        return Gson().toJson(mediaDimension)
    }
}
