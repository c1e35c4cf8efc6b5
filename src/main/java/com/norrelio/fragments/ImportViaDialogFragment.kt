/*
 * Shows a menu dialog anchored to the bottom of the screen, where every row dismisses the dialog
 * and then opens another screen: the gallery, a video browser, post screens, club creation, a
 * camera scanner or an image picker. onCreateDialog builds a full-width window with no title and a
 * transparent background. DialogFragment then swaps its placeholder content for the view that
 * onCreateView inflates. onViewCreated sets the fonts and round icons and attaches one click
 * listener per row. Scanning checks the camera permission first and falls back to
 * requestCameraPermission, while both image pickers return their result to the host activity under
 * request code 101.
 */
package com.norrelio.fragments

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.request.RequestOptions
import com.norrelio.R
import com.norrelio.activity.CreateClubNewActivity
import com.norrelio.activity.ExploreYoutubeActivity
import com.norrelio.activity.FaceBookPostActivity
import com.norrelio.activity.InstagramPostActivity
import com.norrelio.activity.NoPreviewActivity
import com.norrelio.glide.GlideApp
import com.norrelio.util.CommonUtils
import com.norrelio.vebblercamera.CameraActivity

import timber.log.Timber

class ImportViaDialogFragment : DialogFragment() {

    /**
     * Filled by setTypeface on each view creation: regular goes on the row labels, semiBold on the
     * two titles.
     */
    private var regular: Typeface? = null
    private var semiBold: Typeface? = null

    companion object {

        /**
         * Both picker intents are started through the host activity, so their result arrives in
         * that activity's onActivityResult, not in this fragment.
         */
        private const val REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY = 101

        @JvmStatic
        fun newInstance():
                ImportViaDialogFragment {
            return ImportViaDialogFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.import_via_dialog, container
        )
    }

