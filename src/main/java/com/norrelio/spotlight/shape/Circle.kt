package com.norrelio.spotlight.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import kotlin.math.hypot

/** A round hole of the given radius (px) around a spotlight target's point. */
class Circle(private val radius: Float) {

    /** Draws the hole at [fraction] (0..1) of its full size, for the opening animation. */
    internal fun draw(canvas: Canvas, point: PointF, fraction: Float, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius * fraction, paint)
    }

    internal fun contains(point: PointF, x: Float, y: Float) = hypot(x - point.x, y - point.y) <= radius

    internal val height: Float get() = radius * 2
}
