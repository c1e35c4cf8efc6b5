/*
 * Describes one spotlight stop and builds its text. The builder holds a point, a Circle and an
 * optional title and description, with defaults of (0, 0) and a 100 px radius. Spotlight reads
 * point and shape to draw and hit-test the hole, and calls createTextView() each time this stop is
 * shown.
 */
package com.norrelio.spotlight.target

import android.app.Activity
import android.graphics.Color
import android.graphics.PointF
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norrelio.spotlight.shape.Circle

/**
 * One spotlight stop: a hole of [shape] at [point] (screen px) with a title and description shown
 * beside it.
 */
class SimpleTarget private constructor(
    private val activity: Activity,
    internal val point: PointF,
    internal val shape: Circle,
    private val title: CharSequence?,
    private val description: CharSequence?
) {

    /** The title and description, laid out as a column of white text. */
    internal fun createTextView(): View {
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        // A null title or description adds no row, so with both null the column is empty.
        title?.let { column.addView(textView(it, 20f)) }
        description?.let { column.addView(textView(it, 15f)) }
        return column
    }

    /**
     * The size is given in sp, so it follows the user's font scale; 20 sp is used for the title
     * and 15 sp for the description.
     */
    private fun textView(text: CharSequence, sizeSp: Float) = TextView(activity).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }

    class Builder(private val activity: Activity) {
        private var point = PointF(0f, 0f)
        private var shape = Circle(100f)
        private var title: CharSequence? = null
        private var description: CharSequence? = null

        fun setPoint(x: Float, y: Float) = apply { point = PointF(x, y) }

        fun setShape(shape: Circle) = apply { this.shape = shape }

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setDescription(description: CharSequence?) = apply { this.description = description }

        /**
         * A builder can be reused; each build() captures the values set so far.
         */
        fun build() = SimpleTarget(activity, point, shape, title, description)
    }
}
