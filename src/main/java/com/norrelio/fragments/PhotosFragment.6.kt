package com.norrelio.fragments

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.material.appbar.AppBarLayout
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnDismissListener
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import java.util.ArrayList
import java.util.Arrays

/**
 * Implements many view and adapter callbacks. Only the club options and share dialog logic is
 * handled here.
 */
class PhotosFragment : Fragment(), MomentsView,
    DeletePostView, HidePostView, ReportPostView, WaterFallViewAdapter.PhotoAdapterListener,
    ClubStreamActivity.OnBackPressedListener, FollowClubView, LeaveClubView,
    AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent,
    PhotosListAdapter.VideoPreparedListener, WaterFallViewAdapter.VideoPreparedListener,
    SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    /**
     * Holds either the club option rows or the share target rows. The dialog's click handler looks
     * up the tapped row here, so this list must match what the adapter shows.
     */
    private var mList: ArrayList<CreateOrJoinClubModel> = ArrayList()

    private var createOrJoinAdapter: CreateOrJoinClubAdapter? = null
    private var dialogPlus: DialogPlus? = null
    private var isAdmin: Int? = null
    private var mClubType: Int? = null
    private var mShareableLink: String? = null
    private var mClubName: String? = null
    private var loginButton: LoginButton? = null
    private var accessTokenTracker: AccessTokenTracker? = null
    private var profileTracker: ProfileTracker? = null

    private var callbackManager: CallbackManager? = null

    /**
     * Replaces the option rows with share targets in the same list, so the open dialog switches to
     * the share menu on refresh. The titles must equal the getString values the click handler
     * compares against, or no branch matches.
     */
    private fun addClubShareData() {
        mList.clear()
        val menuArray = arrayOf(CommonUtils.getStringFromResource(activity, R.string.facebook_label), CommonUtils.getStringFromResource(activity, R.string.twitter), CommonUtils.getStringFromResource(activity, R.string.whatsapp), CommonUtils.getStringFromResource(activity, R.string.other_apps), CommonUtils.getStringFromResource(activity, R.string.copy_link))
        mList.add(CreateOrJoinClubModel(menuArray[0], R.drawable.fb_share))
        mList.add(CreateOrJoinClubModel(menuArray[1], R.drawable.twitter_share))
        mList.add(CreateOrJoinClubModel(menuArray[2], R.drawable.whatsapp_share))
        mList.add(CreateOrJoinClubModel(menuArray[3], R.drawable.other_apps))
        mList.add(CreateOrJoinClubModel(menuArray[4], R.drawable.copy_link))

        createOrJoinAdapter?.refreshAdapter(mList)
    }

    /**
     * Only isAdmin == 1 counts as admin; null is treated as non-admin. Non-admins get details,
     * optional QR, share. Admins also get add members after details. For example, an admin with
     * club type 4 sees four rows: details, add members, QR, share.
     */
    private fun addClubOptionData() {
        mList.clear()
        if (isAdmin == null || isAdmin != 1) {
            mList.add(CreateOrJoinClubModel(getString(R.string.see_details), R.drawable.new_club_details))
            if (mClubType != null && mClubType == 4) {
                mList.add(CreateOrJoinClubModel(getString(R.string.qr_code_title), R.drawable.scan_club))
            }
            mList.add(CreateOrJoinClubModel(getString(R.string.share_club), R.drawable.custom_club))
        } else {
            mList.add(CreateOrJoinClubModel(getString(R.string.see_details), R.drawable.new_club_details))
            mList.add(CreateOrJoinClubModel(getString(R.string.add_members), R.drawable.new_add_member))

            if (mClubType != null && mClubType == 4) {
                mList.add(CreateOrJoinClubModel(getString(R.string.qr_code_title), R.drawable.scan_club))
            }
            mList.add(CreateOrJoinClubModel(getString(R.string.share_club), R.drawable.custom_club))
        }
        createOrJoinAdapter?.refreshAdapter(mList)
    }

    // Returns true when the package is installed or no package manager is available
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = activity?.packageManager
        // Stays true when there is no activity, so callers go on to try the app-specific intent.
        var appInstalled = true
        if (pm != null) {
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
                appInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
                appInstalled = false
            } catch (e: Exception) {
                e.printStackTrace()
                appInstalled = false
            }
        }
        return appInstalled
    }

    /**
     * Opens the login flow with a fresh LoginButton on every call. The share message is posted
     * only from onSuccess.
     */
    private fun onClickOnFacebookLogin(message: String) {
        loginButton = LoginButton(activity)
        loginButton?.performClick()
        loginButton?.setPermissions(Arrays.asList("user_friends,public_profile, email,user_birthday,user_work_history,user_education_history"))

        // Callback registration
        loginButton?.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"))
                publishImage(message)
            }

            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
            }
        })

        // Each call starts new trackers that keep running after this method returns.
        accessTokenTracker = object : AccessTokenTracker() {
            override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?) {
                // Pushes every token change back as the SDK's current token.
                AccessToken.setCurrentAccessToken(currentAccessToken)
            }
        }
        profileTracker = object : ProfileTracker() {
            override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
            }
        }
        accessTokenTracker?.startTracking()
        profileTracker?.startTracking()
    }

    /**
     * Builds the dialog only once. Later calls leave the existing dialog and its adapter
     * untouched.
     */
    private fun showClubOptions() {
        if (dialogPlus == null && activity != null) {
            dialogPlus = DialogPlus.newDialog(activity)
                    .setAdapter(createOrJoinAdapter)
                    .setCancelable(true)
                    .setHeader(R.layout.dialog_plus_header)
                    .setContentBackgroundResource(R.drawable.rounded_corners)
                    .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
                    .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(OnDismissListener { })
                    .setOnCancelListener(OnCancelListener { })
                    .setOnBackPressListener(OnBackPressListener { })
                    .setOnItemClickListener { dialog, _, _, position ->
                        if (position >= 0) {
                            // Dispatch is by row title, not position, because the rows shift with
                            // admin status and club type.
                            if (mList[position].title == getString(R.string.qr_code_title)) {
                                gotoQrCode(dialog)
                            } else if (mList[position].title == getString(R.string.add_members)) {
                                gotoAddMember(dialog)
                            } else if (mList[position].title == getString(R.string.see_details)) {
                                gotoClubSettings(dialog)
                            } else if (mList[position].title == getString(R.string.share_club)) {
                                // Stays in the dialog and swaps the rows to share targets instead
                                // of dismissing.
                                addClubShareData()
                            } else if (mList[position].title == getString(R.string.facebook_label)) {
                                if (appInstalledOrNot("com.facebook.katana")) {
                                    try {
                                        // "ABC" in club_invitation is replaced with the club name,
                                        // then the check text and link are appended with single
                                        // spaces. If mClubName is null, `!!` throws inside the
                                        // try, so the error is only printed and nothing is shared.
                                        val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                        onClickOnFacebookLogin(lastMessagePart)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.facebook_not_available, Toast.LENGTH_SHORT).show()
                                }
                            } else if (mList[position].title == getString(R.string.twitter)) {
                                if (appInstalledOrNot("com.twitter.android")) {
                                    try {
                                        val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                        val intent = Intent(Intent.ACTION_SEND)
                                        // Targets the Twitter app directly. An
                                        // ActivityNotFoundException is silently ignored.
                                        intent.`package` = "com.twitter.android"
                                        intent.type = "text/plain"
                                        intent.putExtra(Intent.EXTRA_TEXT, lastMessagePart)
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        try {
                                            startActivity(intent)
                                        } catch (ex: ActivityNotFoundException) {

                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    // Without the Twitter app, the website is opened in a browser
                                    // instead.
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com"))
                                    startActivity(intent)

                                }
                            } else if (mList[position].title == getString(R.string.whatsapp)) {
                                if (appInstalledOrNot("com.whatsapp")) {
                                    try {
                                        // Same message format as the other share targets; a null
                                        // club name again ends in the catch.
                                        val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.`package` = "com.whatsapp"
                                        intent.type = "text/plain"
                                        intent.putExtra(Intent.EXTRA_TEXT, lastMessagePart)
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        try {
                                            startActivity(intent)
                                        } catch (ex: ActivityNotFoundException) {

                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show()
                                }
                            } else if (mList[position].title == getString(R.string.other_apps)) {
                                try {
                                    // Unlike the other targets, this sends to any app through a
                                    // chooser with a blank title, without an install check.
                                    val lastMessagePart = resources.getString(R.string.club_invitation).replace("ABC", mClubName!!) + " " + resources.getString(R.string.check) + " " + mShareableLink
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.type = "text/plain"
                                    intent.putExtra(Intent.EXTRA_TEXT, lastMessagePart)
                                    startActivity(Intent.createChooser(intent, " "))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (mList[position].title == getString(R.string.copy_link)) {
                                // Copies only the link, not the invitation text.
                                val clipboard: ClipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText("label", mShareableLink)
                                clipboard.setPrimaryClip(clip)
                                Toast.makeText(activity, R.string.link_copied_to_clipboard, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }.setExpanded(false).create()

            // The header font is applied after create(), since the header view is read from the
            // built dialog.
            val text = dialogPlus?.headerView?.findViewById<View>(R.id.header_text) as TextView
            text.setTypeface(Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_SemiBold.ttf"))
        }
    }
}
