package com.norrelio.model.search.nearbyplaces.dynamicsearch

/**
 * Reply of the getDynamicPlaces request, which nothing calls; no field of it is read.
 */
class GooglePlacesSearchDynamicResponseModel
