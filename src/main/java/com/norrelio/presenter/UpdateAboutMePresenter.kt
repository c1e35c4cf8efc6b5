/*
 * Sends an edited "about me" text to the server and, once the server accepts it, saves the same
 * text in the local database. start() reads the logged-in user on an IO thread. It then builds
 * plain-text request parts on the main thread and enqueues the Retrofit call, with this object as
 * the callback. onResponse needs both HTTP 200 and "meta.status" 200 before it writes the text
 * locally on a background thread. Only after that write does onFinish report success to
 * mEditAboutUsCallback. Other outcomes go to the failure callback, a toast, or only the log.
 */
package com.norrelio.presenter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditAboutUsCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

/**
 * Implements Callback so that it receives the result of the call it enqueues in onLoginSuccess.
 */
class UpdateAboutMePresenter(
    private val context: Context,
    private val mEditAboutUsCallback: EditAboutUsCallback,
    private val mAboutUsDescription: String,
    private val mImageView: ImageView
    ) : Callback<JsonElement> {

    companion object {
        private val TAG = UpdateAboutMePresenter::class.java.simpleName
    }

    /**
     * Reassigned for each part, so only the last one survives here; stringMap keeps a reference to
     * every part.
     */
    private lateinit var requestBody: RequestBody
    /**
     * Keyed by part name, so calling start() again overwrites the same four keys rather than
     * adding duplicates.
     */
    private val stringMap: MutableMap<String, RequestBody> = HashMap()
    private val mApiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Assigned only after the user lookup emits, so reading it earlier would throw an
     * uninitialized-property error.
     */
    private lateinit var mApiCall: Call<JsonElement>

    fun start() {
        // The DAO query runs on the IO scheduler, and the results are delivered on the main
        // thread.
        Observable.fromCallable { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
            .subscribeOn(Schedulers.io()   )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loginUserEntity -> onLoginSuccess(loginUserEntity) },
                { e -> onLoginError(e) },
                { onLoginComplete() }
            )
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {

        // Every request sends the fixed version text "1.0" as its "version" part.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap["version"] = requestBody

        requestBody = RequestBody.create(MediaType.parse("text/plain"), mAboutUsDescription)
        stringMap["about_me"] = requestBody

        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.apiKey)
        stringMap["api_key"] = requestBody

        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.accountId)
        stringMap["account_id"] = requestBody

        // enqueue returns at once; Retrofit later calls onResponse or onFailure on the Android
        // main thread.
        mApiCall = mApiService.updateAboutDescription(stringMap)
        mApiCall.enqueue(this)

    }

    private fun onLoginError(t: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(
        call: Call<JsonElement>,
        response: Response<JsonElement>
    ) {
        // Any other HTTP status is reported through mEditAboutUsCallback as a failure.
        if (response.raw().code() == 200) {
            try {
                // If the body is null, the !! throws; the general catch below only logs it, and no
                // callback is made.
                val tempResponse = response.body()!!.toString()
                val jsonObject = JSONObject(tempResponse)

                // An HTTP 200 reply such as {"meta":{"status":401,"msg":"..."}} fails this check
                // and takes the else branch.
                if (jsonObject.has("meta") && jsonObject.getJSONObject("meta")
                        .has("status") && jsonObject.getJSONObject("meta")
                        .getInt("status") == 200 ) {
                    // On success
                    Observable.fromCallable { NorrelioAppDatabaseManager.db.personDao().updateAboutMe(mAboutUsDescription, NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, PersonType.MYSELF.value ) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { subscribe -> onFinish(subscribe) },
                            { fail -> onDBError(fail) }
                        )

                } else {
                    mImageView.setVisibility(View.GONE)
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.oops_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    // If "meta" is absent, this getJSONObject throws a JSONException, which the
                    // catch below handles.
                    CommonUtils.logCustomEventForAPI(
                        RemoveUsernamePresenter::class.                                                         java.simpleName,
                        jsonObject.getJSONObject("meta")["msg"].toString()
                    )
                }
            } catch (e: JSONException) {
                // Parse errors are only logged, so mEditAboutUsCallback hears neither success nor
                // failure.
                Timber.d("JSON parsing error")
                e.printStackTrace()
            } catch (e: Exception) {
                Timber.d("Error occurred while parsing response ")
                e.printStackTrace()
            }
        } else {
            // The status is passed as text, for example "500".
            mEditAboutUsCallback.onEditAboutUsCallbackAPIFailure(response.raw().code().toString())
        }
    }


    private fun onFinish(count: Int) {
        Timber.d("Db insert success")
        mEditAboutUsCallback.onEditAboutUsCallbackAPISuccess()

    }

    /**
     * A failed local write is only logged, and the caller is never notified.
     */
    private fun onDBError(t: Throwable) {
        Timber.e(t)
    }

    /**
     * Covers transport errors such as no network, where no HTTP response arrived.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        mEditAboutUsCallback.onEditAboutUsCallbackAPIFailure(t.toString())
        CommonUtils.logCustomEventForAPI(
            RemoveUsernamePresenter::class.java.         simpleName,
            t.localizedMessage
        )
    }
}
