/*
 * Changes the signed-in user's name on the server and then in the local database. start() reads
 * the stored login user on an IO thread and, on the main thread, sends the new name with that
 * user's api key and account id as plain-text parts. The presenter is its own Retrofit callback.
 * If the server accepts the change, the person row marked MYSELF is renamed on a background thread
 * and the EditUserNameCallback is told on the main thread. On rejection or network failure, the
 * image view is hidden and a toast is shown.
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
import com.norrelio.view.EditUserNameCallback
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
 * UpdateUserNamePresenter
 * 1. Get login object from DB
 * 2. update username in API
 * 3. update username in my contact table
 */

class UpdateUserNamePresenter(private val context: Context, private val mEditUserNameCallback: EditUserNameCallback, private val mUserName: String, private val mImageView: ImageView) : Callback<JsonElement> {

    companion object {
        private val TAG: String = UpdateUserNamePresenter::class.java.simpleName
    }

    /**
     * One service is built from the shared Retrofit instance for each presenter.
     */
    private val mApiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    private var mApiCall: Call<JsonElement>? = null

    private var requestBody: RequestBody? = null
    /**
     * The four keys are fixed, so each call to start overwrites the same entries instead of adding
     * new ones.
     */
    private val stringMap: MutableMap<String, RequestBody> = HashMap()

    /**
     * start is the only entry point. The database read runs on the IO scheduler so it stays off
     * the main thread, and its result comes back on the main thread.
     */
    fun start() {
        Observable.fromCallable {
            NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoginSuccess(it) }, { onLoginError(it) }, { onLoginComplete() })
    }

    /**
     * requestBody is reassigned for each part, so only stringMap keeps all four bodies.
     */
    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap["version"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), mUserName)
        stringMap["username"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.apiKey)
        stringMap["api_key"] = requestBody!!
        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.accountId)
        stringMap["account_id"] = requestBody!!

        mApiCall = mApiService.updateUserName(stringMap)
        // The request runs asynchronously, and its outcome arrives at onResponse or onFailure on
        // this object.
        mApiCall?.enqueue(this)
    }

    private fun onLoginError(t: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        // Only HTTP 200 and 401 are handled. Any other status ends here with no toast and no
        // callback.
        if (response.raw().code() == 200) {
            try {
                val str = response.body()!!.toString()
                val jsonObject = JSONObject(str)
                // Success needs HTTP 200 and also meta.status 200 in the body. For example, HTTP
                // 200 with meta.status 400 takes the else branch and shows meta.msg.
                if (jsonObject.has("meta") && jsonObject.getJSONObject("meta").has("status") && jsonObject.getJSONObject("meta").getInt("status") == 200) {
                    Observable.fromCallable {
                        // The login user is read again on the IO thread to get accountId.
                        // PersonType.MYSELF.value limits the update to the user's own row.
                        NorrelioAppDatabaseManager.db.personDao().updateUserName(mUserName, NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, PersonType.MYSELF.value)
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ onFinish(it) }, { onDBError(it) })
                } else {
                    mImageView.visibility = View.GONE
                    Timber.d("msg=" + jsonObject.getJSONObject("meta").get("msg").toString())
                    Toast.makeText(context, jsonObject.getJSONObject("meta").get("msg").toString(), Toast.LENGTH_SHORT).show()
                    CommonUtils.logCustomEventForAPI(this::class.java.simpleName, jsonObject.getJSONObject("meta").get("msg").toString())
                }
            } catch (e: JSONException) { // JSON error
                Timber.d("JSON parsing error")
                e.printStackTrace()
            } catch (e: Exception) {
                Timber.d("Error occurred while parsing response ")
                e.printStackTrace()
            }
        } else if (response.raw().code() == 401) {
            mImageView.visibility = View.GONE
            Toast.makeText(context, R.string.already_username, Toast.LENGTH_SHORT).show()
            CommonUtils.logCustomEventForAPI(this::class.java.simpleName, "This username is already taken, please try another one.")
        }
    }

    /**
     * The count returned by updateUserName is not checked. The callback fires whatever its value.
     */
    private fun onFinish(integer: Int) {
        Timber.d("Db insert success")
        mEditUserNameCallback.onEditUserNameCallbackAPISuccess()
    }

    private fun onDBError(throwable: Throwable) {
        Timber.e(throwable)
    }

    /**
     * This covers network errors and failures to convert the response.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        mImageView.visibility = View.GONE
        Toast.makeText(context, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
        CommonUtils.logCustomEventForAPI(this::class.java.simpleName, t.message)
    }
}
