/*
 * Keeps a local copy of one followed person's story posts and serves it to a pager. start always
 * asks the API; a successful reply replaces the cached posts on an IO thread and then reaches the
 * view. loadFromDB first reads the last 24 hours from Room and asks the API only when that read is
 * empty or fails. pagePosition, set by both entry points, decides whether an API result goes back
 * as a page load or as a plain API success. otherEncId and the request maps are shared by every
 * call this presenter makes.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PostEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.fullstory.FullStory
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.SharedWith
import com.norrelio.util.CommonUtils
import com.norrelio.view.RecentPeopleFullStoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Loads the story posts of one person the user follows. start asks the API and caches the posts;
 * loadFromDB reads that cache for a pager page and falls back to the API when it is empty. The
 * view may be null, which only fills the cache.
 */
class RecentPeopleFullStoryPresenter(private val context: Context, fullStoryView: RecentPeopleFullStoryView?) : Callback<FullStory> {

    companion object {
        private val TAG = RecentPeopleFullStoryPresenter::class.java.simpleName
        /**
         * Story posts are stored under club id 2.
         */
        private const val STORY_CLUB_ID = 2
    }

    /**
     * Weak and possibly empty from the start, so every view call is skipped when there is no view.
     */
    private val activityReference: WeakReference<RecentPeopleFullStoryView?> = WeakReference(fullStoryView)
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var call: Call<FullStory>? = null
    private var retryCount = 0
    /**
     * The person whose posts are fetched, cached and read; both entry points set it, and it is
     * sent as for_account_id.
     */
    private var otherEncId = ""
    /**
     * The pager page waiting for a database load, or null when the result is for start().
     */
    private var pagePosition: Int? = null

    /**
     * Defaults: pagination_start 0 and pagination_offset 50, unless start passes a positive
     * totalPost.
     */
    init {
        stringMap["version"] = "1.0"
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        integerMap["pagination_start"] = 0
        integerMap["pagination_offset"] = 50
    }

    /**
     * Example: totalPost 12 sets pagination_offset to 12. totalPost 0 keeps the previous value,
     * which is 50 on a fresh presenter.
     */
    fun start(otherPersonAccId: String, totalPost: Int) {
        otherEncId = otherPersonAccId
        // Null sends the API result to onRecentPeopleFullStoryAPISuccess rather than to a page.
        pagePosition = null
        if (totalPost > 0) {
            integerMap["pagination_offset"] = totalPost
        }
        request()
    }

    /**
     * The position is kept both for the database result and for any API fallback, which then
     * reports to the same page.
     */
    fun loadFromDB(otherPersonAccId: String, position: Int) {
        otherEncId = otherPersonAccId
        pagePosition = position
        Observable.fromCallable { readFromDB(otherPersonAccId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoadedFromDB(it, position) }, { t ->
                    Timber.e(t, "Error occurred while reading recent people full story from DB")
                    // A failed read falls back to the API for the same page.
                    request()
                })
    }

