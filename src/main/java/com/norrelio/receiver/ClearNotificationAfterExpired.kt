package com.norrelio.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timber.log.Timber

class ClearNotificationAfterExpired : BroadcastReceiver() {
    /**
     * Fired by the 24-hour expiry alarm; removes the notification whose id the alarm carries.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val notificationId = intent.getIntExtra("notification_id", -1)
        Timber.d("notification expired %s", notificationId)
        if (notificationId != -1) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(notificationId)
        }
    }
}
