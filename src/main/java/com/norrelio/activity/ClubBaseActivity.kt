/*
 * Hosts the main club screen, a ViewPager whose pages 0, 1 and 2 are reached by swiping or by the
 * floating action buttons, and decides from the launching intent which page to open. Intent extras
 * are read into flags by the two getData methods, and switchPage turns those flags into a page
 * change or a stories screen. switchPage runs from onCreate, from onNewIntent and again from
 * setClubViewReady. Fragments report the visible page through setCurrentVisiblePage, and that
 * value drives the button set and back handling. The activity also forwards lifecycle calls to a
 * MapView, listens on EventBus while alive, and decodes QR codes from gallery images off the main
 * thread.
 */
package com.norrelio.activity

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.norrelio.R
import com.norrelio.adapter.ClubPagerAdapter
import com.norrelio.adapter.NewClubsAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.fragments.ChatUserListFragment
import com.norrelio.fragments.ClubsFragment
import com.norrelio.fragments.ImportViaDialogFragment
import com.norrelio.fragments.ShowLocationFragment
import com.norrelio.fragments.UploadPostFragment
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.AppClose
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.model.ScanClubCodeResult
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.featuredclub.Content
import com.norrelio.model.service.model.ServiceStopped
import com.norrelio.services.MediaUploadService
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomViewPager
import com.norrelio.util.RateNorrelio
import com.norrelio.view.HandleFabControlsInClubBaseActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * handleFabControls, setCurrentVisiblePage and setClubViewReady are overrides from the implemented
 * interfaces, not lifecycle calls. The location click/dismiss pair toggles the blur overlay, and
 * onMapReady receives the map.
 */
class ClubBaseActivity : AppCompatActivity(), HandleFabControlsInClubBaseActivity, NewClubsAdapter.LocationListener, OnMapReadyCallback, ShowLocationFragment.DismissListener {

    /**
     * Created in onCreate and null before it. getItem(1) is cast to ClubsFragment and getItem(2)
     * to ChatUserListFragment throughout this class.
     */
    private var pageAdapter: ClubPagerAdapter? = null
    private var mapBehavior: BottomSheetBehavior<View>? = null

    /**
     * Only setCurrentVisiblePage writes this; pager swipes do not. onBackPressed and
     * handleFabControls read it, and besides 0 to 2 it can hold 4.
     */
    private var currentVisiblePage = 0
    /**
     * This and the three fields below are overwritten by each getData(intent) call, becoming null
     * when the intent lacks the extra.
     */
    var clubName: String? = null
    var clubPhoto: String? = null
    var comingFrom: String? = null
    var subClubId: String? = null
    /**
     * Set when back is pressed on a page not handled in onBackPressed, or through
     * setIfDoublePressed. Cleared whenever a page is selected.
     */
    private var isDoubleBackToExitPressedOnce: Boolean = false
    private var isClicked: Boolean = false
    /**
     * These four flags and isChatDeepLinkAvailable are read only by switchPage, which checks them
     * in a fixed priority order.
     */
    private var isNotificationForFeaturedStory: Boolean = false
    private var isNotificationForRecentStory: Boolean = false
    private var isNotificationForFeaturedEvent: Boolean = false
    private var isNotificationForPtf: Boolean = false
    /**
     * Written only by the no-argument getData, so it reflects the intent seen in onCreate.
     */
    private var isChatDeepLinkAvailable: Boolean = false
    private var map: GoogleMap? = null
    private var marker: Marker? = null
    private var fragment: UploadPostFragment? = null

    /**
     * The conversation id is stored in a static on NorrelioApplication, so it stays after this
     * activity is gone.
     */
    fun getData() {
        // Exactly one branch runs. The flag follows whether this intent has the extra, and
        // threadId is left untouched when it does not.
        if (intent != null && intent.hasExtra("conversation_id")) {
            NorrelioApplication.threadId = intent.getStringExtra("conversation_id")
            isChatDeepLinkAvailable = true
            Timber.d("threadId_deeplink: %s", NorrelioApplication.threadId)
        } else {
            isChatDeepLinkAvailable = false
            Timber.d("threadId_deeplink")
        }
    }

