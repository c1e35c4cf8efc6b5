/*
 * Receives an install broadcast and, only when the debug flag is on, writes the intent's referrer
 * extra to the debug log.
 */
package com.norrelio.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.norrelio.constants.SharedData

/**
 * Logs the install referrer in debug builds.
 **/
class AppMatricaAppInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (SharedData.DEBUG) {
            // A null intent or a missing extra both fall back to the fixed text, so a log line is
            // still written in debug.
            val referrer = intent?.getStringExtra("referrer")
                    ?: "Installation source not found. It seems installed without referral"
            val message = String.format("Referrer received: %s", referrer)
            Log.d(TAG, message)
        }
    }

    companion object {
        private val TAG = AppMatricaAppInstallReceiver::class.java.simpleName
    }

}
