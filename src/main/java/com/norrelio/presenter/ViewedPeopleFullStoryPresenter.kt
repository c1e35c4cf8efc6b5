/*
 * Fetches a paged list of posts for another account through Retrofit and delivers it to a view
 * held only by weak reference. start fixes the target account and page size and sends the first
 * request, while loadMoreData changes only the start offset and resends with the same shared maps.
 * Both successful responses and loadFromDB pass their list through an Rx chain that maps on the io
 * scheduler and delivers on the main thread. onPostExecute then uses the isLoadFromDB flag to
 * choose which view callback receives the list. Non-200 HTTP responses are retried, and other
 * failures report a generic error string.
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
import com.norrelio.view.ViewedPeopleFullStoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ViewedPeopleFullStoryPresenter(private val context: Context, private val fullStoryView: ViewedPeopleFullStoryView?) : Callback<FullStory>  {

    companion object {
         private val TAG = ViewedPeopleFullStoryPresenter::class.java.simpleName
    }

    /**
     * get() returns null once the view has been collected, so every callback below uses a safe
     * call and silently drops the result in that case.
     */
    private var activityReference: WeakReference<ViewedPeopleFullStoryView>? = WeakReference(fullStoryView)
    /**
     * Both maps are reused for every request, so loadMoreData depends on start having already put
     * for_account_id and pagination_offset into them.
     */
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()

    private var call: Call<FullStory>? = null
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Nothing resets this counter, so retries are counted across all requests made by this
     * presenter instance.
     */
    private var retryCount: Int = 0
    /**
     * Set by loadFromDB and cleared in onPostExecute, so only the next delivered list goes to the
     * DB callback; an API response arriving first would take it instead.
     */
    private var isLoadFromDB: Boolean = false
    private var otherEncId: String = ""

    init {
        stringMap["version"] = "1.0"
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        integerMap["pagination_start"] = 0
    }

    fun start(otherPersonAccId: String, totalPost: Int) {
        otherEncId = otherPersonAccId
        stringMap["for_account_id"] = otherPersonAccId
        integerMap["pagination_offset"] = totalPost
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun loadFromDB(otherPersonAccId: String) {
        isLoadFromDB = true
        otherEncId = otherPersonAccId

        // The chain is seeded with an empty list, so the DB callback receives an empty list.
        val observable = Observable.just(ArrayList<Post>().toMutableList())
        val observable1 = observable.map { list -> doInBackground(list) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        observable1.subscribe({
            onPostExecute(it)
        }, {
            handleError(it)
        }, {
            onComplete()
        })
    }

    fun loadMoreData(start: Int) {
        integerMap["pagination_start"] = start
        call = apiService.getPeopleFullStory(stringMap, integerMap)
        call?.enqueue(this)
    }

    override fun onResponse(call: Call<FullStory>, response: Response<FullStory>) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d("onResponse=%s", response.raw().toString())
        }

        // This checks the raw HTTP code; the body's own meta.status is checked separately below.
        if (response.raw().code() == 200) {
            val res = response.body()
            // An HTTP 200 whose body status is not 200 is reported to the view as a failure.
            if (res != null && res.meta.status != 200L) {
                try {
                    val errorObject = JSONObject()
                    errorObject.put("msg", res.meta.msg)
                    errorObject.put("error_msg", res.meta.errorCode)
                } catch (jsonException: Exception) {
                    jsonException.printStackTrace()
                }
                val activity = activityReference?.get()
                activity?.onViewedPeopleFullStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))

            } else {
                // A missing body or missing data is treated as an empty list
                val list: List<Post> = res?.data ?: ArrayList()

                val observable = Observable.just(list.toMutableList())
                val observable1 = observable.map { listTemp -> doInBackground(listTemp) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())

                observable1.subscribe({
                    onPostExecute(it)
                }, {
                    handleError(it)
                }, {
                    onComplete()
                })
            }

        } else {
            // Post-increment compares the old value, so counts 0, 1 and 2 retry and the fourth
            // consecutive non-200 response reports failure.
            if (retryCount++ < 3) {
                if (SharedData.DEBUG)
                    Timber.e("Retrying code=%s", response.raw().code())
                // A Retrofit Call can be executed only once, so the retry enqueues a clone of the
                // same request.
                call.clone().enqueue(this)
            } else {
                val activity = activityReference?.get()
                activity?.onViewedPeopleFullStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }

    }

    /**
     * Transport failures such as no connectivity are not retried and go straight to the view.
     */
    override fun onFailure(call: Call<FullStory>, t: Throwable) {
        if (SharedData.DEBUG) {
            Timber.d("onFailure=%s", call.request().toString())
        }
        val activity = activityReference?.get()
        activity?.onViewedPeopleFullStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }

    /**
     * Returns the list unchanged; it runs on the io scheduler.
     */
    private fun doInBackground(list: MutableList<Post>): List<Post> {
        return list
    }

    /**
     * Runs on the main thread, so view callbacks can touch UI.
     */
    private fun onPostExecute(list: List<Post>) {
        if (isLoadFromDB) {
            isLoadFromDB = false
            val activity = activityReference?.get()
            activity?.onViewedPeopleFullStoryLoadedFromDB(list, otherEncId)
        } else {
            val activity = activityReference?.get()
            activity?.onViewedPeopleFullStoryAPISuccess(list, otherEncId)
        }
    }

    private fun onComplete() {
        Timber.d("Reading done")
    }

    private fun handleError(t: Throwable) {
        Timber.e("Error occurred while reading viewed people full story from DB")
    }
}
