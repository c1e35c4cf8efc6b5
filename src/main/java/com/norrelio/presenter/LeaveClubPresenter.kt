/*
 * Sends a request to remove an account from a club, then mirrors the change in the local database
 * and tells the view. Either start overload first loads the logged-in user on an IO thread.
 * onLoginSuccess then builds the form fields and enqueues the call with this presenter as its
 * Retrofit callback. An HTTP 200 without an error flag deletes the local rows on an IO thread,
 * then posts a ClubUpdate event and calls the view's success callbacks on the main thread. Non-200
 * responses and transport failures clone and resend the call, sharing one retry counter, before
 * the view hears of the failure.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.club.ClubUpdate
import com.norrelio.model.getsubclubmembers.GetSubClubMember
import com.norrelio.util.CommonUtils
import com.norrelio.view.LeaveClubView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

class LeaveClubPresenter(private val context: Context, private val mSubClubId: String, leaveClubView: LeaveClubView?) : Callback<JsonElement> {

    /**
     * Request fields are filled in onLoginSuccess. The same map is reused, so a later run
     * overwrites keys rather than starting empty.
     */
    private val stringMap = HashMap<String, String>()
    /**
     * Sent alongside stringMap, but nothing in this class puts entries into it.
     */
    private val intMap = HashMap<String, Int>()

    private val mApiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)

    /**
     * Kept so retries can clone it, because a Retrofit call that has already run cannot be
     * enqueued again.
     */
    private var mApiCall: Call<JsonElement>? = null

    /**
     * Shared by onResponse and onFailure and not reset anywhere here, so HTTP errors and transport
     * failures count toward the same limit.
     */
    private var retryCount: Int = 0

    /**
     * Weak, so the presenter does not keep the view alive. Each view callback is skipped once the
     * view has been collected.
     */
    private var activityReference: WeakReference<LeaveClubView>? = WeakReference(leaveClubView)
    private var isRemoveMember = false

    private var memeber : GetSubClubMember? = null
    private var removeMemberId = ""
    private var position: Int = 0
    private var followerCount = 0

    /**
     * Removes the account removeId from the club when isRemoveMember is true. memeber is needed
     * later, since doInBackground deletes by its memberAccountId.
     */
    fun start(removeId : String, isRemoveMember :Boolean, memeber: GetSubClubMember?) {
        this.isRemoveMember = isRemoveMember
        this.memeber = memeber;
        this.removeMemberId = removeId
        Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess, this::onLoginError, this::onLoginComplete)
    }

    /**
     * Leaves isRemoveMember, memeber and removeMemberId as they were, so on a fresh presenter the
     * request removes the logged-in account itself. position and followerCount are only handed
     * back to the view on success.
     */
    fun start(removeId : String, position: Int, followerCount : Int) {
        this.position = position
        this.followerCount = followerCount
        Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess, this::onLoginError, this::onLoginComplete)
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["version"] = "1.0"
        stringMap["club_id"] = mSubClubId
        // remove_id names who is removed, while account_id always names the logged-in user sending
        // the request.
        if(isRemoveMember) {
            stringMap["remove_id"] = this.removeMemberId
        } else {
            stringMap["remove_id"] = loginUserEntity.accountId
        }
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["api_key"] = loginUserEntity.apiKey
        mApiCall = mApiService.removeMember(stringMap, intMap)
        mApiCall?.enqueue(this)
    }

    private fun onLoginError(t: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        if (SharedData.DEBUG) {
            Timber.d("********** Leave club  response ***********")
            Timber.d("code=%s", response.code())
            Timber.d("success=%s", response.raw().toString())

        }
        // Only HTTP 200 reaches the local delete. A body with "error": true is tracked and
        // reported to the view, and the rows below are kept.
        if (response.raw().code() == 200) {
            try {
                // The Gson body's toString gives JSON text that org.json parses again. A body with
                // no "error" key, or with "error": false, is treated as success.
                val dataJSON = JSONObject(response.body().toString())

                if (dataJSON.has("error")) {
                    if (dataJSON.getBoolean("error")) {
                        if (SharedData.IS_LIVE) {
                            NorrelioApplication.getInstance().trackEvent(context.getString(R.string.leave_club_failure), "", "", dataJSON)
                        }

                        val msg = if (dataJSON.has("msg")) dataJSON.getString("msg") else null
                        activityReference?.get()?.onLeaveClubAPIFailure(msg, isRemoveMember)
                        return
                    }
                }

                // The delete runs on an IO thread and the view is told on the main thread. A
                // database exception goes to handleError, and then no success callback fires.
                Observable.just(mSubClubId)
                        .map { subClubId -> doInBackground(subClubId) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPostExecute, this::handleError)

            } catch (e: JSONException) {
                // Parse errors are only logged and tracked, so the view gets neither success nor
                // failure.
                e.printStackTrace()
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance().trackEvent(context.getString(R.string.leave_club_response_parsing_error), "", "", null)
                }
            } catch (e: Exception) {
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance().trackEvent(context.getString(R.string.leave_club_response_parsing_error), "", "", null)
                }
            }

        } else {
            if (SharedData.DEBUG) {
                Timber.e("Retrying code=%s", response.raw().code())
            }

            // Retry the request up to 3 times
            if (retryCount++ < 3) {
                if (SharedData.DEBUG) {
                    Timber.e("Retrying... (" + retryCount + " out of %s)", 3)
                }

                if (mApiCall != null) {
                    val clonedCall = mApiCall!!.clone()
                    clonedCall?.enqueue(this)
                }
            }
            // The error body is read and logged on every non-200 reply, including those that are
            // then retried.
            val apiErrorMsg = CommonUtils.getAPIErrorMsg(response.errorBody()?.string())
            Timber.d(apiErrorMsg)
            CommonUtils.logCustomEventForAPI(LeaveClubPresenter::class.java.simpleName, apiErrorMsg)
            // True only on the fourth counted failure. Calls one to three find 0, 1 and 2 below 3
            // and resend, while the fourth finds 3, raises it to 4 and reports.
            if (retryCount > 3) {
                activityReference?.get()?.onLeaveClubAPIFailure(apiErrorMsg, isRemoveMember)
            }
        }
    }

    /**
     * Called when no HTTP reply arrives. Each such failure is logged before the retry decision.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {

        run {
            if (SharedData.DEBUG) {
                Timber.d("url=%s", t.toString())
                Timber.d("failure=%s", t.localizedMessage)
            }

            CommonUtils.logCustomEventForAPI(LeaveClubPresenter::class.java.simpleName, t.localizedMessage)
        }
        // Uses the same counter as onResponse. With no earlier failures, the first three calls
        // resend and the fourth reaches the else branch.
        if (retryCount++ < 3) {
            if (SharedData.DEBUG) {
                Timber.e("Retrying... (" + retryCount + " out of %s)", 3)
            }

            val tempCall = mApiCall?.clone()
            tempCall?.enqueue(this)
        } else {
            // The view hears of a failure only once retries are used up.
            activityReference?.get()?.onLeaveClubAPIFailure(t.message,isRemoveMember)

            if (SharedData.IS_LIVE) {
                val exceptionJSONObject = JSONObject()
                try {
                    exceptionJSONObject.put("reason", t.localizedMessage)
                    NorrelioApplication.getInstance().trackEvent(context.getString(R.string.leave_club_failure), "", "", exceptionJSONObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Called from the Rx chain on an IO thread. Returns the club id unchanged so that
     * onPostExecute receives it.
     */
    private fun doInBackground(clubId: String):String {
        if(isRemoveMember) {
            // Removing a member deletes only that person's row for this club, while leaving
            // deletes the whole sub-club row. If memeber is null, the !! throws and the chain ends
            // in handleError.
            NorrelioAppDatabaseManager.getDb().personDao().deletePersonFromClub(memeber?.memberAccountId!!, clubId)
        } else {
            NorrelioAppDatabaseManager.getDb().subClubDao().deleteClub(clubId)
        }
        return clubId
    }

    /**
     * Broadcasts ClubUpdate(true) to EventBus subscribers before notifying the view.
     */
    private fun onPostExecute(clubId: String) {
        EventBus.getDefault().post(ClubUpdate(true))
        // Both success overloads are always called, whichever start was used. The second passes
        // position and followerCount, which stay 0 after the first start overload.
        activityReference?.get()?.onLeaveClubAPISuccess(false, null, isRemoveMember , memeber);
        activityReference?.get()?.onLeaveClubAPISuccess(false, null, position, followerCount)
    }

    /**
     * Only logs, so the view is not told that the local delete failed.
     */
    private fun handleError(t: Throwable) {
        Timber.e("Error occurred while leaving clubs from DB= %s", t.localizedMessage)
    }

    companion object {
        private val TAG = LeaveClubPresenter::class.java.simpleName
    }
}
