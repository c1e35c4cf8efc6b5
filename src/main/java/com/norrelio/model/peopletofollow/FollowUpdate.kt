package com.norrelio.model.peopletofollow

//to remove the row of this account from the follower and following lists
class FollowUpdate(var encryptedId: String? = null)
