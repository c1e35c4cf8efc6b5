/*
 * Delivers a list of place Result items, or an error string.
 */
package com.norrelio.view

import com.norrelio.model.search.nearbyplaces.nearby.Result

interface NearByPlacesView {
    fun onNearByPlacesAPISuccess(placeList : List<Result>)
    fun onNearByPlacesAPIFailure(error: String)
}
