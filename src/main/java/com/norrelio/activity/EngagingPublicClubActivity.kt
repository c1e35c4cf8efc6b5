/*
 * Shows the public clubs of one category in a two-column grid, loaded page by page through
 * GetEngagingPublicClubForCategoryPresenter, which reports back through the
 * EngageClubOfCategoryView callbacks. The adapter calls back into this activity for taps, for
 * follow and unfollow, and for loadMore when it needs the next page. A follow result is posted on
 * EventBus, and this activity is itself a subscriber, so every registered screen updates the same
 * club's follow state. A swipe from the left edge, or the back button, closes the screen with a
 * slide-out animation.
 */
package com.norrelio.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R
import com.norrelio.adapter.EngageClubsListAdapter
import com.norrelio.constants.SharedData
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.updatesubscribeclub.UpdateSubScribeClubModel
import com.norrelio.presenter.FollowClubPresenter
import com.norrelio.presenter.GetEngagingPublicClubForCategoryPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.view.EngageClubOfCategoryView
import com.norrelio.view.FollowClubView
import kotlinx.android.synthetic.main.engage_clubs_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.Serializable

/**
 * Also acts as the adapter's click handler, so the adapter is built with this activity as both
 * context and listener.
 */
class EngagingPublicClubActivity : AppCompatActivity(), EngageClubOfCategoryView, FollowClubView, EngageClubsListAdapter.HandleOnClick {

    private var engagePublicClubPresenter: GetEngagingPublicClubForCategoryPresenter? = null
    private var engageClubsAdapter: EngageClubsListAdapter? = null
    private var openSansSemiBold: Typeface? = null
    private var followClubPresenter: FollowClubPresenter? = null
    private var slidrInterface: SlidrInterface? = null
    /**
     * Whether the last page came back non-empty; it is passed to the adapter with each page.
     */
    private var isMoreData: Boolean = false

