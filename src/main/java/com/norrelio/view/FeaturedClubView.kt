/*
 * Delivers featured stories and featured events through separate Content-list callbacks, with one
 * shared failure callback.
 */
package com.norrelio.view

import com.norrelio.model.featuredclub.Content

interface FeaturedClubView {

    fun onFeaturedStoryResponse(featuredClub: List<Content>)

    fun onFeaturedEventsResponse(featuredClub: List<Content>)

    fun onFeaturedClubFailure(error: String)

}
