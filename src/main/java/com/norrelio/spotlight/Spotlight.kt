/*
 * Builds a coach-mark overlay on an activity and steps it through a list of targets. The setters
 * only store options; start() adds one full-screen SpotlightView to the decor view and shows the
 * first target. Each show() swaps in that target's text, runs a 0-to-1 animation that grows the
 * hole, and requests a layout that places the text. Touches outside the hole reach the callback
 * set in start(), which advances a counter held in start() and removes the view after the last
 * target.
 */
package com.norrelio.spotlight

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.norrelio.spotlight.target.SimpleTarget

/**
 * Coach marks: an overlay over the whole activity that dims everything except a circle at each
 * target, one target at a time, with the target's title and description beside it. With
 * closedOnTouchedOutside, a touch outside the circle moves on to the next target; after the last
 * one the overlay is removed.
 */
class Spotlight private constructor(private val activity: Activity) {

    /**
     * A value of 0 means no color was set, and start() then uses DEFAULT_OVERLAY instead of
     * resolving a resource.
     */
    @ColorRes
    private var overlayColor = 0
    private var interpolator: TimeInterpolator = DecelerateInterpolator()
    private var targets: List<SimpleTarget> = emptyList()
    private var closedOnTouchedOutside = false
    private var listener: OnSpotlightStateChangedListener? = null

    fun setOverlayColor(@ColorRes overlayColor: Int) = apply { this.overlayColor = overlayColor }

    fun setAnimation(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }

    /**
     * The list is copied, so later changes to the caller's list do not change the stops.
     */
    fun setTargets(targets: List<SimpleTarget>) = apply { this.targets = ArrayList(targets) }

    fun setClosedOnTouchedOutside(closedOnTouchedOutside: Boolean) = apply { this.closedOnTouchedOutside = closedOnTouchedOutside }

    fun setOnSpotlightStateListener(listener: OnSpotlightStateChangedListener) = apply { this.listener = listener }

    fun start() {
        // With no targets, start() adds no view and calls no listener.
        if (targets.isEmpty()) return
        val color = if (overlayColor != 0) ContextCompat.getColor(activity, overlayColor) else DEFAULT_OVERLAY
        val decorView = activity.window.decorView as ViewGroup
        val view = SpotlightView(activity, color)
        decorView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener?.onStarted()
        // The counter lives in this call's closure, so each start() call has its own view and its
        // own counter.
        var index = 0
        view.show(targets[index])
        // This runs on each ACTION_UP outside the current hole. With three targets, touches move
        // index to 1, then 2, then 3, and at 3 the view is removed and onEnded fires. While
        // closedOnTouchedOutside is false, the overlay stays and keeps taking every touch.
        view.onTouchedOutside = {
            if (closedOnTouchedOutside) {
                index++
                if (index < targets.size) {
                    view.show(targets[index])
                } else {
                    decorView.removeView(view)
                    listener?.onEnded()
                }
            }
        }
    }

    @SuppressLint("ViewConstructor")
    private inner class SpotlightView(context: Context, private val overlay: Int) : FrameLayout(context) {
        private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // CLEAR makes the circle drawn with this paint wipe the overlay's pixels to
            // transparent instead of painting over them.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private var target: SimpleTarget? = null
        private var textView: View? = null
        /**
         * Scales the hole's drawn radius from 0 to full size while the opening animation runs.
         */
        private var fraction = 0f
        var onTouchedOutside: () -> Unit = {}

        init {
            setWillNotDraw(false)
            // An offscreen layer, so the cleared circle shows the activity instead of black.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isClickable = true
        }

        fun show(next: SimpleTarget) {
            target = next
            textView?.let { removeView(it) }
            val text = next.createTextView()
            textView = text
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.leftMargin = TEXT_MARGIN
            params.rightMargin = TEXT_MARGIN
            addView(text, params)
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = ANIMATION_MS
                interpolator = this@Spotlight.interpolator
                addUpdateListener {
                    fraction = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
            // The new text view is positioned only in onLayout, so a layout pass is needed after
            // each swap.
            requestLayout()
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            val target = target ?: return
            val text = textView ?: return
            // Text goes below a circle in the top half of the screen and above one in the bottom half.
            val radius = target.shape.height / 2
            // For example, with height 2000, radius 100 and point.y 400, the circle is in the top
            // half, so the text top goes to 400 + 100 + 48 = 548. With point.y 1600, the text
            // bottom ends 148 px above the point.
            val y = if (target.point.y < height / 2f) {
                target.point.y + radius + TEXT_MARGIN
            } else {
                target.point.y - radius - TEXT_MARGIN - text.measuredHeight
            }
            // super.onLayout has already placed the text; this shifts it by the difference so that
            // its top lands exactly at y.
            text.offsetTopAndBottom(y.toInt() - text.top)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The overlay is filled first and the hole is cleared from it afterwards; reversing
            // the order would leave no hole.
            canvas.drawColor(overlay)
            target?.let { it.shape.draw(canvas, it.point, fraction, holePaint) }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val target = target
            // Only ACTION_UP counts, so one gesture advances at most one step. The hit test uses
            // the full radius, not the animated one.
            if (event.actionMasked == MotionEvent.ACTION_UP && target != null &&
                !target.shape.contains(target.point, event.x, event.y)) {
                onTouchedOutside()
            }
            // Everything under the overlay stays untouchable while it shows.
            return true
        }
    }

    companion object {
        private val DEFAULT_OVERLAY = Color.argb(0xCC, 0, 0, 0)
        private const val ANIMATION_MS = 500L
        private const val TEXT_MARGIN = 48

        @JvmStatic
        fun with(activity: Activity) = Spotlight(activity)
    }
}
