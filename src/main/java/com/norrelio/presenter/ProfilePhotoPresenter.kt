/*
 * Uploads or removes the signed-in user's profile photo through one multipart API call, then
 * copies the result into the chat user record, the local database and an EventBus event. Each
 * constructor fills the same text parts (version, account id, api key). The two-argument
 * constructor marks a removal with no file; the four-argument one attaches the image file. start()
 * enqueues the call with this presenter as its Retrofit callback. A meta status of 200 runs the
 * local updates on an IO thread and then reports success on the main thread; any other reply, or a
 * transport failure, shows a toast and logs the message.
 */
package com.norrelio.presenter

import android.content.Context
import android.widget.Toast

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.block_user.BaseMeta
import com.norrelio.model.updatePhotoModel.UpdateProfilePhoto
import com.norrelio.model.updateprofile.UpdateProfile
import com.norrelio.model.updateprofile.UpdateProfileData
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.util.ImageUploadProgressRequestBody
import com.norrelio.view.UpdateProfilePhotoCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ProfilePhotoPresenter : Callback<UpdateProfile> {

    private var mImageData: String? = null
    private var mImageSource: Int? = 0
    private lateinit var context: Context
    private lateinit var mApiService: ApiService
    private lateinit var stringMap: MutableMap<String, RequestBody>
    private lateinit var integerMap: MutableMap<String, Int>
    private lateinit var mUpdateProfilePhotoCallback: UpdateProfilePhotoCallback
    private var mApiCall: Call<UpdateProfile>? = null
    private var fileToUpload: MultipartBody.Part? = null
    /**
     * Set only by the removal constructor; updateProfilePhoto reads it to choose between the
     * server's picture URL and an empty string.
     */
    private var isRemovePhoto = false

    /**
     * Removal constructor: fileToUpload stays null, so start() passes a null file part to
     * updateProfilePhoto.
     */
    constructor(
        context: Context,
        mUpdateProfilePhotoCallback: UpdateProfilePhotoCallback
    ) {
        this.context = context
        isRemovePhoto = true
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        this.mUpdateProfilePhotoCallback = mUpdateProfilePhotoCallback
        stringMap = HashMap<String, RequestBody>()
        integerMap = HashMap<String, Int>()
        stringMap.put(
            "version",
            RequestBody.create(MediaType.parse("text/plain"), "1.0")
        )

        stringMap.put(
            "account_id",
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.encryptedAccountId)
        )

        stringMap.put(
            "api_key",
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        )

        // The remove flag goes in integerMap beside the text parts: 1 here, 0 in the upload
        // constructor.
        integerMap.put("remove", 1)

    }

    constructor(
        context: Context,
        mUpdateProfilePhotoCallback: UpdateProfilePhotoCallback,
        imageData: String,
        source: Int
    ) {
        this.context = context
        mImageData = imageData
        this.mImageSource = source
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        this.mUpdateProfilePhotoCallback = mUpdateProfilePhotoCallback
        stringMap = HashMap<String, RequestBody>()
        integerMap = HashMap<String, Int>()

        stringMap.put(
            "version",
            RequestBody.create(MediaType.parse("text/plain"), "1.0")
        )

        stringMap.put(
            "account_id",
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.encryptedAccountId)
        )

        stringMap.put(
            "api_key",
            RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        )

        // imageData is used as a file path; the file is not checked for existence here.
        val file = File(imageData)
        var requestBody: ImageUploadProgressRequestBody? =
            ImageUploadProgressRequestBody(file, null)
        // The part is named "img_file" and carries the file's own name, e.g. a path ending in
        // "a.jpg" is sent as "a.jpg".
        fileToUpload =
            MultipartBody.Part.createFormData("img_file", file.name, requestBody)

        integerMap.put("remove", 0)

    }

    /**
     * Call once after construction; each call replaces mApiCall, and the reply arrives
     * asynchronously in onResponse or onFailure.
     */
    fun start() {
        mApiCall = mApiService.updateProfilePhoto(fileToUpload, stringMap, integerMap)
        mApiCall!!.enqueue(this)
    }

    override fun onResponse(call: Call<UpdateProfile>, response: Response<UpdateProfile>) {
        Timber.d("********** Update Profile Response ***********")
        Timber.d("code=%s", response.code())
        Timber.d("success=%s", response.raw().toString())

        // Retrofit's body() is null for non-2xx HTTP codes, so this test also rejects HTTP errors;
        // a 2xx reply whose meta status is, say, 400 goes to the else branch, which does not call
        // mUpdateProfilePhotoCallback.
        if (response.body() != null
            && response.body()!!.meta != null
            && (response.body()!!.meta as BaseMeta).status == 200
        ) {
            // Database and chat updates run off the main thread; the result is delivered on it
            val observable: Observable<Unit> =
                Observable.fromCallable { updateProfilePhoto(response.body()!!.data!!) }
            // onFinish runs only after every local write has completed. An exception thrown there,
            // such as a !! on null data or profilePicture, goes to onDBError instead, so the
            // success callback never fires.
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        onFinish(it)
                    },
                    {
                        onDBError(it)
                    }
                )
        } else {
            Toast.makeText(
                context,
                context.resources.getString(R.string.oops_something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
            CommonUtils.logCustomEventForAPI(
                ProfilePhotoPresenter::class.java.simpleName,
                response.message()
            )
        }
    }


    /**
     * Receives the Unit that fromCallable emits once updateProfilePhoto returns.
     */
    private fun onFinish(unit: Unit) {
        Timber.d("Db insert success :$unit")
        mUpdateProfilePhotoCallback.onUpdateProfilePhotoAPISuccess()
    }

    /**
     * Only logs; the caller is not told about the failure.
     */
    private fun onDBError(error: Throwable) {
        Timber.e(error)
    }

    /**
     * Runs on the IO thread. Steps run in order: the chat user record, then the MYSELF person row
     * of the logged-in account, then the event. A removal writes an empty string in all three
     * places.
     */
    private fun updateProfilePhoto(data: UpdateProfileData) {
        if (!isRemovePhoto) {
            updateProfileInFirebase(data.profilePicture!!)
            NorrelioAppDatabaseManager.getDb().personDao().updateProfilePhoto(
                data.profilePicture!!,
                NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser.accountId, PersonType.MYSELF.value
            )
            EventBus.getDefault().post(UpdateProfilePhoto(data.profilePicture!!))
        } else {
            updateProfileInFirebase("");
            NorrelioAppDatabaseManager.getDb().personDao().updateProfilePhoto(
                "",
                NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser.accountId, PersonType.MYSELF.value
            )
            EventBus.getDefault().post(UpdateProfilePhoto(""))
        }
    }

    /**
     * Sends a map with the single key "profile_photo_url"; an empty value is sent for a removal.
     */
    private fun updateProfileInFirebase(urlToDownloadProfileImage: String) {
        val userInfoHashMap = HashMap<String, String>()
        userInfoHashMap["profile_photo_url"] = urlToDownloadProfileImage
        ChatLoginUtil.getInstance(context).bulkUpdateUserInfo(userInfoHashMap)
    }

    /**
     * Transport failures, unlike a non-200 reply, also pass the localized message to the failure
     * callback, as well as showing the toast and logging.
     */
    override fun onFailure(call: Call<UpdateProfile>, t: Throwable) {
        Timber.d("********** Update Profile onFailure ***********")
        Timber.d(t.getLocalizedMessage())
        Toast.makeText(
            context,
            context.resources.getString(R.string.oops_something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
        mUpdateProfilePhotoCallback.onUpdateProfilePhotoAPIFailure(t.getLocalizedMessage())
        CommonUtils.logCustomEventForAPI(
            ProfilePhotoPresenter::class.java.simpleName,
            t.getLocalizedMessage()
        )
    }
}
