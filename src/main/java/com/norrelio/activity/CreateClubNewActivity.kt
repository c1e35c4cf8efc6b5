/*
 * Runs the screen where a user sets up a new club: its name, privacy, description, category,
 * members and an optional photo. A photo comes from the camera or a gallery picker, then goes
 * through a crop screen, and the returned path is shown in the icon strip. The create button is
 * enabled only once the name has at least two characters. callCreateClubPresenter locks the form
 * and starts CreateClubPresenter. On success the club and the current person are written to the
 * local database, AddMembersPresenter runs if the members screen returned anything, and a summary
 * dialog and then a bottom sheet follow.
 */
package com.norrelio.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnCancelListener
import com.orhanobut.dialogplus.OnDismissListener
import com.orhanobut.dialogplus.OnItemClickListener
import com.norrelio.R
import com.norrelio.adapter.AlertDescriptionListItemAdapter
import com.norrelio.adapter.AlertListItemAdapter
import com.norrelio.adapter.CreateClubSuggestedIconsAdapter
import com.norrelio.adapter.CreateClubSuggestedIconsAdapter.OnClickOnCameraOption
import com.norrelio.adapter.CreateOrJoinClubAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.PersonEntity
import com.norrelio.database.entity.SubClubEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.matisse.Matisse
import com.norrelio.matisse.MimeType
import com.norrelio.matisse.ui.MatisseActivity
import com.norrelio.model.create_club.CreateOrJoinClubModel
import com.norrelio.model.create_club.InvitationSentTo
import com.norrelio.model.newClub.NewClub
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewUser
import com.norrelio.model.suggestfriends.SuggestedFriendDetails
import com.norrelio.presenter.AddMembersPresenter
import com.norrelio.presenter.CreateClubPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.util.NonScrollableListView
import com.norrelio.view.AddMembersView
import com.norrelio.view.CreateClubView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

/**
 * Class for showing the UI screen to user to create a club
 */