    /**
     * Order matters here. The intent is read before switchPage, and the pager adapter must exist
     * before switchPage selects pages or calls pageAdapter.setData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on every creation of this activity.
        SharedData.IS_SHOWING_LOGOUT_DIALOG = false
        Timber.d("onCreate")
        setContentView(R.layout.club_base_activity)
        // The no-argument overload reads only the chat conversation extra. The overload called
        // further down reads the notification flags and club fields.
        getData()
        // Runs on each creation. Calling startService on a service that is already running
        // delivers another start request rather than a second instance.
        startMediaUploadService()
        (findViewById<View>(R.id.dummy) as FrameLayout?)?.setOnClickListener(object : View.OnClickListener {

            // An empty listener still makes the view clickable, so taps on it are consumed there
            // instead of reaching views beneath.
            override fun onClick(view: View) {

            }
        })
        Timber.d("onCreate")
        // The second setSoftInputMode call at the end of onCreate replaces this value.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        (findViewById<View>(R.id.mapView) as MapView?)?.onCreate(savedInstanceState)
        (findViewById<View>(R.id.mapView) as MapView?)?.getMapAsync(this)

        // Fills the notification flags that switchPage reads below.
        getData(intent)
        val context = this@ClubBaseActivity
        RateNorrelio.onCreate(context)
        RateNorrelio.showRateDialogIfNeeded(context)

        // The adapter receives the pager itself as well as the fragment manager. With offscreen
        // limit 3, all pages up to three away from the current one stay alive.
        pageAdapter = ClubPagerAdapter(supportFragmentManager, this, findViewById<CustomViewPager>(R.id.clubBaseViewpager))
        (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setAdapter(pageAdapter)
        (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setOffscreenPageLimit(3)
        (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.addOnPageChangeListener(onPageChangeListener)
        // The map sheet starts collapsed. onLocationClicked and onDismiss only toggle the blur
        // view, not this sheet.
        mapBehavior = BottomSheetBehavior.from<View>(findViewById<FrameLayout>(R.id.mapContainer))
        if (mapBehavior != null) {
            mapBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.setOnClickListener(View.OnClickListener {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
        })
        (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.setOnClickListener(View.OnClickListener {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
        })
        (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.setOnClickListener(View.OnClickListener {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(2, true)
        })
        (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.setOnClickListener(View.OnClickListener {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(0, true)
        })
        (findViewById<View>(R.id.plusIcon) as FloatingActionButton?)?.setOnTouchListener(object : View.OnTouchListener {
            // Returning true on ACTION_DOWN claims the gesture, so ACTION_UP is delivered here. On
            // release the spring is reset and the import dialog is shown, and other actions return
            // false.
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(findViewById<FloatingActionButton>(R.id.plusIcon))
                        FacebookReboundListener.scaleSpring.setEndValue(0.8)
                        return true
                    }

                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        val uploadPostFragment = ImportViaDialogFragment.newInstance()
                        uploadPostFragment.show(fragmentTransaction, "Import_Fragment")
                        return true
                    }
                }
                return false
            }
        })
        // A long snackbar with a dismiss action is shown when offline at creation. The coordinator
        // layout is required as the snackbar's parent, so a missing one throws right away.
        if (!CommonUtils.isNetworkIsConnected(this@ClubBaseActivity)) {
            val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinatorLayout) ?: throw NullPointerException()
            val snackbar = Snackbar.make(coordinatorLayout, getString(R.string.no_internet), Snackbar.LENGTH_LONG)
            snackbar.setAction(R.string.dismiss
            ) { snackbar.dismiss() }
            snackbar.show()
        }

        // Selects the start page now that the adapter is attached. setClubViewReady runs it again
        // later.
        switchPage()
        fragment = UploadPostFragment.getInstance(null)
        // The final soft-input mode starts the window with the keyboard hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    }

    /**
     * Uses the application context, so the start request is not tied to this activity instance.
     */
    private fun startMediaUploadService() {
        val serviceIntent = Intent(NorrelioApplication.getAppContext(), MediaUploadService::class.java)
        NorrelioApplication.getAppContext().startService(serviceIntent)
    }