    private var categoryId: Int = 0
    private var categoryName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.engage_clubs_layout)

        // Lollipop and later get a colored status bar with the light flag; older versions only
        // make the status bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        animateCameraPreview()

        openSansSemiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        categoryTitle?.typeface = openSansSemiBold

        // A missing extra leaves categoryId at 0, and that value is still passed to the presenter
        // and to the next screen.
        categoryId = intent?.getIntExtra("category_Id", 0) ?: 0

        categoryName = intent?.getStringExtra("category_name")

        if (categoryName != null) {
            categoryTitle.text = categoryName
        }

        // The spinner is shown before the presenter starts and is hidden on either API callback.
        progress_view.visibility = View.VISIBLE

        engagePublicClubPresenter = GetEngagingPublicClubForCategoryPresenter(this, this, categoryId).apply { start() }
        followClubPresenter = FollowClubPresenter(this, this)
        engageClubsAdapter = EngageClubsListAdapter(this, this)

        // The footer row spans both columns and each club takes one. With 5 clubs plus a footer,
        // the rows hold 2, 2 and 1 clubs, and the footer then takes a full row.
        val layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (engageClubsAdapter?.getItemViewType(position) == engageClubsAdapter?.TYPE_FOOTER) 2 else 1
                }
            }
        }

        engageClubRecyclerView?.layoutManager = layoutManager
        engageClubRecyclerView?.adapter = engageClubsAdapter


        back_options.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * super finishes the activity first, then the transition is replaced so the screen slides out
     * to the right.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * onStart can run again after onStop without an onDestroy in between. EventBus throws when an
     * already registered subscriber registers again, and the catch absorbs that, so the activity
     * stays registered once until onDestroy.
     */
    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called once per page. An empty first page, with the adapter still empty, swaps the grid for
     * the empty-state view and stops. An empty later page still reaches refreshAdapter, with
     * isMoreData set to false.
     */
    override fun onEngageClubOfCategoryAPISuccess(engageClubs: List<NewClubParent>) {

        Timber.d("engageClubs==" + engageClubs.toString())
        progress_view.visibility = View.GONE
        isMoreData = engageClubs.isNotEmpty()
        if (engageClubsAdapter?.itemCount == 0 && engageClubs.size == 0) {
            engageClubRecyclerView.visibility = View.GONE
            noClubsEmptyState.visibility = View.VISIBLE
            return
        }
        engageClubsAdapter?.refreshAdapter(engageClubs.toMutableList(), isMoreData)
    }

    /**
     * The adapter's whole list is put in SharedData before the next screen starts. The extras
     * carry the club's position and the presenter's startPage alongside the club details.
     */
    override fun onClickOnEngageClub(item: NewClubParent, position: Int) {
        SharedData.clubList = engageClubsAdapter?.mList
        val subClub = Intent(this@EngagingPublicClubActivity,
                ClubStreamActivity::class.java)
        subClub.putExtra("subclubid", item.club?.clubId.toString())
        // The casts select the Serializable overload of putExtra, so a null count is passed
        // through as null.
        subClub.putExtra("total_post", item.club?.count?.postCount as Serializable?)
        subClub.putExtra("coming_from", "engaging_clubs")
        subClub.putExtra("clubname", item.club?.name)
        subClub.putExtra("img_url", item.club?.url?.imageUrl)
        subClub.putExtra("sharable_link", item.club?.url?.shareableLink)
        subClub.putExtra("position", position)
        subClub.putExtra("tag_id", categoryId)
        subClub.putExtra("start_page", engagePublicClubPresenter?.startPage as Serializable?)

        startActivity(subClub)
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
    }

    /**
     * A tap on the name does the same as a tap on the card.
     */
    override fun onClickOnEngageClubName(item: NewClubParent, position: Int) {
        onClickOnEngageClub(item, position)
    }


    override fun loadMore() {
        engagePublicClubPresenter?.loadMore()
    }

    override fun showLoader(show: Boolean) {
    }

    /**
     * The final argument tells FollowClubPresenter whether to follow (true) or unfollow (false).
     * The position is returned in the callback so the right row can be updated.
     */
    override fun onClickFollow(engagingClubData: NewClubParent, position: Int) {
        followClubPresenter?.start(engagingClubData.club?.clubId.toString(), position, true)
    }

    override fun onClickUnFollow(engagingClubData: NewClubParent, position: Int) {
        followClubPresenter?.start(engagingClubData.club?.clubId.toString(), position, false)
    }

    /**
     * The posted event also reaches this activity's onEvent, so the adapter's data is updated
     * there, while resetData updates the visible row.
     */
    override fun onFollowClubAPISuccess(element: FollowUnFollowClubData?, position: Int, isForFollowing: Boolean, clubId: String) {
        Timber.d("data==" + element)
        EventBus.getDefault().post(UpdateSubScribeClubModel(clubId, isForFollowing))
        engageClubsAdapter?.resetData(getHolder(position), true, isForFollowing,
                element!!.followerCount)
    }

    /**
     * A failed request is only logged, and the row is left as it was.
     */
    override fun onFollowClubAPIFailure(error: String, position: Int, isForFollowing: Boolean, clubId: String) {
        Timber.d("data==$error")
    }

    override fun onEngageClubOfCategoryAPIFailure(error: String?) {
        Timber.d("error==" + error)
        progress_view.visibility = View.GONE
    }

    /**
     * Returns null when the row at that position is not laid out, for example when it has scrolled
     * off screen.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return engageClubRecyclerView?.findViewHolderForAdapterPosition(position)
    }

    /**
     * Attaches a swipe-to-close gesture from the left edge that dims the screen behind as it
     * slides.
     */
    fun animateCameraPreview() {
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(0.7f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {

                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    // A finished swipe goes through onBackPressed, so it plays the same exit
                    // transition as the back button.
                    override fun onSlideClosed() {
                        this@EngagingPublicClubActivity.onBackPressed()
                    }
                })
                .build()
        slidrInterface = Slidr.attach(this, config)
    }

    /**
     * Runs on the main thread, so the adapter can be changed directly. It marks every entry with
     * the posted clubId as followed or unfollowed, including follows made on other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(subScribedValue: UpdateSubScribeClubModel) {
        engageClubsAdapter?.setIsFollowingClub(subScribedValue.clubId, subScribedValue.isFollowing)
    }

    companion object {
        private val TAG = EngagingPublicClubActivity::class.java.simpleName
    }

}
