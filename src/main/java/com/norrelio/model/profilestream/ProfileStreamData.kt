package com.norrelio.model.profilestream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.recentFeed.RecentFeed

/**
 * One page of a profile stream: the person (first entry of profileDetails), their clubs, the
 * clubs they follow and their recent posts.
 */
class ProfileStreamData {
    @Expose
    @SerializedName("profile_details")
    var profileDetails: List<ProfileDetailsData>? = null

    @Expose
    @SerializedName("clubs")
    var clubs: List<NewClubParent>? = null

    @Expose
    @SerializedName("following_clubs")
    var followingClubs: List<NewClubParent>? = null

    @Expose
    @SerializedName("recent_posts")
    var recentPosts: List<RecentFeed>? = null
}
