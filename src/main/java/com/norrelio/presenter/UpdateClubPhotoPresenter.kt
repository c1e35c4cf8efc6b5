/*
 * Uploads a new club photo, or asks the server to remove it, and then stores the server's result
 * in the local database. start() builds the optional file part and the "remove" flag, then reads
 * the logged-in user on an IO thread. On the main thread, onLoginSuccess adds the version,
 * account, key and club id text parts and enqueues the Retrofit call, with this presenter as its
 * callback. When the response body's meta status is 200, the returned image and QR code URLs are
 * written in the background, and only then is the view told of success. A network failure goes to
 * the view, a non-200 status shows a toast, and login or database errors are only logged.
 */
package com.norrelio.presenter

import android.content.Context
import android.widget.Toast
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.updateClubImageAndQRcodeModel.ClubUpdatedMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.util.ImageUploadProgressRequestBody
import com.norrelio.view.UpdateClubImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.File

class UpdateClubPhotoPresenter(private val context: Context, private val subClubId: String?, val mUpdateClubImageView: UpdateClubImageView) : Callback<ClubUpdatedMetaData> {

    private val mApiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var mApiCall: Call<ClubUpdatedMetaData>? = null

    private var fileToUpload: MultipartBody.Part? = null
    /**
     * Both maps live as long as the presenter and are reused on every start() call, so each key is
     * simply overwritten by the next request.
     */
    private val integerMap = HashMap<String, Int>()

    private val stringMap = HashMap<String, RequestBody>()
    private var imagePath: String? = null

    /**
     * isPhotoRemoved 0 means the file at path is uploaded. Any other value sends no file part, and
     * imagePath stays null, which is what the view later receives.
     */
    fun start(isPhotoRemoved: Int, path: String?) {

        integerMap.put("remove", isPhotoRemoved)
        // Resetting here keeps a file from an earlier call from being resent with a removal
        // request.
        fileToUpload = null
        imagePath = null
        if (isPhotoRemoved == 0) {
            imagePath = path
            val imageFile = File(path)

            val fileRequestBody = ImageUploadProgressRequestBody(imageFile, null)
            fileToUpload = MultipartBody.Part.createFormData("club_photo", imageFile.name, fileRequestBody)

        }

        // Load the logged-in user off the main thread, then send the upload request
        Observable.fromCallable {
            // If this returns null, RxJava 2 signals an error instead of emitting a value, so
            // onLoginError runs and no upload is sent.
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { loginUserEntity -> onLoginSuccess(loginUserEntity) },
                        { throwable -> onLoginError(throwable) },
                        { onLoginComplete() }
                )

    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {

        val requestBodyVersion = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap["version"] = requestBodyVersion

        val requestAccountIdBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.accountId)
        stringMap["account_id"] = requestAccountIdBody


        val requestBodyApiKey = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.apiKey)
        stringMap["api_key"] = requestBodyApiKey

        val requestBodyClubId = RequestBody.create(MediaType.parse("text/plain"), subClubId)
        stringMap["club_id"] = requestBodyClubId

        // fileToUpload is null when the photo is being removed.
        mApiCall = mApiService.updateClubPhoto(fileToUpload, stringMap, integerMap)

        mApiCall?.enqueue(this)
    }


    private fun onLoginError(throwable: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onFailure(call: Call<ClubUpdatedMetaData>, t: Throwable) {
        Timber.d("********** Update Profile onFailure ***********")
        mUpdateClubImageView.onUpdateClubImageApiFailure(context.getString(R.string.oops_something_went_wrong))

        CommonUtils.logCustomEventForAPI(UpdateClubPhotoPresenter::class.java.simpleName, t.message)
    }

    /**
     * Success depends on meta.status in the body, not on the HTTP code. A null body or meta
     * compares unequal to 200 and takes the else branch.
     */
    override fun onResponse(call: Call<ClubUpdatedMetaData>, response: Response<ClubUpdatedMetaData>) {
        Timber.d("********** Update Club Photo Response ***********")
        Timber.d("code=%s", response.code())
        Timber.d("success=%s", response.raw().toString())


        if (response.body()?.meta?.status == 200) {
            // Store the new image and QR code URLs for the club locally
            Observable.fromCallable {
                val subClubDao = NorrelioAppDatabaseManager.getDb().subClubDao()
                // A missing URL, a null subClubId or a non-numeric subClubId throws inside the
                // callable. The throw is routed to onDBError, so the view is never notified.
                Timber.d("photo update== at row" + subClubDao.updateClubImage(response.body()?.data?.imageUrl ?: throw NullPointerException(), response.body()?.data?.qrCodeUrl ?: throw NullPointerException(), (subClubId ?: throw NullPointerException()).toInt()))
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { finish ->
                                onFinish(finish)
                            }
                    ) { throwable -> onDBError(throwable) }


        } else {
            // The view gets no callback on this path, only the toast.
            Toast.makeText(context, context.resources.getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * finish is Unit because the callable's last expression is the Timber.d call.
     */
    private fun onFinish(finish: Unit) {
        Timber.d("Db insert success :%s", finish)
        mUpdateClubImageView.onUpdateClubImageApiSuccess(imagePath)
    }

    private fun onDBError(throwable: Throwable) {
        Timber.e(throwable)
    }

    companion object {
        private val TAG = UpdateClubPhotoPresenter::class.java.simpleName
    }
}
