/*
 * An animator listener that keeps all the default callbacks unchanged.
 */
package com.norrelio.adapter

import android.animation.AnimatorListenerAdapter

class AnimateLikeListener : AnimatorListenerAdapter() {

}
