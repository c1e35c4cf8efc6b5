/*
 * Animates a tap on a sticker image. On finger up, it attaches the shared spring to the image,
 * drives it to 0.4, and posts a SetOnClickImageRunnable to run 200 ms later.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.listener.FacebookReboundListener

class SetOnClickImageTouchListener(val adapter: StickerFragmentSectionAdapterCopy, val image: ImageView, val title: String?, val position: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true for the down event keeps this view receiving the matching up event.
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(image)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                image.postDelayed(SetOnClickImageRunnable(this), 200)

            }
            else ->
                return false
        }
        return true
    }

}
