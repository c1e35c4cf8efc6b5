/*
 * Starts saving from the save button. A press moves the shared spring to 0.4 and at once replaces
 * the save and retake icons with the loading animation. Release only posts SaveRunnable after 100
 * ms. SaveRunnable then settles the spring and either exports or restores the icons.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

    class SaveTouchListener(val activity: ChatCameraPreviewActivity) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            when (motionEvent!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    FacebookReboundListener.setViewListenerOnView(activity.findViewById(R.id.save))
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)

                    // The icons are swapped on press, before storage permission is known.
                    // SaveRunnable shows them again if permission is missing.
                    activity.findViewById<ImageView>(R.id.save)?.visibility = View.GONE
                    activity.findViewById<LottieAnimationView>(R.id.saveLottie)?.visibility = View.VISIBLE

                    activity.findViewById<ImageView>(R.id.reTake)?.visibility = View.GONE
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    // Release does not set the spring's end value; SaveRunnable does that. If the
                    // save view is missing, the icons stay hidden.
                    activity.findViewById<ImageView>(R.id.save)?.postDelayed(SaveRunnable(this), 100)

                    return true
                }
                else -> return false
            }
        }
    }
