/*
 * Reacts to slide gestures by posting SwipeDownValue(1f, 1f) to the default EventBus on every
 * slide state change, whatever the new state; the other callbacks do nothing.
 */
package com.norrelio.activity

import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.slidr.SlidrListener

import org.greenrobot.eventbus.EventBus

class AnimateCameraPreviewSlidrListener : SlidrListener {
    override fun onSlideChange(percent: Float) {}

    override fun onSlideStateChanged(state: Int) {
        EventBus.getDefault().post(SwipeDownValue(1f, 1f))
    }

    override fun onSlideClosed() {}

    override fun onSlideOpened() {}
}
