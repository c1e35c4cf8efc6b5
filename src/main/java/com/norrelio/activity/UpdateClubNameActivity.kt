/*
 * Lets the user edit a club's name and photo, and hands description editing to a separate screen.
 * onCreate reads the club's current values from intent extras and fills the form. A name save goes
 * through UpdateClubNamePresenter, which answers through the onUpdateClubName callbacks. A new
 * photo passes from camera or gallery to a crop screen, then through a size check in
 * onActivityResult, and is uploaded by UpdateClubPhotoPresenter, which answers through the
 * onUpdateClubImage callbacks. Successful results go out on EventBus as UpdateClubNameAndPhoto.
 * While an upload runs, blockBackButton and slidrInterface hold the user on this screen.
 */
package com.norrelio.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.matisse.Matisse
import com.norrelio.matisse.MimeType
import com.norrelio.matisse.ui.MatisseActivity
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.presenter.UpdateClubNamePresenter
import com.norrelio.presenter.UpdateClubPhotoPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.view.UpdateClubImageView
import com.norrelio.view.UpdateClubNameView

import java.io.File

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Acts as the view for both presenters: each one receives this activity and calls back into the
 * matching success or failure method.
 */
class UpdateClubNameActivity : Activity(), UpdateClubNameView, UpdateClubImageView {


    /**
     * Starts as the "clubPhoto" extra and is replaced by the cropped file's path after a crop. It
     * decides whether the Remove option appears, and the name-success event sends it.
     */
    private var imagePath: String? = null
    /**
     * The name the screen opened with; onTextChanged compares the typed text against it to show or
     * hide Save.
     */
    private var clubName: String? = null
    private var clubType: Int = 0
    private var clubHandle: String? = null
    private var clubDescription: String? = null
    /**
     * Set to 0 when the Remove option is offered and to 1 when the camera intent is launched.
     */
    private var source: Int = 0
    private var semiBoldTypeface: Typeface? = null
    private var regular: Typeface? = null
    private var openSansSemiBold: Typeface? = null
    private var openSansBold: Typeface? = null
    private var mSubClubId: String? = null

    private var isComingFrom: String? = null

    /**
     * Byte size of the last cropped file checked in onActivityResult.
     */
    private var IMAGE_FILE_LENGTH: Long = 0

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes. The test is strictly greater-than, so a file of exactly
     * this size is still accepted.
     */
    private val MAX_IMAGE_FILE_LENGTH: Long = 4 * 1024 * 1024 // In bytes (4 MB)

    /**
     * Set true once a cropped photo passes the size check, and false when one is rejected.
     */
    private var isClubPhotoChanged: Boolean = false
    private var isClubPhotoRemoved = false

