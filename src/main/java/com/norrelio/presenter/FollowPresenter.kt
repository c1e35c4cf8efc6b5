/*
 * Sends a follow request for one other profile on behalf of the signed-in user and reports the
 * result to a FollowView, along with the list position it was built for. start() reads the stored
 * login user off the main thread. On success, onLoginSuccess builds the request and enqueues it
 * with this presenter as its Retrofit callback. onResponse and onFailure then call the view's
 * success or failure hook and pass position back, so the caller can update the matching row.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class FollowPresenter(
    val context: Context,
    val followView: FollowView,
    val otherProfileAccountId: String?,
    val position: Int
) : Callback<JsonElement> {

    private val apiService: ApiService? = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var call: Call<JsonElement>? = null
    private var stringMap = HashMap<String, String>()

    fun start() {
        // The database read runs on the io scheduler and results arrive on the main thread. With
        // RxJava 2 a null login user is not emitted but goes to onLoginError, so no request is
        // sent.
        val observable = Observable.fromCallable<LoginUserEntity> {
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ loginUserEntity -> onLoginSuccess(loginUserEntity) }, { throwable -> onLoginError(throwable) }) { onLoginComplete() }
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        val stringParams = HashMap<String, String>()
        val arrayParams = HashMap<String, JsonArray>()

        stringParams["account_id"] = loginUserEntity.accountId
        stringParams["api_key"] = loginUserEntity.apiKey

        stringParams["version"] = "1.0"

        try {
            // The endpoint takes a list of ids; here the list holds only otherProfileAccountId. If
            // building the array throws, the exception is printed and the request is still sent
            // without to_be_followed_ids.
            val accountIds = ArrayList<String?>()
            accountIds.add(otherProfileAccountId)
            val jsonElement = GsonBuilder().create().toJsonTree(accountIds)
            val jsonArray = jsonElement.asJsonArray
            arrayParams["to_be_followed_ids"] = jsonArray

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // apiService is declared nullable, so if it is null, call stays null and neither callback
        // of this presenter ever fires.
        call = apiService?.singlefollowAll(stringParams, arrayParams)
        call?.enqueue(this)
    }

    /**
     * Only logs; the view gets no failure callback on this path, so nothing tells it the follow
     * was never attempted.
     */
    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    public override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
        val jsonElement: JsonElement? = response?.body()
        Timber.d("onComplete==" + jsonElement)

        // Success needs both a parsed body and a 2xx code, so a 2xx response with an empty body is
        // reported to the view as a failure.
        if (jsonElement != null && response!!.isSuccessful) {
            followView.onFollowAPISuccess(jsonElement, position)
        } else {
            if (response != null) {
                // A 401 also shows the app's logout prompt before the normal failure callback
                // runs.
                if (response.code() == 401) {
                    CommonUtils.showLogout(context)
                }
            }
            followView.onFollowAPIFailure(context.resources?.getString(R.string.oops_something_went_wrong), position)
            CommonUtils.logCustomEventForAPI(FollowPresenter::class.java.simpleName, response?.errorBody().toString())
        }
    }

    public override fun onFailure(call: Call<JsonElement>?, throwable: Throwable?) {
        // The analytics event with the throwable's message is sent only in live builds. A failure
        // while building or sending it is printed and does not stop the view callback below.
        if (SharedData.IS_LIVE) {
            val properties = JSONObject()
            try {
                properties.put("reason", throwable?.message)
                NorrelioApplication.getInstance().trackEvent(context.resources?.getString(R.string.pTF_follow_failure), "", "", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        followView.onFollowAPIFailure(context.resources?.getString(R.string.oops_something_went_wrong), position)
        CommonUtils.logCustomEventForAPI(FollowPresenter::class.java.simpleName, throwable?.message)
    }
}
