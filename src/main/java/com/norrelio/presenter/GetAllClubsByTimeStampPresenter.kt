/*
 * Loads the signed-in user's clubs for a list screen, either from the local database or page by
 * page from a remote endpoint. Results go to a view held through a weak reference. On the network
 * path, start reads the login user on the io thread, then onLoginSuccess fills the request maps
 * and enqueues the call. Retrofit then calls back onResponse or onFailure. A successful body is
 * written to the database by saveClubsInBackground, and the filtered, sorted list reaches the view
 * on the main thread. The flags isMoreData, isRequestIsInProgress and isRefresh, together with the
 * shared page counter, decide whether loadMore may request another page.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubCountDetails
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubRecentPost
import com.norrelio.model.newClub.NewClubResponseModel
import com.norrelio.model.newClub.NewUrl
import com.norrelio.model.newClub.NewUser
import com.norrelio.util.CommonUtils
import com.norrelio.view.GetAllClubsByTimeStampView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The presenter is itself the Retrofit Callback, so every enqueued call, including each cloned
 * retry, reports back to onResponse and onFailure on this instance.
 */
class GetAllClubsByTimeStampPresenter(private val context: Context, consolidatedClubsView: GetAllClubsByTimeStampView?) : Callback<NewClubResponseModel> {

    /**
     * Holds the call built by the latest onLoginSuccess; retries clone the call handed to the
     * callback instead of this field.
     */
    private var call: Call<NewClubResponseModel>? = null
    /**
     * Both maps are reused for every request and their keys are overwritten in onLoginSuccess, so
     * the version entry set in init stays while credentials and page are refreshed each time.
     */
    private val stringMap = HashMap<String, String>()
    private val integerMap = HashMap<String, Int>()
    /**
     * Shared by onResponse and onFailure; with the post-increment checks, values 0, 1 and 2 allow
     * a retry and 3 stops them, giving three retries in all.
     */
    private var retryCount: Int = 0
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Every callback goes through activityRef.get()?, so once the view has been collected its
     * results are dropped without error.
     */
    private val activityRef = WeakReference(consolidatedClubsView)
    /**
     * Cleared when a saved page is empty or when onResponse gives up, after which loadMore returns
     * at once until refresh sets it again.
     */
    private var isMoreData = true
    private var isRequestIsInProgress = false
    /**
     * Set by refresh and cleared only in onSaveClubsSuccess; while it is true loadMore does
     * nothing.
     */
    private var isRefresh = false

    init {
        stringMap["version"] = "1.0"
    }

