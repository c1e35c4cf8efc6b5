/*
 * Loads one post and hands it to SinglePostView as a list of Post objects. getPost stores the post
 * and club ids and enqueues a Retrofit request with this presenter as the callback. onResponse
 * parses the JSON with Gson. Then, on the io scheduler, savePostsInBackground writes person and
 * post rows and converts each feed item through parseToPost, and the result comes back on the main
 * thread to onSavePostsSuccess. loadDataFromDB reads stored rows for the post id saved by getPost
 * and converts them with parsePost, so getPost must run first. Failures reach the view through
 * onApiFailureSinglePost.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.PostEntity
import com.norrelio.database.util.JoinPostPerson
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
import com.norrelio.model.singlePost.SinglePostData
import com.norrelio.util.CommonUtils
import com.norrelio.util.ImageUploadProgressRequestBody
import com.norrelio.view.SinglePostView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Implements Callback<JsonElement> so getPost can pass this to enqueue; the raw JsonElement is
 * turned into SinglePostData only inside onResponse.
 */
class SinglePostPresenter(private val context: Context, private val singlePostView: SinglePostView) : Callback<JsonElement> {

    /**
     * Query values for getSinglePost, kept as a field, so each getPost call overwrites the same
     * five keys rather than building a new map.
     */
    private val stringHashMap: HashMap<String, String> = HashMap()
    /**
     * Passed with stringHashMap to getSinglePost; this class puts no entries in it.
     */
    private val integerHashMap: HashMap<String, Int> = HashMap()
    internal var requestBody: RequestBody? = null
    internal var body: ImageUploadProgressRequestBody? = null
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Holds the request most recently enqueued by getPost; each call replaces it.
     */
    private var call: Call<JsonElement>? = null
    /**
     * Set by getPost and read by loadDataFromDB, whose !! throws while it is null; inside
     * fromCallable that exception is routed to onSavePostError.
     */
    private var mPostId: String? = null
    private var mSubClubId: String? = null

    /**
     * Returns nothing because the request is asynchronous and the outcome arrives later in
     * onResponse or onFailure. Example: getPost("12", "4") puts post_id "12" and club_id "4" into
     * the map beside the key, account and version entries.
     */
    fun getPost(post_id: String, club_id: String) {
        mSubClubId = club_id
        mPostId = post_id
        stringHashMap["api_key"] = NorrelioApplication.apiKey
        stringHashMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringHashMap["version"] = "1.0"
        stringHashMap["post_id"] = post_id
        stringHashMap["club_id"] = club_id
        call = apiService.getSinglePost(stringHashMap, integerHashMap)
        call!!.enqueue(this)

    }

