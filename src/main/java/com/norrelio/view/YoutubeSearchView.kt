/*
 * Delivers nullable video search items with a nullable nextPageToken, or an error.
 */
package com.norrelio.view

import com.norrelio.model.youtube.YoutubeSearchItem

interface YoutubeSearchView {

    fun onYoutubeSearchAPISuccess(videoItems: List<YoutubeSearchItem>?, nextPageToken: String?)

    fun onYoutubeSearchAPIFailure(error: String)
}
