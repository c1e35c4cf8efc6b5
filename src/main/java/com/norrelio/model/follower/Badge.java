package com.norrelio.model.follower;

/**
 * The badge counts handed to FollowersView with a follow-request list. No field of it is read
 * anywhere.
 */
public class Badge {
}
