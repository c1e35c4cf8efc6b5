/*
 * Fetches one page of mutual followers from the API, stores each returned person in the local
 * database as a FRIEND row, then reads the mutual persons back from the database and hands them to
 * the view. The presenter is itself the Retrofit callback, so the requests from start() and
 * loadMore() both come back through onResponse or onFailure. Both requests share the credential
 * map and the page map. loadMore() bumps the page before asking, and the isLoadMore flag travels
 * with the success callback to the view. The database work runs on an IO thread, and the view is
 * called back on the main thread.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.friend.FriendDetails
import com.norrelio.model.friend.FriendsList
import com.norrelio.model.suggestfriends.SuggestedFriendDetails
import com.norrelio.util.CommonUtils
import com.norrelio.view.GetMutualFollowersView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class GetMutualFollowersPresenter(private val context: Context, private val getMutualFollowersView: GetMutualFollowersView?) : Callback<JsonElement> {

    /**
     * Built once per presenter and reused for every page request.
     */
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Query values sent with every request: integerMap carries only the current page, and
     * stringMap holds the account credentials set in init.
     */
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val stringMap: MutableMap<String, String> = HashMap()
    /**
     * Read when the database work finishes, not when the request is sent, so the value reflects
     * the most recent start() or loadMore() call.
     */
    private var isLoadMore = false
    /**
     * Replaced by each start() or loadMore(), so it always refers to the latest request.
     */
    private var call: Call<JsonElement>? = null
    private var page = 1

    init {
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"

        // Paging starts at 1, and start() sends whatever page value is currently stored.
        integerMap["page"] = page
    }

    fun start() {
        isLoadMore = false
        call = apiService.getMutualFollowersList(stringMap, integerMap)
        call!!.enqueue(this)
    }

    fun loadMore() {

        isLoadMore = true
        // After start() asks for page 1, the first loadMore() asks for page 2 and the next one for
        // page 3.
        page++
        integerMap["page"] = page

        call = apiService.getMutualFollowersList(stringMap, integerMap)
        call!!.enqueue(this)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            Timber.d("onResponse")
            Timber.d("onResponse ${response.body()}")
            Timber.d("onResponse $response")
            // A null body throws here, and the catch below reports it to the view as a failure.
            val s = response.body()!!.toString()
            val obj = JSONObject(s)
            val friendsListResponse = Gson().fromJson(s, FriendsList::class.java)
            // Success needs both a meta block and status 200; any other response goes down the
            // error path.
            if (friendsListResponse.meta != null && friendsListResponse.meta?.status == 200) {
                if (friendsListResponse.data != null && friendsListResponse.data!!.isNotEmpty()) {
                    writeToDatabase(friendsListResponse.data!!)
                } else {
                    // An empty or missing data list reports success with a null list and false,
                    // whatever isLoadMore is.
                    getMutualFollowersView?.onGetMutualFollowersAPISuccess(null, false)
                }
            } else {
                if (SharedData.IS_LIVE) {
                    NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_mutual_followers_failure), "", "", obj)
                }
                // If the body has no "msg" field, getString throws, and the catch below turns this
                // into a failure callback.
                getMutualFollowersView?.onGetMutualFollowersAPIError(obj.getString("msg"))
                CommonUtils.logCustomEventForAPI(GetMutualFollowersPresenter::class.java.simpleName,response.errorBody().toString())
            }
        } catch (e: Exception) {
            // Any parse or field error is reported to the view as a failure.
            e.printStackTrace()
            getMutualFollowersView?.onGetMutualFollowersAPIFailure(e.localizedMessage)
        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {

        // Analytics are sent only in live builds; the log and the view callback below run every
        // time.
        if (SharedData.IS_LIVE) {
            val obj = JSONObject()
            try {
                obj.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_mutual_followers_failure), "", "", obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Timber.d(t.localizedMessage)
        CommonUtils.logCustomEventForAPI(GetMutualFollowersPresenter::class.java.simpleName,t.message)
        getMutualFollowersView?.onGetMutualFollowersAPIFailure(t.localizedMessage)
    }

    // Stores the followers locally, then reads the mutual ones back on a background thread
    private fun writeToDatabase(friendList: List<FriendDetails>) {
        // The caller already checks for a non-empty list, so this guard only matters for other
        // callers.
        if (friendList.isNotEmpty()) {
            // The callable runs on Schedulers.io(). Its result, or any exception it throws, is
            // delivered on the Android main thread.
            Observable.fromCallable {
                val suggestedFriendDetailsList: ArrayList<SuggestedFriendDetails> = ArrayList()
                for (friendDetails in friendList) {
                    // Every field is forced with !!, so one null field throws. The throw aborts
                    // the whole batch and lands in onFailedInsert.
                    val personEntity = PersonEntity(
                            accountId = friendDetails.encryptedAccountId!!,
                            fullName = friendDetails.name!!,
                            profilePhotoUrl = friendDetails.thumbUrl!!,
                            type = PersonType.FRIEND.value,
                            firstName = friendDetails.firstName!!,
                            lastName = friendDetails.lastName!!
                    )
                    NorrelioAppDatabaseManager.getDb().personDao().insert(personEntity)
                }

                // The list sent to the view comes from this DAO query, not straight from the
                // response.
                val mutualPersonList = NorrelioAppDatabaseManager.getDb().personDao().getMutualPerson(PersonType.FRIEND.value)
                for (friendEntity in mutualPersonList) {
                    val friendDetails = SuggestedFriendDetails()
                    friendDetails.isNorrelioMember = true
                    friendDetails.encryptedAccountId = friendEntity.accountId
                    friendDetails.name = friendEntity.fullName
                    friendDetails.thumbUrl = friendEntity.profilePhotoUrl
                    suggestedFriendDetailsList.add(friendDetails)
                }
                suggestedFriendDetailsList
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ this.onSuccessfulInsert(it) }) { this.onFailedInsert(it) }
        }
    }

    /**
     * Passes the current isLoadMore so the view can tell a first page from an appended one.
     */
    private fun onSuccessfulInsert(friendList: ArrayList<SuggestedFriendDetails>) {
        getMutualFollowersView?.onGetMutualFollowersAPISuccess(friendList, isLoadMore)
    }

    /**
     * Only logs the error, so a failed insert or query never reaches the view.
     */
    private fun onFailedInsert(throwable: Throwable?) {
        Timber.d(throwable?.localizedMessage)
    }
}
