/*
 * Reacts to any slider state change by posting SwipeDownValue(1f, 1f) on the default EventBus; the
 * other slide callbacks do nothing.
 */
package com.norrelio.activity

import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.slidr.SlidrListener

import org.greenrobot.eventbus.EventBus

class CameraPreviewSlidrListener : SlidrListener {
    override fun onSlideStateChanged(state: Int) {
        EventBus.getDefault().post(SwipeDownValue(1f, 1f))
    }

    override fun onSlideChange(percent: Float) {}
    override fun onSlideOpened() {}
    override fun onSlideClosed() {}
}
