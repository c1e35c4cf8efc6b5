/*
 * Fetches a club's featured events stream page by page from the API and reports the posts, or a
 * failure, to a FeaturedStreamView. start reads the logged-in user from the local database, fills
 * stringMap and integerMap with credentials, club id and paging, then enqueues the request with
 * this object as the Retrofit callback. loadMoreData reuses those maps, so it only sends
 * credentials after start has filled them. Every response goes through onResponse, which picks
 * success, logout, retry or failure.
 */
package com.norrelio.presenter

import android.content.Context
import android.util.Log
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.featuredclub.FeaturedClubData
import com.norrelio.model.post.model.Post
import com.norrelio.util.CommonUtils
import com.norrelio.view.FeaturedStreamView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class FeaturedClubEventsStreamPresenter(private val context: Context,
                                        private val mFeaturedStreamView: FeaturedStreamView?,
                                        val isBackground: Boolean) : Callback<FeaturedClubData> {
    /**
     * Held weakly so a pending request does not keep the view alive; once the view is gone,
     * results and errors are dropped without notice.
     */
    var activityReference: WeakReference<FeaturedStreamView?>
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var call: Call<FeaturedClubData>? = null

    /**
     * Shared by every request this presenter sends and reset only when retries run out, so earlier
     * retries count against later requests.
     */
    private var retryCount: Int = 0
    private var loadFromDB: Boolean = false

    private val integerMap = HashMap<String, Int>()
    private val stringMap = HashMap<String, String>()

    private var subClubId: String = ""

    init {
        activityReference = WeakReference(mFeaturedStreamView)

    }

    fun start(subClubId: String) {
        this.subClubId = subClubId
        // The database read runs on the io scheduler and the callbacks on the main thread; with
        // RxJava 2 a null user ends in onLoginError and no request is sent.
        Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess,
                        this::onLoginError,
                        this::onLoginComplete)
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["version"] = "1.0"
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["club_id"] = subClubId
        integerMap["pagination_start"] = 0
        integerMap["pagination_offset"] = 20

        call = apiService.getFeaturedEventsStreamData(stringMap, integerMap)
        call?.enqueue(this)
    }

    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    fun loadMoreData(swipePosition: Int) {
        // Overwrites the start offset in the shared map: a swipePosition of 40 makes the next
        // request start at 60.
        integerMap["pagination_start"] = swipePosition + 20
        call = apiService.getFeaturedEventsStreamData(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun loadFromDB(subClubId: String) {
        this.subClubId = subClubId
        // Only changes the club id kept for later requests such as loadMoreData; no request is
        // sent here.
        stringMap["club_id"] = subClubId

        loadFromDB = true
    }

    override fun onResponse(call: Call<FeaturedClubData>?, response: Response<FeaturedClubData>?) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onResponse")
            Log.d(TAG, "onResponse=" + response?.raw())
        }

        // HTTP 200 alone is not success: a 200 whose meta.status is not 200 is still shown to the
        // view as a failure.
        if (response != null && response.raw() != null && response.raw().code() == 200) {
            if (response.body() != null && response.body()!!.meta.status != 200L) {
                activityReference.get()?.onAPIFailureFeaturedClubStream(context.resources.getString(R.string.oops_something_went_wrong))

                try {
                    val errorParams = JSONObject()
                    errorParams.put("msg", response.body()!!.meta.msg)
                    errorParams.put("error_msg", response.body()!!.meta.errorCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // A 200 response with no body is treated as success with an empty list.
                val postList = response.body()?.data ?: ArrayList<Post>()
                activityReference.get()?.onAPISuccessFeaturedClubStream(postList, subClubId)
            }
        } else if (response != null && response.code() == 401) {
            CommonUtils.showLogout(context)
        } else {
            // Retry the request up to three times before reporting a failure
            if (retryCount++ < 3) {
                // The call parameter shadows the field, so this clones the call that just
                // answered, since a Retrofit call cannot be enqueued twice. A retry is sent while
                // retryCount is 0, 1 or 2, and the fourth bad response reports failure.
                val clonedCall = call?.clone()
                clonedCall?.enqueue(this)
            } else {
                retryCount = 0
                activityReference.get()?.onAPIFailureFeaturedClubStream(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    override fun onFailure(call: Call<FeaturedClubData>, t: Throwable) {

        // Network failures are reported at once and never retried, unlike bad HTTP responses.
        if (SharedData.DEBUG) Log.e(TAG, "onFailure=" + call.request().url())


        activityReference.get()?.onAPIFailureFeaturedClubStream(context.resources.getString(R.string.oops_something_went_wrong))

    }

    private fun onComplete() {
    }

    private fun handleError(e: Throwable) {

    }

    companion object {

        private val TAG = FeaturedClubEventsStreamPresenter::class.java.simpleName
    }
}
