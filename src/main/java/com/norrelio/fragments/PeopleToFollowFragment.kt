/*
 * Shows a list of notification payloads, loaded and paged through GetUserNotificationPresenter,
 * and acts on taps in that list and on an invite-friends sheet. onViewCreated builds the adapter
 * and the presenter, both holding this fragment as their callback target; the presenter's answers
 * arrive in onUserNotificationAPISuccess, which stores the paging cursor in next, and the adapter
 * asks for the next page through loadMoreData. Taps branch on the item's created code: codes 0 to
 * 3 open Instagram, Facebook, the store page or a WhatsApp share, and the rest open a screen
 * picked by notificationId or start a FollowPresenter. The invite sheet offers five share
 * channels, each building an invite text from the logged-in user's name. EventBus is registered in
 * onStart and unregistered in onDestroy, and a slide gesture is attached to the host activity.
 */
package com.norrelio.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.facebook.drawee.generic.RoundingParams
import com.facebook.login.LoginManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.gson.JsonElement
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener
import com.norrelio.R
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.InviteFriendsActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.SinglePostViewActivity
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.PeopleToFollowAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.notification.NotificationPayload
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.model.updatePhotoModel.UpdateProfilePhoto
import com.norrelio.presenter.FollowPresenter
import com.norrelio.presenter.GetUserNotificationPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowView
import com.norrelio.view.HandleFabControlsInClubBaseActivity
import com.norrelio.view.LocaleChangeListener
import com.norrelio.view.NotificationView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * One instance serves as the adapter's click handler, a language listener, the notification
 * presenter's view and the follow presenter's view, so every callback those objects make ends up
 * in the methods below.
 */
