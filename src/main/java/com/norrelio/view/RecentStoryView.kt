/*
 * Delivers stories flagged by source, or a nullable error message.
 */
package com.norrelio.view

import com.norrelio.model.recent.story.Story

interface RecentStoryView {
    fun onRecentStoryResponse(storyList: List<Story>, isLoadedFromDB : Boolean)
    fun onRecentStoryFailure(error: String?)
}
