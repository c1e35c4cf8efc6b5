package com.norrelio.slidr

import android.graphics.Color

/**
 * Settings for [Slidr.attach]. Thresholds: distanceThreshold is the fraction of the screen the drag
 * must pass, velocityThreshold the fling speed in px/s that closes it regardless. With edge set, a
 * drag only starts inside the first edgeSize fraction of the screen from the position's edge.
 */
class SlidrConfig private constructor(builder: Builder) {
    val position: SlidrPosition = builder.position
    val sensitivity: Float = builder.sensitivity
    val scrimColor: Int = builder.scrimColor
    val scrimStartAlpha: Float = builder.scrimStartAlpha
    val scrimEndAlpha: Float = builder.scrimEndAlpha
    val velocityThreshold: Float = builder.velocityThreshold
    val distanceThreshold: Float = builder.distanceThreshold
    val isEdgeOnly: Boolean = builder.edge
    val edgeSize: Float = builder.edgeSize
    val listener: SlidrListener? = builder.listener

    class Builder {
        internal var position = SlidrPosition.LEFT
        internal var sensitivity = 1f
        internal var scrimColor = Color.BLACK
        internal var scrimStartAlpha = 0.8f
        internal var scrimEndAlpha = 0f
        internal var velocityThreshold = 2400f
        internal var distanceThreshold = 0.25f
        internal var edge = false
        internal var edgeSize = 0.18f
        internal var listener: SlidrListener? = null

        fun position(position: SlidrPosition) = apply { this.position = position }

        fun sensitivity(sensitivity: Float) = apply { this.sensitivity = sensitivity }

        fun scrimColor(color: Int) = apply { this.scrimColor = color }

        fun scrimStartAlpha(alpha: Float) = apply { this.scrimStartAlpha = alpha }

        fun scrimEndAlpha(alpha: Float) = apply { this.scrimEndAlpha = alpha }

        fun velocityThreshold(threshold: Float) = apply { this.velocityThreshold = threshold }

        fun distanceThreshold(threshold: Float) = apply { this.distanceThreshold = threshold }

        fun edge(flag: Boolean) = apply { this.edge = flag }

        fun edgeSize(edgeSize: Float) = apply { this.edgeSize = edgeSize }

        fun listener(listener: SlidrListener?) = apply { this.listener = listener }

        fun build() = SlidrConfig(this)
    }
}
