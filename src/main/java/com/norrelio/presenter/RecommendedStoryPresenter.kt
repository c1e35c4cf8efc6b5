/*
 * Fetches recommended stories from a paged API endpoint through Retrofit, with this class acting
 * as its own callback, and hands each successful page to the view on the main thread. start
 * requests the first page of ten. loadMoreData reuses the same query maps with a new start index,
 * so the page size set by start carries into later requests. onResponse checks the HTTP status and
 * then the body's meta status, retries non-200 responses up to three times, and otherwise sends
 * the data list through an RxJava pipeline that ends in onPostExecute.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.post.model.Meta
import com.norrelio.model.recommended.story.model.Datum
import com.norrelio.model.recommended.story.model.Recommended
import com.norrelio.util.CommonUtils
import com.norrelio.view.RecommendedStoryView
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
 * The view is held both directly and through a weak reference. Success and network failure reach
 * it through the weak reference, while the final retry failure uses the direct one.
 */
class RecommendedStoryPresenter(private val context: Context, private val mRecommendedStoryView: RecommendedStoryView?) :
    Callback<Recommended> {

    /**
     * Shared by every call on this presenter and not reset anywhere in this class, so once three
     * retries have been used, later non-200 responses go straight to the failure message.
     */
    private var retryCount: Int = 0
    /**
     * Fixed request parameters, set once in init and sent with every call.
     */
    private var stringMap: MutableMap<String, String> = HashMap()
    /**
     * Paging parameters: start sets both keys, while loadMoreData replaces only pagination_start.
     */
    private var integerMap: MutableMap<String, Int> = HashMap()
    private var call: Call<Recommended>? = null
    private var activityReference: WeakReference<RecommendedStoryView?>? =
        null
    private var isDelete = false
    private var apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)

    init {
        this.stringMap["version"] = "1.0"
        this.stringMap["api_key"] = NorrelioApplication.apiKey
        this.stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        this.activityReference = WeakReference(mRecommendedStoryView)
    }

    fun start() {
        integerMap["pagination_start"] = 0
        integerMap["pagination_offset"] = 10
        call = apiService.getRecommendedStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    /**
     * For example, loadMoreData(10, 20) after start sends pagination_start 10 with the
     * pagination_offset of 10 left over from start.
     */
    fun loadMoreData(startLimit: Int, endLimit: Int) {
        integerMap["pagination_start"] = startLimit
        call = apiService.getRecommendedStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    /**
     * Runs the same pipeline as a successful response but with an empty list, so the view receives
     * an empty list on the main thread.
     */
    fun loadFromDB() {
        isDelete = false
        val adapterArrayList = ArrayList<Datum>().toMutableList()
        Observable.just(adapterArrayList).map { attendeeEntities -> doInBackground(attendeeEntities) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ data: List<Datum> -> onPostExecute(data) }, { throwable: Throwable -> handleError(throwable) },
            { onComplete() })
    }

    override fun onResponse(call: Call<Recommended>, response: Response<Recommended>) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d("onResponse=%s", response.raw().toString())
        }
        // Only HTTP 200 counts as success here; any other code, including other 2xx codes, goes to
        // the retry branch.
        if (response.raw().code() == 200) {
            val recommendedStory = response.body()
            if (recommendedStory != null) {
                val meta: Meta? = recommendedStory.meta
                // A body whose meta is missing or has a status other than 200 is treated as an
                // API-level failure: it is tracked and logged, and the method returns without
                // notifying the view.
                if (meta == null || meta.status != 200L) {
                    try {
                        val json = JSONObject()
                        json.put("msg", recommendedStory.meta?.msg)
                        json.put("error_msg", recommendedStory.meta?.errorCode)
                        if (SharedData.IS_LIVE) {
                            NorrelioApplication.getInstance()
                                .trackEvent(
                                    context.getString(R.string.get_public_club_around_me_failure),
                                    "",
                                    "",
                                    json
                                )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    CommonUtils.logCustomEventForAPI(
                        RecentStoryPresenter::class.java.simpleName,
                        recommendedStory.meta?.msg
                    )
                    return
                }
            }
            // A 200 response with a null body falls through to here and is delivered as an empty
            // list.
            val data: List<Datum> = recommendedStory?.data ?: ArrayList()
            // True only when the page just received was requested from index 0.
            isDelete = integerMap["pagination_start"] == 0
            val adapterArrayList = data.toMutableList()
            // doInBackground returns the list unchanged, so the io-to-main-thread hop only moves
            // delivery onto the main thread.
            Observable.just(adapterArrayList).map { attendeeEntities -> doInBackground(attendeeEntities) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ data: List<Datum> -> onPostExecute(data) }, { throwable: Throwable -> handleError(throwable) },
                { onComplete() })
        } else {
            if (SharedData.DEBUG) {
                Timber.e("Retrying code=%s", response.raw().code())
            }
            // Post-increment means the check sees 0, 1 and 2 and retries each time, so three
            // retries follow the first attempt. On the fourth non-200 response the view gets the
            // error message.
            if (retryCount++ < 3) {
                if (SharedData.DEBUG) {
                    Timber.d("Retrying... (" + retryCount + " out of " + 3)
                }
                // clone is required because a Retrofit Call can be enqueued only once.
                call.clone().enqueue(this)
            } else {
                if (mRecommendedStoryView != null) {
                    mRecommendedStoryView.onRecommendedStoryFailure(context.resources.getString(R.string.oops_something_went_wrong))
                }
            }
            // Logged for every non-200 response, whether or not a retry was scheduled.
            CommonUtils.logCustomEventForAPI(
                RecommendedStoryPresenter::class.java.simpleName,
                response.errorBody().toString()
            )
        }
    }

    /**
     * Network and conversion failures are not retried; the view is told at once if it is still
     * reachable.
     */
    override fun onFailure(call: Call<Recommended>, t: Throwable) {
        Timber.d("onFailure=%s", call.request().toString())
        if (SharedData.IS_LIVE) {
            val json = JSONObject()
            try {
                json.put("reason", t.message)
                NorrelioApplication.getInstance()
                    .trackEvent(
                        context.getString(R.string.get_public_club_around_me_failure),
                        "",
                        "",
                        json
                    )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        if (activityReference != null) {
            val activity = activityReference!!.get()
            if (activity != null) {
                activity.onRecommendedStoryFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }
        CommonUtils.logCustomEventForAPI(
            RecentStoryPresenter::class.java.simpleName,
            t.localizedMessage
        )
    }

    /**
     * If the view has already been garbage-collected, the data is dropped without any notice.
     */
    private fun onPostExecute(data: List<Datum>) {
        if (activityReference != null) {
            val activity = activityReference!!.get()
            activity?.onRecommendedStoryResponse(data)
        }
    }

    private fun onComplete() {
        if (SharedData.DEBUG) {
            Timber.d("Recommended story reading done")
        }
    }

    private fun handleError(throwable: Throwable) {
        if (SharedData.DEBUG) {
            Timber.e("Error occurred while reading recommended story from DB")
        }
    }

    private fun doInBackground(codeListingsDaoList: List<Datum>): List<Datum> {
        return codeListingsDaoList
    }

    companion object {
        private val TAG = RecommendedStoryPresenter::class.java.simpleName
    }

}
