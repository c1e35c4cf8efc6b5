package com.norrelio.storyIndicator

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A row of progress bars, one per story. [startStories] marks the stories before the given index
 * as seen and readies that index's bar; [resumeProgress] or [resume] then fills it over the story
 * duration, and [pause] holds it. When a bar fills, the listener gets onNext, or onComplete for the
 * last bar, with the position given in [setStoriesListener]; the listener moves on by calling
 * [startStories] again.
 */
class StoryProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface StoriesListener {
        fun onNext(position: Int)

        fun onPrev(position: Int)

        fun onComplete(position: Int)
    }

    private val bars = ArrayList<ProgressBar>()
    private val handler = Handler(Looper.getMainLooper())
    private var storyDuration = DEFAULT_DURATION_MS
    private var listener: StoriesListener? = null
    private var listenerPosition = 0
    private var current = 0
    private var storyStarted = false
    /** Time the current story has been shown, not counting the run since [runningSince]. */
    private var shownMs = 0L
    /** Uptime at which the current story last started filling, or -1 while it is held. */
    private var runningSince = -1L
    /** The current bar has filled and its callback has gone out. */
    private var finished = false

    private val tick = object : Runnable {
        override fun run() {
            val shown = shownMs + SystemClock.uptimeMillis() - runningSince
            bars[current].progress = (shown * MAX_PROGRESS / storyDuration.coerceAtLeast(1)).toInt().coerceAtMost(MAX_PROGRESS)
            if (shown < storyDuration) {
                handler.postDelayed(this, FRAME_MS)
                return
            }
            runningSince = -1L
            finished = true
            if (current < bars.size - 1) {
                listener?.onNext(listenerPosition)
            } else {
                listener?.onComplete(listenerPosition)
            }
        }
    }

    init {
        orientation = HORIZONTAL
    }

    fun setStoriesCount(count: Int) {
        hold()
        removeAllViews()
        bars.clear()
        current = 0
        shownMs = 0L
        finished = false
        val gap = (resources.displayMetrics.density * 2).toInt()
        repeat(count) {
            val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            bar.max = MAX_PROGRESS
            bar.progressTintList = ColorStateList.valueOf(Color.WHITE)
            bar.progressBackgroundTintList = ColorStateList.valueOf(BAR_BACKGROUND)
            val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            params.marginStart = gap
            params.marginEnd = gap
            addView(bar, params)
            bars.add(bar)
        }
    }

    fun setStoryDuration(duration: Long) {
        storyDuration = duration
    }

    /** [position] is handed back in every callback, so one listener can serve several pages. */
    fun setStoriesListener(listener: StoriesListener, position: Int) {
        this.listener = listener
        listenerPosition = position
    }

    /** false holds the current bar; nothing fills again until [startStories]. */
    fun setStoryStarted(started: Boolean) {
        storyStarted = started
        if (!started) hold()
    }

    fun startStories(index: Int) {
        hold()
        if (bars.isEmpty()) return
        current = index.coerceIn(0, bars.size - 1)
        for (i in bars.indices) {
            bars[i].progress = if (i < current) MAX_PROGRESS else 0
        }
        shownMs = 0L
        finished = false
        storyStarted = true
    }

    /** Fills the bar at [index], starting the stories there first if another bar is current. */
    fun resumeProgress(index: Int) {
        if (!storyStarted || index != current) startStories(index)
        resume()
    }

    fun resume() {
        if (!storyStarted || runningSince >= 0 || bars.isEmpty() || finished) return
        runningSince = SystemClock.uptimeMillis()
        handler.post(tick)
    }

    fun pause() {
        if (runningSince < 0) return
        shownMs += SystemClock.uptimeMillis() - runningSince
        hold()
    }

    fun destroy() {
        hold()
        storyStarted = false
    }

    private fun hold() {
        handler.removeCallbacks(tick)
        runningSince = -1L
    }

    companion object {
        private const val MAX_PROGRESS = 1000
        private const val DEFAULT_DURATION_MS = 5000L
        private const val FRAME_MS = 16L
        private val BAR_BACKGROUND = Color.argb(0x66, 0xFF, 0xFF, 0xFF)
    }
}
