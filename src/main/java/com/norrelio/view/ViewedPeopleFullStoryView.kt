/*
 * Delivers posts with their encId from the API or the database, or an error string.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface ViewedPeopleFullStoryView {

    fun onViewedPeopleFullStoryAPISuccess(postList : List<Post>, encId : String)

    fun onViewedPeopleFullStoryAPIFailure(error: String)

    fun onViewedPeopleFullStoryLoadedFromDB(postList: List<Post>, encId: String)
}
