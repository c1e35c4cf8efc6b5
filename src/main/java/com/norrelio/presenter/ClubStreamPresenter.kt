/*
 * Loads a club's post stream from a paged API, hands it to a view and, for most entry sources,
 * caches it in the local database. Each request method fills the shared query maps and enqueues a
 * call with this presenter as its callback. onResponse retries failed HTTP calls, then takes one
 * of two paths: for the listed mIsComingFrom sources it builds the model in memory, and for the
 * rest savePostsInBackground writes posts, owners, club rows and membership rows on an I/O thread
 * before the view gets the result on the main thread. loadDataFromDB reads the cached posts and
 * club back through parsePost. Paging state (page, isMoreData, isRequestIsInProgress) is shared
 * across calls, so a start variant must run first to put credentials and the club id into the maps
 * before refresh or the load-more methods.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.R
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.database.util.JoinPostPerson
import com.norrelio.enums.PersonType
import com.norrelio.enums.SubClubType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.clubstreammodel.ClubStreamModel
import com.norrelio.model.clubstreammodel.PostWiseClubStreamData
import com.norrelio.model.clubstreammodel.PostWiseClubStreamParent
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubCountDetails
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubRecentPost
import com.norrelio.model.newClub.NewUrl
import com.norrelio.model.newClub.NewUser
import com.norrelio.model.post.model.Location
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.SharedWith
import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.util.CommonUtils
import com.norrelio.view.MomentsView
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
 * mIsComingFrom picks between the in-memory path and the cached path in both loadDataFromDB and
 * onResponse, and background is sent to the API as the background query value.
 */
