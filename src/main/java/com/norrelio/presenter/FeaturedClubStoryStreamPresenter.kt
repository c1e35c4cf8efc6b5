/*
 * Loads a club's featured story stream page by page and hands the stories to a view. start reads
 * the logged-in user from the local database on an IO thread, then on the main thread fills the
 * shared request maps and enqueues the first page. loadMoreData reuses those same maps, so it only
 * works after start has succeeded. The presenter is its own Retrofit callback: onResponse checks
 * both the HTTP code and the body's meta status, retries non-200 HTTP replies, and reports to the
 * view through a weak reference.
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
import com.norrelio.util.CommonUtils
import com.norrelio.view.FeaturedClubStoryStreamView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class FeaturedClubStoryStreamPresenter(private val context: Context, private val mFeaturedClubStoryStreamView: FeaturedClubStoryStreamView?,
                                       val isBackground: Boolean) : Callback<FeaturedClubData> {
    private val apiService: ApiService
    private var call: Call<FeaturedClubData>? = null
    /**
     * Integer query values; pagination_start is rewritten on every page request, while
     * pagination_offset stays at the page size.
     */
    private val integerMap: MutableMap<String, Int>
    /**
     * Holds version, credentials and club_id, which are set on login and sent unchanged with every
     * later page.
     */
    private val stringMap: MutableMap<String, String>
    private var subClubId = ""
    /**
     * Because the reference is weak, it does not keep the view alive; once the view is collected,
     * get() returns null and results are dropped.
     */
    var activityReference: WeakReference<FeaturedClubStoryStreamView?>
    private var loadFromDB = false
    /**
     * Counts consecutive non-200 HTTP replies and is reset only after the retries run out.
     */
    private var retryCount = 0
    fun start(subClubId: String) {
        this.subClubId = subClubId
        // fromCallable runs the DAO read on the IO scheduler, so the callbacks below arrive on the
        // main thread, where the maps are filled and the call is enqueued.
        val accountInfoObservable = Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        accountInfoObservable.subscribe(Consumer<LoginUserEntity> { loginUserEntity: LoginUserEntity -> onLoginSuccess(loginUserEntity) }, Consumer<Throwable> { throwable: Throwable -> onLoginError(throwable) },
                Action { onLoginComplete() })
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["version"] = "1.0"
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["club_id"] = subClubId
        integerMap["pagination_start"] = 0
        integerMap["pagination_offset"] = NUM_OF_ITEMS_IN_SINGLE_PAGE
        call = apiService.getFeaturedStoryStreamData(stringMap, integerMap)
        call?.enqueue(this)
    }

    private fun onLoginError(t: Throwable?) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    fun loadMoreData(value: Int) {
        // The new start is the given value plus one page, so a value of 0 requests items from 20
        // onward.
        integerMap["pagination_start"] = value.plus(NUM_OF_ITEMS_IN_SINGLE_PAGE)
        call = apiService.getFeaturedStoryStreamData(stringMap, integerMap)
        call?.enqueue(this@FeaturedClubStoryStreamPresenter)
    }

    fun loadFromDB(subClubId: String) {
        this.subClubId = subClubId
        // This only updates the club id in the shared map and sends no request.
        stringMap["club_id"] = subClubId
        loadFromDB = true
    }

    override fun onResponse(call: Call<FeaturedClubData>?, response: Response<FeaturedClubData>?) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onResponse")
            Log.d(TAG, "onResponse=" + response?.raw())
        }
        if (response != null && response.raw() != null && response.raw().code() == 200) {
            val data = response.body()
            // An HTTP 200 can still carry an error in meta.status, which is reported as a failure;
            // a null body falls through to success with an empty list.
            if (data != null && data.meta.status != 200L) {
                activityReference?.get()?.onAPIFailureFeaturedClubStoryStream(context.resources.getString(R.string.oops_something_went_wrong))
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("msg", data.meta.msg)
                    jsonObject.put("error_msg", data.meta.errorCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val stories = response.body()?.data
                        ?: ArrayList()
                activityReference.get()?.onAPISuccessFeaturedClubStoryStream(stories, subClubId)
            }
        } else {
            // Because of the post-increment, counts 0, 1 and 2 retry, so a request is tried at
            // most four times before the failure branch runs.
            if (retryCount++ < 3) {
                if (SharedData.DEBUG) {
                    Log.e(TAG, "Retrying code=" + response?.raw()?.code())
                }
                // Clones the call passed in, because a Retrofit call that has already run cannot
                // be enqueued again; the clone reports back to this same callback.
                val call = call?.clone()
                call?.enqueue(this)
            } else {
                // A 401 that is still failing after the last retry logs the user out before the
                // error is shown.
                if (response?.code() == 401) {
                    CommonUtils.showLogout(context)
                }
                retryCount = 0
                activityReference?.get()?.onAPIFailureFeaturedClubStoryStream(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    /**
     * Transport failures such as a missing network are reported at once and are not retried,
     * unlike non-200 replies.
     */
    override fun onFailure(call: Call<FeaturedClubData>?, t: Throwable?) {
        if (SharedData.DEBUG) {
            Log.e(TAG, "onFailure=" + call?.request()?.url())
        }
        activityReference?.get()?.onAPIFailureFeaturedClubStoryStream(context.resources.getString(R.string.oops_something_went_wrong))
    }

    private fun onComplete() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "Reading done")
        }
    }

    private fun handleError(t: Throwable) {
        if (SharedData.DEBUG) {
            Log.e(TAG, "Error occurred while reading featured story from DB")
        }
    }

    companion object {
        private val TAG = FeaturedClubStoryStreamPresenter::class.java.simpleName
        /**
         * Page size, sent as pagination_offset and used as the step in loadMoreData.
         */
        private const val NUM_OF_ITEMS_IN_SINGLE_PAGE = 20
    }

    init {
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        integerMap = HashMap()
        stringMap = HashMap()
        activityReference = WeakReference(mFeaturedClubStoryStreamView)
    }
}
