/*
 * Runnable that does nothing, posted when a Giphy search finds nothing.
 */
package com.norrelio.activity

internal object SearchGiphyEmptyRunnable : Runnable {
    override fun run() {}
}
