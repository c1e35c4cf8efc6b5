/*
 * Fetches the first page of people to follow and passes it to the view, shuffled if asked. The
 * presenter is its own Retrofit callback and keeps its request maps between calls. It retries any
 * non-401 error with a cloned call and holds the view weakly, so a closed screen just drops the
 * result.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.getfollowers.NewGetFollowerMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.PeopleToFollowView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Fetches the people the user may follow (/user/person_to_follow/) and hands the list to the view,
 * together with the three source flags it was created with.
 */
class PeopleToFollowPresenter(private val context: Context,
                              mPeopleToFollowView: PeopleToFollowView,
                              private val isFacebookToFollow: Boolean,
                              private val isContactsToFollow: Boolean,
                              private val isPTFToFollow: Boolean) : Callback<NewGetFollowerMetaData> {

    /**
     * Once the view is gone, every callback becomes a no-op for it.
     */
    private val activityRef: WeakReference<PeopleToFollowView> = WeakReference(mPeopleToFollowView)
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var retryCount: Int = 0
    private var isRandomData = false

    /**
     * Asks for the first page. With isRandomData the list comes to the view in random order.
     */
    fun startPeopleToFollowForRandomData(isRandomData: Boolean) {
        this.isRandomData = isRandomData
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"
        // Always page 1; no later page is requested here.
        integerMap["page"] = 1
        apiService.getPeopleToFollow(stringMap, integerMap).enqueue(this)
    }

    override fun onResponse(call: Call<NewGetFollowerMetaData>, response: Response<NewGetFollowerMetaData>) {
        Timber.d("onResponse PTF URL=%s", response.raw().toString())
        val body = response.body()
        // Fails on any HTTP code other than 200, a missing body or meta, or a meta.status other
        // than 200. Only a 200 reply whose meta.status is 200 goes on.
        if (response.code() != 200 || body?.meta?.status != 200) {
            if (response.code() == 401) {
                // A 401 logs the user out and, because of the check below, is never retried.
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(PeopleToFollowPresenter::class.java.simpleName, response.message())
            // A fresh copy of the call is sent up to three more times before the view hears of it.
            if (response.code() != 401 && retryCount++ < 3) {
                call.clone().enqueue(this)
            } else {
                activityRef.get()?.onPeopleToFollowFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
            return
        }
        // A null data list becomes empty, so on success the view always gets a list.
        var data = body.data?.toList() ?: ArrayList()
        // shuffled returns a new list in random order; nothing stored here keeps the server order.
        if (isRandomData) data = data.shuffled()
        activityRef.get()?.onPeopleToFollowResponse(data, isFacebookToFollow, isContactsToFollow, isPTFToFollow)
    }

    /**
     * Network and parse failures are not retried; the view is told at once.
     */
    override fun onFailure(call: Call<NewGetFollowerMetaData>, t: Throwable) {
        Timber.e(t)
        CommonUtils.logCustomEventForAPI(PeopleToFollowPresenter::class.java.simpleName, t.localizedMessage)
        activityRef.get()?.onPeopleToFollowFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }
}