    private fun request() {
        // Written into the shared map just before the call is built, so the call asks for the
        // person set last.
        stringMap["for_account_id"] = otherEncId
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    /**
     * An empty cache asks the API, whose result then goes to the same page.
     */
    private fun onLoadedFromDB(postList: List<Post>, position: Int) {
        if (postList.isEmpty()) {
            request()
        } else {
            // The view gets a mutable copy of the list.
            activityReference.get()?.onRecentPeopleFullStoryLoadedFromDB(postList.toMutableList(), otherEncId, position)
        }
    }

    override fun onResponse(call: Call<FullStory>, response: Response<FullStory>) {
        if (SharedData.DEBUG) Timber.d("onResponse=%s", response.raw().toString())
        // Only HTTP 200 counts; every other code, including other 2xx codes, goes to the retry
        // branch.
        if (response.raw().code() == 200) {
            val fullStory = response.body()
            // A body whose meta.status is not 200 is reported as a failure, with no caching or
            // retry. A null body counts as success with an empty list.
            if (fullStory != null && fullStory.meta.status != 200L) {
                CommonUtils.logCustomEventForAPI(TAG, fullStory.meta.msg)
                activityReference.get()?.onRecentPeopleFullStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
            } else {
                val postList: List<Post> = fullStory?.data ?: ArrayList()
                // Saving runs on an IO thread, and the same list then reaches onPostExecute on the
                // main thread.
                Observable.just(postList)
                        .map { saveToDB(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onPostExecute(it) }, { t -> Timber.e(t) })
            }
        } else {
            CommonUtils.logCustomEventForAPI(TAG, response.message())
            // A Retrofit Call runs only once, so a retry sends a clone.
            if (retryCount++ < 3) {
                call.clone().enqueue(this)
            } else {
                activityReference.get()?.onRecentPeopleFullStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    /**
     * Transport and parse failures are not retried.
     */
    override fun onFailure(call: Call<FullStory>, t: Throwable) {
        CommonUtils.logCustomEventForAPI(TAG, t.message)
        activityReference.get()?.onRecentPeopleFullStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }

    private fun onPostExecute(postList: List<Post>) {
        // With no view, the cache is still filled and nothing else happens.
        val view = activityReference.get() ?: return
        val position = pagePosition
        if (position != null) {
            view.onRecentPeopleFullStoryLoadedFromDB(postList.toMutableList(), otherEncId, position)
        } else {
            view.onRecentPeopleFullStoryAPISuccess(postList.toMutableList(), otherEncId)
        }
    }

    /**
     * Replaces the person's cached story posts. A post the cache cannot hold is skipped; the list
     * from the API is returned either way.
     */
    private fun saveToDB(postList: List<Post>): List<Post> {
        // Any exception stops saving the remaining posts and is logged; the list is still
        // returned.
        try {
            // An empty reply leaves the old cached posts in place.
            if (postList.isNotEmpty()) {
                NorrelioAppDatabaseManager.getDb().postDao().deleteStoryPost(otherEncId)
            }
            for (post in postList) {
                // Posts without media are not cached but stay in the returned list.
                val media = post.media ?: continue
                // A post with no owner is stored under the person being viewed.
                val postEntity = PostEntity(post.id.toString(), post.owner?.id ?: otherEncId,
                        post.description, post.totalComments, post.link, STORY_CLUB_ID.toString(),
                        media.url ?: "", media.type.toInt(), media.thumbUrl ?: "",
                        MediaDimension(width = media.width.toInt(), height = media.height.toInt()),
                        post.quickReactType, post.quickReactCount, post.isReadOnly, post.isSeen,
                        post.sharedWith ?: SharedWith(), post.dateTime)
                NorrelioAppDatabaseManager.getDb().postDao().insert(postEntity)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error occurred while saving recent people full story")
        }
        return postList
    }

    /**
     * Posts of the last 24 hours, oldest first. The owner comes from the person's story row.
     */
    private fun readFromDB(accountId: String): List<Post> {
        // Example: for a device time of T seconds, the window runs from T−86390 to T+10, so a post
        // stamped up to 10 seconds ahead of the device clock still falls inside.
        val currentTime = System.currentTimeMillis() / 1000 + 10
        val oneDayBefore = currentTime - 24 * 60 * 60
        // A null result from the DAO gives an empty list.
        val joinList = NorrelioAppDatabaseManager.getDb().postDao()
                .getAllPostsOfPerson(accountId, oneDayBefore, currentTime, PersonType.FOLLOWING.value) ?: return ArrayList()
        // Without a story row, the owner's names and photo are null, but the account id is still
        // set.
        val person = NorrelioAppDatabaseManager.getDb().personDao().findStoryByAccountId(accountId, PersonType.FOLLOWING.value)
        val postList: MutableList<Post> = ArrayList()
        // A HashSet drops repeated join rows, as judged by their equals, and also loses their
        // order, so the list is sorted by dateTime below.
        for (join in HashSet(joinList)) {
            // A join with no post is skipped.
            val postEntity = join?.post ?: continue
            val post = Post()
            post.owner = Owner(person?.lastName, person?.firstName, person?.fullName, accountId, "",
                    person?.userName, person?.profilePhotoUrl)
            post.id = postEntity.postId.toLong()
            post.description = postEntity.description
            post.link = postEntity.link
            post.dateTime = postEntity.post_timestamp
            // Missing dimensions become width and height 0.
            post.media = Media(height = postEntity.mediaDimensions?.height?.toLong() ?: 0L, thumbUrl = postEntity.mediaThumbUrl,
                    type = postEntity.mediaType.toLong(), url = postEntity.mediaUrl,
                    width = postEntity.mediaDimensions?.width?.toLong() ?: 0L)
            post.isReadOnly = postEntity.isReadOnly
            post.isSeen = postEntity.seenStatus
            post.quickReactCount = postEntity.quickReactCount
            post.quickReactType = postEntity.quickReaction
            post.totalComments = postEntity.reactionCount
            postList.add(post)
        }
        // sortBy is stable, but posts sharing a dateTime keep the HashSet's arbitrary order.
        postList.sortBy { it.dateTime }
        return postList
    }
}
