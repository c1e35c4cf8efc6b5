/*
 * Shows club search results in a list: first the user's private clubs that match the search text,
 * read from the local database on an io thread and mapped into the same parent model the network
 * results use, then the network results. onViewCreated starts the database load, and only its
 * success creates and starts ClubBySearchPresenter and hands the local list to the adapter.
 * onClubBySearchAPISuccess then either refreshes the adapter or shows the empty layout. Follow
 * taps go through FollowClubPresenter, whose callbacks update the tapped row by adapter position,
 * while EventBus events registered in onStart change a club's following state in the adapter.
 */
package com.norrelio.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.adapter.SearchByClubAdapter
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubCountDetails
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubRecentPost
import com.norrelio.model.newClub.NewClubResponseModel
import com.norrelio.model.newClub.NewUrl
import com.norrelio.model.newClub.NewUser
import com.norrelio.model.updatesubscribeclub.UpdateSubScribeClubModel
import com.norrelio.presenter.ClubBySearchPresenter
import com.norrelio.presenter.FollowClubPresenter
import com.norrelio.view.ClubBySearchView
import com.norrelio.view.FollowClubView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class SearchByClubFragment : Fragment(), ClubBySearchView,
    SearchByClubAdapter.HandleOnClick, FollowClubView {

    private var mContext: Context? = null
    private var presenter: ClubBySearchPresenter? = null
    private var mSearchText: String? = null
    private var mSearchByClubAdapter: SearchByClubAdapter? = null
    /**
     * The same list instance is filled on the io thread and then passed to the adapter; nothing
     * here clears it, so each load appends to what it already holds.
     */
    private var mClubList: MutableList<NewClubParent> = mutableListOf()
    private var followClubPresenter: FollowClubPresenter? = null
    /**
     * Kept so onDestroyView can cancel the database load and its main-thread callback.
     */
    private var mDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing argument becomes an empty string, so the later non-null assertions on
        // mSearchText hold once onCreateView has run.
        arguments?.getString("search_text")?.let {
            mSearchText = it
        } ?: run { mSearchText = "" }
        // Uses activity!!, so the fragment must be attached here.
        followClubPresenter = FollowClubPresenter(activity!!, this)
        return inflater.inflate(R.layout.searc_by_club_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load matching private clubs from the local database off the main thread
        mDisposable = Observable.just(mClubList)
            .map { it -> getSearchPrivateInBackGround(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it -> onSuccessOfSearchPrivateClubMember(it) }, { onError(it) })
        // The load's result is posted to the main thread, which is busy running this method, so
        // the adapter below is already set when onSuccessOfSearchPrivateClubMember runs.
        val mLayoutManager: LinearLayoutManager?
        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.search_by_club_recyclerview)?.let {
            it.layoutManager = mLayoutManager
        }
        mSearchByClubAdapter = SearchByClubAdapter(activity!!, this)
        requireView().findViewById<RecyclerView>(R.id.search_by_club_recyclerview)?.adapter = mSearchByClubAdapter
    }

    override fun onDestroyView() {
        // Disposing drops a pending result, so the success handler never calls requireView or
        // touches the adapter after the view is gone.
        mDisposable?.dispose()
        mDisposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception from unregistering is printed and swallowed so destruction continues.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the row at that position is not currently laid out or the list view is not
     * found.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? =
        requireView().findViewById<RecyclerView>(R.id.search_by_club_recyclerview)
            ?.findViewHolderForAdapterPosition(position)

    /**
     * Runs on the io thread. For each matching private club it copies the stored fields into
     * NewClub, NewUrl and NewClubCountDetails, adds the recent post, and looks up the logged-in
     * account's relation to that club by account id and club id; the filled list passed in is also
     * the one returned.
     */
    private fun getSearchPrivateInBackGround(clubList: MutableList<NewClubParent>): MutableList<NewClubParent> {
        NorrelioAppDatabaseManager.db.subClubDao().getMyPrivateClubs(mSearchText!!)?.forEach {
            val club = NewClubParent()
            club.club = NewClub(
                it.clubId,
                it.categoryId,
                it.categoryName,
                0,
                it.subCategoryName,
                it.type,
                it.description,
                it.tagName,
                NewUrl(it.shareUrl, it.imageUrl, it.qrCodeUrl),
                it.name,
                NewClubCountDetails(
                    it.membersCount, it.postCount, it.followerCount,
                    it.viewCount, it.totalUnseenCount
                ),
                it.handle, it.fontId, it.tagId
            )
            club.recentPost = NewClubRecentPost(it.recentMediaUrl, it.recentPosterName, it.timestamp)
            val data = NorrelioAppDatabaseManager.db.personDao().getClubRelation(
                NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, it.clubId
            )
            Timber.d("data=$data")
            // With no stored relation the club gets a default NewUser instead of admin, member and
            // following flags.
            club.user = if (data == null) NewUser()
            else NewUser(
                data.isAdmin,
                data.isMember,
                data.isFollowing
            )
            clubList.add(club)
        }
        return clubList
    }

    private fun onSuccessOfSearchPrivateClubMember(clubList: MutableList<NewClubParent>) {
        // The network search starts only here, after the local load succeeds; if that load fails,
        // onError does nothing and no presenter is started.
        val presenter = ClubBySearchPresenter(activity!!, mSearchText!!, this)
        presenter.start()
        this.presenter = presenter
        mSearchByClubAdapter?.refresh(clubList)
    }

    override fun onStart() {
        super.onStart()
        try {
            // Registers on every start; events are then delivered to onEvent.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClubBySearchAPISuccess(clubBySearchContent: NewClubResponseModel?) {
        // A null response or null data throws here. With results, the empty layout is hidden, the
        // list shown and the adapter given only the network list; with an empty list the opposite
        // visibility is set.
        if (clubBySearchContent?.data!!.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.no_search_data_layout)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.search_by_club_recyclerview)?.let {
                it.visibility = View.VISIBLE
            }
            mSearchByClubAdapter?.refresh(clubBySearchContent!!.data!!)
        } else {
            requireView().findViewById<RecyclerView>(R.id.search_by_club_recyclerview)?.let {
                it.visibility = View.GONE
            }
            requireView().findViewById<RelativeLayout>(R.id.no_search_data_layout)?.visibility =
                View.VISIBLE
        }
    }

    override fun onClubBySearchAPIFailure(error: String) {
    }

    /**
     * clubId must be non-null; true marks a follow request, and position travels through the
     * presenter so the callback can find the row.
     */
    override fun onClickFollow(engagingClubData: NewClubParent, position: Int) {
        followClubPresenter?.let {
            it.start(engagingClubData.club?.clubId!!, position, true)
        }
    }

    /**
     * element must be non-null; the holder passed on may be null when the row is off screen, and
     * true tells resetData the request succeeded.
     */
    override fun onFollowClubAPISuccess(
        element: FollowUnFollowClubData?, position: Int, isForFollowing: Boolean, clubId: String
    ) {
        Timber.d("data==${element}")
        mSearchByClubAdapter?.let {
            (getHolder(position)).let { holder ->
                it.resetData(
                    holder, true, isForFollowing, element!!.followerCount, clubId
                )
            }
        }
    }

    /**
     * On failure the row is reset with success false and a follower count of 0.
     */
    override fun onFollowClubAPIFailure(
        error: String, position: Int, isForFollowing: Boolean, clubId: String
    ) {
        mSearchByClubAdapter?.let {
            it.resetData(getHolder(position), false, isForFollowing, 0, clubId)
        }
    }

    /**
     * MAIN thread mode keeps adapter updates on the UI thread; the adapter matches the club by
     * clubId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(subScribedValue: UpdateSubScribeClubModel) {
        mSearchByClubAdapter?.let {
            it.setIsFollowingClub(subScribedValue.clubId, subScribedValue.isFollowing)
        }
    }

    /**
     * Errors from the local database load are ignored, leaving the list as it was.
     */
    private fun onError(t: Throwable) {}
}
