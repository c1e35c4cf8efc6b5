/*
 * Fetches a post's comments from the API in pages and hands them to a CommentsView, caching them
 * in the local database for some screens. start, loadMoreData and refresh fill the shared request
 * maps and enqueue a call whose result comes back to this presenter's onResponse or onFailure.
 * onResponse stores the totals from the latest reply in fields, then either passes the reversed
 * list straight to the view or routes it through DBReadWriteAsyncTask, which writes it to the
 * database before showing it. loadDataFromDB runs the same task in read mode to show cached
 * comments. The request's start_limit decides whether cached rows for the post are wiped before a
 * page is written.
 */
package com.norrelio.presenter

import android.content.Context
import android.os.AsyncTask
import android.util.Log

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
import com.norrelio.model.getcomments.CommentsList
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.util.CommonUtils
import com.norrelio.view.CommentsView

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * The presenter is its own Retrofit callback, so replies from all three request methods arrive in
 * the same onResponse and onFailure. The call field holds only the most recently enqueued call.
 */
class CommentsPresenter(private val context: Context, private val commentsView: CommentsView?, private val postId: String, val isOtherPeoplePost: Boolean, val isFromNotification: Boolean, val comingFrom: String) : Callback<CommentsList> {
    private val apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Holds the paging bounds. It is cleared and refilled for each request, while stringMap keeps
     * its other keys across requests.
     */
    private val integerMap = HashMap<String, Int>()
    private val stringMap = HashMap<String, String>()
    private var call: Call<CommentsList>? = null
    /**
     * These four fields are overwritten by every response and read later by DBReadWriteAsyncTask,
     * so they reflect the most recent reply.
     */
    private var mTotalCommentCount: Int = 0
    private var mClubLeaveTime: Int = 0
    private var mIsDataLoadedFromDB: Boolean = false
    private var mPostOwnerId: String? = null
    private var isDelete: Boolean = false
    private var postThumbUrl: String? = null

    init {
        stringMap["request"] = "getComment"
        stringMap["comment_id"] = postId
        val apiKey = NorrelioApplication.apiKey
        stringMap["api_key"] = apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        // The first page asks for the range from 0 to 10.
        integerMap["start_limit"] = 0
        integerMap["end_limit"] = 10
        stringMap["version"] = "2.2"
    }

