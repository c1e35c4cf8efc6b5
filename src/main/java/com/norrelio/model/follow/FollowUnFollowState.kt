package com.norrelio.model.follow

/**
 * Local state of a follow request started from a list row, kept per account id.
 */
class FollowUnFollowState {
    var isFollowOnProgress: Boolean = false
    var isFollowSuccess: Boolean = false
}