    /**
     * Reads stored rows on the io scheduler and delivers the converted posts on the main thread
     * through the same success and error handlers as the network path.
     */
    fun loadDataFromDB(){

        Observable.fromCallable {
            val postPersonJoinEntityList: List<JoinPostPerson> = NorrelioAppDatabaseManager.db
                .postDao()
                .getPostOfClubId(mPostId!!)

            return@fromCallable parsePost(postPersonJoinEntityList)

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: List<Post> ->
                onSavePostsSuccess(result)
            }) { throwable: Throwable? ->
                onSavePostError(
                    throwable
                )
            }

    }

    /**
     * The status code is not checked here. A response without a body makes response.body()!!
     * throw, and the exception lands in the second catch with the generic message.
     */
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        // Logging only: a null body throws here and is just printed, so execution still reaches
        // the parsing below.
        try {
            Timber.d("onResponse")
            Timber.d("onResponse=%s", response.raw().toString())
            Timber.d("onResponse=%s", response.body()!!.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val gson = Gson()
            // Gson parse errors and a null body are caught by the catch below, which shows the
            // generic message and logs a custom event.
            val singlePost = gson.fromJson(response.body()!!.toString(), SinglePostData::class.java)
            // Errors thrown while saving surface later in onSavePostError, not in the catch below.
            // That handler logs them and shows the view the generic error.
            Observable.just(singlePost.data)
                .map { recentFeedList ->
                    savePostsInBackground(
                        recentFeedList
                    )
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> onSavePostsSuccess(result) }
                ) { throwable -> onSavePostError(throwable) }
        } catch (e: Exception) {
            singlePostView.onApiFailureSinglePost(context.getString(R.string.oops_something_went_wrong))
            CommonUtils.logCustomEventForAPI(
                SinglePostPresenter::class.java.simpleName,
                e.localizedMessage
            )
        }
    }

    /**
     * Called when no HTTP response was obtained. Unlike the other error paths, the view gets the
     * throwable's own text rather than the generic string.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        singlePostView.onApiFailureSinglePost(t.toString())
        CommonUtils.logCustomEventForAPI(
            SinglePostPresenter::class.java.simpleName,
            t.localizedMessage
        )
    }

    private fun onSavePostsSuccess(postList: List<Post>) {
        Timber.d("******** onSavePostsSuccess *********")
        Timber.d(postList.toString())
        singlePostView.onApiSuccessSinglePost(postList)
    }

    /**
     * t may be null, hence the safe call when logging; the view always receives the generic
     * message.
     */
    private fun onSavePostError(t: Throwable?) {
        Timber.e("onSavePostError: %s", t?.localizedMessage)
        singlePostView.onApiFailureSinglePost(context.getString(R.string.oops_something_went_wrong))
    }

    /**
     * this will save list of post
     *
     * @param list list of post object
     * @return saved posts, latest first
     */
    private fun savePostsInBackground(list: List<RecentFeed>?): List<Post> {
        // map each recent feed post entity to post entity and return mutable list of post
        val posts: MutableList<Post> = mutableListOf()
        // Runs on the io scheduler inside map. An exception for any one item aborts the whole list
        // and goes to onSavePostError, while rows already inserted for earlier items stay stored.
        // A null list gives an empty result.
        if (list != null) {
            for (post in list) {
                /**
                 * Note - data inside owner_info and club_info are arrays in the response object;
                 * only the first owner and the first club other than club id 2 are used.
                 * */
                var clubId = ""
                // If the club list is empty or every club has id 2, these defaults remain: empty
                // club id and name, readOnly 0 and clubType 0.
                var clubName = ""
                var readOnly = 0
                var clubType = 0
                // take the first club whose id is not 2
                for (clubObj in post.club!!) {
                    // Example: clubs with ids 2 then 15 give clubId "15" plus that club's name,
                    // read-only flag and type; break stops at the first match.
                    if (clubObj.clubId != 2) {
                        clubId = clubObj.clubId.toString() + ""
                        clubName = clubObj.clubName!!
                        readOnly = clubObj.readOnly
                        clubType = clubObj.clubType
                        break
                    }
                }

                // insert person data
                val personData = PersonEntity(
                    accountId = post.ownerInfo!![0].actId!!,
                    userName = post.ownerInfo!![0].displayAs!!,
                    profilePhotoUrl = post.ownerInfo!![0].profileUrl,
                    type = PersonType.FEED_POST_OWNER.value,
                    aboutMe = post.ownerInfo!![0].aboutMe,
                    firstName = post.ownerInfo!![0].firstName!!,
                    lastName = post.ownerInfo!![0].lastName!!,
                    countryCode = "91",
                    mobileNumber = "",
                    fullName = post.ownerInfo!![0].alias!!,
                    clubId = clubId
                )

                // A person row is inserted for every item, whether or not the post row below is
                // written. The fields use ownerInfo[0], so an empty owner list or a null required
                // owner field throws and stops the batch.
                NorrelioAppDatabaseManager.db.personDao().insert(personData)
                Timber.d("insertPersonRow== $personData")

                // insert post data
                val postData = PostEntity(
                    postId = post.id.toString() + "",
                    ownerId = post.ownerInfo!![0].actId!!,
                    description = post.description,
                    reactionCount = post.totalComments,
                    link = post.link,
                    postClubId = clubId,
                    mediaUrl = post.media?.url!!,
                    mediaType = post.media?.type!!,
                    mediaThumbUrl = post.media?.thumbUrl!!,
                    mediaDimensions = MediaDimension(post.media!!.width, post.media!!.height),
                    quickReaction = post.quickReactType,
                    quickReactCount = post.quickReactCount,
                    isReadOnly = (readOnly == 1),
                    sharedInClub = SharedWith(),
                    post_timestamp = post.dateTime,
                    placeId = post.location?.placeid,
                    placeName = post.location?.placename,
                    placeLatitude = post.location?.latitude.toString() + "",
                    placeLongitude = post.location?.longitude.toString() + "",
                    placeCode = post.location?.plusCode.toString() + "",
                    clubName = clubName,
                    externalId = post.youtubeId,
                )

                // the post row is written only when it is already stored on the device
                if(NorrelioAppDatabaseManager.db.postDao().getPost(postData.postId!!) != null){
                    // A post not yet stored is not written here, but it is still added to the
                    // returned list below.
                    NorrelioAppDatabaseManager.db.postDao().insert(postData)
                }
                Timber.d("insertPostRow== $postData")
                // PostEntity is built without a club type, so the value chosen from the club list
                // is passed on directly.
                posts.add(parseToPost(personData, postData, clubType))
            }
        }
        // sort by latest first
        return posts.sortedByDescending { it.dateTime }.toMutableList()
    }

    /**
     * Converts the entity pair just built by savePostsInBackground into the Post model the view
     * shows, so the view receives the entity values rather than the raw feed object. The !! on
     * timestamp, read-only, seen, reaction and club fields throws when any of them is null.
     */
    private fun parseToPost(personData: PersonEntity, postEntity: PostEntity, clubType: Int): Post {
        val ownerInfo = Owner(
            lastName = personData.lastName,
            firstName = personData.firstName,
            alias = personData.fullName,
            displayAs = personData.accountId,
            actId = "",
            userName = personData.userName,
            profileUrl = personData.profilePhotoUrl
        )

        val dimensions = Media(
            height = postEntity.mediaDimensions?.width?.toLong()!!,
            thumbUrl = postEntity.mediaThumbUrl,
            type = postEntity.mediaType.toLong(),
            url = postEntity.mediaUrl,
            width = postEntity.mediaDimensions?.height?.toLong()!!,
            codec = ""
        )

        // Latitude and longitude are stored as text and converted back to Float here. Text that is
        // not a number, such as "null" for a post without a location, gives 0.
        val location = Location(
            latitude = postEntity.placeLatitude?.toFloatOrNull() ?: 0f,
            placename = postEntity.placeName,
            plusCode = postEntity.placeCode,
            placeid = postEntity.placeId,
            longitude = postEntity.placeLongitude?.toFloatOrNull() ?: 0f
        )


        // Inside apply, this.location and this.clubType are required. Without them, the local
        // location and the clubType parameter would shadow the Post properties of the same name.
        return Post().apply {
            owner = ownerInfo
            dateTime = postEntity.post_timestamp!!
            link = postEntity.link
            media = dimensions
            this.location = location
            description = postEntity.description
            // postId was made from post.id with toString, so this converts it back. For example,
            // "15" becomes 15L; a non-numeric id would throw NumberFormatException.
            id = postEntity.postId.toLong()
            readOnly = postEntity.isReadOnly!!
            seen = postEntity.seenStatus!!
            quickReactCount = postEntity.quickReactCount!!
            quickReactType = postEntity.quickReaction!!
            totalComments = postEntity.reactionCount!!
            clubId = postEntity.postClubId!!
            clubName = postEntity.clubName!!
            this.clubType = clubType
            youtubeId = postEntity.externalId
        }
    }

    /**
     * Builds Post objects from joined post and person rows read from the database. A row whose
     * post is null throws on !!, while a missing person only leaves the owner fields null. Link,
     * club id, club name and club type are not set here, so they keep the values Post() starts
     * with.
     */
    private fun parsePost(postPersonJoinEntityList: List<JoinPostPerson>): List<Post> {
        val list = ArrayList<Post>()


        for (postData in postPersonJoinEntityList) {

            val post = Post()

            val ownerInfo = Owner(
                lastName = postData.person?.lastName,
                firstName = postData.person?.firstName,
                alias = postData.person?.fullName,
                displayAs = postData.person?.accountId,
                actId = "",
                userName = "",
                profileUrl = postData.person?.profilePhotoUrl
            )
            post.owner = ownerInfo

            val postEntity = postData.post
            post.dateTime = postEntity!!.post_timestamp

            val dimensions = Media(
                height = postEntity.mediaDimensions?.width?.toLong()!!,
                thumbUrl = postEntity.mediaThumbUrl,
                type = postEntity.mediaType!!.toLong(),
                url = postEntity.mediaUrl,
                width = postEntity.mediaDimensions?.height?.toLong()!!,
                codec = ""
            )

            post.media = (dimensions)

            val location = Location(
                latitude = postEntity.placeLatitude?.toFloatOrNull() ?: 0f,
                placename = postEntity.placeName,
                plusCode = postEntity.placeCode,
                placeid = postEntity.placeId,
                longitude = postEntity.placeLongitude?.toFloatOrNull() ?: 0f
            )

            post.location = (location)
            post.description = postEntity.description
            post.id = postEntity.postId!!.toLong()
            post.readOnly = postEntity.isReadOnly!!
            post.seen = postEntity.seenStatus!!
            post.quickReactCount = postEntity.quickReactCount!!
            post.quickReactType = postEntity.quickReaction!!
            post.totalComments = postEntity.reactionCount!!
            post.youtubeId = postEntity.externalId

            // Rows keep the order the DAO returns them in; unlike savePostsInBackground, no
            // sorting by date happens on this path.
            list.add(post)

        }

        return list

    }

}
