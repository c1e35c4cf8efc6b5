/*
 * Sends a moment update to the server and reports the outcome to an UpdateMomentInterface. The
 * constructor reads the sub-club id and post date from the Bundle and fills two maps with the
 * credentials and whichever optional fields were given: one holds text RequestBody parts and the
 * other holds integers. Either start overload passes both maps to ApiService.updateMoment and
 * enqueues the call with this object as the Retrofit callback. onResponse and onFailure then call
 * onAPISuccess or onAPIFailure on the interface through a weak reference, and every failure
 * carries the same generic error string.
 */
package com.norrelio.presenter

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.view.UpdateMomentInterface
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateMomentPresenter(
    private val mContext: Context,
    private val mUpdateMomentInterface: UpdateMomentInterface,
    private val mBundle: Bundle,
    private val mMomentLatiutde: Double = 0.0,
    private val mMomentLongitude: Double = 0.0,
    private val mNearBySearchName: String?,
    private val mMomentTitle: String?,
    private val mMomentDescription: String?,
    private val mPlaceID: String?,
    private val mRemoveParameter: Int
) : Callback<JsonElement> {
    private var callback: Call<JsonElement>? = null
    private val mApiService: ApiService
    /**
     * Results are delivered through this reference; if get() returns null when a response arrives,
     * the outcome is dropped without any notification.
     */
    private val activityRef: WeakReference<UpdateMomentInterface>
    private var mSubClubId: Long = 0
    private var mClubStreamPostDate: Long = 0
    /**
     * Both start overloads use this map, and it is built once in init, so every request from this
     * instance carries the same text fields.
     */
    private val stringMap: MutableMap<String, RequestBody>
    private val integerMap: MutableMap<String, Int>
    private var mMomentIcon: Int = 0

    init {
    mApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
        activityRef = WeakReference(mUpdateMomentInterface)
        stringMap = HashMap()
        integerMap = HashMap()
        try {
            // If the key is missing or not numeric, parseLong throws, the stack trace is printed
            // and mSubClubId stays 0.
            mSubClubId = java.lang.Long.parseLong(mBundle.getString("clubStreamSubClubID"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The post date is read as epoch seconds and defaults to the current time when the key
            // is absent; it is multiplied by 1000 for formatting, so 86400 becomes 86,400,000 ms,
            // which is 1970-01-02 in UTC, although the device's default time zone decides the
            // actual day.
            mClubStreamPostDate =
                mBundle.getLong("clubStreamPostDate", System.currentTimeMillis() / 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stringMap["api_key"] = RequestBody.create(
            MediaType.parse("text/plain"),
            NorrelioApplication.apiKey
        )
        stringMap["version"] = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap["account_id"] = RequestBody.create(
            MediaType.parse("text/plain"),
            NorrelioApplication.encryptedAccountId
        )
        // The !! throws if the Bundle has no clubStreamSubClubID string, and unlike the parse
        // above this is not caught, so construction fails.
        stringMap["club_id"] = RequestBody.create(
            MediaType.parse("text/plain"), mBundle.getString("clubStreamSubClubID")!!
        )

        // Converting the date to string with yyyy-MM-dd format
        val date = SimpleDateFormat("yyyy-MM-dd").format(mClubStreamPostDate * 1000)
        stringMap["date"] = RequestBody.create(MediaType.parse("text/plain"), date)

        if (mMomentTitle != null) {
            stringMap["date_title"] =
                RequestBody.create(MediaType.parse("text/plain"), mMomentTitle)
        }

        // Location name, lat and lng are sent together and only when a name exists; the
        // coordinates are 0.0 when the caller does not pass them.
        if (mNearBySearchName != null) {
            stringMap["location_name"] =
                RequestBody.create(MediaType.parse("text/plain"), mNearBySearchName)
            stringMap["lat"] = RequestBody.create(
                MediaType.parse("text/plain"),
                java.lang.Double.toString(mMomentLatiutde)
            )
            stringMap["lng"] = RequestBody.create(
                MediaType.parse("text/plain"),
                java.lang.Double.toString(mMomentLongitude)
            )
        }
        if (mMomentDescription != null) {
            stringMap["date_description"] = (RequestBody.create(
                MediaType.parse("text/plain"),
                mMomentDescription
            ))
        }

        // An empty place id is skipped as well as a null one, whereas the other optional fields
        // still send an empty string.
        if (mPlaceID != null && mPlaceID.isNotEmpty()) {
            stringMap["place_id"] =
                RequestBody.create(MediaType.parse("text/plain"), mPlaceID)
        }

        integerMap["remove"] = mRemoveParameter

    }

    fun start(iconId: Int) {
        mMomentIcon = iconId
        // icon_id stays in integerMap after this call, so a later start() without an argument
        // sends the same icon again.
        integerMap["icon_id"] = mMomentIcon
        callback = mApiService.updateMoment(stringMap, integerMap)
        callback?.enqueue(this)
    }

    fun start() {
        callback = mApiService.updateMoment(stringMap, integerMap)
        callback?.enqueue(this)
    }


    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onResponse")
            Log.d(TAG, "onResponse=" + response.raw().toString())
        }
        // Only HTTP 200 can report success. Other HTTP codes and parse exceptions report
        // failure.
        if (response.raw().code() == 200) {
            try {
                val jsonObject = JSONObject(response.body()!!.toString())
                if (SharedData.DEBUG) {
                    Log.d(TAG, "code=" + response.code())
                    Log.d(TAG, "success=" + response.raw().toString())
                    Log.d(TAG, "success=" + response.body()!!.toString())
                }
                // HTTP 200 alone is not success: the body must also carry meta.status 200, so a
                // body of {"meta":{"status":400}} is reported as failure.
                if (jsonObject.has("meta") && jsonObject.getJSONObject("meta").has("status")
                    && jsonObject.getJSONObject("meta").getInt("status") == 200
                ) {
                    activityRef.get()?.onAPISuccess()
                } else {
                    activityRef.get()?.onAPIFailure(
                        mContext.resources.getString(
                            R.string.oops_something_went_wrong
                        )
                    )
                }
            } catch (exceptionWhileParsing: JSONException) {
                Log.d(TAG, "JSON parsing error")
                exceptionWhileParsing.printStackTrace()
                activityRef.get()?.onAPIFailure(mContext.resources.getString(R.string.oops_something_went_wrong))
            } catch (excepion: Exception) {
                // This catches anything else, such as the NullPointerException from a null body,
                // and reports the same generic failure.
                Log.d(TAG, "Error occurred while parsing response ")
                excepion.printStackTrace()
                activityRef.get()?.onAPIFailure(mContext.resources.getString(R.string.oops_something_went_wrong))
            }

        } else {
            activityRef.get()?.onAPIFailure(mContext.resources.getString(R.string.oops_something_went_wrong))
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onFailure=" + t.message)
        }
        activityRef.get()?.onAPIFailure(mContext.resources.getString(R.string.oops_something_went_wrong))
    }

    companion object {
        private val TAG = UpdateMomentPresenter::class.java.simpleName
    }
}
