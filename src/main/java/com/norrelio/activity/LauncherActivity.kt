/*
 * Runs the app's entry screen. onCreate applies the saved language, logs the user out when a
 * forced login is flagged, starts the update check and the IP lookup, and sends analytics events;
 * it then calls gotoNextActivity. For a logged-out user, that method opens registration after a
 * short delay. For a logged-in user, it first copies the legacy login user into Room once, then
 * makes sure the chat login exists and opens ClubBaseActivity in a fresh task. The update
 * presenter calls back through onUpdate or onNext, which lead to the same routing, and lifecycle
 * callbacks raise isHomeButtonPressed to stop routing once the screen is left.
 */
package com.norrelio.activity

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Process

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat

import com.facebook.login.LoginManager
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.NorrelioDatabaseHelper
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.interfaces.LoginStatus
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.profile_user_info.ProfileUserData
import com.norrelio.presenter.CheckAppUpdatePresenter
import com.norrelio.presenter.GetStickerPresenter
import com.norrelio.presenter.GlobalIpPresenter
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.util.FusedLocationHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Implements the update-check callback, so CheckAppUpdatePresenter can return control through
 * onUpdate or onNext after it has been started in onCreate.
 */
class LauncherActivity : AppCompatActivity(), CheckAppUpdatePresenter.OnUpdateCheckResponse {

