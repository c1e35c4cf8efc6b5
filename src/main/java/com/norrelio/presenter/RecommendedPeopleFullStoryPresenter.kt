/*
 * Fetches pages of another account's full story through Retrofit and passes the resulting posts to
 * a view that is held only weakly. start and loadMoreData fill shared request maps and enqueue a
 * call with this presenter as the callback. loadFromDB pushes an empty list through the same Rx
 * pipeline instead of calling the API. onResponse retries non-200 HTTP codes and reports a failure
 * when the meta status is not 200. Otherwise it sends the posts through doInBackground on the io
 * scheduler to onPostExecute on the main thread, where the isLoadFromDB flag picks the view
 * callback.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.fullstory.FullStory
import com.norrelio.model.post.model.Post
import com.norrelio.util.CommonUtils
import com.norrelio.view.RecommendedPeopleFullStoryView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RecommendedPeopleFullStoryPresenter(private val context: Context, fullStoryView: RecommendedPeopleFullStoryView?) : Callback<FullStory> {
    companion object {
        private val TAG = RecommendedPeopleFullStoryPresenter::class.java.simpleName
    }

    //region Private Property
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * A weak reference lets the view be collected while a request is in flight, so every callback
     * checks get() for null before using the view.
     */
    private var activityRef: WeakReference<RecommendedPeopleFullStoryView>? = null
    /**
     * The integer and string query maps are reused for every request, and start and loadMoreData
     * overwrite keys in place, so a later request keeps values such as pagination_offset from an
     * earlier one.
     */
    private var integerMap: MutableMap<String, Int> = mutableMapOf()
    private var stringMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Counts HTTP retries for the whole life of the presenter and is never reset between requests.
     */
    private var retryCount = 0
    /**
     * Sent back to the view with each result, tagging which account the posts belong to.
     */
    private var otherEncId = ""
    //endregion

    //region Construction
    init {
        this.activityRef = WeakReference(fullStoryView)
        //region Basic Request Param
        stringMap.put("version", "1.0")
        val apiKey = NorrelioApplication.apiKey
        // The !! throws NullPointerException during construction if the application has no api key
        // or encrypted account id yet.
        stringMap.put("api_key", apiKey!!)
        val accountId = NorrelioApplication.encryptedAccountId
        stringMap.put("account_id", accountId!!)
        // Page size stays 10 until start replaces it with its total argument.
        integerMap.put("pagination_offset", 10)
        //endregion
    }
    //endregion

    //region API Call
    private var isLoadFromDB = false
    /**
     * Holds only the most recently enqueued call, and each new request replaces it.
     */
    private var call: Call<FullStory>? = null

    /***
     * Requests the first page of the full story with the given page size
     */
    fun start(otherPersonAccId : String,total : Int) {
        otherEncId = otherPersonAccId
        stringMap.put("for_account_id",otherPersonAccId)
        integerMap.put("pagination_start", 0)
        integerMap.put("pagination_offset", total)
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    /***
     * Requests the next page starting at the given offset
     */
    fun loadMoreData(otherPersonAccId : String,start : Int) {
        otherEncId = otherPersonAccId
        stringMap.put("for_account_id",otherPersonAccId)
        // pagination_offset is whatever start last set (or 10), so with start = 20 after start(id,
        // 10), this asks for 10 posts beginning at 20.
        integerMap.put("pagination_start", start)
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    /***
     * Load data from db
     */
    fun loadFromDB(otherPersonAccId : String){
        otherEncId = otherPersonAccId
        // Must be set before subscribing so that onPostExecute routes the result to
        // onRecommendedPeopleFullStoryLoadedFromDB, and onPostExecute clears it afterwards.
        isLoadFromDB = true
        val feedList: MutableList<Post> = mutableListOf()
        // The pipeline starts from an empty list, and doInBackground returns its input unchanged,
        // so the DB callback receives an empty list.
        Observable.just(feedList)
                .map(this::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostExecute, this::handleError, this::onComplete)
    }
    //endregion

    //region Callback
    override fun onResponse(call: Call<FullStory>, response: Response<FullStory>) {
        if (SharedData.DEBUG) Timber.d("onResponse")
        if (SharedData.DEBUG) Timber.d("onResponse=%s", response.raw().toString())
        if (response.raw().code() != 200) {
            CommonUtils.logCustomEventForAPI(TAG, response.message())
            // Post-increment means counts 0, 1 and 2 each resend the request, allowing three
            // retries; the fourth non-200 reaches the failure branch. clone() is needed because a
            // Retrofit Call can be enqueued only once.
            if (retryCount++ < 3) {
                if (SharedData.DEBUG) Timber.e("Retrying code=%s", response.raw().code())
                call.clone().enqueue(this)
            } else if (activityRef != null) {
                val view = activityRef!!.get()
                if (view != null) {
                    val str = context.getResources().getString(R.string.oops_something_went_wrong)
                    view.onRecommendedPeopleFullStoryAPIFailure(str)
                }
            }

        } else {
            val fullStory = response.body()
            // A non-200 meta status is logged and reported to the view as a failure.
            if (fullStory != null && fullStory.meta.status != 200L) {
                try {
                    val errorJson = JSONObject()
                    errorJson.put("msg", fullStory.meta.msg)
                    errorJson.put("error_msg", fullStory.meta.errorCode)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                CommonUtils.logCustomEventForAPI(TAG, fullStory.meta.msg)
                activityRef?.get()?.onRecommendedPeopleFullStoryAPIFailure(context.getResources().getString(R.string.oops_something_went_wrong))
            } else {
                // A 200 response with a null body falls through here and is delivered as an empty
                // success list.
                val feedList = fullStory?.data ?: arrayListOf()
                Observable.just(feedList.toMutableList())
                        .map(this::doInBackground)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPostExecute, this::handleError, this::onComplete)
            }

        }
    }

    override fun onFailure(call: Call<FullStory>, t: Throwable) {
        if (SharedData.DEBUG) Timber.d("onFailure=%s", call.request().toString())
        // Transport or conversion failures are reported straight to the view with no retry, unlike
        // non-200 responses.
        if (activityRef != null) {
            val view = activityRef!!.get()
            if (view != null) {
                val str = context.getResources().getString(R.string.oops_something_went_wrong)
                view.onRecommendedPeopleFullStoryAPIFailure(str)
            }
        }
        CommonUtils.logCustomEventForAPI(TAG, t.localizedMessage)
    }

    private fun onPostExecute(data: List<Post>) {
        // Runs on the main thread; the flag decides between the DB callback and the API success
        // callback, and both pass otherEncId with the posts.
        if (isLoadFromDB) {
            isLoadFromDB = false
            if (activityRef != null) {
                val view = activityRef!!.get()
                if (view != null) {
                    view.onRecommendedPeopleFullStoryLoadedFromDB(otherEncId,data)
                }
            }
        } else {
            if (activityRef != null) {
                val view = activityRef!!.get()
                if (view != null) {
                    view.onRecommendedPeopleFullStoryAPISuccess(otherEncId,data)
                }
            }
        }
    }

    private fun onComplete() {
        if (SharedData.DEBUG) Timber.d("Recommended full story reading done")
    }

    /**
     * Errors from the Rx pipeline are only logged when DEBUG is on, and the view gets no callback.
     */
    private fun handleError(throwable: Throwable) {
        if (SharedData.DEBUG) Timber.e("Error occurred while reading recommended full story from DB")
    }
    //endregion

    //region Background Operation
    private fun doInBackground(feedList: MutableList<Post>): List<Post> {

        // Runs on the io scheduler and returns the list as received.
        return feedList
    }
    //endregion
}
