/*
 * Lists the clubs the user can post to, filled by two presenters. ConsolidatedClubsPresenter
 * delivers the user's own clubs through onMyClubsAvailable. Public clubs around the user come from
 * SharedData when it holds a non-empty list, and from PublicClubAroundMePresenter otherwise. They
 * pass through onPublicClubAvailable before the shared PostingAdapter gets them. Leaving by the
 * back icon, a full swipe or system back ends in onBackPressed with a slide transition.
 */
package com.norrelio.activity

import android.view.animation.Animation
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.adapter.MyFeaturedClubsAdapter
import com.norrelio.adapter.PostingAdapter
import com.norrelio.constants.SharedData
import com.norrelio.model.club.Club
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData
import com.norrelio.presenter.ConsolidatedClubsPresenter
import com.norrelio.presenter.PublicClubAroundMePresenter
import com.norrelio.util.SwipeBackLayout
import com.norrelio.view.ConsolidatedClubsView
import com.norrelio.view.FeatureClubAroundMeView

class PostingActivity : AppCompatActivity(),
    FeatureClubAroundMeView,
    PostingAdapter.MyClubsSelectListener,
    MyFeaturedClubsAdapter.OnClickSelectedFeatureClubData,
    ConsolidatedClubsView {
    /**
     * Null until onCreate builds the adapter, and every use goes through ?., so a call made while
     * it is null changes nothing.
     */
    private var postingAdapter: PostingAdapter? = null

    private lateinit var animationRight: Animation

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.posting_activity)

        // Consolidated Clubs API.
        val consolidatedClubsPresenter = ConsolidatedClubsPresenter(this, this)
        // Both calls report back through the ConsolidatedClubsView methods further down.
        consolidatedClubsPresenter.loadFromDB()
        consolidatedClubsPresenter.start()

        val list = SharedData.publicClubAroundMeList
        // A cached non-empty list skips the request, while a null or empty one starts
        // PublicClubAroundMePresenter, whose reply arrives in onFeatureClubAroundMeViewResponse.
        if (list != null && list.isNotEmpty()) {
            onPublicClubAvailable(list)
        } else {
            PublicClubAroundMePresenter(this, this).start()
        }

        animationRight =
            android.view.animation.AnimationUtils.loadAnimation(
                this, R.anim.slide_out_to_right
            )

        postingAdapter = PostingAdapter(this, this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(
                this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false
            )
        recyclerView?.adapter = postingAdapter
        postingAdapter?.addPublicClubs(null)

        val swipeBackLayout = findViewById<SwipeBackLayout>(R.id.swipeBackLayout)
        // Swiping the screen away starts from the left edge.
        swipeBackLayout?.setDragEdge(SwipeBackLayout.DragEdge.LEFT)
        swipeBackLayout?.setEnableFlingBack(false)
        swipeBackLayout?.setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
            override fun onViewPositionChanged(fractionAnchor: Float, fractionScreen: Float) {
                // Back is triggered once both fractions reach exactly 1.0, so a partial drag with
                // fractions such as 0.6 leaves the screen open.
                if (fractionAnchor == 1.0f && fractionScreen == 1.0f) {
                    this@PostingActivity.onBackPressed()
                }
            }
        })

        val backIcon = findViewById<ImageView>(R.id.backIcon)
        backIcon?.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                this@PostingActivity.onBackPressed()
            }
        })
    }

    /**
     * Feature-Clubs-AroundMe.
     */
    override fun onFeatureClubAroundMeViewResponse(clubList: List<PublicClubAroundMeData>?) {
        onPublicClubAvailable(clubList as MutableList<PublicClubAroundMeData>?)
    }

    override fun onFeatureClubAroundMeViewFailure(error: String) {
    }

    private fun onPublicClubAvailable(clubList: MutableList<PublicClubAroundMeData>?) {

        val lang = com.norrelio.locale.LocaleManager.getLanguage()

        // A missing language or any language other than English, ignoring case, returns before the
        // adapter is touched, so public clubs are not added then.
        if (lang == null || !lang.equals("en", ignoreCase = true)) {
            return
        }

        // For example, clubs A (canPost true), B (false) and C (true) reach the adapter as [A, C],
        // and a null clubList does nothing.
        clubList?.toMutableList()?.let { list ->

            val iterator = list.listIterator()

            // Removing through the iterator lets the list shrink while it is walked. It walks a
            // copy, so the caller's list, which can be the shared
            // SharedData.publicClubAroundMeList, keeps every club.
            while (iterator.hasNext()) {
                val canPost = iterator.next().canPost
                if (!canPost) {
                    iterator.remove()
                }
            }

            postingAdapter?.addPublicClubs(list)
        }
    }

    override fun onSelectClub(item: Club, isChecked: Boolean) {
    }

    override fun onClickMoment(position: Int) {
    }

    override fun selectedFeatureClub(data: PublicClubAroundMeData?, isSelected: Boolean) {
    }

    override fun onRecentClubsAvailable(clubListItems: List<Club>?) {
    }

    override fun onMyClubsAvailable(clubList: List<Club>?) {
        val spm = com.norrelio.manager.SharedPreferenceManager.getInstance()
        val clubDataPair = spm.getClubIds()
        // Own clubs go to the adapter together with the club ids saved in SharedPreferenceManager.
        postingAdapter?.addMyClubs(clubList, clubDataPair)
    }

    override fun onClubsAPIFailure(error: String?) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the slide-in-from-left and slide-out-to-right animations replace
        // the default exit transition; the back icon and the full swipe also end here.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }
}
