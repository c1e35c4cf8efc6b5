/*
 * Holds one person's profile, counters and membership flags in a mutable data class, with a
 * fallback colour that also replaces an explicitly passed null.
 */
package com.norrelio.database.entity

import com.norrelio.model.getfollowers.TagsDetail

/**
 * The timestamp default is in epoch seconds: integer division drops the milliseconds, so 5,432 ms
 * gives 5.
 */
data class PersonEntity(
        var accountId: String,
        var fullName: String,
        var profilePhotoUrl: String? = null,
        var color: String? = "#B2B3B3",
        var type: Int = 1,
        var aboutMe: String? = null,
        var priority: Int = 0,
        var timestamp: Long = System.currentTimeMillis() / 1000,
        var firstName: String,
        var lastName: String,
        var countryCode: String? = null,
        var mobileNumber: String? = null,
        var emailAddress: String? = null,
        var userName: String = "",
        var followersCount: Int = 0,
        var followingCount: Int = 0,
        var postCount: Int = 0,
        var storiesCount: Int = 0,
        var recentMediaUrl: String? = null,
        var unseenStoriesCount: Int = 0,
        var clubId: String = "",
        var isNonNorrelio: Boolean = false,
        var isAdmin: Int = 0,
        var isFollowing: Int = 0,
        var isMember: Int = 0,
        var tag: List<TagsDetail>? = null,
        var chatId: String? = null
) {
    // The person table's color column is NOT NULL: a caller that passes no colour gets the default.
    init {
        // A parameter default only applies when the argument is omitted, so this also catches
        // callers who pass null explicitly.
        if (color == null) color = "#B2B3B3"
    }
}
