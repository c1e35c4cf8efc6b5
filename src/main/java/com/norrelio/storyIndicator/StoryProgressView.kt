package com.norrelio.storyIndicator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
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
    private var storyDuration = DEFAULT_DURATION_MS
    private var listener: StoriesListener? = null
    private var listenerPosition = 0
    private var current = 0
    private var storyStarted = false
    private var animator: ValueAnimator? = null

    init {
        orientation = HORIZONTAL
    }

    fun setStoriesCount(count: Int) {
        cancelAnimation()
        removeAllViews()
        bars.clear()
        current = 0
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

    /** false stops the running bar; nothing fills again until [startStories]. */
    fun setStoryStarted(started: Boolean) {
        storyStarted = started
        if (!started) cancelAnimation()
    }

    fun startStories(index: Int) {
        cancelAnimation()
        if (bars.isEmpty()) return
        current = index.coerceIn(0, bars.size - 1)
        for (i in bars.indices) {
            bars[i].progress = if (i < current) MAX_PROGRESS else 0
        }
        storyStarted = true
        animator = createAnimator(current)
    }

    /** Fills the bar at [index], starting the stories there first if another bar is current. */
    fun resumeProgress(index: Int) {
        if (!storyStarted || index != current || animator == null) startStories(index)
        resume()
    }

    fun resume() {
        if (!storyStarted) return
        val animator = animator ?: return
        if (!animator.isStarted) {
            animator.start()
        } else if (animator.isPaused) {
            animator.resume()
        }
    }

    fun pause() {
        animator?.takeIf { it.isRunning }?.pause()
    }

    fun destroy() {
        cancelAnimation()
        storyStarted = false
    }

    private fun createAnimator(index: Int): ValueAnimator {
        val bar = bars[index]
        return ValueAnimator.ofInt(0, MAX_PROGRESS).apply {
            duration = storyDuration
            interpolator = LinearInterpolator()
            addUpdateListener { bar.progress = it.animatedValue as Int }
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    this@StoryProgressView.animator = null
                    if (index < bars.size - 1) {
                        listener?.onNext(listenerPosition)
                    } else {
                        listener?.onComplete(listenerPosition)
                    }
                }
            })
        }
    }

    private fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    companion object {
        private const val MAX_PROGRESS = 1000
        private const val DEFAULT_DURATION_MS = 5000L
        private val BAR_BACKGROUND = Color.argb(0x66, 0xFF, 0xFF, 0xFF)
    }
}