class CreateClubNewActivity : AppCompatActivity(), OnClickOnCameraOption, CreateClubView,
        AddMembersView {

    /**
     * Loaded from assets in onCreate and used by setFonts and the invitation dialog, so they stay
     * null until onCreate has run.
     */
    private var semiBoldTypeface: Typeface? = null
    private var regular: Typeface? = null
    private var bold: Typeface? = null
    /**
     * Holds the Slidr attachment from animateCameraPreview; enableDisableViews locks it while a
     * request is running and unlocks it afterwards.
     */
    private var sliderInterface: SlidrInterface? = null
    /**
     * Horizontal manager of the icon strip; configureSlider reads its first completely visible
     * position to decide whether the slider may move.
     */
    private var layoutManger: LinearLayoutManager? = null

    /**
     * Filled on the io thread inside storeClubDetailsInDB from the create-club response.
     */
    private var club: NewClub? = null
    private var user: NewUser? = null

    /**
     * Path of the cropped photo returned by the crop screen, or null when no photo is chosen or it
     * was removed. It is passed to CreateClubPresenter and decides whether the "remove photo"
     * option is offered.
     */
    internal var imagePath: String? = null
    /**
     * File Uri form of imagePath that the icon adapter displays; it is set to null together with
     * imagePath.
     */
    private var mUri: Uri? = null

    /**
     * Byte length of the last cropped file, compared with MAX_IMAGE_FILE_LENGTH in
     * onActivityResult.
     */
    private var IMAGE_FILE_LENGTH: Long = 0

    internal var clubIconsAdapter: CreateClubSuggestedIconsAdapter? = null

    /**
     * Drawables handed to CreateClubSuggestedIconsAdapter in this order, with the camera drawable
     * first.
     */
    private val images = intArrayOf(R.drawable.create_club_cam, R.drawable.art_new,
            R.drawable.automobile, R.drawable.entertainment, R.drawable.events, R.drawable.fitness,
            R.drawable.food, R.drawable.life_hacks, R.drawable.makeup, R.drawable.pet, R.drawable.photography, R.drawable.relationship, R.drawable.sports, R.drawable.talents, R.drawable.travel, R.drawable.writings)

    /**
     * Request codes for the gallery and crop results. Elsewhere the code uses the literal 200 for
     * the camera permission and the camera capture, 100 for the gallery permission, 122 for the
     * members screen and 10103 for the category screen. Permission results and activity results
     * arrive in separate callbacks, so 200 can serve both.
     */
    private val REQUEST_GALLERY = 2
    private val REQUEST_CROP_IMAGE = 3
    /**
     * 1024 * 1024 * 4 = 4,194,304 bytes; a cropped file longer than this triggers the size
     * Snackbar.
     */
    private val MAX_IMAGE_FILE_LENGTH = (1024 * 1024 * 4).toLong()

    /**
     * Category ids from the category screen, -1 until one is chosen. They are nullable because
     * they are read through data?, which yields null when the result has no Intent.
     */
    private var categoryId: Int? = -1
    private var subCategoryId: Int? = -1

    /**
     * Set from the create-club response. Later callbacks use clubId with !!, so they may only run
     * after onCreateClubAPISuccess.
     */
    private var clubId: String? = null
    private var clubNameText: String? = null

    private var createClubPresenter: CreateClubPresenter? = null

    /**
     * Strings returned by the members screen (request 122) and forwarded to AddMembersPresenter.
     * When both are null or empty, the member-adding step is skipped.
     */
    private var members: String? = null
    private var nonMembers: String? = null
    /**
     * Sent to the members screen and read back from it, so reopening that screen starts from the
     * previous choice. selectedMembers is later split into rejected and accepted members.
     */
    private var friendList: ArrayList<SuggestedFriendDetails>? = null
    private var selectedMembers: ArrayList<SuggestedFriendDetails>? = null
    /**
     * Name of the chosen category. It is sent back to the category screen as category_name and
     * shown in categorySelected.
     */
    private var mCategory: String? = null

    private var createOrJoinAdapter: CreateOrJoinClubAdapter? = null
    private var dialogPlus: DialogPlus? = null
    /**
     * Rows of the success bottom sheet. Clicks are matched against these rows by their exact title
     * strings.
     */
    private var mList: MutableList<CreateOrJoinClubModel>? = null

    private val sharedPrefs = SharedPreferenceManager.getInstance()

    private val TAG = CreateClubNewActivity::class.java.simpleName

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState A bundle containing previous activity state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The top-edge slider is attached before setContentView. The interface it returns is the
        // one enableDisableViews locks and unlocks.
        animateCameraPreview()

        semiBoldTypeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        bold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        setContentView(R.layout.create_new_club_layout)

        // From Lollipop on, the status bar gets dark icons on a border_color background. Older
        // versions get a translucent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //check for Android version
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            window.statusBarColor = resources.getColor(R.color.border_color)

        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        val backIcon = findViewById<ImageView>(R.id.backIcon)
        // The back icon goes through onBackPressed, so it gets the same slide-down exit animation
        // as the system back key.
        backIcon?.setOnClickListener { onBackPressed() }

        // Creates clubIconsAdapter, which the photo results and the "remove photo" option update
        // later.
        setUpClubIcons()

        // adding isPrivate click listener
        isPrivateClickListener()
        createClubClickListener()
        addMembersClickListener()
        // Starts the create button disabled at half alpha; only the name watcher enables it.
        addClubNameChangeListener()
        addCategoryClickListener()

        // Runs after the typefaces are loaded above, since it applies them to the views.
        setFonts()

        // Keep the soft keyboard hidden when the screen opens
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Setup club icons adapter
     */
    private fun setUpClubIcons() {
        // Horizontal and not reversed, so position 0 (the camera drawable) sits at the left, or
        // start, edge.
        layoutManger = LinearLayoutManager(this@CreateClubNewActivity,
                LinearLayoutManager.HORIZONTAL, false)
        val clubIcons = findViewById<RecyclerView>(R.id.clubIcons)
        clubIcons?.layoutManager = layoutManger

        // The activity implements OnClickOnCameraOption, so taps that the adapter reports arrive
        // in onClickCameraOption.
        clubIconsAdapter = CreateClubSuggestedIconsAdapter(this, images, this)
        clubIcons?.adapter = clubIconsAdapter
        // Tells the RecyclerView that its size does not depend on adapter content, so
        // notifyDataSetChanged after a photo change does not force it to be re-measured.
        clubIcons?.setHasFixedSize(true)
    }

    /**
     * Attaches the slider and keeps it locked unless the club icons are scrolled to the start
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun configureSlider() {
        val configBuilder = SlidrConfig.Builder().distanceThreshold(.40f)
        val config = configBuilder
                .build()
        sliderInterface = Slidr.attach(this, config)

        val clubIcons = findViewById<RecyclerView>(R.id.clubIcons)
        // On each touch of the strip, the slider is unlocked only when item 0 is fully visible,
        // meaning the strip is at its start; otherwise it is locked. Returning false leaves the
        // event unconsumed, so the RecyclerView still scrolls.
        clubIcons?.setOnTouchListener { _, _ ->
            if (layoutManger?.findFirstCompletelyVisibleItemPosition() == 0) {
                sliderInterface?.unlock()
            } else {
                sliderInterface?.lock()
            }
            false
        }
    }

    /**
     * Click listener for isPrivate switch
     */
    private fun isPrivateClickListener() {
        val isPrivateLayout = findViewById<LinearLayout>(R.id.isPrivateLayout)
        // A tap anywhere in the row flips the switch. The null check skips the toggle if the
        // layout has no isPrivate view.
        isPrivateLayout?.setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.isPrivate) != null) {
                findViewById<SwitchCompat>(R.id.isPrivate).isChecked = !findViewById<SwitchCompat>(R.id.isPrivate).isChecked
            }
        }
    }

    /**
     * Click listener for Create club button
     */
    private fun createClubClickListener() {
        val createClubBtn = findViewById<TextView>(R.id.createClubBtn)
        // Uses no safe call, so the layout must contain createClubBtn or this line throws.
        createClubBtn.setOnClickListener(CreateClubClickListener(this))
    }

    /**
     * Click listener for add members layout
     */
    private fun addMembersClickListener() {
        val addMembersLayout = findViewById<LinearLayout>(R.id.addMembersLayout)
        addMembersLayout?.setOnClickListener {
            //Start activity to select members
            val intent = Intent(this@CreateClubNewActivity,
                    CreateClubAddMembersListActivity::class.java)
            intent.putParcelableArrayListExtra("friendList", friendList)
            intent.putParcelableArrayListExtra("memberList", selectedMembers)
            startActivityForResult(intent, 122)
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
        }
    }

    /**
     * Add listeners on club name edit text
     */
    private fun addClubNameChangeListener() {
        findViewById<TextView>(R.id.createClubBtn).isClickable = false
        findViewById<TextView>(R.id.createClubBtn).isEnabled = false
        findViewById<TextView>(R.id.createClubBtn).alpha = 0.5f

        val clubName = findViewById<AppCompatEditText>(R.id.clubName)
        clubName?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // The create button needs at least two characters. For example, "A" keeps it
                // disabled at 0.5 alpha, and typing "Ab" makes it clickable, enabled and fully
                // opaque. The three properties always change together.
                if (s?.length!! >= 2) {
                    findViewById<TextView>(R.id.createClubBtn).isClickable = true
                    findViewById<TextView>(R.id.createClubBtn).isEnabled = true
                    findViewById<TextView>(R.id.createClubBtn).alpha = 1f
                } else {
                    findViewById<TextView>(R.id.createClubBtn).isClickable = false
                    findViewById<TextView>(R.id.createClubBtn).isEnabled = false
                    findViewById<TextView>(R.id.createClubBtn).alpha = 0.5f
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Add click listener to category layout
     */
    private fun addCategoryClickListener() {
        val clubCatLayout = findViewById<LinearLayout>(R.id.clubCatLayout)
        clubCatLayout?.setOnClickListener {
            // Opens the category picker and marks the caller as createClub. The current category
            // name is passed so the picker can show it. The result returns under code 10103.
            val intent = Intent(this, SelectClubCategoryActivity::class.java)
            intent.putExtra("isComingFrom", "createClub")
            intent.putExtra("category_name", mCategory)
            intent.putExtra("clubId", "")
            startActivityForResult(intent, 10103)
        }
    }

    /**
     * Sets the fonts for the views in this page
     */
    private fun setFonts() {
        findViewById<TextView>(R.id.createClubTitle)?.typeface = bold
        findViewById<TextView>(R.id.createClubBtn)?.typeface = bold
        findViewById<TextView>(R.id.isPrivateText)?.typeface = regular
        findViewById<TextView>(R.id.addMembersText)?.typeface = regular
        findViewById<TextView>(R.id.categorySelected)?.typeface = bold
        findViewById<TextView>(R.id.membersCount)?.typeface = bold
        findViewById<TextView>(R.id.clubCatText)?.typeface = regular
        // Gives the name field focus, while the soft input mode set at the end of onCreate keeps
        // the keyboard hidden.
        findViewById<AppCompatEditText>(R.id.clubName)?.requestFocus()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with CommonUtils.checkAndUpdateLocale before any resource is
        // read, so strings and layouts resolve in the locale that helper returns.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Implementation of create club slider
     */
    private fun animateCameraPreview() {
        // Configures a slide from the top edge. A black scrim fades from alpha 0.80 to 0, a drag
        // covering a quarter of the distance or a fling at velocity 2400 counts as completed, and
        // the listener callbacks do nothing.
        val configBuilder = SlidrConfig.Builder().position(SlidrPosition.TOP)
                .sensitivity(1f).scrimColor(Color.BLACK)
                .scrimStartAlpha(0.80f).scrimEndAlpha(0f)
                .velocityThreshold(2400f).distanceThreshold(0.25f)
                .edge(true).edgeSize(0.75f).listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                    }

                    override fun onSlideChange(percent: Float) {
                    }

                    override fun onSlideOpened() {
                    }

                    override fun onSlideClosed() {
                    }
                })
        val config = configBuilder.build()
        sliderInterface = Slidr.attach(this, config)
    }

    /**
     * Called when user presses back button
     */
    override fun onBackPressed() {
        // super finishes the activity, and overridePendingTransition then replaces the exit
        // animation with stay/slide_down. The success bottom sheet also calls this method to close
        // the screen.
        super.onBackPressed()
        Timber.d("onBackPressed")
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    /**
     * Called when user selects a photo option
     * @param pos Position of the option in the adapter
     * @param value Type of option
     */
    override fun onClickCameraOption(pos: Int, value: Boolean) {
        // Only a true value opens the photo chooser; false is ignored.
        if (value) {
            onClickChangePhoto()
        }
    }

    /**
     * Called when user clicks on change photo
     */
    private fun onClickChangePhoto() {
        // The option list changes length. Without a photo it holds take, choose and cancel (3
        // items); with a non-empty imagePath, "remove photo" is inserted before cancel (4 items).
        val options: Array<CharSequence>

        val optionsFinal = ArrayList<CharSequence>()
        optionsFinal.add(CommonUtils.getStringFromResource(this, R.string.take_photo))
        optionsFinal.add(CommonUtils.getStringFromResource(this, R.string.choose_from__gallery))
        if (imagePath != null && imagePath?.length!! > 0) {
            optionsFinal.add(CommonUtils.getStringFromResource(this, R.string.remove_photo))
        }
        optionsFinal.add(CommonUtils.getStringFromResource(this, R.string.cancel_text))
        options = optionsFinal.toTypedArray()

        val builder = AlertDialog.Builder(this@CreateClubNewActivity)

        builder.setTitle(CommonUtils.getStringFromResource(this, R.string.add_a_club_photo))
        builder.setCancelable(true)
        // The tapped item is matched by its label against the resource strings, not by index,
        // because positions shift when "remove photo" is present.
        builder.setItems(options) { dialog, item ->
            when {
                // With the camera permission granted, the camera opens at once. Otherwise the
                // permission is requested under code 200, and a grant there leads to openCamera in
                // onRequestPermissionsResult.
                options[item] == CommonUtils.getStringFromResource(this, R.string.take_photo) -> if (CommonUtils.checkPermissions(this@CreateClubNewActivity, CAMERA)) {
                    openCamera()
                } else {
                    requestPermission(CAMERA, R.string.permission_camera, 200)
                }

                options[item] ==
                        CommonUtils.getStringFromResource(this, R.string.choose_from__gallery) -> if (!CommonUtils.checkPermissions(this@CreateClubNewActivity, READ_EXTERNAL_STORAGE)) {
                    requestPermission(READ_EXTERNAL_STORAGE, R.string.gallery_permission_msg, 100)
                } else {
                    // These static SharedData flags configure the picker before it starts: a
                    // single photo update, no multiple upload, no videos, and the size and
                    // duration limits given here. onRequestPermissionsResult sets the same limits
                    // when the permission is granted later.
                    SharedData.isForUpdatePhoto = true
                    SharedData.isForMultipleUpload = false
                    SharedData.isFromClub = false
                    SharedData.VARIABLE_IMAGE_FILE_SIZE = 10485760
                    SharedData.VARIABLE_VIDEO_DURATION = 60000
                    SharedData.VARIABLE_VIDEO_FILE_SIZE = 68157440
                    SharedData.SHOULD_DISPLAY_VIDEOS = false
                    Timber.d("Image size: %s", SharedData.VARIABLE_IMAGE_FILE_SIZE)
                    Timber.d("Video size: %s", SharedData.VARIABLE_VIDEO_FILE_SIZE)
                    Timber.d("Video duration: %s", SharedData.VARIABLE_VIDEO_DURATION)
                    Timber.d("Should display videos: %s", SharedData.SHOULD_DISPLAY_VIDEOS)

                    val intent = Intent(this@CreateClubNewActivity, MatisseActivity::class.java)
                    Matisse.from(this@CreateClubNewActivity)
                            .choose(MimeType.ofImage(), false)

                    intent.putExtra("isForUpdatePhoto", true)
                    // The picker's answer arrives as REQUEST_GALLERY in onActivityResult, carrying
                    // the image Uri as the string extra "myResult".
                    startActivityForResult(intent, REQUEST_GALLERY)
                }

                options[item] == CommonUtils.getStringFromResource(this, R.string.cancel_text) -> dialog.dismiss()

                options[item] == CommonUtils.getStringFromResource(this, R.string.remove_photo) -> {
                    // Clears both the path and the Uri, and makes the adapter redraw with a null
                    // photo, so the strip no longer shows the removed image.
                    imagePath = null
                    mUri = null
                    clubIconsAdapter?.setClubPhoto(mUri)
                    clubIconsAdapter?.notifyDataSetChanged()
                }

            }
        }
        val alertDialog = builder.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
    }

    /**
     * Open camera to allow user to take a photo
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT the camera app writes the image to the fixed cache file. The result
        // for code 200 rebuilds the same Uri rather than reading data from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri())
        startActivityForResult(intent, 200)
    }

    /**
     * Displays dialogs asking the user to allow permission
     */
    private fun requestPermission(permission: String, msg: Int, code: Int) {
        // When the rationale check is true, a non-cancelable dialog shows msg and its OK button
        // opens app settings. Otherwise the permission is requested through CommonUtils with the
        // given code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            val builder = AlertDialog.Builder(this)

            builder.setMessage(msg)
            builder.setCancelable(false)

            builder.setPositiveButton(R.string.ok_label) { dialog, which -> openSettings() }
            val alertDialog = builder.create()
            alertDialog.show()
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        } else {
            CommonUtils.requestPermission(this@CreateClubNewActivity, permission, code)
        }

    }

    /**
     * Open settings feature for user to allow permission
     */
    private fun openSettings() {
        val intent = Intent()
        // Opens this app's details page in system settings, where the permission can be granted.
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of the back stack and the recents
        // list.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:$packageName")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        startActivity(intent)
    }

    /**
     * Called with the result of a permission request made in the app
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Handles code 100 (gallery) and code 200 (camera). A grant requires exactly one result,
        // and it must be PERMISSION_GRANTED. A denial shows a dialog whose OK only dismisses it,
        // and any other code goes to super.
        if (requestCode == 100) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SharedData.isForUpdatePhoto = true
                SharedData.isForMultipleUpload = false
                SharedData.VARIABLE_IMAGE_FILE_SIZE = 10485760
                SharedData.VARIABLE_VIDEO_DURATION = 60000
                SharedData.VARIABLE_VIDEO_FILE_SIZE = 68157440
                SharedData.SHOULD_DISPLAY_VIDEOS = false
                Timber.d("Image size: %s", SharedData.VARIABLE_IMAGE_FILE_SIZE)
                Timber.d("Video size: %s", SharedData.VARIABLE_VIDEO_FILE_SIZE)
                Timber.d("Video duration: %s", SharedData.VARIABLE_VIDEO_DURATION)
                Timber.d("Should display videos: %s", SharedData.SHOULD_DISPLAY_VIDEOS)

                val intent = Intent(this@CreateClubNewActivity, MatisseActivity::class.java)
                Matisse.from(this@CreateClubNewActivity)
                        .choose(MimeType.ofImage(), false)

                intent.putExtra("isForUpdatePhoto", true)
                startActivityForResult(intent, REQUEST_GALLERY)
            } else {
                val builder = AlertDialog.Builder(this)

                builder.setMessage(getString(R.string.gallery_permission_msg))
                builder.setCancelable(false)

                builder.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }
                val alertDialog = builder.create()
                alertDialog.show()
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
            }
        } else if (requestCode == 200) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.permission_camera)
                builder.setCancelable(false)

                builder.setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }
                val alertDialog = builder.create()
                alertDialog.show()
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * After the requested activity is finished, this method will be called from system library
     * @param requestCode Code of the request sent
     * @param resultCode Code of the result of the activity
     * @param data Data from the activity
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so a cancelled camera, picker, crop, members or category
        // screen leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // The captured image sits at the fixed cache Uri. The !! requires externalCacheDir
                // to be available, since getCaptureImageOutputUri returns null otherwise.
                val outputFileUri = getCaptureImageOutputUri()

                // Send the captured image to the crop screen
                val intent = Intent(this@CreateClubNewActivity, CropImageAlternateActivity::class.java)
                intent.putExtra("imageUri", outputFileUri!!.toString())
                // sourceValue is 1 for the camera path and 2 for the gallery path below, so the
                // crop screen can tell the sources apart.
                intent.putExtra("sourceValue", 1)
                startActivityForResult(intent, REQUEST_CROP_IMAGE)
            } else if (requestCode == REQUEST_GALLERY) {
                // Resets the flag that was set before the picker opened.
                SharedData.isForUpdatePhoto = false

                // Requires the result Intent and its extras to be present; the !! throws
                // otherwise.
                val selectedImageUri = data!!.extras!!.getString("myResult")

                // Send the selected image to the crop screen
                val intent = Intent(this@CreateClubNewActivity, CropImageAlternateActivity::class.java)
                intent.putExtra("imageUri", selectedImageUri)
                intent.putExtra("sourceValue", 2)
                startActivityForResult(intent, REQUEST_CROP_IMAGE)
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                if (data != null) {
                    // The crop screen returns the path in "imagePath". The preview is updated
                    // first, and the length check follows. For example, a 5,000,000-byte file
                    // exceeds 4,194,304 bytes, so a Snackbar is shown and the method returns.
                    imagePath = data.extras!!.getString("imagePath")

                    val imageFile = File(imagePath!!)

                    mUri = Uri.fromFile(imageFile)
                    clubIconsAdapter?.setClubPhoto(mUri)
                    clubIconsAdapter?.notifyDataSetChanged()

                    // The size is checked only for an existing regular file; otherwise only an
                    // error is logged.
                    if (imageFile.exists() && imageFile.isFile) {
                        IMAGE_FILE_LENGTH = imageFile.length()

                        Timber.d("after compression file length=" + IMAGE_FILE_LENGTH + " bytes")

                        // Checking for image size
                        if (IMAGE_FILE_LENGTH > MAX_IMAGE_FILE_LENGTH) {
                            Snackbar.make(findViewById<ConstraintLayout>(R.id.createClubContainer), getString(R.string.image_size_error), Snackbar.LENGTH_LONG).show()
                            return
                        }

                    } else {
                        Timber.e("File doesn't exist")
                    }
                } else {
                    return
                }
            } else if (requestCode == 122) {
                /*Receiving values from add members activity*/
                members = data?.getStringExtra("members")
                nonMembers = data?.getStringExtra("nonMembers")
                friendList = data?.getParcelableArrayListExtra("friendList")
                selectedMembers = data?.getParcelableArrayListExtra("memberList")

                val membersCount = data?.getIntExtra("count", 0)
                findViewById<TextView>(R.id.membersCount)?.text = membersCount.toString()

            } else if (requestCode == 10103) {
                // Missing ids fall back to -1. The label changes only when a category name came
                // back, so an empty result keeps the previous text.
                mCategory = data?.getStringExtra("category")
                categoryId = data?.getIntExtra("category_id", -1)
                subCategoryId = data?.getIntExtra("subcategory_id", -1)

                if (mCategory != null) {
                    findViewById<TextView>(R.id.categorySelected)?.text = mCategory
                }
            }

        }
    }

    /**
     * Create a file Uri for saving an image or video
     */
    private fun getCaptureImageOutputUri(): Uri? {
        // Points to pickImageResult.jpeg in the external cache directory, or returns null when
        // that directory is unavailable. The fixed name means each capture overwrites the last,
        // and openCamera and onActivityResult both resolve to the same file.
        var outputFileUri: Uri? = null
        val getImage = externalCacheDir
        if (getImage != null) {
            outputFileUri = Uri.fromFile(File(getImage.path, "pickImageResult.jpeg"))
        }
        return outputFileUri
    }

    /**
     * Deleting the image from the system
     */
    internal fun deleteImageFile() {
        // Deletes the file at imagePath through its canonical path and logs whether the delete
        // succeeded. Exceptions are printed, not rethrown, and imagePath itself is not cleared.
        try {
            if (imagePath != null && imagePath!!.isNotEmpty()) {
                val file = File(imagePath!!)
                if (file.exists()) {
                    if (file.canonicalFile.delete()) {
                        Timber.d("Image deleted=" + imagePath!!)
                    } else {
                        Timber.d("Image not deleted=" + imagePath!!)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called on creating club success
     * @param clubData
     */
    override fun onCreateClubAPISuccess(clubData: NewClubParent?) {
        // Starts the asynchronous database write with a member count of 1, then reads the id and
        // name synchronously. A response without club, id or name throws at the !!, and
        // callAddMembersPresenter does not wait for the write to finish.
        storeClubDetailsInDB(clubData, 1)

        clubId = clubData?.club?.clubId!!
        clubNameText = clubData.club?.name!!

        callAddMembersPresenter(clubId!!)
    }

    /**
     * Called when error occurs on creating club
     * @param error
     */
    override fun onCreateClubAPIFailure(error: String?) {
        // Unlocks the form so the user can edit the details and press create again.
        enableDisableViews(true)

        showDialog(error)
    }

    /**
     * Called create club button click
     */
    internal fun callCreateClubPresenter() {
        // Reads the form. type is 1 when the switch exists and is checked, and 4 otherwise. The
        // form is locked before the presenter starts, so nothing can be edited or resubmitted
        // until a callback unlocks it.
        var clubName = findViewById<AppCompatEditText>(R.id.clubName)?.text.toString()
        val type: Int

        if (findViewById<SwitchCompat>(R.id.isPrivate) != null) {
            if (findViewById<SwitchCompat>(R.id.isPrivate).isChecked) {
                type = 1  //private
            } else {
                type = 4
            }
        } else {
            type = 4  //public
        }

        val clubDesc = findViewById<AppCompatEditText>(R.id.clubDesc)?.text.toString()

        enableDisableViews(false)

        createClubPresenter = CreateClubPresenter(this, clubName, type,
                "",
                clubDesc, categoryId,
                subCategoryId, imagePath, this)
        createClubPresenter?.start()
    }

    /**
     * Enable disable UI views
     * @param enable True or False
     */
    private fun enableDisableViews(enable: Boolean) {
        // Swaps the create button for the loading animation and back, and toggles the slider lock
        // and each input's enabled state together. While the form is locked, the name cannot
        // change, so the name-length rule cannot be bypassed.
        if (enable) {
            sliderInterface?.unlock()

            findViewById<TextView>(R.id.createClubBtn).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.loading).visibility = View.GONE
            findViewById<TextView>(R.id.createClubBtn).isEnabled = true

            findViewById<ImageView>(R.id.backIcon).isEnabled = true
            findViewById<RecyclerView>(R.id.clubIcons).isEnabled = true
            findViewById<AppCompatEditText>(R.id.clubName).isEnabled = true
            findViewById<LinearLayout>(R.id.isPrivateLayout).isEnabled = true
            findViewById<AppCompatEditText>(R.id.clubDesc).isEnabled = true
            findViewById<LinearLayout>(R.id.addMembersLayout).isEnabled = true
        } else {
            sliderInterface?.lock()

            findViewById<TextView>(R.id.createClubBtn).visibility = View.INVISIBLE
            findViewById<LottieAnimationView>(R.id.loading).visibility = View.VISIBLE
            findViewById<TextView>(R.id.createClubBtn).isEnabled = false

            findViewById<ImageView>(R.id.backIcon).isEnabled = false
            findViewById<RecyclerView>(R.id.clubIcons).isEnabled = false
            findViewById<AppCompatEditText>(R.id.clubName).isEnabled = false
            findViewById<LinearLayout>(R.id.isPrivateLayout).isEnabled = false
            findViewById<AppCompatEditText>(R.id.clubDesc).isEnabled = false
            findViewById<LinearLayout>(R.id.addMembersLayout).isEnabled = false
        }
    }

    private fun callAddMembersPresenter(clubId: String) {
        // When both strings are null or empty, for example members "" and nonMembers null, no
        // request is sent and the success sheet appears directly.
        if (members.isNullOrEmpty() && nonMembers.isNullOrEmpty()) {
            showCreateClubSuccessDialog()
            return
        }

        AddMembersPresenter(this@CreateClubNewActivity, clubId, members!!, nonMembers, this@CreateClubNewActivity).start()
    }

    override fun onAddMemberToClubAPISuccess(rejectedList: List<String>?, inviteeMemberList: List<String>?) {
        enableDisableViews(true)

        // Example: with selected members A, B and C and a rejectedList holding B's id in a
        // different case, B is rejected and A and C are kept. The count written is then 2 + 1 = 3.
        val rejectedFriendDetailsList = ArrayList<SuggestedFriendDetails>()
        val newMembersPersonDetailsList = ArrayList<SuggestedFriendDetails>()
        val alreadyMembersList = ArrayList<SuggestedFriendDetails>()
        selectedMembers?.forEach { friend ->
            // Each selected member's encryptedAccountId is compared case-insensitively with the
            // rejected ids; a match is collected as rejected, otherwise as a member.
            if (rejectedList != null && rejectedList.any { friend.encryptedAccountId.equals(it, ignoreCase = true) }) {
                rejectedFriendDetailsList.add(friend)
            } else {
                alreadyMembersList.add(friend)
            }
        }
        // The invitees are the invited contacts' names (or numbers), not selected members.
        inviteeMemberList?.forEach { newMembersPersonDetailsList.add(SuggestedFriendDetails().apply { name = it }) }

        val membersCount = alreadyMembersList.size + 1 //+1 for Myself
        // Relies on clubId having been set by onCreateClubAPISuccess, which is the only way this
        // callback is reached.
        updateMembersCountInDB(membersCount, clubId!!)
        //Update all details in people table
        updatePeopleInDB(alreadyMembersList)

        // The invited contacts and the rejected members decide which sections of the summary
        // dialog appear.
        showDialog(newMembersPersonDetailsList, rejectedFriendDetailsList)
    }

    override fun onAddMemberToClubAPIFailure(errorMsg: String?) {
        // The club itself was already created before this call, so the error message is ignored
        // and the success sheet is still shown.
        enableDisableViews(true)
        showCreateClubSuccessDialog()
    }

    /**
     * With nothing to report, this overload goes straight to the success sheet. Otherwise it
     * builds a non-cancelable summary dialog whose Done button leads to the sheet.
     */
    private fun showDialog(contacts: ArrayList<SuggestedFriendDetails>, rejected: List<SuggestedFriendDetails>) {
        enableDisableViews(true)
        if (contacts.isEmpty() && rejected.isEmpty()) {
            showCreateClubSuccessDialog()
            return
        }

        val contactsList = ArrayList<InvitationSentTo>()

        val namesList = ArrayList<String>()

        val errorMessage = CommonUtils.getStringFromResource(this@CreateClubNewActivity, R.string.limit_exceeded_members_in_club_msg)

        rejected.forEach {
            // Each rejected member must carry a name, because the !! throws otherwise.
            namesList.add(it.name!!)
        }

        if (contacts != null) {
            // Each invitee is copied into an InvitationSentTo carrying its name and phone, for
            // AlertListItemAdapter.
            for (i in contacts.indices) {
                val invitationSentTo = InvitationSentTo()
                invitationSentTo.name = contacts[i].name
                invitationSentTo.phone = contacts[i].phone
                contactsList.add(invitationSentTo)
            }
        }


        val contactListDialog = Dialog(this@CreateClubNewActivity)
        contactListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        contactListDialog.setContentView(R.layout.alert_list)
        // Not cancelable, so the only way out is Done, which then opens the success sheet.
        contactListDialog.setCancelable(false)
        val btnDone = contactListDialog.findViewById<Button>(R.id.tv_done)
        val tv_contact = contactListDialog.findViewById<TextView>(R.id.tv_contact)
        val tv_contact_info = contactListDialog.findViewById<TextView>(R.id.tv_invitation)
        val tv_title = contactListDialog.findViewById<TextView>(R.id.tv_title)
        val ptf_description_divider = contactListDialog.findViewById<View>(R.id.ptf_description_divider)

        val mListView = contactListDialog.findViewById<NonScrollableListView>(R.id.alert_listview)
        val mDescriptionListview = contactListDialog.findViewById<NonScrollableListView>(R.id.alert_description_listview)

        tv_contact.typeface = regular
        tv_contact_info.typeface = regular
        tv_title.typeface = bold
        var listAdapter: AlertListItemAdapter?

        if (contactsList.size > 0) {
            tv_title.visibility = View.VISIBLE
            tv_contact_info.visibility = View.VISIBLE
            mListView.visibility = View.VISIBLE
            listAdapter = AlertListItemAdapter(contactsList, this@CreateClubNewActivity)
            mListView.adapter = listAdapter
        }

        // Rejected names are listed under the limit-exceeded message. With none, the message and
        // its divider are hidden.
        if (namesList.size > 0) {
            tv_contact.visibility = View.VISIBLE
            ptf_description_divider.visibility = View.VISIBLE
            mDescriptionListview.visibility = View.VISIBLE
            mDescriptionListview.adapter = AlertDescriptionListItemAdapter(this@CreateClubNewActivity, namesList)
            tv_contact.visibility = View.VISIBLE
            ptf_description_divider.visibility = View.VISIBLE
            tv_contact.text = errorMessage
        } else {
            ptf_description_divider.visibility = View.GONE
            tv_contact.visibility = View.GONE
        }

        tv_title.setText(R.string.invites_sent)
        if (SharedData.DEBUG)
            Timber.d("message==" + R.string.invitees_msg)
        tv_contact_info.setText(R.string.invitees_msg)
        btnDone.setOnClickListener {
            contactListDialog.dismiss()

            showCreateClubSuccessDialog()
        }

        // Showing the dialog is wrapped so that a failure is logged instead of crashing the
        // screen.
        try {
            contactListDialog.show()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    //Move to club stream, once the club is created
    private fun openClubStream() {
        // Does nothing unless both the id and the name came back from the create call. Otherwise
        // it opens ClubStreamActivity for the new club and finishes this screen with the
        // slide-down animation.
        if (clubId == null || clubNameText == null)
            return

        val intent = Intent(this@CreateClubNewActivity, ClubStreamActivity::class.java)
        intent.putExtra("subclubid", clubId)
        intent.putExtra("coming_from", "create_club")
        startActivity(intent)

        finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    /**
     * Display alert dialog with the error message, or a toast when there is no message
     * @param msg
     */
    private fun showDialog(msg: String?) {
        enableDisableViews(true)
        // A null or empty message falls back to a generic failure toast; any other text appears in
        // an error AlertDialog.
        if (msg == null || msg.isEmpty()) {
            Toast.makeText(this, R.string.create_club_failed, Toast.LENGTH_SHORT).show()
        } else {
            // Showing error message
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.error)
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok_label) { dialog, _ -> dialog.dismiss() }.create().show()
        }
    }

    /**
     * Show dialog options for user to choose
     */
    private fun showCreateClubSuccessDialog() {
        // Keeps the form locked while the sheet is up. The sheet cannot be cancelled, and a back
        // press dismisses it and closes the screen.
        enableDisableViews(false)
        createOrJoinAdapter = CreateOrJoinClubAdapter(this)

        dialogPlus = DialogPlus.newDialog(this)
                .setAdapter(createOrJoinAdapter!!)
                .setCancelable(false)
                .setHeader(R.layout.dialog_plus_header)
                .setContentBackgroundResource(R.drawable.rounded_corners)
                .setOverlayBackgroundResource(android.R.drawable.screen_background_dark_transparent)
                .setContentWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                .setContentHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(OnDismissListener { })
                .setOnCancelListener(OnCancelListener { })
                .setOnBackPressListener(OnBackPressListener { dialogPlus ->
                    dialogPlus.dismiss()
                    onBackPressed()
                })
                .setOnItemClickListener(OnItemClickListener { dialog, item, view, position ->
                    if (mList!![position].title == "Add a post to Club") {
                        val clubidset = ArrayList<String>()
                        clubidset.add(clubId.toString())
                        sharedPrefs.saveClubIdSet(clubidset)
                        CommonUtils.openGallery(this@CreateClubNewActivity)
                        onBackPressed()
                    } else if (mList!![position].title == "Close") {
                        onBackPressed()
                    }
                })
                .setExpanded(false)
                .create()

        val headerView = dialogPlus?.headerView
        // The header layout must contain a header_text TextView; the cast throws if it is missing.
        val tv = headerView?.findViewById<View>(R.id.header_text) as TextView
        tv.typeface = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        tv.setText(R.string.club_created_successfully)
        // mList is filled after the dialog is built but before it is shown, so it is already set
        // when the first item click arrives.
        mList = ArrayList()

        mList?.add(CreateOrJoinClubModel("Add a post to Club", R.drawable.share_post))
        mList?.add(CreateOrJoinClubModel("Close", R.drawable.close_view))

        createOrJoinAdapter?.refreshAdapter(mList)
        dialogPlus?.show()
    }

    /**
     * Insert club details in the local DB for users to see in My clubs page
     * @param clubData Club data
     */
    private fun storeClubDetailsInDB(clubData: NewClubParent?, membersCount: Int) {

        // Runs on an io thread and delivers the outcome on the main thread. Every club field read
        // with !! must be present, or the callable throws and onClubInsertFail only logs the
        // error. The callable's value, which onClubInsertSuccess receives, is the return of the
        // final person insert.
        val observable = Observable.fromCallable {
            club = clubData?.club
            user = clubData?.user

            val clubEntity = SubClubEntity(club?.clubId!!,
                    club?.name!!,
                    club?.type!!,
                    club?.alias,
                    club?.description,
                    club?.url?.imageUrl,
                    "#B2B3B3",
                    membersCount,
                    club?.count?.postCount!!,
                    club?.count?.clubViewCount!!,
                    club?.count?.totalUnseenPostCount!!,
                    club?.count?.clubFollowerCount!!,
                    false,
                    false,
                    true,
                    0,
                    0,
                    club?.url?.qrCodeUrl,
                    club?.url?.shareableLink,
                    null,
                    null,
                    null,
                    null,
                    0,
                    club?.fontId!!,
                    club?.categoryId!!,
                    null,
                    club?.subCategoryId!!,
                    null,
                    club?.tagId!!,
                    0,
                    club?.tagName,
                    null,
                    clubData?.recentPost?.recentsPoster,
                    clubData?.recentPost?.recentMediaUrl)
            NorrelioAppDatabaseManager.db.subClubDao().insert(clubEntity)

            // Turns the current user's MYSELF row into an admin, following member row of the new
            // club, and inserts it again under the SUB_CLUB_MEMBER type.
            val personEntity = NorrelioAppDatabaseManager.db.personDao().findPersonByAccountIdAndType(NorrelioApplication.encryptedAccountId, PersonType.MYSELF.value)
            personEntity.clubId = club?.clubId!!
            personEntity.isAdmin = 1
            personEntity.isFollowing = 1
            personEntity.isMember = 1
            personEntity.type = PersonType.SUB_CLUB_MEMBER.value
            NorrelioAppDatabaseManager.db.personDao().insert(personEntity)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({ rowId -> onClubInsertSuccess(rowId) }, { throwable -> onClubInsertFail(throwable) })
    }

    /**
     * Insert club details success
     */
    private fun onClubInsertSuccess(rowId: Long) {
        Timber.d("Insert club details success")
    }

    /**
     * Insert club details fails
     */
    private fun onClubInsertFail(throwable: Throwable) {
        Timber.e(throwable.localizedMessage)
    }

    /**
     * Update the club details in the DB for members count
     * @param membersCount Members count in club
     * @param clubId Club id
     */
    private fun updateMembersCountInDB(membersCount: Int, clubId: String) {
        val updateObservable = Observable.fromCallable {
            // The row count returned by updateMembersCount is what onCountUpdateSuccess receives.
            NorrelioAppDatabaseManager.db.subClubDao().updateMembersCount(membersCount, clubId)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        updateObservable.subscribe({ rowCount -> onCountUpdateSuccess(rowCount) }, { throwable -> onCountUpdateFail(throwable) })
    }

    /**
     * Update members count success
     */
    private fun onCountUpdateSuccess(rowCount: Int) {
        Timber.d("Update members count success")
    }

    /**
     * Update members count fail
     */
    private fun onCountUpdateFail(throwable: Throwable) {
        Timber.e(throwable.localizedMessage)
    }

    /**
     * Update the inviteeList in peopleTable with the club details
     * @param selectedMembers List of members added
     */
    private fun updatePeopleInDB(selectedMembers: List<SuggestedFriendDetails>) {
        // Emits the whole list once and maps it through formPersons on the io thread, so all rows
        // go through one insertAll call. The map emits Unit, which is what onPeopleUpdateSuccess
        // receives.
        val observable = Observable.just(selectedMembers).map { selectedFriend ->
            formPersons(selectedFriend)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({ onPeopleUpdateSuccess(it) }, { onPeopleUpdateFail(it) })
    }

    private fun formPersons(selectedFriends: List<SuggestedFriendDetails>) {
        // Builds one PersonEntity per accepted friend, each tied to the current clubId.
        val selectedMembersList = ArrayList<PersonEntity>(selectedFriends.size)
        for (item in selectedFriends) {
            val person = formPersonDetails(item)
            selectedMembersList.add(person)
        }

        NorrelioAppDatabaseManager.db.personDao().insertAll(selectedMembersList)
    }

    private fun formPersonDetails(friend: SuggestedFriendDetails): PersonEntity {
        // Part of the name after the first space, empty when there is none
        val name = if (friend.name?.contains(" ") == true) friend.name?.split(" ")!![1] else ""
        // Requires the account id, the name and clubId to be non-null. The name fills two
        // positions, and the remaining positional values are constants whose meaning is defined by
        // PersonEntity's constructor.
        return PersonEntity(friend.encryptedAccountId!!, friend.name!!, friend.thumbUrl, null, 0, null, 0, 0L,
                friend.name!!, name, null, null, null, "", 0, 0, 0, 0, null, 0, clubId!!, false, 0, 1, 1)
    }

    /**
     * Called when the members are saved in the people table
     */
    private fun onPeopleUpdateSuccess(value: Unit) {
        // Only logs; neither the insert success nor its failure changes any state on screen.
        Timber.d("Members updated in People table")
    }

    private fun onPeopleUpdateFail(throwable: Throwable) {
        Timber.e(throwable.localizedMessage)
    }
}
