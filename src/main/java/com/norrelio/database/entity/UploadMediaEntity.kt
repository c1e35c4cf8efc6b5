/*
 * Stores a media upload as a Room row, pairing a MediaUploadModel with a file path and an optional
 * thumbnail.
 */
package com.norrelio.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel

@Entity(tableName = "UploadMedia")
data class UploadMediaEntity(
    @PrimaryKey()
    val uploadMediaUuid: Long = 0,
    val model: MediaUploadModel,
    var thumb: String? = null,
    var file: String,
)
