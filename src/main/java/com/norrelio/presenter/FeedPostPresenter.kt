/*
 * Fetches the recent feed one page at a time from the API, writes each page into the local
 * database and hands the view a list of Post objects, while loadFromDB serves the same list from
 * the cache. Network results arrive in onResponse or onFailure, which retry up to three times by
 * cloning the call. Successful bodies are saved on an IO thread before onSaveFeedSuccess delivers
 * them on the main thread. The flags are state shared between these steps: isRequestIsInProgress
 * blocks a second start until a result or final failure clears it, isRefreshed picks the refresh
 * callback, and page 1 replaces the cached feed while later pages add to it.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.Location
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.SharedWith
import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.util.CommonUtils
import com.norrelio.view.FeedPostView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Acts as its own Retrofit callback, so every enqueue and retry reports back to onResponse or
 * onFailure on this instance; with a null view, results are still computed and saved but not
 * delivered.
 */
class FeedPostPresenter(private val context: Context, private val feedPostView: FeedPostView?) : Callback<FeedPostResponseModel> {


    /**
     * Page number sent to the API, starting at 1; a value of 1 also tells saveFeedPosts to clear
     * the cached feed first.
     */
    private var page: Int = 1
    /**
     * Passed to the view with each result; set true when a page brings items and false once
     * retries give up.
     */
    private var isMoreData = true
    /**
     * Set on the IO thread by loadFeedPosts and cleared by start, so it tells the view whether the
     * delivered list came from the cache.
     */
    private var isLoadedFromDB = false
    /**
     * Guards start against overlapping requests; cleared when a result or an error reaches the
     * view, or when the last retry fails.
     */
    private var isRequestIsInProgress = false
    private var isRefreshed = false
    private val apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * These query maps are reused across requests; start overwrites the same keys each time.
     */
    private val stringMap = mutableMapOf<String, String>()
    private val integerMap = mutableMapOf<String, Int>()
    /**
     * Counts retries of the current request across both onResponse and onFailure, so mixed
     * failures share one limit.
     */
    private var retryCount: Int = 0
    private var call: Call<FeedPostResponseModel>? = null


    fun start() {
        // Ignored while a request is running; nothing is queued for later.
        if (!isRequestIsInProgress) {
            isRequestIsInProgress = true
            // Each new request gets a fresh budget of three retries.
            retryCount = 0
            stringMap["account_id"] = NorrelioApplication.encryptedAccountId
            stringMap["version"] = "1.0"
            stringMap["api_key"] = NorrelioApplication.apiKey
            integerMap["page"] = page
            isLoadedFromDB = false

            call = apiService.getRecentFeedStream(stringMap, integerMap)
            call?.enqueue(this)
        }
    }

    fun loadMoreData() {
        // The page is raised before start, so the request asks for the next page.
        page++
        start()
    }

    /**
     * Reads the cache on an IO thread and delivers on the main thread through the same success and
     * error handlers as the network path; the emitted 1 only triggers the work.
     */
    fun loadFromDB() {
        Observable.just(1)
                .map { (loadFeedPosts(it)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data: List<Post> -> onSaveFeedSuccess(data) }, { error: Throwable -> onSaveFeedError(error) })
    }

    /**
     * Resetting to page 1 makes saveFeedPosts replace the cache, and isRefreshed sends the result
     * to onRecentFeedRefreshed instead of onRecentFeedAPISuccess.
     */
    fun refresh() {
        isRefreshed = true
        page = 1
        start()
    }

    /**
     * Builds Posts from post rows joined to their owner rows; a null result gives an empty list,
     * and a row missing either side throws, which ends in onSaveFeedError.
     */
    private fun loadFeedPosts(integer: Int): List<Post> {
        val myReactionList = NorrelioAppDatabaseManager.db.postDao().allPostsJoinPerson
        val recentFeedList: MutableList<Post> = ArrayList()
        isLoadedFromDB = true
        if (myReactionList != null) {
            for (i in myReactionList.indices) {
                val personEntity = myReactionList[i].person
                val postEntity = myReactionList[i].post
                recentFeedList.add(parseToPost(personEntity!!, postEntity!!))
            }
        }
        return recentFeedList
    }

