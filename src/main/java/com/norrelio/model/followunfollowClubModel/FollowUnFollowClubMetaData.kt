package com.norrelio.model.followunfollowClubModel

/**
 * The "meta" part of the follow/unfollow club reply. Callers judge the HTTP code only, so no field
 * of it is read.
 */
class FollowUnFollowClubMetaData
