package com.norrelio.spotlight

interface OnSpotlightStateChangedListener {
    /** The overlay has been added over the activity. */
    fun onStarted()

    /** The last target was closed and the overlay removed. */
    fun onEnded()
}
