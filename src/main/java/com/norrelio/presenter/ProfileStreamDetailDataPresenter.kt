/*
 * Loads one account's profile stream a page at a time through a Retrofit callback, passes each
 * successful body to a view held weakly, and copies fresh profile fields into the stored MYSELF
 * row when the stream is the signed-in user's own. start and loadMore each set the page, write it
 * into the query map and enqueue a request, and all answers come back through onResponse or
 * onFailure. The isRequestIsInProgress flag keeps a second page request from being started while
 * one is in flight. A single retry counter is shared by the HTTP-error and transport-failure
 * paths.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.profilestream.ProfileDetailsData
import com.norrelio.model.profilestream.ProfileStreamMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.NewProfileStreamView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ProfileStreamDetailDataPresenter(private val context: Context, consolidatedClubsView: NewProfileStreamView, private val accountId: String, var page: Int = 1) : Callback<ProfileStreamMetaData> {

    /**
     * Query parameters sent with every page request; they are filled once in init and reused, so
     * only the page entry changes between calls.
     */
    private val stringMap = HashMap<String, String>()
    private val integerMap = HashMap<String, Int>()
    private var call: Call<ProfileStreamMetaData>? = null
    private val apiService: ApiService
    private val activityRef: WeakReference<NewProfileStreamView> = WeakReference(consolidatedClubsView)
    /**
     * Set before each enqueue and cleared on success or after the last retry; start and loadMore
     * both check it.
     */
    var isRequestIsInProgress = false
        private set
    private var isMoreDataClubs = true
    /**
     * Set after each successful response when the page had no following clubs; after that,
     * loadMore returns without sending a request.
     */
    private var isNoMoreFollowingClubsAvailable = false
    /**
     * Shared by onResponse and onFailure, so HTTP errors and network failures draw on the same
     * budget of retries.
     */
    private var retryCount = 0

    init {
        val apiKey = NorrelioApplication.apiKey
        stringMap["api_key"] = apiKey
        val encryptedAccountId = NorrelioApplication.encryptedAccountId
        stringMap["account_id"] = encryptedAccountId
        stringMap["to_account_id"] = this.accountId
        stringMap["version"] = "1.0"
        integerMap["page"] = this.page

        // Built once here, so every page request uses the same service instance.
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    }

    fun start() {
        if (!isRequestIsInProgress) {
            isRequestIsInProgress = true
            // start always reloads from the first page, discarding whatever page loadMore had
            // reached.
            page = 1
            integerMap["page"] = page
            call = apiService.getNewProfileStreamData(stringMap, integerMap)
            call?.enqueue(this)
        }
    }

    fun loadMore() {
        if (isNoMoreFollowingClubsAvailable) {
            Timber.d("********* No more data available. ************")
            return
        }
        if (isRequestIsInProgress) {
            Timber.d("Request already in progress. Loading more not allowed")
            return
        }
        Timber.d("********* Loading more... ************")
        isRequestIsInProgress = true
        // The page map entry must be rewritten after the increment, since the request reads the
        // map and not the field.
        page++
        integerMap["page"] = page
        call = apiService.getNewProfileStreamData(stringMap, integerMap)
        call?.enqueue(this)
    }

    private fun onError(t: Throwable) {
        Timber.e("onError")
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }

    override fun onResponse(call: Call<ProfileStreamMetaData>, response: Response<ProfileStreamMetaData>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())

        if (response.isSuccessful) {
            isRequestIsInProgress = false

            // The view is held weakly, so it may be gone by the time the answer arrives; the view
            // callback is then skipped.
            val parentActivity = activityRef.get()
            if (parentActivity != null) {
                parentActivity.onNewProfileStreamApiSuccess(response.body()?.data!!)
            }

            val data = response.body()?.data!!
            val followingClubs = data.followingClubs
            isNoMoreFollowingClubsAvailable = followingClubs == null || followingClubs.isEmpty()

            // Only the first page carries the profile details used to refresh the MYSELF row.
            if (page == 1) {
                // Check If Profile data contains myself, if yes, populate Myself table with info.
                if (accountId == NorrelioApplication.encryptedAccountId) {
                    // The database read and write run on the io scheduler, and the result is
                    // observed on the main thread.
                    val observable = Observable.fromCallable {
                        updateMyInfo(response.body()?.data?.profileDetails!![0])
                    }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    observable.subscribe({ onFinish(it) }, {onDBError(it)})
                }
            }
        } else {
            CommonUtils.logCustomEventForAPI(ProfileStreamDetailDataPresenter::class.java.simpleName, "${response.errorBody()}")

            if (response.code() == 403) {
                val parentActivity = activityRef.get()
                parentActivity?.onNewProfileStreamBlockedResponse()
            } else {
                // The check reads the counter before increasing it, so counts 0, 1 and 2 each
                // allow a retry, and only the fourth failed answer reaches the failure branch.
                if (retryCount++ < 3) {
                    Timber.e("Retrying... ($retryCount out of 3)")
                    // A Retrofit Call can run only once, so the same request is cloned and
                    // enqueued again with this presenter as callback.
                    call.clone().enqueue(this)
                } else {
                    isRequestIsInProgress = false

                    val parentActivity = activityRef.get()
                    parentActivity?.onNewProfileStreamApiFailure(context.getString(R.string.oops_something_went_wrong))
                }
            }
        }
    }

    private fun onFinish(unit: Unit) {
        Timber.d("Db insert success")
    }

    private fun onDBError(t: Throwable) {
        Timber.e(t)
    }

    /**
     * Profile fields come from the server. Contact details, club, media and membership flags are
     * kept from the stored MYSELF row, and isNonNorrelio is always written as false.
     */
    private fun updateMyInfo(data: ProfileDetailsData) {
        // Finds the stored MYSELF row for the account of the logged-in user; its fields fill in
        // whatever the server response does not supply.
        val currentInfo = NorrelioAppDatabaseManager
                .getDb()
                .personDao()
                .findPersonByAccountIdAndType(NorrelioAppDatabaseManager
                        .getDb()
                        .loginUserDao()
                        .loginUser
                        .accountId, PersonType.MYSELF.value)

        val updatedData = PersonEntity(
                accountId = currentInfo.accountId,
                fullName = data.name!!,
                profilePhotoUrl = data.imageUrl,
                type = PersonType.MYSELF.value,
                aboutMe = data.aboutMe,
                firstName = data.firstName!!,
                lastName = data.lastName!!,
                countryCode = currentInfo.countryCode,
                mobileNumber = currentInfo.mobileNumber,
                emailAddress = currentInfo.emailAddress,
                userName = data.alias!!,
                followersCount = data.followerCount,
                followingCount = data.followingCount,
                recentMediaUrl = currentInfo.recentMediaUrl,
                clubId = currentInfo.clubId,
                isNonNorrelio = false,
                isAdmin = currentInfo.isAdmin,
                isFollowing = currentInfo.isFollowing,
                isMember = currentInfo.isMember,
                tag = data.tags.toMutableList()
        )
        // The row is built with the same account id and MYSELF type as the stored one, so this
        // insert writes the refreshed profile for that same person.
        val insert = NorrelioAppDatabaseManager.getDb().personDao().insert(updatedData)
        Timber.d("updatedData==$updatedData")
        Timber.d("updatedData==$insert")
    }

    /**
     * Called for transport failures rather than HTTP error codes, and retried against the same
     * shared counter as onResponse.
     */
    override fun onFailure(call: Call<ProfileStreamMetaData>, t: Throwable) {
        Timber.e("onFailure : " + t.message)

        // The analytics event is sent only when SharedData.IS_LIVE is set; a failure to build or
        // send it is caught so that the retry logic below still runs.
        if (SharedData.IS_LIVE) {
            val eventPropertiesJSON = JSONObject()
            try {
                eventPropertiesJSON.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", eventPropertiesJSON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        CommonUtils.logCustomEventForAPI(ProfileStreamDetailDataPresenter::class.java.simpleName, t.localizedMessage)

        if (retryCount++ < 3) {
            Timber.e("Retrying... ($retryCount out of 3")
            call.clone().enqueue(this)
        } else {
            isRequestIsInProgress = false
            // Undoes the increment made by loadMore, so the next call asks for the same page
            // again: a failure on page 3 leaves page at 2, and loadMore then requests page 3 once
            // more.
            if (page > 1) page--

            val parentActivity = activityRef.get()
            parentActivity?.onNewProfileStreamApiFailure(context.getString(R.string.oops_something_went_wrong))
        }
    }

    private fun onNext(loginUserEntity: LoginUserEntity) {}
}
