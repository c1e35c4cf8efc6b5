/*
 * Wraps one screen view and moves it with a ViewDragHelper along the single axis the config's
 * position allows. Whether a drag may start is decided per gesture, on ACTION_DOWN. The helper's
 * callback records the screen's offset in screenLeft and screenTop, which slideFraction, layout
 * and the scrim all read. On release a target is picked and settleRunnable animates to it frame by
 * frame. The final idle state then closes the panel once, reports it opened, or slides it back.
 */
package com.norrelio.slidr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Holds the activity's screen and lets a [ViewDragHelper] drag it towards the config's position.
 * Released past the distance threshold, or flung faster than the velocity threshold, the screen
 * settles off-screen and [onClosed] runs; otherwise it settles back. The uncovered part is dimmed
 * with the scrim colour, fading from the start to the end alpha as the screen leaves.
 */
internal class SliderPanel(
    context: Context,
    private val screen: View,
    private val config: SlidrConfig,
    private val onClosed: () -> Unit
) : FrameLayout(context), SlidrInterface {

    private lateinit var dragHelper: ViewDragHelper
    private val scrimPaint = Paint()
    private var locked = false
    /**
     * Set once the screen has fully left; after that no drag is captured and onClosed cannot run
     * again.
     */
    private var closed = false
    /**
     * Starts true and is reset on each ACTION_DOWN, so its value holds for the rest of that
     * gesture.
     */
    private var edgeTouched = true
    private var screenLeft = 0
    private var screenTop = 0

    private val settleRunnable = object : Runnable {
        override fun run() {
            // continueSettling moves the screen one step and returns true while it still has a way
            // to go; the runnable re-posts itself each animation frame until then.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(this@SliderPanel, this)
            }
        }
    }

    private val horizontal get() = config.position != SlidrPosition.TOP

    /** 0 while the screen is in place, 1 once it is fully off-screen. */
    private val slideFraction: Float
        get() = if (horizontal) {
            // For RIGHT the offset is negative, hence abs: width 1080 with screenLeft -540 gives
            // 0.5. A zero size before layout gives 0.
            if (width == 0) 0f else abs(screenLeft).toFloat() / width
        } else {
            if (height == 0) 0f else screenTop.toFloat() / height
        }

    private val callback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === screen && !locked && !closed && edgeTouched

        // A nonzero range on the active axis only lets the helper start a drag on that axis alone.
        override fun getViewHorizontalDragRange(child: View) = if (horizontal) width else 0

        override fun getViewVerticalDragRange(child: View) = if (horizontal) 0 else height

        // Keeps the screen between its resting place and one full width out on the configured
        // side; TOP pins x to 0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = when (config.position) {
            SlidrPosition.LEFT -> left.coerceIn(0, width)
            SlidrPosition.RIGHT -> left.coerceIn(-width, 0)
            SlidrPosition.TOP -> 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) =
            if (config.position == SlidrPosition.TOP) top.coerceIn(0, height) else 0

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            screenLeft = left
            screenTop = top
            config.listener?.onSlideChange(1f - slideFraction)
            invalidate()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val velocityThreshold = config.velocityThreshold
            val passedDistance = slideFraction > config.distanceThreshold
            val close = when (config.position) {
                // Closes on a fling outward, or once past the distance when not flung back. For
                // LEFT with threshold 200 and the distance passed, xvel -100 closes, while xvel
                // -300 returns.
                SlidrPosition.LEFT -> xvel > velocityThreshold || (passedDistance && xvel > -velocityThreshold)
                SlidrPosition.RIGHT -> xvel < -velocityThreshold || (passedDistance && xvel < velocityThreshold)
                SlidrPosition.TOP -> yvel > velocityThreshold || (passedDistance && yvel > -velocityThreshold)
            }
            var left = 0
            var top = 0
            if (close) {
                when (config.position) {
                    SlidrPosition.LEFT -> left = width
                    SlidrPosition.RIGHT -> left = -width
                    SlidrPosition.TOP -> top = height
                }
            }
            // settleCapturedViewAt is valid only inside onViewReleased; it returns false when the
            // screen is already at the target.
            if (dragHelper.settleCapturedViewAt(left, top)) {
                ViewCompat.postOnAnimation(this@SliderPanel, settleRunnable)
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            config.listener?.onSlideStateChanged(state)
            if (state == ViewDragHelper.STATE_IDLE) {
                val fraction = slideFraction
                when {
                    closed -> {}
                    // Reached only when settling ended fully off-screen; the closed flag limits
                    // onClosed to one call.
                    fraction >= 1f -> {
                        closed = true
                        onClosed()
                    }
                    fraction == 0f -> config.listener?.onSlideOpened()
                    // A drag cut short by lock() is put back in place.
                    dragHelper.smoothSlideViewTo(screen, 0, 0) -> ViewCompat.postOnAnimation(this@SliderPanel, settleRunnable)
                }
            }
        }
    }

    init {
        addView(screen)
        dragHelper = ViewDragHelper.create(this, config.sensitivity, callback)
        setWillNotDraw(false)
    }

    override fun lock() {
        // abort ends any drag or settle at once and reports STATE_IDLE to the callback.
        dragHelper.abort()
        locked = true
    }

    override fun unlock() {
        dragHelper.abort()
        locked = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (locked) return false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            edgeTouched = !config.isEdgeOnly || isInEdge(ev)
        }
        if (!edgeTouched) return false
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked || !edgeTouched) return false
        dragHelper.processTouchEvent(event)
        return true
    }

    private fun isInEdge(ev: MotionEvent) = when (config.position) {
        // Example: width 1080 and edgeSize 0.1 accept a down event with x below 108.
        SlidrPosition.LEFT -> ev.x < width * config.edgeSize
        SlidrPosition.RIGHT -> ev.x > width * (1f - config.edgeSize)
        SlidrPosition.TOP -> ev.y < height * config.edgeSize
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A relayout during a drag would put the screen back in place; keep it where it was dragged.
        screen.offsetLeftAndRight(screenLeft - screen.left)
        screen.offsetTopAndBottom(screenTop - screen.top)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val fraction = slideFraction
        if (fraction <= 0f) return
        // Linear from the start alpha to the end alpha: start 0.8, end 0 and fraction 0.25 give
        // 0.6. This scales the colour's own alpha, so 255 becomes 153.
        val alpha = config.scrimStartAlpha + (config.scrimEndAlpha - config.scrimStartAlpha) * fraction
        scrimPaint.color = config.scrimColor
        scrimPaint.alpha = (alpha.coerceIn(0f, 1f) * Color.alpha(config.scrimColor)).toInt()
        when (config.position) {
            SlidrPosition.LEFT -> canvas.drawRect(0f, 0f, screenLeft.toFloat(), height.toFloat(), scrimPaint)
            // For RIGHT the uncovered strip lies at the right edge: width 1000 and screenLeft -300
            // fill 700 to 1000.
            SlidrPosition.RIGHT -> canvas.drawRect((width + screenLeft).toFloat(), 0f, width.toFloat(), height.toFloat(), scrimPaint)
            SlidrPosition.TOP -> canvas.drawRect(0f, 0f, width.toFloat(), screenTop.toFloat(), scrimPaint)
        }
    }
}
