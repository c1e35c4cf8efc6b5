/*
 * Sends a new comment to the server as a multipart insert-comment request and turns the reply into
 * a CommentContent for an InsertCommentView. The long constructors and quickCommentStart fill
 * stringMap with text parts and integerMap with media_type and source, choosing them from the
 * caption and image path or from giphy data. start or quickCommentStart then enqueues the Retrofit
 * call with this presenter as its callback. onResponse parses the body with Gson into
 * InsertComment and builds a CommentContent. Depending on comingFrom and isOtherPeoplePost, it
 * either notifies the view directly or first writes a person row and a reaction row on RxJava io
 * threads, reading the saved reaction back before notifying; onFailure reports failure to the
 * view, logs an event and may show a toast.
 */
package com.norrelio.presenter

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.ReactionEntity
import com.norrelio.database.util.JoinReactionPerson
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.getcomments.CommentContent
import com.norrelio.model.insertcomment.InsertComment
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.util.CommonUtils
import com.norrelio.util.ImageUploadProgressRequestBody
import com.norrelio.view.InsertCommentView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class InsertCommentsPresenter : Callback<JsonElement> {

    /**
     * Set by every constructor; the two Retrofit callbacks read the application context from
     * NorrelioApplication instead of this one.
     */
    private lateinit var context: Context
    /**
     * Receives the success and failure callbacks. It is nullable, but every constructor sets it
     * and each use dereferences it with !!.
     */
    private var insertCommentView: InsertCommentView? = null
    private var mSubClubId: String? = null
    private var mPostId: String? = null
    private var mCaption: String? = null
    private var mTimeStamp: String? = null
    private var mTimeZone: String? = null
    private var mGiphyUrl: String? = null
    private var mGiphyHeight: String? = null
    private var mGiphyWidth: String? = null
    private var mGiphySize: String? = null
    /**
     * Filled from the server reply's getTotalComments in onResponse. It is passed to the view and
     * stamped, as a string, on every CommentContent built by parseReactionContent.
     */
    private var mTotalComments: Int = 0
    /**
     * start passes whatever this holds as the file part of insertComment, including null. Nothing
     * in this class assigns it, so it is internal to let other code in the module set it before
     * start.
     */
    internal var body: ImageUploadProgressRequestBody? = null
    /**
     * Holds the most recently enqueued call so cancelRequest can reach it; each start or
     * quickCommentStart overwrites it.
     */
    private var call: Call<JsonElement>? = null
    private var isViewDestroyed = false
    /**
     * Encrypted account id of the comment author. It is set in onResponse before the database
     * chains start, and again in personDoInBackground; reactionDoInBackground needs it non-null.
     */
    private var mAccountId: String? = null
    /**
     * Row id returned by the person insert, stored on the main thread once that write finishes.
     */
    private var personId: Long = 0L
    /**
     * Screen tag read by onResponse when the reply arrives. The tags listed there skip the
     * database writes, and every constructor resets it to "".
     */
    internal var comingFrom = ""
    /**
     * When true, onResponse notifies the view at once and skips the person and reaction writes.
     */
    private var isOtherPeoplePost: Boolean = false

    private var apiService: ApiService? = null

    /**
     * Text parts keyed by form field name. The long constructors and quickCommentStart each
     * replace it with a fresh HashMap, so parts from an earlier request never carry over.
     */
    private var stringMap: MutableMap<String, RequestBody>? = null

    /**
     * Integer parts (media_type and source) sent beside stringMap. The giphy constructor leaves
     * this empty and puts those fields in stringMap as text instead.
     */
    private var integerMap: MutableMap<String, Int>? = null
    /**
     * Scratch slot used to build each part before it is stored in stringMap; after setup it simply
     * holds the last part built.
     */
    internal var requestBody: RequestBody? = null
    /**
     * Drives the media branch when the request is built, and is later copied into localMediaPath
     * and media_file of the saved and returned comments.
     */
    private var mImagePath: String? = null

    companion object {
        private val TAG = InsertCommentsPresenter::class.java.simpleName
    }

    /**
     * Leaves apiService and both maps null, so start would throw on apiService!!. With this
     * constructor, use quickCommentStart, which builds them and sends in one step.
     */
    constructor(context: Context, insertCommentView: InsertCommentView) {
        comingFrom = ""
        this.context = context
        this.insertCommentView = insertCommentView
    }

    /**
     * Takes effect only if called before the reply arrives, because onResponse reads comingFrom at
     * that moment.
     */
    fun setComingFrom(comingFrom: String) {
        this.comingFrom = comingFrom
    }

    /**
     * Prepares a text or image comment request but does not send it; call start afterwards. The
     * media_url, media_height, media_width, media_size and media_thumb parts are always sent empty
     * on this path.
     */
    constructor(
        context: Context,
        insertCommentView: InsertCommentView,
        subclubId: String,
        postId: String,
        caption: String,
        timeStamp: String,
        timeZone: String,
        imagePath: String,
        isOtherPeoplePost: Boolean
    ) {
        comingFrom = ""
        this.context = context
        this.insertCommentView = insertCommentView
        this.mSubClubId = subclubId
        this.mPostId = postId
        this.mCaption = caption
        this.mTimeStamp = timeStamp
        this.mTimeZone = timeZone
        this.mImagePath = imagePath
        apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        stringMap = HashMap()
        integerMap = HashMap()
        this.isOtherPeoplePost = isOtherPeoplePost
        // Each assignment creates a new text/plain body, so every map entry holds its own part
        // even though the same field is reused.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "insertCommentMedia")
        stringMap!!["request"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "2.2")
        stringMap!!["version"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.sessionId)
        stringMap!!["session_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        stringMap!!["api_key"] = requestBody!!
        requestBody =
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.encryptedAccountId)
        stringMap!!["account_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), postId)
        stringMap!!["post_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mSubClubId!!)
        stringMap!!["club_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), caption)
        stringMap!!["description"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), timeZone)
        stringMap!!["time_zone"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_url"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_height"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_width"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_size"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_thumb"] = requestBody!!

        // The caption and the path prefix choose the parts. Example: caption "Nice" with an empty
        // path gives media_type 1, source 1 and comment_photo "0". An empty caption with a path
        // not starting with https sends that path as comment_media, with media_type 2, source 5
        // and no comment_photo part.
        if (mImagePath == null || mImagePath!!.isEmpty() || !mImagePath!!.startsWith("https")) {
            if (caption.isNotEmpty()) {
                integerMap!!["media_type"] = 1
                integerMap!!["source"] = 1
                requestBody = RequestBody.create(MediaType.parse("text/plain"), "0")
                stringMap!!["comment_photo"] = requestBody!!
            } else {
                requestBody = RequestBody.create(MediaType.parse("text/plain"), mImagePath!!)
                stringMap!!["comment_media"] = requestBody!!
                integerMap!!["media_type"] = 2
                integerMap!!["source"] = 5
            }
        } else {
            // A path starting with https together with a non-empty caption adds neither
            // comment_photo nor comment_media, so only the caption goes out. With an empty
            // caption, comment_photo "1" and the path as comment_media are sent.
            if (caption.isNotEmpty()) {
                integerMap!!["media_type"] = 1
                integerMap!!["source"] = 1
            } else {
                integerMap!!["media_type"] = 2
                integerMap!!["source"] = 5
                requestBody = RequestBody.create(MediaType.parse("text/plain"), "1")
                stringMap!!["comment_photo"] = requestBody!!
                requestBody = if (mImagePath != null)
                    RequestBody.create(MediaType.parse("text/plain"), mImagePath!!)
                else requestBody
                stringMap!!["comment_media"] = requestBody!!
            }
        }

    }

    /**
     * Prepares a giphy comment but does not send it; call start afterwards. The caption is kept in
     * mCaption only, while description is sent empty. media_type and source travel as text in
     * stringMap, so integerMap stays empty.
     */
    constructor(
        context: Context,
        insertCommentView: InsertCommentView,
        clubId: String,
        postId: String,
        caption: String,
        timeStamp: String,
        timeZone: String,
        giphy: String?,
        giphyHeight: String,
        giphyWidth: String,
        giphySize: String,
        isOtherPeoplePost: Boolean
    ) {
        comingFrom = ""
        this.context = context
        this.insertCommentView = insertCommentView
        this.mSubClubId = clubId
        this.mPostId = postId
        this.mCaption = caption
        this.mTimeStamp = timeStamp
        this.mTimeZone = timeZone
        this.mGiphyUrl = giphy
        this.mGiphyHeight = giphyHeight
        this.mGiphyWidth = giphyWidth
        this.mGiphySize = giphySize
        this.isOtherPeoplePost = isOtherPeoplePost
        this.apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        stringMap = HashMap()
        integerMap = HashMap()
        val loginUser = NorrelioApplication.loginUser
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "insertCommentMedia")
        stringMap!!["request"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "2.2")
        stringMap!!["version"] = requestBody!!
        requestBody =
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.encryptedAccountId)
        stringMap!!["account_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.sessionId)
        stringMap!!["session_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        stringMap!!["api_key"] = requestBody!!
        // These !! reads follow straight from the non-null constructor parameters assigned above.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mPostId!!)
        stringMap!!["post_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mSubClubId!!)
        stringMap!!["club_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["description"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mTimeZone!!)
        stringMap!!["time_zone"] = requestBody!!
        // With a null giphy, the media_* parts and media_thumb are left out entirely, and
        // comment_media below is sent empty.
        if (giphy != null) {
            // mGiphyUrl was just set from giphy, which is non-null inside this branch.
            requestBody = RequestBody.create(MediaType.parse("text/plain"), mGiphyUrl!!)
            stringMap!!["media_url"] = requestBody!!
            requestBody = RequestBody.create(MediaType.parse("text/plain"), mGiphyHeight)
            stringMap!!["media_height"] = requestBody!!
            requestBody = RequestBody.create(MediaType.parse("text/plain"), mGiphyWidth)
            stringMap!!["media_width"] = requestBody!!
            requestBody = RequestBody.create(MediaType.parse("text/plain"), mGiphySize)
            stringMap!!["media_size"] = requestBody!!
            requestBody = RequestBody.create(MediaType.parse("text/plain"), "3")
            stringMap!!["media_type"] = requestBody!!
            requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
            stringMap!!["media_thumb"] = requestBody!!
        }
        // source "3" and comment_photo "1" are sent whether or not a giphy URL was given.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "3")
        stringMap!!["source"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1")
        stringMap!!["comment_photo"] = requestBody!!
        // Carries the giphy URL, or an empty string when giphy is null.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mGiphyUrl ?: "")
        stringMap!!["comment_media"] = requestBody!!
    }

    /**
     * Rebuilds a text or image request with the same parts and branch rules as the image
     * constructor, then sends it at once. It replaces apiService and both maps on this presenter.
     * It does not reset comingFrom, and overwriting call means cancelRequest afterwards reaches
     * only this newest request.
     */
    fun quickCommentStart(
        subclubId: String,
        postId: String,
        caption: String,
        timeStamp: String,
        timeZone: String,
        imagePath: String,
        isOtherPeoplePost: Boolean
    ) {
        this.mSubClubId = subclubId
        this.mPostId = postId
        this.mCaption = caption
        this.mTimeStamp = timeStamp
        this.mTimeZone = timeZone
        this.mImagePath = imagePath
        this.apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        stringMap = HashMap()
        integerMap = HashMap()
        this.isOtherPeoplePost = isOtherPeoplePost

        requestBody = RequestBody.create(MediaType.parse("text/plain"), "insertCommentMedia")
        stringMap!!["request"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "2.2")
        stringMap!!["version"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.sessionId)
        stringMap!!["session_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        stringMap!!["api_key"] = requestBody!!
        requestBody =
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.encryptedAccountId)
        stringMap!!["account_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), postId)
        stringMap!!["post_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mSubClubId!!)
        stringMap!!["club_id"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), caption)
        stringMap!!["description"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), timeZone)
        stringMap!!["time_zone"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_url"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_height"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_width"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_size"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "")
        stringMap!!["media_thumb"] = requestBody!!



        // This local shadows the body field and is always null, so this request never carries a
        // file part.
        val body: ImageUploadProgressRequestBody? = null
        if (mImagePath == null || mImagePath!!.isEmpty() || !mImagePath!!.startsWith("https")) {
            if (caption.isNotEmpty()) {
                integerMap!!["media_type"] = 1
                integerMap!!["source"] = 1
                requestBody = RequestBody.create(MediaType.parse("text/plain"), "0")
                stringMap!!["comment_photo"] = requestBody!!
            } else {
                requestBody = RequestBody.create(MediaType.parse("text/plain"), mImagePath!!)
                stringMap!!["comment_media"] = requestBody!!
                integerMap!!["media_type"] = 2
                integerMap!!["source"] = 5
            }
        } else {
            if (caption.isNotEmpty()) {
                integerMap!!["media_type"] = 1
                integerMap!!["source"] = 1
            } else {
                integerMap!!["media_type"] = 2
                integerMap!!["source"] = 5
                requestBody = RequestBody.create(MediaType.parse("text/plain"), "1")
                stringMap!!["comment_photo"] = requestBody!!
                requestBody = if (mImagePath != null)
                    RequestBody.create(MediaType.parse("text/plain"), mImagePath!!)
                else requestBody
                stringMap!!["comment_media"] = requestBody!!
            }
        }
        // enqueue returns immediately; Retrofit later calls onResponse or onFailure on this
        // presenter, on the Android main thread.
        call = this.apiService!!.insertComment(body, stringMap, integerMap)
        call!!.enqueue(this)
    }

    /**
     * Sends the maps prepared by a constructor. Calling it twice sends two requests, and only the
     * second Call is kept for cancelRequest.
     */
    fun start() {
        call = this.apiService!!.insertComment(body, stringMap, integerMap)
        call!!.enqueue(this)
    }

    /**
     * If the call is still in flight, Retrofit reports the cancel through onFailure, which still
     * notifies the view and may show the toast.
     */
    fun cancelRequest() {
        call?.cancel()
    }

    fun setIsViewDestroyed(isViewDestroyed: Boolean) {
        this.isViewDestroyed = true
    }

    /**
     * The outer try swallows anything thrown before parsing, such as the debug log reading a null
     * body, and the view then gets no callback at all. The inner try turns parse and mapping
     * errors into onInsertCommentViewAPIFailure.
     */
    override fun onResponse(
        call: Call<JsonElement>,
        response: Response<JsonElement>
    ) {
        try {
            if (SharedData.DEBUG) {
                Timber.d("*********** Reaction Response **************")
                Timber.d("code=%s", response.code())
                Timber.d("success=%s", response.raw().toString())
                Timber.d("success=%s", response.body()!!.toString())
                Timber.d("end_time=%s", System.currentTimeMillis())
            }
            // A non-200 code is only logged; parsing is still attempted below.
            if (response.code() != 200) {
                CommonUtils.logCustomEventForAPI(
                    InsertCommentsPresenter::class.java.simpleName,
                    response.body()?.toString()
                )
            }
            val context = NorrelioApplication.getAppContext()
            try {
                // Retrofit leaves body() null for non-2xx replies, so this !! throws there, and
                // the inner catch reports failure to the view.
                val json = response.body()!!.toString()
                val comment = Gson().fromJson(json, InsertComment::class.java)

                // The isError check runs only when IS_LIVE. Otherwise an error reply goes on to
                // the mapping below, where a missing commentData throws and is reported as a
                // failure.
                if (SharedData.IS_LIVE) {
                    if (comment.isError) {
                        // On a server error, a refresh broadcast is sent and an event is tracked,
                        // then the method returns without calling either view callback.
                        val intent = Intent()
                        intent.action = "com.norrelio.refresh.comments"
                        intent.putExtra("isRefresh", true)
                        context.sendBroadcast(intent)
                        val metaData = JSONObject()
                        metaData.put("msg", comment.msg)
                        metaData.put("error_msg", comment.error_msg)
                        NorrelioApplication.getInstance().trackEvent(
                            context.getString(R.string.posting_reaction_failure),
                            "",
                            "",
                            metaData
                        )
                        return
                    }
                }

                // mediaType selects what is copied. "3" copies the URL, type, height and width;
                // "2" puts the media id in both photo and mediaID, plus the URL; "1" sets only the
                // type. Any other value leaves the media fields at their defaults.
                val commentContent = CommentContent()
                commentContent.setID(comment.commentData!!.commentId)
                commentContent.setDescription(comment.commentData!!.getOrgDescription())
                commentContent.user = comment.commentData!!.getName()
                if (comment.commentData!!.mediaType.equals(
                        "3",
                        ignoreCase = true
                    )
                ) {
                    commentContent.mediaUrl = comment.commentData!!.getMediaUrl()
                    commentContent.mediaType = comment.commentData!!.mediaType
                    commentContent.giphyHeight = comment.commentData!!.getMediaHeight()
                    commentContent.giphyWidth = comment.commentData!!.getMediaWidth()
                } else if (comment.commentData!!.mediaType.equals("2", ignoreCase = true)) {
                    commentContent.photo = comment.commentData!!.getMediaID()
                    commentContent.mediaID = comment.commentData!!.getMediaID()
                    commentContent.mediaUrl = comment.commentData!!.getMediaUrl()
                    commentContent.mediaType = "2"
                } else if (comment.commentData!!.mediaType.equals("1", ignoreCase = true)) {
                    commentContent.mediaType = "1"
                }

                commentContent.encryptedAccountId = comment.commentData!!.encAccId
                // A dateTime that is not a plain number throws NumberFormatException here, which
                // ends in onInsertCommentViewAPIFailure.
                commentContent.dateTime = java.lang.Long.parseLong(comment.commentData!!.dateTime)
                commentContent.status = 0
                mTotalComments = comment.commentData!!.getTotalComments()
                val commentContentList = ArrayList<CommentContent>()
                commentContentList.add(commentContent)
                // For these screens the result goes straight to the view without touching the
                // database. For any other comingFrom, including the default "", the view hears
                // back only after the database writes for the user's own post. For someone else's
                // post it is notified at once, without database writes.
                if (comingFrom == "engaging_clubs" || comingFrom == "featured_story" || comingFrom == "featured_events" || comingFrom == "profile" || comingFrom == "qr_code" || comingFrom == "search" || comingFrom == "create_club") {
                    insertCommentView!!.onInsertCommentViewAPISuccess(
                        commentContentList,
                        mTimeStamp,
                        mTotalComments
                    )
                } else {
                    // The two writes run as separate io chains. reactionDoInBackground needs
                    // mAccountId, which is set here before either chain starts.
                    if (!isOtherPeoplePost) {
                        mAccountId = commentContent.encryptedAccountId
                        // Only the reaction chain notifies the view. Errors in either chain are
                        // just logged by their handlers.
                        insertPersonDetails(commentContent)
                        insertReactionDetails(commentContent)
                    } else {
                        insertCommentView!!.onInsertCommentViewAPISuccess(
                            commentContentList,
                            mTimeStamp,
                            mTotalComments
                        )
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // mTimeStamp lets the view match the failure to the comment it sent.
                insertCommentView!!.onInsertCommentViewAPIFailure(mTimeStamp)
            }
        } catch (ex: Exception) {
            // failures before the response is parsed are ignored
        }
    }

    /**
     * The view is told about the failure first, then an event is tracked when IS_LIVE, and finally
     * a toast is shown if an application context exists.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        if (SharedData.DEBUG) {
            Timber.d("url=%s", t.toString())
            Timber.d("failure=%s", t.localizedMessage)
            Timber.d("end_time=%s", System.currentTimeMillis())
        }
        CommonUtils.logCustomEventForAPI(
            InsertCommentsPresenter::class.java.simpleName,
            t.localizedMessage
        )
        insertCommentView!!.onInsertCommentViewAPIFailure(mTimeStamp)
        val context = NorrelioApplication.getAppContext()

        if (SharedData.IS_LIVE) {
            val metaData = JSONObject()
            try {
                metaData.put("reason", t.message)
                // If the context is null, this !! throws inside the try, the exception is printed,
                // and the null check below then skips the toast.
                NorrelioApplication.getInstance().trackEvent(
                    context!!.getString(R.string.posting_reaction_failure),
                    "",
                    "",
                    metaData
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
        if (context == null) {
            return
        }
        Toast.makeText(
            context,
            context.getString(R.string.reaction_failed),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun insertPersonDetails(commentContent: CommentContent) {
        // Observable.just emits the single comment and then completes. The success handler runs
        // once on the main thread, followed by the completion handler. The returned Disposable is
        // not kept, so cancelRequest does not stop this write.
        Observable.just(commentContent)
            .map { personContent -> personDoInBackground(personContent) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                personId ->
                onPersonDetailsFetchExecute(personId)
            }, {
                error ->
                handlePersonDetailsError(error)
            }, {
                onPersonDetailsFetchComplete()
            })
    }

    fun insertReactionDetails(commentContent: CommentContent) {
        // Like insertPersonDetails, this runs the database work on an io thread. It delivers the
        // rows read back after the insert to the main thread, where onReactionDetailsFetchExecute
        // passes them to the view.
        Observable.just(commentContent)
            .map { reactionContent ->
                reactionDoInBackground(
                    reactionContent
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ commentList ->
                onReactionDetailsFetchExecute(commentList)
            }, {
                error ->
                handleReactionDetailsError(error)
            }, {
                onReactionDetailsFetchComplete()
            })
    }

    /**
     * Runs on an io thread. It stores the author as a PersonEntity of type REACTOR, with most
     * profile fields blank or zero. A null encrypted account id throws on mAccountId!! and reaches
     * handlePersonDetailsError. The DAO's Long result becomes personId.
     */
    private fun personDoInBackground(commentContent: CommentContent): Long {
        mAccountId = commentContent.getEncryptedAccountId()
        val personEntity = PersonEntity(
            mAccountId!!,
            commentContent.getUser(),
            commentContent.getProfilePhotoUrl(),
            "",
            PersonType.REACTOR.value,
            null,
            0,
            commentContent.getDateTime(),
            "", "", "", "", "", "",
            0, 0, 0, 0,
            null,
            0,
            "",
            false,
            0, 0, 0
        )

        return NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
    }

    fun onPersonDetailsFetchExecute(personID: Long) {
        Timber.d("person data saved successfully.")
        // Runs on the main thread after the io insert and only records the id; nothing else here
        // reads personId.
        personId = personID
    }

    fun onPersonDetailsFetchComplete() {
        Timber.d("person data saved Completed.")
    }

    fun handlePersonDetailsError(e: Throwable) {
        Timber.e("Error occurred while saving person data.")
    }

    /**
     * Runs on an io thread. The stored media type comes from the comment's type string, so "2"
     * becomes 2. It needs mPostId and mAccountId to be non-null. Any exception here goes to
     * handleReactionDetailsError, and the view is then not notified.
     */
    fun reactionDoInBackground(commentContent: CommentContent): List<CommentContent> {
        val reactionEntity = ReactionEntity(
            commentContent.getID(),
            commentContent.getDescription(), mPostId!!, mAccountId!!,
            reaction_timestamp = commentContent.getDateTime(),
            mediaType = commentContent.getMediaType().toInt(),
            tempReactionStatus = 0
        )

        // For a type-3 reply the dimension strings are parsed in height, width order, so "200" and
        // "360" give MediaDimension(200, 360). A non-numeric string throws NumberFormatException.
        // Type 2 stores zero dimensions.
        if (reactionEntity.mediaType == 3) {
            reactionEntity.mediaUrl = commentContent.getMediaUrl()
            reactionEntity.mediaDimensions = MediaDimension(
                commentContent.getGiphyHeight().toInt(),
                commentContent.getGiphyWidth().toInt()
            )
            reactionEntity.localMediaPath = mImagePath
        } else if (reactionEntity.mediaType == 2) {
            reactionEntity.mediaUrl = commentContent.getMediaUrl()
            reactionEntity.mediaDimensions = MediaDimension(0, 0)
            reactionEntity.localMediaPath = mImagePath
        }

        // The reaction is written, then every reaction for this post at the same timestamp is read
        // back through the join. Each returned row becomes one CommentContent, so the view sees
        // the data as stored.
        NorrelioAppDatabaseManager.db.reactionDao().insert(reactionEntity)
        return parseReactionContent(
            NorrelioAppDatabaseManager.db.reactionDao().getReactionAtTime(
                mPostId!!, commentContent.getDateTime()
            ), mTotalComments
        )

    }

    fun onReactionDetailsFetchExecute(commentList: List<CommentContent>) {
        Timber.d("reaction data saved successfully.")
        // mTimeStamp and mTotalComments come from the presenter state set when the request was
        // built and when the reply was parsed.
        insertCommentView!!.onInsertCommentViewAPISuccess(commentList, mTimeStamp, mTotalComments)
    }

    fun onReactionDetailsFetchComplete() {
        Timber.d("reaction data saved Completed.")
    }

    fun handleReactionDetailsError(e: Throwable) {
        Timber.e("Error: %s", e.localizedMessage)
    }

    /**
     * Converts joined reaction and person rows into CommentContent objects, in the order the query
     * returned them. The reaction id, full name, timestamp and tempReactionStatus are read with
     * !!, so a row missing its reaction or person throws. totalComment is stored as text, so 12
     * becomes "12".
     */
    fun parseReactionContent(
        reactionPersonJoinEntityList: List<JoinReactionPerson>,
        totalComment: Int
    ): List<CommentContent> {
        val commentContentList = ArrayList<CommentContent>()

        for (reactionPersonJoinEntity in reactionPersonJoinEntityList) {
            val reactionContent = CommentContent()
            reactionContent.setID(reactionPersonJoinEntity.reaction?.reactionId!!)
            reactionContent.user =
                reactionPersonJoinEntity.person?.fullName!!
            reactionContent.setDescription(reactionPersonJoinEntity.reaction?.text)
            reactionContent.setDateTime(reactionPersonJoinEntity.reaction?.reaction_timestamp!!)
            reactionContent.encryptedAccountId = reactionPersonJoinEntity.person?.accountId
            reactionContent.status = reactionPersonJoinEntity.reaction?.tempReactionStatus!!
            reactionContent.setTotalComment(totalComment.toString())
            reactionContent.mediaType = reactionPersonJoinEntity.reaction?.mediaType.toString()
            // Only types 3 and 2 copy the URL and dimensions. The dimensions become strings, so
            // type 2's MediaDimension(0, 0) gives "0" and "0", and null dimensions give "null".
            if ((reactionPersonJoinEntity.reaction != null &&
                        reactionPersonJoinEntity.reaction!!.mediaType == 3) ||
                (reactionPersonJoinEntity.reaction != null &&
                        reactionPersonJoinEntity.reaction!!.mediaType == 2)
            ) {
                reactionContent.mediaUrl = reactionPersonJoinEntity.reaction?.mediaUrl.toString()
                reactionContent.giphyWidth =
                    reactionPersonJoinEntity.reaction?.mediaDimensions?.width.toString()
                reactionContent.giphyHeight =
                    reactionPersonJoinEntity.reaction?.mediaDimensions?.height.toString()

                // Every media row gets the presenter's current mImagePath, not a path stored with
                // that row.
                reactionContent.media_file = mImagePath


            }

            // The profile photo comes from the person row that matches this reaction in the join.
            reactionContent.profilePhotoUrl =
                reactionPersonJoinEntity.person?.profilePhotoUrl
            commentContentList.add(reactionContent)
        }

        return commentContentList
    }

}
