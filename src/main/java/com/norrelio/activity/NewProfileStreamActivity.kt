/*
 * Shows the signed-in user's own profile. On every resume it reads the MYSELF person row for the
 * logged-in account from the local database on an IO thread. It copies that row into a
 * ProfileDetailsData and fills the photo, names, counts and tag strip on the main thread. onCreate
 * must run first, because it sets the fonts, the horizontal tag list, the club-section pager and
 * the left-edge swipe that closes the screen. The activity is registered on EventBus from onStart
 * to onDestroy, posts SwipeDownValue on back press and on slide changes, and opens the settings,
 * following, followers and tag detail screens with slide transitions.
 */
package com.norrelio.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.norrelio.R
import com.norrelio.adapter.ProfileClubsSectionViewPager
import com.norrelio.adapter.TagRecyclerViewAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.getfollowers.TagsDetail
import com.norrelio.model.moment.LoadMoreData
import com.norrelio.model.profilestream.ProfileDetailsData
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.new_profile_stream.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Implements OnClickSelectedTag because the tag adapter is built with this activity as its click
 * listener, so tag taps come back through selectedTag.
 */
class NewProfileStreamActivity : AppCompatActivity(), TagRecyclerViewAdapter.OnClickSelectedTag {

    /**
     * Loaded from the same SemiBold asset as the local semibold face, but kept as a field so it
     * can also set the pager adapter's title font.
     */
    private var bold: Typeface? = null
    private var slidrInterface: SlidrInterface? = null
    /**
     * Nullable because it is created in onCreate; setUpTagsView reaches it with a safe call.
     */
    private var tagAdapter: TagRecyclerViewAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_profile_stream)
        bold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        val reg = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val semibold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val roundingParams = RoundingParams.fromCornersRadius(10f)
        roundingParams.setRoundAsCircle(false)

        tv_user_profile_about_us.typeface = reg
        tv_followers_count.typeface = semibold
        tv_following_count.typeface = semibold
        // The nullable lookup with a safe call means a layout without this id is skipped instead
        // of crashing.
        findViewById<TextView?>(R.id.interests)?.typeface = semibold

        tv_followers.typeface = bold
        tv_followings.typeface = bold
        tv_user_profile_name.typeface = bold
        tv_user_name.typeface = bold
        profile_title.typeface = bold
        // The loading animation stays visible until onProfileUserInfoInterfaceAPISuccess hides it
        // once the stored profile arrives.
        findViewById<LottieAnimationView?>(R.id.btn_follow_stream_loadingButton)?.visibility =
                View.VISIBLE
        // Slidr is attached after setContentView so it wraps the inflated layout.
        animateCameraPreview()

        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        tag_recyclerView.layoutManager = layoutManager

        tagAdapter = TagRecyclerViewAdapter(this, this)
        tag_recyclerView.adapter = tagAdapter

        // TabLayout.setupWithViewPager is called before the pager has an adapter; the tabs are
        // filled once the adapter is assigned below.
        tabLayout?.setupWithViewPager(this@NewProfileStreamActivity.parentViewpager);
        val adapter =
            ProfileClubsSectionViewPager(
                this,
                supportFragmentManager,
                "ownProfile",
                NorrelioApplication.encryptedAccountId
            )

        bold?.let { adapter.setTitleFont(it) }
        parentViewpager?.adapter = adapter
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild the section fragments.
        parentViewpager?.offscreenPageLimit = 4
        // This listener only logs the position and scroll values; it does not change paging.
        parentViewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Timber.d("position==" + position)
            }

            override fun onPageScrolled(
                arg0: Int,
                arg1: Float,
                arg2: Int
            ) {
                Timber.d("arg0==" + arg0)
                Timber.d("arg0==" + arg1)
                Timber.d("arg0==" + arg2)
            }

            override fun onPageScrollStateChanged(arg0: Int) {
                Timber.d("arg0==" + arg0)
            }
        })

        profile_back_layout?.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume means profile edits made in screens opened from here appear
        // when the user comes back.
        loadFromDB()

        SharedData.IS_PROFILE_STREAM_CLICKED = false
    }

    fun loadFromDB() {
        // Both DAO calls run in the callable: the login user row supplies the account id, which is
        // then looked up with type MYSELF. In RxJava 2, a null result from fromCallable reaches
        // onError as a NullPointerException, and the views then keep their loading state.
        Observable.fromCallable {
            NorrelioAppDatabaseManager.db.personDao().findPersonByAccountIdAndType(
                NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId,
                PersonType.MYSELF.value
            )
        }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Runs on the main thread because of observeOn, so onLoadData can touch views.
                    onLoadData(it)
                },
                {
                    onError(it)
                },
                {
                    // For this single-item source, onComplete follows the one onNext.
                    onComplete()
                }
            )
    }

    private fun onError(it: Throwable) {
    }

    private fun onComplete() {

    }

    /**
     * Copies the stored entity into the same ProfileDetailsData shape that
     * onProfileUserInfoInterfaceAPISuccess renders.
     */
    private fun onLoadData(personEntity: PersonEntity) {
        val profileDetailsData = ProfileDetailsData()

        profileDetailsData.aboutMe = personEntity.aboutMe
        profileDetailsData.alias = personEntity.userName
        profileDetailsData.imageUrl = personEntity.profilePhotoUrl
        profileDetailsData.name = personEntity.fullName
        profileDetailsData.firstName = personEntity.firstName
        profileDetailsData.lastName = personEntity.lastName
        profileDetailsData.followerCount = personEntity.followersCount
        profileDetailsData.followingCount = personEntity.followingCount
        // A stored person with no tag list gets an empty one.
        profileDetailsData.tags = personEntity.tag?.toMutableList() ?: mutableListOf()

        onProfileUserInfoInterfaceAPISuccess(profileDetailsData)
    }




    /**
     * Shows the tag strip and hides the border when there are real tags, and does the opposite
     * otherwise.
     */
    private fun setUpTagsView(tagsList: MutableList<TagsDetail>?) {

        // The strip is skipped for null, for an empty list and for a list holding one tag with a
        // null or empty name. For example, [name=""] shows the border, while two tags with empty
        // names still show the strip.
        if(tagsList != null && tagsList.isNotEmpty() &&
            !(tagsList.size ==1 && tagsList[0].name.isNullOrEmpty())
        ){
            findViewById<View?>(R.id.border)?.visibility = View.GONE
            findViewById<RelativeLayout?>(R.id.tagHolder)?.visibility = View.VISIBLE
        tagAdapter?.refreshAdapter(tagsList)

        }else{
            tagHolder.visibility = View.GONE
            findViewById<View?>(R.id.border)?.visibility = View.VISIBLE
        }

    }

    /**
     * Registered in onStart but unregistered only in onDestroy, so a second onStart after onStop
     * registers again. EventBus throws on a duplicate registration, and the catch absorbs that.
     */
    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault()
                .register(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posted after super.onBackPressed has started finishing, and the exit animation is
        // overridden after that.
        EventBus.getDefault().post(SwipeDownValue(1f, 1f))
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault()
                .unregister(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the loader, then fills each view. Fields that are null or empty hide their view or
     * fall back to the placeholder photo.
     */
    fun onProfileUserInfoInterfaceAPISuccess(profileUserData: ProfileDetailsData) {

        findViewById<LottieAnimationView?>(R.id.btn_follow_stream_loadingButton)?.visibility =
            View.GONE

        var imageUrl = ""
        if (profileUserData.imageUrl.isNullOrEmpty().not()) {
            imageUrl = profileUserData.imageUrl!!

            // The decode is resized to 300 by 300 so a large profile photo is not loaded at full
            // size.
            val imageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(ResizeOptions(300, 300))

            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequestBuilder.build())
                .build()

            findViewById<SimpleDraweeView>(R.id.profile_photo).controller = controller
        } else {
            findViewById<SimpleDraweeView>(R.id.profile_photo).setActualImageResource(R.drawable.user_placeholder);

        }


        // With an empty name, the title keeps whatever visibility and text it already had.
        if (profileUserData.name.isNullOrEmpty().not()) {
            findViewById<TextView>(R.id.profile_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.profile_title).text = profileUserData.name
        }


        if (profileUserData.alias.isNullOrEmpty().not()) {
            tv_user_name.visibility = View.VISIBLE
            tv_user_name.text = "@" + profileUserData.alias
        } else {
            tv_user_name.visibility = View.GONE
        }

        if (profileUserData.aboutMe.isNullOrEmpty().not()) {
            tv_user_profile_about_us.visibility = View.VISIBLE
            tv_user_profile_about_us.text = profileUserData.aboutMe

        } else {
            tv_user_profile_about_us.visibility = View.GONE
        }


        // Only counts above 1 use the plural string. For example, 0 and 1 both pick
        // follower_label, and 2 picks followers_label.
        if (profileUserData.followerCount > 1) {
            tv_followers_count.setText(R.string.followers_label)
        } else {
            tv_followers_count.setText(R.string.follower_label)
        }

        if (profileUserData.followingCount > 1) {
            tv_following_count.setText(R.string.followings_label)
        } else {
            tv_following_count.setText(R.string.following_label)
        }

        var followersCount: String? = "" + profileUserData.followerCount


        // Counts up to 999 are shown as the plain number. From 1000 up, the value goes through
        // CommonUtils.coolFormat with a second argument of 0.
        if (profileUserData.followerCount > 999) {


            followersCount = CommonUtils.coolFormat(profileUserData.followerCount.toDouble(), 0)
        }
        tv_followers_count.text = followersCount

        var followingCount: String? = "" + profileUserData.followingCount
        if (profileUserData.followingCount > 999) {
            followingCount = CommonUtils.coolFormat(profileUserData.followingCount.toDouble(), 0)
        }
        tv_following_count.text = followingCount




        // The touch listener is set again on each load, replacing the previous one. Returning true
        // on ACTION_DOWN keeps the gesture, so ACTION_UP is delivered. ACTION_UP pushes the spring
        // to 1.0, and 200 ms later sets it back to 0.0 and opens settings. Every other action
        // returns false.
        findViewById<FrameLayout?>(R.id.profile_settings_layout)!!.setOnTouchListener { view, motionEvent ->

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    FacebookReboundListener.setViewListenerOnView(findViewById<FrameLayout>(R.id.profile_settings_layout))
                    FacebookReboundListener.scaleSpring.setEndValue(1.0)

                    findViewById<FrameLayout>(R.id.profile_settings_layout).postDelayed(
                        {
                            FacebookReboundListener.scaleSpring.setEndValue(0.0)
                            // The shared flag is set before ProfileSettingsActivity starts.
                            SharedData.isClicked = true
                            val intent =
                                Intent(
                                    this,
                                    ProfileSettingsActivity::class.java
                                )

                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)

                        },
                        200L
                    )


                    return@setOnTouchListener true
                }
                else -> return@setOnTouchListener false
            }


        }
        // The following count area opens FollowingActivity, and the followers area below opens
        // FollowersActivity, both with the same slide transition.
        findViewById<LinearLayout?>(R.id.layout_following_count)!!.setOnClickListener {
            val intent =
                Intent(
                    this,
                    FollowingActivity::class.java
                )


            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
        }
        findViewById<LinearLayout?>(R.id.layout_followers_count)!!.setOnClickListener {
            val intent =
                Intent(
                    this,
                    FollowersActivity::class.java
                )


            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
        }
        // A copy of the tag list is passed, so the adapter never holds the ProfileDetailsData list
        // itself.
        setUpTagsView(profileUserData.tags.toMutableList())
    }


    /**
     * Configures a swipe from the left edge over 0.4 of the edge area, with a black scrim fading
     * from 0.8 alpha to 0. The distance threshold is 0.6 and the fling velocity threshold is 2400;
     * when the slide closes, the activity finishes.
     */
    fun animateCameraPreview() {

        val config = SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(.6f)
            .edge(true)
            .edgeSize(0.4f)
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {
                    // Fires on every slide state change, not only when the slide closes, so
                    // listeners may receive SwipeDownValue(1f, 1f) several times in one gesture.
                    EventBus.getDefault().post(SwipeDownValue(1f, 1f))
                }

                override fun onSlideChange(percent: Float) {



                }

                override fun onSlideOpened() {
                }

                override fun onSlideClosed() {
                    finish()
                }
            })
            .build()
        slidrInterface = Slidr.attach(this, config)


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: LoadMoreData) {

        if (data.isRefresh == true) {

        }
    }

    /**
     * Opens the tag detail screen, passing the tapped tag's name and id as the "tag_name" and
     * "tag_id" extras.
     */
    override fun selectedTag(item: TagsDetail) {

        Timber.d("tag_item==" + item.name)

        val intent = Intent(this, DetailTagItemActivity::class.java)
        intent.putExtra("tag_name", item.name)
        intent.putExtra("tag_id", item.id)
        startActivity(intent)

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }
}
