/*
 * Shows a dialog anchored to the bottom of the screen that lists media still waiting to upload,
 * starts the upload service when online, and updates each row as progress events arrive.
 * onViewCreated reads the sub club id from the arguments and wires the list adapter. It then loads
 * the pending entities from the database on an IO thread and hands them to onPostExecute on the
 * main thread, which fills the adapter and hides the spinner. Progress events come through
 * EventBus between registration in onStart and unregistration in onDestroy. The adapter reports
 * back through its listener interface: when every post is uploaded, or when the user asks to save
 * a media file, which first needs storage write permission.
 */
package com.norrelio.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrelio.R
import com.norrelio.adapter.UploadPostAdapter
import com.norrelio.app.Foreground
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.services.MediaUploadService
import com.norrelio.util.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UploadPostFragment : DialogFragment(), UploadPostAdapter.PostSuccessUploadListener {

    private var adapter: UploadPostAdapter? = null
    /**
     * Stays empty until onViewCreated reads the argument; a missing or null "sub_club_id" also
     * leaves it empty.
     */
    private var mSubClubId = ""

    companion object {
        @JvmStatic
        fun getInstance(subClubId: String?): UploadPostFragment {
            val uploadPostFragment = UploadPostFragment()
            val bundle = Bundle()
            // Stored under the same key that onViewCreated reads back, so both places must keep
            // "sub_club_id" in sync.
            bundle.putString("sub_club_id", subClubId)
            uploadPostFragment.arguments = bundle
            return uploadPostFragment
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.viewalluploadpostlayout, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same connectivity check is repeated in onPostExecute, so when offline the service is
        // not started and the loaded rows are marked instead.
        if (CommonUtils.isNetworkIsConnected(activity)) {
            startPostMediaService()
        }

        if (arguments != null) {
            mSubClubId = arguments?.getString("sub_club_id", "") ?: ""
        }
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val recyclerView: RecyclerView? = view.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = layoutManager
        // Passing this makes the fragment the adapter's listener for onAllPostUploaded and
        // onSaveMedia.
        adapter = UploadPostAdapter(activity, this)
        recyclerView?.adapter = adapter
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        // The spinner stays visible until onPostExecute hides it once the database load has
        // finished.
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.visibility = View.VISIBLE

        val tfBold: Typeface = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_Bold.ttf")
        val tfRegular: Typeface = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_Regular.ttf")

        val textView = view.findViewById<TextView>(R.id.upload)
        textView?.typeface = tfBold

        val noPostTextView = view.findViewById<TextView>(R.id.noPostTextView)
        noPostTextView?.typeface = tfRegular



        // Load the pending uploads off the main thread and show them on the main thread
        Observable.just(mSubClubId)
                .map {
                    // Runs on an IO scheduler thread because of subscribeOn, so the database query
                    // stays off the main thread.
                    doInBackground(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // observeOn moves delivery to the main thread, which onPostExecute needs
                    // because it touches views.
                    onPostExecute(it)

                },{
                    handleError(it)
                }, {
                    onComplete()
                })
    }

    private fun doInBackground(clubId: String): List<UploadMediaEntity> {
        return NorrelioAppDatabaseManager.db.uploadMediaDao().getAllMediaToBeUploaded()
    }


    private fun onPostExecute(list: List<UploadMediaEntity>) {

        if (!CommonUtils.isNetworkIsConnected(activity)) {
            for (entity in list) {
                // Offline, every entity gets percentage -1 before the list reaches the adapter.
                entity.model.percentage = -1
            }
        }
        adapter?.addData(list.toMutableList())
        // The view is looked up again because the load finishes later; if the view is already
        // gone, the safe calls make this a no-op.
        val progressBar = view?.findViewById<ProgressBar?>(R.id.progressBar)
        progressBar?.visibility = View.GONE
    }

    private fun handleError(t: Throwable) {}
    private fun onComplete() {}

    private fun startPostMediaService() {
        // On API 26 and above, while the app is in the background, the service must be started as
        // a foreground service, and the shared flag records that case; in every other case a plain
        // startService is used with the same intent.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Foreground.get().isBackground) {
            SharedData.IS_COMING_FROM_BACKGROUND = true
            val intent = Intent(activity, MediaUploadService::class.java)
            activity.startForegroundService(intent)
        } else {
            val intent = Intent(activity, MediaUploadService::class.java)
            activity.startService(intent)
        }
    }

    /**
     * MAIN delivery lets updateProgress touch row views directly, whichever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(progressModel: ProgressModel) {
        adapter?.updateProgress(progressModel)
    }

    override fun onStart() {
        super.onStart()
        try {
            // onStart can run several times before a single onDestroy; EventBus throws when an
            // already registered subscriber registers again, and the catch only logs that.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment instance, including its adapter and sub club id, across configuration
        // changes.
        retainInstance = true
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = RelativeLayout(activity)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The placeholder RelativeLayout is replaced by the view from onCreateView when
        // DialogFragment sets the dialog content.
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog.window?.setGravity(Gravity.BOTTOM)
        // This replaces the white background set two lines earlier, so the rounded_corners
        // drawable is the one shown.
        dialog.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.rounded_corners))
        // Full width and content height, combined with bottom gravity, make the dialog sit as a
        // sheet along the bottom edge.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog

    }

    override fun setRetainInstance(retain: Boolean) {
        // Ignores the argument and always retains, so no caller can turn retention off.
        super.setRetainInstance(true)
    }

    override fun onDestroy() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onAllPostUploaded() {
        // The !! throws if the adapter calls this after the view has been destroyed.
        val layoutCenter = view!!.findViewById<RelativeLayout>(R.id.layoutCenter)
        layoutCenter.visibility = View.VISIBLE

        // Hides the list so that only the centered layout with the no-post text is visible.
        val recyclerView: RecyclerView? = view!!.findViewById(R.id.recyclerView)
        recyclerView?.visibility = View.GONE
    }

    override fun onSaveMedia(path: String, isVideo: Boolean) {
        // Without the permission, this call only starts the request; the save does not happen now
        // and the user must ask again once permission is granted.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(activity)
        } else {
            SaveFilePresenter(activity, path, isVideo, true, true).start()
        }
    }

    private fun requestStoragePermission(context: Context) {
        // Casts the context, so it must be an Activity. When a rationale is due, the message
        // dialog is shown first and its OK makes the permission request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setMessage(context.getString(R.string.image_save_deny))
            dialogBuilder.setCancelable(false)
            dialogBuilder.setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
            dialogBuilder.show()
        } else {
            // The same request code 100 is used on both paths, so a result handler sees one code
            // whether or not the rationale was shown.
            ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100)
        }
    }
}
