/*
 * Scales a single attached view while one shared Rebound spring moves. The object builds its
 * spring at startup and registers itself, so each spring change calls onSpringUpdate. Callers set
 * the target view with setViewListenerOnView; a later call replaces it.
 */
package com.norrelio.listener

import android.view.View

import com.facebook.rebound.BaseSpringSystem
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import com.facebook.rebound.SpringUtil

object FacebookReboundListener: SimpleSpringListener() {

    var view: View? = null
    val TAG: String = FacebookReboundListener::class.java.simpleName
    val mSpringSystem: BaseSpringSystem = SpringSystem.create()
    val mScaleSpring: Spring = mSpringSystem.createSpring()

    init {
        mScaleSpring.addListener(this)
    }

    val scaleSpring: Spring
        get() = mScaleSpring

    fun setViewListenerOnView(view: View) {
        this.view = view
    }

    override fun onSpringUpdate(spring: Spring?) {
        val value = spring!!.currentValue
        // Spring value 0 gives scale 1.0, 1 gives 0.5, and 0.5 gives 0.75.
        val scale = SpringUtil.mapValueFromRangeToRange(value, 0.0, 1.0, 1.0, 0.5).toFloat()
        this.view?.setScaleX(scale)
        this.view?.setScaleY(scale)
    }
}
