package com.norrelio.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.appbar.AppBarLayout
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.annca.internal.ui.preview.ChatCameraPreviewActivity
import com.norrelio.annca.internal.ui.preview.PreviewActivityCopy
import com.norrelio.constants.SharedData
import com.norrelio.enums.MediaType
import com.norrelio.model.SlidingModel
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData
import com.norrelio.presenter.DeletePostPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import kotlin.math.abs

class PhotosFragment : Fragment(), MomentsView, DeletePostView, HidePostView, ReportPostView, WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener, FollowClubView, LeaveClubView, AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener, WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    private var mShareableLink: String? = null

    private var callbackManager: CallbackManager? = null

    private var isComingFrom = ""

    private var clubDescription: String? = null

    private var isFollowingClub: Boolean = false
    private var clubFollowerCount: Int = 0

    private var mSubClubId: String? = null

    private var starFilled: Drawable? = null
    private var starEmpty: Drawable? = null

    private fun publishImage(message: String) {
        val linkContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(mShareableLink))
            .setQuote(message).build()

        val shareDialog = ShareDialog(activity)
        shareDialog.show(linkContent)
        // callbackManager must be created before any share, or the !! throws.
        shareDialog.registerCallback(callbackManager!!,
            object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
                    }
                    // The session is logged out after success, cancel and error alike.
                    LoginManager.getInstance().logOut()

                }

                override fun onCancel() {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.share_canceled, Toast.LENGTH_SHORT).show()
                    }
                    LoginManager.getInstance().logOut()
                }

                override fun onError(exception: FacebookException) {
                    if (activity != null) {
                        Toast.makeText(activity, exception.message, Toast.LENGTH_LONG).show()
                    }
                    exception.printStackTrace()
                    LoginManager.getInstance().logOut()
                }
            })
    }

    override fun onFollowClubAPISuccess(element: FollowUnFollowClubData?, position: Int, isForFollowing: Boolean, clubId: String) {
        isFollowingClub = isForFollowing
        // Inverted on purpose: 1 when this call unfollowed, 0 when it followed. The value goes on
        // to updateOnClubSubscription.
        val mIfFollow = if (!isForFollowing) 1 else 0
        if (!isFollowingClub) {
            // On unfollow the subscriber count and its separator dot are hidden and the star turns
            // empty.
            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.INVISIBLE
            // Resource lookups through the activity run only while the fragment is attached.
            if (isAdded) {
                requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribe_bg_new)
                requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(this.activity, R.string.new_subscribe)
                // Set the drawable at the left of the text
                requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starEmpty, null, null, null)
            }
            requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.dot)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            // Incremented before the check, so a stored count of 0 becomes 1 and the label is
            // shown.
            ++clubFollowerCount
            if (clubFollowerCount > 0) {
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dot)?.visibility = View.VISIBLE
            if (isAdded) {
                var followersString = clubFollowerCount.toString()
                // Counts up to 999 are shown as plain digits. Larger ones go through coolFormat.
                if (clubFollowerCount > 999) {
                    followersString = CommonUtils.coolFormat(clubFollowerCount, 0)

                }
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.text = followersString + " " + CommonUtils.getStringFromResource(this.activity, R.string.subscribers)
                requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribed_bg)
                requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(this.activity, R.string.new_subscribed)
                requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                // Set the drawable at the left of the text
                requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starFilled, null, null, null)
            }
        }
        // Needs mSubClubId set and element non-null with a followerCount, or the !! throws after
        // the UI has already been updated.
        updateOnClubSubscription(mIfFollow, mSubClubId!!, element?.followerCount!!)
    }

    private fun updateOnClubSubscription(mIfFollow: Int, clubId: String, followerCount: Int) {
        // The callable runs on the io scheduler. Its result, error or completion is delivered on
        // the main thread.
        val mObservable: Observable<Int> = Observable.fromCallable(ClubSubscriptionCallable(followerCount, clubId, mIfFollow))
                .subscribeOn(Schedulers.io()) // "work" on io thread
                .observeOn(AndroidSchedulers.mainThread())
        mObservable.subscribe(
                { onPostExecute(it) },
                { handleError(it) },
                { onComplete() }
        )
    }

    /**
     * Only the button's visibility is restored. isFollowingClub and clubFollowerCount stay
     * unchanged.
     */
    override fun onFollowClubAPIFailure(error: String, position: Int, isForFollowing: Boolean, clubId: String) {
        requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        Timber.d("App bar vertical scroll: %s", verticalOffset)
        // Offset 0 means fully expanded. Listeners get SlidingModel(false) here and
        // SlidingModel(true) once past half the range.
        if (verticalOffset == 0) {
            EventBus.getDefault().post(SlidingModel(false))
            // Case-insensitive match. For featured stories and events the header stays hidden even
            // when fully expanded.
            if (isComingFrom.equals("featured_story", true) || isComingFrom.equals("featured_events", true)) {
                requireView().findViewById<LinearLayout>(R.id.options_tray)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.parent_layout)?.visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.titleHolder)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.toolbar_layout)?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.options_tray)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.parent_layout)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.titleHolder)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.toolbar_layout)?.visibility = View.VISIBLE
            }
            if (!clubDescription.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.VISIBLE
            }
        } else {
            // The AppBarLayout offset runs from 0 down to -totalScrollRange, hence abs. With a
            // range of 400, offsets -200 to -400 hide the header; between 0 and -199 nothing
            // changes.
            if (abs(verticalOffset) >= (requireView().findViewById<AppBarLayout>(R.id.photos_appBarLayout)!!.totalScrollRange / 2)) {
                // An empty description is removed from the layout. A non-empty one keeps its
                // space, so the header does not jump when it reappears.
                if (clubDescription.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.GONE

                } else {
                    requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.INVISIBLE

                }
                requireView().findViewById<LinearLayout>(R.id.options_tray)?.visibility = View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.parent_layout)?.visibility = View.INVISIBLE
                EventBus.getDefault().post(SlidingModel(true))
            }
        }
    }

    override fun onClickPostEditAndShare(filePath: String?, mediaType: MediaType) {
        if (filePath != null) {
            // Global flag set before the preview activity starts.
            SharedData.is_from_detail_pesonal = true
            var intent: Intent? = null
            // Throws if the fragment is not attached to an activity.
            val context = activity as Context
            // Chat flows open ChatCameraPreviewActivity and others open PreviewActivityCopy. Photo
            // and video differ only in the code passed, 101 or 100.
            if (mediaType === MediaType.PHOTO) {
                intent = if (SharedData.IS_COMING_FROM_CHAT) {
                    ChatCameraPreviewActivity.newIntent(context, 101, filePath, 1, false)
                } else {
                    PreviewActivityCopy.newIntent(context, 101, filePath, 1, false)
                }
            } else if (mediaType === MediaType.VIDEO) {
                intent = if (SharedData.IS_COMING_FROM_CHAT) {
                    ChatCameraPreviewActivity.newIntent(context, 100, filePath, 1, false)
                } else {
                    PreviewActivityCopy.newIntent(context, 100, filePath, 1, false)
                }
            }
            startActivity(intent)
        }
    }

    override fun onClickPostSharePost(url: String?, filePath: String?, mediaType: MediaType) {

        // Only the url is used. filePath is ignored for sharing.
        saveFile(url, mediaType)

    }

    override fun onClickPostSave(filePath: String?, mediaType: MediaType) {
        val isVideo = mediaType === MediaType.VIDEO
        if (activity != null) {
            // Without the permission this call only asks for it. The save is not retried here, so
            // the user must tap save again.
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission()
            } else {
                // filePath must be non-null once the permission is granted.
                SaveFilePresenter(activity!!, filePath!!, isVideo, true, false).start()
            }
        }

    }

    override fun onClickPostDelete(clubId: String?, postId: String, position: Int) {
        if (activity != null) {
            // clubId must be non-null here even though the parameter allows null.
            DeletePostPresenter(activity!!, this, clubId!!, postId, position).start()
        }
    }

}
