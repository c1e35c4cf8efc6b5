/*
 * Sends a quick emoji reaction on a post to the server and, once the server confirms it, writes
 * the new like count and reaction type to the local post table before telling the callback. The
 * constructor fills the shared string map with the version, API key and account id once. Each
 * start variant then overwrites comment_id, club_id and emoji_type in the same maps and enqueues
 * the request, with this presenter as the Retrofit callback. A confirmed response runs the
 * database update on an io thread and delivers its result on the main thread. Because the response
 * handlers read fields set by the latest start call, they see that call's values rather than the
 * values of the request that produced the response.
 */
package com.norrelio.presenter

import android.content.Context
import android.widget.Toast
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.activity.CommentsActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.QuickReactCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements Callback so that every request enqueued by a start method reports back to this same
 * instance.
 */
class QuickReactionPresenter(private val context: Context, private val mQuickReactCallback: QuickReactCallback?) : Callback<JsonElement> {

    private val mApiService: ApiService
    private var mApiCall: Call<JsonElement>? = null
    /**
     * Holds text/plain form parts keyed by field name; it lives as long as the presenter, so keys
     * set by one request stay in place for the next.
     */
    private val stringMap = HashMap<String, okhttp3.RequestBody>()
    private val integerMap = HashMap<String, Int>()
    private var requestBody: RequestBody
    /**
     * mLikeCount, quickReactId and mPostId are captured by each start call and reused in
     * onResponse for the database update.
     */
    private var mLikeCount = 0
    private var quickReactId = 0
    private var mPostId: String? = null
    /**
     * Only start sets mPosition; the story variants leave whatever value it had, starting at 0.
     */
    private var mPosition = 0
    private var postPosition = 0;
    private var parentPosition = 0;

    companion object {
        private val TAG = QuickReactionPresenter::class.java.simpleName
    }

    init {

        // create mApiService from the Retrofit2Manager retrofit instance
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

        // The version part is always the literal text 1.0.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap.put("version", requestBody)

        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        stringMap.put("api_key", requestBody)

        val encryptedAccountID = NorrelioApplication.encryptedAccountId
        requestBody = RequestBody.create(MediaType.parse("text/plain"), encryptedAccountID)
        stringMap.put("account_id", requestBody)


    }

    /**
     * A likeIconId of -1 becomes emoji_type 0, and every other id is sent unchanged. postPosition
     * and parentPosition are not touched here, so the success callback gets their previous values.
     */
    fun start(likeCount: Int, likeIconId: Int, position: Int, postID: String, clubID: String) {
        mLikeCount = likeCount
        quickReactId = likeIconId
        mPostId = postID
        mPosition = position
        if (quickReactId == -1) {
            quickReactId = 0
        }
        integerMap.put("emoji_type", quickReactId)

        requestBody = RequestBody.create(MediaType.parse("text/plain"), postID)
        stringMap.put("comment_id", requestBody)
        requestBody = okhttp3.RequestBody.create(MediaType.parse("text/plain"), clubID)
        stringMap.put("club_id", requestBody)

        mApiCall = mApiService.quickReact(stringMap, integerMap)
        mApiCall!!.enqueue(this)
        Timber.d(mApiCall!!.request().toString())
    }

    /**
     * Maps likeIconId -1 to 0 and 0 to 1, for example 0 is sent as emoji_type 1, while other ids
     * pass through. parentPosition is always set to -1 here.
     */
    fun startForMyStory(likeIconId: Int, postPosition: Int,postId:String,clubId:String,likeCount:Int) {
        quickReactId = likeIconId
        mLikeCount = likeCount
        this.postPosition = postPosition
        mPostId = postId
        parentPosition = -1
        if (quickReactId == -1) {
            quickReactId = 0
        }
        else if(quickReactId == 0){
            quickReactId = 1
        }
        integerMap.put("emoji_type", quickReactId)

        requestBody = RequestBody.create(MediaType.parse("text/plain"), postId)
        stringMap.put("comment_id", requestBody)
        requestBody = RequestBody.create(MediaType.parse("text/plain"), clubId)
        stringMap.put("club_id", requestBody)

        mApiCall = mApiService.quickReact(stringMap, integerMap)
        mApiCall!!.enqueue(this)
        Timber.d(mApiCall!!.request().toString())
    }

