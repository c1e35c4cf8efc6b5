/*
 * Success carries no data; failure passes an error string.
 */
package com.norrelio.view

interface GeoLocationBasedStickerView {
    fun onGeoLocationBasedStickerAPISuccess()
    fun onGeoLocationBasedStickerAPIFailure(error: String)

}
