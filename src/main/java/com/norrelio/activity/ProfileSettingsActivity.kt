/*
 * Runs a profile settings screen that shows its rows in a RecyclerView through SettingsAdapter and
 * sends each tap, by row position, to a handler that opens an editor, a web page, an external app,
 * or a photo or logout flow. Presenters read the stored profile and the blocked users and call
 * back through the view interfaces, and those callbacks fill the adapter. A photo change goes from
 * a choice dialog through a permission check, the camera or the picker, and a crop screen, then an
 * upload presenter whose callbacks clear the adapter's busy state. Logout starts the logout
 * request, signs out of Google, clears local data on an io thread, then restarts at registration
 * in a new task. The row layout depends on isTempPass, and the adapter and handleItemClick must
 * read the same value.
 */
package com.norrelio.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.norrelio.R
import com.norrelio.adapter.BlockUserDataAdapter
import com.norrelio.adapter.SettingsAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.matisse.Matisse
import com.norrelio.matisse.MimeType
import com.norrelio.matisse.internal.entity.SelectionSpec
import com.norrelio.matisse.ui.MatisseActivity
import com.norrelio.model.block_user.BlockUserList
import com.norrelio.model.settings.SettingsModel
import com.norrelio.presenter.GetBlockedUserPresenter
import com.norrelio.presenter.LogoutPresenter
import com.norrelio.presenter.ProfilePhotoPresenter
import com.norrelio.presenter.ProfileSettingsPresenterImproved
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.util.RecyclerItemClickListener
import com.norrelio.view.BlockUserDataListInterface
import com.norrelio.view.LogoutView
import com.norrelio.view.ProfileSettingsView
import com.norrelio.view.UnBlockUserInterface
import com.norrelio.view.UpdateProfilePhotoCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import timber.log.Timber

/**
 * Acts as the view for several presenters: it takes profile photo upload results, stored settings
 * rows, logout results, blocked user data and unblock results through the interfaces listed here.
 */
