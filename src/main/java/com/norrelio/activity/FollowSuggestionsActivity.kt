/*
 * Shows a list of suggested accounts to follow, lets the user follow them all or one by one, and
 * then opens ClubBaseActivity. PeopleToFollowPresenter delivers the list to
 * onPeopleToFollowResponse, which fills the adapter and builds a JSON array of account ids that
 * the follow-all button passes to FollowAllPresenter. Leaving the screen depends on two things
 * arriving in either order: the user pressing forward or skip, which sets isNextPressed, and a
 * follow outcome, which sets isFollowSuccessful or isFollowFailed. Whichever arrives second shows
 * the white loading overlay and starts ClubBaseActivity after 2000 ms. While that overlay is
 * visible, back presses are ignored.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.norrelio.R
import com.norrelio.adapter.FollowSuggestionsAdapter
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.presenter.FollowAllPresenter
import com.norrelio.presenter.PeopleToFollowPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowAllInterface
import com.norrelio.view.PeopleToFollowView

import timber.log.Timber

class FollowSuggestionsActivity : Activity(), PeopleToFollowView, FollowSuggestionsAdapter.LoadViewMoreData, FollowAllInterface, FollowSuggestionsAdapter.FollowCallback {
    var mFollowSuggestionsAdapter: FollowSuggestionsAdapter? = null
    private val TAG = FollowSuggestionsActivity::class.java.simpleName
    private var rootView: CoordinatorLayout? = null
    private var mPeopleToFollowPresenter: PeopleToFollowPresenter? = null
    var mFollowAllPresenter: FollowAllPresenter? = null
    /**
     * Stays null until a non-null response is converted without error. The follow-all handler
     * treats null as an immediate failure.
     */
    var mJSONArray: JsonArray? = null
    private var mListView: ListView? = null
    var followAllbtn: TextView? = null
    var follow_suggestions_forward_btn: ImageView? = null
    /**
     * Only decides whether loadMore logs the position.
     */
    private var isMoreData = false
    private var mContentList: List<NewFollowersDetails>? = null
    private var mProgressImageView: LottieAnimationView? = null
    var skip_btn: TextView? = null
    private var loadingView: RelativeLayout? = null
    private var loader: LottieAnimationView? = null
    /**
     * Set by the follow-all release and by the adapter's onFollowClick. Skip uses it to tell
     * whether any follow result is still worth waiting for.
     */
    var isFollowPressed = false

    /**
     * Either flag means the follow outcome is known, which lets the forward and skip handlers
     * navigate themselves.
     */
    var isFollowSuccessful: Boolean = false
    var isFollowFailed: Boolean = false
    //navigate to next screen
    var isNextPressed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.follow_suggestions_activity)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark icons) exists only from API 23. Older devices get
        // a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = ContextCompat.getColor(this, R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
         // Must run before the lines below, which dereference the views and presenter it assigns
         // with !!.
         initialize()
        mProgressImageView!!.visibility = View.VISIBLE
        val mHeaderView = layoutInflater.inflate(R.layout.follow_suggestions_header_layout, mListView, false) as ViewGroup
        // The header is added with isSelectable false, before the adapter is set further down.
        mListView!!.addHeaderView(mHeaderView, null, false)
        val opensans_boldTypeFace = Typeface.createFromAsset(assets, "fonts/OpenSans_Bold.ttf")
        val addPeopleToFollowTextView = mHeaderView.findViewById<TextView>(R.id.follow_suggestions_header_text)
        addPeopleToFollowTextView.typeface = opensans_boldTypeFace
        skip_btn!!.typeface = opensans_boldTypeFace
        val imageView = findViewById<ImageView>(R.id.follow_suggestions_imageview)

        Glide.with(this).load(R.raw.hello).thumbnail(0.2f).into(imageView)

        // The list arrives asynchronously through onPeopleToFollowResponse or
        // onPeopleToFollowFailure.
        mPeopleToFollowPresenter!!.startPeopleToFollowForRandomData(true)
        //setListener
        follow_suggestions_forward_btn!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(follow_suggestions_forward_btn!!)
                        FacebookReboundListener.scaleSpring.endValue = 0.8
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0
                        follow_suggestions_forward_btn!!.postDelayed(
                                {
                                    createBlurredBitmap()
                                    isNextPressed = true;
                                // If the user taps follow-all and then forward before the API
                                // answers, both flags are still false and nothing is scheduled
                                // here. The later onFollowAllAPISuccess call reaches
                                // moveToNextScreen with isNextPressed already true and navigates
                                // from there.
                                if (isFollowFailed || isFollowSuccessful) {

                                    follow_suggestions_forward_btn!!.postDelayed(
                                            {
                                        if (!isFinishing) {
                                        val intent = Intent(this@FollowSuggestionsActivity, ClubBaseActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                        }

                                            }, 2000
                                    );
                                    }
                                }, 200)
                        return true
                    }
                    else -> return false
                }
            }
        })
        // On release, follow-all and skip are hidden and the forward button is shown, so the user
        // can only continue forward after this.
        followAllbtn!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(followAllbtn!!)
                        FacebookReboundListener.scaleSpring.endValue = 0.4
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0
                        isFollowPressed = true
                        followAllbtn!!.postDelayed(
                                {
                                    follow_suggestions_forward_btn!!.visibility = View.VISIBLE
                                    followAllbtn!!.visibility = View.GONE
                                    skip_btn!!.visibility = View.GONE
                                    // If the list never loaded, no request can be sent, so the
                                    // attempt counts as failed and forward can navigate at once.
                                    if (mJSONArray != null) {
                                        mFollowAllPresenter!!.start(mJSONArray!!)
                                        mFollowSuggestionsAdapter!!.setProgressFollowingAll(true)
                                    } else {
                                        isFollowFailed = true
                                    }

                                },200)

                        return false
                    }
                }
                return false
            }
        })
        // Works like the forward button, but it also leaves when no follow was pressed, because no
        // follow callback will ever arrive then.
        skip_btn!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(skip_btn!!)
                        FacebookReboundListener.scaleSpring.endValue = 0.4
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.endValue = 0.0
                            skip_btn!!.postDelayed(
                                {
                                    isNextPressed = true
                                    createBlurredBitmap()
                                    // With no follow pressed, !isFollowPressed alone lets it
                                    // navigate after 2000 ms. With a follow still pending, it
                                    // waits for a callback to call moveToNextScreen.
                                    if (isFollowFailed || isFollowSuccessful || !isFollowPressed) {

                                        skip_btn!!.postDelayed(
                                                {
                                                    if (!isFinishing) {
                                                    val intent = Intent(this@FollowSuggestionsActivity, ClubBaseActivity::class.java)
                                                    startActivity(intent)
                                                    finish()
                                                    }

                                                }, 2000
                                        );
                                    } },200)
                        return true
                    }
                    else -> return false
                }
            }
        })
        mListView!!.adapter = mFollowSuggestionsAdapter
    }

    override fun onBackPressed() {
        // The overlay is only shown once navigation has begun, so back cannot interrupt it.
        if (loadingView != null && loadingView!!.visibility == View.VISIBLE)
            return
        super.onBackPressed()
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is replaced with the one CommonUtils returns, so resources resolve
        // through it.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    private fun initialize() {
        // Listens through this activity as PeopleToFollowView and also receives the adapter's
        // load-more and follow callbacks.
        mPeopleToFollowPresenter = PeopleToFollowPresenter(this, this, false, false, true)
        mFollowSuggestionsAdapter = FollowSuggestionsAdapter(this, this)
        mFollowSuggestionsAdapter!!.setFollowCallback(this)
        mListView = findViewById<ListView>(R.id.follow_suggestions_list)
        followAllbtn = findViewById<TextView>(R.id.btn_club_follow_all)
        follow_suggestions_forward_btn = findViewById<ImageView>(R.id.follow_suggestions_forward_btn)
        skip_btn = findViewById<TextView>(R.id.skip)
        rootView = findViewById<CoordinatorLayout>(R.id.parent)
        loadingView = findViewById<RelativeLayout>(R.id.loader_view)
        loader = findViewById<LottieAnimationView>(R.id.loader)
        mProgressImageView = findViewById<LottieAnimationView>(R.id.follow_suggestions_gif_drawable)
        // This animation stays visible from onCreate until the first response or failure hides it.
        mProgressImageView!!.playAnimation()
    }

    override fun onPeopleToFollowResponse(contentList: List<NewFollowersDetails>?,
                                          isFacebookToFollow: Boolean,
                                          isContactsToFollow: Boolean, isPTFToFollow: Boolean) {
        mProgressImageView!!.visibility = View.GONE
        mContentList = contentList
        if (mContentList != null) {
            val acidArrayList = ArrayList<String>()
            for (i in mContentList!!.indices)
                // Each item's acId is collected in list order, and a null acId throws here.
                acidArrayList.add(mContentList!![i].acId!!)

            // The presenter is created only here, just before mJSONArray is set, so the follow-all
            // branch that needs it never sees it null.
            mFollowAllPresenter = FollowAllPresenter(this, this)
            try {
                // Gson turns the list of strings into a JSON array of strings, for example
                // ["a1","b2"]. If this throws, mJSONArray keeps its earlier value.
                val jsonElement = GsonBuilder().create().toJsonTree(acidArrayList)
                mJSONArray = jsonElement!!.asJsonArray
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (contentList != null) {
            // An empty list leaves the adapter's data as it was and still notifies it.
            if (contentList.size == 0) {
                isMoreData = false
            } else {
                isMoreData = true
                mFollowSuggestionsAdapter!!.refreshAdpater(contentList)
            }
            mFollowSuggestionsAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only the spinner is hidden. mJSONArray stays null, so a later follow-all counts as failed.
     */
    override fun onPeopleToFollowFailure(error: String) {
        mProgressImageView!!.visibility = View.GONE
    }




    /**
     * Makes the overlay opaque white, shows it, and starts the loader animation. Both the buttons
     * and moveToNextScreen call it.
     */
    fun createBlurredBitmap() {
        loadingView!!.setBackgroundColor(ContextCompat.getColor(this@FollowSuggestionsActivity, R.color.white))
        loadingView!!.visibility = View.VISIBLE

        loader!!.playAnimation()
    }

    /**
     * Nothing further is loaded here; the position is only logged while the last response had
     * items.
     */
    override fun loadMore(position: Int) {
        if (isMoreData)
            Timber.d("Position value" + position)
    }

    /**
     * Records the outcome, then navigates only if the user has already pressed forward or skip.
     */
    override fun onFollowAllAPISuccess(value: Boolean) {
        mFollowSuggestionsAdapter!!.setIsFollowingAll(value)
        isFollowSuccessful = true;
        moveToNextScreen()
    }

    override fun onFollowAllAPIFailure(error: String) {
        isFollowFailed = true;
        moveToNextScreen()
    }

    override fun onFollowSuccess() {
        isFollowSuccessful = true;
        moveToNextScreen()
    }

    /**
     * Marks a pending individual follow, so skip waits for its result.
     */
    override fun onFollowClick() {
        isFollowPressed = true
    }

    override fun onFollowFailed() {
        isFollowFailed = true;
        moveToNextScreen()
    }

    /**
     * Does nothing until isNextPressed is true; in that case the button handler navigates itself
     * once the outcome flag is set. The overlay is shown only if it is not already visible.
     */
    private fun moveToNextScreen() {
        if (isNextPressed) {
            if (loadingView != null && loadingView!!.visibility != View.VISIBLE)
                createBlurredBitmap()
            // The no-argument Handler posts to the calling thread's Looper.
            Handler().postDelayed(Runnable {
                // Several outcome callbacks can each schedule this launch. The first one finishes
                // the activity, and any later one sees isFinishing and skips a second start.
                if (!isFinishing) {
                val intent = Intent(this, ClubBaseActivity::class.java)
                startActivity(intent)
                loader!!.pauseAnimation()
                finish()
                }
            }, 2000)
        }
    }
}
