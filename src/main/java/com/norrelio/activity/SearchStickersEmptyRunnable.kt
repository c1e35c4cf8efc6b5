/*
 * Runnable whose run does nothing, so posting it changes no UI.
 */
package com.norrelio.activity

internal object SearchStickersEmptyRunnable : Runnable {
    override fun run() {}
}
