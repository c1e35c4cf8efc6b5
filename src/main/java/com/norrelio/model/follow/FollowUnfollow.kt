package com.norrelio.model.follow

/**
 * Reply of the follow and unfollow requests, which nothing calls; no field of it is read.
 */
class FollowUnfollow
