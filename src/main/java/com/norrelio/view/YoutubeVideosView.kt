/*
 * Receives a video request's result: items plus a next-page token, or an error message.
 */
package com.norrelio.view

import com.norrelio.model.youtube.YoutubeItem

interface YoutubeVideosView {

    fun onYoutubeVideosAPISuccess(videoItems: List<YoutubeItem>?, nextPageToken: String?)
    fun onYoutubeVideosAPIFailure(error: String)
}
