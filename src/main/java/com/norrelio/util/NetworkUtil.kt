package com.norrelio.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity as a status code: NETWORK_STATUS_NOT_CONNECTED, NETWORK_STATUS_WIFI or
 * NETWORK_STATUS_MOBILE.
 */
object NetworkUtil {
    const val NETWORK_STATUS_NOT_CONNECTED = 0
    const val NETWORK_STATUS_WIFI = 1
    const val NETWORK_STATUS_MOBILE = 2

    /**
     * Any connected network other than Wi-Fi counts as mobile.
     */
    @Suppress("DEPRECATION")
    fun getConnectivityStatusString(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return when {
            activeNetwork == null || !activeNetwork.isConnected -> NETWORK_STATUS_NOT_CONNECTED
            activeNetwork.type == ConnectivityManager.TYPE_WIFI -> NETWORK_STATUS_WIFI
            else -> NETWORK_STATUS_MOBILE
        }
    }
}
