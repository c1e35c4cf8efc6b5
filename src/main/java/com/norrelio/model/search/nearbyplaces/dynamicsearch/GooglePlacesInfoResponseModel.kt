package com.norrelio.model.search.nearbyplaces.dynamicsearch

/**
 * Reply of the getPlaceInfo request, which nothing calls; no field of it is read.
 */
class GooglePlacesInfoResponseModel
