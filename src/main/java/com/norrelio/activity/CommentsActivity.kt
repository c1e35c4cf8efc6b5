/*
 * Shows the reaction thread of one post and lets the user add text, sticker or GIF reactions to
 * it. onCreate reads the launching extras, builds the views and starts a CommentsPresenter, which
 * reports cached rows through onCommentsLoadedFromDB and network pages through
 * onCommentsAPISuccess or onCommentsAPIFailure. Sending goes through SendFileTask into postPhoto,
 * which adds a pending row and starts an InsertCommentsPresenter; its callbacks later replace that
 * row or mark it failed. The fields caption, imagePath and giphyUrl/Height/Width/Size hold the
 * reaction being sent and are shared by every send path. In quick-react mode the thread stays
 * hidden, the picker opens at once, and the activity closes when the picker does.
 */
package com.norrelio.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnDismissListener
import com.orhanobut.dialogplus.OnItemClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.squareup.picasso.Picasso
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.adapter.GiphyStickersAdapter
import com.norrelio.adapter.NewCommentListAdapter
import com.norrelio.adapter.ReactGridAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData.DEBUG
import com.norrelio.constants.SharedData.IS_LIVE
import com.norrelio.constants.SharedData.isFromReaction
import com.norrelio.constants.SharedData.isNeedToOpenCamera
import com.norrelio.constants.SharedData.is_from_moments_grid
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.ReactionEntity
import com.norrelio.enums.PersonType
import com.norrelio.fragments.ReactionFragment
import com.norrelio.fragments.ReactionsStickersFragment
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.QuickCommentClose
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.model.giphy_model.GifImageData
import com.norrelio.model.giphy_search_model.SearchData
import com.norrelio.model.giphy_search_model.SearchGiphyModel
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.stickerpojo.Sticker
import com.norrelio.presenter.CommentsPresenter
import com.norrelio.presenter.GetStickerPresenter
import com.norrelio.presenter.InsertCommentsPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils.checkAndUpdateLocale
import com.norrelio.util.CommonUtils.cleanDirectory
import com.norrelio.util.CommonUtils.convertDpToPx
import com.norrelio.util.CommonUtils.getStringFromResource
import com.norrelio.util.CommonUtils.hideSoftKeyboard
import com.norrelio.util.CommonUtils.isNetworkIsConnected
import com.norrelio.util.CommonUtils.logCustomEventForAPI
import com.norrelio.util.ImageUploadProgressRequestBody
import com.norrelio.util.StaggeredGridView
import com.norrelio.view.CommentsView
import com.norrelio.view.InsertCommentView
import com.norrelio.view.SendStickInterface

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.Callable

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class CommentsActivity : AppCompatActivity(), CommentsView, NewCommentListAdapter.CommentsRetry, InsertCommentView, SendStickInterface, ReactionsStickersFragment.CallBackListener {

    companion object {
        /**
         * Request code for editing a reaction; onActivityResult handles only this code and reads
         * "position" and "comment_text" from the returned data.
         */
        val REQUEST_EDIT_REACTION = 101
        internal val TAG: String = CommentsActivity::class.java.simpleName
    }

    /**
     * Trending GIFs filled by getGiphy; the GIF tab shows them whenever the search field is empty.
     */
    internal val list = ArrayList<SearchGiphyModel>()
    /**
     * Trending stickers filled by getGiphyStickers; the sticker tab shows them whenever the search
     * field is empty.
     */
    internal val stickerList = ArrayList<SearchGiphyModel>()
    /**
     * GIF search results; callGiphyGifsFilteredData clears it before each new search and
     * getSearchGiphy appends to it.
     */
    internal val gifsSearchList = ArrayList<SearchGiphyModel>()
    /**
     * Sticker search results; callGiphyStickersFilteredData clears it before each new search and
     * getSearchStickers appends to it.
     */
    internal val stickerSearchList = ArrayList<SearchGiphyModel>()
    /**
     * Set by showGifDialog; while it is showing, onBackPressed only dismisses it.
     */
    private var gifDialogPlus: DialogPlus? = null
    /**
     * Paging flag: an empty page sets it to false and a non-empty page sets it back to true, so
     * scrolling to the top stops asking for older comments once none are left.
     */
    internal var isMoreData = true
    private var slidrInterface: SlidrInterface? = null
    /**
     * True until the first network page has been shown, so only that page jumps the list to the
     * newest comment; onNewIntent sets it back to true.
     */
    private var isFirstTime = true
    /**
     * Only broadcasts with this action reach broadcastReceiver, and only while the activity is
     * resumed, because onResume registers it and onPause unregisters it.
     */
    private val filter = IntentFilter("com.norrelio.refresh.comments")
    private var isComingFromNotification: Boolean = false
    private var isComingFrom: String? = null
    private var mNoReactionLayout: RelativeLayout? = null
    private var crossButton: ImageView? = null
    private var mTopReactionLayout: RelativeLayout? = null
    internal var noDataLayout: RelativeLayout? = null
    private var mPostThumb: CircleImageView? = null
    private var mReactionTextView: TextView? = null
    /**
     * Quick-react mode, from the "isQuickReact" extra: the thread is hidden, the picker opens
     * straight away, and the activity finishes once a reaction is picked or the picker is closed.
     */
    private var isQuickReactValue: Boolean = false
    private var commentListView: ListView? = null
    internal var isLoading: Boolean = false
    /**
     * Set when the GIF entry of the picker menu is tapped; the menu's onDismiss reads it to decide
     * which dialog opens next.
     */
    internal var isGifCliked = false
    internal var searchGiphyModel: SearchGiphyModel? = null
    internal var searchGiphyData: SearchData? = null
    private var gifImageData: GifImageData? = null
    /**
     * Active tab of the GIF dialog, true for GIFs and false for stickers. It holds whatever
     * mReactGrid.isGifClicked returns, and it decides which search the keyboard action runs and
     * which trending list is restored when the field is cleared.
     */
    private var mClickedValue: Boolean = true

    private var presenter: CommentsPresenter? = null

    private var stickerPresenter: GetStickerPresenter? = null

    private var mInsertCommentsPresenter: InsertCommentsPresenter? = null

    private var adapter: NewCommentListAdapter? = null
    private var coordinatorLayout: FrameLayout? = null
    private var chatAddButton: ImageView? = null
    private var postButton: ImageView? = null
    private var messageEditText: EditText? = null
    /**
     * Post id from the extras; onCreate dereferences it with !!, so the "post_id" extra is
     * required.
     */
    private var post_id: String? = null
    private var postThumbUrl: String? = null
    /**
     * List position of the post on the calling screen, passed back inside the PostModified and
     * NewPostModified events.
     */
    private var cuurentPostPosition: Int = 0
    /**
     * Text of the reaction being sent: postPhoto sends it as a text comment whenever it is
     * non-empty.
     */
    private var caption: String? = null
    /**
     * Giphy fields of the selected item, copied from the grid model; postPhoto sends them when no
     * caption or image path takes precedence.
     */
    private var giphyUrl: String? = null
    private var giphyHeight: String? = null
    private var giphyWidth: String? = null
    private var giphySize: String? = null
    /**
     * Local path or sticker URL to send as an image reaction (media type "2"); addSticker sets it
     * and postPhoto clears it after starting the upload.
     */
    private var imagePath: String? = null
    private var mMediaPlayer: MediaPlayer? = null
    private var mediaID: String? = null
    internal var isCameraClicked: Boolean = false
    internal var isStickersClicked: Boolean = false
    private var mProgressImageView: LottieAnimationView? = null
    private var mNoReactionTextView: TextView? = null
    private var mNoReactionText: TextView? = null
    private var isPostReadOnly: Boolean = false
    private var mFrameLayout: FrameLayout? = null
    private var mView: View? = null
    private var isScrolled: Boolean = false
    private var mProgressFrameLayout: FrameLayout? = null
    private var mReactionTopParentLayout: RelativeLayout? = null
    /**
     * Set after a successful insert; onBackPressed then returns RESULT_OK with "isCommented" so
     * the caller can refresh.
     */
    private var isCommented: Boolean = false
    /**
     * Search offset sent to Giphy; the search entry points reset it to 0 before each request, so
     * only the first page is ever fetched.
     */
    private var offSet: Int = 0
    private var etGifSearchEdittext: EditText? = null
    /**
     * Page size for Giphy search requests: 25 results per call.
     */
    private val limit: Int = 25
    /**
     * First visible list position from the last scroll-state change; comparing it with the new
     * position shows which way the user scrolled.
     */
    private var mLastFirstVisibleItem: Int = 0
    private var mGiphyStickersAdapter: GiphyStickersAdapter? = null

    internal var mReactGrid: ReactGridAdapter? = null
    private var mReactGridInstance: ReactGridAdapter? = null

    internal var gridView: StaggeredGridView? = null
    private var mSubClubId: String? = null
    private var reactCallBack: Callback<JsonElement>? = null
    private var giphyReactCallBack: Callback<JsonElement>? = null
    private var headerView: View? = null
    private var retryCount: Int = 0
    private var mPostOwnerId: String? = null
    private var isOtherPeoplePost: Boolean = false
    private var personId: Long = 0L
    private var mAccountId: String? = null
    /**
     * Retrofit service for the Giphy requests; the full URL is passed to getGify on each call.
     */
    private val apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

    /**
     * Caller tag from the "coming_from" extra. The value "recent_feed" (case ignored) marks the
     * post as not the user's own, and every InsertCommentsPresenter receives this tag.
     */
    var comingFrom: String = ""

    /**
     * Reloads the thread when a refresh broadcast carries isRefresh=true. A broadcast without that
     * extra, or one that arrives before the presenter exists, is ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (presenter != null && intent.getBooleanExtra("isRefresh", false)) {
                Log.d(TAG, "Refreshing presenter")
                presenter!!.refresh()
            }
        }
    }

    /**
     * Returns false when there is no active network. It is checked before each Giphy request,
     * while the other paths use isNetworkIsConnected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // All extras are read before setContentView. The getBoolean and getInt calls go through
        // extras!!, so launching without extras throws here.
        super.onCreate(savedInstanceState)

        isComingFromNotification = intent.getBooleanExtra("isComingFromNotification", false)
        isComingFrom = intent.getStringExtra("isComingFrom")
        post_id = intent.getStringExtra("post_id")
        postThumbUrl = intent.getStringExtra("thumb_url")
        isPostReadOnly = intent.extras!!.getBoolean("postIsReadOnly")
        cuurentPostPosition = intent.extras!!.getInt("position_value")
        mSubClubId = intent.getStringExtra("club_id")
        mPostOwnerId = intent.getStringExtra("post_owner_id")
        isOtherPeoplePost = intent.getBooleanExtra("isOtherPeoplePost", false)
        isQuickReactValue = intent.getBooleanExtra("isQuickReact", false)
        comingFrom = intent?.getStringExtra("coming_from") ?: ""
        setContentView(R.layout.comments_list)

        // On Lollipop and later the status bar gets dark icons on the border colour; older
        // versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Must run before the lock() call below and before any scroll callback, because it
        // attaches Slidr and sets slidrInterface, which those lines dereference with !!.
        // initialize must likewise run before any view field is used.
        animateCameraPreview()
        initialize()

        // Quick-react mode hides the list, the top bar, the divider and the container, so only the
        // picker menu from showDialog is visible.
        if (isQuickReactValue) {
            coordinatorLayout!!.visibility = View.GONE
            mReactionTopParentLayout!!.visibility = View.GONE
            mView!!.visibility = View.GONE
            mFrameLayout!!.visibility = View.GONE
            showDialog()
        }

        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        mNoReactionText!!.setTypeface(typeface)

        // Read-only posts lose the input row and show the no-reaction text instead; otherwise the
        // input row is shown and that text is hidden.
        if (isPostReadOnly) {
            chatAddButton!!.visibility = View.GONE
            messageEditText!!.visibility = View.GONE
            postButton!!.visibility = View.GONE

            mNoReactionTextView!!.visibility = View.VISIBLE
        } else {
            chatAddButton!!.visibility = View.VISIBLE
            messageEditText!!.visibility = View.VISIBLE
            postButton!!.visibility = View.VISIBLE
            mNoReactionTextView!!.visibility = View.GONE
        }

        // Swipe-to-dismiss starts locked. The scroll listener and onCommentsAPISuccess unlock it
        // only when the list is at its top or has no comments, so a swipe inside the list does not
        // close the screen.
        slidrInterface!!.lock()

        // load the post's thumbnail
        Glide.with(mPostThumb!!.context)
                .load(postThumbUrl)
                .thumbnail(0.2f)
                .into(mPostThumb!!)

        // Consumes every touch on the top bar so that it does not reach the views underneath.
        mTopReactionLayout!!.setOnTouchListener { _, _ -> true }
        crossButton!!.setOnClickListener {
            onBackPressed()
        }

        isFromReaction = false
        imagePath = intent.getStringExtra("imagePath")
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // Shared flag, also set to true in onResume, onPause and onStop, so it is true whichever
        // lifecycle step ran last.
        isNeedToOpenCamera = true

        // When opened from a notification the cached rows are skipped, so the spinner stays until
        // the network page arrives. start() fetches that page in both cases.
        presenter = CommentsPresenter(this, this, post_id!!, isOtherPeoplePost, isComingFromNotification, comingFrom)
        if (!isComingFromNotification) {
            presenter!!.loadDataFromDB()
        }
        presenter!!.start()

        mReactGrid = ReactGridAdapter(this@CommentsActivity)
        mReactGridInstance = ReactGridAdapter(this@CommentsActivity)
        mGiphyStickersAdapter = GiphyStickersAdapter(this@CommentsActivity)

        /**
         *  Track screen view
         */
        if (IS_LIVE) {
            NorrelioApplication.getInstance().trackScreenView(getString(R.string.reaction_view))
        }

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // footer_layout is used as a list header because older comments load above the current
        // ones; it is the "loading more" indicator and occupies list position 0.
        headerView = inflater.inflate(R.layout.footer_layout, null, false)
        commentListView!!.addHeaderView(headerView)

        // To detect if return key is pressed
        messageEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == "\n") {
                    messageEditText!!.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Case-insensitive check: "recent_feed" and "Recent_Feed" both give false, and any other
        // value, including the default "", gives true.
        val isYourPost = !comingFrom.equals("recent_feed",true)

        // The !! on mPostOwnerId and mSubClubId make the "post_owner_id" and "club_id" extras
        // required.
        adapter = NewCommentListAdapter(this, Glide.with(this), post_id!!, cuurentPostPosition,mPostOwnerId!!,mSubClubId!!,isYourPost)
        commentListView?.adapter = adapter
        if (!isNetworkIsConnected(this)) {
            val snackbar = Snackbar
                    .make(coordinatorLayout!!, getString(R.string.no_internet), Snackbar.LENGTH_SHORT)
            // The Retry action only dismisses the snackbar; no request is repeated.
            snackbar.setAction(R.string.retry) { snackbar.dismiss() }
            snackbar.show()
        }
        commentListView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Hides the keyboard when the first visible position drops (for example from 5 to
                // 3), which means the user is scrolling up toward older comments.
                if (view != null && view.id == commentListView!!.id) {
                    val currentFirstVisibleItem = commentListView!!.firstVisiblePosition
                    if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                    }
                    mLastFirstVisibleItem = currentFirstVisibleItem
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // On every call the listIsAtTop check below runs after this one, so it decides the
                // final lock state; this block has effect only within the same callback.
                if (firstVisibleItem == 0) {
                    slidrInterface!!.unlock()
                } else {
                    slidrInterface!!.lock()
                }

                // Position 1 at the top means the header row sits just above the oldest loaded
                // comment, which is the point where the next older page is requested.
                if (firstVisibleItem == 1) {
                    if (!isLoading && isMoreData) {
                        headerView?.visibility = View.VISIBLE
                        // onScroll fires on every scroll frame, and isLoading stops it from
                        // requesting the same page again; isMoreData, false once a page comes back
                        // empty, stops it asking past the oldest comment. onCommentsAPISuccess
                        // clears isLoading and also uses it to decide whether to append or replace.
                        isLoading = true
                        if (DEBUG)
                            Log.d(TAG, "Loading more...")
                        // The offset skips the header row: with the header and 30 comments,
                        // totalItemCount is 31, so loadMoreData(30, 10) asks for 10 comments after
                        // the 30 already loaded.
                        presenter?.loadMoreData(totalItemCount - 1, 10)
                    }
                }

                if (listIsAtTop()) {
                    slidrInterface!!.unlock()
                } else {
                    slidrInterface!!.lock()
                }

                if (DEBUG) {
                    Log.d(TAG, "*****************")
                    Log.d(TAG, "firstVisibleItem=$firstVisibleItem")
                    Log.d(TAG, "visibleItemCount=$visibleItemCount")
                    Log.d(TAG, "totalItemCount=$totalItemCount")
                    Log.d(TAG, "*****************")
                }
            }
        })


        // Opens the sticker/GIF picker menu, or shows a no-internet toast when offline; the
        // keyboard is hidden first in both cases.
        chatAddButton!!.setOnClickListener({
            hideSoftKeyboard(this@CommentsActivity)

            if (!isNetworkIsConnected(this@CommentsActivity)) {
                Toast.makeText(this@CommentsActivity, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            } else {
                showDialog()
            }
        })
        // Gives the send button a press effect. ACTION_DOWN shrinks it through the spring and
        // hides the empty-state layout, and ACTION_UP releases the spring and submits. Returning
        // true on DOWN is needed for UP to be delivered, and other actions return false.
        postButton!!.setOnTouchListener { view, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mNoReactionLayout!!.visibility = View.GONE
                    FacebookReboundListener.setViewListenerOnView(view)
                    FacebookReboundListener.scaleSpring.setEndValue(0.4)
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    setOnClickOnPostReaction(postButton)
                    return@setOnTouchListener true
                }
            }

            false
        }
        messageEditText!!.setOnClickListener { }
    }

    /**
     * Sets RESULT_OK with "isCommented" when a reaction was sent during this visit. When the
     * activity is the task root, it opens SinglePostViewActivity for the same post so back lands
     * on the post. Only the launcher branch returns early; every other path also reaches the
     * dialog check at the end.
     */
    override fun onBackPressed() {
        if (!isTaskRoot) {
            val intent = intent
            val intentAction = intent.action
            if (isCommented) {
                val intentTemp = Intent()
                intentTemp.putExtra("isCommented", true)
                setResult(Activity.RESULT_OK, intentTemp)
            }
            // Only an activity started from the launcher intent (ACTION_MAIN with
            // CATEGORY_LAUNCHER) finishes here and returns.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction == Intent.ACTION_MAIN) {
                finish()
                this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                return
            }
        } else {
            // Task root means nothing lies beneath this activity, for example when it was opened
            // from a notification. FLAG_ACTIVITY_CLEAR_TOP with NEW_TASK brings up the post view
            // as the new base.
            is_from_moments_grid = true
            val i = Intent(this@CommentsActivity, SinglePostViewActivity::class.java)
            i.putExtra("post_id", post_id)
            i.putExtra("club_id", mSubClubId)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
            finish()
            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }

        // An open GIF dialog takes the back press, and the activity stays. Otherwise the default
        // back handling runs with the slide-down transition.
        if (gifDialogPlus != null) {
            if (gifDialogPlus!!.isShowing) {
                gifDialogPlus!!.dismiss()
                return
            } else {
                super.onBackPressed()
                this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
            }
        } else {
            super.onBackPressed()
            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
    }

    // true when the list is scrolled to its top
    private fun listIsAtTop(): Boolean {
        // An empty list counts as at the top. Otherwise the first attached child must have its top
        // edge at exactly 0 px, so a partly scrolled header returns false.
        return (commentListView!!.childCount == 0) || commentListView!!.getChildAt(0).top == 0
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent")
        // With isFirstTime set again, the next network result scrolls to the newest comment. The
        // new intent's extras are not read, so the same post reloads.
        isFirstTime = true
        presenter!!.start()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        try {
            // Registering an already registered receiver can throw IllegalArgumentException on
            // some paths; it is caught, and onPause unregisters it the same way.
            registerReceiver(broadcastReceiver, filter)
        } catch (e: IllegalArgumentException) {
            // ignored
        }

        isNeedToOpenCamera = true
    }

    /**
     * Wraps the base context with checkAndUpdateLocale before any resource is resolved, so strings
     * and layouts use the locale that helper picks.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(checkAndUpdateLocale(newBase))
    }

    public override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop")
        isNeedToOpenCamera = true
    }

    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: IllegalArgumentException) {
            // Receiver not registered
        }

        isNeedToOpenCamera = true
    }

    private fun initialize() {
        // Must run after setContentView. Each hard cast throws if comments_list lacks that id or
        // has a different view type there.
        commentListView = findViewById<View>(R.id.comments_list_view) as ListView
        coordinatorLayout = findViewById<View>(R.id.coordinator_layout) as FrameLayout
        chatAddButton = findViewById<View>(R.id.chatAddButton) as ImageView
        postButton = findViewById<View>(R.id.postButton) as ImageView
        messageEditText = findViewById<View>(R.id.messageEdit) as EditText
        mNoReactionLayout = findViewById<View>(R.id.no_reaction_layout) as RelativeLayout
        crossButton = findViewById<View>(R.id.react_close_button) as ImageView
        mTopReactionLayout = findViewById<View>(R.id.reaction_top_layout) as RelativeLayout
        mReactionTextView = findViewById<View>(R.id.reaction_text) as TextView
        mPostThumb = findViewById<View>(R.id.post_thumb) as CircleImageView
        mProgressImageView = findViewById<View>(R.id.progressIcon) as LottieAnimationView
        mProgressFrameLayout = findViewById<View>(R.id.progress_frame_layout) as FrameLayout
        mNoReactionTextView = findViewById<View>(R.id.no_reaction) as TextView
        mNoReactionText = findViewById<View>(R.id.no_reaction_text) as TextView
        mReactionTopParentLayout = findViewById<View>(R.id.reaction_top_parent_layout) as RelativeLayout
        // This id comes from the material library's R class, not from the app's R.
        mFrameLayout = findViewById<View>(com.google.android.material.R.id.container) as FrameLayout
        mView = findViewById<View>(R.id.divider_view) as View

        // The spinner stays until onCommentsLoadedFromDB finds cached rows, or until
        // onCommentsAPISuccess or onCommentsAPIFailure hides it.
        mProgressImageView!!.playAnimation()
        mProgressFrameLayout!!.visibility = View.VISIBLE

        val regularFont = Typeface.createFromAsset(assets,
                "fonts/OpenSans_Regular.ttf")
        val boldFont = Typeface.createFromAsset(assets,
                "fonts/OpenSans_Bold.ttf")
        val boldFontReact = Typeface.createFromAsset(assets,
                "fonts/OpenSans_SemiBold.ttf")
        mReactionTextView!!.typeface = boldFontReact
        messageEditText!!.typeface = regularFont
        mNoReactionTextView!!.typeface = regularFont


        messageEditText!!.isEnabled = true
        messageEditText!!.isFocusable = true
        messageEditText!!.isFocusableInTouchMode = true

    }

    fun onClickClose(view: View) {
        this@CommentsActivity.finish()
        this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    /**
     * Handles every network page, both the first one and load-more pages. It hides the indicators,
     * updates the thumbnail and the stored count, notifies other screens, then appends or replaces
     * rows and, on the first page only, jumps to the newest comment and sets the swipe lock.
     */
    override fun onCommentsAPISuccess(resultList: List<CommentContent>?, isRefresh: Boolean, totalcomments: Int, hideReplyTimer: Int, postOwnerId: String?, postThumbUrl: String?) {
        headerView!!.visibility = View.GONE

        mProgressImageView!!.visibility = View.GONE
        mProgressFrameLayout!!.visibility = View.GONE

        // A thumbnail URL from the server replaces the one loaded from the "thumb_url" extra.
        if(!postThumbUrl.isNullOrEmpty()){
            Picasso.get()
                    .load(postThumbUrl)
                    .into(mPostThumb)
        }

        // The total is written into the local post row only for the user's own posts; other
        // people's posts are left unchanged in the database.
        if (!isOtherPeoplePost) {
            post_id?.let {
                updateTotalComments(it, totalcomments)
            }
        }

        val isYourPost = !comingFrom.equals("recent_feed",true)
        // Both events carry the new total and the caller's list position, so feed screens can
        // update their counters without reloading.
        EventBus.getDefault().post(PostModified(false, true, false, -1, totalcomments, cuurentPostPosition, -1, null, mSubClubId, isYourPost))
        EventBus.getDefault().post(NewPostModified(true, false, mSubClubId!!, totalcomments, cuurentPostPosition, -1))

        if (postOwnerId != null && !postOwnerId.isEmpty()) {
            mPostOwnerId = postOwnerId
            adapter?.setPostOwnerID(mPostOwnerId!!)
        }

        // Empties the external cache directory after every page. Any failure, including a null
        // directory hitting the !!, is only printed.
        try {
            cleanDirectory(externalCacheDir!!)
            Log.d(TAG, "Cached data cleared")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An empty page stops paging. The empty-state image appears only if the adapter also holds
        // no rows, so an empty load-more page leaves the thread as it was.
        if (resultList == null || resultList.size == 0) {
            isMoreData = false
            // show no data layout
            if (adapter!!.count == 0) {
                mNoReactionLayout!!.visibility = View.VISIBLE

                Glide.with(this)
                        .load(R.drawable.ic_photo_450)
                        .thumbnail(0.2f)
                        .into(findViewById<ImageView>(R.id.no_reaction_image))
            }
        } else {
            isMoreData = true
            mNoReactionLayout!!.visibility = View.GONE
        }

        // isLoading is true only when the scroll listener asked for an older page, so those rows
        // are appended; any other result replaces the whole list.
        if (isLoading) {
            adapter?.addItems(resultList)
        } else {
            adapter?.refreshAdapter(resultList)
        }

        isLoading = false
        adapter!!.notifyDataSetChanged()

        if (isFirstTime) {

            // Selects position count - 1; for example, with 20 comments this is 19, which brings
            // the bottom of the thread into view.
            commentListView?.setSelection(adapter?.count!! - 1)

            isFirstTime = false
            // With no comments the swipe-to-close gesture is free; otherwise it stays locked until
            // the list is scrolled to its top.
            if (resultList == null || resultList.isEmpty()) {
                slidrInterface?.unlock()
            } else {
                slidrInterface?.lock()
            }
        }

        if (DEBUG) {
            Log.d(TAG, resultList.toString())
        }
    }

    /**
     * With no cached rows the spinner stays visible and nothing else changes while the network
     * page is pending. Otherwise the cached rows replace the list and it jumps to the newest.
     * isFirstTime is left untouched, so the network page jumps again.
     */
    override fun onCommentsLoadedFromDB(resultList: List<CommentContent>?, isRefresh: Boolean, hideReplyTimer: Int, postOwnerId: String?) {
        if (resultList.isNullOrEmpty()) {
            headerView?.visibility = View.GONE
            mProgressImageView?.visibility = View.VISIBLE
            mProgressFrameLayout?.visibility = View.VISIBLE
            return
        }

        mProgressImageView?.visibility = View.GONE
        mProgressFrameLayout?.visibility = View.GONE

        if (postOwnerId != null && !postOwnerId.isEmpty()) {
            mPostOwnerId = postOwnerId
            adapter!!.setPostOwnerID(mPostOwnerId!!)
        }

        try {
            cleanDirectory(externalCacheDir!!)
            Log.d(TAG, "Cached data cleared")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        adapter!!.refreshAdapter(resultList)
        adapter!!.notifyDataSetChanged()
        commentListView!!.setSelection(adapter!!.count - 1)

        if (DEBUG) {
            Log.d(TAG, resultList.toString())
        }
    }

    private fun updateTotalComments(post_id: String, totalcomments: Int) {
        // Writes the count into the posts table on an io thread; the result or error is only
        // logged on the main thread.
        Observable.fromCallable(Callable { NorrelioAppDatabaseManager.getDb().postDao().updateTotalComments(post_id, totalcomments) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommentsUpdateSuccess, this::onCommentsUpdateError, this::onCommentsUpdateComplete)
    }

    private fun onCommentsUpdateSuccess(x: Int) {
        Timber.d("onCommentsUpdateSuccess: $x")
    }

    private fun onCommentsUpdateError(throwable: Throwable) {
        Timber.e("onCommentsUpdateError: ${throwable.message}")
    }

    private fun onCommentsUpdateComplete() {
        Timber.d("onCommentsUpdateComplete")
    }

    /**
     * Shows or hides the header row used as the loading indicator for older pages.
     */
    override fun showLoadingMore(show: Boolean) {
        if (show) {
            headerView!!.visibility = View.VISIBLE
        } else {
            headerView!!.visibility = View.GONE
        }
    }

    /**
     * Hides the spinner and the header indicator and shows a generic error snackbar; the list
     * contents are left as they were.
     */
    override fun onCommentsAPIFailure(error: String) {
        if (DEBUG) {
            Log.d(TAG, "failure = $error")
        }
        mProgressImageView!!.visibility = View.GONE
        mProgressFrameLayout!!.visibility = View.GONE

        val snackbar = Snackbar
                .make(coordinatorLayout!!, resources.getString(R.string.oops_something_went_wrong), Snackbar.LENGTH_SHORT)
        snackbar.show()
        headerView!!.visibility = View.GONE
    }

    /**
     * Returns the first totalComment that is neither null nor empty, or null if there is none; for
     * example, null, "" and "12" in that order give "12".
     */
    private fun getNumberOfComments(commentContentList: List<CommentContent>): String? {
        for (commentContent in commentContentList) {
            if (commentContent.totalComment == null) {
                continue
            }
            if (!commentContent.totalComment!!.isEmpty()) {
                return commentContent.totalComment
            }
        }
        return null
    }

    override fun onDestroy() {
        // Empties the four Giphy lists before the activity is torn down.
        list.clear()
        stickerSearchList.clear()
        gifsSearchList.clear()
        stickerList.clear()
        super.onDestroy()
    }

    /**
     * Starts the trending GIF and sticker requests and the sticker download, then shows a
     * two-entry menu: index 0 is stickers, index 1 is GIFs. The requests are asynchronous, so the
     * lists may still be empty when a dialog opens.
     */
    private fun showDialog() {
        getGiphy()
        getGiphyStickers()
        stickerPresenter = GetStickerPresenter(this,this)
        stickerPresenter!!.startDownload(false)
        val items = ArrayList<CreateOrJoinClubModel>()
        val names = arrayOf(getStringFromResource(this, R.string.stickers), getStringFromResource(this, R.string.gifs))
        items.add(CreateOrJoinClubModel(names[0], R.drawable.stickers))
        items.add(CreateOrJoinClubModel(names[1], R.drawable.gifs))

        val dialogPlus = DialogPlus.newDialog(this)
                .setAdapter(CreateOrJoinClubAdapter(this, items))
                .setCancelable(true)
                .setHeader(R.layout.dialog_plus_header)
                .setContentBackgroundResource(R.drawable.rounded_corners)
                .setOverlayBackgroundResource(R.drawable.black_bg)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(object : OnDismissListener {
                    override fun onDismiss(dialog: DialogPlus) {
                        Log.d(TAG, "onDismiss")
                        // A tap only records the choice and dismisses; the next dialog opens here,
                        // once the menu has closed. Each flag is reset before its dialog opens, so
                        // a later close without a pick falls through to the last branch, which in
                        // quick-react mode closes the activity.
                        if (isGifCliked && !isStickersClicked) {
                            isGifCliked = false
                            showGifDialog()
                        } else if (!isGifCliked && isStickersClicked) {
                            isStickersClicked = false
                            val fragmentManager = supportFragmentManager
                            val reactionFragment = ReactionFragment.newInstance()
                            reactionFragment.show(fragmentManager, "reaction_dialog")
                        } else {
                            dialog.dismiss()
                            if (isQuickReactValue) {
                                // QuickCommentClose is posted only when "isComingFrom" equals
                                // "quickComment", case ignored; the activity finishes either way.
                                if (isComingFrom != null && isComingFrom.equals("quickComment", true))
                                    EventBus.getDefault().post(QuickCommentClose(true))
                                finish()
                                this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                            }
                        }
                    }
                })
                .setOnCancelListener { dialog -> dialog.dismiss() }
                .setOnBackPressListener { dialog -> dialog.dismiss() }
                .setOnItemClickListener(object : OnItemClickListener {
                    // Position 1 selects the GIF dialog and position 0 the sticker fragment; the
                    // two flags are always set as opposites, so onDismiss can tell the choices
                    // apart.
                    override fun onItemClick(dialog: DialogPlus, item: Any?, view: View?, position: Int) {
                        dialog.dismiss()
                        if (position == 1) {
                            isGifCliked = true
                            isStickersClicked = false
                        } else if (position == 0) {
                            isGifCliked = false
                            isStickersClicked = true
                        }
                    }
                })
                .setExpanded(false)
                .create()
        val dialogHeaderText = dialogPlus.headerView.findViewById<View>(R.id.header_text) as TextView
        val boldFontReact = Typeface.createFromAsset(assets,
                "fonts/OpenSans_SemiBold.ttf")
        dialogHeaderText.typeface = boldFontReact
        dialogPlus.show()
    }

    /**
     * The Go key searches GIFs or stickers according to mClickedValue, and only for non-empty
     * text. Returning false lets the default editor handling run as well. These listeners are
     * attached only when the search field is clicked.
     */
    private fun setOnClickOnSearchGifs(etGifSearchEdittext: EditText) {
        etGifSearchEdittext.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_GO -> {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            if (mClickedValue) {
                                if (etGifSearchEdittext.text.toString().isNotEmpty()) {
                                    callGiphyGifsFilteredData()
                                }
                            } else {
                                if (etGifSearchEdittext.text.toString().isNotEmpty()) {
                                    callGiphyStickersFilteredData()
                                }
                            }
                        }
                        return false
                    }
                }
                return false
            }
        })

        etGifSearchEdittext.addTextChangedListener(object : TextWatcher {

            // This method is called to notify you that, somewhere within s,
            // the text has been changed. It is legitimate to make further
            // changes to s from this callback, but be careful not to get
            // yourself into an infinite loop, because any changes you make will
            // caused this method to be called again recursively. (You are not
            // told where the change took place because other afterTextChanged()
            // methods may already have made other changes and invalidated the
            // offsets. But if you need to know here, you can use
            // Spannable#setSpanWatcher(SpanWatcher, Object, int) in
            // onTextChanged(CharSequence, int, int, int) to mark your place and
            // then look up from here where the span ended up.
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {

            }

            // This method is called to notify you that, within s, the count
            // characters beginning at start have just replaced old text that
            // had length before. It is an error to attempt to make changes to s
            // from this callback.
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // Clearing the field shows the trending list of the current tab again and hides
                // the no-result layout.
                if (s.isEmpty()) {
                    noDataLayout!!.visibility = View.GONE
                    gridView!!.visibility = View.VISIBLE
                    if (mClickedValue) {
                        mReactGrid!!.refreshAdapter(list)
                        mReactGrid!!.notifyDataSetChanged()
                    } else {
                        mReactGrid!!.refreshAdapter(stickerList)
                        mReactGrid!!.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    fun callGiphyGifsFilteredData() {
        // Runs of whitespace become one "+", so "funny   cat" becomes "funny+cat". The search list
        // is cleared and the offset reset first, so results always start fresh.
        if (etGifSearchEdittext!!.text.toString().isNotEmpty()) {
            // API call for searching giphy gifs
            if (!isNetworkIsConnected(this)) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            } else {
                offSet = 0
                if (gifsSearchList.isNotEmpty()) {
                    gifsSearchList.clear()
                }
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                getSearchGiphy(etGifSearchEdittext!!.text.toString().replace("\\s+".toRegex(), "+"), limit, offSet)
            }
        }
    }

    /**
     * Same as the GIF search but for stickers, with results written to stickerSearchList.
     */
    fun callGiphyStickersFilteredData() {
        if (etGifSearchEdittext!!.text.toString().isNotEmpty()) {
            // API call for searching giphy stickers
            if (!isNetworkIsConnected(this)) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            } else {
                offSet = 0
                if (stickerSearchList.isNotEmpty()) {
                    stickerSearchList.clear()
                }
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
                getSearchStickers(etGifSearchEdittext!!.text.toString().replace("\\s+".toRegex(), "+"), limit, offSet)
            }
        }
    }

    /**
     * Builds the GIF/sticker dialog over the shared mReactGrid adapter and opens it on trending
     * GIFs. The content height is the screen height minus 100 dp, converted by convertDpToPx.
     * Dismiss, cancel and back all put the grid back into GIF mode and, in quick-react mode, close
     * the activity.
     */
    private fun showGifDialog() {

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenHeight = metrics.heightPixels

        gifDialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(R.layout.gif_layout))
                .setAdapter(mReactGrid!!)
                .setCancelable(true)
                .setHeader(R.layout.dialog_plus_gifs_header)
                .setContentBackgroundResource(R.drawable.rounded_corners)
                .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(screenHeight - convertDpToPx(this@CommentsActivity, 100))
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(object : OnDismissListener {
                    override fun onDismiss(gifDialog: DialogPlus) {
                        mReactGrid!!.isGifClicked(true)
                        if (isQuickReactValue) {
                            if (isComingFrom != null && isComingFrom.equals("quickComment", true))
                                EventBus.getDefault().post(QuickCommentClose(true))
                            finish()
                            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                        }

                        hideSoftKeyboard(this@CommentsActivity)
                    }
                })
                .setOnCancelListener(object : OnCancelListener {
                    override fun onCancel(gifDialog: DialogPlus) {
                        mReactGrid!!.isGifClicked(true)
                        if (isQuickReactValue) {
                            if (isComingFrom != null && isComingFrom.equals("quickComment", true))
                                EventBus.getDefault().post(QuickCommentClose(true))
                            finish()
                            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                        }

                        hideSoftKeyboard(this@CommentsActivity)
                    }
                })
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(gifDialog: DialogPlus) {
                        mReactGrid!!.isGifClicked(true)
                        if (isQuickReactValue) {
                            if (isComingFrom != null && isComingFrom.equals("quickComment", true))
                                EventBus.getDefault().post(QuickCommentClose(true))
                            finish()
                            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                        }
                    }
                })
                .setExpanded(false)
                .create()

        val headerView = gifDialogPlus!!.headerView
        val holderView = gifDialogPlus!!.holderView
        gridView = holderView!!.findViewById<View>(R.id.grid_view) as StaggeredGridView
        noDataLayout = holderView.findViewById<View>(R.id.no_sticker_layout) as RelativeLayout

        val itemMargin = resources.getDimensionPixelSize(R.dimen.standard_1)
        gridView!!.setItemMargin(itemMargin)
        gridView!!.setPadding(itemMargin, 0, itemMargin, 0)
        gridView!!.adapter = mReactGrid

        etGifSearchEdittext = headerView!!.findViewById<View>(R.id.gif_search_edittext) as EditText
        val reactTabLayout = headerView.findViewById<View>(R.id.react_tab_layout) as FrameLayout
        val giphyStickersRelativeLayout = headerView.findViewById<View>(R.id.stickers_tab_layout) as RelativeLayout
        val gifRelativeLayout = headerView.findViewById<View>(R.id.gif_tab_layout) as RelativeLayout
        val gifTextView = headerView.findViewById<View>(R.id.gif_textview) as TextView
        val stickerTextView = headerView.findViewById<View>(R.id.sticker_textview) as TextView


        // The two tab buttons split the width that remains after 120 dp: on a 1080 px screen where
        // 120 dp converts to 360 px, each tab is (1080 - 360) / 2 = 360 px wide.
        val availableWidth = metrics.widthPixels - convertDpToPx(this@CommentsActivity, 120)
        gifRelativeLayout.layoutParams.width = availableWidth / 2
        giphyStickersRelativeLayout.layoutParams.width = availableWidth / 2

        gifTextView.setOnClickListener { gifDataset(gifTextView, stickerTextView, gifRelativeLayout, giphyStickersRelativeLayout, gridView) }

        stickerTextView.setOnClickListener { stickerDataset(gifTextView, stickerTextView, gifRelativeLayout, giphyStickersRelativeLayout, gridView) }

        gifRelativeLayout.setOnClickListener { gifDataset(gifTextView, stickerTextView, gifRelativeLayout, giphyStickersRelativeLayout, gridView) }

        giphyStickersRelativeLayout.setOnClickListener { stickerDataset(gifTextView, stickerTextView, gifRelativeLayout, giphyStickersRelativeLayout, gridView) }
        // The search field's action and text listeners are installed on click, not when the dialog
        // is built.
        etGifSearchEdittext!!.setOnClickListener {
            setOnClickOnSearchGifs(etGifSearchEdittext!!)
        }
        gifDialogPlus!!.show()

        // Any scroll of the grid hides the keyboard so results are not covered.
        gridView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this@CommentsActivity.currentFocus?.windowToken, 0)
            }
        })

        setOnItemClickOnGridview(gridView!!)

        // Returns false so the touch still reaches the field's normal handling, including the
        // click listener above, after focus and cursor are set.
        etGifSearchEdittext!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                etGifSearchEdittext!!.requestFocus()
                etGifSearchEdittext!!.isCursorVisible = true
                return false
            }

        })

        Log.e(TAG, "list size=" + list.size)
        // Starts on the trending GIFs in list, which may still be empty if getGiphy has not
        // returned yet.
        mReactGrid!!.refreshAdapter(list)
        mReactGrid!!.notifyDataSetChanged()
    }

    /**
     * Clears list and fills it with every trending gif. On an error status body() is
     * null, so the !! throws and the catch leaves list unchanged. Items parsed before a missing
     * nested field stay in list.
     */
    private fun getGiphy() {
        if (isNetworkAvailable()) {

            val callback = object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    try {

                        val responeString = response.body()!!.toString()
                        run {
                            if (response.isSuccessful) {
                                val gson = GsonBuilder().create()
                                gifImageData = gson.fromJson(responeString, object : TypeToken<GifImageData>() {

                                }.type)

                                list.clear()
                                // fixedWidth.url is used for both the still-picking URL and the
                                // video URL; only originalStill supplies the preview image and
                                // only original supplies the size.
                                for (i in gifImageData!!.data!!.indices) {
                                    searchGiphyModel = SearchGiphyModel()
                                    searchGiphyModel!!.giphyUrl = gifImageData!!.data[i]!!.images!!.fixedWidth!!.url
                                    searchGiphyModel!!.giphyVideoUrl = gifImageData!!.data[i]!!.images!!.fixedWidth!!.url
                                    searchGiphyModel!!.giphyImage = gifImageData!!.data!![i]!!.images!!.originalStill!!.url
                                    searchGiphyModel!!.giphyWidth = gifImageData!!.data!![i]!!.images!!.fixedWidth!!.width
                                    searchGiphyModel!!.giphyHeight = gifImageData!!.data[i]!!.images!!.fixedWidth!!.height
                                    searchGiphyModel!!.giphySize = gifImageData!!.data!![i]!!.images!!.original!!.size
                                    list.add(searchGiphyModel!!)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    logCustomEventForAPI(CommentsActivity::class.java.simpleName, t.message)
                }
            }
            // enqueue runs the request off the main thread, and Retrofit on Android delivers the
            // callback on the main thread, so list is changed on the UI thread.
            apiService.getGify("http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY").enqueue(callback)
        }
    }

    /**
     * Fills stickerList with trending stickers, at most 24 per request. It differs from getGiphy
     * in taking the video URL from original.mp4, and a network failure is ignored silently. An
     * error status gives a null body, the !! throws, and stickerList is left unchanged.
     */
    private fun getGiphyStickers() {
        if (isNetworkAvailable()) {

            val stickerCallBack = object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    try {

                        val responeString = response.body()!!.toString()

                        run {
                            if (response.isSuccessful) {
                                val gson = GsonBuilder().create()
                                gifImageData = gson.fromJson(responeString, object : TypeToken<GifImageData>() {

                                }.type)

                                stickerList.clear()
                                for (i in gifImageData!!.data!!.indices) {
                                    searchGiphyModel = SearchGiphyModel()
                                    searchGiphyModel!!.giphyUrl = gifImageData!!.data!![i]!!.images!!.fixedWidth!!.url
                                    searchGiphyModel!!.giphyVideoUrl = gifImageData!!.data!![i]!!.images!!.original!!.mp4
                                    searchGiphyModel!!.giphyImage = gifImageData!!.data!![i]!!.images!!.originalStill!!.url
                                    searchGiphyModel!!.giphyWidth = gifImageData!!.data!![i]!!.images!!.fixedWidth!!.width
                                    searchGiphyModel!!.giphyHeight = gifImageData!!.data!![i]!!.images!!.fixedWidth!!.height
                                    searchGiphyModel!!.giphySize = gifImageData!!.data!![i]!!.images!!.original!!.size
                                    stickerList.add(searchGiphyModel!!)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {

                }
            }
            apiService.getGify("http://api.giphy.com/v1/stickers/trending?api_key=YOUR_GIPHY_API_KEY&limit=24").enqueue(stickerCallBack)
        }
    }

    /**
     * Appends one page of GIF search results to gifsSearchList, then shows either the grid or the
     * no-result layout. URLEncoder turns "+" into "%2B", which is put back to "+": "cat+&+dog" is
     * sent as "cat+%26+dog", so separators stay spaces while other characters stay encoded.
     */
    private fun getSearchGiphy(enteredText: String, limit: Int, offset: Int) {
        val url = "http://api.giphy.com/v1/gifs/search?q=" + URLEncoder.encode(enteredText, "UTF-8").replace("%2B", "+") + "&api_key=YOUR_GIPHY_API_KEY&limit=" + limit + "&offset=" + offset
        if (isNetworkAvailable()) {
            val callback = object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    try {
                        val responeString = response.body()!!.toString()
                        if (response.isSuccessful) {
                            val gson = GsonBuilder().create()
                            gifImageData = gson.fromJson(responeString, object : TypeToken<GifImageData>() {}.type)

                            // A missing nested object throws when accessed; the catch leaves the
                            // items added so far in the list but does not refresh the grid.
                            for (i in gifImageData!!.data.indices) {
                                val images = gifImageData!!.data[i].images
                                val model = SearchGiphyModel()
                                model.giphyUrl = images.fixedWidth.url
                                model.giphyVideoUrl = images.fixedWidth.url
                                model.giphyImage = images.originalStill.url
                                model.giphyWidth = images.fixedWidth.width
                                model.giphyHeight = images.fixedWidth.height
                                model.giphySize = images.original.size
                                gifsSearchList.add(model)
                            }

                            if (gifsSearchList.isEmpty()) {
                                gridView?.visibility = View.GONE
                                noDataLayout?.visibility = View.VISIBLE
                            } else {
                                gridView?.visibility = View.VISIBLE
                                noDataLayout?.visibility = View.GONE
                                mReactGrid?.refreshAdapter(gifsSearchList)
                                mReactGrid?.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    logCustomEventForAPI(CommentsActivity::class.java.simpleName, t.message)
                }
            }
            apiService.getGify(url).enqueue(callback)
        } else {
            Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
        }

    }


    /**
     * Sticker version of getSearchGiphy: it appends to stickerSearchList and takes the video URL
     * from original.mp4, with the same encoding and the same empty-result handling.
     */
    private fun getSearchStickers(enteredText: String, limit: Int, offset: Int) {
        val url = "http://api.giphy.com/v1/stickers/search?q=" + URLEncoder.encode(enteredText, "UTF-8").replace("%2B", "+") + "&api_key=YOUR_GIPHY_API_KEY&limit=" + limit + "&offset=" + offset
        if (isNetworkAvailable()) {
            val callback = object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    try {
                        val responeString = response.body()!!.toString()
                        if (response.isSuccessful) {
                            val gson = GsonBuilder().create()
                            gifImageData = gson.fromJson(responeString, object : TypeToken<GifImageData>() {}.type)

                            for (i in gifImageData!!.data.indices) {
                                val images = gifImageData!!.data[i].images
                                val model = SearchGiphyModel()
                                model.giphyUrl = images.fixedWidth.url
                                model.giphyVideoUrl = images.original.mp4
                                model.giphyImage = images.originalStill.url
                                model.giphyWidth = images.fixedWidth.width
                                model.giphyHeight = images.fixedWidth.height
                                model.giphySize = images.original.size
                                stickerSearchList.add(model)
                            }

                            if (stickerSearchList.isEmpty()) {
                                gridView?.visibility = View.GONE
                                noDataLayout?.visibility = View.VISIBLE
                            } else {
                                gridView?.visibility = View.VISIBLE
                                noDataLayout?.visibility = View.GONE
                                mReactGrid?.refreshAdapter(stickerSearchList)
                                mReactGrid?.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    logCustomEventForAPI(CommentsActivity::class.java.simpleName, t.message)
                }
            }
            apiService.getGify(url).enqueue(callback)
        } else {
            Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_LONG).show()
        }

    }

    /**
     * A pick clears imagePath and caption so that postPhoto sends the Giphy fields. It sends only
     * when url, height and width are all present, then closes the dialog, which also runs that
     * dialog's dismiss listener.
     */
    private fun setOnItemClickOnGridview(mGridView: StaggeredGridView) {
        mGridView.setOnItemClickListener(object : StaggeredGridView.OnItemClickListener {
            override fun onItemClick(staggeredGridView: StaggeredGridView?, view: View?, position: Int, l: Long) {
                mNoReactionLayout!!.visibility = View.GONE
                imagePath = null
                caption = null
                val model = mGridView.adapter.getItem(position) as SearchGiphyModel
                giphyUrl = model.giphyUrl
                giphyHeight = model.giphyHeight
                giphyWidth = model.giphyWidth
                giphySize = model.giphySize

                if (giphyUrl != null && giphyHeight != null && giphyWidth != null) {
                    SendFileTask().execute(post_id)
                }

                gifDialogPlus!!.dismiss()

                if (isQuickReactValue) {
                    if (isComingFrom != null && isComingFrom.equals("quickComment", true))
                        EventBus.getDefault().post(QuickCommentClose(true))
                    finish()
                    this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
                }

            }
        })
    }

    /**
     * Handles the send button for typed text only. The caption is trimmed of control characters
     * and spaces, and whitespace runs are collapsed, so "  hi \n  there " becomes "hi there"; an
     * empty result does nothing. Offline, an alert is shown and the typed text stays in the field.
     */
    private fun setOnClickOnPostReaction(mButtonPost: ImageView?) {
        val text = messageEditText!!.text.toString()

        caption = text.trim { it <= ' ' }.replace("\\s+".toRegex(), " ")

        val imeCaption = caption!!

        if (imeCaption.isNotEmpty()) {
            /* To display last comment if keyboard is shown*/
            commentListView!!.postDelayed({
                commentListView!!.smoothScrollBy(adapter!!.count - 1, 800)
            }, 800)

            /**
             *  Track posting a reaction
             */
            if (IS_LIVE) {
                NorrelioApplication.getInstance().trackEvent(getString(R.string.reaction_post), "", "", null)
            }
            if (!isNetworkIsConnected(this@CommentsActivity)) {

                // show alert
                val builder = AlertDialog.Builder(this@CommentsActivity)
                builder.setMessage(getString(R.string.no_internet))
                builder.setCancelable(false)

                builder.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }
                builder.show()
            } else {
                messageEditText!!.text.clear()

                if (imagePath == null && caption != null && caption!!.isEmpty() && giphyUrl == null && giphyHeight == null && giphyWidth == null && giphySize == null) {
                    return
                }

                Timber.d("start_time=%s", System.currentTimeMillis())

                // A pending imagePath is sent as it is. Otherwise the caption path nulls giphyUrl
                // before sending, so the Giphy check after it fails and one tap never sends two
                // reactions.
                if (imagePath != null) {
                    SendFileTask().execute(post_id)
                } else {
                    if (caption != null && !caption!!.isEmpty()) {
                        giphyUrl = null
                        SendFileTask().execute(post_id)
                    }
                    if (giphyUrl != null && giphyHeight != null && giphyWidth != null && giphySize != null) {
                        caption = null
                        SendFileTask().execute(post_id)
                    }
                }
            }
        }
    }

    /**
     * Shows the rationale dialog before asking for write access when the system says one is due;
     * request code 100 is used in both branches.
     */
    private fun requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // show alert
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.image_save_deny))

            builder.setCancelable(false)

            builder.setPositiveButton(R.string.ok_label) { dialog, _ ->
                dialog.dismiss()
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
            builder.show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }
    }

    /**
     * Runs on SendFileTask's background thread. It builds a pending row from the shared send
     * fields, shows it on the UI thread, and starts one insert request. The send time in seconds
     * is the row's id, mediaID and dateTime, and it is passed to the presenter, so two sends in
     * the same second share an id.
     */
    private fun postPhoto(post_id : String?, listener : ImageUploadProgressRequestBody.UploadCallbacks) {

        if (caption != null && caption!!.isEmpty() && imagePath == null && giphyUrl == null)
            return

        val start = System.currentTimeMillis() / 1000

        val sentTime = start.toString()

        val content = CommentContent()

        content.id = sentTime

        content.description = caption
        // A non-empty imagePath wins over giphyUrl as the shown media.
        content.mediaUrl = if (imagePath != null && !imagePath!!.isEmpty()) imagePath else giphyUrl
        content.giphyWidth = giphyWidth
        content.giphyHeight = giphyHeight
        content.giphySize = giphySize
        content.mediaID = sentTime
        content.user = NorrelioApplication.loginUser.firstName + " " + NorrelioApplication.loginUser.lastName
        content.dateTime = start
        content.encryptedAccountId = NorrelioApplication.encryptedAccountId
        // Picks the media type: "2" when there is an image path, "3" when there is a Giphy URL,
        // and "1" for text only. Both an image path and a Giphy URL give "2"; a caption does not
        // change the type.
        run {
            if (imagePath != null && caption != null && !caption!!.isEmpty()) {
                content.mediaType = "2"
                return@run
            }

            if (giphyUrl != null && caption != null && !caption!!.isEmpty()) {
                content.mediaType = "3"
                return@run
            }

            if (imagePath != null) {
                content.mediaType = "2"
            } else if (giphyUrl != null) {
                content.mediaType = "3"
            } else {
                content.mediaType = "1"
            }
        }

        /* To track posting progress */
        content.status = 2

        val newList = ArrayList<CommentContent>()
        newList.add(content)

        // The adapter may only be changed on the UI thread, so the pending row is added there and
        // selected as the last position.
        runOnUiThread {
            val replace = newList[0]
            replace.status = 1
            newList.clear()
            newList.add(replace)

            adapter!!.addItem(newList)
            adapter!!.notifyDataSetChanged()
            commentListView!!.setSelection(adapter!!.count - 1)


        }

        // Caption first, then Giphy, then image: exactly one request is started, and only the
        // image branch clears its field afterwards.
        if (caption != null && !caption!!.isEmpty()) {
            mInsertCommentsPresenter = InsertCommentsPresenter(this, this, mSubClubId!!,
                    post_id!!, caption!!, sentTime, Calendar.getInstance().timeZone.id, "", isOtherPeoplePost)
            mInsertCommentsPresenter!!.comingFrom = comingFrom
            mInsertCommentsPresenter!!.start()
        } else if (giphyUrl != null && !giphyUrl!!.isEmpty()) {
            mInsertCommentsPresenter = InsertCommentsPresenter(this, this, mSubClubId!!,
                    post_id!!, "", sentTime, Calendar.getInstance().timeZone.id, giphyUrl, giphyHeight!!, giphyWidth!!, giphySize!!, isOtherPeoplePost)
            mInsertCommentsPresenter!!.comingFrom = comingFrom
            mInsertCommentsPresenter!!.start()
        } else if (imagePath != null && !imagePath!!.isEmpty()) {
            mInsertCommentsPresenter = InsertCommentsPresenter(this, this, mSubClubId!!,
                    post_id!!, "", sentTime, Calendar.getInstance().timeZone.id, imagePath!!, isOtherPeoplePost)
            mInsertCommentsPresenter!!.comingFrom = comingFrom
            mInsertCommentsPresenter!!.start()
            imagePath = null
        }
    }

    /**
     * Sends url as an image reaction (media type "2") with no caption. It then closes the
     * "reaction_dialog" fragment if one is showing, and ends the activity in quick-react mode.
     */
    fun addSticker(url: String) {
        mNoReactionLayout!!.visibility = View.GONE
        imagePath = url
        caption = null
        SendFileTask().execute(post_id)

        val fragment = supportFragmentManager.findFragmentByTag("reaction_dialog")
        fragment?.let { (it as DialogFragment).dismiss() }

        if (isQuickReactValue) {
            if (isComingFrom != null && isComingFrom.equals("quickComment", true))
                EventBus.getDefault().post(QuickCommentClose(true))
            finish()
            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }

    }

    /**
     * Resends a failed row from its stored fields. Type "3" goes as a GIF with an empty size, and
     * type "2" as an image, compared case-insensitively. Text is checked separately, so a row with
     * both media and text starts two requests. dateTime.toString() equals the sentTime that
     * postPhoto used, so the same row is addressed.
     */
    override fun callCommentsRetry(content: CommentContent, postID: String) {

        // for gif
        if (content.mediaType != null && content.mediaType.equals("3", true)) {
            val retryPresenter = InsertCommentsPresenter(this, this, mSubClubId!!,
                    postID, "", content.dateTime.toString(), Calendar.getInstance().timeZone.id, content.mediaUrl, content.giphyHeight!!, content.giphyWidth!!,
                    "", isOtherPeoplePost)
            retryPresenter.comingFrom = comingFrom
            retryPresenter.start()
        }

        // for images
        else if (content.mediaType != null && content.mediaType.equals("2", true)) {
            val retryPresenter = InsertCommentsPresenter(this, this, mSubClubId!!,
                    postID, "", content.dateTime.toString(), Calendar.getInstance().timeZone.id, content.mediaUrl!!, isOtherPeoplePost)
            retryPresenter.comingFrom = comingFrom
            retryPresenter.start()
        }

        // for comment
        if (content.description != null && !content.description!!.isEmpty()) {
            val retryPresenter = InsertCommentsPresenter(this, this, mSubClubId!!,
                    postID, content.description!!, content.dateTime.toString(), Calendar.getInstance().timeZone.id, "", isOtherPeoplePost)
            retryPresenter.comingFrom = comingFrom
            retryPresenter.start()
        }
    }

    override fun onStickerApiSuccess(stickerDataDTO: Sticker) {

    }

    override fun onStickerApiFailure(error: String) {

    }

    /**
     * On a non-empty result it plays a sound and releases the player when playback ends, updates
     * the stored count and the feed events, clears the send fields, and swaps the pending row with
     * the server rows. An empty result only hides the empty-state layout and leaves the pending
     * row.
     */
    override fun onInsertCommentViewAPISuccess(resultList: List<CommentContent>?, timestamp: String, totalcomments: Int) {
        if (resultList != null && resultList.size > 0) {

            val player = MediaPlayer.create(this@CommentsActivity, R.raw.stairs)
            player.start()
            player.setOnCompletionListener { player.release() }

            if (!isOtherPeoplePost)
                post_id?.let { updateTotalComments(it, totalcomments) }

            val isYourPost = !comingFrom.equals("recent_feed",true)
            EventBus.getDefault().post(PostModified(false, true, false, -1, totalcomments, cuurentPostPosition, -1, null, mSubClubId, isYourPost))
            EventBus.getDefault().post(NewPostModified(true, false, mSubClubId!!, totalcomments, cuurentPostPosition, -1))

            mNoReactionLayout!!.visibility = View.GONE

            isCommented = true
            caption = null
            giphyUrl = null
            imagePath = null

            adapter!!.remove(timestamp)
            adapter!!.addItem(resultList)
            adapter!!.notifyDataSetChanged()
        } else {
            // no data
            mNoReactionLayout!!.visibility = View.GONE
        }
    }

    /**
     * Marks the pending row with this timestamp as failed so it can be resent through
     * callCommentsRetry.
     */
    override fun onInsertCommentViewAPIFailure(timestamp: String) {
        adapter!!.failed(timestamp)
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_EDIT_REACTION) {
                // A missing "position" extra gives -1; a missing "comment_text" throws at the !!.
                val position = data.getIntExtra("position", -1)
                val commentText = data.getStringExtra("comment_text")!!
                adapter!!.updateItemAtPosition(position, commentText)
                adapter!!.notifyDataSetInvalidated()
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs postPhoto off the UI thread; the single parameter is the post id.
     */
    internal inner class SendFileTask : AsyncTask<String, Int, Void?>() {

        private var listener: ImageUploadProgressRequestBody.UploadCallbacks? = null
        var postingId: String? = null

        override fun doInBackground(vararg params: String?): Void? {
            postingId = params[0]
            listener = object : ImageUploadProgressRequestBody.UploadCallbacks {
                override fun onProgressUpdate(percentage: Int) {
                    publishProgress(percentage)
                }

                override fun onError() {
                }

                override fun onFinish() {
                }
            }
            postPhoto(postingId, listener!!)
            return null
        }
    }

    /**
     * Switches the dialog to the GIF tab: highlight, 2 columns and GIF mode on the grid. With
     * search text it shows gifsSearchList, or the no-result layout when that list is empty,
     * without searching again. With no text it shows trending GIFs.
     */
    fun gifDataset(gifTextView : TextView,
                   stickerTextView : TextView,
                   gifRelativeLayout : RelativeLayout,
                   giphyStickersRelativeLayout : RelativeLayout,
                   gridView: StaggeredGridView?){
        gifTextView.setTextColor(Color.WHITE)
        stickerTextView.setTextColor(resources.getColor(R.color.norrelio_grey))
        gifRelativeLayout.background = resources.getDrawable(R.drawable.reactions_red_gradient)
        giphyStickersRelativeLayout.background = resources.getDrawable(R.drawable.transparent)
        gridView!!.setColumnCount(2)
        isGifCliked = true
        mClickedValue = mReactGrid!!.isGifClicked(true)
        if (etGifSearchEdittext!!.text.toString().isNotEmpty()) {
            if (gifsSearchList.size > 0) {
                gridView.visibility = View.VISIBLE
                noDataLayout!!.visibility = View.GONE
                mReactGrid!!.refreshAdapter(gifsSearchList)
                mReactGrid!!.notifyDataSetChanged()
            } else {
                gridView.visibility = View.GONE
                noDataLayout!!.visibility = View.VISIBLE
            }
        } else {
            mReactGrid!!.refreshAdapter(list)
            mReactGrid!!.notifyDataSetChanged()
        }
    }

    /**
     * Switches to the sticker tab with 4 columns. With search text and no sticker results yet, it
     * runs the sticker search instead of showing an empty layout. With no text it shows trending
     * stickers.
     */
    fun stickerDataset(gifTextView : TextView,
                   stickerTextView : TextView,
                   gifRelativeLayout : RelativeLayout,
                   giphyStickersRelativeLayout : RelativeLayout,
                   gridView: StaggeredGridView?) {
        stickerTextView.setTextColor(Color.WHITE)
        gifTextView.setTextColor(resources.getColor(R.color.norrelio_grey))
        giphyStickersRelativeLayout.background = resources.getDrawable(R.drawable.reactions_red_gradient)
        gifRelativeLayout.background = resources.getDrawable(R.drawable.transparent)
        gridView!!.setColumnCount(4)
        isGifCliked = true
        mClickedValue = mReactGrid!!.isGifClicked(false)
        if (etGifSearchEdittext!!.text.toString().isNotEmpty()) {
            if (stickerSearchList.size > 0) {
                gridView.visibility = View.VISIBLE
                noDataLayout!!.visibility = View.GONE
                mReactGrid!!.refreshAdapter(stickerSearchList)
                mReactGrid!!.notifyDataSetChanged()
            } else {
                callGiphyStickersFilteredData()
            }
        } else {
            mReactGrid!!.refreshAdapter(stickerList)
            mReactGrid!!.notifyDataSetChanged()
        }


    }

    /**
     * Attaches the swipe-down-to-close gesture: a drag from the top past a quarter of the screen,
     * or a fling above 2400, closes the screen. The scrim fades from 0.8 to 0 alpha while sliding,
     * and a completed slide runs onBackPressed.
     */
    fun animateCameraPreview() {

        /**
         * Animation of Entire layout
         */

        val config = SlidrConfig.Builder()
                .position(SlidrPosition.TOP)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(.7f) // The % of the screen that counts as the edge
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                    }

                    override fun onSlideChange(percent: Float) {
                    }

                    override fun onSlideOpened() {
                    }

                    override fun onSlideClosed() {
                        onBackPressed()
                    }
                })
                .build()

        // Attach the Slidr Mechanism to this activity
        slidrInterface = Slidr.attach(this@CommentsActivity, config)
    }

    /**
     * Callback from the stickers fragment; only in quick-react mode does it close the activity.
     */
    override fun onCallBack() {
        if (isQuickReactValue) {
            finish()
            this@CommentsActivity.overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
    }

    /**
     * Inserts the comment's author into the person table on an io thread and stores the returned
     * row id in personId on the main thread.
     */
    fun insertPersonDetails(commentContent : CommentContent){
        Observable.just(commentContent).map({ p -> personDoInBackground(p) })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPersonDetailsFetchExecute,
                        this::handlePersonDetailsError, this::onPersonDetailsFetchComplete)
    }

    /**
     * Sets mAccountId, which reactionDoInBackground dereferences with !!, so this insert must have
     * run before a reaction is saved. insertReactionDetails uses a separate observable, so calling
     * both back to back does not fix that order.
     */
    fun personDoInBackground(commentContent: CommentContent): Long {
        mAccountId = commentContent.encryptedAccountId
        val personEntity = PersonEntity(mAccountId!!, commentContent.user, commentContent.profilePhotoUrl, "",
                PersonType.REACTOR.value, null, 0, commentContent.dateTime, "", "", "", "", "", "",
                0, 0, 0, 0, null, 0, "", false, 0, 0, 0)
        val tempPersonId = NorrelioAppDatabaseManager.getDb().personDao().insert(personEntity)
        val temp = NorrelioAppDatabaseManager.getDb().personDao().findPersonByAccountId(commentContent.encryptedAccountId)
        Timber.d("Saving person details")
        Timber.d(temp.toString())
        return tempPersonId
    }

    fun onPersonDetailsFetchExecute(data: Long) {
        Timber.d("person data saved successfully.")
        personId = data
    }

    fun onPersonDetailsFetchComplete() {
        Timber.d("person data saved Completed.")

    }

    fun handlePersonDetailsError(e: Throwable) {
        Timber.e("Error occurred while saving person data.")
    }


    fun insertReactionDetails(commentContent : CommentContent) {
        Observable.just(commentContent).map({ p -> reactionDoInBackground(p) })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReactionDetailsFetchExecute,
                        this::handleReactionDetailsError, this::onReactionDetailsFetchComplete)
    }

    /**
     * mediaType, giphyWidth and giphyHeight must parse as integers; a non-numeric value throws and
     * the error reaches handleReactionDetailsError. The description is stored in two places and
     * the status is 2.
     */
    fun reactionDoInBackground(commentContent: CommentContent): Long {
        val reactionEntity = ReactionEntity(commentContent.id,
                commentContent.description,
                post_id!!,
                mAccountId!!,
                commentContent.mediaUrl,
                commentContent.mediaType.toInt(),
                MediaDimension(commentContent.giphyWidth.toInt(), commentContent.giphyHeight.toInt()),
                commentContent.dateTime,
                imagePath,
                commentContent.description,
                2)

        return NorrelioAppDatabaseManager.getDb().reactionDao().insert(reactionEntity)
    }

    fun onReactionDetailsFetchExecute(data: Long) {
        Timber.d("reaction data saved successfully.")
    }

    fun onReactionDetailsFetchComplete() {
        Timber.d("reaction data saved Completed.")
    }

    fun handleReactionDetailsError(e: Throwable) {
        Timber.e("Error occurred while saving reaction data.")
    }

}
