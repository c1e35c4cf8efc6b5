/*
 * Lets the user sign in to Facebook with the user_photos permission, fetches their albums through
 * a Graph API request and shows them in a two-column grid; tapping an album opens
 * FaceBookAlbumPhotosActivity with that album's id. On create it checks the stored access token: a
 * valid token that grants user_photos starts the fetch, a declined permission shows the error
 * layout, and no token or an expired one shows the login button. The login button and the retry
 * button both end in getUserMedia, whose callback hands the raw response to loadFaceBookData,
 * which parses it with Gson and refreshes the adapter. Login results reach those callbacks only
 * because onActivityResult forwards them to the shared callbackManager. The screen can be
 * dismissed by dragging down from the top edge, and the drag is locked while a finger is down on
 * the grid.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.adapter.FaceBookAlbumAdapter
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.facebookpojo.FaceBookAlbumParent
import com.norrelio.model.facebookpojo.FaceBookData
import com.norrelio.model.facebookpojo.FaceBookPhotos
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import kotlinx.android.synthetic.main.facebookpostlayout.*
import timber.log.Timber

class FaceBookPostActivity : AppCompatActivity(),FaceBookAlbumAdapter.HandleOnClick {

    /**
     * Shared by the login button and the retry flow, and assigned in onCreate; onActivityResult
     * force-unwraps it, so it must be set before any result arrives.
     */
    var callbackManager: CallbackManager? = null

    private var facebookAlbumAdapter: FaceBookAlbumAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Paging state for album photos, written only by loadMoreResults: the next-page URL and
     * whether the last page parsed held any items.
     */
    private var isLoadMoreData: Boolean = false
    private var next: String? = null

    private var slidrInterface: SlidrInterface? = null
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.facebookpostlayout)

        // Must run after setContentView, because it attaches a touch listener to fbResults.
        sliderAnimation()


        // Created before onClickOnFacebookLogin registers its callback with it.
        callbackManager = CallbackManager.Factory.create()
        facebookAlbumAdapter = FaceBookAlbumAdapter(this,this)
        layoutManager = GridLayoutManager(this, 2)

        fbResults.isNestedScrollingEnabled = false
        fbResults?.layoutManager = layoutManager
        fbResults?.adapter = facebookAlbumAdapter
        fbResults?.setHasFixedSize(true)


        val sansSemiBoldTypeface = Typeface.createFromAsset(
            assets, "fonts/OpenSans_SemiBold.ttf"
        )
        val sansTypeface = Typeface.createFromAsset(
            assets, "fonts/OpenSans_Regular.ttf"
        )
        logout?.setTypeface(sansSemiBoldTypeface)
        titleText?.setTypeface(sansSemiBoldTypeface)



        logout?.setOnClickListener {
            showLogoutDialog()
        }
        // This shows the spinner, but the token check below then sets every view's visibility for
        // the state it finds.
        onClickOnFacebookLogin()

        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.isExpired){
            // A token can be valid yet lack user_photos if the user declined it, and the albums
            // cannot be read without it.
            val loginPermissionFailed = accessToken.declinedPermissions.contains("user_photos")
            if(loginPermissionFailed) {
                errorLayout.visibility = View.VISIBLE
                fbResults?.visibility = View.GONE
                loginWithFacebook?.visibility = View.GONE
                loadingProgress?.visibility = View.GONE
                logout?.visibility =View.GONE
            }else {
                // The grid stays hidden and the spinner shows until loadFaceBookData swaps them.
                getUserMedia(accessToken)
                fbResults?.visibility = View.GONE
                loginWithFacebook?.visibility = View.GONE
                loadingProgress?.visibility = View.VISIBLE
                logout?.visibility =View.VISIBLE
                errorLayout.visibility = View.GONE
            }
        }else {
            fbResults?.visibility = View.GONE
            loginWithFacebook?.visibility = View.VISIBLE
            loadingProgress?.visibility = View.GONE
            logout?.visibility =View.GONE
        }

        retryBtn?.setOnClickListener {

            // Asks again for user_photos through LoginManager, because the error layout means the
            // permission was declined or the login failed.
            LoginManager.getInstance().logInWithReadPermissions(this, arrayListOf("user_photos"))
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // A null result skips the permission check and reaches getUserMedia with a
                    // null token.
                    if (loginResult != null) {
                        val permission = loginResult.accessToken
                        val loginPermissionFailed = permission.declinedPermissions.contains("user_photos")
                        if (loginPermissionFailed) {
                            errorLayout?.visibility =  View.VISIBLE
                            loginWithFacebook?.visibility = View.GONE
                            return
                        }
                    }
                    //setting static variable to false as we handled the login
                    SharedData.IS_SIGN_UP_CLICKED = false
                    loginWithFacebook?.visibility = View.GONE
                    errorLayout?.visibility = View.GONE
                    getUserMedia(loginResult?.accessToken)
                }

                // Unlike a cancel from the login button, which goes back to the button, a
                // cancelled retry leaves the error layout showing.
                override fun onCancel() {
                    errorLayout?.visibility = View.VISIBLE
                }

                override fun onError(error: FacebookException) {
                    loginWithFacebook?.visibility  = View.GONE
                    errorLayout?.visibility = View.VISIBLE
                    Timber.d("Error: %s", error.toString())
                }
            })

        }
        closeWindow.setOnClickListener {
            onBackPressed()
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Plays a slide-down exit that matches the drag-to-dismiss direction.
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so the locale that CommonUtils picks applies to this screen's
        // resources.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }


    /**
     * On confirm, logs out of the SDK and returns the UI to the login state; the adapter keeps its
     * items and is only hidden.
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.logout_from_facebook)
                .setPositiveButton(R.string.logout) { di, which ->
                    LoginManager.getInstance().logOut()
                    fbResults?.visibility = View.GONE
                    loginWithFacebook?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                    logout?.visibility =View.GONE
                }
                .setNegativeButton(R.string.cancel_text, null)
                .create()
                .show()
    }

    private fun onClickOnFacebookLogin() {
        loadingProgress?.visibility = View.VISIBLE
        // Without user_photos, the albums field in getUserMedia's request cannot be read.
        loginWithFacebook?.setPermissions(listOf("user_photos"));
        loginWithFacebook?.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult?) {
                if (loginResult != null) {
                    val permission = loginResult.accessToken
                    val loginPermissionFailed = permission.declinedPermissions.contains("user_photos")
                    if (loginPermissionFailed) {
                        errorLayout?.visibility =  View.VISIBLE
                        loginWithFacebook?.visibility = View.GONE
                        return
                    }
                }
                //setting static variable to false as we handled the login
                SharedData.IS_SIGN_UP_CLICKED = false
                loginWithFacebook?.visibility = View.GONE
                errorLayout?.visibility = View.GONE
                getUserMedia(loginResult?.accessToken)
            }

            // Cancel and error both put the login button back and hide the error layout, so the
            // user can simply try again.
            override fun onCancel() {
                loginWithFacebook?.visibility = View.VISIBLE
                errorLayout?.visibility = View.GONE
            }

            override fun onError(error: FacebookException) {
                loginWithFacebook?.visibility  = View.VISIBLE
                errorLayout?.visibility = View.GONE
                Timber.d("Error: %s", error.toString())
            }
        })

    }


    /**
     * To enable slider animation on activity
     */
    private fun sliderAnimation() {
        // Dragging starts only within the top 15% edge and closes the screen once it passes a
        // quarter of the height or is flung faster than 2400; the black scrim fades from 0.8 alpha
        // to clear as it moves.
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.TOP)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(.15f)
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {

                    }

                    override fun onSlideChange(percent: Float) {
                    }

                    override fun onSlideOpened() {
                    }

                    override fun onSlideClosed() {
                        // A completed drag closes the activity directly, without the onBackPressed
                        // animation.
                        finish()
                    }
                }).build()
        slidrInterface = Slidr.attach(this, config)

        // Locks the slide while a finger is down on the grid so that scrolling is not taken as a
        // dismiss drag, and unlocks it on release; returning false lets the grid still handle the
        // touch.
        fbResults?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN)
                    slidrInterface?.lock()
                else if (event.action == MotionEvent.ACTION_UP)
                    slidrInterface?.unlock()
                return false
            }
        })
    }

    /**
     * Builds a /me request with the fields below and runs it asynchronously; success goes to
     * loadFaceBookData, and a failure hides the spinner and shows the SDK's error message as a
     * toast.
     */
    internal fun getUserMedia(accessToken:AccessToken?) {
        val request = GraphRequest.newMeRequest(accessToken, GraphRequest.GraphJSONObjectCallback { `object`, response ->
            if (response.error == null){
                loadFaceBookData(response)
            }else {
                // An OAuthException means the token cannot be used, so the user is logged out and
                // shown the login button to sign in again.
                if (response.error.errorType=="OAuthException"){
                    LoginManager.getInstance().logOut()
                    fbResults?.visibility = View.GONE
                    loginWithFacebook?.visibility = View.VISIBLE
                    loadingProgress?.visibility = View.GONE
                    LoginManager.getInstance().logOut()
                }
                loadingProgress?.visibility = View.GONE
                Toast.makeText(this,response.error.errorMessage,Toast.LENGTH_SHORT).show()
            }
        })
        val parameters = Bundle()
        // Asks for the user id and their albums, each with id, picture, name, count and at most 5
        // photos carrying images, id, name, place and created_time.
        parameters.putString("fields", "id,albums{id,photos.limit(5){images,id,name,place,created_time},picture,name,count}")
        request.setParameters(parameters)
        request.executeAsync()
    }


    /**
     * To load all facebook data in adapter
     */
    private fun loadFaceBookData(response: GraphResponse?) {
        // Hides the spinner and shows logout first, so those changes hold even if parsing fails
        // below.
        Timber.d("request==" + response?.connection?.url)
        loadingProgress?.visibility = View.GONE
        logout?.visibility =View.VISIBLE
        try {
            // Parses rawResponse again rather than reading the callback's JSON object; data.data
            // is the album list that the adapter takes.
            val errorResponse = Gson().fromJson(response?.rawResponse, FaceBookAlbumParent::class.java)
            // If the parsed response or either data level is null, the !! throws and the catch
            // only logs it, leaving the grid hidden with no message.
            if (errorResponse?.data?.data?.isEmpty()!!) {
                fbResults?.visibility = View.GONE
                loginWithFacebook?.visibility = View.GONE
                loadingProgress?.visibility = View.GONE
                Toast.makeText(this,"no post to import",Toast.LENGTH_SHORT).show()
            } else {
                // Non-empty lists replace the adapter contents and make the grid visible.
                facebookAlbumAdapter?.refreshAdapter(errorResponse.data?.data!!.toMutableList(),false)
                fbResults?.visibility = View.VISIBLE
                loginWithFacebook?.visibility = View.GONE
                loadingProgress?.visibility = View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this, the Facebook SDK never delivers the login result to the callbacks
        // registered in onCreate and onClickOnFacebookLogin.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Reads the next page link of a photos response and whether it holds more data
     */
    private fun loadMoreResults(facebookResponse: JsonElement?) {
        Timber.d("request==" + facebookResponse?.toString())
        try {
            // A null element becomes the text "null", which Gson turns into a null object, so the
            // reads below throw and are caught and logged, leaving next and isLoadMoreData
            // unchanged.
            val photos = Gson().fromJson(facebookResponse.toString(), FaceBookPhotos::class.java)
            next = photos.paging?.next
            Timber.d("Facebook page: %s", next)
            // An empty or missing data list marks the end of the pages.
            isLoadMoreData = !photos.data.isNullOrEmpty()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
    override fun loadMore() {

    }


    override fun onAlbumClick(item: FaceBookData) {
        val intent = Intent(this@FaceBookPostActivity, FaceBookAlbumPhotosActivity::class.java)
        // FaceBookAlbumPhotosActivity receives the album id under the "album_id" key.
        intent.putExtra("album_id",item.id)
        startActivity(intent)
    }


    }