    /**
     * Reads one cached club on the io thread and delivers a NewClubParent on the main thread; when
     * no row matches, the club, recent post and user are default objects, so the view still gets a
     * non-null parent.
     */
    fun loadClubById(clubId: String) {
        Observable.fromCallable {
            val newClubParent = NewClubParent()
            val subClubEntity = NorrelioAppDatabaseManager.db.subClubDao().getSubClubById(clubId)
            if (subClubEntity != null) {
                // Create `Club` object
                val clubUrl = NewUrl(subClubEntity.shareUrl, subClubEntity.imageUrl, subClubEntity.qrCodeUrl)
                val clubDetails = NewClubCountDetails(subClubEntity.membersCount, subClubEntity.postCount, subClubEntity.followerCount, subClubEntity.viewCount, subClubEntity.totalUnseenCount)
                // Named arguments leave the category name and subcategory fields at NewClub's
                // defaults here, unlike the full constructor call in loadFromDB.
                newClubParent.club = NewClub(subClubEntity.clubId, subClubEntity.categoryId, type = subClubEntity.type, description = subClubEntity.description, tagName = subClubEntity.tagName, url = clubUrl, name = subClubEntity.name, count = clubDetails, alias = subClubEntity.handle, fontId = subClubEntity.fontId, tagId = subClubEntity.tagId)
                // Create `RecentPost` object
                newClubParent.recentPost = NewClubRecentPost(subClubEntity.recentMediaUrl, subClubEntity.recentPosterName, subClubEntity.timestamp)

                // Looks up the relation between the logged-in account and this club; with no row
                // the user part is a NewUser with its default flags.
                val relationshipEntity = NorrelioAppDatabaseManager.db.personDao().getClubRelation(NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, subClubEntity.clubId)
                newClubParent.user = if (relationshipEntity == null) {
                    NewUser()
                } else {
                    val isAdmin = relationshipEntity.isAdmin
                    val isMember = relationshipEntity.isMember
                    val isFollowing = relationshipEntity.isFollowing
                    NewUser(isAdmin, isMember, isFollowing)
                }
            } else {
                newClubParent.club = NewClub()
                newClubParent.recentPost = NewClubRecentPost()
                newClubParent.user = NewUser()
            }

            return@fromCallable newClubParent
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ clubParent ->
                    onDBSearchSuccess(clubParent)
                }, { throwable ->
                    onDBReadError(throwable)
                })
    }

    private fun onDBSearchSuccess(clubParent: NewClubParent) {
        activityRef.get()?.onDBSearchSuccess(clubParent)
    }

    /**
     * Builds a NewClubParent for every cached sub-club, as loadClubById does for one, and first
     * clears the in-progress flag so a later loadMore is not held back by an earlier start.
     */
    fun loadFromDB() {
        isRequestIsInProgress = false
        Observable.fromCallable {
            val allSubClubEntities = NorrelioAppDatabaseManager.db.subClubDao().allSubClubs
            val newClubParentList = mutableListOf<NewClubParent>()
            for (subClubEntity in allSubClubEntities) {
                val newClubParent = NewClubParent()
                // Create `Club` object
                val clubUrl = NewUrl(subClubEntity.shareUrl, subClubEntity.imageUrl, subClubEntity.qrCodeUrl)
                val clubDetails = NewClubCountDetails(subClubEntity.membersCount, subClubEntity.postCount, subClubEntity.followerCount, subClubEntity.viewCount, subClubEntity.totalUnseenCount)
                newClubParent.club = NewClub(subClubEntity.clubId, subClubEntity.categoryId, subClubEntity.categoryName, subClubEntity.subCategoryId, subClubEntity.subCategoryName, subClubEntity.type, subClubEntity.description, subClubEntity.tagName, clubUrl, subClubEntity.name, clubDetails, subClubEntity.handle, subClubEntity.fontId, subClubEntity.tagId)
                // Create `RecentPost` object
                newClubParent.recentPost = NewClubRecentPost(subClubEntity.recentMediaUrl, subClubEntity.recentPosterName, subClubEntity.timestamp)

                // Runs one login-user read and one relationship query per club, all on the io
                // thread.
                val relationshipEntity = NorrelioAppDatabaseManager.db.personDao().getClubRelation(NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, subClubEntity.clubId)
                newClubParent.user = if (relationshipEntity == null) {
                    NewUser()
                } else {
                    val isAdmin = relationshipEntity.isAdmin
                    val isMember = relationshipEntity.isMember
                    val isFollowing = relationshipEntity.isFollowing
                    NewUser(isAdmin, isMember, isFollowing)
                }
                newClubParentList.add(newClubParent)
            }

            // Sort by recentPost.modifyTimestamp in descending order
            return@fromCallable newClubParentList.sortedByDescending { it.recentPost!!.modifyTimestamp }.toMutableList()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ allSubClubs ->
                    onDBReadSuccess(allSubClubs)
                }, { throwable ->
                    onDBReadError(throwable)
                })
    }

    private fun onDBReadSuccess(subClubs: List<NewClubParent>) {
        activityRef.get()?.onGetAllClubsByTimeStampLoadedFromDB(subClubs)
    }

    /**
     * Database errors are only logged; the view is not told.
     */
    private fun onDBReadError(throwable: Throwable?) {
        Timber.e("onDBReadError: %s", throwable?.localizedMessage)
    }

    /**
     * Resetting page to 1 makes saveClubsInBackground delete the cached sub-clubs before writing
     * the first page.
     */
    fun refresh() {
        // Reset refresh-specific state
        isRefresh = true
        isMoreData = true
        page = 1           // Reset to first page

        start(page)
    }


    /**
     * Stores the requested page in the shared counter and marks a request in progress; the network
     * call is built only after the login user has been read off the main thread.
     */
    fun start(pagination: Int) {
        page = pagination

        this.isRequestIsInProgress = true

         Observable.fromCallable { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginUserEntity ->
                    onLoginSuccess(loginUserEntity)
                }, { throwable ->
                    onLoginError(throwable)
                })
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        // account_id and to_account_id both carry the logged-in account, so the request is for
        // that user's own clubs.
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["to_account_id"] = loginUserEntity.accountId
        // The page is read when the login lookup finishes, so the value sent is whatever the
        // shared counter holds at that moment.
        integerMap["page"] = page
        call = apiService.getAllClubsByTimeStamp(stringMap, integerMap)
        call?.enqueue(this)
    }

    private fun onLoginError(it: Throwable?) {
        Timber.e("onLoginError: %s", it?.localizedMessage)
    }

    override fun onResponse(call: Call<NewClubResponseModel>, response: Response<NewClubResponseModel>) {
        // Non-success codes are logged, then retried or abandoned; only a 401 triggers the logout
        // prompt.
        if (response.isSuccessful.not()) {

            if (response.code() == 401) {
                // A 401 shows the logout prompt, and is not retried below.
                CommonUtils.showLogout(context)
            }

            CommonUtils.logCustomEventForAPI(GetAllClubsByTimeStampPresenter::class.java.simpleName, "${response.errorBody()}")

            // For example, three 500 responses see retryCount 0, 1 and 2 and are retried, logging
            // 1, 2 and 3 out of 3; a fourth sees 3 and gives up. A 401 short-circuits before the
            // increment, so it uses up no retry.
            if (response.code() != 401 && retryCount++ < 3) {
                Timber.e("Retrying... ($retryCount out of 3)")
                // A Retrofit call can run only once, so each retry enqueues a clone.
                call.clone().enqueue(this)
            } else {
                // Giving up clears isMoreData, which keeps loadMore from paging until refresh.
                isRequestIsInProgress = false
                isMoreData = false
            }
            return
        }

        // The body can be null even on success; the next step turns that into an empty list.
        val clubResponseModel = response.body()

        // The map runs on the io thread because subscribeOn comes after it, so the database writes
        // in saveClubsInBackground stay off the main thread. A missing body or data becomes an
        // empty list, as RxJava takes no null item.
        Observable.just(clubResponseModel?.data ?: emptyList())
            .map { operationResult -> saveClubsInBackground(operationResult) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ operationResult ->
                onSaveClubsSuccess(operationResult)
            }, { throwable ->
                // Handle errors
                onSaveClubError(throwable)
            }, {
                // Handle completion
                onSaveComplete()
            })
    }

    /**
     * Called for transport or conversion errors, which produce no HTTP response.
     */
    override fun onFailure(call: Call<NewClubResponseModel>, t: Throwable) {

        CommonUtils.logCustomEventForAPI(GetAllClubsByTimeStampPresenter::class.java.simpleName, t.localizedMessage)

        isRequestIsInProgress = false
        Timber.d("onFailure : ${t.message}")

        // Analytics are sent only in live builds, and a failure while building or sending the
        // event is caught so it cannot stop the retry handling below.
        if (SharedData.IS_LIVE) {
            //Add report to analytics
            val eventData = JSONObject()
            try {
                eventData.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", eventData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Uses the same counter as onResponse. Once retries are spent and page is above 1, page
        // steps back, so after loadMore moved it from 2 to 3 it returns to 2 and the next loadMore
        // asks for page 3 again.
        if (retryCount++ < 3) {
            Timber.e("Retrying... ($retryCount out of 3)")
            call.clone().enqueue(this)
        } else if (page > 1) page--

        activityRef.get()?.onGetAllClubsByTimeStampAPIFailure(context.getString(R.string.oops_something_went_wrong))
    }

    /**
     * Runs inside the map on the io thread. Page 1 first wipes all cached sub-clubs so clubs
     * missing from the new result disappear, while later pages only add or overwrite rows.
     */
    private fun saveClubsInBackground(clubList: List<NewClubParent>?): List<NewClubParent> {
        // Delete previous entries only for the first page
        if (page == 1) {
            NorrelioAppDatabaseManager.db.subClubDao().deleteSubClubs()
        }

        isRequestIsInProgress = false
        // An empty or null page marks the end of the data.
        isMoreData = clubList.isNullOrEmpty().not()

        val loginUserEntity = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        // The user's own MYSELF person row is copied for each club as a template, changing only
        // type, club id and the three flags.
        val myselfPersonEntity = NorrelioAppDatabaseManager.db.personDao().findPersonByAccountIdAndType(loginUserEntity.accountId, PersonType.MYSELF.value)

        // Insert or Update first
        clubList?.forEach { clubParent ->

            if (clubParent.user?.isAdmin == 0 && clubParent.user?.isMember == 0 && clubParent.user?.isFollowing == 1) {
                // Only a follower who is neither admin nor member is stored as
                // SUB_CLUB_SUBSCRIBER; any other mix, such as admin 1 or all three 0, is stored as
                // SUB_CLUB_MEMBER.
                val personEntity = myselfPersonEntity.copy(type = PersonType.SUB_CLUB_SUBSCRIBER.value, clubId = clubParent.club!!.clubId!!,
                    isAdmin = clubParent.user!!.isAdmin!!, isFollowing = clubParent.user!!.isFollowing!!, isMember = clubParent.user!!.isMember!!)
                NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
            } else {
                val personEntity = myselfPersonEntity.copy(type = PersonType.SUB_CLUB_MEMBER.value, clubId = clubParent.club!!.clubId!!,
                    isAdmin = clubParent.user!!.isAdmin!!, isFollowing = clubParent.user!!.isFollowing!!, isMember = clubParent.user!!.isMember!!)
                NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
            }

            // club, clubId, name, url, imageUrl, count and recentPost must be present. A null
            // among them throws, which ends the stream in onSaveClubError with the clubs before it
            // already written.
            val subClubEntity = SubClubEntity(
                clubId = clubParent.club!!.clubId!!,
                name = clubParent.club!!.name!!,
                type = clubParent.club!!.type,
                handle = clubParent.club!!.alias,
                description = clubParent.club!!.description,
                imageUrl = clubParent.club!!.url!!.imageUrl!!,
                membersCount = clubParent.club!!.count!!.clubMembersCount,
                postCount = clubParent.club!!.count!!.postCount,
                viewCount = clubParent.club!!.count!!.clubViewCount,
                totalUnseenCount = clubParent.club!!.count!!.totalUnseenPostCount,
                followerCount = clubParent.club!!.count!!.clubFollowerCount,
                qrCodeUrl = clubParent.club!!.url!!.qrCodeUrl,
                shareUrl = clubParent.club!!.url!!.shareableLink,
                fontId = clubParent.club!!.fontId,
                categoryId = clubParent.club!!.categoryId,
                categoryName = clubParent.club!!.categoryName,
                subCategoryId = clubParent.club!!.subCategoryId,
                subCategoryName = clubParent.club!!.subCategoryName,
                tagId = clubParent.club!!.tagId,
                tagName = clubParent.club!!.tagName,
                recentPosterName = clubParent.recentPost!!.recentsPoster,
                recentMediaUrl = clubParent.recentPost!!.recentMediaUrl,
                timestamp = clubParent.recentPost!!.modifyTimestamp
            )

            NorrelioAppDatabaseManager.db.subClubDao().insert(subClubEntity)
        }

        // Every club is saved, but only clubs with at least one post are returned, newest first;
        // e.g. post counts 0 and 3 return just the second club.
        return clubList
            ?.filter { (it.club?.count?.postCount ?: 0) > 0 }
            ?.sortedByDescending { it.recentPost!!.modifyTimestamp }!!
            .toMutableList()
    }


    // Called after saveClubsInBackground completes
    private fun onSaveClubsSuccess(result: List<NewClubParent>) {
        // Hides the loader that loadMore showed and clears isRefresh, so paging is allowed again
        // once a page has been delivered.
        activityRef.get()?.showLoader(false)
        isRefresh = false
        Timber.d("******** onSaveClubsSuccess *********")
        Timber.d(result.toString())
        // The page passed along is the shared counter's current value.
        activityRef.get()?.onGetAllClubsByTimeStampAPISuccess(result, page)
    }

    // Called when there's an error saving the clubs
    private fun onSaveClubError(throwable: Throwable?) {
        // Save errors are only logged; the view receives no callback.
        Timber.d("onSaveClubError")
        Timber.d(throwable?.localizedMessage)
        Timber.d(throwable?.toString())
    }

    // Called after the saving process completes
    private fun onSaveComplete() {
        Timber.d("onSaveComplete")
    }

    /**
     * Requests the next page only when more data is expected, no request is running and no refresh
     * is waiting for its first page.
     */
    fun loadMore() {
        if (!isMoreData) {
            Timber.e("********* No more data available. ************")
            return
        }

        // If there's an ongoing request (including a full refresh), disallow.
        if (isRequestIsInProgress) {
            Timber.e("********* Request already in progress. Loading more not allowed. ************")
            return
        }

        if (isRequestIsInProgress) {
            Timber.e("********* Request already in progress. Loading more not allowed. ************")
            return
        }

        // Until a refresh delivers its first page, paging is blocked so page 1 is not overtaken by
        // page 2.
        if (isRefresh) return

        Timber.i("*********** Loading more clubs... ************")
        activityRef.get()?.showLoader(true)
        // Incremented before start, which writes the same value back into the shared counter.
        page++

        start(page)  // Loads the next page
    }

    /**
     * Returns the companion counter, so every instance reports the same page.
     */
    fun getPage(): Int {
        return page
    }

    companion object {
        /**
         * page lives in the companion object, so every instance of this presenter shares one
         * counter, and start, refresh, loadMore or a failed request on any instance moves it.
         */
        var page = 1
    }

}
