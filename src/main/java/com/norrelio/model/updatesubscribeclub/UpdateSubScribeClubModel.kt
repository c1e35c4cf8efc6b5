/*
 * Data class pairing a non-null club id with its following state.
 */
package com.norrelio.model.updatesubscribeclub

data class UpdateSubScribeClubModel(
    var clubId: String,
    var isFollowing: Boolean
)
