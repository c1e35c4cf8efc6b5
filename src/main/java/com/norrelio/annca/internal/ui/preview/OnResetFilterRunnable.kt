/*
 * Calls the activity's resetFilter when the reset-filter release fires.
 */
package com.norrelio.annca.internal.ui.preview

class OnResetFilterRunnable (private val touchListener: OnResetFilterTouchListener): Runnable
{
    override fun run() {
        touchListener.activity.resetFilter()
    }

}
