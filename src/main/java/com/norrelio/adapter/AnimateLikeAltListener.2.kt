/*
 * Animator listener that overrides no callbacks, so it ignores every animation event.
 */
package com.norrelio.adapter

import android.animation.AnimatorListenerAdapter

class AnimateLikeAltListener : AnimatorListenerAdapter() {}