class ClubStreamPresenter(
    private val context: Context,
    private val mClubStreamView: MomentsView?,
    private val mSubClubId: String,
    private val background: Int,
    private val mIsOtherProfile: Boolean,
    private val forRecentClubData: Boolean,
    val mIsComingFrom: String
) : Callback<PostWiseClubStreamData> {
    /**
     * Built once in init from the shared Retrofit instance, and every request method calls
     * getClubStreamData on it.
     */
    private val mApiService: ApiService
    /**
     * Query parameters for getClubStreamData. Every request changes these maps in place and reuses
     * them, so later paging calls inherit the credentials and club id set by start,
     * startRecentClub or onLoginSuccess.
     */
    private val stringMap: MutableMap<String, String>
    private val integerMap: MutableMap<String, Int>
    /**
     * Last page requested through start, refresh, loadMoreData or onLoginSuccess.
     * savePostsInBackground reads it to decide whether to clear the club's cached rows, so it has
     * to match the page whose response is being saved.
     */
    private var page: Int = 0
    /**
     * Counts unsuccessful HTTP responses for the retry rule in onResponse. It lives as long as the
     * presenter, so it spans every request the presenter makes.
     */
    private var retryCount: Int = 0
    /**
     * True only when the last meta-200 response had a non-empty recentPosts list. It starts false,
     * so loadMoreData sends nothing until a first page has arrived.
     */
    private var isMoreData = false
    /**
     * Read by callers through isRequestIsInProgress(). It is cleared on the final HTTP failure, in
     * onFailure, and whenever a successful HTTP response arrives.
     */
    private var isRequestIsInProgress = false
    /**
     * Holds the most recent call. Retries clone it because a Retrofit Call can be executed only
     * once.
     */
    private var mApiCall: Call<PostWiseClubStreamData>? = null
    /**
     * Every view callback reads the view through this reference and is skipped when get() returns
     * null.
     */
    private var activityReference: WeakReference<MomentsView>? = null
    private var isLoadingFromDB = false
    /**
     * Set in start() and used only for the response-time log on the in-memory path.
     */
    private var start: Long = 0

    init {
        activityReference = WeakReference(mClubStreamView)
        stringMap = HashMap()
        integerMap = HashMap()
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    }

    /**
     * Call to load data from API.
     */
    fun start() {
        Timber.e("Calling API for club id: $mSubClubId")
        isRequestIsInProgress = true
        start = System.currentTimeMillis()
        // Here the API key and encrypted account id come from the application object, while
        // onLoginSuccess takes them from the stored login user.
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["version"] = "1.0"
        stringMap["club_id"] = mSubClubId
        integerMap["background"] = background
        // Resetting page to 1 makes savePostsInBackground clear and rebuild the club's cached
        // posts when this response is saved.
        page = 1
        integerMap["page"] = page

        mApiCall = mApiService.getClubStreamData(stringMap, integerMap)
        // enqueue returns at once, and the result arrives later in onResponse or onFailure on this
        // presenter.
        mApiCall?.enqueue(this)
    }

    /**
     * Sends the same request as start(), but takes the credentials from the given login user
     * entity instead of application values. It also resets page to 1.
     */
    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["version"] = "1.0"
        stringMap["club_id"] = mSubClubId
        integerMap["background"] = background
        page = 1
        integerMap["page"] = page

        mApiCall = mApiService.getClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this@ClubStreamPresenter)
    }

    private fun onLoginError(t: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    /**
     * Call to load the first page from API with the existing parameters.
     */
    fun startRecentClub() {
        // Fills the credentials and club id as start() does (the clubs refresh calls this on a new
        // presenter). Only the map's page is set to 1; the page field keeps its current value.
        isRequestIsInProgress = true
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["version"] = "1.0"
        stringMap["club_id"] = mSubClubId

        // On a new presenter the page field is still 0. So when this response is saved,
        // savePostsInBackground sees page != 1, keeps the club's existing cached posts and
        // membership rows, and only inserts or updates.
        integerMap["page"] = 1

        mApiCall = mApiService.getClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Reuses the maps from the last request, so a start variant must have run first. Unlike the
     * other loaders, it leaves isRequestIsInProgress unchanged.
     */
    fun refresh() {
        page = 1
        integerMap["page"] = page
        mApiCall = mApiService.getClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Loads more post data for the views.
     */
    fun loadMoreData() {
        // Only isMoreData decides whether a request is sent. A request already in progress does
        // not block this method; it only adds a log line when there is also no more data.
        if (!isMoreData) {
            Timber.e("********* No more data available. ************")
            if (isRequestIsInProgress) {
                Timber.e("********* Request already in progress. Loading more not allowed. ************")
            }
            return
        }
        Timber.i("*********** Loading more clubs... ************")
        isRequestIsInProgress = true
        // Pre-increment: after start (page 1) this sends page 2. Since page is no longer 1, the
        // save step adds to the cache instead of clearing it.
        integerMap.put("page", ++page)
        mApiCall = mApiService.getClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Loads more personal data for the views.
     */
    fun loadMoreDataForPersonal() {
        // Sends the page already in the map without advancing it, so right after start it asks for
        // page 1 again. If no page was ever set, it sends 0.
        isRequestIsInProgress = true
        val page = integerMap["page"]
        integerMap["page"] = page ?: 0
        mApiCall = mApiService.getClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Call to load data from the persistent layer.
     */
    fun loadDataFromDB() {
        // The sources listed here never use the cache: this method returns without reading, and
        // onResponse builds their model without writing to the database.
        when (mIsComingFrom) {
            "engaging_clubs", "search", "create_club", "profile", "featured_events", "qr_code", "featured_story" -> return
        }

        isLoadingFromDB = true

        // Runs on the io scheduler, so the DAO reads and parsePost's own relation lookup stay off
        // the main thread. The result reaches onMomentsDataLoadedFromDB on the main thread.
        val observable = Observable.fromCallable {
            val postList: List<JoinPostPerson> =
                NorrelioAppDatabaseManager.getDb().postDao().getAllPostOfClubId(mSubClubId)
            val cluDetail: SubClubEntity? =
                NorrelioAppDatabaseManager.getDb().subClubDao().getSubClubById(mSubClubId)
            // Without a cached club row the view gets an empty ClubStreamModel, even if posts for
            // the club are cached.
            if (cluDetail != null) {
                parsePost(postList,cluDetail)
            }else{
                ClubStreamModel()
            }

        }
        // Errors, including exceptions that parsePost throws on incomplete rows, go to
        // onSavePostError. That method only logs, so the view gets no callback in that case.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { postList: ClubStreamModel -> onSavePostsSuccessFromDb(postList) },
                { t: Throwable -> onSavePostError(t) },
                this::onComplete
            )
    }

    fun isRequestIsInProgress(): Boolean {
        return isRequestIsInProgress
    }

    /**
     * Handles every call this presenter enqueues, retry clones included. On Android, Retrofit
     * delivers this callback on the main thread, which is why the database work below is moved to
     * the io scheduler.
     */
    override fun onResponse(
        call: Call<PostWiseClubStreamData>,
        response: Response<PostWiseClubStreamData>
    ) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d(response.raw().toString())
        }
        if (!response.isSuccessful) {
            // Retry up to 3 times before reporting the failure.
            if (retryCount++ < 3) {
                // Retries the last enqueued request with the same parameters while
                // isRequestIsInProgress stays true. Trace: failures seen with retryCount 0, 1 and
                // 2 each retry, and the fourth failure sees 3 and is reported to the view.
                if (mApiCall != null) {
                    val newCall = mApiCall!!.clone()
                    newCall?.enqueue(this@ClubStreamPresenter)
                }
            } else {
                isRequestIsInProgress = false
                if (activityReference != null) {
                    val view = activityReference!!.get()
                    if (view != null) {
                        view.onMomentsAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
                    }
                }
            }

            // This 401 check and the error logging below run for each unsuccessful response,
            // including ones that were just retried.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(
                ClubStreamPresenter::class.java.simpleName,
                response.errorBody().toString()
            )
        } else {
            // Any 2xx response ends the request, whatever its meta status.
            isRequestIsInProgress = false
            val jsonObject = JSONObject()
            val items = response.body()
            // The HTTP status can be 200 while the body's meta status reports an error. Only meta
            // status 200 counts as data. meta.status is a Long, hence the Long literal.
            if (items?.meta?.status == 200L) {
                val posts = items.data?.posts
                val postList = posts?.recentPosts
                // Drives loadMoreData. An empty or missing recentPosts list, for example past the
                // last page, stops further paging.
                isMoreData = !(postList == null || postList.isEmpty())
                val responseData = items.data

                // These sources get a model built straight from the response, including top posts,
                // and nothing is written to the database.
                if(mIsComingFrom in listOf("engaging_clubs", "search", "create_club", "profile", "featured_events", "qr_code", "featured_story")){
                    val postModel = ClubStreamModel()
                    postModel.clubInfo = responseData?.clubInfo
                    val privatePostList: ArrayList<Post> = ArrayList()
                    responseData?.posts?.recentPosts?.forEach { feed ->
                        // Pick the first club other than club id 2
                        var clubName = ""
                        var readOnly = 0
                        // Chooses the club name and read-only flag shown for the post. Example:
                        // clubs [id 2, id 7 with readOnly 1] give id 7's name and read-only true;
                        // if every entry is id 2, clubName stays empty and the post is not
                        // read-only. Unlike the top-posts loop, featured club types are not
                        // skipped here.
                        for(i in feed.club!!.indices){
                            when {
                                feed.club!![i].clubId == 2 -> {
                                    continue
                                }
                                else -> {
                                    if (feed.club!![i].clubId != 2) {
                                        readOnly = feed.club!![i].readOnly
                                        clubName = feed.club!![i].clubName!!
                                        break
                                    }
                                }
                            }
                        }
                        val isReadOnly = if (readOnly == 1) true else false
                        val isPostSeen = if (feed.seen == 1) true else false
                        // A post whose owner list is empty gets no person entity and is left out
                        // of the list.
                        val postOwnerEntity = formPersonEntity(feed)
                        postOwnerEntity?.let {
                            // showOnFeed is 0 because this path neither reads nor writes the
                            // database.
                            val postEntity = formPostEntity(feed, isReadOnly, isPostSeen,clubName,0)
                            privatePostList.add(parseToPost(it, postEntity!!))
                        }
                    }
                    postModel.recentPosts = privatePostList

                    val topPostList: ArrayList<Post> = ArrayList()
                    responseData?.posts?.topPosts?.forEach { feed ->
                        // Pick the first club other than club id 2 and club types 2 and 3
                        var clubName = ""
                        var readOnly = 0
                        // Same selection as for recent posts, but the featured-story and
                        // featured-event club types are skipped as well.
                        for(i in feed.club!!.indices){
                            when {
                                feed.club!![i].clubId == 2 -> {
                                    continue
                                }
                                feed.club!![i].clubType == SubClubType.FEATURED_STORIES.value -> {
                                    continue
                                }
                                feed.club!![i].clubType == SubClubType.FEATURED_EVENT.value -> {
                                    continue
                                }
                                else -> {
                                    if (feed.club!![i].clubId != 2 && feed.club!![i].clubType != 2 && feed.club!![i].clubType != 3) {
                                        readOnly = feed.club!![i].readOnly
                                        clubName = feed.club!![i].clubName!!
                                        break
                                    }
                                }
                            }
                        }
                        val isReadOnly = if (readOnly == 1) true else false
                        val isPostSeen = if (feed.seen == 1) true else false
                        val postOwnerEntity = formPersonEntity(feed)
                        postOwnerEntity?.let {
                            val postEntity = formPostEntity(feed, isReadOnly, isPostSeen,clubName,0)
                            topPostList.add(parseToPost(it, postEntity!!))
                        }
                    }
                    postModel.topPosts = topPostList

                    // Delivered directly, because this already runs on the main thread and does no
                    // database work.
                    activityReference?.get()?.onMomentsAPISuccess(postModel,mSubClubId)
                    Timber.e("API responded for club id: $mSubClubId")
                    Timber.e("Total time taken API to respond :${System.currentTimeMillis() - start} ms ")
                    return
                }

                // The save runs inside map on the io scheduler. Its model, which holds clubInfo
                // and recentPosts only, reaches onSavePostsSuccess on the main thread.
                val observable =
                    Observable.just(
                        responseData
                    )
                observable.map {
                    savePostsInBackground(it)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { postList: ClubStreamModel -> onSavePostsSuccess(postList) },
                        { t: Throwable -> onSavePostError(t) },
                        ::onComplete
                    )
                return
            }
            // Meta 401 marks the user as not a member. The cached club row is deleted on the io
            // scheduler without waiting for the result, and the view is told through
            // notAClubMember.
            if (items?.meta?.status == 401L) {
                val observable = Observable.fromCallable {
                    NorrelioAppDatabaseManager.getDb().subClubDao().deleteClub(mSubClubId)

                }
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()

                activityReference?.get()?.notAClubMember(401)
            }
            // Reached for every meta status other than 200, 401 included, and logs the meta
            // message as a custom event.
            try {
                jsonObject.put("msg", items?.meta?.msg)
                jsonObject.put("error_code", items?.meta?.errorCode)
                CommonUtils.logCustomEventForAPI(ClubStreamPresenter::class.java.simpleName,
                    items?.meta?.msg)
                if (SharedData.IS_LIVE) {
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a post-owner person row from the first ownerInfo entry, tagged with this club id,
     * with the full name as first name, a space and last name. It returns null for an empty owner
     * list, and throws for a null list or for a null id, first name, last name or alias in the
     * first entry.
     */
    private fun formPersonEntity(it: RecentFeed): PersonEntity? {
        if (it.ownerInfo?.isEmpty()!!) {
            CommonUtils.logCustomEventForAPI(
                ClubStreamPresenter::class.java.name, it.toString())
            return null
        }
        return PersonEntity(
            it.ownerInfo!![0].actId!!,
            it.ownerInfo!![0].firstName!! + " " + it.ownerInfo!![0].lastName!!,
            it.ownerInfo!![0].profileUrl,
            null,
            PersonType.POST_OWNER.value,
            null,
            0,
            0,
            it.ownerInfo!![0].firstName!!,
            it.ownerInfo!![0].lastName!!,
            "91",
            "",
            null,
            it.ownerInfo!![0].alias!!,
            0,
            0,
            0,
            0,
            null,
            0,
            mSubClubId,
            false,
            0,0,0
        )
    }

    /**
     * Maps a feed item to a post row for this club. It needs a first ownerInfo entry and media
     * with non-null url, type and thumbUrl, or it throws. Location values go through toString, so
     * a missing location is stored as the text null, which parseToPost's toFloatOrNull turns back
     * into no location.
     */
    private fun formPostEntity(
        it: RecentFeed, isReadOnly: Boolean, isSeen: Boolean,
        clubName: String,
        showOnFeed: Int,
    ): PostEntity? {
        return PostEntity(
            it.id.toString(),
            it.ownerInfo!![0].actId!!,
            it.description,
            it.totalComments,
            it.link,
            mSubClubId,
            it.media!!.url!!,
            it.media!!.type!!,
            it.media!!.thumbUrl!!,
            MediaDimension(
                it.media!!.width,
                it.media!!.height
            ),
            it.quickReactType,
            it.quickReactCount,
            isReadOnly,
            isSeen,
            SharedWith(),
            it.dateTime,
            0,
            null,
            null,
            0,
            null,
            0.0,
            0.0,
            null,
            it.location?.placeid,
            it.location?.placename,
            it.location?.latitude.toString(),
            it.location?.longitude.toString(),
            it.location?.plusCode.toString(),
            clubName,
            showOnFeed,
            it.youtubeId
        )
    }

    /**
     * Called for network or conversion errors, where no response exists. It reports to the view at
     * once without retrying and clears the in-progress flag.
     */
    override fun onFailure(call: Call<PostWiseClubStreamData>, t: Throwable) {
        isRequestIsInProgress = false
        Timber.e(t)
        Timber.d("Failure Block=%s", call.request().toString())
        if (activityReference != null) {
            // Get the activity reference from WeakReference set
            // when requested
            val view = activityReference!!.get()
            if (view != null) {
                view.onMomentsAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }

        CommonUtils.logCustomEventForAPI(
            ClubStreamPresenter::class.java.simpleName,
            t.message
        )
    }

    /**
     * Runs on the io scheduler. On page 1 it first clears the club's cached posts, their reactions
     * and the post owners, then stores the login user's relation to each club and updates the club
     * rows. On every page it then inserts or updates each recent post and its owner, and returns
     * the club info with the parsed recent posts.
     */
    private fun savePostsInBackground(postList: PostWiseClubStreamParent?): ClubStreamModel {
        val privatePostList: MutableList<Post> = ArrayList()

        //delete club post and memmbers if the page is first page.
        if (page == 1) {
            // Each post's reactions are deleted before the post itself.
            val postId = NorrelioAppDatabaseManager.getDb().postDao().getAllPostForClub(mSubClubId)
            for (postEntity in postId) {
                NorrelioAppDatabaseManager.getDb().reactionDao().deleteReactions(
                    postEntity.postId
                )
                val deletePostId =
                    NorrelioAppDatabaseManager.getDb().postDao().deletePost(postEntity.postId)
                Timber.d("deletePostId==$deletePostId")
            }

            val personPostId =
                NorrelioAppDatabaseManager.getDb().personDao().deletePersonFromPost(mSubClubId)
            Timber.d("personPostId==$personPostId")

            // store the logged in user's relation to each club and update the club entities
            val personEntity =
                NorrelioAppDatabaseManager.getDb().personDao().findPersonByAccountIdAndType(
                    NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser.accountId,
                    PersonType.MYSELF.value
                )
            // personEntity is the login user's own MYSELF row, copied once per club with that
            // club's flags. Example: isAdmin 0, isMember 0, isFollowing 1 stores a subscriber row;
            // any other combination, such as isMember 1 or all three 0, stores a member row.
            postList?.clubInfo?.forEach {
                if (it.user?.isAdmin == 0 && it.user?.isMember == 0 && it.user?.isFollowing == 1) {
                    val personOwnerEntity: PersonEntity =
                        personEntity.copy(
                            fullName = personEntity.fullName,
                            profilePhotoUrl = personEntity.profilePhotoUrl,
                            type = PersonType.SUB_CLUB_SUBSCRIBER.value,
                            aboutMe = personEntity.aboutMe,
                            firstName = personEntity.firstName,
                            lastName = personEntity.lastName,
                            countryCode = personEntity.countryCode,
                            mobileNumber = personEntity.mobileNumber,
                            accountId = personEntity.accountId,
                            emailAddress = personEntity.emailAddress,
                            userName = personEntity.userName,
                            recentMediaUrl = personEntity.recentMediaUrl,
                            clubId = it.club?.clubId!!,
                            isAdmin = it.user?.isAdmin!!,
                            isFollowing = it.user?.isFollowing!!,
                            isMember = it.user?.isMember!!,
                            chatId = personEntity.chatId
                        )
                    //to insert club data for logged in user
                    val insertPersonRow =
                        NorrelioAppDatabaseManager.getDb().personDao().insert(personOwnerEntity)
                    Timber.d("insertPersonRow== $insertPersonRow")
                } else {
                    val personOwnerEntity: PersonEntity =
                        personEntity.copy(
                            fullName = personEntity.fullName,
                            profilePhotoUrl = personEntity.profilePhotoUrl,
                            type = PersonType.SUB_CLUB_MEMBER.value,
                            aboutMe = personEntity.aboutMe,
                            firstName = personEntity.firstName,
                            lastName = personEntity.lastName,
                            countryCode = personEntity.countryCode,
                            mobileNumber = personEntity.mobileNumber,
                            accountId = personEntity.accountId,
                            emailAddress = personEntity.emailAddress,
                            userName = personEntity.userName,
                            recentMediaUrl = personEntity.recentMediaUrl,
                            clubId = it.club?.clubId!!,
                            isAdmin = it.user?.isAdmin!!,
                            isFollowing = it.user?.isFollowing!!,
                            isMember = it.user?.isMember!!,
                            chatId = personEntity.chatId
                        )
                    //to insert club data for logged in user
                    val insertPersonRow =
                        NorrelioAppDatabaseManager.getDb().personDao().insert(personOwnerEntity)
                    Timber.d("insertPersonRow== $insertPersonRow")
                }

                // Needs the club's id, name, url with imageUrl, count and recentPost. If any is
                // null the map step throws and the whole save ends in onSavePostError.
                val cluDetail: SubClubEntity = SubClubEntity(
                    clubId = it.club!!.clubId!!,
                    name = it.club!!.name!!,
                    type = it.club!!.type,
                    handle = it.club!!.alias,
                    description = it.club!!.description,
                    imageUrl = it.club!!.url!!.imageUrl!!,
                    membersCount = it.club!!.count!!.clubMembersCount,
                    postCount = it.club!!.count!!.postCount,
                    viewCount = it.club!!.count!!.clubViewCount,
                    totalUnseenCount = it.club!!.count!!.totalUnseenPostCount,
                    followerCount = it.club!!.count!!.clubFollowerCount,
                    qrCodeUrl = it.club!!.url!!.qrCodeUrl,
                    shareUrl = it.club!!.url!!.shareableLink,
                    fontId = it.club!!.fontId,
                    categoryId = it.club!!.categoryId,
                    categoryName = it.club!!.categoryName,
                    subCategoryName = it.club!!.subCategoryName,
                    tagId = it.club!!.tagId,
                    tagName = it.club!!.tagName,
                    recentPosterName = it.recentPost!!.recentsPoster,
                    recentMediaUrl = it.recentPost!!.recentMediaUrl,
                    timestamp = it.recentPost!!.modifyTimestamp
                )
                Timber.d("insertPersonRow== $personEntity")
                //to insert the club data
                val insertClubRow =
                    NorrelioAppDatabaseManager.getDb().subClubDao().update(cluDetail)
                Timber.d("insertClubRow== $insertClubRow")
            }
        }

        postList?.posts?.recentPosts?.forEach {
            val postOwnerEntity: PersonEntity?
            val postEntity: PostEntity?

            // Pick the first club other than club id 2 and club types 2 and 3
            var clubName = ""
            var readOnly = 0
            // Same club selection as the top-posts loop in onResponse.
            for (i in it.club!!.indices) {
                when {
                    it.club!![i].clubId == 2 -> {
                        continue
                    }
                    it.club!![i].clubType == SubClubType.FEATURED_STORIES.value -> {
                        continue
                    }
                    it.club!![i].clubType == SubClubType.FEATURED_EVENT.value -> {
                        continue
                    }
                    else -> {
                        if (it.club!![i].clubId != 2 && it.club!![i].clubType != 2 && it.club!![i].clubType != 3) {
                            readOnly = it.club!![i].readOnly
                            clubName = it.club!![i].clubName!!
                            break
                        }
                    }
                }
            }

            val isReadOnly = if (readOnly == 1) true else false
            val isPostSeen = if (it.seen == 1) true else false

            //to check wheather post is inserted or not
            var alreadyInserted = NorrelioAppDatabaseManager.getDb().postDao()
                      .getPostOfFeed(it.id.toString(),mSubClubId)

            // The owner row is written before the post row.
            postOwnerEntity = formPersonEntity(it)
            if (postOwnerEntity != null) {
                val insertPersonRow =
                    NorrelioAppDatabaseManager.getDb().personDao().insert(postOwnerEntity)
                Timber.d("Person inserted: %s", insertPersonRow)
            }
            // The getPostOfFeed lookup above decides between update and insert. An existing row
            // keeps its showOnFeed value, and a new row starts at 0.
            if (alreadyInserted != null) {
                postEntity = formPostEntity(it, isReadOnly, isPostSeen,clubName, alreadyInserted.showOnFeed)
                val insertPostRow = NorrelioAppDatabaseManager.getDb().postDao().update(postEntity!!)
                Timber.d("Post updated: %s", insertPostRow)
            } else {
                postEntity = formPostEntity(it, isReadOnly, isPostSeen,clubName,0)
                val insertPostRow = NorrelioAppDatabaseManager.getDb().postDao().insert(postEntity!!)
                Timber.d("Post inserted: %s", insertPostRow)
            }
            // Only posts that have an owner entity are added to the returned list.
            if (postOwnerEntity != null) {
                privatePostList.add(parseToPost(postOwnerEntity, postEntity!!))
            }
        }

        // topPosts is not filled on this path.
        privatePostList.let {
            var postModel = ClubStreamModel()
            postModel.clubInfo = postList?.clubInfo
            postModel.recentPosts = it
            return postModel
        }
    }

    /**
     * Requires media dimensions. Otherwise it throws. The location is set only when latitude and
     * longitude parse as Float. The owner's email field is always empty.
     */
    private fun parseToPost(personData: PersonEntity, postEntity: PostEntity): Post {
        val post = Post()
        post.owner = (Owner(
            personData.lastName,
            personData.firstName,
            personData.fullName,
            personData.accountId,
            "",
            personData.userName,
            personData.profilePhotoUrl
        ))
        post.dateTime = (postEntity.post_timestamp)
        post.link = (postEntity.link)
        // Media takes width, an empty string, thumbnail, type, url and height in that order, with
        // width and height converted to Long.
        post.media = (Media(
            postEntity.mediaDimensions?.width!!.toLong(), "",
            postEntity.mediaThumbUrl,
            postEntity.mediaType.toLong(),
            postEntity.mediaUrl,
            postEntity.mediaDimensions?.height!!.toLong()
        ))
        // Example: stored texts 12.5 and 77.2 give a location, while the text null or an empty
        // string gives none.
        val latitude = postEntity.placeLatitude?.toFloatOrNull()
        val longitude = postEntity.placeLongitude?.toFloatOrNull()
        if (latitude != null && longitude != null) {
            post.location = (Location(
                latitude,
                postEntity.placeName,
                postEntity.placeCode,
                postEntity.placeId,
                longitude
            ))
        }
        post.description = (postEntity.description)
        // postId is stored as text and must parse as a Long, or this throws.
        post.id = (postEntity.postId.toLong())
        post.isReadOnly = (postEntity.isReadOnly)
        post.seen = (postEntity.seenStatus)
        post.quickReactCount = (postEntity.quickReactCount)
        post.quickReactType = (postEntity.quickReaction)
        post.totalComments = (postEntity.reactionCount)
        post.clubId = postEntity.postClubId
        post.clubName = postEntity.clubName
        post.youtubeId = postEntity.externalId
        return post
    }

    /**
     * Rebuilds the stream model from cached join rows and one club row. It runs on the io
     * scheduler through loadDataFromDB, so its relation lookup stays off the main thread. Each
     * owner's user name is set to an empty string.
     */
    private fun parsePost(
        postPersonJoinEntityList: List<JoinPostPerson>,
        cluDetail: SubClubEntity
    ): ClubStreamModel {
        val cluDetailList: MutableList<SubClubEntity> = mutableListOf()
        val postModel: ClubStreamModel = ClubStreamModel()
        val privatePostList: MutableList<Post> = ArrayList()
        postPersonJoinEntityList.forEach {
            val post = Post()
            post.owner = (Owner(
                it.person?.lastName,
                it.person?.firstName,
                it.person?.fullName,
                it.person?.accountId,
                "",
                "",
                it.person?.profilePhotoUrl
            ))
            // Each joined row must have a post, including dimensions, id, read-only, seen,
            // reaction fields and media type. Otherwise this throws.
            post.dateTime = (it.post!!.post_timestamp)
            post.media = (Media(
                it.post?.mediaDimensions?.width!!.toLong(), "",
                it.post?.mediaThumbUrl,
                it.post?.mediaType!!.toLong(),
                it.post?.mediaUrl,
                it.post?.mediaDimensions?.height!!.toLong()
            ))
            post.link = (it.post!!.link)
            val latitude = it.post?.placeLatitude?.toFloatOrNull()
            val longitude = it.post?.placeLongitude?.toFloatOrNull()
            if (latitude != null && longitude != null) {
                post.location = (Location(
                    latitude,
                    it.post?.placeName,
                    it.post?.placeCode,
                    it.post?.placeId,
                    longitude
                ))
            }
            post.description = (it.post?.description)
            post.id = (it.post?.postId!!.toLong())
            post.isReadOnly = (it.post?.isReadOnly!!)
            post.seen = (it.post?.seenStatus!!)
            post.quickReactCount = (it.post?.quickReactCount!!)
            post.quickReactType = (it.post?.quickReaction!!)
            post.totalComments = (it.post?.reactionCount!!)
            post.youtubeId = it.post?.externalId
            privatePostList.add(post)
        }


        var clubInfoList: MutableList<NewClubParent> = mutableListOf()

        // The list only ever holds this one club, so clubInfo has exactly one entry.
        cluDetailList.add(cluDetail)
        cluDetailList.forEach {
            var clubParent = NewClubParent()
            val newUrl =
                NewUrl(shareableLink = it.shareUrl, imageUrl = it.imageUrl, qrCodeUrl = it.qrCodeUrl)
            val count = NewClubCountDetails(
                clubMembersCount = it.membersCount,
                postCount = it.postCount,
                clubFollowerCount = it.followerCount,
                clubViewCount = it.viewCount,
                totalUnseenPostCount = it.totalUnseenCount
            )

            val newClub = NewClub(
                it.clubId,
                it.categoryId,
                it.categoryName,
                it.subCategoryId,
                it.subCategoryName,
                it.type,
                it.description,
                it.tagName,
                newUrl,
                it.name,
                count,
                it.handle,
                it.fontId,
                it.tagId
            )
            clubParent.club = newClub

            var recentPostObj = NewClubRecentPost(
                recentMediaUrl = it.recentMediaUrl,
                recentsPoster = it.recentPosterName,
                modifyTimestamp = it.timestamp
            )
            clubParent.recentPost = recentPostObj

            // Looks up the relation row that savePostsInBackground writes for the login user and
            // this club.
            val personEntity =
                NorrelioAppDatabaseManager.getDb().personDao().getClubRelation(
                    NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser.accountId,
                    it.clubId
                )
            Timber.d("loadDbdata=" + personEntity)
            Timber.d("loadDbdata=" + it.name)
            // When no relation row exists, the user keeps NewUser's defaults.
            var user : NewUser = if (personEntity == null) {
                NewUser()
            } else {
                NewUser(isAdmin = personEntity.isAdmin, isMember = personEntity.isMember, isFollowing = personEntity.isFollowing)
            }
            clubParent.user = user

            clubInfoList.add(clubParent)


        }

        // Sorted by dateTime in descending natural order, which sets the order the view receives.
        privatePostList.sortByDescending { it.dateTime }

        postModel.recentPosts = privatePostList
        postModel.clubInfo = clubInfoList



        return postModel
    }

    /**
     * Receives the result of savePostsInBackground on the main thread.
     */
    private fun onSavePostsSuccess(postList: ClubStreamModel) {
        Timber.d("******** onSavePostsSuccess *********")
        activityReference?.get()?.onMomentsAPISuccess(postList,mSubClubId)
    }

    /**
     * Cached data goes to onMomentsDataLoadedFromDB, which is separate from the API's
     * onMomentsAPISuccess.
     */
    private fun onSavePostsSuccessFromDb(postList: ClubStreamModel) {
        Timber.d("******** onSavePostsSuccessFromDb *********")
        activityReference?.get()?.onMomentsDataLoadedFromDB(postList,mSubClubId)
    }

    /**
     * Only logs; the view is not told when a save or a cache read fails.
     */
    private fun onSavePostError(t: Throwable?) {
        Timber.e("onSavePostError = %s", t?.localizedMessage)
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }
}
