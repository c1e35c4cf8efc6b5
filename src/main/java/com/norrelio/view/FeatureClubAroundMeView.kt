/*
 * Delivers a nullable list of nearby public clubs, or an error string.
 */
package com.norrelio.view

import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData

interface FeatureClubAroundMeView {

    fun onFeatureClubAroundMeViewResponse(publicClubAroundMeDataList: List<PublicClubAroundMeData>?)

    fun onFeatureClubAroundMeViewFailure(error: String)
}
