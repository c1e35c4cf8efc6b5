package com.norrelio.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.norrelio.R

/**
 * Asks for a store rating once the app has been used for INSTALL_DAYS days and LAUNCH_TIMES
 * launches. "Later" starts the count again; "No thanks" and "Rate now" stop the dialog for good.
 * The counts live in their own "rate_norrelio" preferences file.
 */
object RateNorrelio {
    private const val PREFS_NAME = "rate_norrelio"
    private const val KEY_INSTALL_DATE = "install_date"
    private const val KEY_LAUNCH_TIMES = "launch_times"
    private const val KEY_OPT_OUT = "opt_out"
    private const val INSTALL_DAYS = 7
    private const val LAUNCH_TIMES = 10

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Counts one launch; the first call also stores the install date.
     */
    fun onCreate(context: Context) {
        val prefs = prefs(context)
        val editor = prefs.edit()
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1)
        editor.apply()
    }

    fun showRateDialogIfNeeded(context: Context) {
        val prefs = prefs(context)
        if (prefs.getBoolean(KEY_OPT_OUT, false)) return
        val installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        val usedLongEnough = System.currentTimeMillis() - installDate >= INSTALL_DAYS * 24L * 60 * 60 * 1000
        if (!usedLongEnough || prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES) return

        AlertDialog.Builder(context)
            .setTitle(R.string.rate_app_title)
            .setMessage(R.string.rate_app_message)
            .setPositiveButton(R.string.rate_app_now) { _, _ ->
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply()
                openStore(context)
            }
            .setNeutralButton(R.string.rate_app_later) { _, _ ->
                prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply()
            }
            .setNegativeButton(R.string.rate_app_no_thanks) { _, _ ->
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply()
            }
            .show()
    }

    private fun openStore(context: Context) {
        val packageName = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
