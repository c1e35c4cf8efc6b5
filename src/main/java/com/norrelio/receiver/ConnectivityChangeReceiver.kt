/*
 * Reacts to network state broadcasts by restarting background work for a logged-in user. When
 * NetworkUtil reports a status of 1 or 2, it starts MediaUploadService, then StickerDownloadTask
 * if SharedPreferenceManager says stickers are still missing. Each start sits in its own try
 * block, so a failure starting the upload service does not skip the sticker step.
 */
package com.norrelio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.norrelio.constants.SharedData
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.services.MediaUploadService
import com.norrelio.services.StickerDownloadTask
import com.norrelio.util.NetworkUtil

/**
 * Receiver to catch network state changes.
 */
class ConnectivityChangeReceiver : BroadcastReceiver() {

    /**
     * @see android.content.BroadcastReceiver.onReceive
     * @param context the context of the application
     * @param intent the intent corresponding to this receiver
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Nothing is started while logged out, and any status other than 1 or 2 falls through
        // without action.
        if (SharedPreferenceManager.getInstance().loginStatus) {
            when (NetworkUtil.getConnectivityStatusString(context)) {
                2, 1 -> {
                    try {
                        // From Android O, background apps must use startForegroundService, and the
                        // started service must then call startForeground within a short time. The
                        // flag is set first, and only on this path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            SharedData.IS_COMING_FROM_BACKGROUND = true
                            context.startForegroundService(
                                    Intent(
                                        context,
                                        MediaUploadService::class.java
                                    )
                                )
                        } else {
                            context.startService(
                                Intent(
                                    context,
                                    MediaUploadService::class.java
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Start failures, such as the exception thrown when the system refuses a
                        // service start, are only printed, and the sticker check still runs.
                        e.printStackTrace()
                    }

                    if (!SharedPreferenceManager.getInstance()
                                    .areAllStickersDownloaded()
                    ) {
                        try {
                            context.startService(
                                    Intent(
                                        context,
                                        StickerDownloadTask::class.java
                                    )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    companion object {
        /**
         * Logger tag.
         */
        private val TAG = ConnectivityChangeReceiver::class.java.simpleName
    }
}
