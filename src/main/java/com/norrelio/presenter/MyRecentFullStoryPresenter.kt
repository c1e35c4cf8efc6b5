/*
 * Fetches the signed-in account's recent full story, keeps it in the local database and hands it
 * to a MyRecentFullStoryView. A network or cached load goes through doInBackground on an IO
 * thread, which stores fresh posts and then reads back the account's posts from the last 24 hours.
 * Those posts are rebuilt by parsePost and delivered on the main thread by onPostExecute. The
 * request maps built in init are shared by start and loadMoreData, and isLoadingFromDB tells
 * onPostExecute which view callback to call.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity
import com.norrelio.database.util.JoinPostPerson
import com.norrelio.enums.MediaType
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.fullstory.FullStory
import com.norrelio.model.post.model.Location
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.util.CommonUtils
import com.norrelio.view.MyRecentFullStoryView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class MyRecentFullStoryPresenter
(private val context: Context, private val fullStoryView: MyRecentFullStoryView?) : Callback<FullStory?> {
    // Created in init from the shared Retrofit instance. It supplies the Call used for every page
    // request.
    private val apiService: ApiService
    // Holds version, api_key and account_id from init; start adds for_account_id.
    private val stringMap: MutableMap<String, String>
    // Holds the paging values: start sets both keys and loadMoreData changes only
    // pagination_start.
    private val integerMap: MutableMap<String, Int>
    private val encAccId: String
    // The view is reached only through this reference, so every callback checks get() and is
    // skipped once the view is gone.
    private var activityReference: WeakReference<MyRecentFullStoryView?>?
    private var call: Call<FullStory?>? = null
    // Counts non-200 retries across all requests made by this presenter.
    private var retryCount = 0
    // Set by loadFromDB and cleared in onPostExecute, so the first result after a cache load goes
    // to the DB callback.
    private var isLoadingFromDB = false
    // Must run before loadMoreData, because it sets for_account_id and pagination_offset, which
    // loadMoreData reuses. For example, start(10) then loadMoreData(10) asks for 10 posts
    // beginning at 10.
    fun start(totalPost: Int) {
        stringMap["for_account_id"] = encAccId
        integerMap["pagination_start"] = 0
        integerMap["pagination_offset"] = totalPost
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        // The result comes back through onResponse or onFailure below.
        call?.enqueue((this))
    }

    fun loadFromDB() {
        isLoadingFromDB = true
        // An empty list makes doInBackground skip all writes, so this path only reads cached
        // posts.
        val single = Observable.just(ArrayList<Post>().toMutableList())
                .map({ postList: MutableList<Post> -> doInBackground(postList) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe({ postList: List<Post> -> onPostExecute(postList) },
                { throwable: Throwable -> handleError(throwable) },
        { onComplete() })
    }

    fun loadMoreData(start: Int) {
        integerMap["pagination_start"] = start
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        call?.enqueue((this))
    }

    // A 200 reply with a null body still takes the success branch with an empty list, which shows
    // whatever the database already holds.
    override fun onResponse(call: Call<FullStory?>, response: Response<FullStory?>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        if (response.raw().code() == 200) {
            val fullStory = response.body()
            // The HTTP status can be 200 while the payload's meta status reports failure, so both
            // are checked.
            if (fullStory != null && fullStory.meta.status != 200L) {
                if (null != activityReference?.get())
                    activityReference?.get()?.onMyRecentFullStoryAPIFailure(
                            context.getResources().getString(R.string.oops_something_went_wrong)
                    )
                CommonUtils.logCustomEventForAPI(MyRecentFullStoryPresenter::class.java.simpleName,
                        response.errorBody().toString())
            } else {
                var postList: MutableList<Post> = ArrayList()
                val data = fullStory?.data
                if (data != null) {
                    postList = data.toMutableList()
                }
                // Database work must stay off the main thread, so the mapping runs on io and the
                // result is observed on the main thread.
                val single = Observable
                        .just(postList.toMutableList())
                        .map({ pList: MutableList<Post> -> doInBackground(pList) })
                        .subscribeOn(
                                Schedulers.io())
                        .observeOn(
                                AndroidSchedulers.mainThread())
                single.subscribe(
                        { postList1: List<Post> ->
                            onPostExecute(
                                    postList1)
                        },
                        { throwable: Throwable -> handleError(throwable) },
                        { onComplete() })
            }
        } else {
            CommonUtils.logCustomEventForAPI(RecentStoryPresenter::class.java.simpleName, response.message())
            // The post-increment allows three retries: counts 0, 1 and 2 retry, and the fourth
            // non-200 reply reports failure.
            if (retryCount++ < 3) {
                Timber.e("Retrying code=%s", response.raw().code())
                // A Retrofit Call can be executed only once, so a clone is enqueued with this same
                // callback.
                call.clone().enqueue(this)
            } else {
                if (null != activityReference?.get()) {
                    activityReference?.get()?.onMyRecentFullStoryAPIFailure(
                            context.resources.getString(
                                    R.string.oops_something_went_wrong))
                }
            }
        }
    }

    override fun onFailure(call: Call<FullStory?>, t: Throwable) {
        Timber.d("onFailure=%s", call.request().toString())
        if (null != activityReference?.get())
            activityReference?.get()?.onMyRecentFullStoryAPIFailure(
                    context.getResources().getString(R.string.oops_something_went_wrong)
            )
        CommonUtils.logCustomEventForAPI(RecentStoryPresenter::class.java.simpleName, t.message)
    }

    // Runs on an IO thread. All deletes are keyed on the owner of the first post, and that owner's
    // old story posts and person row are replaced by the incoming ones. Any `!!` on a null field
    // throws inside map, so the error reaches handleError and not onPostExecute.
    private fun doInBackground(postList: MutableList<Post>): List<Post> {
        if (postList.isNotEmpty()) {
            val postPersonJoinEntity = postList[0]
            val storyPostDelete = NorrelioAppDatabaseManager.db.postDao()
                    .deleteStoryPost(postPersonJoinEntity.owner?.id!!)
            val storyPersonDelete = NorrelioAppDatabaseManager.db.personDao()
                    .deletePersonForStory(postPersonJoinEntity.owner?.id!!)
            Timber.d("My Recent story post deleted count: %s", storyPostDelete)
            Timber.d("My Recent story person deleted count: %s", storyPersonDelete)
            // The person row is inserted before the posts, so the later join can pair them under
            // the same owner id.
            val person = PersonEntity(postPersonJoinEntity.owner?.id!!,
                    postPersonJoinEntity.owner?.firstName!! + " "
                            + postPersonJoinEntity.owner?.lastName!!,
                    postPersonJoinEntity.owner?.profilePhotoUrl, null,
                    PersonType.POST_OWNER
                            .value,
                    null, 0, 0, postPersonJoinEntity.owner?.firstName!!,
                    postPersonJoinEntity.owner?.lastName!!,
                    "91", "", null, postPersonJoinEntity.owner?.userName!!, 0, 0, 0,
                    0, null, 0, "2", false,
                    0, 0, 0, null, null)
            NorrelioAppDatabaseManager.db.personDao()
                    .insert(person)
            for (i in postList.indices) {
                val post = postList[i]
                // Location columns stay null when the post has no location.
                val postEntity = PostEntity(post.id.toString(), post.owner?.id!!,
                        post.description, post.totalComments,
                        post.link, 2.toString(), post.media?.url!!,
                        post.media?.type!!.toInt(),
                        post.media?.thumbUrl!!,
                        MediaDimension(post.media!!.width.toInt(),
                                post.media!!.height.toInt()),
                        post.quickReactType, post
                        .quickReactCount,
                        post.isReadOnly, post.isSeen, post.sharedWith!!,
                        post.dateTime, 0, null, null, 0, null, 0.0, 0.0,
                        null, if (post.location == null) null else post.location!!.placeid,
                        if (post.location == null) null else post.location!!.placename,
                        post.location?.latitude?.toString(),
                        post.location?.longitude?.toString(),
                        post.location?.plusCode?.toString(),
                        null, 0, null)
                NorrelioAppDatabaseManager.db.postDao()
                        .insert(postEntity)
            }
        }
        // The window ends 10 seconds after now. For example, if now is 1,000,000 s, then curTime
        // is 1,000,010 and the lower bound is 913,610.
        val curTime = System.currentTimeMillis() / 1000 + 10
        val twentyFourHour = curTime - 24 * 60 * 60
        // The read uses encAccId, not the owner id used for the deletes, and it returns cached
        // rows even when no new posts arrived.
        val postPersonJoinEntityListForDB = NorrelioAppDatabaseManager.db.postDao()
                .getAllPostsOfPerson(encAccId,
                        twentyFourHour, curTime, PersonType.POST_OWNER.value)
        // Duplicates are dropped through the HashSet, which depends on JoinPostPerson's equals and
        // hashCode. The set also loses query order, which parsePost restores by sorting.
        val listWithoutDuplicates: MutableList<JoinPostPerson> = ArrayList(
                HashSet(postPersonJoinEntityListForDB))
        return parsePost(listWithoutDuplicates)
    }

    // Rebuilds API-style Post objects from joined rows. Owner fields are copied nullable, but
    // media size, type, id, flags and counts use `!!` and throw on a missing value.
    private fun parsePost(postPersonJoinEntityList: List<JoinPostPerson>?): List<Post> {
        val personPost: MutableList<Post> = ArrayList()
        if (postPersonJoinEntityList != null) {
            for (postPersonEntity in postPersonJoinEntityList) {
                val post = Post()
                post.owner = Owner(postPersonEntity.person?.lastName,
                        postPersonEntity.person?.firstName,
                        postPersonEntity.person?.fullName,
                        postPersonEntity.person?.accountId, "",
                        "", postPersonEntity.person?.profilePhotoUrl)
                post.link = postPersonEntity.post!!.link
                post.dateTime = postPersonEntity.post!!.post_timestamp
                post.media = Media(postPersonEntity.post?.mediaDimensions?.width!!
                        .toLong(), "",
                        postPersonEntity.post?.mediaThumbUrl,
                        postPersonEntity.post?.mediaType!!.toLong(),
                        postPersonEntity.post?.mediaUrl,
                        postPersonEntity.post?.mediaDimensions?.height!!
                                .toLong())
                // A location is built only when latitude is present. Longitude is then forced
                // non-null, so a row with latitude but no longitude throws.
                if (postPersonEntity.post != null
                        && postPersonEntity.post!!.placeLatitude != null) post.location =
                        Location(postPersonEntity.post?.placeLatitude!!.toFloat(),
                                postPersonEntity.post?.placeName, postPersonEntity.post?.placeCode,
                                postPersonEntity.post?.placeId, postPersonEntity.post?.placeLongitude!!.toFloat())
                post.description = postPersonEntity.post?.description
                post.id = postPersonEntity.post?.postId!!.toLong()
                post.isReadOnly = postPersonEntity.post?.isReadOnly!!
                post.isSeen = (postPersonEntity.post?.seenStatus)!!
                post.quickReactCount = (postPersonEntity.post?.quickReactCount)!!
                post.quickReactType = (postPersonEntity.post?.quickReaction)!!
                post.totalComments = (postPersonEntity.post?.reactionCount)!!
                personPost.add(post)
            }
        }
        // Sorts oldest first: posts at 300 and 100 end up as 100, 300, and equal times keep their
        // relative order because the sort is stable.
        personPost.sortWith(object : Comparator<Post> {
            override fun compare(o1: Post, o2: Post): Int {
                return (if (o1.dateTime < o2.dateTime) -1 else (
                        if (o1.dateTime == o2
                                        .dateTime) 0 else 1))
            }
        })
        return personPost
    }

    // Runs on the main thread. The list is copied to a mutable list for the view before preloading
    // begins.
    private fun onPostExecute(myRecentFullStory: List<Post>) {
        if (isLoadingFromDB) {
            isLoadingFromDB = false
            if (null != activityReference?.get())
                activityReference?.get()?.onMyRecentFullStoryLoadedFromDB(myRecentFullStory.toMutableList(), encAccId)
        } else {
            if (null != activityReference?.get())
                activityReference?.get()?.onMyRecentFullStoryAPISuccess(myRecentFullStory.toMutableList(), encAccId)
        }
        // Preloading runs after the view callback, whichever path delivered the list.
        applyForPreloading(myRecentFullStory)
    }

    // Preloads the media of the first unseen post only
    private fun applyForPreloading(postList: List<Post>) {
        for (post in postList) {
            if (post.isSeen) {
                continue
            }
            // The loop stops at the first unseen post even when its media is null or of another
            // type, so no later post is preloaded.
            if (post.media != null && post.media!!.type == MediaType.PHOTO
                            .value.toLong())
                CommonUtils.preloadImage(context, post.media?.url!!)
            else if (post.media != null && post.media!!.type == MediaType.VIDEO
                            .value.toLong())
                CommonUtils.preloadVideo(post.media?.url!!)
            break
        }
    }

    private fun onComplete() {
        Timber.d("Reading done")
    }

    // Receives errors from both the cache load and the processing of a network reply, and shows
    // the view the same generic message for both.
    private fun handleError(throwable: Throwable) {
        Timber.e(throwable, "Error occurred while reading my full story from DB")
        if (null != activityReference?.get())
            activityReference?.get()?.onMyRecentFullStoryAPIFailure(
                    context.getResources().getString(R.string.oops_something_went_wrong)
            )
    }

    companion object {
        private val TAG = MyRecentFullStoryPresenter::class.java.simpleName
    }

    // Kotlin runs initializers in textual order, so this block runs after call, retryCount and
    // isLoadingFromDB are set. It fills the non-null properties declared without initializers
    // above.
    init {
        apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        activityReference = WeakReference<MyRecentFullStoryView?>(fullStoryView)
        stringMap = HashMap()
        stringMap.put("version", "1.0")
        stringMap.put("api_key", NorrelioApplication.apiKey)
        encAccId = NorrelioApplication.encryptedAccountId
        stringMap.put("account_id", encAccId)
        integerMap = HashMap()
    }
}
