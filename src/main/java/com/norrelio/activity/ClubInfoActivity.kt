/*
 * Shows a club's settings screen: an image pager that may include a QR code, the description,
 * type, counts, category and member list, plus actions to share, save the QR code, edit, change
 * category, add members and leave. getData first fills the shared fields from intent extras.
 * onResume then refreshes them, either from the local database through three RxJava chains or
 * through GetSubClubMemberPresenter, depending on isComingFrom. Every source ends in
 * setClubDetail, which sets all visibility and text from those fields. Leave and member-removal
 * requests go through LeaveClubPresenter, whose callbacks split on isRemoveMember, and changes are
 * announced to other screens on EventBus.
 */
package com.norrelio.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.ProfileTracker
import com.facebook.login.widget.LoginButton
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnDismissListener
import com.orhanobut.dialogplus.OnItemClickListener
import com.norrelio.R
import com.norrelio.adapter.ClubInfoImageViewPagerAdapter
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.NorrelioClubMemberAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.PersonType
import com.norrelio.enums.SubClubType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.club.ClubUpdate
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.getsubclubmembers.GetClubInfoDetails
import com.norrelio.model.getsubclubmembers.GetSubClubInvites
import com.norrelio.model.getsubclubmembers.GetSubClubMember
import com.norrelio.model.getsubclubmembers.GetSubClubMemberData
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.presenter.GetSubClubMemberPresenter
import com.norrelio.presenter.LeaveClubPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.ClubInfoView
import com.norrelio.view.LeaveClubView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * The activity is its own click listener, the view callback for both presenters and the member
 * adapter's removal handler, so every result lands in this object and acts on the fields below.
 */
