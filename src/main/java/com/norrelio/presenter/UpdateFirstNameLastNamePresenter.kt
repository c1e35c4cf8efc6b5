/*
 * Sends an edited first and last name to the server and, once the server confirms, copies the
 * change into the chat profile and the local person table before telling the view. start() reads
 * the logged-in user off the main thread, onLoginSuccess builds a map of text/plain bodies and
 * enqueues the Retrofit call with this presenter as its callback. onResponse accepts only a meta
 * status of 200, then runs the chat and database updates on an IO thread, and onFinish reports
 * success to the view. Transport failures reach the view through onFailure, while login or
 * database errors are only logged.
 */
package com.norrelio.presenter

import android.content.Context
import android.widget.Toast

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.updateprofile.UpdateNameDetails
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditFirstNameLastNameCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * The names are kept exactly as given; only the copies sent to the server are trimmed and encoded,
 * so the stored full name uses the raw values.
 */
class UpdateFirstNameLastNamePresenter(private val context: Context, private val mEditFirstNameLastNameCallback: EditFirstNameLastNameCallback,
                                       private val mFirstName: String,
                                       private  val mLastName: String) : Callback<UpdateNameDetails> {
    private val mApiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var mApiCall: Call<UpdateNameDetails>? = null
    /**
     * Holds the version, first_name, last_name, api_key and account_id parts; as a field it keeps
     * its entries, and another start() overwrites the same keys.
     */
    private val stringMap = HashMap<String, RequestBody>()
    private var requestBody: RequestBody? = null

    fun start() {
        // Under RxJava 2 a null login user from the DAO arrives at onLoginError as an error, so no
        // request is sent.
        Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe({ onLoginSuccess(it) }, { onLoginError(it) })
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap["version"] = requestBody as RequestBody
        var encodedFirstname:String?=null
        var encodedLastName:String?=null


        try {
            // The trim drops leading and trailing spaces and control characters, then URL encoding
            // turns " Jo Ann" into "Jo+Ann" and non-ASCII letters into percent-encoded UTF-8
            // bytes.
            encodedFirstname = URLEncoder.encode(mFirstName.trim { it <= ' ' }, "UTF-8")
            Timber.d("encodedFirstname==%s",encodedFirstname)
        }
        catch (e : Exception){
            // If encoding throws, the untrimmed, unencoded name is sent instead.
            encodedFirstname = mFirstName
            e.printStackTrace()
        }

        try {
            encodedLastName = URLEncoder.encode(mLastName.trim { it <= ' ' }, "UTF-8")
            Timber.d("encodedFirstname==%s",encodedLastName)
        }
        catch (e : Exception){
            encodedFirstname = mLastName
            e.printStackTrace()
        }

        requestBody = RequestBody.create(MediaType.parse("text/plain"), encodedFirstname!!)
        stringMap["first_name"] = requestBody as RequestBody

        requestBody = RequestBody.create(MediaType.parse("text/plain"), encodedLastName!!)
        stringMap["last_name"] = requestBody as RequestBody

        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.apiKey)
        stringMap["api_key"] = requestBody as RequestBody

        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.accountId)
        stringMap["account_id"] = requestBody as RequestBody

        // Retrofit runs the call asynchronously and hands the result to onResponse or onFailure
        // below.
        mApiCall = mApiService.updateName(stringMap)
        mApiCall!!.enqueue(this)


    }

    private fun onLoginError(t: Throwable?) {
        Timber.e("onLoginError: %s", t?.localizedMessage)

    }

    override fun onResponse(call: Call<UpdateNameDetails>, response: Response<UpdateNameDetails>) {
        try {
            if (SharedData.DEBUG) {
                Timber.d("********** Update Name Response ***********")
                Timber.d("upload success==%s", response.body())
            }
            // A missing body or meta, or any other status, takes the error branch, so an HTTP
            // success alone is not enough.
            if (response.body() != null && response.body()?.meta != null && response.body()?.meta?.status?.toLong() == 200L) {
                if (SharedData.DEBUG) {
                    Timber.d("upload success==%s", response.body()?.data)
                    Timber.d("upload success==%s", response.body()?.data?.msg)
                }
                Observable.fromCallable {
                    // Built from the raw fields, so "Jo" and "Ann" become "Jo Ann".
                    val fullName = "$mFirstName $mLastName"
                    updateFullNameInFirebase(fullName)
                    // Reads the login user again to limit the update to the row for the current
                    // account with the MYSELF person type; the returned Int goes to onFinish.
                    NorrelioAppDatabaseManager.getDb().personDao().updateFirstNameLastName(fullName, mFirstName, mLastName,
                            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser.accountId, PersonType.MYSELF.value)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe({ onFinish(it) }, { onDBError(it) })

            } else {
                if (SharedData.DEBUG) {
                    Timber.d("upload success==%s", response.message())
                }
                if (context != null) {
                    // Shows the HTTP status message, not anything from the response body.
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show()
                }
                CommonUtils.logCustomEventForAPI(UpdateFirstNameLastNamePresenter::class.java.simpleName, response.message())


            }
        } catch (e: Exception) {
            // Any exception here is only printed, so the view receives neither the success nor the
            // failure callback.
            e.printStackTrace()
        }
    }

    /**
     * Sends a single-entry map keyed full_name; onResponse calls this on an IO thread.
     */
    fun updateFullNameInFirebase(fullName : String){
        var map = hashMapOf<String,String>()
        map["full_name"] = fullName
        ChatLoginUtil.getInstance(context).bulkUpdateUserInfo(map)
    }

    /**
     * Runs on the main thread after both updates finish, and only here is success reported to the
     * view.
     */
    private fun onFinish(aLong: Int) {
        Timber.d("Db insert success :$aLong")
        mEditFirstNameLastNameCallback.onEditFirstNameLastNameCallbackAPISuccess()

    }

    private fun onDBError(throwable: Throwable) {
        // Only logged, so the view is never told that the local update failed.
        Timber.e(throwable)
    }

    override fun onFailure(call: Call<UpdateNameDetails>, t: Throwable) {
        if (SharedData.DEBUG) {
            Timber.d("url=%s", t.toString())
            Timber.d("failure=%s", t.localizedMessage)
        }
        CommonUtils.logCustomEventForAPI(UpdateFirstNameLastNamePresenter::class.java.simpleName, t.localizedMessage)
        // Passes t.toString(), which includes the exception class name as well as its message.
        mEditFirstNameLastNameCallback.onEditFirstNameLastNameCallbackAPIFailure(t.toString())


    }
}
