/*
 * Shows heartImg while the pulse animation runs, then hides it and clears the animation at the
 * end. At the start it runs the activity's like animation for the post held statically by
 * SinglePostViewActivity.
 */
package com.norrelio.activity

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import com.norrelio.R

    class ZoomyAnimationListener(private val activity: SinglePostViewActivity) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            activity.findViewById<ImageView>(R.id.heartImg).setVisibility(View.INVISIBLE);
            activity.findViewById<ImageView>(R.id.heartImg).clearAnimation();
        }

        override fun onAnimationStart(animation: Animation?) {
            activity.findViewById<ImageView>(R.id.heartImg).setVisibility(View.VISIBLE);
            // The !! throws if no post is set when the animation starts.
            activity.animateLikeAlt(SinglePostViewActivity.post!!, activity.position);
        }
    }
