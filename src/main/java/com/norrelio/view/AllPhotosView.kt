/*
 * Delivers photos from the API as one model, from the database as a list, or an error.
 */
package com.norrelio.view

import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.model.recentFeed.TopRecentModel

interface AllPhotosView {

    fun onAllPhotosAPISuccess(posts: TopRecentModel)

    fun onAllPhotosAPIFailure(error: String)

    fun onAllPhotosLoadedFromDB(posts: List<RecentFeed>)
}
