/*
 * Callbacks for an Instagram data fetch: token error, failure message, or a page of results.
 */
package com.norrelio.listener

import com.norrelio.model.instagrampojo.InstaData

interface InstagramView {
    fun onAccessTokenError()

    fun onApiFailureOfFetchingInstagramData(localizedMessage: String)

    fun onApiSuccessOfFetchingInstagramData(data: MutableList<InstaData>, nextPage: String?)
}
