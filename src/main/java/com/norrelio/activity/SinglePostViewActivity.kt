/*
 * Shows one post on a full screen: its owner, club link, location, description, like and comment
 * counts, and either a photo, a looping video or an embedded YouTube player. The post comes from
 * the launching intent, from the companion's static post or channelPost slots, or from
 * SinglePostPresenter, whose callback feeds the same loadData path that builds the whole screen
 * from currentPost. Likes are applied to currentPost and the views first, then broadcast on
 * EventBus as PostModified and sent through QuickReactionPresenter. Incoming PostModified events
 * update currentPost and redraw the counts through updateLikeAndComment. The local video's
 * controls fade through one shared FadeOutHelper runnable, and UpdateTime polls the player every
 * 200 ms through handler, whose queue onDestroy clears.
 */
package com.norrelio.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.location.Geocoder
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ablanco.zoomy.Zoomy
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norrelio.R
import com.norrelio.adapter.NewClubsAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.enums.SubClubType
import com.norrelio.fragments.ShowLocationFragment
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.media.post.DeleteReportModel
import com.norrelio.model.post.model.ChannelPost
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.presenter.QuickReactionPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.presenter.SinglePostPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.util.ReadMoreTextView
import com.norrelio.util.TextureVideoView
import com.norrelio.view.DeletePostView
import com.norrelio.view.QuickReactCallback
import com.norrelio.view.ReportPostView
import com.norrelio.view.SinglePostView
import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.norrelio.youtubeplayer.player.listeners.YouTubePlayerFullScreenListener
import com.norrelio.youtubeplayer.player.utils.YouTubePlayerUtils
import com.norrelio.youtubeplayer.player.views.YouTubePlayerView
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ocpsoft.prettytime.PrettyTime
import timber.log.Timber

/**
 * Implements the presenter callback interfaces, so SinglePostPresenter, QuickReactionPresenter and
 * the delete and report flows report back through the override methods below. It also implements
 * the dismiss listener that ShowLocationFragment calls when its dialog closes.
 */
