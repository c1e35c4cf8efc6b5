/*
 * Delivers a list of Datum items, or an error string.
 */
package com.norrelio.view

import com.norrelio.model.recommended.story.model.Datum

interface RecommendedStoryView {
    fun onRecommendedStoryResponse(data: List<Datum>)
    fun onRecommendedStoryFailure(error: String)
}