class PeopleToFollowFragment : Fragment(), PeopleToFollowAdapter.HandleOnClickOnInvite,
    LocaleChangeListener, NotificationView, FollowView {
    /**
     * Created in onViewCreated, filled by the notification callbacks and asked to redraw a single
     * row by onFollowAPISuccess; it is null until the view exists, and the safe calls then skip
     * the work.
     */
    private var notificationActivityAdapter: PeopleToFollowAdapter? = null

    /**
     * Set by initView; bold and semiBoldTypeface are both loaded from the same SemiBold font
     * asset.
     */
    private var bold: Typeface? = null
    private var regular: Typeface? = null
    private var semiBoldTypeface: Typeface? = null
    /**
     * Cleared on each resume together with SharedData.isClicked.
     */
    private var isClickedOnProfile: Boolean = false
    /**
     * Holds the handle that Slidr.attach returns in animateCameraPreview.
     */
    private var slidrInterface: SlidrInterface? = null
    /**
     * Assigned in onViewCreated; onResume reads it with !!, so it depends on onViewCreated having
     * run before the first resume.
     */
    private var prefs: SharedPreferenceManager? = null
    /**
     * Injected by the host; setMenuVisibility reports page index 2 to it each time this page
     * becomes visible.
     */
    private var handleFabControls: HandleFabControlsInClubBaseActivity? = null
    fun setHandleFabControls(handleFabControls: HandleFabControlsInClubBaseActivity) {
        this.handleFabControls = handleFabControls
    }

    /**
     * Built in onViewCreated with this fragment as its view; also restarted by pull-to-refresh and
     * asked for more rows by loadMoreData.
     */
    private var userNotification: GetUserNotificationPresenter? = null
    /**
     * Paging cursor from the last successful load. loadMoreData asks for a page only while it is
     * non-empty, then clears it. onUserNotificationAPISuccess overwrites it with whatever the
     * server sent, which can also be null.
     */
    private var next: String? = ""

    /**
     * Creates the Facebook CallbackManager here, before any activity result can arrive, because
     * onActivityResult reads it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.people_to_follow_activity, container, false)
    }

    /**
     * Order matters here. prefs must be set before onResume reads it. The presenter is given this
     * fragment as its view, and loadFromDB is called before the RecyclerView gets its layout
     * manager and adapter. start() is called only after the list is wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = SharedPreferenceManager.getInstance()
        animateCameraPreview()
        initView()
        val imageRoundingParams = RoundingParams.fromCornersRadius(5f)
        imageRoundingParams.setRoundAsCircle(true)
        // This typeface goes only to the toolbar title; initView loads its own copies into the
        // fields.
        val typeface =
            Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_SemiBold.ttf")
        view.findViewById<TextView>(R.id.story_nav_title)?.let {
            it.typeface = typeface
        }
        // Passing this makes the fragment the target of the adapter's invite, follow, item and
        // load-more callbacks.
        notificationActivityAdapter = PeopleToFollowAdapter(requireActivity(), this)


        userNotification = GetUserNotificationPresenter(
            requireActivity(),
            this
        )
        userNotification?.loadFromDB()
        // Vertical and not reversed, so adapter position 0 is the top row that the title tap
        // scrolls back to.
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mPeopleToFollowList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.mPeopleToFollowList).adapter = notificationActivityAdapter

        userNotification?.start()


        // The back arrow closes the whole host activity through onBackPressed, not just this
        // fragment.
        requireView().findViewById<ImageView>(R.id.backIcon)?.setOnClickListener {
            onBackPressed()
        }

        // Pull-to-refresh restarts the same presenter call that onViewCreated makes. The spinner
        // is switched off again in both onUserNotificationAPISuccess and
        // onUserNotificationAPIFailure. Even with a delay of 0, postDelayed runs the block on a
        // later pass of the main loop, not inside the listener call.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).postDelayed(
                {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
                    userNotification?.start()
                }, 0
            )
        }
        // Opens the same share sheet that the adapter's onClickInvite opens.
        requireView().findViewById<ImageView>(R.id.invite_icon)?.setOnClickListener {
            showInviteFriendsDialog()
        }

        requireView().findViewById<TextView>(R.id.story_nav_title)?.setOnClickListener {
            // Tapping the toolbar title scrolls the list back to its first row.
            requireView().findViewById<RecyclerView>(R.id.mPeopleToFollowList)?.smoothScrollToPosition(0)
        }

    }

    /**
     * Hands a stored photo value to setProfilePhoto, the same method the UpdateProfilePhoto event
     * reaches.
     */
    private fun onDBFetch(profilePhoto: String) {
        setProfilePhoto(profilePhoto)

    }

    private fun onDBError(throwable: Throwable) {

    }

    /**
     * Builds a Slidr setup for a slide that starts from the top edge, with a black scrim whose
     * alpha goes from 0.8 to 0. It attaches that setup to the host activity, because Slidr.attach
     * is given requireActivity(), not this fragment's view. Every listener callback is left empty,
     * so sliding has no effect inside this class.
     */
    fun animateCameraPreview() {
        val config = SlidrConfig.Builder()
            .position(SlidrPosition.TOP)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(0.25f)
            .edge(true)
            .edgeSize(0.15f)
            .listener(
                object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                    }

                    override fun onSlideChange(percent: Float) {
                    }

                    override fun onSlideOpened() {
                    }

                    override fun onSlideClosed() {

                    }
                }
            )
            .build()
        slidrInterface = Slidr.attach(requireActivity(), config)
    }


    /**
     * Runs when the hosting pager shows or hides this page. Only the visible case acts: it sets
     * the status bar colour through ClubBaseActivity, passes 0 to isFollowRequestAvailable and
     * tells the fab controller that page 2 is current.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            (activity as ClubBaseActivity?)?.updateStatusBarColor("#F0E2DE")
            SharedPreferenceManager.getInstance().isFollowRequestAvailable(0)
            handleFabControls?.setCurrentVisiblePage(2)

        }
    }

    companion object {
        val TAG = PeopleToFollowFragment::class.java.simpleName
        /**
         * The setter is private, so other classes can read 101 but cannot change it;
         * onActivityResult compares incoming request codes against it.
         */
        var REQUEST_CODE_FOR_REFRESH = 101
            private set
        /**
         * The fragment is created with an empty arguments Bundle attached.
         */
        fun newInstance(text: String, value: Int): PeopleToFollowFragment {
            val fragment = PeopleToFollowFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Results whose resultCode is not RESULT_OK stop at the early return. An OK result with the
     * refresh code reads the isNeedToRefresh extra, and data!! assumes such a result carries an
     * Intent. Any other OK result goes to the CallbackManager made in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_FOR_REFRESH) {
            data!!.getBooleanExtra("isNeedToRefresh", false)
        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var callbackManager: CallbackManager? = null
    /**
     * Loads the three font fields from assets; it is called from onViewCreated, so
     * requireActivity() has a host by then.
     */
    private fun initView() {
        bold = Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_Regular.ttf")
        semiBoldTypeface =
            Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_SemiBold.ttf")
    }

    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault().register(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Adapter callback; it opens the same sheet as the invite icon in the toolbar.
     */
    override fun onClickInvite() {
       showInviteFriendsDialog()
    }

    /**
     * Example: a call with position 5 while next is "abc" requests page "abc" and then empties
     * next. A second call before the answer arrives, or any call with position 0 or 1, does
     * nothing.
     */
    override fun loadMoreData(position: Int) {
        if (position > 1 && !next.isNullOrEmpty()) {
            userNotification?.loadMore(next ?: "")
            // Cleared until the page arrives with its own cursor, so the same page is not asked twice.
            next = ""
        }
    }


    /**
     * The holder is looked up in the RecyclerView at call time. It is null when the row at that
     * position is not laid out, and setView receives that null unchanged.
     */
    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        notificationActivityAdapter?.setView(getHolder(position))
    }

    override fun onFollowAPIFailure(error: String?, position: Int) {

    }

    /**
     * Clears both click flags on each resume. If the preferences report that the app language was
     * updated, the localized labels are re-read.
     */
    override fun onResume() {
        super.onResume()
        SharedData.isClicked = false
        isClickedOnProfile = false
        if (prefs!!.isAppLanguageUpdated()) {
            updateViews()
        }

    }

    /**
     * runOnUiThread runs the block at once when already on the main thread and posts it otherwise,
     * so updateViews touches views only on the main thread. If the fragment has no activity, the
     * block is skipped.
     */
    override fun onLanguageChanged() {
        activity?.runOnUiThread {
            updateViews()
        }
    }

    /**
     * Sets the two invite labels again from resources so they follow the current locale; the safe
     * calls skip either view if the layout lacks it.
     */
    private fun updateViews() {
        requireView().findViewById<TextView>(R.id.mInviteFriendsTitle)?.setText(R.string.ptf_invite_friends)
        requireView().findViewById<TextView>(R.id.mInviteFriendsDescription)?.setText(R.string.invite_via)
    }

    /**
     * Builds a five-row bottom sheet. Each row pairs a localized label with an icon, and the click
     * listener branches on the row position.
     */
    private fun showInviteFriendsDialog() {
        val arrayItems = ArrayList<CreateOrJoinClubModel>()
        val names = arrayOf(
            CommonUtils.getStringFromResource(requireActivity(), R.string.whatsapp),
            CommonUtils.getStringFromResource(requireActivity(), R.string.facebook_label),
            CommonUtils.getStringFromResource(requireActivity(), R.string.twitter),
            CommonUtils.getStringFromResource(requireActivity(), R.string.contacts),
            CommonUtils.getStringFromResource(requireActivity(), R.string.other_apps)
        )
        arrayItems.add(CreateOrJoinClubModel(names[0], R.drawable.whatsapp_share))
        arrayItems.add(CreateOrJoinClubModel(names[1], R.drawable.fb_share))
        arrayItems.add(CreateOrJoinClubModel(names[2], R.drawable.twitter_share))
        arrayItems.add(CreateOrJoinClubModel(names[3], R.drawable.contacts_new))
        arrayItems.add(CreateOrJoinClubModel(names[4], R.drawable.other_apps))
        val adapter =
            CreateOrJoinClubAdapter(
                requireActivity(),
                arrayItems
            )
        // Positions follow the order of the items above: WhatsApp, Facebook, Twitter, contacts, other apps
        val onItemClickListener =
            OnItemClickListener { dialog, item, view, position ->
                dialog.dismiss()
                // Facebook row: it checks the network first, then whether the Facebook app is
                // installed, and shows a toast when either check fails.
                if (position == 1) {
                    if (CommonUtils.isNetworkIsConnected(requireActivity())) {
                        val isAppInstalled = appInstalledOrNot("com.facebook.katana")
                        if (isAppInstalled) {
                            try {
                                val icon = BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.sharing
                                )
                                CommonUtils.getBytes(icon)
                                val userName = NorrelioApplication.loginUser.userName.toString().trim()
                                // Example: if userName is "ana", the text reads message, space,
                                // "my username is" text, space, "ana", ". " and then the download
                                // text. For an empty or blank name, the message and the download
                                // text are joined with no space between them. The name check uses
                                // the trimmed copy, but the untrimmed userName goes into the text.
                                val facebookText: String = if (userName.isNotEmpty()) {
                                    (resources.getString(R.string.contacts_msg_text_without_username) + " " +
                                            CommonUtils.getStringFromResource(
                                                requireActivity(),
                                                R.string.my_username_is
                                            ) + " " +
                                            NorrelioApplication.loginUser.userName + ". " +
                                            resources.getString(R.string.tap_to_download)

                                            )
                                } else {
                                    (resources.getString(R.string.contacts_msg_text_without_username) + resources.getString(
                                                R.string.tap_to_download
                                            )

                                            )
                                }
                                // Only the text goes on to the share dialog, because
                                // onClickOnFacebookLogin passes the message alone to publishImage.
                                onClickOnFacebookLogin(facebookText, icon)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // The activity check keeps requireActivity() from throwing if the
                            // fragment was detached while the sheet was open.
                            if (activity != null) {
                                Toast.makeText(
                                    requireActivity(),
                                    R.string.facebook_not_available,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            R.string.no_internet,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (position == 3) {
                    // Contacts row: it opens InviteFriendsActivity with no extras.
                    val inviteFriendsIntent = Intent(requireActivity(), InviteFriendsActivity::class.java)
                    startActivity(inviteFriendsIntent)
                } else if (position == 0) {
                    // WhatsApp row: it checks the package is installed before calling
                    // shareWithWhatsApp, and shows a toast otherwise.
                    if (appInstalledOrNot("com.whatsapp")) {
                        shareWithWhatsApp()
                    } else {
                        Toast.makeText(
                            requireActivity(), resources.getString(R.string.whatsapp_not_installed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (position == 2) {
                    // Twitter row: if the app is installed, the invite goes straight to it; if
                    // not, a twitter.com link is opened with a plain VIEW intent.
                    val appInstalledOrNot = appInstalledOrNot("com.twitter.android")
                    if (appInstalledOrNot) {
                        try {
                            var bmpUri: Uri? = null
                            try {
                                // insertImage returns null when the image cannot be stored, and
                                // Uri.parse(null) then throws NullPointerException. The empty
                                // catch leaves bmpUri null, and the text is still shared.
                                bmpUri = Uri.parse(
                                    MediaStore.Images.Media.insertImage(
                                        requireActivity().contentResolver,
                                        BitmapFactory.decodeResource(resources, R.drawable.sharing),
                                        null,
                                        null
                                    )
                                )
                            } catch (npe: NullPointerException) {
                            }
                            val twitterIntent = Intent(Intent.ACTION_SEND)
                            twitterIntent.setPackage("com.twitter.android")
                            twitterIntent.type = "text/plain"
                            // Same text rules as the Facebook branch, except that "." has no
                            // trailing space before the download text.
                            val userName = NorrelioApplication.loginUser.userName.toString().trim()
                            if (userName.isNotEmpty()) {
                                twitterIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    (resources.getString(R.string.contacts_msg_text_without_username) + " " +
                                            CommonUtils.getStringFromResource(
                                                requireActivity(),
                                                R.string.my_username_is
                                            ) + " " +
                                            NorrelioApplication.loginUser.userName + "." +
                                            resources.getString(R.string.tap_to_download))

                                )
                            } else {
                                twitterIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    (resources.getString(R.string.contacts_msg_text_without_username) + resources.getString(
                                                R.string.tap_to_download
                                            )

                                            )
                                )
                            }
                            twitterIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                            twitterIntent.type = "*/*"
                            // Lets the receiving app read the MediaStore image URI in
                            // EXTRA_STREAM.
                            twitterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            try {
                                // If no Twitter activity accepts the intent,
                                // ActivityNotFoundException is caught and nothing is shown.
                                requireActivity().startActivity(twitterIntent)
                            } catch (ex: android.content.ActivityNotFoundException) {
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    } else {
                        val viewIntent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("http://www.twitter.com")
                        )
                        startActivity(viewIntent)
                    }
                } else if (position == 4) {
                    try {
                        var bmpUri: Uri? = null
                        try {
                            bmpUri = Uri.parse(
                                MediaStore.Images.Media.insertImage(
                                    requireActivity().contentResolver,
                                    BitmapFactory.decodeResource(resources, R.drawable.sharing),
                                    null,
                                    null
                                )
                            )
                        } catch (npe: NullPointerException) {
                        }
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "*/*"
                        val userName = NorrelioApplication.loginUser.userName.toString().trim()
                        if (userName.isNotEmpty()) {
                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                (resources.getString(R.string.contacts_msg_text_without_username) + " " +
                                        CommonUtils.getStringFromResource(
                                            requireActivity(),
                                            R.string.my_username_is
                                        ) + " " +
                                        NorrelioApplication.loginUser.userName + "." +
                                        resources.getString(R.string.tap_to_download))

                            )
                        } else {
                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                (resources.getString(R.string.contacts_msg_text_without_username) + resources.getString(
                                            R.string.tap_to_download
                                        )

                                        )
                            )
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                        startActivity(Intent.createChooser(shareIntent, " "))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        // The sheet sits at the bottom of the screen at full width, starts collapsed and can be
        // cancelled. It uses the header layout whose header_text view is styled just below.
        val dialog =
            DialogPlus.newDialog(requireActivity())
                .setAdapter(adapter)
                .setCancelable(true)
                .setHeader(R.layout.dialog_plus_ptf_header)
                .setContentBackgroundResource(R.drawable.rounded_corners)
                .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener { }
                .setOnCancelListener { }
                .setOnBackPressListener { }
                .setOnItemClickListener(onItemClickListener)
                .setExpanded(false)
                .create()
        // The header view exists only after create(), so the font is applied between create() and
        // show().
        val headerTitle = dialog.getHeaderView().findViewById<TextView>(R.id.header_text)
        val typeface =
            Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_SemiBold.ttf")
        headerTitle.typeface = typeface
        dialog.show()
    }

    /**
     * Sends the invite text, plus the sharing image when it could be stored, to WhatsApp. It is
     * reached from the share sheet after an install check, and from onClickFollow code 3 without
     * one. In that second case, a missing WhatsApp ends in the caught ActivityNotFoundException.
     */
    private fun shareWithWhatsApp() {
        try {
            var bmpUri: Uri? = null
            try {
                bmpUri = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        requireActivity().contentResolver,
                        BitmapFactory.decodeResource(resources, R.drawable.sharing),
                        null,
                        null
                    )
                )
            } catch (npe: NullPointerException) {
            }
            val whatsAppIntent = Intent()
            whatsAppIntent.action = Intent.ACTION_SEND
            whatsAppIntent.setPackage("com.whatsapp")
            val userName = NorrelioApplication.loginUser.userName.toString().trim()
            if (userName.isNotEmpty()) {
                whatsAppIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    (resources.getString(R.string.contacts_msg_text_without_username) + " " +
                            CommonUtils.getStringFromResource(
                                requireActivity(),
                                R.string.my_username_is
                            ) + " " +
                            NorrelioApplication.loginUser.userName + "." +
                            resources.getString(R.string.tap_to_download))

                )
            } else {
                whatsAppIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    (resources.getString(R.string.contacts_msg_text_without_username) + resources.getString(
                                R.string.tap_to_download
                            )

                            )
                )
            }
            if (bmpUri == null) {
                whatsAppIntent.type = "text/plain"
            } else {
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
                whatsAppIntent.type = "*/*"
            }
            whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                requireActivity().startActivity(whatsAppIntent)
            } catch (ex: android.content.ActivityNotFoundException) {
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The uri parameter holds a package name. getPackageInfo throws NameNotFoundException when no
     * package by that name is visible, so the result is true only when the lookup returns
     * normally.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        var appInstalled = false
        try {
            requireActivity().packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            appInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            appInstalled = false
        } catch (ex: Exception) {
            ex.printStackTrace()
            appInstalled = false
        }
        return appInstalled
    }

    /**
     * The image parameter is not passed on; only the message reaches publishImage.
     */
    private fun onClickOnFacebookLogin(message: String?, image: Bitmap?) {
        publishImage(message)
    }

    /**
     * Uploads a photo to the "me/photos" Graph path with the current access token. The callback
     * logs the response and then logs out of Facebook, whatever the response holds.
     */
    fun executeFacebookPost(message: String, image: Bitmap) {
        val request1 = GraphRequest.newUploadPhotoRequest(
            AccessToken.getCurrentAccessToken(),
            "me/photos",
            image,
            null,
            null
        ) { response ->
            Timber.d("STATUS UPDATED SUCESSFULLY")
            Timber.d(response.toString())
            LoginManager.getInstance().logOut()
        }
        // The caption is added by reading the request's parameter Bundle, putting "message" into
        // it and setting it back before the asynchronous call.
        val params = request1.parameters
        params.putString("message", message)
        request1.parameters = params
        request1.executeAsync()
    }

    /**
     * Shares a fixed link with the message as its quote. The ShareDialog is built on this
     * fragment, so its result comes back through this fragment's onActivityResult.
     */
    private fun publishImage(message: String?) {
        val sharedContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse("https://share.example"))
            .setQuote(message)
            .build()
        ShareDialog(this).show(sharedContent)
    }


    /**
     * Finishes the host activity, then replaces its exit animation with a slide down;
     * overridePendingTransition has to follow finish to apply to that exit.
     */
    fun onBackPressed() {
        activity?.finish()
        activity?.overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

   /**
    * Unregisters from EventBus here, paired with the register in onStart; any exception is only
    * printed.
    */
   override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Branches on item.created. Codes 0 and 1 open Instagram or Facebook, and only when
     * SharedData.IS_LIVE is set is a tracking event sent first. Code 2 opens the store page and
     * code 3 shares to WhatsApp. Any other code starts a FollowPresenter whose callbacks come back
     * to this fragment with the same position.
     */
    override fun onClickFollow(positon: Int, item: NotificationPayload) {
      when (item.created) {
            0 -> {
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance()
                        .trackEvent(getString(R.string.follow_us_on_instagram_event), "", "", null)
                }
                try {
                    val aIntent =
                        CommonUtils.newInstagramIntent(activity?.packageManager)
                    startActivity(aIntent)
                } catch (ex: Exception) {
                }
            }
            1 -> {
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance()
                        .trackEvent(getString(R.string.like_us_on_facebook_event), "", "", null)
                }
                try {
                    val aIntent =
                        CommonUtils.newFacebookIntent(activity?.packageManager)
                    startActivity(aIntent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            2 -> {
                redirectToPlayStore(requireActivity())
            }
            3 -> {
                shareWithWhatsApp()
            }
            else -> {
                // Kotlin's toString on a null value yields the text "null", so a missing payload
                // or id still passes a non-null string to FollowPresenter.
                val encryptedAccountId = item.payload?.encryptedAccountId.toString()
                FollowPresenter(
                    requireActivity(),
                    this,
                    encryptedAccountId,
                    positon
                ).start()
            }
        }
    }

    /**
     * Returns null when the row at that adapter position has no holder laid out, for example after
     * it scrolled off screen.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? {

        val holder: RecyclerView.ViewHolder? =
            requireView().findViewById<RecyclerView>(R.id.mPeopleToFollowList)?.findViewHolderForAdapterPosition(position)
        return holder
    }

    private fun openFacebookInviteDialog() {

    }

    private fun setProfilePhoto(profilePhoto: String?) {

    }


    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clubDetail: UpdateProfilePhoto) {
        setProfilePhoto(clubDetail.profilePhoto)
    }


   @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followUpdate: FollowUpdate) {
    }

    /**
     * Row taps share the created codes used by onClickFollow. Here, though, Facebook and WhatsApp
     * are checked for installation first, and a toast is shown when either is missing.
     */
    override fun onClickOnItem(position: Int, item: NotificationPayload) {
        when (item.created) {
            0 -> {
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance()
                        .trackEvent(getString(R.string.follow_us_on_instagram_event), "", "", null)
                }
                try {
                    val aIntent = CommonUtils.newInstagramIntent(activity?.packageManager)
                    startActivity(aIntent)
                } catch (ex: Exception) {
                }
            }
            1 -> {
                if (appInstalledOrNot("com.facebook.katana")) {
                    if (SharedData.IS_LIVE) {
                        NorrelioApplication.getInstance()
                            .trackEvent(getString(R.string.like_us_on_facebook_event), "", "", null)
                    }
                    try {
                        val aIntent = CommonUtils.newFacebookIntent(activity?.packageManager)
                        startActivity(aIntent)
                    } catch (ex: Exception) {
                    }
                } else {
                    if (activity != null) {
                        Toast.makeText(
                            requireActivity(),
                            R.string.facebook_not_available,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            2 -> {
                redirectToPlayStore(requireActivity())
            }
            3 -> {
                if (appInstalledOrNot("com.whatsapp")) {
                    shareWithWhatsApp()
                } else {
                    Toast.makeText(
                        requireActivity(), resources.getString(R.string.whatsapp_not_installed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> {
                // Notification types decide which screen is opened
                when (item.payload?.notificationId) {

                    70, 87 -> {
                        val intent =
                            Intent(requireActivity(), NewOtherProfileStreamActivity::class.java)
                        intent.putExtra("encryptedAccountId", item.payload?.encryptedAccountId)
                        startActivity(intent)
                        requireActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_to_left)

                    }
                    89, 90 -> {
                        val intent = Intent(requireActivity(), SinglePostViewActivity::class.java)
                        intent.putExtra("post_id", item.payload?.postId)
                        intent.putExtra("club_id", item.payload?.clubId)
                        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        requireActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_to_left)

                    }
                    109->{
                        val intent = Intent(requireActivity(), SinglePostViewActivity::class.java)
                        intent.putExtra("post_id", item.payload?.postId)
                        intent.putExtra("club_id", item.payload?.clubId)
                        startActivity(intent)
                        requireActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_to_left)

                    }
                    else -> {
                        // Default case: it opens the club stream for the payload's clubId, passed
                        // under the subclubid key and marked as coming from "activity", with a
                        // slide-up animation.
                        val intent = Intent(requireActivity(), ClubStreamActivity::class.java)
                        intent.putExtra("subclubid", item.payload?.clubId)
                        intent.putExtra("coming_from", "activity")
                        startActivity(intent)
                        activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)

                    }
                }
            }
        }
    }

    /**
     * The spinner is cleared and next is replaced before the adapter changes. A refresh or first
     * load replaces the rows; a load-more answer appends them. notifyDataSetChanged then redraws
     * every row, and a null payload is handed to the adapter as is.
     */
    override fun onUserNotificationAPISuccess(
        payload: List<NotificationPayload>?,
        next: String?,
        isLoadMoreData: Boolean
    ) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        Timber.d("onResponse=$payload")
        Timber.d("next=$next")
        this.next = next
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        // A later page follows the rows shown; any other answer replaces them.
        if (isLoadMoreData) {
            notificationActivityAdapter?.addItem(payload)
        } else {
            notificationActivityAdapter?.refreshData(payload)
        }
        notificationActivityAdapter?.notifyDataSetChanged()
    }

    /**
     * Only the spinner is reset on failure. next is left as it was, so after a failed load-more it
     * stays empty, and loadMoreData does nothing until a later successful load brings a new
     * cursor.
     */
    override fun onUserNotificationAPIFailure(error: String?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }
    /**
     * The market: URI needs an app that handles it. If none does, ActivityNotFoundException
     * triggers a second try with the web store page for the same package name.
     */
    private fun redirectToPlayStore(context: Context) { val appPackageName = context.packageName
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: android.content.ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

    }
}