    fun start() {
        call = apiService.getCommentsList(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun loadDataFromDB() {
        // Only the user's own posts are cached. The task runs with no list argument, so it skips
        // the delete and insert and only reads rows for postId.
        if (!isOtherPeoplePost) DBReadWriteAsyncTask(true, isDelete).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A negative start is clamped, so loadMoreData(-5, 20) requests 0 to 20. A start of 0 also
     * makes onResponse treat the reply as a first page and wipe the cached comments.
     */
    fun loadMoreData(startLimit: Int, endLimit: Int) {
        integerMap.clear()
        // The account id is read again before each request instead of relying on the value stored
        // in init.
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        if (startLimit >= 0) {
            integerMap["start_limit"] = startLimit
        } else {
            integerMap["start_limit"] = 0
        }
        integerMap["end_limit"] = endLimit
        call = apiService.getCommentsList(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun refresh() {
        integerMap.clear()
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        integerMap["start_limit"] = 0
        // Refresh asks for the range from 0 to 30 from the start, so for cached posts it replaces
        // the stored comments.
        integerMap["end_limit"] = 30
        call = apiService.getCommentsList(stringMap, integerMap)
        call?.enqueue(this)
    }

    override fun onResponse(call: Call<CommentsList>?, response: Response<CommentsList>?) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onResponse")
            Log.d(TAG, response?.raw().toString())
        }
        // The body can be null, for example on a non-success status. The fields below then fall
        // back to 0 or null.
        val commentsList = response?.body()
        if (SharedData.IS_LIVE && commentsList != null && commentsList.isError) {
            val attemptEncryptionProperties = JSONObject()
            try {
                attemptEncryptionProperties.put("msg", commentsList.msg)
                attemptEncryptionProperties.put("error_msg", commentsList.error_msg)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_comments_failure), "", "", attemptEncryptionProperties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A 401 triggers logout, but the rest of the method still runs with the null or error
        // body.
        if (response != null && response.code() == 401) {
            CommonUtils.showLogout(context)
        }
        if (commentsList != null && commentsList.isError) {
            CommonUtils.logCustomEventForAPI(CommentsPresenter::class.java.simpleName, commentsList.msg)
        }

        mTotalCommentCount = commentsList?.totalComment ?: 0
        mClubLeaveTime = commentsList?.clubLeaveTime ?: 0
        mPostOwnerId = commentsList?.postOwnerID
        postThumbUrl = commentsList?.postUrl
        try {
            // Empties the external cache directory on every response. A failure, including a null
            // directory caught through the !! check, is only printed.
            CommonUtils.cleanDirectory(context.externalCacheDir!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing or empty page turns off the load-more indicator.
        if (commentsList?.contents == null || commentsList.contents.isEmpty()) {
            commentsView?.showLoadingMore(false)
        }
        // Reverses the API order before display or caching, so [a, b, c] becomes [c, b, a].
        val reversedList = commentsList?.contents?.reversed()
        // These screens show the comments directly without caching them in the database
        if (comingFrom == "engaging_clubs" || comingFrom == "featured_story" || comingFrom == "featured_events"
                || comingFrom == "profile" || comingFrom == "qr_code" || comingFrom == "search" || comingFrom == "create_club") {
            commentsView?.onCommentsAPISuccess(reversedList, true, mTotalCommentCount, mClubLeaveTime, mPostOwnerId, postThumbUrl)
        } else {
            if (!isOtherPeoplePost) {
                // Reads the bounds of the latest request at the moment the reply arrives. A
                // start_limit of 0 means the cached rows for postId are deleted before this page
                // is inserted.
                isDelete = integerMap["start_limit"] == 0
                // Screens opened from a notification show the page without writing it to the
                // database.
                if (isFromNotification) {
                    commentsView?.onCommentsAPISuccess(reversedList, true, mTotalCommentCount, mClubLeaveTime, mPostOwnerId, postThumbUrl)
                } else {
                    // The list is copied with toMutableList before being handed to the background
                    // task.
                    DBReadWriteAsyncTask(false, isDelete).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reversedList?.toMutableList())
                }
            } else {
                commentsView?.onCommentsAPISuccess(reversedList, true, mTotalCommentCount, mClubLeaveTime, mPostOwnerId, postThumbUrl)
            }
        }
    }

    /**
     * Called for network or conversion failures. The view always receives the same generic
     * message.
     */
    override fun onFailure(call: Call<CommentsList>?, t: Throwable?) {
        CommonUtils.logCustomEventForAPI(CommentsPresenter::class.java.simpleName, t?.message)
        if (SharedData.IS_LIVE) {
            val attemptEncryptionProperties = JSONObject()
            try {
                attemptEncryptionProperties.put("reason", t?.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_comments_failure), "", "", attemptEncryptionProperties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        commentsView?.onCommentsAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }

    /**
     * The constructor arguments are stored on the task, so a second task created before this one
     * finishes does not change what this one sees. The constructor also writes the presenter's
     * mIsDataLoadedFromDB field.
     */
    private inner class DBReadWriteAsyncTask(private val isDataLoadedFromDB: Boolean, private val isDelete: Boolean) : AsyncTask<List<CommentContent>?, Void, List<CommentContent>?>() {

        /**
         * Runs on the thread that creates the task, so the presenter's flag changes before the
         * background work starts.
         */
        init {
            mIsDataLoadedFromDB = isDataLoadedFromDB
        }

        /**
         * When the task is executed without arguments, commentContents is empty and only the read
         * branch matters. In write mode, the delete happens before the insert so that a first page
         * replaces older rows instead of adding to them.
         */
        override fun doInBackground(vararg commentContents: List<CommentContent>?): List<CommentContent>? {
            var reactorDetailsList: List<CommentContent>? = ArrayList()
            if (commentContents.isNotEmpty()) {
                if (isDelete) {
                    NorrelioAppDatabaseManager.db.reactionDao().deleteReactions(postId)
                }
                try {
                    // If the reversed list was null, !! throws here and the exception is only
                    // logged. Inserts are done one at a time, so a failure partway through keeps
                    // the rows already written.
                    insertReactionDetails(commentContents[0]!!)
                } catch (exp: Exception) {
                    Timber.e(exp)
                }
            }

            if (isDataLoadedFromDB) {
                val reactionList: List<JoinReactionPerson> = NorrelioAppDatabaseManager.db.reactionDao().getAllReactionOfPostId(postId)
                // Rebuilds CommentContent objects from the joined reaction and person rows. It
                // uses the presenter's current total, which is still 0 if no response has arrived
                // yet.
                reactorDetailsList = parseReactionContent(reactionList, mTotalCommentCount)
            } else {
                reactorDetailsList = commentContents[0]
            }
            return reactorDetailsList
        }

        /**
         * Runs on the main thread and picks the view callback by the task's mode, not by whether a
         * list was returned.
         */
        override fun onPostExecute(commentContentList: List<CommentContent>?) {
            super.onPostExecute(commentContentList)
            if (commentsView != null) {
                if (isDataLoadedFromDB) {
                    commentsView.onCommentsLoadedFromDB(commentContentList, true, mClubLeaveTime, mPostOwnerId)
                } else {
                    commentsView.onCommentsAPISuccess(commentContentList, true, mTotalCommentCount, mClubLeaveTime, mPostOwnerId, postThumbUrl)
                }
            }
        }
    }

    /**
     * Stores each comment as a reactor PersonEntity plus a ReactionEntity keyed to postId. A null
     * account id throws and stops the loop at that comment, leaving earlier comments already
     * inserted.
     */
    fun insertReactionDetails(reactionList: List<CommentContent>) {
        for (commentContent in reactionList) {
            val accountId = commentContent.encryptedAccountId ?: throw NullPointerException()
            val personEntity = PersonEntity(accountId, commentContent.user, commentContent.profilePhotoUrl, "", PersonType.REACTOR.value, null, 0, commentContent.dateTime, "", "", "", "", "", "", 0, 0, 0, 0, null, 0, "", false, 0, 0, 0)
            NorrelioAppDatabaseManager.db.personDao().insert(personEntity)

            // mediaType arrives as a string. toInt throws on a non-numeric value, which aborts the
            // remaining inserts.
            val reactionEntity = ReactionEntity(commentContent.ID, commentContent.description, postId, accountId, null, commentContent.mediaType.toInt(), null,
                    commentContent.dateTime, null, commentContent.description, 0)
            // Only media types 2 and 3 carry a media URL and dimensions. The other types leave
            // those fields as the nulls given to the constructor.
            if (reactionEntity.mediaType == 3 || reactionEntity.mediaType == 2) {
                reactionEntity.mediaUrl = commentContent.mediaUrl
                reactionEntity.mediaDimensions = MediaDimension(commentContent.giphyHeight.toInt(), commentContent.giphyWidth.toInt())
                reactionEntity.localMediaPath = ""
            }
            NorrelioAppDatabaseManager.db.reactionDao().insert(reactionEntity)
        }
    }

    /**
     * Reverses insertReactionDetails. A row missing its reaction id, timestamp or temporary status
     * throws a NullPointerException and fails the whole conversion.
     */
    fun parseReactionContent(reactionPersonJoinEntityList: List<JoinReactionPerson>, totalComment: Int): List<CommentContent> {
        val reactorDetailsList = ArrayList<CommentContent>()
        for (joinReactionPerson in reactionPersonJoinEntityList) {
            val contentDetails = CommentContent()
            contentDetails.ID = joinReactionPerson.reaction?.reactionId ?: throw NullPointerException()
            contentDetails.user = joinReactionPerson.person?.fullName
            contentDetails.description = joinReactionPerson.reaction?.text
            contentDetails.dateTime = joinReactionPerson.reaction?.reaction_timestamp ?: throw NullPointerException()
            contentDetails.encryptedAccountId = joinReactionPerson.person?.accountId
            contentDetails.status = joinReactionPerson.reaction?.tempReactionStatus ?: throw NullPointerException()
            // Every item carries the same total as a string, so a total of 12 becomes "12" on each
            // comment.
            contentDetails.totalComment = Integer.toString(totalComment)
            contentDetails.mediaType = joinReactionPerson.reaction?.mediaType.toString()

            // Optional values converted with toString become the text "null" when absent, for
            // example a missing width or URL.
            if (joinReactionPerson.reaction?.mediaType == 3 || joinReactionPerson.reaction?.mediaType == 2) {
                contentDetails.mediaUrl = joinReactionPerson.reaction?.mediaUrl.toString()
                contentDetails.giphyWidth = joinReactionPerson.reaction?.mediaDimensions?.width.toString()
                contentDetails.giphyHeight = joinReactionPerson.reaction?.mediaDimensions?.height.toString()
                contentDetails.media_file = ""
            }
            contentDetails.profilePhotoUrl = joinReactionPerson.person?.profilePhotoUrl
            reactorDetailsList.add(contentDetails)
        }
        return reactorDetailsList
    }

    companion object {
        private val TAG = CommentsPresenter::class.java.simpleName
    }

}
