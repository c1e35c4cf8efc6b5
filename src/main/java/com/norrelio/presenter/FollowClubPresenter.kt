/*
 * Sends a follow or unfollow request for a public club and reports the outcome back to the view,
 * together with the list position and club id. The credential map is filled once when the
 * presenter is built, and each start call only overwrites club_id, so one presenter can serve many
 * requests in turn. The request runs on an IO thread, and every callback runs on the main thread.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubResponse
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowClubView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import retrofit2.Response

import timber.log.Timber

class FollowClubPresenter(val context: Context,
                          val followClubView: FollowClubView) {
    private val mApiService: ApiService
    /**
     * Shared by all start calls; account_id, api_key and version come from the application at
     * construction.
     */
    private var stringMap: MutableMap<String, String>

    fun start(clubId: String, position: Int, isForFollowing: Boolean) {
        stringMap["club_id"] = clubId
        // The flag picks the endpoint; both take the same map and return the same response type,
        // so the handling below serves both.
        val observable: Observable<Response<FollowUnFollowClubResponse>> = if (isForFollowing)
            mApiService.followAPublicClub(stringMap)
        else
            mApiService.unFollowAPublicClub(stringMap)
        // subscribeOn places the request on the IO scheduler wherever it appears in the chain,
        // while observeOn makes the view callbacks run on the main thread.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Response<FollowUnFollowClubResponse>> {
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("disposable==" + d.isDisposed)
                    }

                    // Reached for thrown errors such as a network failure; an HTTP error status
                    // arrives in onNext instead.
                    override fun onError(e: Throwable) {
                        followClubView.onFollowClubAPIFailure(e.localizedMessage, position, isForFollowing, clubId)
                        CommonUtils.logCustomEventForAPI(FollowClubPresenter::class.java.simpleName, e.localizedMessage)
                    }

                    override fun onNext(response: Response<FollowUnFollowClubResponse>) {
                        // Any status other than 200 counts as a failure, including other 2xx
                        // codes.
                        if (response.raw().code() != 200) {
                            if (response.code() == 401) {
                                CommonUtils.showLogout(context)
                            }
                            // The message comes from the error body when one can be pulled out
                            // of it, else from the HTTP status message.
                            val msg = CommonUtils.getAPIErrorMsg(response.errorBody()?.string())
                            followClubView.onFollowClubAPIFailure(msg ?: response.message(), position, isForFollowing, clubId)
                            CommonUtils.logCustomEventForAPI(FollowClubPresenter::class.java.simpleName, response.errorBody().toString())
                        } else {
                            // data is null if the body is missing, and the view receives it as is.
                            followClubView.onFollowClubAPISuccess(response.body()?.data, position, isForFollowing, clubId)
                        }
                    }

                    override fun onComplete() {
                        Timber.d("onComplete")
                    }
                })
    }

    init {
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        stringMap = HashMap()
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"
    }
}