class ClubInfoActivity : AppCompatActivity(), View.OnClickListener, ClubInfoView,
    NorrelioClubMemberAdapter.RemoveClubMemberHandler, LeaveClubView {

    /**
     * Club id from the sub_club_id extra. onCreate passes it with !! to the presenter and the
     * member adapter, so the activity cannot start without it. The database reads convert it with
     * toInt, so it must be a decimal integer string.
     */
    private var mSubClubId: String? = null
    /**
     * Compared with SubClubType.PUBLIC_CLUB.value to choose the public or private layout; it is 0
     * when the intent carries no clubType extra.
     */
    private var mclubType: Int = 0
    /**
     * Link put after the sharing message for every share option and copied as it is by Copy link.
     * It is read only from the sharable_link extra, and no refresh path changes it.
     */
    private var mShareableLink: String? = null
    /**
     * Origin tag from the coming_from extra. onResume picks its data source from it, and a
     * successful leave passes it on with !!, so leaving needs the extra to be set.
     */
    private var isComingFrom: String? = null
    /**
     * The four typefaces are filled by init before onCreate styles any view. semiBoldTypeface and
     * openSansSemiBold load the same asset file.
     */
    private var semiBoldTypeface: Typeface? = null
    private var regular: Typeface? = null
    private var openSansSemiBold: Typeface? = null
    private var openSansBold: Typeface? = null
    private var postCount: Int = 0
    private var followersCount: Int = 0
    /**
     * URL of the club picture, shown as the last pager page and passed to the name editor.
     * onActivityResult overwrites it with whatever clubPhoto comes back, even null.
     */
    private var clubImageUrl: String? = null
    /**
     * URL of the QR code image. Glide loads it into a bitmap for sharing or saving, and
     * setClubDetail shows it as the first pager page for public clubs.
     */
    private var clubCode: String? = null
    private var clubHandle: String? = null
    private var clubName: String? = null
    /**
     * isAdmin, isClubMember and isFollowing use 1 for yes. setClubDetail checks only == 1, so any
     * other value counts as no.
     */
    private var isAdmin: Int = 0
    private var slidrInterface: SlidrInterface? = null
    private var clubDescription: String? = null
    /**
     * Stops a second launch of the name editor from the clubName view. It stays set until the next
     * onResume clears it.
     */
    private var isClickedOnChangeClubName: Boolean = false
    private var mGetSubClubMemberPresenter: GetSubClubMemberPresenter? = null
    private var mNorrelioClubMemberAdapter: NorrelioClubMemberAdapter? = null
    /**
     * Holds whichever source wrote last: the intent, the club row in the database, or the size of
     * the member list. leaveClub chooses its message from it, and a member removal lowers it by
     * one.
     */
    private var clubMemberCount: Int = 0
    private var isClubMember: Int = 0
    private var accessTokenTracker: AccessTokenTracker? = null
    private var callbackManager: CallbackManager? = null
    private var profileTracker: ProfileTracker? = null
    private var loginButton: LoginButton? = null
    private var isFollowing: Int = 0
    private var createOrJoinAdapter: CreateOrJoinClubAdapter? = null
    /**
     * Request code for the QR share chooser. onActivityResult has no branch for it, so the
     * chooser's result has no effect.
     */
    private val SHARE_QR_CODE = 10
    private var clubsImageAdapter: ClubInfoImageViewPagerAdapter? = null
    /**
     * Pages for the image pager, rebuilt by each setClubDetail call: the QR code first when it is
     * shown, the club picture last.
     */
    private var imageModel = mutableListOf<ClubImageModel>()
    /**
     * Share options behind the bottom sheet. The item click handler reads it by position, so it
     * must stay in the same order as the adapter's rows.
     */
    private var mList = mutableListOf<CreateOrJoinClubModel>()
    /**
     * Tells onDownloadSuccess what to do with the loaded QR bitmap: true saves it to the gallery,
     * false writes a file and opens a share chooser. Each caller sets it just before calling
     * downloadQRCode.
     */
    private var isForDownload: Boolean = false
    /**
     * Share sheet built once by showClubOptions and reused on every Share tap.
     */
    private var dialogPlus: DialogPlus? = null
    private var categoryName: String? = null
    private var subCategoryName: String? = null
    /**
     * Makes the presenter start only on the first onResume of a database-backed origin, while the
     * local reads repeat on every resume.
     */
    private var isCalledOnce: Boolean = false
    private var imagePath: String? = null
    private var mbitmap: Bitmap? = null

    companion object {
        private val TAG = ClubInfoActivity::class.java.simpleName
        /**
         * Request codes that onActivityResult matches to the name editor (101) and the category
         * picker (102).
         */
        private var REQUEST_CODE_CLUB_NAME = 101
        private var REQUEST_UPDATE_CLUB_CATEGORY = 102
    }

    /**
     * The order of steps matters. getData must run before the presenter and member adapter are
     * built, because both take mSubClubId with !!. getData's own setClubDetail call runs before
     * clubsImageAdapter exists, so that first pass skips the pager through the ?. call, and later
     * passes fill it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
        setContentView(R.layout.new_club_info)
        // From API 21 on, the status bar gets a fixed colour together with the light-status-bar
        // flag. Older versions get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor: View = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        // Attaches the Slidr swipe handling once the content view is in place.
        animateCameraPreview()
        init()
        findViewById<ImageView>(R.id.back)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.clubInfoLayout)?.setOnClickListener(this)
        setOnClickLeaveClub(findViewById<RelativeLayout>(R.id.leaveClub))
        setOnClickonAddMemberLayout()
        setOnClickOnShareClubLayout()
        setOnClickOnEditClub()
        setOnClickOnShareClubCode()
        setOnClickOnDownloadClubCode()
        setOnClickOnUpdateCategory()
        SharedData.isNeedToOpenCamera = false
        // Gives imageModel a fresh list before getData's setClubDetail pass clears and fills it.
        imageModel = ArrayList()
        getData()
        findViewById<TextView>(R.id.membersCount)?.setTypeface(openSansBold)
        findViewById<TextView>(R.id.membersCount)?.setTypeface(openSansBold)
        findViewById<TextView>(R.id.editClubName)?.setTypeface(openSansSemiBold)
        findViewById<TextView>(R.id.category)?.setTypeface(openSansSemiBold)
        findViewById<TextView>(R.id.clubSettingsTitle)?.setTypeface(openSansSemiBold)
        findViewById<TextView>(R.id.tv_clubDescription).setTypeface(regular)
        findViewById<TextView>(R.id.clubType)?.setTypeface(regular)
        findViewById<TextView>(R.id.tv_followers_count_settings)?.setTypeface(regular)
        findViewById<TextView>(R.id.tv_photos_count_settings)?.setTypeface(regular)
        findViewById<TextView>(R.id.category_txt)?.setTypeface(regular)
        findViewById<TextView>(R.id.shareClubLayout_txt)?.setTypeface(regular)
        findViewById<TextView>(R.id.add_members_txt)?.setTypeface(regular)
        // The share adapter must exist before showClubOptions runs, because the dialog receives it
        // only once, when it is built.
        createOrJoinAdapter = CreateOrJoinClubAdapter(this)
        showClubOptions()
        // setupWithViewPager makes one dot per pager page. A public club with a QR code gets two
        // pages; any other club gets one, and setClubDetail hides the dots.
        clubsImageAdapter = ClubInfoImageViewPagerAdapter(this)
        val tabLayout = findViewById<TabLayout>(R.id.tabDots)
        findViewById<ViewPager>(R.id.clubImageViewPager)
            .setAdapter(clubsImageAdapter)
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.clubImageViewPager))
        // The presenter gets this activity as both context and ClubInfoView, so its results come
        // back through onClubInfoAPISuccess or onClubInfoAPIFailure.
        mGetSubClubMemberPresenter =
            GetSubClubMemberPresenter(this, this, mSubClubId!!)
        val layoutManager = LinearLayoutManager(this)
        val mVebbleListView =
            findViewById<RecyclerView>(R.id.vebbleListView)
        mVebbleListView?.setLayoutManager(layoutManager)
        // The adapter gets this activity as its RemoveClubMemberHandler, so taps on remove go to
        // onRemoveMemberClick.
        mNorrelioClubMemberAdapter =
            NorrelioClubMemberAdapter(
                this,
                mSubClubId!!,
                this
            )
        mVebbleListView?.setAdapter(mNorrelioClubMemberAdapter)
        mVebbleListView?.setNestedScrollingEnabled(false)
        findViewById<TextView>(R.id.editClubName)?.setVisibility(View.VISIBLE)

        // getData's setClubDetail pass has already hidden this view through showLoader(false).
        // This call starts the animation but does not show the view; only showLoader(true) makes
        // it visible.
        findViewById<LottieAnimationView>(R.id.lottieProgressView)?.playAnimation()
    }

    /**
     * Opens the category picker with the current category name and the club id. The chosen values
     * come back to onActivityResult under REQUEST_UPDATE_CLUB_CATEGORY.
     */
    private fun setOnClickOnUpdateCategory() {
        findViewById<RelativeLayout>(R.id.updateCategoryLayout)
            .setOnClickListener {
                val intent = Intent(this,
                    SelectClubCategoryActivity::class.java)
                intent.putExtra("isComingFrom","clubInfo")
                intent.putExtra("category_name",categoryName)
                intent.putExtra("clubId",mSubClubId)
                startActivityForResult(intent, REQUEST_UPDATE_CLUB_CATEGORY)
            }
    }

    /**
     * Without write-storage permission, this asks with request code 2, which
     * onRequestPermissionsResult maps to saving. With the permission, it sets isForDownload and
     * starts the load at once.
     */
    private fun setOnClickOnDownloadClubCode() {
        findViewById<RelativeLayout>(R.id.downloadClubCode)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        if (ActivityCompat.checkSelfPermission(
                                this@ClubInfoActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            requestStoragePermission(2)
                        } else {
                            isForDownload = true
                            downloadQRCode()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Glide's submit().get() blocks until the bitmap is decoded, so the callable runs on the io
     * scheduler. Success and failure are delivered on the main thread, where both handlers show
     * Toasts.
     */
    private fun downloadQRCode() {
        Observable.fromCallable {
            Glide.with(this@ClubInfoActivity).asBitmap()
                .load(clubCode).submit().get()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onDownloadSuccess, ::onError);
    }

    /**
     * The save branch writes the bitmap to the gallery and confirms with a toast. The share branch
     * writes it to a file, turns the path into a content URI through the FileProvider authority,
     * which must match the provider the app declares, and grants read access to the app chosen.
     * imagePath!! needs the save helper to return a path.
     */
    private fun onDownloadSuccess(bmp: Bitmap) {
        if (isForDownload) {
            (CommonUtils
                .saveImageIntoGallary(bmp, "100", this, false, true))
            Toast.makeText(this,R.string.club_code_saved, Toast.LENGTH_SHORT).show()
        } else {
            imagePath = CommonUtils.saveImageIntoHiddenSDCardFromLifeStream(
                bmp,
                "100",
                getApplicationContext(),
                false
            )
            val fileurl = FileProvider.getUriForFile(this, "com.norrelio.fileprovider", File(imagePath!!))
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileurl)
            shareIntent.setType("image/*")
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(
                Intent.createChooser(
                    shareIntent, CommonUtils.getStringFromResource(
                        this,
                        R.string.share_code_via
                    )
                ),
                SHARE_QR_CODE
            )
        }
    }

    /**
     * Logs the failure and shows a generic toast. The user can try again from the same button.
     */
    private fun onError(t: Throwable) {
        Timber.e(t)
        Toast.makeText(this,R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * Codes 1 and 2 match the share and download buttons. Each one goes ahead only when exactly
     * one result came back and it is granted. A denial, or an empty result array such as an
     * interrupted request gives, shows the denial dialog instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            if (grantResults.size == 1 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED
            ) {
                isForDownload = false
                downloadQRCode()
            } else {
                showPermissionDialog()
            }
        } else if (requestCode == 2) {
            if (grantResults.size == 1 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED
            ) {
                isForDownload = true
                downloadQRCode()
            } else {
                showPermissionDialog()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Only tells the user why nothing was saved. Its single OK button dismisses it, and nothing
     * asks for the permission again.
     */
    private fun showPermissionDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(getString(R.string.image_save_deny))
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(
            R.string.ok_label,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        val alert = alertDialog.create()
        alert.show()
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
    }


    /**
     * Share asks for permission with request code 1, which onRequestPermissionsResult maps to
     * sharing. With the permission already granted, it clears isForDownload so the loaded bitmap
     * is shared rather than saved.
     */
    private fun setOnClickOnShareClubCode() {
        findViewById<RelativeLayout>(R.id.shareClubCode)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ActivityCompat.checkSelfPermission(
                            this@ClubInfoActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        requestStoragePermission(1)
                    } else {
                        try {
                            isForDownload = false
                            downloadQRCode()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    private fun requestStoragePermission(requestCode: Int) {
        // When a rationale is due, the explanation dialog is shown first and its OK makes the
        // permission request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setMessage(getString(R.string.gallery_permission_msg))
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton(
                R.string.ok_label,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
                })
            val alert = alertDialog.create()
            alert.show()
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
        } else {
            // No rationale is due, so it asks straight away. The answer reaches
            // onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), requestCode
            )
        }
    }


    /**
     * Sends the same extras as the clubName branch of onClick, but without the
     * isClickedOnChangeClubName guard. The edited name comes back under REQUEST_CODE_CLUB_NAME.
     */
    private fun setOnClickOnEditClub() {
        findViewById<AppCompatImageView>(R.id.editClub)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val clubName = Intent(
                        this@ClubInfoActivity,
                        UpdateClubNameActivity::class.java
                    )
                    clubName.putExtra("clubName", this@ClubInfoActivity.clubName)
                    clubName.putExtra("clubPhoto", this@ClubInfoActivity.clubImageUrl)
                    clubName.putExtra("subClubId", this@ClubInfoActivity.mSubClubId)
                    clubName.putExtra("clubType", mclubType)
                    clubName.putExtra("clubHandle", clubHandle)
                    clubName.putExtra("clubDesc", clubDescription)
                    clubName.putExtra("isComingFrom", isComingFrom)
                    startActivityForResult(clubName, REQUEST_CODE_CLUB_NAME)

                }
            })
    }


    /**
     * The option list is rebuilt right before each show, so the sheet always holds the five
     * current entries.
     */
    private fun setOnClickOnShareClubLayout() {
        findViewById<RelativeLayout>(R.id.shareClubLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addClubShareData()
                    dialogPlus?.show()
                }
            })
    }

    /**
     * Builds five entries in a fixed order: Facebook, Twitter, WhatsApp, other apps and copy link.
     * Each icon is paired by index with its title in shareOptions.
     */
    private fun addClubShareData() {

        mList.clear()
        var shareOptions = arrayOf<String?>(
            CommonUtils.getStringFromResource(
                this,
                R.string.facebook_label
            )
            ,
            CommonUtils.getStringFromResource(
                this,
                R.string.twitter
            ),
            CommonUtils.getStringFromResource(
                this,
                R.string.whatsapp
            )
            ,
            CommonUtils.getStringFromResource(
                this,
                R.string.other_apps
            ),
            CommonUtils.getStringFromResource(
                this,
                R.string.copy_link
            )
        )

        mList.add(CreateOrJoinClubModel(
            shareOptions[0], R.drawable.fb_share
        ))
        mList.add(CreateOrJoinClubModel(
            shareOptions[1], R.drawable.twitter_share
        ))
        mList.add(CreateOrJoinClubModel(
            shareOptions[2], R.drawable.whatsapp_share
        ))
        mList.add(CreateOrJoinClubModel(
            shareOptions[3], R.drawable.other_apps
        ))
        mList.add(CreateOrJoinClubModel(
            shareOptions[4], R.drawable.copy_link
        ))
        // Hands the rebuilt list to the adapter shared with the dialog.
        createOrJoinAdapter?.refreshAdapter(mList)
    }

    /**
     * Opens the member picker with the club id and the fixed origin tag clubStream. setClubDetail
     * shows this row only to admins.
     */
    private fun setOnClickonAddMemberLayout() {
        findViewById<RelativeLayout>(R.id.addMembersLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ClubInfoActivity,
                    CreateClubAddMembersListActivity::class.java)
                intent.putExtra("sub_club_id", mSubClubId)
                intent.putExtra("is_coming_from", "clubStream")
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
            }
        })
    }

    /**
     * The null check builds the sheet only once. The header font is applied to the created
     * dialog's header view, which requires header_text in dialog_plus_header to be a TextView.
     */
    private fun showClubOptions() {
        if (dialogPlus == null) {
            dialogPlus = DialogPlus.newDialog(this)
                .setAdapter(createOrJoinAdapter)
                .setCancelable(true)
                .setHeader(R.layout.dialog_plus_header)
                .setContentBackgroundResource(R.drawable.rounded_corners)
                .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(OnDismissListener { }
                )
                .setOnCancelListener(OnCancelListener { }
                )
                .setOnBackPressListener(
                    OnBackPressListener { }
                )
                .setOnItemClickListener(object : OnItemClickListener {
                    // The tapped option is found by comparing its title with the localized
                    // strings, so every title in mList must equal its getString value. Negative
                    // positions are skipped before mList is indexed.
                    override fun onItemClick(dialog: DialogPlus?, item: Any?, view: View?, position: Int) {
                        if (position >= 0) {
                            if (mList[position].title == getString(R.string.facebook_label)) {
                                // The Facebook option uses the SDK ShareDialog. Without the app
                                // installed, it only shows a toast.
                                if (appInstalledOrNot("com.facebook.katana")) {
                                    try {
                                        val sharingMessage = CommonUtils.getSharingMessage(this@ClubInfoActivity,
                                            clubName)
                                        onClickOnFacebookLogin(sharingMessage
                                                + " " + mShareableLink)
                                    } catch (exception: Exception) {
                                        exception.printStackTrace()
                                    }
                                } else {
                                    Toast.makeText(
                                        this@ClubInfoActivity,
                                        R.string.facebook_not_available,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            } else if (mList[position].title == getString(R.string.twitter)) {
                                // Twitter gets an ACTION_SEND text intent aimed at its package. An
                                // ActivityNotFoundException at launch is ignored without any
                                // message.
                                if (appInstalledOrNot("com.twitter.android")) {
                                    try {
                                        val sharingMessage = CommonUtils.getSharingMessage(this@ClubInfoActivity,
                                            clubName)
                                        val shareIntent = Intent(Intent.ACTION_SEND)
                                        shareIntent.setPackage("com.twitter.android")
                                        shareIntent.setType("text/plain")
                                        shareIntent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            sharingMessage
                                                    + " " + mShareableLink
                                        )
                                        shareIntent
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        try {
                                            startActivity(shareIntent)
                                        } catch (ex: ActivityNotFoundException) {
                                        }
                                    } catch (exception: Exception) {
                                        exception.printStackTrace()
                                    }
                                } else {
                                    // Without the Twitter app, the site opens in whatever handles
                                    // ACTION_VIEW for that URL.
                                    var id = Uri.parse("http://www.twitter.com")
                                    var likeIng = Intent(Intent.ACTION_VIEW, id)
                                    startActivity(likeIng)
                                }
                            } else if (mList[position].title == getString(R.string.whatsapp)) {
                                // The WhatsApp option builds the same aimed text intent as the
                                // Twitter one, but without the app installed it shows a toast
                                // instead of opening a site.
                                if (appInstalledOrNot("com.whatsapp")) {
                                    try {
                                        val sharingMessage = CommonUtils.getSharingMessage(this@ClubInfoActivity,
                                            clubName)
                                        val shareIntent = Intent(Intent.ACTION_SEND)
                                        shareIntent.setPackage("com.whatsapp")
                                        shareIntent.setType("text/plain")
                                        shareIntent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            sharingMessage
                                                    + " " + mShareableLink
                                        )
                                        shareIntent
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        try {
                                            startActivity(shareIntent)
                                        } catch (ex: ActivityNotFoundException) {
                                        }
                                    } catch (exception: Exception) {
                                        exception.printStackTrace()
                                    }

                                } else {
                                    Toast.makeText(
                                        this@ClubInfoActivity,
                                        R.string.whatsapp_not_installed, Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            } else if (mList[position].title == getString(R.string.other_apps)) {
                                // Builds the same message and link as the other options and lets
                                // the system chooser list every app that accepts text/plain.
                                try {
                                    val sharingMessage = CommonUtils.getSharingMessage(this@ClubInfoActivity,
                                        clubName)
                                    val shareMessage = sharingMessage + " " + mShareableLink
                                    val intent = Intent(Intent.ACTION_SEND)
                                    intent.setType("text/plain")
                                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                                    startActivity(Intent.createChooser(intent, " "))
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                }
                            } else if (mList[position].title == getString(R.string.copy_link)) {
                                // Puts the shareable link on the clipboard under the label "label"
                                // and confirms with a toast.
                                val clipboard =
                                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText("label",mShareableLink)
                                clipboard.setPrimaryClip(clip)
                                Toast.makeText(this@ClubInfoActivity, R.string.link_copied_to_clipboard, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                })
                .setExpanded(false)
                .create()
            (dialogPlus?.headerView?.
                findViewById<View>(R.id.header_text) as TextView)
                .setTypeface(Typeface.createFromAsset(assets,
                    "fonts/OpenSans_SemiBold.ttf"))
        }
    }

    /**
     * Despite the name, there is no login step: it forwards the message straight to publishImage.
     */
    private fun onClickOnFacebookLogin(message: String) {
            publishImage(message)
    }

    /**
     * Shares the link as the content URL with the message as its quote. A null mShareableLink
     * makes Uri.parse throw, and the caller's catch prints the error.
     */
    private fun publishImage(message: String) {
        ShareDialog(this).show(
            ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(mShareableLink)).setQuote(message).build()
        )
    }

    /**
     * Looks the package up in PackageManager. A successful lookup returns true straight from
     * inside the try. NameNotFoundException means the app is absent and gives false, and any other
     * exception is printed and also gives false.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = packageManager
        var app_installed: Boolean
        app_installed = try {
            if (pm != null) {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
                return true
            } else {
                true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        return app_installed
    }

    /**
     * For the origins listed here, every resume asks the presenter. For any other origin,
     * including a missing one, every resume reads the local database again through three separate
     * chains, and the presenter starts only on the first resume. Both paths end in setClubDetail.
     * isClickedOnChangeClubName is cleared on both paths so the name editor can open again after
     * returning.
     */
    override fun onResume() {
        super.onResume()
        when (isComingFrom) {
            "activity", "engaging_clubs",
            "search", "create_club", "profile",
            "qr_code", "notification" -> {
                mGetSubClubMemberPresenter?.start()
                isClickedOnChangeClubName = false
            }
            else -> {
                getClubInfoDetails()
                getSubClubMember()
                getSubClubInvites()
                if (!isCalledOnce) {
                    isCalledOnce = true
                    mGetSubClubMemberPresenter?.start()
                }
                isClickedOnChangeClubName = false
            }

        }
    }

    /**
     * Each of these three chains starts from a new empty list, fills it in the map step on the io
     * scheduler, and passes it to a subscriber on the main thread that updates views. The chains
     * do not wait for one another, so their results can arrive in any order.
     */
    private fun getClubInfoDetails(){
        Observable.just(mutableListOf<GetClubInfoDetails>()).map(::getSubClubDetailsInBackGround)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(::successOfClubDetails)
    }

    private fun getSubClubInvites() {
        Observable.just(mutableListOf<GetSubClubInvites>()).map(::getSubClubInviteeInBackGround)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(::onSuccessOfSubCluInvitee)
    }

    private fun getSubClubMember() {
        Observable.just(mutableListOf<GetSubClubMember>()).map(::getSubClubMemberInBackGround)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(::onSuccessOfSubClubMember)
    }

    /**
     * An empty or null id returns the empty list unchanged. Otherwise each SUB_CLUB_MEMBER row for
     * the club becomes one GetSubClubMember, and a null DAO result also leaves the list empty.
     */
    private fun getSubClubMemberInBackGround(subClubMember: MutableList<GetSubClubMember>): MutableList<GetSubClubMember> {
        if (mSubClubId.isNullOrEmpty()) {
        } else {
            NorrelioAppDatabaseManager.getDb().personDao().getPersonsByType(
                mSubClubId?.toInt()!!,
                PersonType.SUB_CLUB_MEMBER.value
            )?.forEach {
                val getSubClubMember = GetSubClubMember()
                getSubClubMember.fullName = it.fullName
                getSubClubMember.isAdmin = it.isAdmin
                getSubClubMember.memberAccountId = it.accountId
                getSubClubMember.photoUrl = it.profilePhotoUrl
                getSubClubMember.username = it.userName
                subClubMember.add(getSubClubMember)
            }
        }
        return subClubMember
    }

    /**
     * Unlike the member query, this one has no empty-id check, so mSubClubId must be set and
     * numeric before it runs.
     */
    private fun getSubClubInviteeInBackGround(subClubInvites: MutableList<GetSubClubInvites>): MutableList<GetSubClubInvites> {
        NorrelioAppDatabaseManager.getDb().personDao().getPersonsByType(
            mSubClubId?.toInt()!!,
            PersonType.SUB_CLUB_INVITEE.value
        )?.forEach {
            val getSubClubInvites = GetSubClubInvites()
            getSubClubInvites.name = it.fullName
            getSubClubInvites.inviteeEmailId = it.emailAddress
            getSubClubInvites.number = it.mobileNumber
            subClubInvites.add(getSubClubInvites)
        }
        return subClubInvites
    }

    /**
     * Always returns exactly one element, which successOfClubDetails relies on when it reads index
     * 0. A missing club row gives a default GetClubInfoDetails. The relation flags are copied only
     * when both the club row and the relation row exist.
     */
    private fun getSubClubDetailsInBackGround(subClubDetails: MutableList<GetClubInfoDetails>):
            MutableList<GetClubInfoDetails> {
        val clubEntity =  NorrelioAppDatabaseManager
            .getDb().subClubDao().getSubClubById(mSubClubId!!)
        val subClubRelationEntity = NorrelioAppDatabaseManager
            .getDb().personDao().getClubRelation(NorrelioApplication.encryptedAccountId,
                mSubClubId!!)

        var getClubDetails = GetClubInfoDetails()
        if (clubEntity != null) {
        getClubDetails.imageUrl = clubEntity.imageUrl
        getClubDetails.clubName = clubEntity.name
        getClubDetails.clubDescription = clubEntity.description
        getClubDetails.clubAlias = clubEntity.handle
        getClubDetails.clubFollowerCount = clubEntity.followerCount
        getClubDetails.clubMembersCount = clubEntity.membersCount
        getClubDetails.type = clubEntity.type
        getClubDetails.postCount = clubEntity.postCount
        getClubDetails.categoryName = clubEntity.categoryName
        getClubDetails.subCategoryName = clubEntity.subCategoryName
        getClubDetails.qrCode = clubEntity.qrCodeUrl
        if (subClubRelationEntity != null) {
            getClubDetails.isMember = subClubRelationEntity.isMember
            getClubDetails.isAdmin = subClubRelationEntity.isAdmin
            getClubDetails.isFollowing = subClubRelationEntity.isFollowing
        }
        }
        subClubDetails.add(getClubDetails)
        return subClubDetails
    }

    @SuppressLint("CheckResult")
    private fun onSuccessOfSubClubMember(subClubMember: List<GetSubClubMember>) {
        // Passes the database member list to the same method the presenter path uses.
        setClubMember(subClubMember)
    }

    private fun setClubInvitee(subClubMember: List<GetSubClubInvites>) {
        if (subClubMember.isEmpty()) {
        } else {
        }
    }

    /**
     * An empty list hides the whole members card. For example, three members show 3 followed
     * directly by the out_of_50_members string. The adapter receives the current isAdmin,
     * isClubMember and mclubType. On the database path the details chain may not have finished
     * yet, so these can still be the intent values.
     */
    private fun setClubMember(subClubMember: List<GetSubClubMember>) {
        clubMemberCount = subClubMember.size
        if (clubMemberCount == 0) {
            findViewById<RelativeLayout>(R.id.norrelioMembersCardView)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.norrelioMembersCardView)?.visibility = View.VISIBLE
            val OutOfStringFinal = CommonUtils.getStringFromResource(this, R.string.out_of_50_members)
            findViewById<TextView>(R.id.membersCount)?.text = clubMemberCount.toString().plus(
                OutOfStringFinal
            )

            mNorrelioClubMemberAdapter?.
                refreshAdapter(subClubMember.toMutableList(), isAdmin, isClubMember, mclubType)
            mNorrelioClubMemberAdapter?.notifyDataSetChanged()

        }
    }

    @SuppressLint("CheckResult")
    private fun onSuccessOfSubCluInvitee(subClubMember: List<GetSubClubInvites>) {
        setClubInvitee(subClubMember)
    }


    /**
     * Replaces every shared field with element 0 and redraws. When the club row is missing, these
     * become the defaults of GetClubInfoDetails and overwrite the intent values.
     */
    private fun successOfClubDetails(subClubMember: List<GetClubInfoDetails>) {
        clubImageUrl = subClubMember.get(0).imageUrl
        clubName = subClubMember.get(0).clubName
        clubDescription = subClubMember.get(0).clubDescription
        clubHandle = subClubMember.get(0).clubAlias
        clubCode = subClubMember.get(0).qrCode
        followersCount = subClubMember.get(0).clubFollowerCount
        clubMemberCount = subClubMember.get(0).clubMembersCount
        postCount = subClubMember.get(0).postCount
        categoryName = subClubMember.get(0).categoryName
        subCategoryName = subClubMember.get(0).subCategoryName
        isClubMember = subClubMember.get(0).isMember
        isAdmin = subClubMember.get(0).isAdmin
        isFollowing = subClubMember.get(0).isFollowing
        mclubType = subClubMember.get(0).type
        setClubDetail()
    }

    override fun attachBaseContext(newBase: Context) {
        // The context returned by checkAndUpdateLocale becomes the base context, so every resource
        // and string lookup in this activity goes through it.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Loads the asset fonts into the typeface fields. onCreate must call this before it styles any
     * text views.
     */
    private fun init() {
        semiBoldTypeface =
            Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        regular =
            Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        openSansSemiBold =
            Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        openSansBold =
            Typeface.createFromAsset(assets, "fonts/OpenSans_Bold.ttf")
    }

    /**
     * Posts the same SwipeDownValue(1f, 1f) as the back icon, so subscribers get one event
     * whichever way the user leaves.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(SwipeDownValue(1f, 1f))
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right);
    }

    /**
     * Handles the views registered with this listener. The clubName branch opens the name editor
     * only when isClickedOnChangeClubName is clear, then sets it so repeated taps before the next
     * resume do nothing.
     */
    override fun onClick(v: View) {
        when (v.getId()){
            R.id.clubName -> {
                if (isClickedOnChangeClubName) {
                } else {
                    val clubName = Intent(this, UpdateClubNameActivity::class.java)
                    clubName.putExtra("clubName", this.clubName)
                    clubName.putExtra("clubPhoto", this.clubImageUrl)
                    clubName.putExtra("subClubId", this.mSubClubId)
                    clubName.putExtra("clubType", mclubType)
                    clubName.putExtra("clubHandle", clubHandle)
                    clubName.putExtra("clubDesc", clubDescription)
                    clubName.putExtra("isComingFrom", isComingFrom)
                    startActivityForResult(clubName, REQUEST_CODE_CLUB_NAME)
                    isClickedOnChangeClubName = true
                }
            }
            // Posts the swipe event before finishing, as onBackPressed does, and plays the same
            // exit animation.
            R.id.back -> {
                EventBus.getDefault().post(SwipeDownValue(1f, 1f))
                finish()
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
            }
        }
    }


    /**
     * Sets the whole screen from the shared fields and does not depend on earlier calls, so it can
     * run again whenever any data source updates. It always ends by hiding the loader.
     */
    private fun setClubDetail() {
        imageModel.clear()
        // Club type 4 is a public club, the only kind that shows a QR code
        if (mclubType == SubClubType.PUBLIC_CLUB.value){
            if (!clubCode.isNullOrEmpty()){
                imageModel.add(ClubImageModel(clubCode,true))
            }
        }
        // The club picture is always added as the last page, even when its URL is null.
        imageModel.add(ClubImageModel(clubImageUrl,false))
        clubsImageAdapter?.refreshItems(imageModel)
        clubsImageAdapter?.notifyDataSetChanged()

        if (clubDescription.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_clubDescription).visibility = View.GONE
            findViewById<View>(R.id.feedLineTop1)?.setVisibility(View.GONE)
            findViewById<View>(R.id.feedLineMargin1)?.setVisibility(View.GONE)
            findViewById<View>(R.id.feedLineBottom1)?.setVisibility(View.GONE)
        }
        else {
            findViewById<TextView>(R.id.tv_clubDescription).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_clubDescription).text = clubDescription
            findViewById<View>(R.id.feedLineTop1)?.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.feedLineMargin1)?.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.feedLineBottom1)?.setVisibility(View.VISIBLE)
        }

        // Only admins (isAdmin == 1) see the add-members row.
        if (isAdmin == 1) {
            findViewById<RelativeLayout>(R.id.addMembersLayout).setVisibility(View.VISIBLE)

        } else {
            findViewById<RelativeLayout>(R.id.addMembersLayout).setVisibility(View.GONE)
        }

        // Members and admins can leave and edit, and only admins see the category row. Everyone
        // else gets the leave and club-info clicks disabled and the edit controls hidden.
        if (isAdmin == 1 || isClubMember == 1) {
            enableClick(true)
            findViewById<RelativeLayout>(R.id.leaveClub)?.setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.editClub).setVisibility(View.VISIBLE)
            if (isAdmin == 1) {
                findViewById<RelativeLayout>(R.id.updateCategoryLayout).setVisibility(View.VISIBLE)
            } else {
                findViewById<RelativeLayout>(R.id.updateCategoryLayout).setVisibility(View.GONE)
            }
        } else {
            enableClick(false)
            findViewById<RelativeLayout>(R.id.leaveClub)?.setVisibility(View.GONE)
            findViewById<AppCompatImageView>(R.id.editClub).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.updateCategoryLayout).setVisibility(View.GONE)
        }

        if (clubName != null) {
            findViewById<TextView>(R.id.editClubName)?.let { it.setText(clubName) }
        }
        // A public club shows the share and download QR rows and the tab dots only when clubCode
        // is not empty. Without a code, all three are hidden, as they always are for private
        // clubs.
        if (mclubType == SubClubType.PUBLIC_CLUB.value) {
            if (!clubCode.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.shareClubCode).setVisibility(View.VISIBLE)
                findViewById<RelativeLayout>(R.id.downloadClubCode).setVisibility(View.VISIBLE)
                findViewById<TabLayout>(R.id.tabDots).setVisibility(View.VISIBLE)
            } else {
                findViewById<RelativeLayout>(R.id.shareClubCode).setVisibility(View.GONE)
                findViewById<RelativeLayout>(R.id.downloadClubCode).setVisibility(View.GONE)
                findViewById<TabLayout>(R.id.tabDots).setVisibility(View.GONE)
            }

            // Both the category and the subcategory must be non-empty to show " category -
            // subcategory" with the edit label. Otherwise the row offers add_category.
            if (!categoryName.isNullOrEmpty() && !subCategoryName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.category)?.setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.category)?.text =
                    " $categoryName - $subCategoryName"
                findViewById<TextView>(R.id.category_txt)?.text = CommonUtils
                    .getStringFromResource(this,
                    R.string.edit_category)
            } else {
                findViewById<TextView>(R.id.category)?.setVisibility(View.GONE)
                findViewById<TextView>(R.id.category_txt)?.text = CommonUtils
                    .getStringFromResource(this,
                        R.string.add_category)
            }
            findViewById<TextView>(R.id.clubType)?.text =
                CommonUtils.getStringFromResource(this,
                    R.string.public_label)

            // Counts above 999 are passed to coolFormat, whose result replaces the digits. For
            // example, 999 stays "999", while 1000 goes through the formatter.
            var followersCount = this.followersCount.toString()
            if (this.followersCount > 999){
               followersCount =
                    CommonUtils.coolFormat(this.followersCount.toDouble(), 0)
            }

            var members = this.clubMemberCount.toString()
            if (this.clubMemberCount > 999){
                members =
                    CommonUtils.coolFormat(this.clubMemberCount.toDouble(), 0)
            }


            // The plural label needs both counts above 1. For example, 5 followers with 1 member
            // gives "5" followed by the singular subscriber string.
            if (this.followersCount > 1 && this.clubMemberCount > 1) {
                findViewById<TextView>(R.id.tv_followers_count_settings)?.text = followersCount +
                        " " + CommonUtils
                    .getStringFromResource(this, R.string.subscribers)
            } else {
                findViewById<TextView>(R.id.tv_followers_count_settings)?.text = followersCount +
                        " " + CommonUtils
                    .getStringFromResource(this, R.string.subscriber)
            }

        } else {
            if (!categoryName.isNullOrEmpty() && !subCategoryName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.category)?.setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.category)?.text =
                    " $categoryName - $subCategoryName"
                findViewById<TextView>(R.id.category_txt)?.text = CommonUtils
                    .getStringFromResource(this,
                        R.string.edit_category)
            } else {
                findViewById<TextView>(R.id.category)?.setVisibility(View.GONE)
                findViewById<TextView>(R.id.category_txt)?.text = CommonUtils
                    .getStringFromResource(this,
                        R.string.add_category)
            }
            findViewById<TextView>(R.id.clubType)?.setText(
                CommonUtils
                    .getStringFromResource(
                        this,
                        R.string.private_label
                    )
            )
            // A private club shows its member count instead of followers.
            var members = this.clubMemberCount.toString()
            if (this.clubMemberCount > 999){
                members =
                    CommonUtils.coolFormat(this.clubMemberCount.toDouble(), 0)
            }
            // Above 1 uses members_small. For example, 1 member shows "1" followed by
            // member_small, and 0 also takes the singular label.
            if (this.clubMemberCount > 1) {
                findViewById<TextView>(R.id.tv_followers_count_settings)?.setText(
                    members + " " + CommonUtils
                        .getStringFromResource(
                            this,
                            R.string.members_small
                        )
                )
            } else {
                findViewById<TextView>(R.id.tv_followers_count_settings)?.setText(
                    members + " " + CommonUtils
                        .getStringFromResource(
                            this,
                            R.string.member_small
                        )
                )
            }
            findViewById<RelativeLayout>(R.id.shareClubCode).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.downloadClubCode).setVisibility(View.GONE)
            findViewById<TabLayout>(R.id.tabDots).setVisibility(View.GONE)
        }

        // The post count is shown for both club types, formatted the same way once it passes 999.
        var post_count = this.postCount.toString()
        if (this.postCount > 999){
            post_count =
                CommonUtils.coolFormat(this.postCount.toDouble(), 0)
        }
        findViewById<TextView>(R.id.tv_photos_count_settings)?.text = post_count + " " +
                CommonUtils.getStringFromResource(this, R.string.photos)
        showLoader(false)
    }

    /**
     * Only the five descriptive fields come from the API. Counts, flags, category and type keep
     * their earlier values when setClubDetail redraws. The !! calls require clubInfo, members and
     * invitees to be present, with at least one clubInfo entry.
     */
    override fun onClubInfoAPISuccess(subClubMember: GetSubClubMemberData?) {
        clubImageUrl = subClubMember!!.clubInfo!!.get(0).imageUrl
        clubName = subClubMember.clubInfo!!.get(0).clubName
        clubDescription = subClubMember.clubInfo!!.get(0).clubDescription
        clubHandle = subClubMember.clubInfo!!.get(0).clubAlias
        clubCode = subClubMember.clubInfo!!.get(0).qrCode
        setClubDetail()
        setClubMember(subClubMember.members!!)
        setClubInvitee(subClubMember.invitees!!)
    }

    /**
     * Only hides the loader, so the screen keeps the values it already had from the intent or the
     * database.
     */
    override fun onClubInfoAPIFailure(error: String?) {
        showLoader(false)
    }

    override fun showLoader(visible: Boolean) {
        if (visible) {
            findViewById<LottieAnimationView>(R.id.lottieProgressView)?.visibility = View.VISIBLE
        } else {
            findViewById<LottieAnimationView>(R.id.lottieProgressView)?.visibility = View.GONE
        }
    }

    /**
     * A touch listener that consumes every event and calls leaveClub on ACTION_UP. The platform
     * calls touch listeners only on enabled views, so enableClick(false) blocks it while a leave
     * is running.
     */
    private fun setOnClickLeaveClub(leaveButton: RelativeLayout?) {
        if (leaveButton != null) {
            leaveButton.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    leaveClub()
                }
                true
            }
        }
    }

    fun leaveClub(){
        var text : String
            // More than one member selects leave_club_msg_1; one or zero selects leave_club_msg_2.
            if (clubMemberCount > 1)
                text = CommonUtils.getStringFromResource(this,R.string.leave_club_msg_1)
            else
                text = CommonUtils.getStringFromResource(this,R.string.leave_club_msg_2)
        var mLeaveClubAlert = AlertDialog.Builder(this).setTitle(R.string.leave_club)
            .setMessage(text)
            .setPositiveButton(R.string.leave, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // With no network, it shows the no-internet dialog and makes no request.
                    if (!CommonUtils.isNetworkIsConnected(getApplicationContext())) {
                        val builder = AlertDialog.Builder(this@ClubInfoActivity)
                        builder.setMessage(getString(R.string.no_internet))
                        builder.setCancelable(false)
                        builder.setPositiveButton(
                            R.string.ok_label,
                            DialogInterface.OnClickListener { noInternetDialog, _ ->
                                noInternetDialog.dismiss()
                            })
                        builder.show()
                        val alertDialog = builder.create()
                        alertDialog.show()
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
                    } else {
                        // The loader goes on and the leave and club-info clicks go off until a
                        // leave callback switches them back.
                        showLoader(true);enableClick(false)
                        // isRemoveMember is false, so the presenter's callbacks take the leave
                        // branches in onLeaveClubAPISuccess and onLeaveClubAPIFailure.
                        LeaveClubPresenter(this@ClubInfoActivity,
                            mSubClubId!!, this@ClubInfoActivity)
                            .start("",false,null)
                    }
                }
            })
            .setNegativeButton(R.string.stay, DialogInterface.OnClickListener { stayDialog, _ ->
                stayDialog.dismiss()
            }).create()
        mLeaveClubAlert.show()
        mLeaveClubAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
        mLeaveClubAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
    }

    /**
     * The callback has two meanings, chosen by isRemoveMember: the removal of another member,
     * reached through onRemoveMemberClick, or the user leaving, reached through leaveClub.
     */
    override fun onLeaveClubAPISuccess(error: Boolean, msg: String?, isRemoveMember: Boolean,
                                       member: GetSubClubMember? ) {
        if (isRemoveMember){
            // For example, 3 members become 2 and the label reads 2 followed by out_of_50_members.
            // Reaching 0 hides the members card.
            clubMemberCount = clubMemberCount - 1
            if (clubMemberCount == 0) {
                findViewById<RelativeLayout>(R.id.norrelioMembersCardView)?.visibility = View.GONE
            }
            // Announces the membership change so other screens can refresh the club.
            EventBus.getDefault().post(ClubUpdate(true))
            findViewById<TextView>(R.id.membersCount)?.text = clubMemberCount.toString().plus(
                CommonUtils.getStringFromResource(this, R.string.out_of_50_members)
            )
            mNorrelioClubMemberAdapter?.removeMember(member)
            mNorrelioClubMemberAdapter?.notifyDataSetChanged()
        }
        else {
            showLoader(false)
            enableClick(true)
            // A server message is trimmed and turned into text by getErrorMessage. With no
            // message, a generic failure toast is shown.
            if (error) {
                if (msg != null) {
                    Toast.makeText(this, CommonUtils.getErrorMessage(this,msg
                        .trim()), Toast
                        .LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.failed_to_leave_club),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Posts the club's current image, name and id together with isComingFrom, then
                // closes. isComingFrom must not be null at this point.
                EventBus.getDefault().post(UpdateClubNameAndPhoto(clubImageUrl, clubName, mSubClubId, false,
                    true,isComingFrom!!))
                finish()
            }
        }
    }

    /**
     * Fills every shared field from the intent extras, with numbers defaulting to 0, then draws
     * once so the screen has content before any refresh. The description is read from the extra
     * named cluDescription, so the sender must use that exact key.
     */
    private fun getData() {
        mSubClubId = intent?.getStringExtra("sub_club_id")
        isComingFrom = intent?.getStringExtra("coming_from")
        postCount = intent?.getIntExtra("totalPost", 0)!!
        followersCount = intent?.getIntExtra("followerCount", 0)!!
        clubName = intent?.getStringExtra("clubName")
        mShareableLink = intent?.getStringExtra("sharable_link")
        clubImageUrl = intent?.getStringExtra("clubImageUrl")
        clubCode = intent?.getStringExtra("clubCode")
        clubHandle = intent?.getStringExtra("clubHandle")
        mclubType = intent?.getIntExtra("clubType", 0)!!
        clubMemberCount = intent?.getIntExtra("memberCount", 0)!!
        isAdmin = intent?.getIntExtra("isAdmin", 0)!!
        isClubMember = intent?.getIntExtra("isMember", 0)!!
        isFollowing = intent?.getIntExtra("isFollowing", 0)!!
        clubDescription = intent?.getStringExtra("cluDescription")
        categoryName = intent?.getStringExtra("categoryName")
        subCategoryName = intent?.getStringExtra("subCategoryName")
        setClubDetail()
    }

    /**
     * The other LeaveClubView callback, which also carries a position and a follower count; this
     * screen takes no action on it.
     */
    override fun onLeaveClubAPISuccess(error: Boolean, msg: String?, position: Int, followerCount: Int) {
    }

    /**
     * The removal branch only hides the loader and shows a Snackbar. It needs the layout to
     * contain coordinatorLayout as a RelativeLayout, because of the !!. The leave branch shows a
     * toast and turns the controls back on.
     */
    override fun onLeaveClubAPIFailure(error: String?, isRemoveMember: Boolean) {
        if (isRemoveMember){
            showLoader(false)
            Snackbar.make(findViewById<RelativeLayout>(R.id.coordinatorLayout)!!,
                resources.getString(R.string.remove_member_failed), Snackbar.LENGTH_SHORT).show()
        }
        else {
            Toast.makeText(
                getApplicationContext(),
                getString(R.string.failed_to_leave_club),
                Toast.LENGTH_SHORT
            ).show()
            enableClick(true)
            showLoader(false)
        }
    }

    /**
     * Turns the leave and club-info controls on or off together. Turning leave off also blocks its
     * touch listener.
     */
    private fun enableClick(click:Boolean){
        findViewById<RelativeLayout>(R.id.leaveClub)?.setEnabled(click)
        findViewById<RelativeLayout>(R.id.clubInfoLayout)?.setEnabled(click)
        Timber.d("Button clicked. "+click)
    }

    /**
     * Keeps the keyboard hidden whenever the screen appears. Any exception from EventBus
     * registration is printed, and the activity carries on.
     */
    override fun onStart() {
        super.onStart()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            EventBus.getDefault().register(this);
        }
        catch (exception:Exception){
            exception.printStackTrace()
        }
    }

    /**
     * Starts a removal for the tapped member. It passes the member object so that a success can
     * remove that exact item from the adapter. memberAccountId must not be null.
     */
    override fun onRemoveMemberClick(result: GetSubClubMember, position: Int, isRemoveMember:Boolean) {
        LeaveClubPresenter(this,
            mSubClubId!!, this).start(result.memberAccountId!!, isRemoveMember, result)
    }

    /**
     * Results are applied only for RESULT_OK. A cancelled editor or picker leaves the fields and
     * views as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CLUB_NAME) {
                // Posts ClubUpdate and takes the returned photo at once. The displayed name
                // changes only when the returned name is not empty.
                val clubName = data?.getExtras()?.getString("clubName")
                val clubPhoto = data?.getExtras()?.getString("clubPhoto")
                EventBus.getDefault().post(ClubUpdate(true))
                clubImageUrl = clubPhoto
                if (clubName != null && clubName.isNotEmpty()) {
                    findViewById<TextView>(R.id.editClubName)?.let { it.setText(clubName) }
                }
            } else if (requestCode == REQUEST_UPDATE_CLUB_CATEGORY) {
                // The returned names replace the fields even when missing. The category text
                // changes only when both are non-empty, so setClubDetail shows the new values on
                // its next run.
                categoryName = data?.getStringExtra("category")
                subCategoryName = data?.getStringExtra("subcategory")
                var categoryId = data?.getIntExtra("category_id", -1)
                var subcategoryId = data?.getIntExtra("subcategory_id", -1)
                if (!categoryName.isNullOrEmpty() && !subCategoryName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.category)?.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.category)?.text =
                        " $categoryName - $subCategoryName"
                } }
        }
    }

    /**
     * Builds a left-edge Slidr configuration with a black scrim that fades from 0.8 to 0 alpha.
     * All listener callbacks are empty, so slide events do nothing else on this screen.
     */
    private fun animateCameraPreview() {
        val config = SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(0.25f)
            .edge(true)
            .edgeSize(0.4f)
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {
                }

                override fun onSlideChange(percent: Float) {
                }

                override fun onSlideOpened() {
                }

                override fun onSlideClosed() {
                }
            })
            .build()
        slidrInterface = Slidr.attach(this, config)
    }


    override fun onDestroy() {
        // Unregisters from EventBus when the activity is destroyed. Any exception, such as one
        // thrown when the activity was never registered, is printed and ignored.
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        }
        catch (exception:Exception){
            exception.printStackTrace()
        }
    }

    /**
     * One pager page: an image URL plus a flag that marks the QR code page, which setClubDetail
     * puts first.
     */
    class ClubImageModel(val imageUrl: String?, val isQRCode: Boolean){

    }
}
