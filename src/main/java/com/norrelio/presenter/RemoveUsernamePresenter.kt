package com.norrelio.presenter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.RemoveUserNameCallback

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

/**
 * This class call api for remove username
 * @property context Context
 * @property mApiCall Call<JsonElement>?
 * @property mRemoveUserNameCallback RemoveUserNameCallback
 * @property mApiService ApiService
 * @property mUserName String
 * @property mImageView ImageView
 */
class RemoveUsernamePresenter(private val context: Context,
                              private val mRemoveUserNameCallback: RemoveUserNameCallback,
                              private val mUserName: String,private val mImageView :ImageView
                       ) : Callback<JsonElement> {
    private var mApiCall: Call<JsonElement>? = null
    private val mApiService: ApiService
    private val stringMap: HashMap<String, RequestBody>
    private var requestBody: RequestBody? = null

    companion object {
        private val TAG = RemoveUsernamePresenter::class.java.simpleName
    }
    /** This method called when object of this class created.
     * In this constructor we create object of
     * ApiService interface and hashmap for store all key and value(and other object) for this api
     */

    init {
        // The parts are built once here, so the API key and account id are those current at
        // construction. Every call to start() reuses them.
        this.mApiService = Retrofit2Manager.retrofit.create(
            ApiService::class.java)
        this.stringMap = HashMap()
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap.put("version", requestBody!!)

        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        stringMap.put("api_key", requestBody!!)
        requestBody = RequestBody.create(MediaType.parse("text/plain"),
            NorrelioApplication.encryptedAccountId)
        stringMap.put("account_id", requestBody!!)
    }
    /**This method is being called to request Api
     */
    fun start() {
        mApiCall = mApiService.removeUserName(stringMap)
        mApiCall!!.enqueue(this)
        Timber.d(mApiCall!!.request().toString())
    }

    /**
     * Invoked for a received HTTP response.
     *
     *
     * Call [Response.isSuccessful] to determine if the response indicates success.
     */
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        Timber.d("onResponse=%s", response.body()?.toString())
        // Non-200 HTTP codes fall through silently, with no callback, toast or view change.
        if (response.raw().code() == 200) {
            try {
                // A null body throws here and is caught by the generic catch below.
                val successString = response.body()!!.toString()
                val responesObject = JSONObject(successString)
                Timber.d("code=%s", response.code())
                Timber.d("success=%s", response.raw().toString())
                Timber.d("success=%s", response.body()!!.toString())
                Timber.d("success=jsonobject" + responesObject)

                     // Success needs both HTTP 200 and meta.status 200 in the body. Only then is
                     // the local username cleared and the callback fired.
                     if (responesObject.has("meta") && responesObject.getJSONObject("meta").has("status") && responesObject.getJSONObject("meta").getInt("status") == 200) {
                    Observable.fromCallable {
                        // Clears the stored username of the logged-in account's own person row by
                        // setting it to an empty string. Runs on the io scheduler so the database
                        // is not touched on the main thread.
                        NorrelioAppDatabaseManager.db.personDao().updateUserName("", NorrelioAppDatabaseManager.db.loginUserDao().loginUser.accountId, PersonType.MYSELF.value)


                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ this.onFinish(it) }, { this.onDBError(it) })
                } else {                    mImageView.visibility=View.GONE

                    Timber.d("msg="+responesObject.getJSONObject("meta").get("msg").toString())
                    Toast.makeText(context,responesObject.getJSONObject("meta").get("msg").toString(),Toast.LENGTH_SHORT).show()
                       CommonUtils.logCustomEventForAPI(RemoveUsernamePresenter::class.java.simpleName, responesObject.getJSONObject("meta").get("msg").toString())

                }
            } catch (e: JSONException) {
                Timber.d("JSON parsing error")
                e.printStackTrace()
            } catch (e: Exception) {
                Timber.d("Error occurred while parsing response ")
                e.printStackTrace()
            }
        }
    }

    /**
     * The update result is ignored. The callback fires only after the database write finishes.
     */
    private fun onFinish(result: Int) {
        Timber.d("Db insert success")
        mRemoveUserNameCallback.onRemoveUserNameCallbackAPISuccess()
    }

    /**
     * On a database error only a log is written, so the callback never fires.
     */
    private fun onDBError(t: Throwable) {
        Timber.e(t)
    }

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        // A network failure reaches neither the callback nor the user.
        Timber.d(t.localizedMessage)
        CommonUtils.logCustomEventForAPI(RemoveUsernamePresenter::class.java.simpleName, t.localizedMessage)

    }
}
