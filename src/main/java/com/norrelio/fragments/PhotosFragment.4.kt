package com.norrelio.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.enums.MediaType
import com.norrelio.model.media.post.DeleteReportModel
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.NewPostModified
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CustomStreamViewPager
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.File

class PhotosFragment : Fragment(), MomentsView, DeletePostView, HidePostView, ReportPostView,
    WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener,
    FollowClubView, LeaveClubView, AppBarLayout.OnOffsetChangedListener,
    PhotosListAdapter.HandlePostClickEvent,
    PhotosListAdapter.VideoPreparedListener, WaterFallViewAdapter.VideoPreparedListener,
    SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    private var mPhotosGridAdapter: WaterFallViewAdapter? = null
    private var mPhotosListAdapter: PhotosListAdapter? = null
    private var channelsAdapter: ChannelsViewAdapter? = null
    private var mSubClubId: String? = null
    private var mStreamViewPager: CustomStreamViewPager? = null
    private var isModified = false
    private var modifiedPosition = 0
    private var playIndex = 0

    override fun onDeletePostAPISuccess(position: Int) {
        if (activity != null) {
            Toast.makeText(activity, R.string.deleted_successfully, Toast.LENGTH_SHORT).show()
        }
        removeItemFromClubStream(position)
        // Broadcasts the removed position so other DeleteReportModel subscribers drop the same
        // item.
        EventBus.getDefault().post(DeleteReportModel(position))
    }

    override fun onDeletePostAPIFailure(error: String?, position: Int) {
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
        // Rebinds the item in both adapters so the row is redrawn after the failed request.
        mPhotosListAdapter?.notifyItemChanged(position)
        mPhotosGridAdapter?.notifyItemChanged(position)
    }

    override fun onHidePostAPISuccess(position: Int) {
        if (activity != null) {
            Toast.makeText(activity, R.string.post_hidden, Toast.LENGTH_SHORT).show()
        }
        removeItemFromClubStream(position)
        EventBus.getDefault().post(DeleteReportModel(position))
    }

    override fun onHidePostAPIFailure(error: String?, position: Int) {
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
        mPhotosListAdapter?.notifyItemChanged(position)
        mPhotosGridAdapter?.notifyItemChanged(position)
    }

    override fun onReportPostAPISuccess(reportPost: ReportPost, position: Int) {
        if (activity != null) {
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle(R.string.thanks_for_reporting)
            builder.setMessage(R.string.report_msg)
            builder.setCancelable(false)
            // Removal waits for OK; the dialog is not cancelable, so OK is the only way to close
            // it.
            builder.setPositiveButton(R.string.ok_label) { di, _ ->
                di.dismiss()
                removeItemFromClubStream(position)
            }
            val alert11 = builder.create()
            alert11.show()
            // The button can only be fetched after show(), so the colour must be set after the
            // dialog is shown.
            val okBT = alert11.getButton(DialogInterface.BUTTON_POSITIVE)
            okBT.setTextColor(Color.RED)
        }
        // Posted even when there is no activity, so DeleteReportModel subscribers still remove the
        // reported position.
        EventBus.getDefault().post(DeleteReportModel(position))
    }

    override fun onReportPostAPIFailure(error: String?, position: Int) {
        if (activity != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
        mPhotosListAdapter?.notifyItemChanged(position)
        mPhotosGridAdapter?.notifyItemChanged(position)
    }

    private fun saveFile(downLoadUrl: String?, mediaType: MediaType): String {
        val isVideo = mediaType === MediaType.VIDEO
        if (activity != null) {
            if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestStoragePermission()
            } else {
                val mSaveFilePresenter = SaveFilePresenter(activity as Context, downLoadUrl!!, isVideo, false,false)
                mSaveFilePresenter.setDownloadListener(this)
                mSaveFilePresenter.start()
            }
        }

        val root = Environment.getExternalStorageDirectory().toString()
        val myDir = File(root, "Norrelio")
        // Takes only the text after the last '/', so query strings or different folders with the
        // same file name map to the same local file.
        val downLoadFILENAME = downLoadUrl?.substring(downLoadUrl.lastIndexOf("/") + 1)
        val myFile = File(myDir, downLoadFILENAME)

        return myFile.absolutePath
    }

    override fun onDownloadProgress(isDownloaded: Boolean, mediaType: MediaType, destPath: String) {
        var uri: Uri? = null
        if (!isDownloaded) {
            if (activity != null) {
                Toast.makeText(activity!!, R.string.unable_to_download, Toast.LENGTH_SHORT).show()
            }
        } else {
            try {
                val intent: Intent
                if (mediaType === MediaType.PHOTO) {
                    // Photos are decoded and inserted into MediaStore so the share intent carries
                    // a content URI; videos are shared by a file URI instead.
                    val bitmap: Bitmap = BitmapFactory.decodeFile(destPath, BitmapFactory.Options())
                    try {
                        uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                activity!!.contentResolver,
                                bitmap,
                                null,
                                null
                            )
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }

                    intent = Intent(Intent.ACTION_SEND)
                    intent.type = "image/*"
                } else {
                    uri = Uri.fromFile(File(destPath))
                    intent = Intent(Intent.ACTION_SEND)
                    intent.type = "video/*"
                }
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    uri
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, ""))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    private fun requestStoragePermission() {
        if (activity != null) {
            // When a rationale is due, only an explanation dialog is shown and no permission
            // request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(R.string.image_save_deny)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.ok_label) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.show()
            } else {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        }
    }


    private fun removeItemFromClubStream(position: Int) {
        // A count of 1 means this removal empties the grid, so the no-post layout is shown;
        // otherwise it is hidden.
        if (mPhotosGridAdapter != null && mPhotosGridAdapter!!.itemCount == 1) {
            mPhotosGridAdapter?.removeItem(position)
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.VISIBLE
            requireView().findViewById<TextView?>(R.id.nopostText)?.setText(R.string.no_post_text)
        } else {
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.GONE
            mPhotosGridAdapter?.removeItem(position)
        }

        // The list adapter is checked second, so its result decides the no-post layout visibility
        // when both adapters exist.
        if (mPhotosListAdapter != null && mPhotosListAdapter!!.itemCount == 1) {
            mPhotosListAdapter?.removeItem(position)
            requireView().findViewById<TextView?>(R.id.nopostText)?.setText(R.string.no_post_text)
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout?>(R.id.noPostLayoutPhotos)?.visibility = View.GONE
            mPhotosListAdapter?.removeItem(position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        // The holder is looked up by adapter position and is null when that row is not currently
        // laid out.
        mPhotosListAdapter?.updatePostAt(post, getHolder(post.position))
        mPhotosGridAdapter?.updatePostAt(post, getHolder(post.position))
        channelsAdapter?.updatePostAt(post, getHolder(post.position))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(modifiedPost: NewPostModified) {
        // Events for other clubs and events with position -1 are ignored.
        if (mSubClubId == modifiedPost.clubId) {
            if (modifiedPost.position != -1) {
                isModified = true
                modifiedPosition = modifiedPost.position
                val item: Post? = mPhotosListAdapter?.getItem(modifiedPosition)
                // A liked event updates the reaction type and count; any other event only updates
                // the comment total.
                if (modifiedPost.isPostLiked) {
                    item?.quickReactType = modifiedPost.quickReactType
                    item?.quickReactCount = modifiedPost.likeCount
                } else {
                    item?.totalComments = modifiedPost.reactionCount

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(deleteReport: DeleteReportModel) {
        mPhotosListAdapter?.removeItem(deleteReport.position)
        mPhotosListAdapter?.notifyItemRemoved(deleteReport.position)

        mPhotosGridAdapter?.removeItem(deleteReport.position)
        mPhotosGridAdapter?.notifyItemRemoved(deleteReport.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clubDetail: UpdateClubNameAndPhoto) {
        // The name changes only for this club and only when the event is not a photo change.
        if (mSubClubId == clubDetail.subClubId && !clubDetail.isLeaveClub) {
            if (!clubDetail.isChangePhoto) {
                requireView().findViewById<TextView?>(R.id.photos_club_name)?.text = clubDetail.clubName
            }
        } else if (clubDetail.isLeaveClub) {
            activity?.finish()
        }
    }

    /**
     * Returns null when the view has no photosRecyclerView or the position is not bound.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return requireView().findViewById<RecyclerView?>(R.id.photosRecyclerView)?.findViewHolderForAdapterPosition(position)
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        // Unregistering is wrapped in try so a failure here cannot stop super.onDestroy().
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()

    }

    fun setParentViewpager(streamViewPager: CustomStreamViewPager) {
        this.mStreamViewPager = streamViewPager
    }

    override fun onStop() {
        super.onStop()
        pauseAllVideo()

        // playIndex picks the list row whose video is paused after all others are paused.
        mPhotosListAdapter?.pauseListVideo(getHolder(playIndex))

    }

}
