/*
 * Carries an account id, a follow flag and an Int position as one value that compares and copies
 * by all three.
 */
package com.norrelio.model.follow

data class UpdateUnFollowModel(
    var accountId: String, var isFollowing: Boolean, var position: Int
)
