/*
 * An animator listener that leaves every default callback unchanged.
 */
package com.norrelio.adapter

import android.animation.AnimatorListenerAdapter

class AnimateLikeAltListener : AnimatorListenerAdapter() {

}
