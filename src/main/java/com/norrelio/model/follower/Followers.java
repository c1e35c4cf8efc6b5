package com.norrelio.model.follower;

/**
 * Reply of the getfollowNotification request, which nothing calls; no field of it is read.
 */
public class Followers {
}