    /**
     * Uses the same id mapping as startForMyStory, but takes parentPosition from the caller
     * instead of fixing it at -1.
     */
    fun startForOtherStory(likeIconId: Int, parentPosition: Int, postPosition: Int,postId:String,clubId:String,likeCount:Int) {
        quickReactId = likeIconId
        mLikeCount = likeCount
        this.postPosition = postPosition
        this.parentPosition = parentPosition
        mPostId = postId
        if (quickReactId == -1) {
            quickReactId = 0
        }
        else if(quickReactId == 0)
        {
            quickReactId = 1
        }
        integerMap.put("emoji_type", quickReactId)

        requestBody = RequestBody.create(MediaType.parse("text/plain"), postId)
        stringMap.put("comment_id", requestBody)
        requestBody = RequestBody.create(MediaType.parse("text/plain"), clubId)
        stringMap.put("club_id", requestBody)

        mApiCall = mApiService.quickReact(stringMap, integerMap)
        mApiCall!!.enqueue(this)
        Timber.d(TAG, mApiCall!!.request().toString())
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

        if (SharedData.DEBUG) {
            //log response
            Timber.d(TAG, "onResponse")
            Timber.d(TAG, "onResponse=" + response.raw().toString())
        }
        var jObj: JSONObject
        try {
            // Any other HTTP code is dropped with no callback, toast or log beyond the debug
            // output.
            if (response.raw().code() == 200) {

                jObj = JSONObject(response.body()!!.toString())


                if (SharedData.DEBUG) {
                    Timber.d(TAG, "code=%s", response.code())
                    Timber.d(TAG, "success=%s", response.raw().toString())
                    Timber.d(TAG, "success=%s", response.body()!!.toString())
                    Timber.d(TAG, "success=jsonobject" + jObj)
                }

                // Requires meta.status 200 in the body. If meta is missing, the getJSONObject call
                // in the else branch throws a JSONException, which the catch below only logs.
                if (jObj.has("meta") && jObj.getJSONObject("meta").has("status") &&
                        jObj.getJSONObject("meta").getInt("status") == 200) {
                    // Stores the like count and the mapped reaction id for mPostId; the returned
                    // row count goes to onUpdateReactionCountSuccess on the main thread.
                    Observable.fromCallable { NorrelioAppDatabaseManager.getDb().postDao().updateLikeCount(mLikeCount, quickReactId, mPostId!!) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ this.onUpdateReactionCountSuccess(it) },
                                    { this.onUpdateReactionCountError(it) },
                                    { this.onComplete() })
                } else {
                    if (SharedData.DEBUG)
                        Timber.d("msg=" + jObj.getJSONObject("meta").get("msg").toString())
                    CommonUtils.logCustomEventForAPI(CommentsActivity::class.java.simpleName, jObj.getJSONObject("meta").get("msg").toString())
                }

            }
        } catch (e: JSONException) {
            // JSON error
            Timber.d(TAG, "JSON parsing error")
        } catch (e: Exception) {
            Timber.d(TAG, "Error occurred while parsing response ")
        }


    }

    /**
     * Transport failures notify the callback with mPosition, show a toast and record an API event.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse%s", t.localizedMessage)
        }
        if (mQuickReactCallback != null) {
            mQuickReactCallback.onQuickReactCallbackAPIFailure(t.localizedMessage, mPosition)
        }
        Toast.makeText(context, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
        CommonUtils.logCustomEventForAPI(QuickReactionPresenter::class.java.simpleName, t.message)
    }

    private fun onUpdateReactionCountSuccess(row: Int) {
        if (mQuickReactCallback != null) {
            mQuickReactCallback.onQuickReactCallbackAPISuccess(mPosition, mLikeCount, mPostId);
            // Both success overloads fire after every update, whichever start variant was used.
            // The first gets mPosition and the post id; the second gets parentPosition,
            // postPosition and the mapped reaction id.
            mQuickReactCallback.onQuickReactCallbackAPISuccess(parentPosition,postPosition, quickReactId,mLikeCount)
        }
        Timber.d("******** UpdateReactionCountSuccess *********")
    }

    /**
     * Database errors are only logged, and the callback is never told about them.
     */
    private fun onUpdateReactionCountError(t: Throwable?) {
        Timber.e("UpdateReactionCountError%s", t?.localizedMessage)
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }
}
