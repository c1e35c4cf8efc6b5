/*
 * Room type converter that stores a MediaUploadModel as Gson JSON text.
 * UploadMediaDao.updateFileDetails relies on it to bind its model argument as a string.
 */
package com.norrelio.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel

class MediaUploadModelConverter {

    @TypeConverter
    fun toMediaUploadModel(json: String): MediaUploadModel? {
        val type = object : TypeToken<MediaUploadModel?>() {}.type
        return Gson().fromJson(json, type)
    }

    @TypeConverter
    fun fromMediaUploadModel(model: MediaUploadModel): String {
        return Gson().toJson(model)
    }
}
