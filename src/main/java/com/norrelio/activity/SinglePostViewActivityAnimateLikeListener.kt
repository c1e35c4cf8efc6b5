package com.norrelio.activity

import android.animation.AnimatorListenerAdapter

    /**
     * Animate like for post
     */
    val animateClick = object : AnimatorListenerAdapter() {

    }
