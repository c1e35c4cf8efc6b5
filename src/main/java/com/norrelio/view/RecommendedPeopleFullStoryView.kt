/*
 * Delivers posts with their encAccId, which comes first here, from API or database, or an error.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface RecommendedPeopleFullStoryView {

    fun onRecommendedPeopleFullStoryAPISuccess(encAccId : String, postList : List<Post>)

    fun onRecommendedPeopleFullStoryAPIFailure(error: String)

    fun onRecommendedPeopleFullStoryLoadedFromDB(encAccId: String, postList: List<Post>)
}
