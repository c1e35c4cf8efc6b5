/*
 * Fetches the public clubs near the user's stored location, hands them to a view and caches them
 * in the local database. start() reads the logged-in user on an IO thread. Back on the main
 * thread, it adds that user's credentials to the request parameters and enqueues a Retrofit call
 * with this presenter as the callback. onResponse either reports null to the view for error bodies
 * or error flags, or stores the list in SharedData, rewrites the featured clubs on an IO thread,
 * and delivers the list on the main thread. Every view callback goes through
 * activityReference.get() and is skipped when that returns null.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.Gson
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeDetails
import com.norrelio.util.CommonUtils
import com.norrelio.view.FeatureClubAroundMeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

class PublicClubAroundMePresenter(private val context: Context, private val featuredClubAroundMeView: FeatureClubAroundMeView?) : Callback<PublicClubAroundMeDetails> {
    /**
     * String request parameters: request and version are set in init, and api_key and account_id
     * are added in onLoginSuccess, so the map is complete only just before enqueue.
     */
    private val stringMap: MutableMap<String, String> = HashMap()
    /**
     * The coordinates are read once at construction, so a later location change does not reach an
     * existing instance.
     */
    private val doubleMap: MutableMap<String, Double> = HashMap()
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Holds the most recently enqueued call; each successful user lookup in start() replaces it.
     */
    private var call: Call<PublicClubAroundMeDetails>? = null
    private var activityReference: WeakReference<FeatureClubAroundMeView?> = WeakReference(featuredClubAroundMeView)

    companion object {
        private val TAG = PublicClubAroundMePresenter::class.java.simpleName
    }

    init {
        stringMap["request"] = "getPublicClubAroundMe"
        stringMap["version"] = "2.2"
        val latitude = SharedPreferenceManager.getInstance().latitude
        val longitude = SharedPreferenceManager.getInstance().longitude
        doubleMap["latitude"] = latitude
        doubleMap["longitude"] = longitude
    }

    /**
     * Nothing is sent from the constructor; each call here reads the user again and, if one is
     * found, enqueues a new request.
     */
    fun start() {
        // If the DAO yields null, RxJava 2 signals an error, so onLoginError runs and no request
        // is sent.
        Observable.fromCallable {
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess, this::onLoginError, this::onLoginComplete)
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        Timber.d("onLoginSuccess")
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        // Both maps are passed with whatever entries they hold at this moment, including those
        // from init and the two just added.
        call = apiService.getFeaturedClubsAroundMe(stringMap, doubleMap)
        // Retrofit on Android delivers onResponse or onFailure to this presenter on the main
        // thread.
        call?.enqueue(this)
    }

    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError")
        Timber.e(throwable.toString())
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    /**
     * Reached on network or conversion failures; the view receives a localized generic message,
     * not the throwable's text.
     */
    override fun onFailure(call: Call<PublicClubAroundMeDetails>?, t: Throwable?) {
        Timber.d("onFailure")
        val url = call?.request()?.url()
        Timber.d(url.toString())
        // Analytics tracking happens only when IS_LIVE is set, while logCustomEventForAPI below
        // runs in every build.
        if (SharedData.IS_LIVE) {
            var jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t?.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        CommonUtils.logCustomEventForAPI(PeopleToFollowPresenter::class.java.simpleName, t?.message)
        val featuredClubAroundMeView = activityReference.get()
        if (featuredClubAroundMeView != null) {
            val reason: String = context.resources.getString(R.string.oops_something_went_wrong)
            featuredClubAroundMeView.onFeatureClubAroundMeViewFailure(reason)
        }
    }

    override fun onResponse(call: Call<PublicClubAroundMeDetails>, response: Response<PublicClubAroundMeDetails>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        // After showing logout, processing continues; a 401 has no body, so the error-body branch
        // below also runs.
        if (response.code() == 401) {
            CommonUtils.showLogout(context)
        }
        var publicClubAroundMeDetails = response.body()
        var jsonObject = JSONObject()
        // body() is null for non-2xx responses or an empty success body; the error body is then
        // parsed into the same model so its error flag can still be checked below.
        if (publicClubAroundMeDetails == null) {
            try {
                val responseBody = response.errorBody()!!
                val jsonResponse = responseBody.string()
                publicClubAroundMeDetails = Gson().fromJson<PublicClubAroundMeDetails>(jsonResponse, PublicClubAroundMeDetails::class.java)
                val featuredClubAroundMeView = activityReference.get()
                featuredClubAroundMeView?.onFeatureClubAroundMeViewResponse(null)
                CommonUtils.logCustomEventForAPI(PublicClubAroundMePresenter::class.java.simpleName, response.errorBody().toString())
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached when the error body is missing or is not valid JSON; the view gets null
                // and the failure is tracked.
                activityReference.get()?.onFeatureClubAroundMeViewResponse(null)
                try {
                    jsonObject.put("reason", context.getString(R.string.body_is_null))
                    if (SharedData.IS_LIVE) {
                        NorrelioApplication.getInstance().trackEvent(context.getString(R.string.body_is_null), "", "", jsonObject)
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
        // Only an explicit true takes this branch; a false or null flag, or a null model, goes to
        // the else branch.
        if (publicClubAroundMeDetails?.error == true) {
            try {
                // These values are read from response.body(), not from the model parsed from the
                // error body.
                jsonObject.put("msg", response.body()?.msg)
                jsonObject.put("error_msg", response.body()?.error_msg)
                val featuredClubAroundMeView = activityReference.get()
                featuredClubAroundMeView?.onFeatureClubAroundMeViewResponse(null)
                CommonUtils.logCustomEventForAPI(PeopleToFollowPresenter::class.java.simpleName, response.body()?.msg)
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", jsonObject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // If parsing in the catch above failed, the model is null and nothing further happens
            // here; the view was already given null there.
            publicClubAroundMeDetails?.let {
                val publicClubAroundMeContent = it.content
                // A missing content or data yields an empty list, and SharedData is overwritten
                // even then.
                var publicClubList = publicClubAroundMeContent?.data ?: ArrayList()
                SharedData.publicClubAroundMeList = publicClubList
                // toMutableList makes a new list, so the background step works on a copy rather
                // than the list stored in SharedData.
                val publicClubListObservable = Observable.just(publicClubList.toMutableList())
                publicClubListObservable.map {
                    doInBackground(it)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPostExecute, this::handleError, this::onComplete)
            }
        }
    }

    // Replaces the cached featured clubs in the database with the fetched list.
    private fun doInBackground(publicClubList: List<PublicClubAroundMeData>): List<PublicClubAroundMeData> {
        // An empty list returns before any database call, so previously stored featured clubs stay
        // in place.
        if (publicClubList.isEmpty()) {
            return publicClubList
        }
        val subClubEntities: MutableList<SubClubEntity> = ArrayList()
        for (publicClubAroundMeData in publicClubList) {
            // Only fields present in the response are mapped; every other column gets a fixed
            // empty, zero, false or null value, and clubId becomes the String key.
            val subClubEntity = SubClubEntity(publicClubAroundMeData.clubId.toString(),
                    publicClubAroundMeData.name,
                    publicClubAroundMeData.type,
                    "",
                    publicClubAroundMeData.description,
                    publicClubAroundMeData.imageUrl,
                    "",
                    0,
                    publicClubAroundMeData.postCount,
                    0,
                    0,
                    0,
                    publicClubAroundMeData.isLive,
                    publicClubAroundMeData.canPost,
                    false,
                    0L,
                    0,
                    null,
                    null,
                    publicClubAroundMeData.bannerMediaUrl,
                    publicClubAroundMeData.coverMediaUrl,
                    publicClubAroundMeData.bannerMediaDimension,
                    publicClubAroundMeData.coverMediaDimension,
                    publicClubAroundMeData.priority,
                    0,
                    0,
                null,
                    0,
                    "",
                    0,
                    0,
                null,
                null,
                null,
                null, publicClubAroundMeData.modifyTimestamp,false)
            subClubEntities.add(subClubEntity)
        }
        // Runs on an IO thread because it is called from map on an Observable subscribed on
        // Schedulers.io(); deletion comes before insertion within the same call.
        NorrelioAppDatabaseManager.getDb().subClubDao().deleteFeaturedClubs()
        NorrelioAppDatabaseManager.getDb().subClubDao().insertAll(subClubEntities)
        return publicClubList
    }

    /**
     * Runs on the main thread with the list doInBackground returned, which is the copy passed to
     * it.
     */
    private fun onPostExecute(publicClubParsedList: List<PublicClubAroundMeData>) {
        Timber.d("onPostExecute")
        val featuredClubAroundMeView = activityReference.get()
        featuredClubAroundMeView?.onFeatureClubAroundMeViewResponse(publicClubParsedList)
    }

    /**
     * Reached when the database step throws; the view gets no callback on this path, and the error
     * is only logged.
     */
    private fun handleError(throwable: Throwable?) {
        Timber.e("Error occurred while saving featured clubs")
        Timber.e(throwable)
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }
}
