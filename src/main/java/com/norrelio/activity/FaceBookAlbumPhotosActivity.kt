/*
 * Shows one Facebook album's photos in a three-column grid. A tapped photo is passed to
 * MultiUploadAddPostDetailActivity. The first page comes from a Facebook SDK GraphRequest on the
 * album's photos edge. Later pages come from the Retrofit ApiService, which follows the stored
 * paging link. Both paths end in onPhotosLoaded, which parses the JSON, appends the photos to the
 * adapter and stores the next link. The isLoading flag, together with clearing that link while a
 * page is fetched, stops the footer from starting a second request for the same page.
 */
package com.norrelio.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.adapter.FacebookPhotosGridAdapter
import com.norrelio.enums.MediaType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.facebookpojo.FaceBookDataDetails
import com.norrelio.model.facebookpojo.FaceBookPhotos
import com.norrelio.model.youtube.MediaItem
import com.norrelio.util.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The photos of one Facebook album ("album_id"), page by page. Tapping a photo takes it to the
 * post-detail screen as a Facebook import.
 */
class FaceBookAlbumPhotosActivity : AppCompatActivity(), FacebookPhotosGridAdapter.OnFBItemClickListener {

    /**
     * Created in onCreate before any request, so the callbacks that add pages find it set.
     */
    private var adapter: FacebookPhotosGridAdapter? = null
    /**
     * Paging link of the page after the last one shown. It is null before the first page, while a
     * later page is in flight, and after the last page or a failed load.
     */
    private var next: String? = null
    /**
     * True while a Graph or Retrofit request is running. loadMoreData does nothing while it is
     * set.
     */
    private var isLoading = false
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.facebook_album_photos_layout)

        findViewById<TextView>(R.id.titleText)?.typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        findViewById<ImageView>(R.id.closeWindow)?.setOnClickListener { onBackPressed() }

        adapter = FacebookPhotosGridAdapter(this, this)
        findViewById<RecyclerView>(R.id.albumPhotos)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = adapter
        }

        // Without an album id there is nothing to fetch, so the screen closes before any request
        // is made.
        val albumId = intent.getStringExtra("album_id")
        if (albumId.isNullOrEmpty()) {
            finish()
            return
        }
        loadAlbumPhotos(albumId)
    }

    private fun loadAlbumPhotos(albumId: String) {
        isLoading = true
        showLoader(true)
        // The path is relative to the album id. The callback runs after the request ends and
        // clears the loader whether the request succeeded or not.
        val request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "$albumId/photos") { response ->
            isLoading = false
            showLoader(false)
            // On an error only a toast is shown; next stays null, so the footer cannot ask for
            // more pages.
            if (response.error == null) {
                onPhotosLoaded(response.rawResponse)
            } else {
                Toast.makeText(this, response.error.errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
        val parameters = Bundle()
        // Limits each photo to these fields; onItemClicked reads id and the images list from them.
        parameters.putString("fields", "images,id,name,created_time")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun onPhotosLoaded(json: String?) {
        try {
            // Gson maps the page's JSON onto FaceBookPhotos. A body that fails to parse is only
            // logged and leaves next as it was.
            val photos = Gson().fromJson(json, FaceBookPhotos::class.java)
            // A page without paging.next is the last one; whether a link exists is passed to the
            // adapter with the photos.
            next = photos?.paging?.next
            // Null data becomes an empty list, so even an empty page reaches the adapter with its
            // flag.
            adapter?.addData(photos?.data ?: ArrayList(), next != null)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * The footer asks for the next page; the paging link is a full Graph URL.
     */
    override fun loadMoreData(nextData: String?) {
        val url = next
        // Nothing happens while a page is loading or when the album has no further link.
        if (isLoading || url.isNullOrEmpty()) {
            return
        }
        isLoading = true
        // Clearing the link first means a repeated footer call finds nothing to follow;
        // onPhotosLoaded sets it again from the new page.
        next = null
        apiService.getFacebookPosts(url).enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                isLoading = false
                if (response.isSuccessful) {
                    // The body is turned back into a JSON string so both paging paths share
                    // onPhotosLoaded. An unsuccessful response leaves next null, which ends the
                    // paging.
                    onPhotosLoaded(response.body()?.toString())
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // After a failure next also stays null, so no further page is requested.
                isLoading = false
                Timber.e(t)
            }
        })
    }

    override fun onItemClicked(item: FaceBookDataDetails) {
        // Only the first entry of images is used; without one, the MediaItem gets a null source
        // and a size of 0 by 0.
        val image = item.images?.firstOrNull()
        val mediaItem = MediaItem(item.id, image?.source, false, 0, "", null, null, null,
                0.0, 0.0, image?.width ?: 0, image?.height ?: 0, 0, MediaType.PHOTO.value)
        val intent = Intent(this, MultiUploadAddPostDetailActivity::class.java)
        // The detail screen gets this photo as a one-item facebook_list, together with an empty
        // adjustment list.
        intent.putExtra("is_facebook", true)
        intent.putParcelableArrayListExtra("facebook_list", arrayListOf(mediaItem))
        intent.putParcelableArrayListExtra("adjConfigList", arrayListOf<Parcelable>())
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    private fun showLoader(show: Boolean) {
        findViewById<ProgressBar>(R.id.loadingProgress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context through CommonUtils.checkAndUpdateLocale before the activity uses
        // it.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }
}
