/*
 * Double-tap handler for the zoomable image. It attaches a ZoomyAnimationListener to the
 * activity's shared pulseFade animation and starts it on heartImg, replacing any listener set
 * earlier.
 */
package com.norrelio.activity

import android.view.View
import android.widget.ImageView

import com.ablanco.zoomy.DoubleTapListener
import com.norrelio.R

    internal class ZoomyDoubleTapListener(private val activity: SinglePostViewActivity) : DoubleTapListener {
        override fun onDoubleTap(view: View?) {
            activity.pulseFade?.setAnimationListener(ZoomyAnimationListener(activity));
            activity.findViewById<ImageView>(R.id.heartImg).startAnimation(activity.pulseFade);
        }
    }
