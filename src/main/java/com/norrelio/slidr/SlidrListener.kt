package com.norrelio.slidr

interface SlidrListener {
    /** A ViewDragHelper state: STATE_IDLE, STATE_DRAGGING or STATE_SETTLING. */
    fun onSlideStateChanged(state: Int)

    /** 1 while the screen is fully in place, falling to 0 as it is dragged away. */
    fun onSlideChange(percent: Float)

    /** A drag ended with the screen settled back in place. */
    fun onSlideOpened()

    /** A drag ended with the screen dragged away; the activity is finished after this. */
    fun onSlideClosed()
}
