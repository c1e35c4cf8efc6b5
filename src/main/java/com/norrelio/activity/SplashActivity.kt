/*
 * Shows the splash layout for one second, then opens ClubBaseActivity when the stored login status
 * is set or RegistrationActivityNew when it is not; on the logged-in path it first stores the
 * current process id. onPause, onStop and onDestroy set isHomeButtonPressed and finish the
 * activity, so a delayed callback that fires after the user has left does nothing. onStart logs
 * out of Facebook login on every start, and attachBaseContext passes the base context through
 * CommonUtils.checkAndUpdateLocale. generateRandomNotification turns a string map into a
 * high-priority notification with a time-based id, and sets an exact alarm broadcast that carries
 * that id.
 */
package com.norrelio.activity

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.util.Log

import androidx.core.app.NotificationCompat

import com.facebook.login.LoginManager
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.util.CommonUtils

class SplashActivity : Activity() {

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
    }

    /**
     * For Handler and Delay.
     */
    private val SPLASH_DISPLAY_LENGTH = 1000

    /**
     * Starts false and is set by onPause, onStop and onDestroy; gotoNextActivity checks it so that
     * navigation never starts once the activity is being left.
     */
    private var isHomeButtonPressed = false

    /** Called when the activity is first created. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Handler() binds to the looper of the calling thread, which is the main thread here. The
        // runnable is not removed when the activity leaves, so gotoNextActivity has its own
        // guards.
        Handler().postDelayed({ gotoNextActivity() }, SPLASH_DISPLAY_LENGTH.toLong())
    }

    private fun gotoNextActivity() {
        // Both conditions must hold: the activity is not finishing, and none of the leave
        // callbacks has run yet.
        if (!isFinishing && !isHomeButtonPressed) {
            if (SharedPreferenceManager.getInstance().loginStatus) {
                // Both branches below store the same value, so afterwards the preference always
                // holds this process's id.
                val processId: Int = Process.myPid()
                val appPid: Int =
                    SharedPreferenceManager.getInstance().applicationProcessId
                if (appPid != 0 && processId != appPid) {
                    SharedPreferenceManager.getInstance().setApplicationProcessId(processId)
                } else {
                    SharedPreferenceManager.getInstance().setApplicationProcessId(processId)
                }
                val intent = Intent(this, ClubBaseActivity::class.java)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so ClubBaseActivity
                // becomes its root and Back cannot return to the splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            } else {
                // Registration starts without task flags, and finish() keeps the splash out of the
                // back stack.
                startActivity(Intent(this, RegistrationActivityNew::class.java))
                finish()
            }
        }
    }

    override fun onStart() {

        Log.d(TAG, "onStart")

        try {
            // Runs on every start before the superclass call; any exception from the logout is
            // only logged.
            LoginManager.getInstance().logOut()
        } catch (ex: java.lang.Exception) {
            Log.d(TAG, "Error occurred while Facebook logout")
        }

        super.onStart()
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale-adjusted context must be attached before any resources load, so the layout
        // and strings resolve in that locale.
        val localeUpdatedContext = CommonUtils.checkAndUpdateLocale(newBase)
        super.attachBaseContext(localeUpdatedContext)
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        // Any interruption ends the splash, so the next launch goes through the full delay again.
        isHomeButtonPressed = true
        finish()
        super.onPause()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        isHomeButtonPressed = true
        finish()
        super.onStop()
    }

    override fun onDestroy() {
        isHomeButtonPressed = true
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Does nothing unless the stored login status is true. A key missing from data leaves its
     * field as "", and only message and notification_id affect what is posted.
     */
    fun generateRandomNotification(data: Map<String, String>) {

        if (SharedPreferenceManager.getInstance().loginStatus) {

            // Sets the shared flag before the notification is built, so it is set whether or not
            // the user taps.
            SharedData.isFromNotification = true

            var pendingIntent: PendingIntent?

            var message: String = ""

            if (data.containsKey("message"))
                message = data["message"].toString()

            var encryptedAccountId = ""
            if (data.containsKey("encrypted_account_id"))
                encryptedAccountId = data["encrypted_account_id"].toString()

            var activityViewType: String = ""
            if (data.containsKey("activity_view_type"))
                activityViewType = data["activity_view_type"].toString()

            var notificationTypeCode: String = ""
            if (data.containsKey("notification_type"))
                notificationTypeCode = data["notification_type"].toString()


            var notificationId: String = ""
            if (data.containsKey("notification_id"))
                notificationId = data["notification_id"].toString()


            // Truncating the millisecond time to Int keeps the low 32 bits, so the value can be
            // negative. It is both the notification id and the alarm request code, which ties the
            // cancel broadcast to this notification.
            val notificationIdWithinTheAPP = System.currentTimeMillis().toInt()


            val context = this


            pendingIntent = null

            // A content intent is built only when notification_id equals "107", ignoring case;
            // otherwise pendingIntent stays null.
            if (notificationId.equals("107", true)) {
                val intent = Intent(context, ClubBaseActivity::class.java)
                intent.putExtra("encryptedAccountId", encryptedAccountId)
                intent.putExtra("coming_from", "notification")
                intent.putExtra("notification_for_featured_story", true)
                intent.putExtra("notification_for_featured_event", false)
                intent.putExtra("notification_for_ptf", false)
                // A time-based request code keeps this PendingIntent apart from earlier ones, so
                // each tap carries its own extras.
                pendingIntent = PendingIntent.getActivity(
                    context, System.currentTimeMillis().toInt(), intent, 0
                )
            }

            val notificationBuilder = NotificationCompat.Builder(context).setContentTitle("Norrelio")
                .setCategory("promo").setContentText(message)
                .setLights(Color.GREEN, 300, 300)
                .setVibrate(longArrayOf(100, 250)).setContentIntent(pendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)


            notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
            getNotificationIcon(notificationBuilder)
            val notificationManager =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // On API 26 and above a notification must name a channel; creating a channel id that
            // already exists only updates its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                notificationBuilder.setChannelId("orio")
                val description = getString(R.string.app_name)
                val notificationChannel = NotificationChannel(
                    "orio",
                    description,
                    NotificationManager.IMPORTANCE_HIGH
                )

                notificationManager.createNotificationChannel(notificationChannel)
            }
            // A fresh id on each call adds a new notification rather than replacing the last one.
            notificationManager.notify(notificationIdWithinTheAPP, notificationBuilder.build())


            // Schedule a broadcast that cancels the notification after one minute
            val am = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val i = Intent()
            i.action = "com.norrelio.action.CANCEL_NOTIFICATION"
            i.putExtra("notification_id", notificationIdWithinTheAPP)
            Log.d(TAG, "sendingtime==" + System.currentTimeMillis().toInt())
            val pendingStopService: PendingIntent
            // Using the notification id as the request code keeps alarms for different
            // notifications separate.
            pendingStopService = PendingIntent.getBroadcast(context, notificationIdWithinTheAPP, i, 0)
            // On devices below KitKat no alarm is set, so the notification stays until the user
            // dismisses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) am.setExact(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pendingStopService
            )
        }
    }

    /**
     * API 23 and above use the logo drawable with a red accent colour; older versions use the
     * mipmap icon.
     */
    private fun getNotificationIcon(notificationBuilder: NotificationCompat.Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setSmallIcon(R.drawable.logo)
            notificationBuilder.setColor(Color.RED)
        } else notificationBuilder.setSmallIcon(R.mipmap.notification_icon)
    }

}
