/*
 * Logs every intent it receives with Timber at debug level under notification_action and does
 * nothing else.
 */
package com.norrelio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timber.log.Timber

class NotificationDismissBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("notification_action %s", "onReceive::" + intent)
    }
}
