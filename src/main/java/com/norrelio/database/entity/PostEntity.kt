/*
 * Holds one post as a mutable data class with owner, club, media and reaction fields, plus
 * optional moment and place details; counts, flags and moment coordinates default to zero or
 * false, and unset text fields to null.
 */
package com.norrelio.database.entity

import com.norrelio.model.post.model.MediaDimension
import com.norrelio.model.post.model.SharedWith

/**
 * post_timestamp and momentDate take System.currentTimeMillis() at each construction, so two posts
 * built moments apart differ there unless both values are passed; the generated equals compares
 * every field, these included.
 */
data class PostEntity(
    var postId: String,
    var ownerId: String,
    var description: String?,
    var reactionCount: Int = 0,
    var link: String? = null,
    var postClubId: String,
    var mediaUrl: String,
    var mediaType: Int,
    var mediaThumbUrl: String,
    var mediaDimensions: MediaDimension? = null,
    var quickReaction: Int = 0,
    var quickReactCount: Int = 0,
    var isReadOnly: Boolean = false,
    var seenStatus: Boolean = false,
    var sharedInClub: SharedWith,
    var post_timestamp: Long = System.currentTimeMillis(), // Default to current time
    var momentDate: Long = System.currentTimeMillis(),
    var momentTitle: String? = null,
    var momentDescription: String? = null,
    var momentIcon: Int = 0,
    var momentLocationName: String? = null,
    var momentLatitude: Double = 0.0,
    var momentLongitude: Double = 0.0,
    var momentPlaceCode: String? = null,
    var placeId: String? = null,
    var placeName: String? = null,
    var placeLatitude: String? = null,
    var placeLongitude: String? = null,
    var placeCode: String? = null,
    var clubName: String? = null,
    var showOnFeed: Int = 0,
    var externalId: String? = null
)