    /**
     * Preference singleton that every routing decision reads: login status, force-login flag,
     * migration flag, stored process id and language.
     */
    private var sharedPreferences: SharedPreferenceManager = SharedPreferenceManager.getInstance()
    /**
     * Set to true by onPause, onStop and onDestroy, and never reset in this class, so once the
     * launcher leaves the foreground, gotoNextActivity does nothing on any later call.
     */
    private var isHomeButtonPressed = false
    private var fusedLocationHandler: FusedLocationHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("Launcher %s", "onCreate")
        // Reset on every launch, before anything else runs, so a club flag left over from an
        // earlier session does not affect this start.
        SharedData.isFromClub = false
        super.onCreate(savedInstanceState)
        getData()
        sharedPreferences = SharedPreferenceManager.getInstance()
        // Runs before setContentView, so the layout is inflated with the locale that was chosen
        // here.
        setLanguagePreference()
        //Copy DB
        if (SharedData.DEBUG) copyDB()
        //If Force Login is set, then Log Out the User
        if (sharedPreferences.isForceLogin) sharedPreferences.setLoginStatus(false)
        val update = CheckAppUpdatePresenter(this, this)
        update.start()
        val globalIpPresenter = GlobalIpPresenter(null)
        // The lookup result is not awaited here, so the event below sends whatever
        // SharedData.GLOBAL_IP holds at this moment.
        globalIpPresenter.start("https://api.app.example" + SharedData.GET_GLOBAL_IP)
        SharedData.IS_COMING_FROM_SPLASH = true
        val ipJson = JSONObject()
        try {
            ipJson.put("ip_adress", SharedData.GLOBAL_IP)
            NorrelioApplication.getInstance().trackEvent("global_ip", "", "", ipJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The open event is sent only on live builds with a logged-in user, and it carries the
        // account id and api key held by the application object.
        if (SharedData.IS_LIVE && sharedPreferences.loginStatus) {
            val openJson = JSONObject()
            try {
                openJson.put("account_id", NorrelioApplication.encryptedAccountId)
                openJson.put("api_key", NorrelioApplication.apiKey)
                openJson.put("event", "open")
                NorrelioApplication.getInstance().trackEvent(getString(R.string.open), "", "", openJson)
            } catch (e: JSONException) {
                e.printStackTrace()
                Timber.e(e)
            }
        }
        // When another activity already sits below this one in the task, the app is already
        // running. The splash flag is then cleared, and a plain launcher start closes itself to
        // reveal that existing task.
        if (!isTaskRoot) {
            SharedData.IS_COMING_FROM_SPLASH = false
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) { // Do not perform any actions , Activity is not created
                finish()
                return
            }
        } else {
            // Only the root launch with a logged-in user starts the cleanup of unfinished uploads.
            // It runs on the shared thread pool, in parallel with the routing below.
            if (sharedPreferences.loginStatus) DeleteIncompletePostFromDBAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        setContentView(R.layout.activity_launcher)
        SharedData.isNeedToOpenCamera = false

        // Routing starts right away; the update presenter's callbacks may call the same method
        // again later, and the guards inside it decide whether anything happens.
        gotoNextActivity()
        Timber.d("Launcher %s", "onCreate ENd")
    }

    /**
     * Reads two booleans from the "androidx.multidex" preference file. When "update" is false,
     * this method shows nothing and does not navigate.
     */
    override fun onUpdate() {
        val prefs = getSharedPreferences("androidx.multidex", Context.MODE_PRIVATE)
        val update = prefs.getBoolean("update", false)
        val forceUpdate = prefs.getBoolean("force_update", false)
        if (update) {
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle(R.string.app_update_title)
            alertDialogBuilder.setMessage(R.string.app_update_body)
            // The dialog cannot be dismissed with back or an outside touch, so the user must
            // choose one of its buttons.
            alertDialogBuilder.setCancelable(false)
            // OK closes the launcher and opens the store page for this package. If no app handles
            // the market scheme, it falls back to the web store link.
            alertDialogBuilder.setPositiveButton(getString(R.string.btn_ok)) { dialog, which ->
                dialog.dismiss()
                finish()
                val appPackageName = packageName
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
            // A forced update adds no cancel button, so the store is the only way forward; an
            // optional update lets the user cancel and continue into the app.
            if (!forceUpdate) {
                alertDialogBuilder.setNegativeButton(getString(R.string.lbl_cancel)) { dialog, which ->
                    dialog.dismiss()
                    gotoNextActivity()
                }
            }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
    }

    override fun onNext() {
        gotoNextActivity()
    }

    private fun onComplete(bitmap: Bitmap?) {
        // Bitmap is fetched, notify the user
        if (bitmap != null) {
            val mBuilder = NotificationCompat.Builder(this, "channel_x")
                .setContentTitle("This is the content Title")
                .setCategory(Notification.CATEGORY_PROMO)
                .setContentText("This is the content")
                .setLights(Color.GREEN, 300, 300)
                .setStyle(NotificationCompat.BigPictureStyle()
                    .bigLargeIcon(null)
                    .bigPicture(bitmap))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
            mBuilder.setLargeIcon(bitmap)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mBuilder.setSmallIcon(R.drawable.logo)
                mBuilder.color = Color.RED
            } else {
                mBuilder.setSmallIcon(R.mipmap.notification_icon)
            }
            val notifyId = 1
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id of the channel.
            val id = "channel_0"
            // The user-visible name of the channel.
            val name: CharSequence = getString(R.string.app_name)
            // Since android Oreo notification channel is needed.
            val importance: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(id, name, importance)
                mBuilder.setChannelId(id)
                mNotificationManager.createNotificationChannel(mChannel)
            }
            mNotificationManager.notify(notifyId, mBuilder.build())
        }
        gotoNextActivity()
    }

    /**
     * Builds a local notification only when the user is logged in. The id of the matching account
     * is stored in SharedData.recentPeopleStoryId, and the notification is shown in the "orio"
     * channel.
     */
    fun generateRandomNotification(data: Map<String, String>) {
        val sharedPreference = SharedPreferenceManager.getInstance()
        val isLoggedIn = sharedPreference.loginStatus
        if (isLoggedIn) {
            SharedData.isFromNotification = true
            var contentIntent: PendingIntent? = null
            // Missing keys become empty strings, so the message body and the account id are never
            // null further down.
            val message = if (data.containsKey("message")) data["message"].toString() else ""
            val encryptedAccountId =
                if (data.containsKey("encrypted_account_id")) data["encrypted_account_id"].toString() else ""
            if (data.containsKey("activity_view_type")) {
                val activityViewType = data["activity_view_type"].toString()
            }
            if (data.containsKey("notification_type")) {
                val notificationType = data["notification_type"].toString()
            }
            val notificationID = if (data.containsKey("notification_id")) data["notification_id"].toString() else ""
            SharedData.recentPeopleStoryId = encryptedAccountId
            // The notification id is the low 32 bits of the current time in milliseconds, so it
            // can be negative. The same id is later passed to the cancel broadcast.
            val id = System.currentTimeMillis().toInt()
            val appName = "Chirply"
            val context: Context = this
            // Only notification_id "111" gets a tap action: it opens ClubBaseActivity with the
            // recent-story flag set. For any other id, contentIntent stays null.
            if (notificationID.equals("111", ignoreCase = true)) {
                val intent = Intent(context, ClubBaseActivity::class.java)
                intent.putExtra("encryptedAccountId", encryptedAccountId)
                intent.putExtra("coming_from", "notification")
                intent.putExtra("notification_for_featured_story", false)
                intent.putExtra("notification_for_recent_story", true)
                intent.putExtra("notification_for_featured_event", false)
                intent.putExtra("notification_for_ptf", false)
                contentIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, 0)
            }
            val mBuilder = NotificationCompat.Builder(context, "channel_x")
                .setContentTitle(appName)
                .setCategory(Notification.CATEGORY_PROMO)
                .setContentText("Alex Commneted on your post")
                .setLights(Color.GREEN, 300, 300)
                .setVibrate(longArrayOf(100, 250))
                .setContentIntent(contentIntent)
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(message))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
            // DEFAULT_ALL turns on the system's default sound, vibration and lights for this
            // notification.
            mBuilder.setDefaults(Notification.DEFAULT_ALL)
            getNotificationIcon(mBuilder)
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id of the channel.
            val channelId = "orio"

            // The user-visible name of the channel.
            val name: CharSequence = getString(R.string.app_name)

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(
                    channelId, name, importance)
                mBuilder.setChannelId(channelId)
                mNotificationManager.createNotificationChannel(mChannel)
            }

