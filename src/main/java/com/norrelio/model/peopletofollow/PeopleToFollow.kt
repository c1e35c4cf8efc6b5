package com.norrelio.model.peopletofollow

/**
 * Reply of the getContactsToFollow and getFacebookFriendsToFollow requests, which nothing calls; no field of it is read.
 */
class PeopleToFollow
