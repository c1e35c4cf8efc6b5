/*
 * Posts the session fields and a tag id to getSimilarPeopleInTag, then passes the returned people,
 * or a generic error string, to the view. onResponse treats a non-200 HTTP code or a non-200 meta
 * status as a failure and re-enqueues a clone of the call. onFailure reports at once, with no
 * retry. retryCount is never reset, so a presenter has one retry budget across all of its calls.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.getfollowers.NewGetFollowerMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.NewPeopleToFollowView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Fetches the people who like one tag (/user/people_in_same_tags/) and hands them to the view.
 */
class SimilarPeopleInTagPresenter(mNewPeopleToFollowView: NewPeopleToFollowView,
                                  private val context: Context,
                                  private val categoryId: String) : Callback<NewGetFollowerMetaData> {

    /**
     * Held weakly so a pending call does not keep the view alive; once the view is collected,
     * results and errors are dropped.
     */
    private val activityRef: WeakReference<NewPeopleToFollowView> = WeakReference(mNewPeopleToFollowView)
    private val stringMap: MutableMap<String, String> = HashMap()
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var retryCount: Int = 0

    fun start() {
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"
        stringMap["tag_id"] = categoryId
        apiService.getSimilarPeopleInTag(stringMap).enqueue(this)
    }

    override fun onResponse(call: Call<NewGetFollowerMetaData>, response: Response<NewGetFollowerMetaData>) {
        Timber.d("onResponse similar people=%s", response.raw().toString())
        val body = response.body()
        // A 200 with a null body also lands here, because the null-safe chain yields null rather
        // than 200.
        if (response.code() != 200 || body?.meta?.status != 200) {
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(SimilarPeopleInTagPresenter::class.java.simpleName, response.message())
            // The 401 test comes first, so an expired session neither counts nor retries.
            // Otherwise counts 0, 1 and 2 retry and 3 fails, which allows four calls at most.
            if (response.code() != 401 && retryCount++ < 3) {
                call.clone().enqueue(this)
            } else {
                activityRef.get()?.onNewPeopleToFollowFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
            return
        }
        activityRef.get()?.onNewPeopleToFollowResponse(body.data ?: ArrayList())
    }

    override fun onFailure(call: Call<NewGetFollowerMetaData>, t: Throwable) {
        Timber.e(t)
        CommonUtils.logCustomEventForAPI(SimilarPeopleInTagPresenter::class.java.simpleName, t.localizedMessage)
        activityRef.get()?.onNewPeopleToFollowFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }
}
