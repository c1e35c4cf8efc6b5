/*
 * Loads the signed-in account's blocked users from the server page by page, stores each returned
 * user in the local database as a blocked person, and hands the rows to the view interface. start
 * reads the stored login on an IO thread, then fills the request maps and sends the first page.
 * loadMore reuses those maps with the next page number, so start must have succeeded first.
 * Retrofit answers through onResponse and onFailure, and loadDataFromDB shows the stored blocked
 * users without a network call.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.block_user.BlockUserBase
import com.norrelio.model.block_user.BlockUserList
import com.norrelio.util.CommonUtils
import com.norrelio.view.BlockUserDataListInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * This class is used for get block user data from server.
 */
class GetBlockedUserPresenter(private val context: Context, private val mBlockUserInterface: BlockUserDataListInterface) : Callback<BlockUserBase> {
    /**
     * Text query values sent with every request; only onLoginSuccess fills them, and loadMore
     * reuses them unchanged.
     */
    private val stringMap = HashMap<String, String>()
    private val integerMap = HashMap<String, Int>()
    /**
     * Most recent call sent; onResponse compares the answering call to it by identity to decide
     * whether its rows may be appended.
     */
    private var mApiCall: Call<BlockUserBase>? = null
    private val mApiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Page number of the latest request: it starts at 1 and loadMore raises it before sending. A
     * failed load-more lowers it again, so after page 2 fails, the next loadMore asks for page 2
     * again.
     */
    private var page = 1
    /**
     * Set by loadMore and reset by onLoginSuccess. Only the answer to the latest request, when
     * loadMore sent it, is appended; the database list and every other answer replace the rows.
     */
    private var isLoadMore =false

    /**
     * Start
     */
    fun start() {
        // The login row is read off the main thread; onLoginSuccess then runs on the main thread,
        // where it sends the request.
        Observable.fromCallable {
            NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { loginUserEntity ->
                            onLoginSuccess(loginUserEntity)
                        }
                ) { throwable ->
                    onLoginError(throwable)
                }
    }

    /**
     * Load MOre
     **/

    fun loadMore() {
        isLoadMore = true
        page++
        integerMap["page"] = page
        mApiCall = mApiService.getBlockUserList(stringMap, integerMap)
        mApiCall!!.enqueue(this)
    }

    /**
     * On Login Success
     */
    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["version"] = "1.0"
        // page is not reset here, so this sends whatever page the counter currently holds.
        integerMap["page"] = page
        isLoadMore =false
        mApiCall = mApiService.getBlockUserList(stringMap, integerMap)
        mApiCall!!.enqueue(this)
    }

    /**
     * On Login Error
     */
    private fun onLoginError(throwable: Throwable) {
        Timber.e("onLoginError")
    }

    /**
     * Block Data List From Db
     */
    fun loadDataFromDB() {
        Observable.fromCallable {
            val list: MutableList<BlockUserList> = ArrayList()
            // Only persons stored with the BLOCK type, which onResponse writes, are read; each is
            // mapped to the network row type, copying id, name and photo.
            val listOfUsers: List<PersonEntity> = NorrelioAppDatabaseManager.db.personDao().getBlockedUser(PersonType.BLOCK.value)
            Timber.d("blockedList==$listOfUsers")
            for (data in listOfUsers) {
                val blockUserList = BlockUserList()
                blockUserList.accountId = data.accountId
                blockUserList.name = data.fullName
                blockUserList.thumbUrl = data.profilePhotoUrl
                list.add(blockUserList)
            }
            list
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { list -> onSuccess(list, false) },
                        { throwable -> onFailed(throwable) }
                )
    }

    /**
     * On Success
     */
    private fun onSuccess(list: List<BlockUserList>?, isLoadMore: Boolean) {
        // A null list reaches the view as null; otherwise the view gets a mutable copy.
        mBlockUserInterface.onBlockUserDataListBaseAPISuccess(list?.toMutableList(), isLoadMore)
    }

    /**
     * On Failed
     */
    private fun onFailed(throwable: Throwable?) {
        Timber.d(throwable?.localizedMessage)
        mBlockUserInterface.onBlockUserDataListBaseAPIFailure(throwable?.localizedMessage)
    }

    /**
     * On Response
     */
    override fun onResponse(call: Call<BlockUserBase>, response: Response<BlockUserBase>) {
        Timber.d("onResponse")
        Timber.d("onResponse= %s", response.headers().toString())
        Timber.d("onResponse=%s", response.raw().toString())
        // A 401 shows the logout prompt but does not return, so the body checks below still run.
        if (response.code() == 401) {
            CommonUtils.showLogout(context)
        }
        if (response.body() != null) {
            val blockUserListList: List<BlockUserList>? = response.body()?.data
            // Page 1, asked for on opening, may answer after the scroll has asked for page 2.
            val isLoadMore = isLoadMore && call === mApiCall
            // An empty or missing data list neither touches the database nor calls the view.
            if (blockUserListList != null && blockUserListList.isNotEmpty()) {

                // Each user is written as a blocked person on an IO thread, and all inserts finish
                // before onSuccess runs, so loadDataFromDB later returns the same users.
                Observable.fromCallable {
                    for (data in blockUserListList) {
                        // A null accountId, name or firstName throws here; onFailed then logs it
                        // and tells the view.
                        val personEntity = PersonEntity(
                                data.accountId!!,
                                data.name!!,
                                data.thumbUrl,
                                type = PersonType.BLOCK.value,
                                aboutMe = data.aboutMe,
                                firstName = data.firstName!!,
                                lastName = data.lastName,
                                emailAddress = "",
                                mobileNumber = "",
                                userName = data.alias
                        )
                        NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
                    }
                    blockUserListList.toMutableList()
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { list -> onSuccess(list, isLoadMore) },
                                { throwable -> onFailed(throwable) }
                        )
            }
        }else{
            // Here isLoadMore is the field, because the local copy exists only inside the body
            // branch; undoing the increment lets the same page be asked for again.
            if (isLoadMore) page--
            val errorText = response.errorBody()?.string()
            // The error body text, which may be null, is both logged as an event and passed to the
            // view.
            CommonUtils.logCustomEventForAPI(GetBlockedUserPresenter::class.java.simpleName, errorText)
            mBlockUserInterface.onBlockUserDataListBaseAPIFailure(errorText)
        }
    }

    /**
     * On Failure
     */
    override fun onFailure(call: Call<BlockUserBase>, t: Throwable) {
        Timber.d(t.toString())
        CommonUtils.logCustomEventForAPI(GetBlockedUserPresenter::class.java.simpleName, t.localizedMessage)
        // Same page rollback as for a response without a body.
        if (isLoadMore) page--
        mBlockUserInterface.onBlockUserDataListBaseAPIFailure(t.localizedMessage)
    }
}
