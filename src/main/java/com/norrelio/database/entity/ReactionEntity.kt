/*
 * Defines the Room table row for one reaction on a post. The row is keyed by reactionId and refers
 * to its post and person by plain string ids. Every column except those four has a default, so a
 * row can be built from just those.
 */
package com.norrelio.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norrelio.model.post.model.MediaDimension

/**
 * Several properties are stored under different column names, so queries must use the column
 * names: reaction_timestamp is stored as timestamp, and tempReactionStatus as temp_update_status.
 * The timestamp default is taken when the object is constructed.
 */
@Entity(tableName = "ReactionEntity")
data class ReactionEntity(
    @PrimaryKey
    var reactionId: String,
    @ColumnInfo(name = "text")
    var text: String?,
    var postId: String,
    var personId: String,
    @ColumnInfo(name = "media_url")
    var mediaUrl: String? = null,
    @ColumnInfo(name = "media_type")
    var mediaType: Int = 0,
    @ColumnInfo(name = "media_dimensions")
    var mediaDimensions: MediaDimension? = null,
    @ColumnInfo(name = "timestamp")
    var reaction_timestamp: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "local_media_path")
    var localMediaPath: String? = null,
    @ColumnInfo(name = "temp_text_update")
    var tempTextUpdate: String? = null,
    @ColumnInfo(name = "temp_update_status")
    var tempReactionStatus: Int = 0,
)
