/*
 * Stacks the inner player view and a bottom control bar in one FrameLayout, and forwards listener
 * registration and lifecycle events to the inner view. The control bar is registered as a player
 * listener at construction, so it gets onReady and state changes like any other listener. Its full
 * screen button calls enterFullScreen or exitFullScreen depending on isFullScreen. Full screen
 * replaces the view's own width and height with match_parent and puts the saved values back on
 * exit, telling the full screen listeners after each switch.
 */
package com.norrelio.youtubeplayer.player.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.norrelio.youtubeplayer.player.listeners.YouTubePlayerFullScreenListener
import com.norrelio.youtubeplayer.ui.PlayerUiController

/**
 * The YouTube player view of the layouts: the player with a bottom control bar, a 16:9 height when
 * the layout asks for wrap_content, and full screen. Added as a lifecycle observer by its screens
 * (see YouTubePlayerView_LifecycleAdapter), it pauses on stop and is released on destroy.
 */
class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    /**
     * All player listeners and lifecycle calls of this view end up on this inner view.
     */
    private val legacyTubePlayerView = LegacyYouTubePlayerView(context)
    private val fullScreenListeners = LinkedHashSet<YouTubePlayerFullScreenListener>()
    private var isFullScreen = false
    /**
     * Set only by enterFullScreen, and only when the view has layout params, then read back by
     * exitFullScreen.
     */
    private var sizeBeforeFullScreen = Pair(0, 0)

    /**
     * The lambda reads isFullScreen at click time, so the same button toggles both ways.
     */
    val playerUiController = PlayerUiController(this) { if (isFullScreen) exitFullScreen() else enterFullScreen() }

    init {
        addView(legacyTubePlayerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the player so FrameLayout draws it on top, anchored at the bottom edge.
        addView(playerUiController.rootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // Without this the controller never receives the player in onReady, and its play/pause
        // button does nothing.
        legacyTubePlayerView.addYouTubePlayerListener(playerUiController)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only applies while the height is wrap_content, so it is off in full screen
        // (match_parent) and on again after exit. For example, width 1080 gives 1080 * 9 / 16 =
        // 607 (integer division).
        if (layoutParams?.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun addYouTubePlayerListener(listener: AbstractYouTubePlayerListener): Boolean =
        legacyTubePlayerView.addYouTubePlayerListener(listener)

    fun addFullScreenListener(listener: YouTubePlayerFullScreenListener): Boolean = fullScreenListeners.add(listener)

    /**
     * Grows the view to fill its parent and tells the full screen listeners.
     */
    fun enterFullScreen() {
        // Repeat calls are no-ops, so the saved size is never overwritten with match_parent.
        if (isFullScreen) return
        isFullScreen = true
        layoutParams?.let {
            sizeBeforeFullScreen = Pair(it.width, it.height)
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning the params back makes the view lay itself out again with the new size.
            layoutParams = it
        }
        // Iterates over a copy, so a listener may add listeners during the callback.
        fullScreenListeners.toList().forEach { it.onYouTubePlayerEnterFullScreen() }
    }

    fun exitFullScreen() {
        if (!isFullScreen) return
        isFullScreen = false
        layoutParams?.let {
            it.width = sizeBeforeFullScreen.first
            it.height = sizeBeforeFullScreen.second
            layoutParams = it
        }
        fullScreenListeners.toList().forEach { it.onYouTubePlayerExitFullScreen() }
    }

    /**
     * These forward lifecycle events to the inner view, which pauses on stop and refuses play
     * until resume; release stops its clock and drops its listeners.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        legacyTubePlayerView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        legacyTubePlayerView.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        legacyTubePlayerView.release()
    }
}
