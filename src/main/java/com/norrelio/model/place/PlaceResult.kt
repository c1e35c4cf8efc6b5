package com.norrelio.model.place

import com.norrelio.model.search.nearbyplaces.nearby.Result

//to hand the place picked in the location dialog to the post-detail screen
class PlaceResult(val result: Result, val placesUrl: String?)
