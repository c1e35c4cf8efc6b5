/*
 * Runs three other presenters one after another, passing null as each one's second argument. It
 * keeps no state, ignores their results, and each call to start creates and launches fresh
 * instances.
 */
package com.norrelio.presenter

import android.content.Context
import android.util.Log

import com.norrelio.constants.SharedData

class GlobalPresenter(private val context: Context) {
    internal val TAG = GlobalPresenter::class.java.simpleName

    fun start() {
        if (SharedData.DEBUG)
            Log.d(TAG, "$TAG started...")

        val myRecentStoryPresenter = MyRecentStoryPresenter(context, null)
        myRecentStoryPresenter.start()

        val recentStoryPresenter = RecentStoryPresenter(context, null)
        recentStoryPresenter.start()

        val sendPostSeenStatusPresenter = SendPostSeenStatusPresenter(context, null)
        sendPostSeenStatusPresenter.recordSeenStatus()
    }
}