class SinglePostViewActivity : AppCompatActivity(), SinglePostView,
    DeletePostView, ReportPostView, QuickReactCallback, ShowLocationFragment.DismissListener {

    companion object {
        private val TAG = SinglePostViewActivity::class.java.simpleName
        /**
         * Static hand-off slots that onCreate reads only when the intent carries no parcelable
         * "post". onDestroy sets both back to null, so a later instance never picks up a stale
         * post.
         */
        var post: Post? = null
        var channelPost: ChannelPost? = null
    }

    private var mSinglePostPresenter: SinglePostPresenter? = null
    private var mQuickReactionPresenter: QuickReactionPresenter? = null
    /**
     * An empty value after reading the intent makes onCreate show a toast and finish. onNewIntent
     * replaces it with the new intent's id.
     */
    var postId = ""
    /**
     * Defaults to an empty string when the intent has no "club_id". It is used for the admin
     * lookup, for reactions and in every PostModified event.
     */
    var clubid = ""
    /**
     * The last second reported by the YouTube player. It is the start point when the video is cued
     * and the offset handed to the full-screen viewer.
     */
    private var currentSeconds = 0.0f
    private lateinit var fadeIn: Animation
    private lateinit var fadeOut: Animation
    private var hiddenImageDir: File? = null
    private var hiddenVideoDir: File? = null
    /**
     * Assigned only in onPrepared, so it stays null until the local video is ready. The YouTube
     * branch sets it back to null. The play/pause button, the mute toggle and UpdateTime all do
     * nothing while it is null.
     */
    internal var mediaPlayer: MediaPlayer? = null
    private var mScreenWidth: Int = 0
    internal var pulseFade: Animation? = null
    private var slidrInterface: SlidrInterface? = null
    /**
     * Set only by pauseVideo, so playVideo resumes only what pauseVideo stopped. The first
     * onResume therefore starts nothing, and autoplay comes from onPrepared or the YouTube onReady
     * callback instead.
     */
    private var isPaused: Boolean = false
    private var youtubePlayer: YouTubePlayer? = null
    /**
     * The single post every view reads. loadData, updateLikeAndComment and the like handlers
     * dereference it with !!, so it must be set before any of them runs.
     */
    internal var currentPost: Post? = null
    /**
     * Filled in asynchronously by the database query in onCreate and false until that query
     * finishes. Until then the options dialog leaves out the hide item.
     */
    internal var isAdmin: Boolean = false
    /**
     * Holds the "isComingFromNotification" extra. Only the exact value "notification" changes how
     * onBackPressed navigates.
     */
    var isComingFromNotification = ""
    private var isVideoMute = true
    private var comingFrom: String = ""
    /**
     * The caller's list position, or -1 when the extra is absent. It is echoed in PostModified
     * events and handed to CommentsActivity so other screens can find the post.
     */
    internal var position = -1
    /**
     * Gates the UpdateTime loop. When it is false, the running chain stops rescheduling itself,
     * and only a fresh handler.post(UpdateTime()) restarts it.
     */
    internal var shouldUpdateTime = true
    /**
     * Created with the looper of the constructing thread, which for an Activity is the main
     * thread, so the UpdateTime runnables can touch views.
     */
    internal val handler = Handler()
    private var clubName: String? = null
    private var clubType: Int = 0
    private var isFeatured: Boolean = false
    /**
     * Kept as one instance so that removeCallbacks(fadeOutHelper) can cancel exactly the fade that
     * postDelayed scheduled earlier.
     */
    private var fadeOutHelper = FadeOutHelper()
    /**
     * Compared with the state value that TextureVideoView passes to its playback listener in
     * showVideoNew.
     */
    private val STATE_PLAYING = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.single_post_view)
        // These animations are loaded once. fadeIn and fadeOut are reused by fadeInControls and
        // fadeOutControls, which replace their listener on every call.
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in)
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out)
        pulseFade = AnimationUtils.loadAnimation(this, R.anim.like_pulse)
        val displayMetrics = resources.displayMetrics
        // The screen width in pixels. Every image and video height below is derived from it.
        mScreenWidth = displayMetrics.widthPixels

        // On Lollipop and later the status bar gets light-status-bar icons and the border colour.
        // Older versions only make the status bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            )
            window.setStatusBarColor(resources.getColor(R.color.border_color))
        } else {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        // Kept so that the reaction-count link can pass it on to CommentsActivity.
        comingFrom = intent?.getStringExtra("coming_from") ?: ""
        // Attaches the swipe-to-close behaviour before any content loads.
        animateCameraPreview()
        val contextWrapper = ContextWrapper(this)
        // Only File paths are built here. Constructing a File does not create the directories.
        val mImagesDir = contextWrapper.getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(mImagesDir, ".images")
        hiddenVideoDir = File(mImagesDir, ".videos")
        // A parcelable post in the intent takes priority over both static slots.
        currentPost = intent.getParcelableExtra("post")
        isFeatured = intent.getBooleanExtra("is_featured", false)
        postId = intent.getStringExtra("post_id") ?: ""
        clubid = intent.getStringExtra("club_id") ?: ""
        position = intent.getIntExtra("position", -1)
        clubName = intent.getStringExtra("club_name")
        clubType = intent.getIntExtra("club_type", 0)
        isComingFromNotification = intent.getStringExtra("isComingFromNotification") ?: ""
        // Calling finish does not return from onCreate, so the rest of the setup below still runs.
        if (postId.isEmpty()) {
            Toast.makeText(this, R.string.unable_to_find_post, Toast.LENGTH_SHORT).show()
            finish()
        }
        // Looks up the current account's relation to clubid on the IO scheduler. isAdmin becomes
        // true only when a row exists and its isAdmin column equals 1.
        Observable.fromCallable {
            val clubRelation = NorrelioAppDatabaseManager.getDb().personDao().getClubRelation(NorrelioApplication.encryptedAccountId, clubid)
            isAdmin = clubRelation != null && clubRelation.isAdmin == 1
            Timber.d("isAdmin: $isAdmin")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
        mQuickReactionPresenter = QuickReactionPresenter(this, this)
        // The post is chosen in this order: intent post, static post, static channelPost converted
        // by formPostDetails, and otherwise a network fetch with the loading animation shown.
        if(currentPost == null){
            if(post != null){
                currentPost = post
                loadData()
            }else{
                if(channelPost != null){
                    formPostDetails()
                    loadData()
                }else{
                    val loadingLottie = findViewById<LottieAnimationView>(R.id.loadingPost) ?: null
                    loadingLottie?.visibility = View.VISIBLE

                    // The result arrives later in onApiSuccessSinglePost or
                    // onApiFailureSinglePost.
                    mSinglePostPresenter = SinglePostPresenter(this, this)
                    mSinglePostPresenter?.getPost(postId, clubid)
                }
            }
        }else{
            loadData()
        }

        val backBtn: ImageView = findViewById(R.id.back_btn)
        backBtn.setOnClickListener {
            onBackPressed()
        }
        // Only the typefaces are set here. The texts themselves come from loadData, which may run
        // before or after this point.
        val font_semibold: String = "fonts/OpenSans_SemiBold.ttf"
        val font_regular : String = "fonts/OpenSans_Regular.ttf"
        val openSansSemiBold = Typeface.createFromAsset(assets, font_semibold)
        val openSansRegular = Typeface.createFromAsset(assets, font_regular)
        findViewById<TextView>(R.id.tv_person_name).typeface = openSansSemiBold
        findViewById<TextView>(R.id.club_name).typeface = openSansSemiBold
        findViewById<TextView>(R.id.tv_location_name).typeface = openSansRegular
        findViewById<ReadMoreTextView>(R.id.tv_description).typeface = openSansRegular
        findViewById<TextView>(R.id.post_timestamp).typeface = openSansRegular
        findViewById<TextView>(R.id.photos_likeCount).typeface = openSansSemiBold
        findViewById<TextView>(R.id.photos_reactionCount).typeface = openSansSemiBold
        // The animation is played on every start, but it is visible only when the fetch branch
        // made it so.
        findViewById<LottieAnimationView>(R.id.loadingPost)?.playAnimation()
    }

    /**
     * Copies channelPost into a fresh Post field by field. Every field read with !! must be
     * non-null on channelPost or this throws NullPointerException, while nullable fields such as
     * clubId, media and owner are copied as they are.
     */
    private fun formPostDetails() {
        currentPost = Post()
        currentPost?.dateTime = channelPost?.dateTime!!
        currentPost?.quickReactCount = channelPost?.quickReactCount!!
        currentPost?.clubId = channelPost?.clubId
        currentPost?.clientDate = channelPost?.clientDate!!
        currentPost?.clubName = channelPost?.clubName
        currentPost?.description = channelPost?.description
        currentPost?.id = channelPost?.id!!
        currentPost?.isPhoto = channelPost?.isPhoto!!
        currentPost?.isReadOnly = channelPost?.isReadOnly!!
        currentPost?.isSeen = channelPost?.isSeen!!
        currentPost?.isVideo = channelPost?.isVideo!!
        currentPost?.link = channelPost?.link
        currentPost?.location = channelPost?.location
        currentPost?.media = channelPost?.media
        currentPost?.moment = channelPost?.moment
        currentPost?.order = channelPost?.order!!
        currentPost?.owner = channelPost?.owner
        currentPost?.position = channelPost?.position!!
        currentPost?.quickReactType = channelPost?.quickReactType!!
        currentPost?.totalComments = channelPost?.totalComments!!
        currentPost?.youtubeId = channelPost?.youtubeId
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Reuses this screen for another post: it shows the loader, hides the content and fetches
     * again. Only post_id and club_id are read again, so position, club name and the other extras
     * keep their values from onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val loadingLottie = findViewById<LottieAnimationView>(R.id.loadingPost) ?: null
        loadingLottie?.visibility = View.VISIBLE

        val container = findViewById<RelativeLayout>(R.id.container) ?: null
        container?.visibility = View.GONE
        if(intent != null){
            // The "post_id" extra is required here, because a missing value throws at the !!
            // assertion.
            postId = intent.getStringExtra("post_id")!!
            clubid = intent.getStringExtra("club_id") ?: ""

            mSinglePostPresenter = SinglePostPresenter(this, this)
            mSinglePostPresenter?.getPost(postId, clubid)
        }
    }

    override fun onBackPressed() {
        // When opened from a notification, back goes to ClubBaseActivity, flagged with the same
        // origin, instead of returning to the previous screen.
        if (isComingFromNotification == "notification") {
            val mainIntent = Intent(this, ClubBaseActivity::class.java)
            mainIntent.putExtra("coming_from", "notification")
            startActivity(mainIntent)
            finish()
        } else {
            super@SinglePostViewActivity.onBackPressed()
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // EventBus throws if the same subscriber registers twice. That exception is caught
            // here, so repeated onStart calls are harmless.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback only if onPause paused it earlier, through the isPaused flag.
        playVideo()
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    /**
     * Addresses both player kinds. Whichever one is not in use resolves to null and is skipped by
     * the safe calls.
     */
    private fun playVideo() {
        if(isPaused){
            isPaused = false
            try {
                val postVideoView = findViewById<TextureVideoView>(R.id.post_video_view) ?: null
                postVideoView?.start()

                youtubePlayer?.play()
                val ytView = findViewById<YouTubePlayerView>(R.id.youtubeVideoView) ?: null
                ytView?.playerUiController?.showBottomControls(true)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun pauseVideo() {
        try {
            // Sets isPaused only after both players were paused without an exception, so a failure
            // here also stops the next playVideo from resuming.
            val postVideoView = findViewById<TextureVideoView>(R.id.post_video_view) ?: null
            postVideoView?.pause()

            youtubePlayer?.pause()
            val ytView = findViewById<YouTubePlayerView>(R.id.youtubeVideoView) ?: null
            ytView?.playerUiController?.showBottomControls(false)

            isPaused = true
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the YouTube view. Clearing handler also ends any UpdateTime chain that is still
        // running.
        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtubeVideoView) ?: null
        youTubePlayerView?.release()
        handler.removeCallbacksAndMessages(null)
        // Resets the static slots so that a later instance does not reuse this post.
        post = null
        channelPost = null
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread for PostModified events from any screen. isCommentsRemoved copies
     * reactionCount into totalComments. isPostLiked takes likeCount and normalises the reaction
     * type, for example 2 becomes 1 and -1 becomes 0. Counts are redrawn in every case, even when
     * neither flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        if (post.isCommentsRemoved) {
            currentPost?.totalComments = post.reactionCount
        } else if (post.isPostLiked) {
            Timber.d("Inside update post at%s", post.position)
            currentPost?.quickReactCount = post.likeCount
            if (currentPost?.quickReactType!! > 0) {
                currentPost?.quickReactType = 1
            } else {
                currentPost?.quickReactType = 0
            }
        }
        updateLikeAndComment()
    }

    private fun loadData() {
        // Hides the loader and shows the content. This matters after a fetch or onNewIntent, which
        // had swapped the two.
        val loadingLottie = findViewById<LottieAnimationView>(R.id.loadingPost) ?: null
        loadingLottie?.visibility = View.GONE

        val container = findViewById<RelativeLayout>(R.id.container) ?: null
        container?.visibility = View.VISIBLE
        val prettyTime = PrettyTime()
        // dateTime holds seconds, while Date expects milliseconds.
        val unixTime = currentPost?.dateTime!! * 1000
        val date = Date(unixTime)
        var momentDateFormatted: String

        // Shows "now" when PrettyTime finds a zero delta that does not lie in the past.
        if (prettyTime.approximateDuration(date).getDelta() == 0L && !prettyTime.approximateDuration(date).isInPast()) {
            momentDateFormatted = "now"
        } else {
            momentDateFormatted = prettyTime.format(date)
            // Keeps the number and the first three letters of the unit. For example, "3 hours ago"
            // becomes "3 hou" and "2 days ago" becomes "2 day".
            momentDateFormatted = momentDateFormatted.substring(0, (momentDateFormatted.indexOf(" ") + 4))
        }
        // Months are converted at four weeks each: "2 mon" gives 2 * 4 = 8 and is shown as "8w".
        if (momentDateFormatted.contains("mon")) {
            // Months are shown as weeks
            val monthString = momentDateFormatted.substring(0, momentDateFormatted.indexOf(" "))
            val weekString = Integer.parseInt(monthString) * 4
            findViewById<TextView>(R.id.post_timestamp).text = "${weekString}w"
        } else if (momentDateFormatted.contains("now")) {
            findViewById<TextView>(R.id.post_timestamp).text = momentDateFormatted
        } else {

            // "3 hou" splits into ["3", "hou"], which becomes "3 h" and is shown as "3h". Any text
            // that contains "moments" is shown as "now".
            val dateSplitArray = momentDateFormatted.split(" ").toTypedArray()
            if (dateSplitArray.isNotEmpty()) {
                if (momentDateFormatted.contains("moments")) {
                    findViewById<TextView>(R.id.post_timestamp).text = "now"
                } else if (dateSplitArray.size > 1) {
                    momentDateFormatted = dateSplitArray[0] + " " + dateSplitArray[1].substring(0, 1)
                    findViewById<TextView>(R.id.post_timestamp).text = momentDateFormatted.replace(" ", "")
                } else {
                    findViewById<TextView>(R.id.post_timestamp).text = dateSplitArray[0]
                }
            }else{
                findViewById<TextView>(R.id.post_timestamp).text = momentDateFormatted
            }
        }

        // The avatar is requested at 60x60 and cropped to the centre, with a placeholder while it
        // loads.
        Glide.with(this)
            .load(currentPost?.owner?.profilePhotoUrl)
            .thumbnail(0.2f)
            .apply(RequestOptions().override(60, 60).centerCrop().dontAnimate().placeholder(R.drawable.user_placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
            .into(findViewById<CircleImageView>(R.id.iv_poster))

        // Grey is set before the media branch runs, so the photo view never shows an image left
        // over from an earlier post.
        findViewById<ImageView>(R.id.post_image_view).setImageResource(R.color.new_norrelio_grey)
        findViewById<TextView>(R.id.tv_person_name).text = "${currentPost?.owner?.firstName} ${currentPost?.owner?.lastName}"
        findViewById<ImageView>(R.id.heartImg).visibility = View.INVISIBLE

        val locationHolder = findViewById<RelativeLayout>(R.id.locationHolder) ?: null
        locationHolder?.setOnClickListener {
            showLocation(currentPost)
        }

        // Draws the like and comment state before the media is set up.
        updateLikeAndComment()

        var mClubName = currentPost?.clubName
        // A club_name passed in the intent overrides the post's own club name.
        mClubName = if(clubName != null) clubName else mClubName
        if(mClubName.isNullOrEmpty().not()){
            // Featured posts show the club name as the toolbar title. All other posts show an
            // underlined "in club" link that opens the club.
            if(isFeatured || clubType == SubClubType.FEATURED_STORIES.value){
                findViewById<TextView>(R.id.toolbarTitle).text = mClubName
            }else{
                findViewById<TextView>(R.id.in_club)?.visibility = View.VISIBLE
                val content = SpannableString(mClubName)
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                findViewById<TextView>(R.id.club_name)?.text = content
                findViewById<TextView>(R.id.club_name)?.visibility = View.VISIBLE
            }
        }

        // Pauses the video before leaving and opens ClubStreamActivity for the post's clubId. This
        // throws if currentPost is null.
        findViewById<TextView>(R.id.club_name)?.setOnClickListener {
            pauseVideo()
            val clubPosterIntent = Intent(this@SinglePostViewActivity, ClubStreamActivity::class.java)
            clubPosterIntent.putExtra("subclubid", currentPost!!.clubId)
            clubPosterIntent.putExtra("coming_from", "single_post")
            startActivity(clubPosterIntent)
            overridePendingTransition(R.anim.slide_up_stream_anim, R.anim.no_change)
        }

        // The location row and its icon are shown only when a place name exists. The tap handler
        // registered above is attached either way.
        if(currentPost?.location?.placename.isNullOrEmpty().not()){
            findViewById<TextView>(R.id.tv_location_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_location_name).text = currentPost?.location?.placename
            findViewById<ImageView>(R.id.locationIcon).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_location_name).visibility = View.GONE
            findViewById<ImageView>(R.id.locationIcon).visibility = View.GONE
        }

        if(currentPost?.description.isNullOrEmpty().not()){
            findViewById<ReadMoreTextView>(R.id.tv_description).visibility = View.VISIBLE
            findViewById<ReadMoreTextView>(R.id.tv_description).text = currentPost?.description
        }else{
            findViewById<ReadMoreTextView>(R.id.tv_description).visibility = View.GONE
        }

        // The photo branch runs only when media exists and its type equals MediaType.PHOTO. Every
        // video view is hidden here.
        if (currentPost!!.media != null && currentPost!!.media?.type == MediaType.PHOTO.value.toLong()) {
            findViewById<RelativeLayout>(R.id.muteView)?.visibility = View.GONE
            findViewById<ProgressBar>(R.id.loadingVideo)?.visibility = View.GONE
            findViewById<TextureVideoView>(R.id.post_video_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.videoControls).visibility = View.GONE
            findViewById<ImageView>(R.id.play_pause_button).visibility = View.GONE
            findViewById<ImageView>(R.id.post_image_view).visibility = View.VISIBLE

            var height = mScreenWidth


            // A stored height of 0 gives a square view, because 100/100 is the integer 1.
            // Otherwise the height scales to the screen width, for example 1080 * 1500 / 1200 =
            // 1350 for a 1200-wide, 1500-high photo.
            height = if(currentPost!!.media?.height == 0L){
                (mScreenWidth * (100/100))
            }else{
                ((mScreenWidth * currentPost!!.media?.height!!) / currentPost!!.media?.width!!).toInt()
            }

            val imageUrl = currentPost?.media?.url

            // With no URL, a screen-wide grey square is loaded and neither disk nor memory caching
            // is used.
            if (imageUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.post_image_view).layoutParams.width = (mScreenWidth)
                findViewById<ImageView>(R.id.post_image_view).layoutParams.height = (mScreenWidth)
                Glide.with(this)
                    .load(R.color.new_norrelio_grey)
                    .thumbnail(0.2f).apply(RequestOptions().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .skipMemoryCache(true)
                    .into(findViewById<ImageView>(R.id.post_image_view))
            }else {
                findViewById<ImageView>(R.id.post_image_view).layoutParams.width = (mScreenWidth)
                findViewById<ImageView>(R.id.post_image_view).layoutParams.height = (height)

                Glide.with(this)
                    .load(imageUrl)
                    .thumbnail(0.2f).apply(RequestOptions().centerCrop().dontAnimate().placeholder(R.color.new_norrelio_grey).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(findViewById<ImageView>(R.id.post_image_view))
            }

            // Zoom is registered only for photos.
            registerZoomyListener()
        } else if (currentPost!!.media?.type == MediaType.VIDEO.value.toLong()) {
            showVideoNew(currentPost!!)
        } else {
            Timber.d("Media type: %s", currentPost?.media?.type)
            findViewById<ImageView>(R.id.post_image_view).visibility = View.GONE
            findViewById<TextureVideoView>(R.id.post_video_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.videoControls).visibility = View.GONE
            findViewById<ImageView>(R.id.play_pause_button).visibility = View.GONE
            findViewById<ProgressBar>(R.id.loadingVideo).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.muteView).visibility = View.GONE

            findViewById<YouTubePlayerView>(R.id.youtubeVideoView)?.visibility = View.VISIBLE
            mediaPlayer = null
            Timber.d("Youtube id for position: %s is %s", position, currentPost?.youtubeId)
            val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtubeVideoView) ?: null
            // Adding the view as a lifecycle observer lets it follow the activity's lifecycle.
            // This throws if the layout has no youtubeVideoView.
            lifecycle.addObserver(youTubePlayerView!!)
            if (currentPost?.youtubeId.isNullOrEmpty().not()) {
                findViewById<YouTubePlayerView>(R.id.youtubeVideoView).playerUiController.showBottomControls(false)
                // The player setup runs only when a YouTube id exists. Without one, the view is
                // shown but stays empty.
                findViewById<YouTubePlayerView>(R.id.youtubeVideoView).addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        super.onReady(youTubePlayer)
                        findViewById<YouTubePlayerView>(R.id.youtubeVideoView).playerUiController.showBottomControls(true)
                        this@SinglePostViewActivity.youtubePlayer = youTubePlayer
                        // Loads the video with autoplay starting at currentSeconds. It is 0 the
                        // first time, or the last reported second if the player becomes ready
                        // again.
                        youtubePlayer?.let { YouTubePlayerUtils.loadOrCueVideo(
                            it, true, currentPost?.youtubeId!!, currentSeconds
                        ) }
                    }

                    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                        super.onCurrentSecond(youTubePlayer, second)
                        this@SinglePostViewActivity.currentSeconds = second
                    }

                    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                        super.onStateChange(youTubePlayer, state)
                        if(state == PlayerConstants.PlayerState.PLAYING){
                            findViewById<YouTubePlayerView>(R.id.youtubeVideoView).playerUiController.showBottomControls(true)
                        }else{
                            findViewById<YouTubePlayerView>(R.id.youtubeVideoView).playerUiController.showBottomControls(false)
                        }
                    }
                })

                // A full-screen request opens YoutubeFullScreenViewer at the current second, then
                // immediately leaves the in-place full-screen mode.
                findViewById<YouTubePlayerView>(R.id.youtubeVideoView).addFullScreenListener(object : YouTubePlayerFullScreenListener {
                    override fun onYouTubePlayerEnterFullScreen() {
                        val intent = Intent(this@SinglePostViewActivity, YoutubeFullScreenViewer::class.java)
                        intent.putExtra("videoId", currentPost?.youtubeId)
                        intent.putExtra("current_seconds", currentSeconds)
                        startActivity(intent)
                        findViewById<YouTubePlayerView>(R.id.youtubeVideoView).exitFullScreen()
                    }

                    override fun onYouTubePlayerExitFullScreen() {}
                })
            }
        } //not photo and not video

        // This link to the comments passes position_value 0 and the comingFrom extra. The
        // commentLayout handler below passes the real position instead and does not pause the
        // video.
        findViewById<TextView>(R.id.photos_reactionCount).setOnClickListener {
            val commentIntent = Intent(this@SinglePostViewActivity, CommentsActivity::class.java)
            commentIntent.putExtra("post_id", currentPost?.id.toString())
            commentIntent.putExtra("thumb_url", currentPost?.media?.thumbUrl)
            commentIntent.putExtra("position_value", 0)
            commentIntent.putExtra("club_id", clubid)
            commentIntent.putExtra("post_owner_id", currentPost?.owner?.id)
            commentIntent.putExtra("postIsReadOnly", currentPost?.isReadOnly)
            commentIntent.putExtra("coming_from", comingFrom)
            startActivity(commentIntent)
        }

        // The likes list opens only with a network connection, and shows a toast otherwise.
        findViewById<TextView>(R.id.photos_likeCount).setOnClickListener {
            if (CommonUtils.isNetworkIsConnected(this)) {
                pauseVideo()
                val likeIntent = Intent(this@SinglePostViewActivity, LikeAllActivity::class.java)
                likeIntent.putExtra("post_id", currentPost?.id.toString())
                likeIntent.putExtra("position_value", 0)
                likeIntent.putExtra("ownerId", currentPost?.owner?.id)
                likeIntent.putExtra("thumbUrl", currentPost?.media?.thumbUrl)
                startActivity(likeIntent)
                overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
            } else {
                Toast.makeText(this, this@SinglePostViewActivity.resources.getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }
        }

        // Toggles the like after the bounce animation finishes, through animateLike.
        findViewById<RelativeLayout>(R.id.likeLayout).setOnClickListener {
            animateLike()
        }

        findViewById<RelativeLayout>(R.id.commentLayout).setOnClickListener {
            pauseVideo()
            val commentIntent = Intent(this@SinglePostViewActivity, CommentsActivity::class.java)
            commentIntent.putExtra("post_id", currentPost?.id.toString())
            commentIntent.putExtra("thumb_url", currentPost?.media?.thumbUrl)
            commentIntent.putExtra("position_value", position)
            commentIntent.putExtra("club_id", clubid)
            commentIntent.putExtra("post_owner_id", currentPost?.owner?.id)
            commentIntent.putExtra("postIsReadOnly", currentPost?.isReadOnly)
            startActivity(commentIntent)
            overridePendingTransition(R.anim.stay, R.anim.abc_slide_out_bottom)
        }
        findViewById<CircleImageView>(R.id.iv_poster).setOnClickListener{ showProfile() }
        findViewById<TextView>(R.id.tv_person_name).setOnClickListener{ showProfile() }

        // Opens the options dialog. Which items it lists depends on ownership and isAdmin.
        findViewById<ImageView>(R.id.post_options).setOnClickListener {
            onClickEditPost(currentPost!!)
        }
    }

    /**
     * Plays a 200 ms overshoot bounce on the heart, then toggles the like in its end listener.
     * Offline, it shows a toast and changes nothing. For example, a liked post with 5 likes
     * becomes 4 and unliked, and an unliked post with 5 becomes 6 and liked. The UI and the
     * PostModified event are updated before the reaction request is sent.
     */
    private fun animateLike(){
        val animatorSet = AnimatorSet()

        val bouncerX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.photo_list_like), "scaleX", 0.2f, 1f).also {
            it?.duration  = 200
            it?.interpolator = OvershootInterpolator()
        }
        val bouncerY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.photo_list_like), "scaleY", 0.2f, 1f).also {
            it?.duration  = 200
            it?.interpolator = OvershootInterpolator()
            it?.addListener(animateClick)
        }
        animatorSet.play(bouncerX).with(bouncerY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<ImageView>(R.id.photo_list_like).clearAnimation()

                if(CommonUtils.isNetworkIsConnected(this@SinglePostViewActivity).not()){
                    Toast.makeText(this@SinglePostViewActivity, R.string.no_internet, Toast.LENGTH_SHORT).show()
                    return
                }
                var changedLikeCount = 0
                if(currentPost?.quickReactType!! > 0) {
                    currentPost!!.quickReactCount = currentPost!!.quickReactCount - 1
                    changedLikeCount = currentPost!!.quickReactCount
                    findViewById<ImageView>(R.id.photo_list_like).setImageResource(R.drawable.ic_like)
                    findViewById<TextView>(R.id.like_text).setText(R.string.like)
                    findViewById<TextView>(R.id.like_text).setTextColor(ContextCompat.getColor(this@SinglePostViewActivity, R.color.new_darker_gray))
                    currentPost?.quickReactType = 0
                    EventBus.getDefault().post(PostModified(false,false,true,-1,-1,position,changedLikeCount,null,clubid,true))
                }else{
                    currentPost!!.quickReactCount = currentPost!!.quickReactCount + 1
                    changedLikeCount = currentPost!!.quickReactCount
                    findViewById<ImageView>(R.id.photo_list_like).setImageResource(R.drawable.ic_liked)
                    findViewById<TextView>(R.id.like_text).setText(R.string.liked)
                    findViewById<TextView>(R.id.like_text).setTextColor(Color.RED)
                    currentPost?.quickReactType = 1
                    EventBus.getDefault().post(PostModified(false,false,true,-1,-1,position,changedLikeCount,null,clubid,true))
                }
                // The new count and the same reaction type are passed twice, together with the
                // post id and the club id.
                mQuickReactionPresenter?.start(changedLikeCount,currentPost?.quickReactType!!,currentPost?.quickReactType!!
                    ,currentPost?.id.toString(),clubid)
            }
        })
        animatorSet.start()
    }


    /**
     * Lets the user zoom the post photo, with a double-tap listener built for this activity.
     */
    private fun registerZoomyListener(){
        val postImageView: ImageView = findViewById(R.id.post_image_view)
        Zoomy.Builder(this)
            .target(postImageView)
            .enableImmersiveMode(false)
            .doubleTapListener(ZoomyDoubleTapListener(this))
            .register()
    }

    /**
     * Uses the stored coordinates when both exist and differ. Otherwise it geocodes the place name
     * off the main thread and takes the first match.
     */
    private fun showLocation(post: Post?){
        val latitude = post?.location?.latitude
        val longitude = post?.location?.longitude
        // A pair with equal latitude and longitude, such as 0 and 0, is treated as missing and
        // sent to the geocoder.
        if(latitude != null && longitude != null && latitude != longitude){
            val locationResponse = NewClubsAdapter.LocationFetchResponse(latitude.toDouble(), longitude.toDouble(), post?.location?.placename)
            onLocationResult(locationResponse)
            return
        }


        val locationTask = Observable.fromCallable {
           val geoCoder = Geocoder(this)
            val addresses = try {
                geoCoder.getFromLocationName(post?.location?.placename, 1)
            }catch (e: Exception){
                Timber.e(e)
                null
            }
            // When the geocoder fails or finds nothing, the dialog still opens, at 0.0, 0.0 with
            // the place name.
            var placeLat = 0.0
            var placeLng = 0.0

            if (addresses.isNullOrEmpty().not()) {
                placeLat = addresses!![0].latitude
                placeLng = addresses[0].longitude
            }

            NewClubsAdapter.LocationFetchResponse(placeLat, placeLng, post?.location?.placename)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        locationTask.subscribe({ onLocationResult(it) }, { onLocationError(it) })
    }

    /**
     * Dims the screen with the blur view and shows the map dialog. onDismiss hides the blur again
     * when the dialog closes.
     */
    private fun onLocationResult(locationFetchResponse: NewClubsAdapter.LocationFetchResponse){
        findViewById<View>(R.id.blur)?.visibility = View.VISIBLE
        val dialogFrag = ShowLocationFragment.getInstance(locationFetchResponse.lat, locationFetchResponse.lng, locationFetchResponse.name)
        dialogFrag.setDismissListener(this)
        val ft = supportFragmentManager.beginTransaction()
        dialogFrag.show(ft, "LocationDialog")
    }

    /**
     * Only a failure of the observable itself lands here. Geocoder exceptions are already caught
     * inside the callable.
     */
    private fun onLocationError(t: Throwable){
        Timber.e(t.localizedMessage)
        Toast.makeText(this, R.string.unable_to_find_location, Toast.LENGTH_SHORT).show()
    }

    /**
     * Redraws the counts from currentPost. Comments above 999 use coolFormat. Exactly 1 uses the
     * singular label, 0 hides the count, and any other number uses the plural. Both counts must be
     * non-null, because of the !! reads.
     */
    private fun updateLikeAndComment(){
        val commentCount = currentPost?.totalComments!!
        val likeCount = currentPost?.quickReactCount!!
        if (commentCount > 999) {
            val commentText = CommonUtils.coolFormat(commentCount, 0)
            findViewById<TextView>(R.id.photos_reactionCount).text = commentText + " " + this@SinglePostViewActivity.resources.getString(R.string.reactions)
        } else if (currentPost?.totalComments == 1) {
            findViewById<TextView>(R.id.photos_reactionCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.photos_reactionCount).text = "${currentPost?.totalComments} ${CommonUtils.getStringFromResource(
                this@SinglePostViewActivity, R.string.reaction)}"
        } else if(currentPost?.totalComments == 0){
            findViewById<TextView>(R.id.photos_reactionCount).visibility = View.GONE
            findViewById<TextView>(R.id.dot).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.photos_reactionCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.photos_reactionCount).text = "${currentPost?.totalComments} ${CommonUtils.getStringFromResource(
                this@SinglePostViewActivity, R.string.reactions)}"
        }

        // Above 999 only the count text changes, and the heart and label branches are skipped. A
        // reaction type of 0 or -1 is drawn as not liked, and 1 as liked.
        if (likeCount > 999) {
            val likeText = CommonUtils.coolFormat(likeCount, 0)
            findViewById<TextView>(R.id.photos_likeCount).text = likeText.toString() + this@SinglePostViewActivity.resources.getString(R.string.likes)
        } else if (currentPost?.quickReactType == 0 || currentPost?.quickReactType == -1) {
            // Not liked
            findViewById<ImageView>(R.id.photo_list_like).setImageResource(R.drawable.ic_like)

            if (currentPost?.quickReactCount!! > 1) {
                findViewById<TextView>(R.id.photos_likeCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.photos_likeCount).text = "${currentPost?.quickReactCount} ${CommonUtils.getStringFromResource(
                    this@SinglePostViewActivity, R.string.likes)}"
            } else if (currentPost?.quickReactCount == 1) {
                findViewById<TextView>(R.id.photos_likeCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.photos_likeCount).text = "${currentPost?.quickReactCount} ${CommonUtils.getStringFromResource(
                    this@SinglePostViewActivity, R.string.like)}"
            } else {
                findViewById<TextView>(R.id.photos_likeCount).visibility = View.GONE
                findViewById<TextView>(R.id.photos_likeCount).text = ""
            }
            findViewById<TextView>(R.id.like_text).setText(R.string.like)
            findViewById<TextView>(R.id.like_text).setTextColor(ContextCompat.getColor(this, R.color.new_darker_gray))
        } else if (currentPost?.quickReactType == 1) {
            // Liked
            findViewById<ImageView>(R.id.photo_list_like).setImageResource(R.drawable.ic_liked)
            findViewById<TextView>(R.id.photos_likeCount).visibility = View.VISIBLE
            if (currentPost?.quickReactCount!! > 1) {
                findViewById<TextView>(R.id.photos_likeCount).text = "${currentPost?.quickReactCount} ${CommonUtils.getStringFromResource(
                    this@SinglePostViewActivity, R.string.likes)}"
            } else if (currentPost?.quickReactCount == 1) {
                findViewById<TextView>(R.id.photos_likeCount).text = "${currentPost?.quickReactCount} ${CommonUtils.getStringFromResource(
                    this@SinglePostViewActivity, R.string.like)}"
            }
            findViewById<TextView>(R.id.like_text).setText(R.string.liked)
            findViewById<TextView>(R.id.like_text).setTextColor(Color.RED)
        }
        // The dot separator is shown only when both counts are positive. This replaces the GONE
        // set in the zero-comment branch with INVISIBLE.
        if(likeCount > 0 && commentCount > 0){
            findViewById<TextView>(R.id.dot).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.dot).visibility = View.INVISIBLE
        }

        // The whole reaction row is hidden only when both counts are at most zero.
        if(likeCount <= 0 && commentCount <= 0){
            findViewById<RelativeLayout>(R.id.reactionHolder).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.reactionHolder).visibility = View.VISIBLE
        }
    }
    
    /**
     * Pauses the video, then opens the own-profile screen when the owner id matches the account
     * (ignoring case), and the other-profile screen with that id otherwise.
     */
    private fun showProfile() {
        pauseVideo()
        val intent: Intent
        if (currentPost?.owner?.id.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
            intent = Intent(this@SinglePostViewActivity, NewProfileStreamActivity::class.java)
        } else {
            intent = Intent(this@SinglePostViewActivity, NewOtherProfileStreamActivity::class.java)
            intent.putExtra("encryptedAccountId", currentPost?.owner?.id)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * The like UI and events were already applied before the request, so these callbacks leave the
     * screen unchanged.
     */
    override fun onQuickReactCallbackAPISuccess(parentPosition: Int, postPosition: Int, reactionType: Int, likeCount: Int) {}

    override fun onQuickReactCallbackAPISuccess(position: Int, likeCount: Int, postId: String){
    }

    override fun onQuickReactCallbackAPIFailure(error: String?, position: Int) {}

    // Shows the first post of the result
    override fun onApiSuccessSinglePost(post: MutableList<Post>?) {
        // A null or empty list leaves the loader visible and the content hidden.
        Timber.d(post.toString())
        if (!post.isNullOrEmpty()) {
            currentPost = post[0]
            loadData()
        }
    }

    /**
     * Only hides the loader. The content stays in whatever state it had, which after onNewIntent
     * is hidden.
     */
    override fun onApiFailureSinglePost(error: String?) {
        Log.d(TAG, error.toString())
        val loadingLottie = findViewById<LottieAnimationView>(R.id.loadingPost) ?: null
        loadingLottie?.visibility = View.GONE
    }



    /**
     * A zero stored height or width gives a fixed 100 px. Otherwise the view is scaled to screen width,
     * e.g. 1080 wide with a 1920x1080 video gives 1080 * 1080 / 1920 = 607 (integer division).
     */
    private fun showVideoNew(post: Post) {
        // The loader stays visible until onPrepared hides it.
        findViewById<ProgressBar>(R.id.loadingVideo).visibility = View.VISIBLE
        var height =
            if((post.media?.height == 0L) || (post.media?.width == 0L))
                100
            else
                ((mScreenWidth * post.media?.height!!) / post.media?.width!!).toInt()
        findViewById<TextureVideoView>(R.id.post_video_view)?.layoutParams?.width = (mScreenWidth)
        findViewById<TextureVideoView>(R.id.post_video_view)?.layoutParams?.height = (height)
        findViewById<ImageView>(R.id.post_image_view).visibility = View.GONE
        findViewById<TextureVideoView>(R.id.post_video_view).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.videoControls).visibility = View.GONE
        findViewById<ImageView>(R.id.play_pause_button).visibility = View.GONE

        // Reads and flips the shared SharedData.isVideoMute flag and sets the volume to match.
        // onPrepared always starts with sound on and the unmute icon, whatever the flag holds.
        findViewById<ImageView>(R.id.muteUnmute).setOnClickListener {
            if(SharedData.isVideoMute){
                findViewById<ImageView>(R.id.muteUnmute).setImageResource(R.drawable.unmute)
                mediaPlayer?.setVolume(1f, 1f)
            }else{
                findViewById<ImageView>(R.id.muteUnmute).setImageResource(R.drawable.mute)
                mediaPlayer?.setVolume(0f, 0f)
            }
            SharedData.isVideoMute = !SharedData.isVideoMute
        }

        // In the playing state, shows the pause icon and the controls, then schedules the fade-out
        // after 2000 ms. Any other state shows the play icon, hides the control bar and cancels a
        // pending fade.
        findViewById<TextureVideoView>(R.id.post_video_view).setPlaybackStateListener(object : TextureVideoView.PlaybackListener{
            override fun onStateChanged(state: Int) {
                if(state == STATE_PLAYING){
                    findViewById<ImageView>(R.id.play_pause_button).setImageResource(R.drawable.ayp_ic_pause_36dp)
                    findViewById<ImageView>(R.id.play_pause_button).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.videoControls).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.play_pause_button).postDelayed(fadeOutHelper, 2000)
                }else{
                    findViewById<ImageView>(R.id.play_pause_button).setImageResource(R.drawable.ayp_ic_play_36dp)
                    findViewById<ImageView>(R.id.play_pause_button).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.videoControls).visibility = View.GONE
                    findViewById<ImageView>(R.id.play_pause_button).removeCallbacks(fadeOutHelper)
                }
            }
        })


        // Taps are ignored until the player is prepared, because mediaPlayer is still null.
        findViewById<ImageView>(R.id.play_pause_button).setOnClickListener {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    findViewById<TextureVideoView>(R.id.post_video_view)?.pause()
                } else {
                    findViewById<TextureVideoView>(R.id.post_video_view)?.start()
                }
            }
        }

        // Pauses the video, then hands the URL and the stored dimensions to VideoFullScreenViewer.
        findViewById<ImageView>(R.id.fullscreenButton).setOnClickListener {
            pauseVideo()
            val fullScreenIntent = Intent(this@SinglePostViewActivity, VideoFullScreenViewer::class.java)
            fullScreenIntent.putExtra("videoUrl", post.media?.url)
            fullScreenIntent.putExtra("width", post.media?.width?.toInt())
            fullScreenIntent.putExtra("height", post.media?.height?.toInt())
            startActivity(fullScreenIntent)
            overridePendingTransition(R.anim.slide_up, 0)
        }

        // Once the video is ready it keeps the player, loops the video, starts playback, sets up
        // the seekbar from the duration in milliseconds and starts the UpdateTime loop.
        findViewById<TextureVideoView>(R.id.post_video_view)?.setOnPreparedListener (
            object: MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    findViewById<LinearLayout>(R.id.videoControls).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.play_pause_button).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.loadingVideo).visibility = View.GONE
                    mediaPlayer = mp
                    mp.isLooping = true
                    findViewById<ImageView>(R.id.muteUnmute).setImageResource(R.drawable.unmute)
                    mediaPlayer?.setVolume(1f, 1f)

                    findViewById<TextureVideoView>(R.id.post_video_view).start()
                    val duration = mp.duration
                    findViewById<YoutubeSeekbar>(R.id.playerSeekbar).getVideoDurationTextView().setText(CommonUtils.getTimeString(duration))
                    initSeekbar(duration)
                    handler.post(UpdateTime())
                }
            })


        findViewById<RelativeLayout>(R.id.muteView).visibility = View.VISIBLE

        // Stops any earlier playback before a new path is set. Exceptions are only printed.
        try {
            findViewById<TextureVideoView>(R.id.post_video_view)?.stopPlayback()
        }catch (e: IllegalStateException){
            e.printStackTrace()
        }catch (e: Exception){
            e.printStackTrace()
        }

        // The view plays the URL returned by the application's proxy for the media URL, not the
        // media URL itself.
        val proxy = NorrelioApplication.getProxy()
        val proxyUrl = proxy.getProxyUrl(post.media?.url)

        findViewById<TextureVideoView>(R.id.post_video_view)?.setVideoPath(proxyUrl)

        // Touches on the content area go to a gesture detector built with this activity and the
        // post.
        val gestureDetector = GestureDetector(this, GestureListener(this, post))
        findViewById<RelativeLayout>(R.id.contentHolder).setOnTouchListener(ShowVideoTouchListener(gestureDetector))
    }

    /**
     * While shouldUpdateTime is true, it copies the player position to the seekbar and its time
     * label and reposts itself every 200 ms. Errors while reading are swallowed, and the next run
     * tries again.
     */
    inner class UpdateTime: Runnable {
        override fun run() {
            if(shouldUpdateTime){
                if(mediaPlayer != null) {
                    try {
                        val currentTime = mediaPlayer?.currentPosition!!
                        val timeString = CommonUtils.getTimeString(currentTime)
                        findViewById<YoutubeSeekbar>(R.id.playerSeekbar).getVideoCurrentTimeTextView().setText(timeString)
                        findViewById<YoutubeSeekbar>(R.id.playerSeekbar).setCurrentProgress(currentTime)
                    } catch (e: Exception) {
                    }
                }
                handler.postDelayed(this, 200)
            }
        }
    }

    /**
     * Sets the seekbar's maximum to the duration and attaches the seek listener.
     */
    private fun initSeekbar(maxDuration: Int) {
        findViewById<YoutubeSeekbar>(R.id.playerSeekbar).setMaxDuration(maxDuration)
        findViewById<YoutubeSeekbar>(R.id.playerSeekbar).setSeekBarListener(SinglePostViewActivityInitSeekbarListener(this))
    }

    /**
     * Posted with postDelayed after 2000 ms so the controls hide themselves after playback starts.
     */
    inner class FadeOutHelper: Runnable{
        override fun run() {
            fadeOutControls()
        }
    }

    /**
     * Cancels any pending fade first, so no second fade runs later. The views become GONE only
     * when the animation ends, so they stay tappable while they fade.
     */
    internal fun fadeOutControls(){
        findViewById<ImageView>(R.id.play_pause_button).removeCallbacks(fadeOutHelper)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<LinearLayout>(R.id.videoControls).visibility = View.GONE
                findViewById<ImageView>(R.id.play_pause_button).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}
        })

        findViewById<LinearLayout>(R.id.videoControls).startAnimation(fadeOut)
        findViewById<ImageView>(R.id.play_pause_button).startAnimation(fadeOut)
    }

    /**
     * Shows the controls when the fade-in ends and schedules the automatic fade-out 2000 ms later.
     */
    internal fun fadeInControls(){
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                findViewById<LinearLayout>(R.id.videoControls).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.play_pause_button).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.play_pause_button).postDelayed(fadeOutHelper, 2000)
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}
        })

        findViewById<LinearLayout>(R.id.videoControls).startAnimation(fadeIn)
        findViewById<ImageView>(R.id.play_pause_button).startAnimation(fadeIn)
    }

    /**
     * Like animateLike, but it only ever likes the post and never unlikes it. An unliked post
     * gains one like, and the request is sent. An already liked post keeps its count and no
     * request is sent, yet both events are still posted and the liked UI is set. Offline, it shows
     * a toast and changes nothing.
     */
    internal fun animateLikeAlt(post: Post, position: Int) {
        val animatorSet = AnimatorSet()

        val bouncerX =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.photo_list_like), "scaleX", 0.2f, 1f).also {
                it?.duration  = 200
                it?.interpolator = OvershootInterpolator()
            }
        val bouncerY =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.photo_list_like), "scaleY", 0.2f, 1f).also {
                it?.duration  = 200
                it?.interpolator = OvershootInterpolator()
                it?.addListener(animateHeartMarked)
            }
        animatorSet.play(bouncerX).with(bouncerY)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<ImageView>(R.id.photo_list_like).clearAnimation()

                if(CommonUtils.isNetworkIsConnected(this@SinglePostViewActivity).not()){
                    Toast.makeText(this@SinglePostViewActivity, R.string.no_internet, Toast.LENGTH_SHORT).show()
                    return
                }

                var changedLikeCount = post.quickReactCount

                if(post.quickReactType <= 0) {
                    post.quickReactCount = post.quickReactCount + 1
                    changedLikeCount = post.quickReactCount
                    post.quickReactType = 1
                    mQuickReactionPresenter?.start(changedLikeCount,post.quickReactType,post.quickReactType
                        ,post.id.toString(),clubid)
                }

                findViewById<ImageView>(R.id.photo_list_like).setImageResource(R.drawable.ic_liked)
                findViewById<TextView>(R.id.like_text).setText(R.string.liked)
                findViewById<TextView>(R.id.like_text).setTextColor(Color.RED)

                // Broadcasts both the PostModified and the NewPostModified form, carrying the same
                // position and count.
                EventBus.getDefault().post(PostModified(false,false,true,-1, -1, position,changedLikeCount,null,clubid,true))
                EventBus.getDefault().post(NewPostModified(false,true,clubid, -1,position,changedLikeCount))
            }
        })
        animatorSet.start()
    }

    /**
     * A media type value of 2 is labelled PHOTO, and everything else, including null media, VIDEO.
     * The owner gets delete and save, and others get report. An admin who is not the owner also
     * gets hide, and cancel is always last. For example, an admin viewing someone else's post sees
     * report, hide and cancel.
     */
    private fun onClickEditPost(post: Post) {
        val mediaType: MediaType
        mediaType = if (post.media != null && post.media?.type == 2L) {
            MediaType.PHOTO
        } else {
            MediaType.VIDEO
        }
        val optionsList = ArrayList<CharSequence>()
        val isOwner = post.owner?.id.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)
        if (isOwner) {
            optionsList.add(CommonUtils.getStringFromResource(this@SinglePostViewActivity, R.string.delete_post))
            optionsList.add(CommonUtils.getStringFromResource(this@SinglePostViewActivity, R.string.save_to_gallery))
        }
        if (!isOwner) {
            optionsList.add(CommonUtils.getStringFromResource(this@SinglePostViewActivity, R.string.report_post))
        }
        if (isAdmin && !isOwner) {
            optionsList.add(CommonUtils.getStringFromResource(this@SinglePostViewActivity, R.string.hide_post))
        }
        optionsList.add(CommonUtils.getStringFromResource(this@SinglePostViewActivity, R.string.cancel_text))
        val optionsArray = optionsList.toTypedArray()

        val builder = AlertDialog.Builder(this@SinglePostViewActivity)
        builder.setTitle(R.string.post_options)

        // EditPostClick receives the same array the dialog shows, along with the media type and
        // the post.
        builder.setItems(optionsArray, EditPostClick(this, optionsArray, mediaType, post))
        builder.show()
    }

    /**
     * Without storage permission this only asks for it and returns null; nothing is saved. With
     * permission it starts the download and returns the expected path, <external
     * storage>/Norrelio/<text after the URL's last '/'>, e.g. "a/b/c.jpg" -> "c.jpg".
     */
    internal fun saveFile(fileUrl: String?, mediaType: MediaType): String? {
        // The label is used only to derive the video flag passed to SaveFilePresenter.
        val media_type = if (mediaType == MediaType.VIDEO) "Video" else "Image"
        if (ActivityCompat.checkSelfPermission(this@SinglePostViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission()
        } else {
            if (fileUrl == null) {
                // When permission is granted, a null URL throws NullPointerException instead of
                // returning null.
                throw NullPointerException()
            }
            val saveFilePresenter = SaveFilePresenter(this@SinglePostViewActivity, fileUrl, media_type == "Video", false, false)
            saveFilePresenter.start()
            val rootDir = Environment.getExternalStorageDirectory().toString()
            val norrelioDir = File(rootDir, "Norrelio")
            val imageFileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
            return File(norrelioDir, imageFileName).absolutePath
        }
        return null
    }

    /**
     * If a rationale is due, the explanation dialog is shown first and its OK requests the
     * permission with code 100; otherwise it is requested at once.
     */
    private fun requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this@SinglePostViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val builder = AlertDialog.Builder(this@SinglePostViewActivity)
            builder.setMessage(getString(R.string.image_save_deny))
            builder.setCancelable(false)
            builder.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                CommonUtils.requestPermission(this@SinglePostViewActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)
            })
            builder.show()
        } else {
            CommonUtils.requestPermission(this@SinglePostViewActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)
        }
    }

    override fun onDeletePostAPIFailure(error: String?, position: Int) {
    }

    /**
     * Posts DeleteReportModel with the position, so subscribers can drop the post, then closes
     * this screen. onReportPostAPISuccess does the same.
     */
    override fun onDeletePostAPISuccess(position: Int) {
        EventBus.getDefault().post(DeleteReportModel(position))
        finish()
    }

    override fun onReportPostAPIFailure(error: String?, position: Int) {
    }

    override fun onReportPostAPISuccess(reportPost: ReportPost, position: Int) {
        EventBus.getDefault().post(DeleteReportModel(position))
        finish()
    }
    /**
     * Attaches swipe-to-close from the left edge. Sliding pauses the video and stops the time
     * updates. Returning to the open state resumes both with a new UpdateTime chain. A full close
     * goes through onBackPressed, so the notification path still applies.
     */
    fun animateCameraPreview() {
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
                    // Posts SwipeDownValue(1f, 1f) on every slide-state change.
                    EventBus.getDefault().post(SwipeDownValue(1f, 1f))
                }

                override fun onSlideChange(percent: Float) {
                    shouldUpdateTime = false
                    findViewById<TextureVideoView>(R.id.post_video_view)?.pause()
                }

                override fun onSlideOpened() {
                    shouldUpdateTime = true
                    findViewById<TextureVideoView>(R.id.post_video_view)?.start()
                    handler.post(UpdateTime())
                }

                override fun onSlideClosed() {
                    onBackPressed()
                }
            })
            .build()
        slidrInterface = Slidr.attach(this, config)
    }

    /**
     * These three helpers only write log lines.
     */
    private fun onSaveClubNameSuccess(clubName: String) {
        Timber.d("******** onSaveClubNameSuccess *********")
    }

    private fun onSaveClubNameError(t: Throwable?){
        Timber.e("onSavePostError: %s", t?.localizedMessage)
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }

    /**
     * Hides the blur that onLocationResult showed when the location dialog opened.
     */
    override fun onDismiss() {
        findViewById<View>(R.id.blur)?.visibility = View.GONE
    }

}
