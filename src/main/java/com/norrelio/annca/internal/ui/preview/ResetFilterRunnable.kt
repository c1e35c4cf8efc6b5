/*
 * Delayed action of the reset-filter control, which calls the activity's resetFilter.
 */
package com.norrelio.annca.internal.ui.preview

class ResetFilterRunnable(private val touchListener: ResetFilterTouchListener): Runnable {
    override fun run() {
        touchListener.activity.resetFilter()
}}