            mNotificationManager.notify(id, mBuilder.build())
            // Schedules a broadcast with the cancel action and the notification id for 60000 ms
            // after posting, as an exact wake-up alarm. Below KitKat no alarm is set.
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent()
            intent.action = "com.norrelio.action.CANCEL_NOTIFICATION"
            intent.putExtra("notification_id", id)
            Timber.d("sendingtime==%s", System.currentTimeMillis().toInt())
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pendingIntent)
            }
        }
    }

    /**
     * Shared by the notification builders. Marshmallow and later get the logo drawable with a red
     * accent colour; older versions get the mipmap icon with no colour.
     */
    private fun getNotificationIcon(notificationCompat: NotificationCompat.Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationCompat.setSmallIcon(R.drawable.logo)
            notificationCompat.color = Color.RED
            return
        }
        notificationCompat.setSmallIcon(R.mipmap.notification_icon)
    }

    private fun checkDataBase(): Boolean {
        val appDbFile = getDatabasePath("norrelio.db")
        val metricaDbFile = getDatabasePath("metrica_client_data.db")
        if (appDbFile.exists()) Timber.d("%s EXIST", appDbFile.absolutePath) else Timber.d("%s NOT EXIST", appDbFile.absolutePath)
        if (metricaDbFile.exists()) Timber.d("%s EXIST", metricaDbFile.absolutePath) else Timber.d("%s NOT EXIST", metricaDbFile.absolutePath)
        return true
    }

    /**
     * Debug builds only. Copies norrelio_app_db to norrelio.db in the public Movies folder. Nothing
     * is copied if the folder can't be written or the source is missing. Any exception is logged
     * and startup carries on.
     */
    private fun copyDB() {
        try {
            val sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            val data = Environment.getDataDirectory()
            if (sd.canWrite()) {
                // The source path is built from the package name under the fixed app data folder,
                // not from the data directory queried above.
                val currentDBPath = "/data/data/$packageName/databases/norrelio_app_db"
                val backupDBPath = "norrelio.db"
                val currentDB = File(currentDBPath)
                val backupDB = File(sd, backupDBPath)
                if (currentDB.exists()) {
                    val src: FileChannel = FileInputStream(currentDB).channel
                    val dst: FileChannel = FileOutputStream(backupDB).channel
                    // Copies the whole file in a single transfer, starting at offset 0 and running
                    // for the source's full size.
                    dst.transferFrom(src, 0, src.size())
                    src.close()
                    dst.close()
                }
                Timber.d("Database copied to=" + backupDB.absolutePath)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Routes the user once the launcher is ready. It does nothing if the activity is finishing or
     * the home flag is set. Logged-out users go to registration; logged-in users go through the
     * Room migration check and then the chat login.
     */
    private fun gotoNextActivity() {
        if (!isFinishing && !isHomeButtonPressed) {
            if (sharedPreferences.loginStatus) {
                val pid = Process.myPid() // PID - processId

                // Store the current process id
                val appPID = sharedPreferences.applicationProcessId
                // Both outcomes store this process's id, so the preference always holds the pid of
                // the latest logged-in launch.
                if (appPID != 0 && pid != appPID) {
                    sharedPreferences.setApplicationProcessId(pid)
                } else {
                    sharedPreferences.setApplicationProcessId(pid)
                }

                //If the Room Database is not migrated inside the Launcher screen
                //Migrate from the old database
                if (!sharedPreferences.isRoomDatabaseMigrated) {
                    val observable = Observable.fromCallable {
                        //Get reference to the old database and Fetch the Login User information
                        val norrelioDatabaseHelper = NorrelioDatabaseHelper.getInstance();
                        val loginUser: ProfileUserData = norrelioDatabaseHelper.myInfo
                        // A legacy database with no stored user emits true right away.
                        // onMigrateSuccess then marks the migration as done and deletes the old
                        // database, without writing anything to Room.
                        if (loginUser.id == null) return@fromCallable true
                        // These application-wide values are set before the Room inserts, so later
                        // code such as loginToFirebase can read the account from
                        // NorrelioApplication.loginUser.
                        NorrelioApplication.encryptedAccountId = loginUser.id
                        NorrelioApplication.apiKey = loginUser.apiKey
                        NorrelioApplication.sessionId = loginUser.sessionId
                        //Get reference and migrate to the RoomDB
                        val roomLoginUserEntity = LoginUserEntity(loginUser.id, loginUser.apiKey,
                            loginUser.sessionId, null, null, null, null, 0)
                        NorrelioAppDatabaseManager.db.loginUserDao().insert(roomLoginUserEntity)
                        val personEntity = PersonEntity(
                            loginUser.id,
                            "${loginUser.firstName} ${loginUser.lastName}",
                            loginUser.profilePhotoUrl,
                            "",
                            PersonType.MYSELF.value,
                            loginUser.about,
                            0,
                            System.currentTimeMillis() / 1000,
                            sharedPreferences.firstName,
                            sharedPreferences.lastName,
                            "",
                            loginUser.mobileNo,
                            loginUser.emailId,
                            loginUser.username,
                            loginUser.totalFollowerCount,
                            loginUser.totalFollowingCount,
                            loginUser.totalPostCount,
                            0,
                            null,
                            0,
                            "",
                            false,
                            0,
                            0,
                            0
                        )
                        NorrelioApplication.loginUser = personEntity
                        val isSaved = NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
                        // Any insert result above zero emits true. The subscriber below receives
                        // this value first and then the completion signal.
                        isSaved > 0
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    // After an error, RxJava does not call onMigrateComplete, so onMigrateError
                    // continues onward itself.
                    observable.subscribe(this::onMigrateSuccess, this::onMigrateError, this::onMigrateComplete)
                } else {
                    currentUserDetails()
                }
            } else {
                // The delay is posted after the guard has been checked, so registration still
                // opens and the launcher finishes even if the screen is paused within those 200
                // ms.
                Handler().postDelayed({
                    val intent = Intent(this@LauncherActivity, RegistrationActivityNew::class.java)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                }, 200)
            }
        }
    }

    /**
     * The flag value is not read: any emitted value marks the migration done and deletes the
     * legacy database. onMigrateComplete then continues the routing.
     */
    private fun onMigrateSuccess(isMigrated: Boolean) {
        Timber.d("onMigrateSuccess")
        sharedPreferences.setIsRoomDatabaseMigrated(true)
        val norrelioDatabaseHelper = NorrelioDatabaseHelper.getInstance();
        norrelioDatabaseHelper.deleteDatabase()
    }

    private fun onMigrateError(throwable: Throwable) {
        Timber.e("onMigrateError: ${throwable.message}")
        currentUserDetails()
    }

    /**
     * Called after a successful emission, so a successful migration continues into the chat login
     * check from here, not from onMigrateSuccess.
     */
    private fun onMigrateComplete() {
        currentUserDetails()
        Timber.d("onMigrateComplete")
    }

    /**
     * Opens the main screen in a new task with the old task cleared, so back does not return to
     * the launcher. Chat extras from the launch intent are passed along.
     */
    private fun openClubBaseActivity() {
        Timber.d("Launcher %s", "openClubBaseActivity")
        val mainIntent = Intent(this@LauncherActivity, ClubBaseActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Chat data?
        if (intent != null && intent.hasExtra("conversation_id")) {
            val conversationId = intent.getStringExtra("conversation_id")
            Timber.d("Direct launch passing to intent: %s", conversationId)
            // The conversation id is also copied under "is_request"; the block below replaces that
            // value when the launch intent carries its own "is_request".
            mainIntent.putExtra("conversation_id", conversationId)
            mainIntent.putExtra("is_request", conversationId)
        }
        // IS_CHAT_REQUEST is true only when the launch intent itself has an "is_request" extra,
        // whatever conversation data was copied above.
        if (intent != null && intent.hasExtra("is_request")) {
            // For chat sending
            SharedData.IS_CHAT_REQUEST = true
            val chatRequest: String? = intent.getStringExtra("is_request")
            Timber.d("Launcher req: %s ", chatRequest)
            mainIntent.putExtra("is_request", chatRequest)
        } else {
            SharedData.IS_CHAT_REQUEST = false
        }
        // App container starts here
        startActivity(mainIntent)
        finish()
    }

    /**
     * Removes unfinished upload rows whose file path is null or empty. For example, from two
     * pending rows with paths "" and "/x.jpg", only the first is deleted. No work happens when the
     * list is null or empty.
     */
    private class DeleteIncompletePostFromDBAsync : AsyncTask<Void?, Void?, Void?>() {
        protected override fun doInBackground(vararg voids: Void?): Void? {
            val listOfPostsWhichAreNotCompletelyUploaded =
                NorrelioAppDatabaseManager.db.uploadMediaDao().getAllMediaToBeUploaded()
            //Delete from UploadMediaDB the entries which are not completely uploaded and whose file path is empty
            if (listOfPostsWhichAreNotCompletelyUploaded != null && listOfPostsWhichAreNotCompletelyUploaded.isNotEmpty()) {
                for (uploadedMediaEntity in listOfPostsWhichAreNotCompletelyUploaded) {
                    val filePath = uploadedMediaEntity.file
                    if (!filePath.isNullOrEmpty()) {
                        continue
                    }
                    NorrelioAppDatabaseManager.db.uploadMediaDao().delete(uploadedMediaEntity.uploadMediaUuid)
                }
            }
            return null
        }

    }

    /**
     * Logs out the Facebook login session on every start, before the superclass call. Any
     * exception is logged, so startup does not stop.
     */
    override fun onStart() {
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            Timber.e(e)
        }
        super.onStart()
    }

    /**
     * Stops location updates when a handler exists and raises the home flag, so pending routing
     * calls stop once the screen is paused.
     */
    override fun onPause() {
        if (fusedLocationHandler != null) {
            fusedLocationHandler!!.stopLocationUpdates()
        }
        isHomeButtonPressed = true
        super.onPause()
    }

    override fun onStop() {
        isHomeButtonPressed = true
        super.onStop()
    }

    override fun onDestroy() {
        isHomeButtonPressed = true
        super.onDestroy()
    }

    /**
     * A pending new language is applied, its locally stored files are deleted and stickers are
     * fetched again. With no pending language, the current locale is applied again and the
     * language-updated flag is cleared.
     */
    private fun setLanguagePreference() {
        val language = sharedPreferences.newLanguage
        if (language != null) {
            LocaleManager.setNewLocale(this, language)
            sharedPreferences.setDefaultFontLanguagePreferences(language)
            // Clear the locally stored files for the new language.
            CommonUtils.deleteFiles(this, language)

            // After cleared, fetch the stickers again
            applyChangesToSticker(true)
        } else {
            val currentLanguage = LocaleManager.getLanguage()
            LocaleManager.setNewLocale(this, currentLanguage)
            sharedPreferences.setAppLanguageUpdated(false)
        }
    }

    /**
     * Downloads stickers only for a logged-in user; the flag is passed to the presenter's
     * startDownload unchanged.
     */
    private fun applyChangesToSticker(shouldDelete: Boolean) {
        val sharedPreference = SharedPreferenceManager.getInstance()
        val isLoggedIn = sharedPreference.loginStatus
        if (isLoggedIn) {
            val getStickerPresenter = GetStickerPresenter(this, null)
            getStickerPresenter.startDownload(shouldDelete)
        }
    }

    /**
     * The last routing step. When the chat helper already reports a logged-in user, the chat id is
     * refreshed and the main screen opens; otherwise the current user's person row is looked up
     * first.
     */
    private fun currentUserDetails() {
        Timber.d("Launcher %s", "currentUserDetails")
        //Check if the user is already logged in to firebase if user is logged in open the ClubBaseActivity.
        // if not, sign in using Firebase
        if (!ChatLoginUtil.getInstance(this).isUserAlreadyLoggedin) {
            loginToFirebase()
        } else {
            ChatLoginUtil.getInstance(this).updateChatId()
            openClubBaseActivity()
        }
    }

    private fun loginToFirebase() {
        // Looks up the logged-in user's own person row on the io scheduler. If the lookup returns
        // null, RxJava 2 signals a NullPointerException to onFetchError, which logs it and opens
        // the main screen.
        val observable = Observable.fromCallable {
            NorrelioAppDatabaseManager.db.personDao()
                .findPersonByAccountIdAndType(NorrelioApplication.loginUser.accountId, PersonType.MYSELF.value)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(this::onFetchMyself, this::onFetchError)
    }

    /**
     * Uses the person row's email and account id for the chat sign-in. Success and failure both
     * open the main screen, so a failed chat login never blocks startup.
     */
    private fun onFetchMyself(personEntity: PersonEntity) {
        Timber.d("Email: ${personEntity.emailAddress}, Account Id: ${personEntity.accountId}")
        ChatLoginUtil.getInstance(this).initializeFirebase(personEntity.emailAddress, personEntity.accountId,
            object : LoginStatus {
                override fun onLoginSuccess() {
                    Timber.d("Firebase login success")
                    openClubBaseActivity()
                }

                override fun onLoginFailed() {
                    Timber.d("Firebase login failed")
                    openClubBaseActivity()
                }

            })
    }

    /**
     * A failed lookup, including the null result described above, is logged, and the main screen
     * still opens.
     */
    private fun onFetchError(throwable: Throwable) {
        Timber.e(throwable)
        openClubBaseActivity()
    }

    /**
     * Only logs the launch intent and each of its extras as key and value pairs; it changes no
     * state.
     */
    private fun getData() {
        Timber.d("Launcher intent%s", intent.toString())
        if (intent != null && intent.hasExtra("conversation_id")) {
            Timber.d("Launcher intent: %s", intent.getStringExtra("conversation_id"))
        }
        val b = intent.extras
        if (b != null) {
            val keys = b.keySet()
            for (key in keys) {
                val v = b[key]
                Timber.d("Direct launch: key:" + key + ", value:" + v)
            }
        }
    }
}
