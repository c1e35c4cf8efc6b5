package com.norrelio.model.getfollowers

/**
 * Reply of the getFollowersList request, which nothing calls; no field of it is read.
 */
class GetFollowers
