/*
 * Delivers story-stream posts for one sub-club from the API or the database, each tagged with its
 * subclubId.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface FeaturedClubStoryStreamView {

    fun onAPISuccessFeaturedClubStoryStream(photoPostContentList: List<Post>, subclubId: String)

    fun onAPIFailureFeaturedClubStoryStream(error: String)

    fun onFeaturedClubStoryStreamLoadedFromDB(photoPostContentList: List<Post>, subclubId: String)
}
