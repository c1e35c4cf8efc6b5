package com.norrelio.presenter

import android.content.Context
import android.util.Log

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.profile_stream.ProfileStreamBase
import com.norrelio.view.ProfileStreamView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.net.HttpURLConnection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter that loads the profile stream and reports it to a [ProfileStreamView]
 */
class ProfileStreamPresenter(private val context: Context, private val mProfileStreamView: ProfileStreamView?) : Callback<ProfileStreamBase> {
    private var retryCount: Int = 0
    private var mApiCall: Call<ProfileStreamBase>? = null
    private val stringMap = HashMap<String, String>()
    private val integerMap = HashMap<String, Int>()
    private var mEncryptedAccountId: String? = null
    private val mApiService: ApiService
    private var activityRef: WeakReference<ProfileStreamView>

    // Get the Api Service
    init {
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

        // Held weakly so a pending request does not keep the view alive. Callbacks are skipped
        // once it is gone.
        this.activityRef = WeakReference(mProfileStreamView)
    }

    /**
     * Add other params to parameters map
     */
    init {
        stringMap["version"] = "1.0"
        stringMap["api_key"] = NorrelioApplication.apiKey
        // Both ids begin as the signed-in account, so start() loads the user's own stream.
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["other_account_id"] = NorrelioApplication.encryptedAccountId
    }

    /**
     * Load data for User's Profile Stream
     */
    fun start() {
        integerMap["pagination_start"] = 0
        integerMap["pagination_offset"] = 10
        // Stored so onResponse can clone it for a retry.
        mApiCall = mApiService.getProfileStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Load data for Other Profile Stream (i.e. the profile that you view of other user)
     */
    fun startOtherProfile(acctID: String) {
        mEncryptedAccountId = acctID

        // This overwrites the shared map, so later loadMoreData calls keep requesting this
        // account.
        stringMap["other_account_id"] = acctID
        // No pagination keys are set here. integerMap is sent as it stands, and stays empty unless
        // start or loadMoreData ran first.
        mApiCall = mApiService.getProfileStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Load Additional Data
     *
     * @param value Start value
     */
    fun loadMoreData(value: Int) {
        // Only the start changes. pagination_offset keeps the value start() set, if it ran.
        integerMap["pagination_start"] = value
        mApiCall = mApiService.getProfileStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }


    /**
     * Load data from DB
     * Method needed to create RxJava object
     */
    fun loadFromDB() {

        // Create an observable
        val observable = Observable.just(ProfileStreamBase())

        // Subscribe to observable and set its method
        observable.map({ profileStreamBase -> doInBackground(profileStreamBase) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profileStreamBase -> onPostExecute(profileStreamBase) },
                        { throwable -> handleError(throwable) },
                        { onComplete() })

    }


    override fun onResponse(call: Call<ProfileStreamBase>, response: Response<ProfileStreamBase>) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onResponse")
            Log.d(TAG, "onResponse=" + response.raw().toString())
        }

        // Check http code and retry
        if (response.raw().code() != HttpURLConnection.HTTP_OK) {

            // Run the network call again
            if (retryCount++ < 3) {
                // To avoid "Already Executed", enqueue a clone of the original call instead of the original call.
                if (SharedData.DEBUG) Log.e(TAG, "Retrying code=" + response.raw().code())
                // A Retrofit Call can be enqueued only once, so a retry sends a clone of the last
                // stored request.
                mApiCall?.clone()?.enqueue(this)
            } else
            // Reached the max number of retries
            {
                val view = activityRef.get()
                if (view != null) {
                    val errorMessage = context.resources.getString(R.string.oops_something_went_wrong)
                    view.onProfileStreamAPIFailure(errorMessage)
                }
            }

            // Non-200 responses stop here and never reach onProfileStreamAPISuccess.
            return
        }

        var result = response.body()
        // A null body becomes an empty model, so the view still gets a success callback.
        if (result == null) {
            result = ProfileStreamBase()
        }

        // Create an observable
        val observable = Observable.just(result)

        // Subscribe to observable and set its method
        observable.map({ profileStreamBase -> doInBackground(profileStreamBase) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ profileStreamBase -> onPostExecute(profileStreamBase) },
                        { throwable -> handleError(throwable) },
                        { onComplete() })

    }

    override fun onFailure(call: Call<ProfileStreamBase>?, t: Throwable?) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onFailure")
            Log.d(TAG, t?.message + "")
        }
        val view = activityRef.get()
        if (view != null) {
            val errorMessage = context.resources.getString(R.string.oops_something_went_wrong)
            view.onProfileStreamAPIFailure(errorMessage)
        }
    }

    /**
     * Runs on the UI thread after doInBackground(ProfileStreamBase)
     * Passes the loaded profile stream to the view
     *
     * @param profileStreamModel - same model from doInBackground(model);
     */
    private fun onPostExecute(profileStreamModel: ProfileStreamBase) {

        // observeOn moves this to the main thread, so the view can be updated directly.
        val view = activityRef.get()
        if (view != null) {
            view.onProfileStreamAPISuccess(profileStreamModel)
        }
    }

    /**
     * Called when data reading is done
     */
    private fun onComplete() {
        Log.d(TAG, "Reading done")
    }

    /**
     * Called when an error occurs while reading data
     */
    private fun handleError(t: Throwable) {
        Log.e(TAG, "Error occurred while reading profile stream from DB")
    }

    /**
     * Runs on the io scheduler; passes the model through unchanged
     *
     * @param value - profile stream model
     * @return same model
     */
    private fun doInBackground(value: ProfileStreamBase): ProfileStreamBase {
        // Identity step. The chain only moves delivery to the io scheduler and back to the main
        // thread.
        return value
    }

    companion object {
        private val TAG = ProfileStreamPresenter::class.java.simpleName
    }
}
