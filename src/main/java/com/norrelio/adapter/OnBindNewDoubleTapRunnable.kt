/*
 * End action of the double-tap heart pop. After a 500 ms pause, it shrinks the holder's heart
 * image to zero over 200 ms.
 */
package com.norrelio.adapter

import android.view.View

internal class OnBindNewDoubleTapRunnable(private val listener: OnBindNewGestureListener) : Runnable {

    override fun run() {

        listener.holder.heartImg.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setStartDelay(500)
                .setDuration(200)
                .withEndAction(object : Runnable {
                    override fun run() {
                        // Once the shrink finishes, the heart is hidden and its animation cleared,
                        // ready for the next double tap.
                        listener.holder.heartImg.visibility = View.GONE
                        listener.holder.heartImg.clearAnimation()
                    }
                })

    }

}