    /**
     * Handle returned by Slidr.attach; it is locked when an upload starts and unlocked in both
     * image callbacks.
     */
    private var slidrInterface: SlidrInterface? = null
    /**
     * True from the start of a photo upload until an image API callback arrives; the toolbar back
     * button and onBackPressed both return early while it is set.
     */
    private var blockBackButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Replace the VM policy with a default one
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_club_name_activity)

        // API 21 and later get a colored status bar with light-status-bar flags; older versions
        // get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Attaches swipe-to-dismiss and stores the handle that the upload path locks.
        animateCameraPreview()

        (findViewById(R.id.lottieProgress) as LottieAnimationView?)?.playAnimation()

        // A zero corner radius with round-as-circle set gives the avatar a circular crop.
        val roundingParams = RoundingParams.fromCornersRadius(0f)
        roundingParams.setRoundAsCircle(true)
        (findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.hierarchy?.roundingParams = roundingParams

        // A missing clubType falls back to 0; each missing string extra leaves its field null.
        clubType = intent.getIntExtra("clubType", 0)
        clubName = intent.getStringExtra("clubName")
        imagePath = intent.getStringExtra("clubPhoto")
        mSubClubId = intent.getStringExtra("subClubId")

        clubDescription = intent.getStringExtra("clubDesc")
        clubHandle = intent.getStringExtra("clubHandle")
        isComingFrom = intent.getStringExtra("isComingFrom")

        semiBoldTypeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        openSansSemiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        openSansBold = Typeface.createFromAsset(assets, "fonts/OpenSans_Bold.ttf")

        (findViewById(R.id.tv_clubName) as TextView?)?.typeface = regular

        (findViewById(R.id.tv_clubDesc) as TextView?)?.typeface = regular

        (findViewById(R.id.editPhotoText) as TextView?)?.typeface = regular

        // The span covers index 0 to the full length, so the whole label is underlined.
        val s = CommonUtils.getStringFromResource(this, R.string.tap_to_change_photo)

        val content = SpannableString(s)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        (findViewById(R.id.editPhotoText) as TextView?)?.text = content

        // A null or empty photo path shows the bundled default club image instead of loading a
        // URI.
        if (imagePath.isNullOrEmpty()) {
            (findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.setActualImageResource(R.drawable.default_club_new)
        } else {
            (findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.setImageURI(imagePath)
        }

        // The name field is prefilled only when a non-empty name was passed.
        if (clubName != null && !clubName!!.isEmpty()) {
            (findViewById(R.id.clubNameEditText) as EditText?)?.setText(clubName)
        }

        (findViewById(R.id.et_ClubDesc) as TextView?)?.typeface = regular

        // With no description, the field shows a hint rather than empty text.
        if (clubDescription == null || clubDescription?.isEmpty()!!) {
            (findViewById(R.id.et_ClubDesc) as TextView?)?.hint = "Provide a Club Description"
        } else {
            (findViewById(R.id.et_ClubDesc) as TextView?)?.text = clubDescription
        }

        // Puts the cursor after the prefilled name; for "Chess", position is 5.
        var position = 0
        (findViewById(R.id.clubNameEditText) as EditText?)?.apply {
            position = text?.length ?: 0
        }

        (findViewById(R.id.clubNameEditText) as EditText?)?.apply {
            setSelection(position)
        }

        (findViewById(R.id.clubNameEditText) as EditText?)?.apply {
            typeface = regular
        }

        (findViewById(R.id.settings_edit_club_title) as TextView?)?.typeface = openSansSemiBold

        (findViewById(R.id.menuItemSave) as ImageView?)?.setOnClickListener(object : View.OnClickListener {
            // Hides the keyboard, swaps the Save icon for the progress animation, then starts the
            // name update.
            override fun onClick(v: View) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow((findViewById(R.id.menuItemSave) as ImageView?)?.windowToken, 0)

                (findViewById(R.id.menuItemSave) as ImageView?)?.visibility = View.GONE
                (findViewById(R.id.lottieProgress) as LottieAnimationView?)?.visibility = View.VISIBLE
                sendDataToServer()
            }
        })




        (findViewById(R.id.backImageButton) as ImageView?)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same guard as onBackPressed: during a photo upload the toolbar back button does
                // nothing.
                if (blockBackButton) {
                    return
                }
                finish()
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
            }
        })

        (findViewById(R.id.clubNameEditText) as EditText?)?.setOnTouchListener(object : View.OnTouchListener {
            // Returning false lets the EditText still handle the touch itself, placing focus and
            // the cursor; this only makes the cursor visible again after changeClubImage hid it.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                (findViewById(R.id.clubNameEditText) as EditText?)?.setCursorVisible(true)

                return false
            }
        })


        (findViewById(R.id.clubDescLayout) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the description as currently shown, plus the club id. The edited text
                // comes back through onActivityResult under the "clubDesc" extra.
                var intent = Intent(this@UpdateClubNameActivity, UpdateClubDescriptionActivity::class.java)
                var clubDescription = (findViewById(R.id.et_ClubDesc) as TextView?)?.text.toString()
                intent.putExtra("description", clubDescription)
                intent.putExtra("club_id", mSubClubId)
                startActivityForResult(intent, REQUEST_CODE_CLUB_DESC)
            }
        })

        (findViewById(R.id.clubNameEditText) as EditText?)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Fires on every keystroke; it trims the name to validate it and toggles the Save
            // icon.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val clubName = (findViewById(R.id.clubNameEditText) as EditText?)?.text.toString()

                // Two-pointer trim that drops characters at or below ' ' (spaces and control
                // characters) from both ends. For "  ab  ", startPoint moves 0→2, then endPoint
                // moves 5→3, giving "ab". For "   ", startPoint passes endPoint at 3, giving "".
                // For "", endPoint is -1 and the loop never runs.
                var startPoint = 0
                var endPoint = clubName.length - 1

                var startFound = false

                while (startPoint <= endPoint) {
                    // Until the first visible character is found, the start is tested; after that,
                    // only the end is tested.
                    var containBlankSpace = if (!startFound)
                        clubName[startPoint] <= ' '
                    else
                        clubName[endPoint] <= ' '
                    if (!startFound)
                        if (!containBlankSpace)
                            startFound = true
                        else
                            startPoint++
                    else if (!containBlankSpace)
                        break
                    else
                        endPoint--
                }

                val editedString = clubName.subSequence(startPoint, endPoint + 1).toString()

                // Clears an error once the trimmed name has at least 3 characters; this listener
                // never sets an error.
                if (editedString.length >= 3) {
                    (findViewById(R.id.clubNameEditText) as EditText?)?.error = null
                }

                // Save is shown only when the text differs from the original name ignoring case.
                // If the original is "Chess", typing "chess" hides Save again. This relies on
                // clubName being non-null.
                if (!s.toString().equals(this@UpdateClubNameActivity.clubName!!, ignoreCase = true)) {
                    if ((findViewById(R.id.menuItemSave) as ImageView?) != null) {
                        (findViewById(R.id.menuItemSave) as ImageView?)?.visibility = View.VISIBLE
                    }
                } else {
                    if ((findViewById(R.id.menuItemSave) as ImageView?) != null) {
                        (findViewById(R.id.menuItemSave) as ImageView?)?.visibility = View.GONE
                    }
                }
            }

        })

        (findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.setOnTouchListener(object : View.OnTouchListener {
            // Press shrinks the avatar by driving the spring toward 0.4 and hides the keyboard.
            // Release springs it back to 0 and opens the photo menu. Returning true on ACTION_DOWN
            // is what lets the matching ACTION_UP reach this listener; any other action returns
            // false.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView((findViewById(R.id.updateClubImage) as SimpleDraweeView?)!!)
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)

                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                .hideSoftInputFromWindow((findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.windowToken, 0)

                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)

                        changeClubImage()
                        return true
                    }
                    else -> return false
                }
            }
        })

        (findViewById(R.id.editPhotoText) as TextView?)?.setOnClickListener(object : View.OnClickListener {
            // The underlined label opens the same photo menu as tapping the image.
            override fun onClick(v: View) {
                changeClubImage()
            }
        })
    }

    /**
     * Builds the photo menu. Remove is listed only when imagePath is non-empty.
     */
    private fun changeClubImage() {
        (findViewById(R.id.clubNameEditText) as EditText?)?.setCursorVisible(false)
        val items = ArrayList<CharSequence>()
        items.add(getString(R.string.take_photo))
        items.add(getString(R.string.gallery))
        if (imagePath != null) {
            if (imagePath!!.isNotEmpty()) {
                items.add(getString(R.string.remove_photo))
                source = 0
            }
        }
        items.add(getString(R.string.cancel_text))

        // The click handler identifies the chosen item by comparing its label with the string
        // resources, so items work by text, not by index.
        val add_photo = items.toTypedArray()
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.add_a_club_photo)
        builder.setCancelable(true)
        builder.setItems(add_photo, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                if ((add_photo[i] == getString(R.string.take_photo))) {
                    // Without camera permission, the request is started instead of the camera; the
                    // user then has to choose Take Photo again.
                    if (ActivityCompat.checkSelfPermission(this@UpdateClubNameActivity,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestCameraPermission()
                    } else {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The camera writes to the external-cache file from
                        // getCaptureImageOutputUri; onActivityResult rebuilds the same URI to find
                        // the photo.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri())
                        startActivityForResult(intent, REQUEST_CAMERA)
                        source = 1
                    }
                } else if (add_photo[i] == getString(R.string.gallery)) {

                    if (ActivityCompat.checkSelfPermission(this@UpdateClubNameActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission()
                    } else {


                        // These SharedData globals configure the picker before it starts. Images
                        // are limited to 1024*1024*10 = 10,485,760 bytes, videos to 60,000 ms and
                        // 65 MB, and videos are hidden. isForUpdatePhoto is reset when the gallery
                        // result arrives.
                        SharedData.isForUpdatePhoto = true
                        SharedData.isForMultipleUpload = false
                        SharedData.isFromClub = false
                        val intent = Intent(this@UpdateClubNameActivity, MatisseActivity::class.java)
                        SharedData.VARIABLE_IMAGE_FILE_SIZE = 1024 * 1024 * 10
                        SharedData.VARIABLE_VIDEO_DURATION = 1 * 60 * 1000
                        SharedData.VARIABLE_VIDEO_FILE_SIZE = 1024 * 1024 * 65
                        SharedData.SHOULD_DISPLAY_VIDEOS = false
                        Timber.d("Image size: %s", SharedData.VARIABLE_IMAGE_FILE_SIZE)
                        Timber.d("Video size: %s", SharedData.VARIABLE_VIDEO_FILE_SIZE)
                        Timber.d("Video duration: %s", SharedData.VARIABLE_VIDEO_DURATION)
                        Timber.d("Should display videos: %s", SharedData.SHOULD_DISPLAY_VIDEOS)
                        Matisse.from(this@UpdateClubNameActivity)
                                .choose(MimeType.ofImage(), false)

                        intent.putExtra("isForUpdatePhoto", true)

                        startActivityForResult(intent, REQUEST_GALLERY)
                    }
                } else if (add_photo[i] == getString(R.string.cancel_text)) {
                    di.dismiss()
                } else if (add_photo[i] == getString(R.string.remove_photo)) {
                    // Mode 1 asks the presenter to remove the photo, while onActivityResult uses
                    // mode 0 to upload. The default image is shown right away, without waiting for
                    // the callback.
                    UpdateClubPhotoPresenter(this@UpdateClubNameActivity, mSubClubId,
                            this@UpdateClubNameActivity).
                            start(1, imagePath)
                    // A radius of 5 with round-as-circle still renders as a circle.
                    val roundingParams = RoundingParams.fromCornersRadius(5f)
                    roundingParams.setRoundAsCircle(true)
                    val hierchy = (findViewById(R.id.updateClubImage) as SimpleDraweeView).hierarchy
                    hierchy.roundingParams = roundingParams
                    (findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.setActualImageResource(R.drawable.default_club_new)
                }
            }
        })
        val dialog = builder.create()
        dialog.show()
        // Change color of Cancel button
        val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setTextColor(Color.RED)

        // Change color of OK button
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setTextColor(Color.RED)
    }

    /**
     * If Android says a rationale should be shown, an explanation dialog that can't be dismissed
     * appears first, and the request runs only from its OK button. Otherwise the request runs
     * directly. Both paths use request code 100.
     */
    private fun requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.gallery_permission_msg))
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok_label) { di, id ->
                di.dismiss()
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
            val alert = builder.create()
            alert.show()
            // Change color of Cancel button
            val cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            cancelButton.setTextColor(Color.RED)
            // Change color of OK button
            val okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.setTextColor(Color.RED)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }

    }

    /**
     * In the rationale case this opens NoPreviewActivity instead of asking again; otherwise it
     * requests CAMERA with code 200.
     */
    private fun requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

            startActivity(Intent(this, NoPreviewActivity::class.java))
            overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
        } else {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 200)

        }
    }

    /**
     * Wraps the base context in the one returned by CommonUtils.checkAndUpdateLocale, so this
     * activity's resources are resolved through it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Only RESULT_OK results are handled; a cancelled or failed result is ignored. Camera and
     * gallery results both lead to the crop screen, and the crop result leads to validation and
     * upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {
                val intent = Intent(this, CropImageAlternateActivity::class.java)
                intent.putExtra("imageUri", getCaptureImageOutputUri()!!.toString())
                // sourceValue tells the crop screen where the image came from: 1 for the camera
                // and 2 for the gallery.
                intent.putExtra("sourceValue", 1)
                startActivityForResult(intent, REQUEST_CROP_IMAGE)
            } else if (requestCode == REQUEST_GALLERY) {
                SharedData.isForUpdatePhoto = false
                // The gallery picker returns its selection as a string under "myResult"; missing
                // extras here throw from the !! operator.
                var myResults: String? = data?.getExtras()!!.getString("myResult")

                val intent = Intent(this, CropImageAlternateActivity::class.java)
                intent.putExtra("imageUri", myResults)
                intent.putExtra("sourceValue", 2)
                startActivityForResult(intent, REQUEST_CROP_IMAGE)
            } else if (requestCode == REQUEST_CODE_CLUB_DESC) {
                (findViewById(R.id.et_ClubDesc) as TextView?)?.setText(data?.extras!!.getString("clubDesc"))
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow((findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.windowToken, 0)

                // A missing path becomes "", which fails the exists check below and ends in the
                // else branch.
                this.imagePath = data?.getExtras()?.getString("imagePath") ?: ""

                if (imagePath != null) {
                    val f = File(imagePath!!)
                    if (f.exists() && f.isFile) {
                        IMAGE_FILE_LENGTH = f.length()
                        Log.d(TAG, "after compression file length=" + IMAGE_FILE_LENGTH + " bytes")

                        // For example, a 5,000,000-byte crop exceeds 4,194,304, so a toast is
                        // shown and nothing is uploaded; a 3,000,000-byte crop goes on to the
                        // upload.
                        if (IMAGE_FILE_LENGTH > MAX_IMAGE_FILE_LENGTH) {
                            Toast.makeText(this, getString(R.string.image_size_error), Toast.LENGTH_SHORT).show()
                            isClubPhotoChanged = false
                        } else {
                            (findViewById(R.id.updateClubImage) as SimpleDraweeView?)?.setImageURI(Uri.fromFile(File(imagePath!!)))

                            isClubPhotoChanged = true
                            isClubPhotoRemoved = false


                            // Back and swipe stay blocked until onUpdateClubImageApiSuccess or
                            // onUpdateClubImageApiFailure clears blockBackButton and unlocks
                            // slidrInterface.
                            blockBackButton = true
                            (findViewById(R.id.lottieProgress) as LottieAnimationView).playAnimation()
                            (findViewById(R.id.lottieProgress) as LottieAnimationView).visibility = View.VISIBLE

                            // Locked together with blockBackButton, so neither a swipe nor back
                            // can leave during the upload.
                            slidrInterface?.lock()

                            val updateClubPhotoPresenter = UpdateClubPhotoPresenter(this, mSubClubId, this)
                            // Mode 0 uploads the newly cropped file at imagePath.
                            updateClubPhotoPresenter.start(0, imagePath)
                        }
                    } else {
                        System.out.println("File doesn't exist")
                    }
                }
            }
        }


    }

    /**
     * Returns null when the external cache directory is unavailable. Otherwise it always points at
     * the same fixed file, so each capture overwrites the previous one.
     */
    private fun getCaptureImageOutputUri(): Uri? {
        var outputFileUri: Uri? = null
        val externalCacheDir = externalCacheDir
        if (externalCacheDir != null) {
            outputFileUri = Uri.fromFile(File(externalCacheDir.path, "pickImageResult.jpeg"))
        }
        return outputFileUri
    }

    /**
     * Offline, it shows a dialog and sends nothing. Online, it sends the EditText's current text
     * as typed, without the trimming used in onTextChanged.
     */
    fun sendDataToServer() {

        if (!CommonUtils.isNetworkIsConnected(this@UpdateClubNameActivity)) {
            val builder = AlertDialog.Builder(this@UpdateClubNameActivity)
            builder.setMessage(getString(R.string.no_internet))
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.ok_label) { di, id -> di.dismiss() }
            val alert = builder.create()
            alert.show()
            // Change color of Cancel button
            val cancelButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            cancelButton.setTextColor(Color.RED)
            // Change color of OK button
            val okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.setTextColor(Color.RED)
        } else {
            val updateClubNamePresenter = UpdateClubNamePresenter(this@UpdateClubNameActivity, this@UpdateClubNameActivity,
                    mSubClubId)

            updateClubNamePresenter.start((findViewById(R.id.clubNameEditText) as EditText?)?.text.toString())

        }
    }

    /**
     * Broadcasts the saved name with the current imagePath and both flags false, then closes.
     * isComingFrom must have been passed as an extra, because the !! operator throws otherwise.
     */
    override fun onUpdateClubNameApiSuccess(updateClubName: String?) {

        Timber.d("data==" + updateClubName)

        EventBus.getDefault().post(UpdateClubNameAndPhoto(imagePath, updateClubName, mSubClubId, false, false, isComingFrom!!))

        finish()
    }

    override fun onUpdateClubNameApiFailure(error: String) {
        Toast.makeText(this@UpdateClubNameActivity, error, Toast.LENGTH_SHORT).show()
    }


    /**
     * Undoes the upload lock and broadcasts the server's image with the original clubName, with
     * the first flag true. The screen stays open so the name can still be edited.
     */
    override fun onUpdateClubImageApiSuccess(updatedImage: String?) {
        slidrInterface?.unlock()
        (findViewById(R.id.lottieProgress) as LottieAnimationView?)?.visibility = View.GONE
        blockBackButton = false
        EventBus.getDefault().post(UpdateClubNameAndPhoto(updatedImage, clubName, mSubClubId, true, false, isComingFrom!!))
    }

    /**
     * Releases the same upload lock as the success path, then shows the server's error instead of
     * broadcasting.
     */
    override fun onUpdateClubImageApiFailure(error: String) {
        slidrInterface?.unlock()
        (findViewById(R.id.lottieProgress) as LottieAnimationView?)?.visibility = View.GONE
        blockBackButton = false
        Toast.makeText(this@UpdateClubNameActivity, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Attaches Slidr to this activity and keeps the handle that lock and unlock use during a photo
     * upload.
     */
    fun animateCameraPreview() {
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(0.7f) // The portion of the screen that counts as the edge
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {

                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {
                    }
                })
                .build()

        slidrInterface = Slidr.attach(this@UpdateClubNameActivity)
    }

    /**
     * While a photo upload is running, system back is ignored; otherwise it closes with the same
     * slide-out animation as the toolbar back button.
     */
    override fun onBackPressed() {
        if (blockBackButton) {
            return
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * onActivityResult tells results apart by these codes, so each one must stay distinct.
     * Permission requests use 100 and 200 inline.
     */
    companion object {

        private val TAG = UpdateClubNameActivity::class.java.simpleName
        private val REQUEST_CODE_CLUB_NAME = 101
        private var REQUEST_CODE_CLUB_DESC = 102
        private var REQUEST_CAMERA = 1
        private var REQUEST_GALLERY = 2
        private var REQUEST_CROP_IMAGE = 3
    }


}