    /**
     * Checks run in priority order and the first true flag wins. For example, an intent carrying
     * both notification_for_featured_story and notification_for_ptf opens page 0, and a chat deep
     * link outranks every notification flag. With no flag set, page 1 is shown.
     */
    private fun switchPage() {
        if (isChatDeepLinkAvailable) {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(2, true)
        } else if (isNotificationForFeaturedStory) {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(0, true)
        } else if (isNotificationForRecentStory) {
            // These extras come from getIntent(), which onNewIntent sets to the intent it passes
            // to parseIntent.
            val postId = intent.getStringExtra("post_id")
            val personId = intent.getStringExtra("encryptedAccountId")
            // The flag is taken off the intent once read, so parsing the same intent again
            // (setClubViewReady) does not open the stories a second time.
            intent.removeExtra("notification_for_recent_story")
            // This local intent shadows the activity's intent. The lines above read and modify the
            // activity's intent, not this one.
            val intent = ShowStoriesActivity.getInstance(this, 0, false, false,
                    postId, personId)
            startActivity(intent)
            // The stories screen slides up over this activity, which is switched to page 1 without
            // animation underneath it.
            overridePendingTransition(R.anim.slide_up, 0)
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, false)
        } else if (isNotificationForFeaturedEvent) {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
            // The Content carries only the club id taken from SharedData.featuredClubClubId.
            val content = Content()
            content.clubId = SharedData.featuredClubClubId
            content.name = ""
            if (pageAdapter != null) {
                pageAdapter!!.setData(content, false)
            }
        } else if (isNotificationForPtf) {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(2, true)
        } else {
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
        }
    }

    /**
     * setIntent must come before parseIntent, because switchPage reads and removes extras through
     * getIntent(), and a later setClubViewReady parses getIntent() again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent(intent)
    }

    /**
     * A null intent changes nothing.
     */
    private fun parseIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // Only the intent-taking getData runs here, so isChatDeepLinkAvailable and the stored
        // thread id keep the values read in onCreate.
        this.getData(intent)
        switchPage()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The running flag is set here but cleared only in onDestroy, so it stays true while the
     * activity is stopped in the background.
     */
    override fun onStart() {
        super.onStart()
        Log.v("club_base_life", "onStart")
        SharedData.IS_CLUB_BASE_ACTIVITY_RUNNING = true
        // The cast is nullable, so a missing adapter or a different fragment type just skips
        // playVideo.
        val clubsFragment = pageAdapter?.getItem(1) as ClubsFragment?
        clubsFragment?.playVideo()
        Timber.d("onStart")
        // EventBus throws when a subscriber is registered twice. Unregistering happens only in
        // onDestroy, so an onStart after onStop would throw here, and the catch absorbs that.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {

        }

    }

    /**
     * MapView needs its host's onPause, onResume, onLowMemory and onDestroy forwarded, as this
     * class does. The clubs page's video is paused as well.
     */
    override fun onPause() {
        super.onPause()
        (findViewById<View>(R.id.mapView) as MapView?)?.onPause()
        val clubsFragment = pageAdapter?.getItem(1) as ClubsFragment?
        clubsFragment?.pauseVideo()
        Timber.d("onPause")
    }

    /**
     * The MapView resumes here, and isClicked is reset.
     */
    override fun onResume() {
        super.onResume()
        (findViewById<View>(R.id.mapView) as MapView?)?.onResume()
        isClicked = false
        Timber.d("onResume")
    }

    /**
     * Two request codes are handled: 100 for saving a post and REQUEST_CODE_SELECT_PHOTO for
     * opening NoPreviewActivity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked.
        if (requestCode == 100) {
            // grantResults is empty when the request is interrupted or cancelled.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val fragment = pageAdapter?.getItem(1)
                if (fragment is ClubsFragment) {
                    fragment.savePost()
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            // Opens NoPreviewActivity whatever the grant results are.
            val intent = Intent(this, NoPreviewActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        }
    }

    /**
     * attachBaseContext runs before onCreate. Every resource lookup in this activity, including
     * the toast strings, goes through the context CommonUtils.checkAndUpdateLocale returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    override fun onStop() {
        super.onStop()

        Timber.d("onStop")
    }

    /**
     * Each branch ends with a fixed button set; the hide/show pairs on one button only restart its
     * appearance. Positions other than 0, 1 and 2 match no branch and change nothing.
     */
    private fun animateFab(position: Int) {

        Log.v("animateFab", "animateFab:$position")
        when (position) {
            // For position 0, only fabStoryToMyClubsNav ends up shown, with club_nav when
            // recentClubAvailable is true and club_inactive otherwise. fabStory gets its icon but
            // is hidden by the last lines.
            0 -> {
                if (SharedPreferenceManager.getInstance().recentClubAvailable) {
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.setImageResource(R.drawable.story_nav)
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.show()
                    (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.setImageResource(R.drawable.club_nav)
                    (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.show()
                } else {
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.setImageResource(R.drawable.stories_inactive)
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.show()
                    (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.setImageResource(R.drawable.club_inactive)
                    (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.show()
                }
                (findViewById<View>(R.id.plusIcon) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.show()
            }

            // For position 1, fabStory shows the search icon, fabPTF the chat icon and plusIcon
            // appears, while both ToMyClubsNav buttons end hidden.
            1 -> {
                if (SharedPreferenceManager.getInstance().recentStoryAvailable) {
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.setImageResource(R.drawable.search_new)
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.show()
                } else {
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.setImageResource(R.drawable.search_new)
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.show()
                }
                (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.setImageResource(R.drawable.ic_chat)
                (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.show()
                (findViewById<View>(R.id.plusIcon) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.plusIcon) as FloatingActionButton?)?.show()
                (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.show()
                (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.hide()
            }

            // For position 2, fabPTFtoMyClubsNav is the only button left shown. The
            // setImageResource just before its final show decides its icon.
            2 -> {
                if (SharedPreferenceManager.getInstance().recentClubAvailable) {
                    (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.setImageResource(R.drawable.club_nav)
                    (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.show()
                    (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.setImageResource(R.drawable.club_nav)
                    (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.show()
                } else {
                    (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.setImageResource(R.drawable.club_inactive)
                    (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.show()
                    (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.setImageResource(R.drawable.club_inactive)
                    (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.hide()
                    (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.show()
                }
                (findViewById<View>(R.id.plusIcon) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabPTF) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStory) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabStoryToMyClubsNav) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.setImageResource(R.drawable.club_inactive)
                (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.hide()
                (findViewById<View>(R.id.fabPTFtoMyClubsNav) as FloatingActionButton?)?.show()
            }
        }

    }

    /**
     * A post detail hides the whole bottom bar. Otherwise the bar returns and the buttons are
     * rebuilt for currentVisiblePage, not for the pager's current item.
     */
    public override fun handleFabControls(isPostDetail: Boolean) {
        if (isPostDetail) {
            (findViewById<View>(R.id.bottomFrameLayout) as FrameLayout?)?.visibility = View.GONE
        } else {

            (findViewById<View>(R.id.bottomFrameLayout) as FrameLayout?)?.visibility = View.VISIBLE
            Log.v("animateFab", "handleFabControls:" + currentVisiblePage)
            animateFab(currentVisiblePage)
        }
    }

    private fun setGlobalListenerOnParent() {
        val contentView = findViewById<View>(R.id.coordinatorLayout)
        val rootView = contentView.rootView

        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val r = Rect()

                val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)

                coordinatorLayout.rootView.getWindowVisibleDisplayFrame(r)
                val coordinatorLayout1 = findViewById<View>(R.id.coordinatorLayout)
                val screenHeight = coordinatorLayout1.height
                val keypadHeight = screenHeight - (r.bottom - r.top)
                Timber.d("Bottom: %s and top: %s", r.bottom, r.top)
                if (keypadHeight > screenHeight * 0.15) {
                    Timber.d("Keyboard open: %s", keypadHeight)
                } else {
                    Timber.d("Keyboard closed: %s", keypadHeight)
                }
            }
        })
    }

    /**
     * Initialized during construction, so it exists before onCreate attaches it to the pager.
     */
    private var onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (position == 1) {
                Timber.d("Position: %s", position)
            }

        }

        // currentVisiblePage is not updated here; only setCurrentVisiblePage changes it.
        override fun onPageSelected(position: Int) {

            // Any page change cancels a pending second back press.
            isDoubleBackToExitPressedOnce = false
            animateFab(position)
            // Video plays only while page 1 is selected and is paused on every other page.
            val clubsFragment = pageAdapter?.getItem(1) as ClubsFragment?


            if (position == 1) {
                if (clubsFragment != null) {
                    clubsFragment.playVideo()
                }
            } else {
                if (clubsFragment != null) {
                    clubsFragment.pauseVideo()
                }
            }
            // The keyboard is hidden and the chat list search on page 2 is reset on every page
            // change, whichever page was picked.
            CommonUtils.hideSoftKeyboard(this@ClubBaseActivity)
            val fragment = pageAdapter?.getItem(2) as ChatUserListFragment
            fragment.resetSearch()

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Value 4 is shown as page 1. handleFabControls first calls animateFab(4), which matches no
     * branch, then animateFab(1) sets the page-1 buttons and the pager moves to item 1.
     * currentVisiblePage still stays 4 for back handling.
     */
    override fun setCurrentVisiblePage(visiblePage: Int) {
        this.currentVisiblePage = visiblePage
        if (visiblePage == 4) {
            handleFabControls(false)
            animateFab(1)
            findViewById<CustomViewPager>(R.id.clubBaseViewpager).setCurrentItem(1)
        } else {
            handleFabControls(false)
        }


    }

    /**
     * Parses the current intent again once the club view is ready, so switchPage runs both in
     * onCreate (or onNewIntent) and here. A recent story it opened is not opened again.
     */
    override fun setClubViewReady() {
        // Re-running parseIntent re-reads the flags from the current intent. A recent-story flag
        // removed by switchPage now reads false.
        if (intent != null) {
            parseIntent(intent)
        }
    }

    /**
     * The double-press flag is checked first. For example, on page 3 the first press sets the flag
     * and shows the exit toast, and the second press goes to pageAdapter.onBackPressed(3). Pages
     * 0, 1, 2 and 4 never reach the toast branch.
     */
    override fun onBackPressed() {
        if (isDoubleBackToExitPressedOnce) {
            pageAdapter?.onBackPressed(currentVisiblePage)
        } else if (currentVisiblePage == 0) {
            pageAdapter?.onBackPressed(0)
        } else if (currentVisiblePage == 1) {
            pageAdapter?.onBackPressed(currentVisiblePage)
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
        } else if (currentVisiblePage == 2) {
            // Going back from page 2 or page 4 returns the pager to page 1. Page 4 forwards the
            // back press to the adapter as page 1.
            val fragment = pageAdapter?.getItem(2) as ChatUserListFragment
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
            pageAdapter?.onBackPressed(currentVisiblePage)
        } else if (currentVisiblePage == 4) {
            pageAdapter?.onBackPressed(1)
            (findViewById<View>(R.id.clubBaseViewpager) as CustomViewPager?)?.setCurrentItem(1, true)
        } else {
            isDoubleBackToExitPressedOnce = true
            Toast.makeText(this, resources
                    .getString(R.string.exit_app_msg), Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Passes low-memory notices on to the MapView.
     */
    public override fun onLowMemory() {
        super.onLowMemory()
        (findViewById<View>(R.id.mapView) as MapView?)?.onLowMemory()
    }

    /**
     * The map is destroyed and the bus unregistered before super.onDestroy. The running flag is
     * cleared here, not in onStop.
     */
    override fun onDestroy() {
        isClicked = false
        (findViewById<View>(R.id.mapView) as MapView?)?.onDestroy()
        SharedData.IS_CLUB_BASE_ACTIVITY_RUNNING = false
        Timber.d("onDestroy")
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    /**
     * Main-thread delivery. An AppClose with isClose set finishes this activity; otherwise nothing
     * happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(appClose: AppClose) {
        if (appClose.isClose) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(serviceStopped: ServiceStopped) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(progressModel: ProgressModel) {
    }

    /**
     * The full background is visible only when both values are exactly -1. For example, (-1, -1)
     * shows it and (-1, 0.5) hides it, keeping its layout space. A missing clubBaseFullBackground
     * view throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(swipeDownValue: SwipeDownValue) {
        if (swipeDownValue.screenValur == -1f && swipeDownValue.anchorValue == -1f) {
            findViewById<View>(R.id.clubBaseFullBackground)!!.visibility = View.VISIBLE

        } else {
            findViewById<View>(R.id.clubBaseFullBackground)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Lets other code read and set the exit double-press flag. Setting it to true shows the same
     * exit toast as onBackPressed.
     */
    fun isDoublePressed(): Boolean {
        return isDoubleBackToExitPressedOnce
    }

    fun setIfDoublePressed(isDoublePress: Boolean) {
        this.isDoubleBackToExitPressedOnce = isDoublePress
        if (isDoublePress)
            Toast.makeText(this, resources
                    .getString(R.string.exit_app_msg), Toast.LENGTH_SHORT).show()
    }

    /**
     * Missing boolean extras read as false and missing strings as null. A new intent without
     * notification_for_ptf therefore clears a flag an earlier intent had set.
     */
    fun getData(intent: Intent) {
        if (intent != null) {
            comingFrom = intent.getStringExtra("coming_from")
            subClubId = intent.getStringExtra("subclubid")
            clubName = intent.getStringExtra("clubname")
            clubPhoto = intent.getStringExtra("img_url")
            isNotificationForFeaturedStory = intent.getBooleanExtra("notification_for_featured_story", false)
            isNotificationForRecentStory = intent.getBooleanExtra("notification_for_recent_story", false)
            isNotificationForFeaturedEvent = intent.getBooleanExtra("notification_for_featured_event", false)
            isNotificationForPtf = intent.getBooleanExtra("notification_for_ptf", false)

        }
    }

    /**
     * Only RESULT_OK results are handled. A gallery pick with request code 101 passes its image
     * URI on to QR decoding.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                if (data != null && data.hasExtra("quickCommentData")) {
                    val quickCommentData = data.getStringExtra("quickCommentData")
                    val edittextHeight = data.getIntExtra("edittextHeight", 0)

                }
            } else if (requestCode == REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
                readQRCode(data?.data)
            }
        }
    }

    /**
     * A null URI returns at once. Decoding runs on the IO scheduler, and the result or error comes
     * back on the main thread.
     */
    private fun readQRCode(uri: Uri?) {
        uri?: return
        // An exception while opening or decoding the image is caught here, so the callable emits
        // an empty string and onFinishDecoding, not onErrorDecoding, receives it. A stream that
        // decodes to no bitmap gives the same result.
        val bitmapObservable = Observable.fromCallable {
            var qrCode = ""
            try {
                val inputStream = contentResolver.openInputStream(uri)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                if (bitmap != null) {
                    // The bitmap is recycled right after its pixels are read, since nothing else
                    // holds it.
                    qrCode = accessQrCode(bitmap)
                    bitmap.recycle()
                }
                inputStream?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            qrCode
        }
        bitmapObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFinishDecoding, this::onErrorDecoding)
    }


    /**
     * Returns the decoded text, or an empty string when no code is found, its checksum or format
     * fails, or memory runs out during decode.
     */
    private fun accessQrCode(bitmapImage: Bitmap): String {
        var result: String? = ""
        // One int per pixel. A 1000 by 800 image needs 800,000 ints, about 3.2 MB, on top of the
        // bitmap itself.
        val intArray = IntArray(bitmapImage.width * bitmapImage.height)
        //copy pixel data from the Bitmap to the pixels array
        bitmapImage.getPixels(intArray, 0, bitmapImage.width, 0, 0, bitmapImage.width, bitmapImage.height)
        // Packed ARGB pixels become a luminance source, and the hybrid binarizer turns them into
        // the black-and-white matrix ZXing decodes.
        val source = RGBLuminanceSource(bitmapImage.width, bitmapImage.height, intArray)
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        // With no hints given, MultiFormatReader tries every barcode format it supports, not only
        // QR.
        val reader = MultiFormatReader()
        try {
            val resultForm = reader.decode(bitmap)
            if (resultForm?.text != null) {
                result = resultForm.text
            }
        } catch (e: NotFoundException) {
            e.printStackTrace()
        } catch (e: ChecksumException) {
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        return result ?: ""
    }

    /**
     * A club's code is converted and posted as a ScanClubCodeResult to the EventBus
     * subscribers. No code, or one that is not a club's, only shows a toast.
     */
    private fun onFinishDecoding(qrCode: String?) {
        val scanResult = CommonUtils.qrCodeReadingDone(qrCode)
        if (scanResult.isNotEmpty()) {
            EventBus.getDefault().post(ScanClubCodeResult(true, scanResult))
        } else {
            val text = resources.getString(R.string.recognize_club_code)
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Gets errors that escape the callable in readQRCode. The message is both logged and shown as
     * a toast.
     */
    private fun onErrorDecoding(throwable: Throwable) {
        Timber.e(throwable.localizedMessage)
        Toast.makeText(this, throwable.localizedMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the blur overlay. onDismiss hides it again, and the response is not used.
     */
    override fun onLocationClicked(response: NewClubsAdapter.LocationFetchResponse) {
        findViewById<View>(R.id.blur)?.visibility = View.VISIBLE
    }

    //this function will change the status bar color
    fun updateStatusBarColor(color: String) {// Color must be in hexadecimal format
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window != null) {
                val decor = window.decorView
                if (decor != null) {
                    // Assigning systemUiVisibility replaces every other UI flag on the decor view
                    // with the light-status-bar flag, which asks for dark status-bar icons.
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on text it cannot parse. For example, "#FFFFFF" gives a
            // white bar.
            window?.statusBarColor = Color.parseColor(color)
        }
    }

    private fun updatePostingCount() {
        val loadMedia = io.reactivex.Observable.fromCallable {
            val uploadMediaDao = NorrelioAppDatabaseManager.db.uploadMediaDao()
            val count = uploadMediaDao.count()
            SharedData.POSTING_COUNT = if (count <= 0) -1 else count
            SharedData.POSTING_COUNT > 0
        }
        loadMedia
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setProgressLayoutVisible, this::onFailed)
    }

    private fun onFailed(throwable: Throwable) {
        Timber.e(throwable)
    }

    private fun setProgressBarAccordingPostStatus(progress: Int, postCount: Int, isPostCancelled: Boolean) {
        if (postCount == -1) {
            return

        }
        if (SharedData.IS_POST_FAILED) {
            (findViewById<View>(R.id.postFailure) as ImageView).visibility = View.VISIBLE
            (findViewById<View>(R.id.postingProgressBar) as ProgressBar).visibility = View.INVISIBLE
            (findViewById<View>(R.id.postingProgressBar) as ProgressBar).indeterminateDrawable.setColorFilter(ContextCompat.getColor(this@ClubBaseActivity, R.color.club_color), PorterDuff.Mode.MULTIPLY)
        } else {
            (findViewById<View>(R.id.postFailure) as ImageView).visibility = View.INVISIBLE
            (findViewById<View>(R.id.postingProgressBar) as ProgressBar).visibility = View.VISIBLE
            (findViewById<View>(R.id.postingProgressBar) as ProgressBar).indeterminateDrawable.setColorFilter(ContextCompat.getColor(this@ClubBaseActivity, R.color.upload_green), PorterDuff.Mode.MULTIPLY)
        }
        if (postCount == 0) {
            (findViewById<View>(R.id.postProgressLayout) as FrameLayout).visibility = View.GONE
            (findViewById<View>(R.id.animationView) as LottieAnimationView).visibility = View.VISIBLE
            if (!isPostCancelled) {
                hideLottieAnimation()
                (findViewById<View>(R.id.animationView) as LottieAnimationView).playAnimation()
            } else {
                (findViewById<View>(R.id.animationView) as LottieAnimationView).visibility = View.GONE

            }
        } else {
            (findViewById<View>(R.id.postProgressLayout) as FrameLayout).visibility = View.VISIBLE
        }

        if (postCount > 0) {
            (findViewById<View>(R.id.postingCount) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.postingCount) as TextView).text = postCount.toString()
        } else {
            (findViewById<View>(R.id.postingCount) as TextView).visibility = View.GONE
        }
    }

    private fun setProgressLayoutVisible(isVisible: Boolean) {

    }

    private fun hideLottieAnimation() {
        (findViewById<View>(R.id.animationView) as LottieAnimationView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                (findViewById<View>(R.id.animationView) as LottieAnimationView).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Called once the MapView set up in onCreate with getMapAsync has a map, which is then kept in
     * a field.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
    }

    companion object {

        private val TAG = ClubBaseActivity::class.java.simpleName

        /**
         * 200 is the permission request code handled in onRequestPermissionsResult, and 101 the
         * activity-result code for picking a QR image from the gallery.
         */
        private val REQUEST_CODE_SELECT_PHOTO = 200
        private val REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY = 101
    }

    private fun openNotification() {
        startActivity(Intent(this@ClubBaseActivity, NotificationActivity::class.java))

    }

    /**
     * Pairs with onLocationClicked by hiding the blur view it showed.
     */
    override fun onDismiss() {
        findViewById<View>(R.id.blur)?.visibility = View.GONE
    }
}