    override fun onResponse(call: Call<FeedPostResponseModel>, response: Response<FeedPostResponseModel>) {
        Timber.d("onResponse")
        Timber.d("onResponse Feed Posts=%s", response.raw().toString())
        // A successful response is saved on an IO thread; a missing body or data makes the !!
        // throw inside map, which ends in onSaveFeedError.
        if (response.isSuccessful) {
            val feedPostResponseModel = response.body()
            Observable.just(feedPostResponseModel?.data)
                    .map { (saveFeedPosts(it!!)) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data: List<Post> -> onSaveFeedSuccess(data) }, { error: Throwable -> onSaveFeedError(error) })

        } else {
            // A 401 shows the logout prompt, and is not retried below.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(FeedPostPresenter::class.java.simpleName, response.errorBody().toString())

            // retryCount++ compares before adding, so counts 0, 1 and 2 retry, and the fourth
            // failure reaches the else branch with retryCount at 4.
            if (response.code() != 401 && retryCount++ < 3) {
                Timber.e("Retrying... ($retryCount out of 3)")
                // A Retrofit Call can run only once, so a retry enqueues a clone carrying the same
                // request.
                call.clone().enqueue(this)
            } else {
                // Clearing the flags lets a later start send a new request.
                isRequestIsInProgress = false
                isRefreshed = false
                isMoreData = false
                feedPostView?.onRecentFeedAPIFailure(null)
            }
        }
    }

    override fun onFailure(call: Call<FeedPostResponseModel>, t: Throwable) {
        CommonUtils.logCustomEventForAPI(FeedPostPresenter::class.java.simpleName, t.localizedMessage)
        Timber.d("onFailure : " + t.message)
        Timber.d("onFailure: %s", call.request().body().toString())
        // The analytics event is sent only when IS_LIVE is set; any exception from building or
        // sending it is printed, so the retry below still runs.
        if (SharedData.IS_LIVE) {
            val properties = JSONObject()
            try {
                properties.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_recent_feed_failure), "", "", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Network failures use the same counter as error responses, with no status check here.
        if (retryCount++ < 3) {
            Timber.e("Retrying... ($retryCount out of 3)")
            call.clone().enqueue(this)
        } else {
            isRequestIsInProgress = false
            isRefreshed = false
            isMoreData = false
            feedPostView?.onRecentFeedAPIFailure(null)
        }
    }

    private fun saveFeedPosts(list: List<RecentFeed>): List<Post> {
        // Page 1 first removes every cached feed post, deleting its reactions before the post, and
        // then the feed persons, so the cache holds only the fresh first page; later pages are
        // added to it.
        if (page == 1) {
            val myReactionList = NorrelioAppDatabaseManager.db.postDao().allPostsForFeed
            for (i in myReactionList.indices) {
                val postEntity = myReactionList[i]
                NorrelioAppDatabaseManager.db.reactionDao().deleteReactions(postEntity.postId)
                NorrelioAppDatabaseManager.db.postDao().deletePost(postEntity.postId)
            }
            val removedPersonCount = NorrelioAppDatabaseManager.db.personDao().deletePersonsForFeed()
            Timber.d("No of persons deleted for PostId==$removedPersonCount")
        }
        // An empty page leaves isMoreData unchanged rather than setting it false.
        if (!list.isNullOrEmpty()) {
            isMoreData = true
        }
        val recentFeedList: MutableList<Post> = ArrayList()
        for (recentFeed in list) {
            var clubNameFromList = ""
            var clubIdFromList = ""
            var isReadOnly = 0
            // take the first club that is neither id 2 nor of type 2 or 3
            for (clubEntity in recentFeed.club!!) {
                // If no club matches, the id and name stay empty and isReadOnly stays 0. For clubs
                // (id 2, type 1) then (id 7, type 1), the first fails on its id and 7 is chosen.
                if (clubEntity.clubId!! != 2 && clubEntity.clubType!! != 2 && clubEntity.clubType!! != 3) {
                    clubIdFromList = clubEntity.clubId!!.toString()
                    clubNameFromList = clubEntity.clubName!!
                    isReadOnly = clubEntity.readOnly
                    break
                }
            }

            // The owner comes from the first ownerInfo entry only; a missing list or a missing
            // required name field throws.
            val personEntity = PersonEntity(
                    recentFeed.ownerInfo!![0].actId!!,
                    recentFeed.ownerInfo!![0].displayAs!!,
                    recentFeed.ownerInfo!![0].profileUrl,
                    null,
                    PersonType.FEED_POST_OWNER.value,
                    recentFeed.ownerInfo!![0].aboutMe,
                    0,
                    0,
                    recentFeed.ownerInfo!![0].firstName!!,
                    recentFeed.ownerInfo!![0].lastName!!,
                    "91",
                    "",
                    null,
                    recentFeed.ownerInfo!![0].alias!!,
                    0,
                    0,
                    0,
                    0,
                    null,
                    0,
                    clubIdFromList,
                    false,
                    0,
                    0,
                    0,
                    null
            )

            // Each person row is written before the post that carries its account id.
            NorrelioAppDatabaseManager.db.personDao().insert(personEntity)

            // With no location, calling toString on the null latitude yields the text "null",
            // which toFloatOrNull in parseToPost turns into 0. isReadOnly becomes true only when
            // the chosen club's readOnly is exactly 1.
            val postEntity = PostEntity(
                    recentFeed.id.toString(),
                    recentFeed.ownerInfo!![0].actId!!,
                    recentFeed.description,
                    recentFeed.totalComments,
                    recentFeed.link,
                    clubIdFromList,
                    recentFeed.media!!.url!!,
                    recentFeed.media!!.type!!,
                    recentFeed.media!!.thumbUrl!!,
                    MediaDimension(recentFeed.media!!.width, recentFeed.media!!.height),
                    recentFeed.quickReactType,
                    recentFeed.quickReactCount,
                    isReadOnly == 1,
                    false,
                    SharedWith(),
                    recentFeed.dateTime,
                    0,
                    placeName = recentFeed.location?.placename,
                    placeId = recentFeed.location?.placeid,
                    placeLatitude = recentFeed.location?.latitude.toString(),
                    placeLongitude = recentFeed.location?.longitude.toString(),
                    placeCode = recentFeed.location?.plusCode.toString(),
                    clubName = clubNameFromList,
                    externalId = recentFeed.youtubeId
                    )

            NorrelioAppDatabaseManager.db.postDao().insert(postEntity)
            // Items are returned in the server's order, each built from the entities just
            // inserted.
            recentFeedList.add(parseToPost(personEntity, postEntity))
        }
        return recentFeedList
    }

    /**
     * Shared by the cache and network paths, so the view gets the same Post shape from both. Media
     * width and height must be present, or this throws; place coordinates that don't parse give 0.
     */
    private fun parseToPost(personData: PersonEntity, postEntity: PostEntity): Post {
        // The post id is stored as text from recentFeed.id and parsed back here, so a non-numeric
        // postId throws NumberFormatException.
        return Post(
                owner = Owner(
                        personData.lastName,
                        personData.firstName,
                        personData.fullName,
                        personData.accountId,
                        "",
                        personData.userName,
                        personData.profilePhotoUrl
                ),
                dateTime = postEntity.post_timestamp,
                link = postEntity.link,
                media = Media(
                        postEntity.mediaDimensions?.width?.toLong()!!,
                        "",
                        postEntity.mediaThumbUrl,
                        postEntity.mediaType.toLong(),
                        postEntity.mediaUrl,
                        postEntity.mediaDimensions?.height?.toLong()!!),
                location = Location(
                        postEntity.placeLatitude?.toFloatOrNull() ?: 0f,
                        postEntity.placeName,
                        postEntity.placeCode,
                        postEntity.placeId,
                        postEntity.placeLongitude?.toFloatOrNull() ?: 0f

                ),
                description = postEntity.description,
                id = postEntity.postId!!.toLong(),
                isReadOnly = postEntity.isReadOnly,
                isSeen = postEntity.seenStatus,
                quickReactCount = postEntity.quickReactCount,
                quickReactType = postEntity.quickReaction,
                totalComments = postEntity.reactionCount,
                clubId = postEntity.postClubId,
                clubName = postEntity.clubName,
                youtubeId = postEntity.externalId
        )
    }

    /**
     * Runs on the main thread for both cache and network results; clearing the flags here is what
     * lets the next start send a request.
     */
    private fun onSaveFeedSuccess(feedPost: List<Post>) {
        if (isRefreshed) {
            feedPostView?.onRecentFeedRefreshed(feedPost)
        } else {
            feedPostView?.onRecentFeedAPISuccess(feedPost, isLoadedFromDB, isMoreData)
        }
        isRequestIsInProgress = false
        isRefreshed = false
    }

    /**
     * Handles any exception thrown while saving or loading; the view gets the same null failure as
     * when retries run out.
     */
    private fun onSaveFeedError(throwable: Throwable) {
        Timber.e(throwable)
        feedPostView?.onRecentFeedAPIFailure(null)
        isRequestIsInProgress = false
        isRefreshed = false
    }
}
