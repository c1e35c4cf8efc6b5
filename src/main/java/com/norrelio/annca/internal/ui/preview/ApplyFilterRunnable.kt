/*
 * Delayed step of the apply-filter button, which runs the activity's filter application.
 */
package com.norrelio.annca.internal.ui.preview

internal class ApplyFilterRunnable(val listener: ApplyFilterTouchListener):Runnable{
    override fun run() {
        listener.activity.applyFilter()
    }

}
