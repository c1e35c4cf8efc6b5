/*
 * Reads the logged-in user's credentials from the local database on an IO thread, then uses them
 * to send a Retrofit request for one sub-club's members. The presenter is its own Retrofit
 * callback. On a successful HTTP response it first hands any member data to a background job,
 * which updates the stored club rows and inserts person rows for members and invitees. It then
 * reports success or failure to the view, based on the status carried in the response's meta
 * block. Nothing is requested until start() is called after construction.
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
import com.norrelio.model.getsubclubmembers.GetSubClubMemberData
import com.norrelio.model.getsubclubmembers.GetSubClubMemberMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.ClubInfoView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class GetSubClubMemberPresenter(private val context: Context, private val clubInfoView: ClubInfoView?, private val subClubId: String) : Callback<GetSubClubMemberMetaData> {
    private var call: Call<GetSubClubMemberMetaData>? = null
    private val apiService: ApiService
    /**
     * The request parameters live in this field, so calling start() again overwrites the same four
     * keys rather than adding new ones.
     */
    private val stringMap = HashMap<String, String>()
    /**
     * The view is read through this weak reference at callback time, so a view that has already
     * been collected simply gets no callback.
     */
    private val activityReference: WeakReference<ClubInfoView>

    fun start() {

        // If no login row exists, RxJava 2 rejects the null result and onLoginError only logs it,
        // so no request is sent and the view is never notified.
        Observable.fromCallable<LoginUserEntity> { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { loginUserEntity -> this.onLoginSuccess(loginUserEntity) }
                ) { throwable -> this.onLoginError(throwable) }

    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["version"] = "1.0"
        stringMap["club_id"] = subClubId
        call = apiService.getSubClubMember(stringMap)
        // The call runs asynchronously, and its result comes back through onResponse or onFailure
        // on this same object.
        call?.enqueue(this)
    }

    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError: %s", throwable?.localizedMessage)
    }

    init {
        // These two vals are assigned here and not at their declarations, so they are ready before
        // start() can use them.
        this.apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        this.activityReference = WeakReference<ClubInfoView>(clubInfoView)
    }

    override fun onFailure(call: Call<GetSubClubMemberMetaData>?, t: Throwable?) {
        if (SharedData.DEBUG) {
            Timber.d("onFailure")
        }
        // Analytics reporting happens only in live builds, and any exception raised while building
        // the event is caught so it cannot stop the view from being notified below.
        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t?.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.search_query_failure), "", "", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        CommonUtils.logCustomEventForAPI(GetSubClubMemberPresenter::class.java.simpleName, t?.localizedMessage)
        val reference = activityReference.get()
        reference?.onClubInfoAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }

    override fun onResponse(call: Call<GetSubClubMemberMetaData>?, response: Response<GetSubClubMemberMetaData>?) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d(response?.raw().toString())
        }
        // A non-2xx reply returns early, before anything is persisted. A null response falls
        // through instead: body and status are then both null, and the view receives
        // onClubInfoAPIFailure(null).
        if (response != null && !response.isSuccessful) {
            val reference = activityReference.get()
            reference?.onClubInfoAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
            CommonUtils.logCustomEventForAPI(GetSubClubMemberPresenter::class.java.simpleName, response.errorBody().toString())
            return
        }
        val body = response?.body()
        // Only persist when the response actually carries member data
        body?.data?.let { insertSubClubMember(it) }

        val status = body?.meta?.status
        val reference: ClubInfoView? = activityReference.get()
        // The meta status is checked separately from the HTTP code. For example, HTTP 200 with
        // meta status 404 reports meta.msg as a failure, even though any data was already queued
        // for saving above.
        if (status == null || status != 200) {
            reference?.onClubInfoAPIFailure(body?.meta?.msg)
        } else {
            // A non-null status means body was non-null, so the !! here cannot throw.
            reference?.onClubInfoAPISuccess(body!!.data)
        }
    }

    private fun insertSubClubMember(it: GetSubClubMemberData) {
        // The database work runs on the IO scheduler. Its outcome is only logged and never reaches
        // the view, which is told the result independently.
        Observable.just(it)
                .map {
                    return@map doInBackGround(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess(it)
                }, {
                    onError(it)
                }, {
                    onComplete()
                })
    }

    private fun doInBackGround(it: GetSubClubMemberData): GetSubClubMemberData {
        it.clubInfo?.forEach {
            // Null club fields are stored as the text "null" by toString(). A missing clubId
            // throws, which ends the whole job in onError, so the members and invitees are not
            // written.
            var row = NorrelioAppDatabaseManager.db.subClubDao().updateClub(it.imageUrl.toString(),it.clubDescription.toString(),it.clubAlias.toString(),it.clubName.toString(),it.clubId!!)
            Timber.d("row==%s",row)
        }
        it.members?.forEach {

            // For the current user's own entry, an existing club relation row is reused if one
            // exists, so that the fields other than type, clubId and isNonNorrelio keep their
            // stored values.
            if(it.memberAccountId == NorrelioApplication.encryptedAccountId) {
                var person = NorrelioAppDatabaseManager.db.personDao().getClubRelation(NorrelioApplication.encryptedAccountId, subClubId)
                Timber.d("person==" + person)

                if (person != null) {
                    person = person.copy(type = PersonType.SUB_CLUB_MEMBER.value, clubId = subClubId, isNonNorrelio = false)
                    NorrelioAppDatabaseManager.db.personDao().insert(person)
                } else {
                    val personEntity = PersonEntity(it.memberAccountId.toString(), it.fullName.toString(), it.photoUrl.toString(),null,
                            PersonType.SUB_CLUB_MEMBER.value, "", 0, 0L, "", "", "", "", "", it.username.toString(), 0, 0, 0, 0, "", 0,subClubId,false,it.isAdmin,0,1, null,null)
                    NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
                }
            }
            else{
                val personEntity = PersonEntity(it.memberAccountId.toString(), it.fullName.toString(), it.photoUrl.toString(),null,
                        PersonType.SUB_CLUB_MEMBER.value, "", 0, 0L, "", "", "", "", "", it.username.toString(), 0, 0, 0, 0, "", 0,subClubId,false,it.isAdmin,0,1,null,null)
                NorrelioAppDatabaseManager.db.personDao().insert(personEntity)

            }

        }


        it.invitees?.forEach {
            // Invitees have no account id, so each row gets an empty first field, and the sub-club
            // id links it to this club.
            val personEntity = PersonEntity("", it.name.toString(), "",null,
                    PersonType.SUB_CLUB_INVITEE.value, "", 0, 0L, "", "", "",it.number.toString(),it.inviteeEmailId, "",0, 0, 0, 0, "", 0,subClubId,true,0,0,0, null,null)
             NorrelioAppDatabaseManager.db.personDao().insert(personEntity)

        }
        return it

    }

    private fun onSuccess(it: GetSubClubMemberData) {
        Timber.d("norrelio_member==" + it)
    }

    private fun onError(it: Throwable?) {
        Timber.d("error==" + it?.localizedMessage)
    }

    private fun onComplete() {
        Timber.d("onComplete")
    }

    companion object {

        private val TAG = GetSubClubMemberPresenter::class.java.simpleName
    }

}
