package com.norrelio.slidr

/**
 * The edge the screen is dragged away from: LEFT drags to the right, RIGHT to the left, TOP
 * downwards.
 */
enum class SlidrPosition {
    LEFT,
    RIGHT,
    TOP
}
