package com.norrelio.slidr

/**
 * Returned by [Slidr.attach]. While locked, drags are left to the screen's own views.
 */
interface SlidrInterface {
    fun lock()

    fun unlock()
}
