/*
 * Holds one sub-club record as a plain mutable data class. Only clubId and name must be supplied;
 * every other property has a default, so a partly filled record can be built first and completed
 * later by assigning its vars.
 */
package com.norrelio.database.entity

import com.norrelio.model.post.model.MediaDimension

/**
 * Equality, hashCode and copy cover every constructor property, so changing any var also changes
 * the hash. The timestamp defaults to whole seconds at construction time, because Long division
 * drops the remainder: 5,999 ms becomes 5.
 */
data class SubClubEntity(
    var clubId: String,

    var name: String,

    var type: Int = 1,

    var handle: String? = null,

    var description: String? = null,

    var imageUrl: String? = null,

    var color: String = "#B2B3B3",

    var membersCount: Int = 0,

    var postCount: Int = 0,

    var viewCount: Int = 0,

    var totalUnseenCount: Int = 0,

    var followerCount: Int = 0,

    var isLive: Boolean = false,

    var featuredClubCanPost: Boolean = false,

    var canAddMembers: Boolean = false,

    var checkSum: Long = 0L,

    var apiSentCount: Int = 0,

    var qrCodeUrl: String? = null,

    var shareUrl: String? = null,

    var bannerUrl: String? = null,

    var coverUrl: String? = null,

    var bannerDimensions: MediaDimension? = null,

    var coverDimensions: MediaDimension? = null,

    var priority: Int = 0,

    var fontId: Int = 0,

    var categoryId: Int = 0,

    var categoryName: String? = null,

    var subCategoryId: Int = 0,

    var subCategoryName: String? = null,

    var tagId: Int = 0,

    var subTagId: Int = 0,

    var tagName: String? = null,

    var subTagName: String? = null,

    var recentPosterName: String? = null,

    var recentMediaUrl: String? = null,

    var timestamp: Long = System.currentTimeMillis()/1000,

    var isMyClub: Boolean = false
)