    /**
     * setTypeface and the listeners below all go through requireView(), so they must run here,
     * once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTypeface()

        // centerCrop and then circleCropTransform give the two icons a round, filled shape.
        GlideApp.with(this).load(R.drawable.fb).centerCrop()
            .apply(RequestOptions.circleCropTransform())
            .into(requireView().findViewById<ImageView>(R.id.facebookBtn))

        GlideApp.with(this).load(R.drawable.youtube_icon).centerCrop()
            .apply(RequestOptions.circleCropTransform())
            .into(requireView().findViewById<ImageView>(R.id.youtubeBtn))

        // Each findViewById is null-safe, so a row missing from the layout gets no listener
        // instead of crashing. Every handler dismisses first so the menu is gone before the next
        // screen shows.
        requireView().findViewById<LinearLayout>(R.id.galleryLayout)?.setOnClickListener {


            dialog!!.dismiss()
            // Throws if the fragment has lost its activity by the time of the tap.
            val activity = activity ?: throw NullPointerException()
            CommonUtils.openGallery(activity)

        }


        requireView().findViewById<LinearLayout>(R.id.youtubeLayout)?.setOnClickListener {

            dialog!!.dismiss()
            val activity = activity ?: throw NullPointerException()
            startActivity(Intent(activity, ExploreYoutubeActivity::class.java))
            // overridePendingTransition affects the activity start just made, so it must follow
            // startActivity.
            activity?.overridePendingTransition(R.anim.slide_up, 0)
        }


        requireView().findViewById<LinearLayout>(R.id.instaLayout)?.setOnClickListener {
            dialog!!.dismiss()
            activity?.startActivity(
                Intent(
                    activity,
                    InstagramPostActivity::class.java
                )
            )
            activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        }


        requireView().findViewById<LinearLayout>(R.id.facebookLayout)?.setOnClickListener {
            dialog!!.dismiss()
            activity?.startActivity(
                Intent(
                    activity,
                    FaceBookPostActivity::class.java
                )
            )
            activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        }


        requireView().findViewById<LinearLayout>(R.id.createClubLayout)?.setOnClickListener {

            dialog!!.dismiss()
            val activity = activity ?: throw NullPointerException()
            activity.startActivity(Intent(activity, CreateClubNewActivity::class.java))
            activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        }

        requireView().findViewById<LinearLayout>(R.id.scanCodeLayout)?.setOnClickListener {

            dialog!!.dismiss()
            val activity = activity ?: throw NullPointerException()

            // If permission is missing, this tap only dismisses and asks. The grant result goes to
            // the activity, and nothing here opens the camera afterwards, so the user has to tap
            // scan again.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {

                requestCameraPermission()
            } else {


                activity?.overridePendingTransition(R.anim.stay, R.anim.scan_cam_slide_up)
                startActivity(Intent(activity, CameraActivity::class.java))
                // This call comes after startActivity, so its stay/slide_out_up pair is the one
                // applied to opening the camera.
                activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.uploadCodeLayout)?.setOnClickListener {

            dialog!!.dismiss()
            // ACTION_PICK on the internal images URI. If no app handles it, startActivityForResult
            // throws and the catch below retries with ACTION_GET_CONTENT.
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
            photoPickerIntent.type = "image/*"
            try {
                activity?.startActivityForResult(photoPickerIntent, REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY)
                activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
            } catch (e: Exception) {
                Timber.e(e)

                // Fall back to a generic content chooser when no picker handles ACTION_PICK
                val photoSelectIntent = Intent()
                photoSelectIntent.type = "image/*"
                photoSelectIntent.action = Intent.ACTION_GET_CONTENT
                // Asks the chooser to offer only content that is stored on the device.
                photoSelectIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                try {
                    activity?.startActivityForResult(photoSelectIntent, REQUEST_CODE_SELECT_PHOTO_FROM_GALLERY)
                    activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
                } catch (el: Exception) {
                    Timber.e(el)
                    // The toast is shown only while the fragment is still attached. Otherwise both
                    // failures are only logged.
                    if (activity != null) {
                        Toast.makeText(activity, R.string.no_activity_found, Toast.LENGTH_SHORT).show()
                    }


                }

            }

        }


    }

    /**
     * If the system says a rationale should be shown, which happens after an earlier denial,
     * NoPreviewActivity opens instead of the prompt. Otherwise the system prompt is shown with
     * request code 200, and its result reaches the activity.
     */
    private fun requestCameraPermission() {

        val activity = activity ?: throw NullPointerException()
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

            startActivity(Intent(activity, NoPreviewActivity::class.java))
            activity?.overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        } else {

            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 200)
        }
    }

    /**
     * The RelativeLayout is only placeholder content, since DialogFragment replaces it with the
     * view from onCreateView. requestWindowFeature must come before setContentView, or the window
     * rejects it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val activity = activity ?: throw NullPointerException()
        val imageButton = RelativeLayout(activity)
        imageButton.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val dialog = Dialog(activity ?: throw NullPointerException())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(imageButton)
        val window = dialog.window ?: throw NullPointerException()
        // Full width and wrapped height, together with bottom gravity, make the dialog a sheet
        // across the bottom edge.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window1 = dialog.window ?: throw NullPointerException()
        window1.setGravity(Gravity.BOTTOM)
        val d = ColorDrawable(
            Color.TRANSPARENT
        )
        // Zero insets let the transparent drawable cover the whole window, so only the inflated
        // layout's own background is visible.
        val insets = 0

        val inset = InsetDrawable(d, insets, insets, insets, insets)
        val window2 = dialog.window ?: throw NullPointerException()
        window2.setBackgroundDrawable(inset)
        // A tap outside the sheet cancels it without opening anything.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    /**
     * Fonts are loaded from assets on each call. The TextViews are looked up as nullable, so a
     * label missing from the layout is skipped.
     */
    private fun setTypeface() {

        regular = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_Regular.ttf")

        semiBold = Typeface.createFromAsset(activity?.assets, "fonts/OpenSans_SemiBold.ttf")
        val galleryText = requireView().findViewById<TextView?>(R.id.galleryText)
        galleryText?.typeface = regular

        val youtubeText = requireView().findViewById<TextView?>(R.id.youtubeText)
        youtubeText?.typeface = regular

        val instaText = requireView().findViewById<TextView?>(R.id.instaText)
        instaText?.typeface = regular

        val fbText = requireView().findViewById<TextView?>(R.id.facebookText)
        fbText?.typeface = regular

        val createClubText = requireView().findViewById<TextView?>(R.id.createClubText)
        createClubText?.typeface = regular

        val scanCodeText = requireView().findViewById<TextView?>(R.id.scanCodeText)
        scanCodeText?.typeface = regular

        val uploadCodeText = requireView().findViewById<TextView?>(R.id.uploadCodeText)
        uploadCodeText?.typeface = regular


        val title1 = requireView().findViewById<TextView?>(R.id.title1)
        title1?.typeface = semiBold

        val title2 = requireView().findViewById<TextView?>(R.id.title2)
        title2?.typeface = semiBold

    }

}
