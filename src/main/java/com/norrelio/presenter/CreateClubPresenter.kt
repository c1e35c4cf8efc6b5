/*
 * Creates a club on the server for the signed-in user in two hops: start reads the stored login
 * user on an io thread and hands it to onNext on the main thread, which builds the form fields and
 * enqueues the Retrofit call with this presenter as its callback. The result comes back through
 * onResponse or onFailure, which report to the CreateClubView listener. isProcessing is set by
 * start and cleared when the call completes, so calling start again while a call is in flight does
 * nothing. The form maps are fields that onNext fills and the call reads.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.newClub.NewClubResponseModel
import com.norrelio.util.CommonUtils
import com.norrelio.util.ImageUploadProgressRequestBody
import com.norrelio.view.CreateClubView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * The constructor values are the form input. An empty clubHandle or clubDesc is left out of the
 * request, and so is a null or negative category or subcategory id.
 */
class CreateClubPresenter(
    private val context: Context,
    val clubName: String,
    val clubType: Int,
    private val clubHandle: String,
    private val clubDesc: String,
    private val categoryId: Int?,
    private val subCategoryId: Int?,
    val imagePath: String?,
    val listener: CreateClubView
) : Callback<NewClubResponseModel> {

    companion object {
        private val TAG = CreateClubPresenter::class.java.simpleName
    }

    /**
     * Guards start against overlapping requests and is reset only in onResponse and onFailure.
     */
    private var isProcessing = false
    private val apiService = Retrofit2Manager
        .getRetrofit().create(ApiService::class.java)
    private var call: Call<NewClubResponseModel>? = null
    /**
     * Holds the text form parts keyed by server field name, each wrapped as a text/plain body.
     * intMap holds the numeric fields, which are passed to createClub separately.
     */
    private val stringMap = HashMap<String, RequestBody>()
    private val intMap = HashMap<String, Int>()

    fun start() {
        if (!isProcessing) {
            isProcessing = true
            // fromCallable defers the database read until subscription, and subscribeOn keeps that
            // read off the main thread. observeOn delivers the user on the main thread, so onNext
            // and the listener callbacks run there.
            val observable = Observable.fromCallable {
                NorrelioAppDatabaseManager
                    .getDb().loginUserDao().loginUser
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(this::onNext, this::onError)
        }
    }

    /**
     * The account id, version and api key come from the stored user and are sent with every
     * request, alongside the club name.
     */
    private fun onNext(loginUserEntity: LoginUserEntity) {
        var body = RequestBody.create(
            MediaType.parse("text/plain"),
            loginUserEntity.accountId
        )
        stringMap["account_id"] = body

        body = RequestBody.create(
            MediaType.parse("text/plain"),
            "1.0"
        )
        stringMap["version"] = body

        body = RequestBody.create(
            MediaType.parse("text/plain"),
            loginUserEntity.apiKey
        )
        stringMap["api_key"] = body

        body = RequestBody.create(
            MediaType.parse("text/plain"),
            clubName
        )
        stringMap["club_name"] = body

        if (clubHandle.isNotEmpty()) {
            body = RequestBody.create(
                MediaType.parse("text/plain"),
                clubHandle
            )
            stringMap["alias"] = body
        }

        if (clubDesc.isNotEmpty()) {
            body = RequestBody.create(
                MediaType.parse("text/plain"),
                clubDesc
            )
            stringMap["description"] = body
        }

        // An id is sent only if it is non-null and at least zero. For example, a categoryId of -1
        // adds no category_id field, while 0 is sent.
        if (categoryId != null && categoryId >= 0) {
            intMap["category_id"] = categoryId
        }

        if (subCategoryId != null && subCategoryId >= 0) {
            intMap["sub_category_id"] = subCategoryId
        }

        intMap["club_type"] = clubType

        // With an image path, the file is sent as the club_photo part under its own file name.
        // Without one, createClub gets a null part and only the text and number fields.
        if (imagePath != null) {
            Timber.d("Call time: %s", System.currentTimeMillis())
            val file = File(imagePath)

            val fileBody = ImageUploadProgressRequestBody(file, null)
            val multipartBody = MultipartBody.Part.createFormData("club_photo", file.name, fileBody)
            call = apiService.createClub(multipartBody, stringMap, intMap)
        } else {
            call = apiService.createClub(null, stringMap, intMap)
        }
        call!!.enqueue(this)
    }

    /**
     * Only logs a failed database read, and the listener gets no callback.
     */
    private fun onError(t: Throwable) {
        Timber.e(t.localizedMessage)
    }

    override fun onResponse(
        call: Call<NewClubResponseModel>,
        response: Response<NewClubResponseModel>
    ) {
        isProcessing = false
        Timber.d("Response time: %s", System.currentTimeMillis())

        if (SharedData.DEBUG) {
            try {
                Timber.d("onResponse")
                Timber.d("onResponse=%s", response.toString())
                Timber.d("onResponse=%s", response.raw().toString())
                Timber.d("onResponse=%s", response.body()?.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Success needs HTTP 201. Any other code goes to the listener as a failure, with the
        // message taken from the error body; a 401 also shows the logout prompt.
        if (response.raw().code() != 201) {
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            listener.onCreateClubAPIFailure(
                CommonUtils.getAPIErrorMsg(
                    response.errorBody()?.string()
                )
            )
        }else {
            // Beyond the HTTP code, the body's meta status must also be 201 before the first data
            // item goes to onCreateClubAPISuccess. That item is null if the body or its data is
            // null.
            val statusCode = response.body()?.meta?.status
            if (statusCode == 201) {
                listener.onCreateClubAPISuccess(response.body()?.data?.get(0))
            }
        }
    }

    /**
     * Called for network or conversion errors that leave no HTTP response to read. The listener
     * gets the throwable's message, which may be null.
     */
    override fun onFailure(call: Call<NewClubResponseModel>, t: Throwable) {
        isProcessing = false
        Timber.d("Failure time: %s", System.currentTimeMillis())
        if (SharedData.DEBUG) {
            Timber.d("onFailure=%s", t.message)
            Timber.d("onFailure=%s", call.request().toString())
        }

        // In live builds, the failure reason is sent as a tracking event. Any exception while
        // building or sending it is printed and does not stop the listener callback below.
        if (SharedData.IS_LIVE) {
            val props = JSONObject()
            try {
                props.put("reason", t.message)
                NorrelioApplication.getInstance()
                    .trackEvent(
                        context.getString(R.string.get_public_club_around_me_failure),
                        "", "", props
                    )

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        listener.onCreateClubAPIFailure(t.message)
    }
}
