/*
 * Renames a sub-club on the server and then in the local database. start stores the new name,
 * loads the logged-in user on an IO thread, and on the main thread adds that user's credentials
 * and the sub-club id to the same request map before enqueueing the call with this presenter as
 * its callback. A successful response starts a background local update and tells the view at once.
 * A failed response shows a toast, while a transport failure passes the error message to the view.
 */
package com.norrelio.presenter

import android.content.Context
import android.widget.Toast
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.UpdateClubNameView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

@Suppress("DEPRECATION")
class UpdateClubNamePresenter(
    private val context: Context,
    private val updateClubView: UpdateClubNameView,
    private val mSubClubId: String?
) : Callback<JsonElement> {

    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    internal var call: Call<JsonElement>? = null
    /**
     * Shared by start and onLoginSuccess: the club name goes in before the user lookup, so one
     * request carries every key.
     */
    private val stringMap = HashMap<String, String?>()
    private var position: Int = 0
    /**
     * Kept so onResponse can write the same name locally and hand it to the view.
     */
    private var clubName: String? = null

    companion object {

        private val TAG = UpdateClubNamePresenter::class.java.simpleName
    }

    fun start(clubname: String?) {
        clubName = clubname
        stringMap["club_name"] = clubname

        Observable.fromCallable {
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginUserEntity -> this.onLoginSuccess(loginUserEntity) },
                        { throwable -> this.onLoginError(throwable) },
                        { this.onLoginComplete() })
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["version"] = "1.0"
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["club_id"] = mSubClubId

        // Held in call before enqueueing; the result comes back to this presenter's onResponse or
        // onFailure.
        call = apiService.updateClubName(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(t: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {


        if (response != null && response.isSuccessful) {
            Timber.d("********** Update Club Name Response ***********")
            Timber.d("code=%s", response.code())
            Timber.d("success=%s", response.raw().toString())

            Observable.fromCallable {
                // The callable returns the Unit from Timber.d, which is why onFinish takes Unit.
                // mSubClubId must parse as an Int: "42" updates sub-club 42, while a null or
                // non-numeric id throws inside the callable and lands in onDBError.
                Timber.d("name update== at row" + NorrelioAppDatabaseManager.getDb().subClubDao().updateClubName(clubName.toString(), mSubClubId!!.toInt()))
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ value -> this.onFinish(value) },
                            { throwable -> this.onDBError(throwable) })

            // The view is told of success as soon as a successful response arrives, without
            // waiting for the local write.
            updateClubView.onUpdateClubNameApiSuccess(clubName)

        } else {
            // Reached both for a null response and for a non-2xx status such as 404.
            Toast.makeText(context,
                    context.resources.getString(R.string.oops_something_went_wrong),
                    Toast.LENGTH_SHORT).show()
            CommonUtils.logCustomEventForAPI(UpdateClubNamePresenter::class.java.simpleName, "Response is null")
        }
    }

    private fun onFinish(value: Unit) {
        Timber.d("Db insert success :$value")
    }

    private fun onDBError(t: Throwable) {
        Timber.e(t)
    }

    override fun onFailure(call: Call<JsonElement>?, t: Throwable?) {
        // The event is tracked only when IS_LIVE is set; any exception while building or sending
        // it is printed and does not stop the view callback below.
        if (SharedData.IS_LIVE) {
            val properties = JSONObject()
            try {
                properties.put("reason", t?.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.pTF_follow_failure), "", "", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // t is asserted non-null here, so a null throwable would throw before the view is told.
        updateClubView.onUpdateClubNameApiFailure(t!!.localizedMessage)
        CommonUtils.logCustomEventForAPI(UpdateClubNamePresenter::class.java.simpleName, t.localizedMessage)
    }
}