class ProfileSettingsActivity : AppCompatActivity(), UpdateProfilePhotoCallback,
        ProfileSettingsView, LogoutView, BlockUserDataListInterface, UnBlockUserInterface {


    /**
     * Holds the settings rows. It is built in onCreate and built again once isTempPass is known,
     * so the lambdas and callbacks below use !! and expect onCreate to have run.
     */
    private var adapter: SettingsAdapter? = null

    /**
     * Replaced by a new presenter for each upload or removal, so only the latest request is kept.
     */
    private var mProfilePhotoPresenter: ProfilePhotoPresenter? = null
    /**
     * Set only when the storage permission is granted through onRequestPermissionsResult, where it
     * limits the picker to images.
     */
    private var mSpec: SelectionSpec? = null

    /**
     * Built in onCreate by settingUpGoogleSignUp and used only to sign out in onLogoutAPISuccess.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Dismissed in onLogoutAPIFailure. The safe call there does nothing while it is null.
     */
    private var mDialog: Dialog? = null
    private var mBlockUserDataAdapter: BlockUserDataAdapter? = null

    /**
     * Loads blocked users from the database and the network, and reports back through
     * onBlockUserDataListBaseAPISuccess.
     */
    private var mBlockUserDataListPresenter: GetBlockedUserPresenter? = null

    /**
     * Assigned in onCreate and read with !! in onResume and onFinish.
     */
    private var prefs: SharedPreferenceManager? = null
    /**
     * Stays zero until the query in getTempPasswordState finishes. Zero selects the row layout
     * that includes the password row.
     */
    private var isTempPass: Int = 0
    /**
     * The query runs on the io thread; isTempPass is written on the main thread when it finishes,
     * and the SettingsAdapter is then built again with that value and its data reloaded, so rows
     * and handleItemClick agree.
     */
    private fun getTempPasswordState() {

        Observable.fromCallable {
            NorrelioAppDatabaseManager.db.loginUserDao().loginUser.isTempPass
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { value ->
            isTempPass = value
            adapter = SettingsAdapter(this@ProfileSettingsActivity, isTempPass)
            findViewById<RecyclerView>(R.id.recycler_view)?.setAdapter(adapter)
            profileSettingsPresenterImproved?.loadFromDB()
            mBlockUserDataListPresenter?.loadDataFromDB()
        }
    }


    /**
     * Builds the same file name in the external cache directory on every call. That is how the
     * camera output and the later crop request point at one image. It is null when the external
     * cache directory is unavailable.
     */
    private val captureImageOutputUri: Uri?
        get() {
            var outputFileUri: Uri? = null
            val externalCacheDir = externalCacheDir
            if (externalCacheDir != null) outputFileUri = Uri.fromFile(File(externalCacheDir.path, "pickImageResult.jpeg"))
            return outputFileUri
        }
   /**
    * Created in onCreate. Its loadFromDB results arrive in onProfileSettingsLoadedFromDBSuccess.
    */
   private var profileSettingsPresenterImproved: ProfileSettingsPresenterImproved? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The query result is posted to the main thread, so it cannot be handled until onCreate
        // has returned. By then the view, the first adapter and both presenters built below all
        // exist.
        getTempPasswordState()
        prefs = SharedPreferenceManager.getInstance()
        super.onCreate(savedInstanceState)
        settingUpGoogleSignUp()
        setContentView(R.layout.settings_new_improved)

        // From Lollipop on, the status bar gets light-style icons and a set color. Older versions
        // only make the status bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            // finally change the color
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }


        // Must run before the scroll listener below is added, because that listener dereferences
        // slidrInterface with !!.
        animateCameraPreview()


        resources.getColor(R.color.black_overlay)

        resources.getColor(R.color.green)

        initialize()
        val context = this
        // Both blocked-user objects take this activity as the callback target for their results.
        mBlockUserDataListPresenter = GetBlockedUserPresenter(context, this)
        mBlockUserDataAdapter = BlockUserDataAdapter(context, this)


        val toolBarClubBackImageView = findViewById<ImageView>(R.id.settings_club_nav_icon)
        toolBarClubBackImageView?.setOnClickListener(View.OnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)

        })


        // The first adapter uses isTempPass as it is at this point, zero. getTempPasswordState
        // replaces the adapter later with the stored value.
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view)?.setLayoutManager(linearLayoutManager)
        adapter = SettingsAdapter(context,isTempPass)
        findViewById<RecyclerView>(R.id.recycler_view)?.setAdapter(adapter)
        profileSettingsPresenterImproved = ProfileSettingsPresenterImproved(context, this)

        // Turns taps on list items into adapter positions. handleItemClick then maps each position
        // to an action.
        findViewById<RecyclerView>(R.id.recycler_view)?.addOnItemTouchListener(RecyclerItemClickListener(context, RecyclerItemClickListener.OnItemClickListener { view, position ->
            handleItemClick(view,position)
        }))

        // Locks the Slidr swipe-to-close gesture while the user drags the list. It unlocks the
        // gesture once the list settles into a fling or reports any scroll movement.
        findViewById<RecyclerView>(R.id.recycler_view)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Log.d(TAG, "SCROLL_STATE_FLING==" + newState)
                    slidrInterface!!.unlock()
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    slidrInterface!!.lock()
                    Log.d(TAG, "SCROLL_STATE_TOUCH_SCROLL==" + newState)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                slidrInterface!!.unlock()
            }
        })


    }

    /**
     * Keeps the soft keyboard hidden every time the screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Maps adapter positions to actions. There are two tables because the temporary password
     * layout has no password row. From the language rows on, each action sits two positions lower.
     * For example, position 28 logs out when isTempPass is nonzero, but opens the user conduct
     * policy when it is zero. Positions not listed do nothing.
     */
    private fun handleItemClick(view: View, position: Int) {
        if (isTempPass==0) {
            when (position) {
                1 -> {
                    onClickOnEditFullName(view)
                }
                2 -> {
                    onClickOnEditUserName(view)
                }
                3 -> {
                    onClickOnEditAboutMe(view)
                }
                4 -> {
                    onClickOnEditProfilePhoto(view)
                }
                7 -> {
                    onClickOnEditPassword(view)
                }
                8 -> {
                    onClickShowLanguagesSupported()
                }
                9 -> {
                    onClickShowCaptionLanguagePrefs()
                }
                11 -> { onClickOnBlockedList(view) }
                13 -> { onClickOnQuestions(view) }
                14 -> { onClickSupportCenter(view) }
                15 -> { onClickOfficialBlog(view) }
                17 -> { onClickReviewUs(view) }
                18 -> { onClickConnectWithFounder(view) }
                19 -> { onClickSpreadWord(view) }
                21 -> { onClickWatchPromo(view) }
                22 -> { onClickFacebookLike(view) }
                23 -> { onClickTwitterLike(view) }
                24 -> { onClickInstagramLike(view) }
                26 -> { onClickPrivacyPolicy(view) }
                27 -> { onClickTermsOfService(view)}
                28 -> {onClickUserConductPolicy(view)}
                29 -> { onClickUserCredits(view)}
                30 -> { onClickLogout(view)}



            }
        }
        else
        {
            // No position here opens the password editor. Language and every row after it are two
            // lower than in the first table.
            when (position) {
                1 -> {
                    onClickOnEditFullName(view)
                }
                2 -> {
                    onClickOnEditUserName(view)
                }
                3 -> {
                    onClickOnEditAboutMe(view)
                }
                4 -> {
                    onClickOnEditProfilePhoto(view)
                }

                6 -> {
                    onClickShowLanguagesSupported()
                }
                7 -> {
                    onClickShowCaptionLanguagePrefs()
                }
                9 -> { onClickOnBlockedList(view) }
                11 -> { onClickOnQuestions(view) }
                12 -> { onClickSupportCenter(view) }
                13 -> { onClickOfficialBlog(view) }
                15 -> { onClickReviewUs(view) }
                16 -> { onClickConnectWithFounder(view) }
                17 -> { onClickSpreadWord(view) }
                19 -> { onClickWatchPromo(view) }
                20 -> { onClickFacebookLike(view) }
                21 -> { onClickTwitterLike(view) }
                22 -> { onClickInstagramLike(view) }
                24 -> { onClickPrivacyPolicy(view) }
                25 -> { onClickTermsOfService(view)}
                26 -> {onClickUserConductPolicy(view)}
                27 -> { onClickUserCredits(view)}
                28 -> { onClickLogout(view)}



            }
        }
    }

    /**
     * Reloads the settings rows and blocked users each time the screen returns, so edits made in
     * the child screens show up. The start call also begins the blocked-user fetch.
     */
    override fun onResume() {
        super.onResume()
        profileSettingsPresenterImproved?.loadFromDB()
        if (mBlockUserDataListPresenter != null)
            mBlockUserDataListPresenter!!.loadDataFromDB()
        if (mBlockUserDataListPresenter != null)
            mBlockUserDataListPresenter!!.start()

        // When the app language has changed, sets the title again so it shows the string from the
        // new locale.
        if (prefs!!.isAppLanguageUpdated()) {
            val mClubNameTextView = findViewById<TextView>(R.id.settings_edit_club_title)
            mClubNameTextView?.setText(R.string.edit_profile)
        }
    }

    /**
     * Wraps the base context through CommonUtils.checkAndUpdateLocale before anything else runs,
     * so resources resolve in the language the app has chosen.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }


    /**
     * Applies the bundled semibold font to the title view. The view comes from setContentView, so
     * this must run after it.
     */
    private fun initialize() {

        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val mClubNameTextView = findViewById<TextView>(R.id.settings_edit_club_title)
        mClubNameTextView?.setTypeface(typeface)


    }

    /**
     * Records an analytics event only in live builds. It then tries the store app link first and,
     * on ActivityNotFoundException, falls back to opening the store page in a browser.
     */
    fun onClickReviewUs(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.review_us), "", "", null)
        }
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")))
        }

    }

    /**
     * Searches the activities that accept plain text shares. The first one whose class name
     * contains "facebook" gets the share as an explicit component. If none matches, nothing is
     * started.
     */
    fun onClickShareWith(view: View) {

        val targetedShare = Intent(Intent.ACTION_SEND)
        targetedShare.type = "text/plain"
        targetedShare.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.fb_spread_msg))


        val resInfos = packageManager.queryIntentActivities(targetedShare, 0)

        // Share straight to the first Facebook activity that can handle the text
        for (info in resInfos) {
            if (info.activityInfo.name.contains("facebook")) {
                val activityInfo = info.activityInfo
                val componentName = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                targetedShare.addCategory(Intent.CATEGORY_LAUNCHER)
                targetedShare.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                targetedShare.component = componentName
                startActivity(targetedShare)
                break
            }
        }
    }

    /**
     * Returns false whenever getPackageInfo throws for any reason, including the package not being
     * installed.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = packageManager
        var app_installed: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: Exception) {
            app_installed = false
        }

        return app_installed
    }

    /**
     * Shares straight to the app whose package is named by appName if it is installed. Otherwise
     * it shows a dialog that can only be closed with its OK button.
     */
    fun onClickSpreadWord(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.spread_word_event), "", "", null)
        }
        val appName = "com.facebook.katana"
        val isAppInstalled = appInstalledOrNot(appName)
        if (isAppInstalled) {
            onClickShareWith(view)
            println("App is already installed on your phone")
        } else {
            //Alert Box
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(R.string.cannot_share_msg)
            alertDialog.setMessage(R.string.facebook_app_not_installed)
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }
            val alert = alertDialog.create()
            alert.show()

            // The button can only be looked up after show, because the dialog builds its buttons
            // when it is first shown.
            val positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(Color.RED)
        }
    }


    /**
     * This handler and the three social ones below each record an event in live builds, then hand
     * a web address to whatever app handles ACTION_VIEW.
     */
    fun onClickWatchPromo(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.promo_link), "", "", null)
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=lBs0bqWrJY4&feature=youtu.be")))
    }

    fun onClickFacebookLike(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.like_us_on_facebook_event), "", "", null)
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp/")))
    }

    fun onClickTwitterLike(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.follow_us_on_twitter_event), "", "", null)
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp")))
    }

    fun onClickInstagramLike(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.follow_us_on_instagram_event), "", "", null)
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleapp")))
    }

    /**
     * The policy pages open inside WebViewActivity. The "url" extra gives the page and
     * "coming_from" gives the title shown for it.
     */
    fun onClickPrivacyPolicy(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.privacy_policy_event), "", "", null)
        }
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://app.example/privacy.html")
        intent.putExtra("coming_from", getString(R.string.privacy_policy_settings))
        startActivity(intent)
    }

    fun onClickTermsOfService(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.terms_of_service_event), "", "", null)
        }
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://app.example/terms.html")
        intent.putExtra("coming_from", getString(R.string.terms_of_service))
        startActivity(intent)
    }

    fun onClickUserConductPolicy(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.community_guidelines_event), "", "", null)
        }
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://app.example/community.html")
        intent.putExtra("coming_from", getString(R.string.community_guidelines))
        startActivity(intent)
    }

    /**
     * Uses ACTION_SENDTO with a mailto: address and wraps the intent in a chooser, so the user
     * picks an email app. The recipient goes in EXTRA_EMAIL.
     */
    fun onClickConnectWithFounder(view: View) {
        if (SharedData.IS_LIVE) {
            NorrelioApplication.getInstance().trackEvent(getString(R.string.connect_with_founder_event), "", "", null)
        }
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "text/html"
        intent.data = Uri.parse("mailto:")

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("founder@app.example"))
        startActivity(Intent.createChooser(intent, CommonUtils.getStringFromResource(this, R.string.choose_email_client)))
    }

    /**
     * The editor screens below slide in from the right, matching the slide-out used when returning
     * here.
     */
    fun onClickOnEditFullName(view: View) {
        val intent = Intent(this@ProfileSettingsActivity, UpdateFirstNameLastNameActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

    }

    fun onClickOnBlockedList(view: View) {
        val intent = Intent(this@ProfileSettingsActivity, BlockUserActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

    }

    fun onClickOnEditUserName(view: View) {
        val intent = Intent(this@ProfileSettingsActivity, UpdateUserNameActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    fun onClickOnEditAboutMe(view: View) {
        val intent = Intent(this@ProfileSettingsActivity, UpdateAboutMeActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    fun onClickOnEditPassword(view: View) {

        // The query carries the encrypted account id, the api key and a version number to the page
        // opened in WebViewActivity.
        val profilePasswordUrl = "https://api.app.example/v2/updatepassword.php?account_id=" + NorrelioApplication.encryptedAccountId + "&api_key=" + NorrelioApplication.apiKey + "&version=2.2"
        // Only the part before the query is logged, the query carries the account id and api key
        Timber.d("Password url= %s", profilePasswordUrl.substringBefore('?'))
        val Context = this@ProfileSettingsActivity
        val intent = Intent(Context, WebViewActivity::class.java)
        intent.putExtra("url", profilePasswordUrl)
        intent.putExtra("coming_from", CommonUtils.getStringFromResource(Context, R.string.password))
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }


    /**
     * Opens the same SelectLanguageActivity as the caption handler below. The intent action
     * "app_language" or "font_language" is what tells the two modes apart.
     */
    private fun onClickShowLanguagesSupported() {

        val intent = Intent(this@ProfileSettingsActivity, SelectLanguageActivity::class.java)
        intent.action = "app_language"
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }


    private fun onClickShowCaptionLanguagePrefs() {

        val intent = Intent(this@ProfileSettingsActivity, SelectLanguageActivity::class.java)
        intent.action = "font_language"
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    fun onClickUserCredits(view: View) {

        val intent = Intent(this@ProfileSettingsActivity, WebViewActivity::class.java)
        intent.putExtra("url", "https://app.example/credits.html")
        intent.putExtra("coming_from", getString(R.string.credit_attributions))
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }


    /**
     * The remove option appears only while mIsProfilePhotoAvailable is true. That flag is set from
     * the loaded settings and cleared after a removal. A choice is matched by comparing its label
     * with the resource strings, not by its index.
     */
    fun onClickOnEditProfilePhoto(view: View) {
        val Context = this@ProfileSettingsActivity

        val charSequences = mutableListOf<CharSequence>()
        charSequences.add(CommonUtils.getStringFromResource(Context, R.string.camera))
        charSequences.add(CommonUtils.getStringFromResource(Context, R.string.gallery))
        if (mIsProfilePhotoAvailable) {
            charSequences.add(CommonUtils.getStringFromResource(Context, R.string.remove_photo))
        }
        val items = charSequences.toTypedArray()

        AlertDialog.Builder(Context)
                .setTitle(CommonUtils.getStringFromResource(Context, R.string.upload_photo_using))
                .setItems(items) { _, which ->
                    if (items[which] == getString(R.string.camera)) {
                        // Without the camera permission, it asks for it. The camera then starts
                        // from onRequestPermissionsResult with request code 200.
                        if (ActivityCompat.checkSelfPermission(this@ProfileSettingsActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestCameraPermission()
                        } else {
                            Timber.d("CAMERA permission has already been granted. Displaying camera preview.")
                            // Create the capture image intent
                            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                            // Tell the camera where to save the image
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageOutputUri)

                            // Start a camera capturing activity
                            startActivityForResult(captureIntent, REQUEST_CAMERA)

                        }
                    } else if (items[which] == getString(R.string.gallery)) {
                        // Sets the shared picker limits and flags in SharedData before starting
                        // MatisseActivity, since the picker reads them from there.
                        // isForUpdatePhoto is cleared again when the gallery result comes back.
                        if (ActivityCompat.checkSelfPermission(this@ProfileSettingsActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestStoragePermission()
                        } else {
                            Log.d(TAG, "Picking image from gallery")
                            SharedData.isForUpdatePhoto = true
                            SharedData.isForMultipleUpload = false
                            SharedData.isFromClub = false
                            SharedData.VARIABLE_IMAGE_FILE_SIZE = 10485760
                            SharedData.VARIABLE_VIDEO_DURATION = 60000
                            SharedData.VARIABLE_VIDEO_FILE_SIZE = 68157440
                            SharedData.SHOULD_DISPLAY_VIDEOS = false
                            Timber.d("Image size: %s", SharedData.VARIABLE_IMAGE_FILE_SIZE)
                            Timber.d("Video size: %s", SharedData.VARIABLE_VIDEO_FILE_SIZE)
                            Timber.d("Video duration: %s", SharedData.VARIABLE_VIDEO_DURATION)
                            Timber.d("Should display videos: %s", SharedData.SHOULD_DISPLAY_VIDEOS)
                            val intent = Intent(this@ProfileSettingsActivity, MatisseActivity::class.java)
                            Matisse.from(this@ProfileSettingsActivity).choose(MimeType.ofImage(), false)

                            intent.putExtra("isForUpdatePhoto", true)
                            startActivityForResult(intent, REQUEST_GALLERY)
                        }
                    } else if (items[which] == getString(R.string.remove_photo)) {
                        areYouSureDialog()
                    }
                }
                .show()
    }

    /**
     * The three help handlers open help pages in WebViewActivity with a title taken from
     * resources.
     */
    fun onClickOnQuestions(view: View) {

        val Context = this@ProfileSettingsActivity
        val intent = Intent(Context, WebViewActivity::class.java)
        intent.putExtra("url", "http://help.example/")
        intent.putExtra("coming_from", CommonUtils.getStringFromResource(Context, R.string.faqs))
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

    }


    fun onClickSupportCenter(view: View) {

        val Context = this@ProfileSettingsActivity
        val intent = Intent(Context, WebViewActivity::class.java)
        intent.putExtra("url", "http://help.example/contact-us/")
        intent.putExtra("coming_from", CommonUtils.getStringFromResource(Context, R.string.support_center))
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

    }


    fun onClickOfficialBlog(view: View) {

        val Context = this@ProfileSettingsActivity
        val intent = Intent(Context, WebViewActivity::class.java)
        intent.putExtra("url", "http://help.example/newsroom/")
        intent.putExtra("coming_from", CommonUtils.getStringFromResource(Context, R.string.official_blog))
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

    }

    /**
     * After confirmation, logout proceeds only with a network connection. Otherwise a dialog says
     * there is no internet and the confirmation stays open. On success it starts LogoutPresenter
     * and then runs onLogoutAPISuccess at once, without waiting for the presenter's callback.
     */
    fun onClickLogout(view: View) {

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.logout)
        alertDialog.setMessage(R.string.logout_msg)
        alertDialog.setPositiveButton(R.string.yep
        ) { dialog, _ ->
            if (!CommonUtils.isNetworkIsConnected(this@ProfileSettingsActivity)) {
                val Context = this@ProfileSettingsActivity
                val builder = AlertDialog.Builder(Context)
                builder.setMessage(getString(R.string.no_internet))
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }

                builder.show()
            } else {
                dialog.dismiss()


                val logoutAPIPresenter = LogoutPresenter(this, this)
                logoutAPIPresenter.start()
                onLogoutAPISuccess()

            }
        }
        alertDialog.setNegativeButton(R.string.cancel_text
        ) { dialog, _ ->
            dialog.dismiss()

        }

        val dialog = alertDialog.create()
        dialog.show()

        // The buttons can only be colored after show, when the dialog has created them.
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        negativeButton.setTextColor(Color.RED)
        positiveButton.setTextColor(Color.RED)


    }

    /**
     * Flips the switch found inside the tapped view. If the view has no such switch, the exception
     * is caught and the tap does nothing.
     */
    fun onLastSeenSettingClick(view: View) {
        try {
            val chkSwitch: SwitchCompat = view.findViewById(R.id.lastSeenSettingSwitch)
            if (chkSwitch.isChecked) {
                chkSwitch.isChecked = false
                Log.v("oclick_settings", "set disbale")
            } else {

                chkSwitch.isChecked = true
                Log.v("oclick_settings", "set enble")

            }
        } catch (e: Exception) {

        }

    }

    /**
     * Asks for confirmation before removing the photo, and does nothing without a network
     * connection. On confirmation it starts a ProfilePhotoPresenter built without an image path,
     * then removes the photo from the adapter at once and clears mIsProfilePhotoAvailable, so the
     * next choice dialog has no remove option.
     */
    fun areYouSureDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.remove_photo)
        alertDialog.setMessage(R.string.remove_photo_msg)
        alertDialog.setPositiveButton(R.string.remove
        ) { dialog, _ ->
            if (!CommonUtils.isNetworkIsConnected(this)) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(getString(R.string.no_internet))
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }

                builder.show()
            } else {
                dialog.dismiss()


                mProfilePhotoPresenter = ProfilePhotoPresenter(this, this)
                mProfilePhotoPresenter!!.start()
                adapter!!.removeProfilePhoto()
                adapter!!.notifyDataSetChanged()
                mIsProfilePhotoAvailable = false


            }
        }
        alertDialog.setNegativeButton(R.string.nope
        ) { dialog, _ -> dialog.dismiss() }

        val dialog = alertDialog.create()
        dialog.show()

        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        negativeButton.setTextColor(Color.RED)
        positiveButton.setTextColor(Color.RED)


    }

    /**
     * Shows an indeterminate progress dialog with an empty title and returns it. The caller must
     * dismiss it.
     */
    fun showLogoutPopUpDialog(context: Context): Dialog {
        // Show progress dialog with custom message

        return ProgressDialog.show(this@ProfileSettingsActivity, "", resources.getString(R.string.logging_out_wait_msg), true)
    }

    /**
     * Request code 200 is matched in onRequestPermissionsResult, which starts the camera once the
     * permission is granted.
     */
    private fun requestCameraPermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this@ProfileSettingsActivity, Manifest.permission.CAMERA)) {
            // The user refused before, show the screen without camera preview instead.
            startActivity(Intent(this, NoPreviewActivity::class.java))
            overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        } else {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this@ProfileSettingsActivity, arrayOf(Manifest.permission.CAMERA), 200)
        }
    }

    /**
     * When a rationale is due, a dialog explains why the permission is needed, and the request
     * with code 100 is sent only after the user taps OK.
     */
    private fun requestStoragePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this@ProfileSettingsActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Explain why the gallery needs the storage permission.
            val alertDialog = AlertDialog.Builder(this)


            alertDialog.setMessage(getString(R.string.gallery_permission_msg))
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton(R.string.ok_label) { dialog, _ ->
                dialog.dismiss()
                ActivityCompat.requestPermissions(this@ProfileSettingsActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
            val alert = alertDialog.create()
            alert.show()

            val negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            val positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            negativeButton.setTextColor(Color.RED)
            positiveButton.setTextColor(Color.RED)

        } else {
            // Storage permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this@ProfileSettingsActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }
    }

    /**
     * Handles code 200, the camera, and code 100, storage. A grant needs exactly one result equal
     * to PERMISSION_GRANTED, and anything else counts as a denial. Other codes go to the
     * superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 200) {

            // Check if the only required permission has been granted
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Repeats the camera start from onClickOnEditProfilePhoto, so the photo is written
                // to the same captureImageOutputUri.
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageOutputUri)
                startActivityForResult(captureIntent, REQUEST_CAMERA)
            } else {
                startActivity(Intent(this, NoPreviewActivity::class.java))
                overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
            }

        } else if (requestCode == 100) {
            // Sets the same SharedData limits as the gallery branch of onClickOnEditProfilePhoto.
            // Here, images only are set directly through SelectionSpec.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SharedData.isForUpdatePhoto = true
                SharedData.isForMultipleUpload = false
                SharedData.VARIABLE_IMAGE_FILE_SIZE = 10485760
                SharedData.VARIABLE_VIDEO_DURATION = 60000
                SharedData.VARIABLE_VIDEO_FILE_SIZE = 68157440
                SharedData.SHOULD_DISPLAY_VIDEOS = false
                Timber.d("Image size: %s", SharedData.VARIABLE_IMAGE_FILE_SIZE)
                Timber.d("Video size: %s", SharedData.VARIABLE_VIDEO_FILE_SIZE)
                Timber.d("Video duration: %s", SharedData.VARIABLE_VIDEO_DURATION)
                Timber.d("Should display videos: %s", SharedData.SHOULD_DISPLAY_VIDEOS)
                val intent = Intent(this@ProfileSettingsActivity, MatisseActivity::class.java)
                mSpec = SelectionSpec.getInstance()
                mSpec!!.onlyShowImages()

                intent.putExtra("isForUpdatePhoto", true)
                startActivityForResult(intent, REQUEST_GALLERY)
            } else {

                // On denial, shows a message that can only be closed with OK. Nothing is requested
                // again.
                val alertDialog = AlertDialog.Builder(this)


                alertDialog.setMessage(getString(R.string.gallery_permission_msg))
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }
                val alert = alertDialog.create()
                alert.show()

                val negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                val positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE)
                negativeButton.setTextColor(Color.RED)
                positiveButton.setTextColor(Color.RED)
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    /**
     * Chains the photo flow. A camera or gallery result starts the crop screen with request code
     * REQUEST_CROP_IMAGE, and the crop result starts the upload. Any result other than RESULT_OK
     * ends the flow with nothing changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {

                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance().trackEvent(getString(R.string.profile_settings_camera), "", "", null)
                }

                val context = this
                val intent = Intent(context, CropImageAlternateActivity::class.java)
                // The camera writes to the file named by captureImageOutputUri, so that getter
                // must give the same non-null Uri here. Source value 1 marks a camera image.
                intent.putExtra("imageUri", captureImageOutputUri!!.toString())
                intent.putExtra("sourceValue", 1)
                startActivityForResult(intent, REQUEST_CROP_IMAGE)

            } else if (requestCode == REQUEST_GALLERY) {

                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance().trackEvent(getString(R.string.profile_settings_gallery), "", "", null)
                }
                SharedData.isForUpdatePhoto = false
                // The picker returns the chosen image under "myResult", and extras must be
                // present. Source value 2 marks a gallery image.
                val extras = data?.extras
                val result = extras!!.getString("myResult")
                val context = this
                val intent = Intent(context, CropImageAlternateActivity::class.java)
                intent.putExtra("imageUri", result)

                intent.putExtra("sourceValue", 2)
                startActivityForResult(intent, REQUEST_CROP_IMAGE)

            } else if (requestCode == REQUEST_CROP_IMAGE && data != null) {
                // The crop screen returns the cropped file under "imagePath" and hands back the
                // source value. The adapter is marked busy until one of the upload callbacks
                // clears it.
                val stringExtra = data.getStringExtra("imagePath")
                val source = data.getIntExtra("source", 0)
                mProfilePhotoPresenter = ProfilePhotoPresenter(this, this, stringExtra, source)
                mProfilePhotoPresenter!!.start()
                adapter!!.isProfilePhotoApiCalled(true)
                adapter!!.notifyDataSetChanged()

            }
        }
    }


    /**
     * Success and failure do the same work: they clear the adapter's busy state and reload the
     * settings, so the photo row shows what is stored.
     */
    override fun onUpdateProfilePhotoAPISuccess() {
        adapter!!.isProfilePhotoApiCalled(false)
        adapter!!.notifyDataSetChanged()
        profileSettingsPresenterImproved!!.loadFromDB()
    }

    override fun onUpdateProfilePhotoAPIFailure(error: String) {
        adapter!!.isProfilePhotoApiCalled(false)
        adapter!!.notifyDataSetChanged()
        profileSettingsPresenterImproved!!.loadFromDB()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Request codes for startActivityForResult. The permission requests use the literal codes 100
     * and 200 instead.
     */
    companion object {

        private val TAG = ProfileSettingsActivity::class.java.simpleName
        private var REQUEST_CAMERA = 1
        private var REQUEST_GALLERY = 2
        private var REQUEST_CROP_IMAGE = 3

    }

    //To check whether profile photo is available or not. By default it is false.
    private var mIsProfilePhotoAvailable = false

    /**
     * Index 4 is the profile photo row, matching position 4 in handleItemClick, so the list must
     * hold at least five items. A null or empty photo URL there hides the remove option.
     */
    override fun onProfileSettingsLoadedFromDBSuccess(settingsModelList: List<SettingsModel>) {
        mIsProfilePhotoAvailable = !settingsModelList[4].profilePhotoUrl.isNullOrEmpty()
        adapter!!.addItems(settingsModelList)
        adapter!!.notifyDataSetChanged()

    }

    /**
     * A failed load leaves the adapter with the rows it already had.
     */
    override fun onProfileSettingsLoadedFromDBFailure(error: String) {

    }

    /**
     * Builds the Google client with profile, email, an id token request and the profile scope. The
     * client is kept only so that logout can sign out of it.
     */
    fun settingUpGoogleSignUp() {

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestScopes(Scope("profile"))
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }

    /**
     * Signs out of Google and ignores any exception from that. It then runs CommonUtils.logout on
     * an io thread and goes on to onFinish on the main thread when that completes, or to onError
     * if it throws.
     */
    override fun onLogoutAPISuccess() {
        try {
            // Google sign out
            if (mGoogleSignInClient != null) mGoogleSignInClient!!.signOut()
        } catch (e: Exception) {
        }
        Observable.fromCallable {
            CommonUtils.logout(NorrelioApplication.getAppContext())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({onFinish(it)},{onError(it)})
    }
    /**
     * Order matters here: chat and Facebook sessions end, language preferences reset, and
     * notifications are cleared before registration is started in a new, cleared task. That leaves
     * registration as the only screen, and finish closes this one.
     */
    private fun onFinish(unit: Unit){
        ChatLoginUtil.getInstance(this).logout()
        // Facebook logout
        LoginManager.getInstance().logOut()
        SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = false
        prefs!!.setLanguagePreferenceSet(false)
        prefs!!.setDefaultFontLanguagePreferences(LocaleManager.getLanguage())
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        val intent = Intent(this, RegistrationActivityNew::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()

    }
    /**
     * A failed local logout is only logged. The user stays on this screen.
     */
    private fun onError(t:Throwable){
        Timber.e(t)
    }
    /**
     * Shows the failure message. The user stays logged in on this screen.
     */
    override fun onLogoutAPIFailure() {
        mDialog?.dismiss()
        Toast.makeText(this, resources.getString(R.string.logout_fail_msg), Toast.LENGTH_SHORT).show()
    }

    /**
     * Uses the same slide-out animation as the toolbar back icon.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }


    /**
     * Assigned in animateCameraPreview and used by the scroll listener to lock and unlock the
     * swipe gesture.
     */
    private var slidrInterface: SlidrInterface? = null

    /**
     * Attaches Slidr to this activity and keeps its interface in slidrInterface. The listener in
     * the config has empty callbacks.
     */
    fun animateCameraPreview() {

        val config = SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(1f).scrimColor(Color.BLACK).scrimStartAlpha(0.8f).scrimEndAlpha(0f).velocityThreshold(2400f).distanceThreshold(0.25f).edge(true).edgeSize(0.4f).listener(object : SlidrListener {
            override fun onSlideStateChanged(state: Int) {

            }

            override fun onSlideChange(percent: Float) {

            }

            override fun onSlideOpened() {

            }

            override fun onSlideClosed() {

            }
        }).build()
        // Slidr.attach returns the interface whose lock and unlock calls the scroll listener
        // makes.
        slidrInterface = Slidr.attach(this)

    }

    /**
     * Gives the settings adapter the number of blocked users and passes the list on to the
     * blocked-user adapter, which appends it when isLoadMore is true. The list must not be null.
     */
    override fun onBlockUserDataListBaseAPISuccess(blockUserBase: List<BlockUserList>?, isLoadMore: Boolean) {
        adapter!!.isBlockApiCalled(blockUserBase!!.size)
        adapter!!.notifyDataSetChanged()
        mBlockUserDataAdapter!!.refreshAdpater(blockUserBase, isLoadMore)
        mBlockUserDataAdapter!!.notifyDataSetChanged()
    }

    /**
     * A failed blocked-user fetch leaves both adapters unchanged.
     */
    override fun onBlockUserDataListBaseAPIFailure(error: String?) {

    }


    /**
     * Unblocking is not handled on this screen, so the result is ignored.
     */
    override fun onUnBlockUserAPISuccess(position: Int) {


    }

    override fun onUnBlockUserAPIFailure() {

    }

}
