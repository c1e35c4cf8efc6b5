package com.norrelio.slidr

import android.app.Activity
import android.view.ViewGroup

/**
 * Makes an activity's screen draggable: the decor view's content is moved into a [SliderPanel],
 * and a drag past the config's thresholds finishes the activity.
 */
object Slidr {

    @JvmStatic
    @JvmOverloads
    fun attach(activity: Activity, config: SlidrConfig = SlidrConfig.Builder().build()): SlidrInterface {
        val decorView = activity.window.decorView as ViewGroup
        val screen = decorView.getChildAt(0)
        decorView.removeViewAt(0)

        val panel = SliderPanel(activity, screen, config) {
            config.listener?.onSlideClosed()
            // The listener may already have finished the activity, often via onBackPressed.
            if (!activity.isFinishing) {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }
        decorView.addView(panel, 0)
        return panel
    }
}
