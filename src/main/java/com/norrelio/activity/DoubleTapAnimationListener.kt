/*
 * Shows heartImg when the pulse animation starts and runs the activity's like animation for the
 * post given at construction. When the animation ends it hides heartImg again and clears the
 * animation from it.
 */
package com.norrelio.activity

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.model.post.model.Post

    class DoubleTapAnimationListener(private val activity: SinglePostViewActivity,
                                     private val post: Post) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            activity.findViewById<ImageView>(R.id.heartImg).setVisibility(View.INVISIBLE);
            activity.findViewById<ImageView>(R.id.heartImg).clearAnimation();
        }

        override fun onAnimationStart(animation: Animation?) {
            activity.findViewById<ImageView>(R.id.heartImg).setVisibility(View.VISIBLE);
            // The position is read from the activity when the animation starts, not when the
            // listener was built.
            activity.animateLikeAlt(post, activity.position);
        }
    }
