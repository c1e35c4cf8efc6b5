/*
 * Saves an edited reaction description on the server and then in the local database. The
 * constructor packs version, description, post_id, api key and account id into one map of text
 * RequestBody parts. start() sends that map through ApiService.updateReaction with this object as
 * the Retrofit callback. When both the HTTP code and meta.status are 200, onResponse writes the
 * description through the reaction DAO on an IO thread and then tells the EditReactionCallback on
 * the main thread. A non-200 meta status instead hides the given ImageView, shows a toast and logs
 * an event.
 */
package com.norrelio.presenter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.EditReactionCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class UpdateReactionPresenter(
    private val context: Context,
    private val mEditReactionCallback: EditReactionCallback,
    private val mAboutUsDescription: String,
    private val mImageView: ImageView,
    private val mReactionID: String
) : Callback<JsonElement> {
    private val mApiService: ApiService
    private val stringMap: MutableMap<String, RequestBody>
    private var mApiCall: Call<JsonElement>? = null
    /**
     * This holder is reused for each part; the casts below cannot fail because each one follows a
     * fresh assignment.
     */
    private var requestBody: RequestBody? = null

    init {
    mApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        stringMap = HashMap()

        requestBody = RequestBody.create(
            MediaType.parse("text/plain"), "1.0"
        )
        stringMap["version"] = requestBody as RequestBody

        requestBody = RequestBody.create(
            MediaType.parse("text/plain"), mAboutUsDescription
        )
        stringMap["description"] = requestBody as RequestBody

        requestBody = RequestBody.create(
            MediaType.parse("text/plain"), mReactionID
        )
        stringMap["post_id"] = requestBody as RequestBody

        // Sending api_key
        requestBody = RequestBody.create(
            MediaType.parse("text/plain"),
            NorrelioApplication.apiKey
        )
        stringMap["api_key"] = requestBody as RequestBody

        // Sending encrypted account id
        requestBody = RequestBody.create(
            MediaType.parse("text/plain"),
            NorrelioApplication.encryptedAccountId
        )
        stringMap["account_id"] = requestBody as RequestBody

    }

    fun start() {
        // A new Call is created on each start(), so calling it again sends another request with
        // the same map.
        mApiCall = mApiService.updateReaction(stringMap)
        mApiCall!!.enqueue(this)
        // request() is read after enqueue; it describes the outgoing request without sending it
        // again.
        Timber.d(mApiCall!!.request().toString())
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d("onResponse=%s", response.raw().toString())
            Timber.d("onResponse=%s", response.body()!!.toString())
        }
        // Any other HTTP code falls through with no toast, callback or log beyond the debug
        // output.
        if (response.raw().code() == 200) {
            try {
                val jsonObject = JSONObject(response.body()!!.toString())
                if (SharedData.DEBUG) {
                    Timber.d("code=%s", response.code())
                    Timber.d("success=%s", response.raw().toString())
                    Timber.d("success=%s", response.body()!!.toString())
                    Timber.d("success=jsonobject$jsonObject")
                }
                if (jsonObject.has("meta") && jsonObject.getJSONObject("meta").has("status")
                    && jsonObject.getJSONObject("meta").getInt("status") == 200
                ) {
                    // The DAO update runs on Schedulers.io() and its result is delivered on the
                    // main thread, so the success handler may touch views; if the update throws,
                    // only the error handler runs and the EditReactionCallback is never told.
                    Observable.fromCallable {
                        NorrelioAppDatabaseManager.db.reactionDao()
                            .updateReactionDescription(
                                mAboutUsDescription, mReactionID
                            )
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { id -> this@UpdateReactionPresenter.onUpdateReactionDescriptionSuccess(id!!) },
                            { throwable -> this@UpdateReactionPresenter.onUpdateReactionDescriptionError(
                                throwable
                            ) },
                            { this@UpdateReactionPresenter.onComplete() })
                } else {
                    mImageView.visibility = View.GONE
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.oops_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Reading msg throws JSONException if meta has no msg key; that exception is
                    // caught below, after the toast has already been shown.
                    CommonUtils.logCustomEventForAPI(
                        UpdateReactionPresenter::class.java.simpleName,
                        jsonObject.getJSONObject("meta")["msg"].toString()
                    )
                }
            } catch (exceptionWhileParsing: JSONException) {
                // Parse errors are only logged, so the user sees no message and the image view is
                // left unchanged.
                Timber.d("JSON parsing error")
                exceptionWhileParsing.printStackTrace()
            } catch (excepion: Exception) {
                Timber.d("Error occurred while parsing response ")
                excepion.printStackTrace()
            }
        }
    }

    /**
     * Network or conversion failures are only logged as a custom event; neither the callback nor
     * the UI is updated.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        CommonUtils.logCustomEventForAPI(
            UpdateUserNamePresenter::class.java.simpleName,
            t.localizedMessage
        )
    }

    /**
     * The returned id is not used; success is signalled only after the local write finishes.
     */
    private fun onUpdateReactionDescriptionSuccess(id: Int) {
        Timber.d("******** UpdateReactionDescription *********")
        mEditReactionCallback.onEditReactionCallbackAPISuccess()
    }

    private fun onUpdateReactionDescriptionError(throwable: Throwable) {
        Timber.e("UpdateReactionDescriptionError")
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }

    companion object {
        private val TAG = UpdateReactionPresenter::class.java.simpleName
    }
}
