/*
 * Base camera screen that reads capture settings from the launching intent and drives a camera
 * control panel, forwarding button, flash, camera-switch and quality choices to the camera
 * controller. On creation it starts the media upload service, and while started it receives upload
 * progress events on the main thread to update the panel's progress bar. The panel's controls stay
 * locked after resume, pause, camera switches and quality switches until updateCameraPreview
 * reports a new preview. A taken photo or a stopped recording opens a preview activity, and that
 * activity's confirm or cancel result finishes this screen with the matching result. Subclasses
 * supply the quality option lists shown in the settings dialog.
 */
package com.norrelio.annca.internal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norrelio.R;
import com.norrelio.annca.internal.ui.model.PhotoQualityOption;
import com.norrelio.annca.internal.ui.model.VideoQualityOption;
import com.norrelio.annca.internal.ui.preview.ChatCameraPreviewActivity;
import com.norrelio.annca.internal.ui.preview.PreviewActivityCopy;
import com.norrelio.annca.internal.ui.view.CameraControlPanel;
import com.norrelio.annca.internal.ui.view.CameraSwitchView;
import com.norrelio.annca.internal.ui.view.FlashSwitchView;
import com.norrelio.annca.internal.ui.view.MediaActionSwitchView;
import com.norrelio.annca.internal.ui.view.RecordButton;
import com.norrelio.annca.internal.utils.Size;
import com.norrelio.annca.internal.utils.Utils;
import com.norrelio.app.Foreground;
import com.norrelio.constants.SharedData;
import com.norrelio.database.entity.UploadMediaEntity;
import com.norrelio.fragments.UploadPostFragment;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.model.MediaUploadProgressModel.ProgressModel;
import com.norrelio.model.animationModel.SwipeDownValue;
import com.norrelio.model.service.model.ServiceStopped;
import com.norrelio.services.MediaUploadService;
import com.norrelio.util.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wysaid.myUtils.FileUtil;

public abstract class BaseAnncaActivity<CameraId> extends AnncaCameraActivity<CameraId>
        implements RecordButton.RecordButtonListener, FlashSwitchView.FlashModeSwitchListener, CameraControlPanel.ProgressUpdateListener,
        MediaActionSwitchView.OnMediaActionStateChangeListener, CameraSwitchView.OnCameraTypeChangeListener,
        CameraControlPanel.SettingsClickListener {

    public static final int ACTION_CONFIRM = 900;
    public static final int ACTION_RETAKE = 901;
    public static final int ACTION_CANCEL = 902;

    protected static final int REQUEST_PREVIEW_CODE = 1001;

    private static final String TAG = BaseAnncaActivity.class.getSimpleName();

    /**
     * Inflated in getUserContentView; most callbacks and lifecycle methods dereference it without
     * a null check, so they rely on the layout having been inflated first.
     */
    private CameraControlPanel cameraControlPanel;

    private UploadPostFragment fragment;

    /**
     * Stays -1 when the intent carries no request code.
     */
    protected int requestCode = -1;
    protected int mediaAction = 102;
    protected int mediaQuality = 12;
    /**
     * Quality as first read from the intent; unlike mediaQuality it is not changed by the settings
     * dialog, so getVideoOptionCheckedIndex can shift indexes based on the starting quality.
     */
    protected int passedMediaQuality = 12;
    protected int flashMode = 3;
    protected int videoDuration = 0;
    /**
     * Any value of 0 or below leaves the "max size" part out of the video settings title.
     */
    protected long videoFileSize = -1;
    /**
     * Kept as passed; getMinimumVideoDuration divides it by 1000.
     */
    protected int minimumVideoDuration = -1;
    protected int currentCameraType = CameraSwitchView.CAMERA_TYPE_REAR;

    /**
     * 1 selects the video quality list in onSettingsClick, anything else the photo list; seeded in
     * onProcessBundle from mediaAction.
     */
    protected int currentMediaActionState;
    private FragmentManager fragmentManager;

    /**
     * Set by the option listeners when a list item is picked and applied only by the dialog's OK
     * button; -1 means nothing has been picked yet.
     */
    protected int newQuality = -1;

    protected CharSequence[] videoQualities;
    protected CharSequence[] photoQualities;

    private AlertDialog settingsDialog;


    /**
     * Built once when the class loads, from FileUtil.getPath() plus a fixed file name.
     */
    public static String lastVideoPathFileName = FileUtil.getPath() + "/lastVideoPath.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        CommonUtils.checkAndUpdateLocale(this);
        fragmentManager = getFragmentManager();
        fragment = UploadPostFragment.getInstance(null);
        startPostingMediaService();
    }

    private void startPostingMediaService() {
        // From API 26 the platform refuses to start a background service while the app is in the
        // background, so there the service is started only when the app is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Foreground.get().isBackground()) {
                startService(new Intent(this, MediaUploadService.class));
            }
        } else {
            startService(new Intent(this, MediaUploadService.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressModel progress) {
        // Runs on the main thread because of ThreadMode.MAIN, so the panel can be touched
        // directly.
        cameraControlPanel.setProgressBarAccordingPostStatus(progress.getProgress(), SharedData.POSTING_COUNT, progress.isCancelled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceStopped serviceStopped) {
        // A stopped service resets the progress bar to 0 with no cancellation.
        cameraControlPanel.setProgressBarAccordingPostStatus(0, SharedData.POSTING_COUNT, false);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void onProcessBundle(Bundle savedInstanceState) {
        super.onProcessBundle(savedInstanceState);
        // Every setting missing from the extras keeps its field default.
        extractConfiguration(getIntent().getExtras());

        // Example: media action 100 gives state 1 (video qualities in the settings dialog); 101 or
        // 102 give state 0.
        currentMediaActionState = mediaAction == 100 ? 1 : 0;
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        try {
            // EventBus throws if the same subscriber registers twice, which can happen since
            // onStart repeats after each onStop; the catch keeps that from crashing the screen.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraControlPanel.showClubToShareWith();
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering in onDestroy pairs with the onStart registration, so events also
            // arrive while the activity is stopped but not destroyed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onCameraControllerReady() {
        super.onCameraControllerReady();
        // The option arrays are built once the controller exists; onSettingsClick and both option
        // listeners read them.
        videoQualities = getVideoQualityOptions();
        photoQualities = getPhotoQualityOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.checkAndUpdateLocale(this);
        // Controls are locked here and unlocked only in updateCameraPreview, so nothing can be
        // pressed before a preview exists.
        cameraControlPanel.lockControls();
        cameraControlPanel.allowRecord(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraControlPanel.lockControls();
        cameraControlPanel.allowRecord(false);
    }

    private void extractConfiguration(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("io.memfis19.annca.request_code"))
                requestCode = extras.getInt("io.memfis19.annca.request_code");

            if (extras.containsKey("io.memfis19.annca.media_action")) {
                int action = extras.getInt("io.memfis19.annca.media_action");
                // Unknown action values collapse to 102.
                switch (action) {
                    case 100:
                        mediaAction = 100;
                        break;
                    case 101:
                        mediaAction = 101;
                        break;
                    default:
                        mediaAction = 102;
                        break;
                }
            }

            if (extras.containsKey("io.memfis19.annca.camera_media_quality")) {
                int quality = extras.getInt("io.memfis19.annca.camera_media_quality");
                // Any value outside 10 to 15 falls back to 12.
                switch (quality) {
                    case 10:
                        mediaQuality = 10;
                        break;
                    case 11:
                        mediaQuality = 11;
                        break;
                    case 12:
                        mediaQuality = 12;
                        break;
                    case 13:
                        mediaQuality = 13;
                        break;
                    case 14:
                        mediaQuality = 14;
                        break;
                    case 15:
                        mediaQuality = 15;
                        break;
                    default:
                        mediaQuality = 12;
                        break;
                }
                // Recorded only when the intent carries a quality, otherwise it keeps its default
                // of 12.
                passedMediaQuality = mediaQuality;
            }

            if (extras.containsKey("io.memfis19.annca.video_duration"))
                videoDuration = extras.getInt("io.memfis19.annca.video_duration");

            if (extras.containsKey("io.memfis19.annca.camera_video_file_size"))
                videoFileSize = extras.getLong("io.memfis19.annca.camera_video_file_size");

            if (extras.containsKey("io.memfis19.annca.minimum.video_duration"))
                minimumVideoDuration = extras.getInt("io.memfis19.annca.minimum.video_duration");

            if (extras.containsKey("io.memfis19.annca.camera_flash_mode")) {
                int flash_mode = extras.getInt("io.memfis19.annca.camera_flash_mode");
                // Unknown flash values leave flashMode at its default of 3.
                switch (flash_mode) {
                    case 1:
                        flashMode = 1;
                        break;
                    case 3:
                        flashMode = 3;
                        // falls through: mode 3 ends up as mode 2
                    case 2:
                        flashMode = 2;
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected View getUserContentView(LayoutInflater inflater, ViewGroup container) {
        cameraControlPanel = (CameraControlPanel) inflater.inflate(R.layout.user_control_layout, container, false);

        if (cameraControlPanel != null) {
            // The panel is set up for the media action already parsed, so onProcessBundle must
            // have run before this method.
            cameraControlPanel.setup(getMediaAction());
            switch (flashMode) {
                case 1:
                    cameraControlPanel.setFlasMode(FlashSwitchView.FLASH_ON);
                    break;
                case 2:
                    cameraControlPanel.setFlasMode(FlashSwitchView.FLASH_OFF);
                    break;
                case 3:
                    cameraControlPanel.setFlasMode(FlashSwitchView.FLASH_AUTO);
                    cameraControlPanel.setFlasMode(FlashSwitchView.FLASH_OFF);
                default:
                    break;
            }

            cameraControlPanel.setRecordButtonListener(this);
            cameraControlPanel.setFlashModeSwitchListener(this);
            cameraControlPanel.setOnProgressUpdateListener(this);
            cameraControlPanel.setOnMediaActionStateChangeListener(this);
            cameraControlPanel.setOnCameraTypeChangeListener(this);
            // Limits come from the intent; with no extras they are 0 for duration and -1 for size.
            cameraControlPanel.setMaxVideoDuration(getVideoDuration());
            cameraControlPanel.setMaxVideoFileSize(getVideoFileSize());
            cameraControlPanel.setSettingsClickListener(this);

            // The tap hint appears only on the splash path and only when permission is granted.
            if (SharedData.IS_COMING_FROM_SPLASH && checkPermission()) {
                cameraControlPanel.ShowPopUpToTapOnCamera();
            }

        }
        return cameraControlPanel;
    }


    @Override
    public void onSettingsClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Video list when the current state is 1, photo list otherwise; each list preselects the
        // index computed from mediaQuality.
        if (currentMediaActionState == 1) {
            builder.setSingleChoiceItems(videoQualities, getVideoOptionCheckedIndex(), getVideoOptionSelectedListener());
            // Size in the title is in whole megabytes by integer division: 15728640 bytes gives
            // 15, 1500000 gives 1.
            if (getVideoFileSize() > 0)
                builder.setTitle(String.format(getString(R.string.settings_video_quality_title),
                        CommonUtils.getStringFromResource(BaseAnncaActivity.this, R.string.max) + String.valueOf(getVideoFileSize() / 1048576 + CommonUtils.getStringFromResource(BaseAnncaActivity.this, R.string.MB))));
            else
                builder.setTitle(String.format(getString(R.string.settings_video_quality_title), ""));
        } else {
            builder.setSingleChoiceItems(photoQualities, getPhotoOptionCheckedIndex(), getPhotoOptionSelectedListener());
            builder.setTitle(R.string.settings_photo_quality_title);
        }

        builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A pick must be positive and differ from the current quality; then controls are
                // locked and the controller switches quality, with updateCameraPreview unlocking
                // them again.
                if (newQuality > 0 && newQuality != mediaQuality) {
                    mediaQuality = newQuality;
                    dialog.dismiss();

                    cameraControlPanel.lockControls();
                    getCameraController().switchQuality();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        settingsDialog = builder.create();
        settingsDialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The shown window's attributes are copied so only width and height change, both to 350dp
        // converted to pixels.
        layoutParams.copyFrom(settingsDialog.getWindow().getAttributes());
        layoutParams.width = (Utils.convertDipToPixels(this, 350));
        layoutParams.height = (Utils.convertDipToPixels(this, 350));
        settingsDialog.getWindow().setAttributes(layoutParams);
    }


    @Override
    public void onCameraTypeChanged(int cameraType) {
        // Selecting the camera already in use does nothing, so no extra switch or lock happens.
        if (currentCameraType == cameraType) {
            return;
        }

        currentCameraType = cameraType;

        Log.d(TAG, "currentCameraType==" + currentCameraType);

        // Posts a SwipeDownValue of (-1, -1) to other subscribers before switching.
        EventBus.getDefault().post(new SwipeDownValue(-1, -1));

        // Locked until updateCameraPreview reports the preview of the new camera.
        cameraControlPanel.lockControls();
        cameraControlPanel.allowRecord(false);

        // Camera type 0 maps to camera id 6, any other type to 7.
        int cameraId;

        switch (cameraType) {

            case CameraSwitchView.CAMERA_TYPE_FRONT:
                cameraId = 6;
                break;
            default:
                cameraId = 7;
                break;
        }
        getCameraController().switchCamera(cameraId);
    }

    @Override
    public void onFlashModeChanged(int flashMode) {
        switch (flashMode) {
            case FlashSwitchView.FLASH_ON:
                this.flashMode = 1;
                getCameraController().setFlashMode(1);
                break;
            case FlashSwitchView.FLASH_AUTO:
                this.flashMode = 3;
                getCameraController().setFlashMode(3);
                // falls through: mode 2 is applied afterwards
            case FlashSwitchView.FLASH_OFF:
                this.flashMode = 2;
                getCameraController().setFlashMode(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMediaActionChanged(int mediaAction) {
        if (currentMediaActionState == mediaAction) {
            return;
        }

        currentMediaActionState = mediaAction;

    }

    @Override
    public void onTakePhotoButtonPressed() {
        // Ignored while a video is being recorded.
        if (isVideoRecording) {
            return;
        }
        getCameraController().takePhoto();
    }

    @Override
    public void volumeUpPressed() {
        cameraControlPanel.volumeUpPressed();
    }

    @Override
    public void volumeUpReleased() {
        cameraControlPanel.volumeUpReleased();
    }


    @Override
    public void onStartRecordingButtonPressed() {

        // The slide interface is locked for the whole recording and unlocked in
        // onStopRecordingButtonPressed.
        getSlidrInterface().lock();
        setIconOnVideoRecording(true);
        getCameraController().startVideoRecord();
        if (isVideoRecording) {
            return;
        }
        isVideoRecording = true;
    }

    @Override
    public void onStopRecordingButtonPressed() {
        getCameraController().stopVideoRecord();
        setIconOnVideoRecording(false);
        getSlidrInterface().unlock();
        isVideoRecording = false;
    }

    @Override
    protected void onScreenRotation(int degrees) {
        // The open settings dialog is rotated along with the panel.
        cameraControlPanel.rotateControls(degrees);
        rotateSettingsDialog(degrees);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }


    @Override
    public int getMediaAction() {
        return mediaAction;
    }


    @Override
    public int getMediaQuality() {
        return mediaQuality;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public long getVideoFileSize() {
        return videoFileSize;
    }

    @Override
    public int getMinimumVideoDuration() {
        // Integer division: 15000 gives 15, and the default -1 gives 0.
        return minimumVideoDuration / 1000;
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void updateCameraPreview(Size size, View cameraPreview) {
        // The only place controls are unlocked and recording is allowed again after the locks in
        // lifecycle, camera-switch and quality-switch paths.
        cameraControlPanel.unLockControls();
        cameraControlPanel.allowRecord(true);

        setCameraPreview(cameraPreview, size);
    }

    @Override
    public void updateCameraSwitcher(int numberOfCameras) {
        // Switching is offered only when the device reports more than one camera.
        cameraControlPanel.allowCameraSwitching(numberOfCameras > 1);
    }

    @Override
    public void onPhotoTaken() {
        // A static flag gates the preview: while IS_PHOTO_TAKEN is set, later onPhotoTaken calls
        // open nothing.
        if (!SharedData.IS_PHOTO_TAKEN) {
            SharedData.IS_PHOTO_TAKEN = true;
            startPreviewActivity();
        }
    }


    @Override
    public void onVideoRecordStart(int width, int height) {
        // The panel is handed the controller's output file as recording starts.
        cameraControlPanel.onStartVideoRecord(getCameraController().getOutputFile());
        if (SharedData.DEBUG) {
            Log.d(TAG, "path==" + getCameraController().getOutputFile());
            Log.d(TAG, "width==" + width);
            Log.d(TAG, "height==" + height);
        }
        if (isVideoRecording) {

            return;
        }
        isVideoRecording = true;
    }

    @Override
    public void onVideoRecordStop() {
        isVideoRecording = false;
        cameraControlPanel.onStopVideoRecord();
        // Recording stays disallowed after the stop until a new preview arrives through
        // updateCameraPreview.
        cameraControlPanel.allowRecord(false);
        startPreviewActivity();
    }

    @Override
    public void releaseCameraPreview() {
        clearCameraPreview();
    }

    /**
     * Maps quality to a position in the video list. Example: mediaQuality 12 gives 2; if
     * passedMediaQuality is not 10 it drops to 1. A quality not listed gives -1, or -2 after the
     * shift.
     */
    protected int getVideoOptionCheckedIndex() {
        int index = -1;
        if (mediaQuality == 10) {
            index = 0;
        } else if (mediaQuality == 13) {
            index = 1;
        } else if (mediaQuality == 12) {
            index = 2;
        } else if (mediaQuality == 11) {
            index = 3;
        }

        if (passedMediaQuality != 10) {
            index -= 1;
        }

        return index;
    }

    /**
     * Maps quality to a position in the photo list: 14, 13, 12, 15 give 0 to 3, anything else
     * gives -1.
     */
    protected int getPhotoOptionCheckedIndex() {
        int index = -1;
        if (mediaQuality == 14) {
            index = 0;
        } else if (mediaQuality == 13) {
            index = 1;
        } else if (mediaQuality == 12) {
            index = 2;
        } else if (mediaQuality == 15) {
            index = 3;
        }

        return index;
    }

    private void startPreviewActivity() {
        Intent intent = null;
        // SOURCE is set to 1 before either preview activity starts.
        SharedData.SOURCE = 1;
        // The static IS_COMING_FROM_CHAT flag picks the preview activity; both receive the media
        // action, output file path and current camera type.
        if (SharedData.IS_COMING_FROM_CHAT) {
            intent = ChatCameraPreviewActivity.Companion
                    .newIntent(this, getMediaAction(), getCameraController().getOutputFile().toString(), currentCameraType, false);
        } else {
            intent = PreviewActivityCopy.Companion
                    .newIntent(this, getMediaAction(), getCameraController().getOutputFile().toString(), currentCameraType, false);
        }

        // Started for a result so onActivityResult can finish this screen on confirm or cancel.
        startActivityForResult(intent, REQUEST_PREVIEW_CODE);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any code other than RESULT_OK are ignored and the camera screen stays open.
        if (resultCode == RESULT_OK) {
            if (4888 == requestCode) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            if (requestCode == REQUEST_PREVIEW_CODE) {
                // Confirm finishes with RESULT_OK and cancel with RESULT_CANCELED; a retake leaves
                // this activity open to capture again.
                if (PreviewActivityCopy.Companion.isResultConfirm(data)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else if (PreviewActivityCopy.Companion.isResultCancel(data)) {
                    // Cancel action.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if (PreviewActivityCopy.Companion.isResultRetake(data)) {
                }

                // The chat preview's result is checked the same way, since either preview activity
                // may have been the one launched.
                if (ChatCameraPreviewActivity.Companion.isResultConfirm(data)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else if (ChatCameraPreviewActivity.Companion.isResultCancel(data)) {
                    // Cancel action.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else if (ChatCameraPreviewActivity.Companion.isResultRetake(data)) {
                }
            }
        }
    }

    private void rotateSettingsDialog(int degrees) {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            // View.setRotation exists only from API 11, the first level above GINGERBREAD_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                ViewGroup dialogView = (ViewGroup) settingsDialog.getWindow().getDecorView();
                for (int i = 0; i < dialogView.getChildCount(); i++) {
                    // The decor view's direct children are rotated rather than the window itself.
                    dialogView.getChildAt(i).setRotation(degrees);
                }
            }
        }
    }

    protected DialogInterface.OnClickListener getVideoOptionSelectedListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` is the clicked row of the list built from videoQualities, whose items
                // must be VideoQualityOption objects for this cast.
                newQuality = ((VideoQualityOption) videoQualities[which]).getMediaQuality();
            }
        };
    }

    protected DialogInterface.OnClickListener getPhotoOptionSelectedListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same as the video listener, with the photoQualities items cast to
                // PhotoQualityOption.
                newQuality = ((PhotoQualityOption) photoQualities[which]).getMediaQuality();
            }
        };
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Called from onCameraControllerReady; the returned items are cast to VideoQualityOption when
     * picked.
     */
    protected abstract CharSequence[] getVideoQualityOptions();

    /**
     * Called from onCameraControllerReady; the returned items are cast to PhotoQualityOption when
     * picked.
     */
    protected abstract CharSequence[] getPhotoQualityOptions();

    @Override
    public void updateUiForMediaAction(int mediaAction) {

    }

    @Override
    public void onProgressUpdate() {

    }

    /**
     * Counts media still waiting for upload and shows the panel's progress layout when there is
     * any.
     */
    private class DBReadAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            NorrelioAppDatabaseManager norrelioAppDatabaseManager = NorrelioAppDatabaseManager.INSTANCE;
            // The database query runs in doInBackground, off the main thread.
            List<UploadMediaEntity> feedList = norrelioAppDatabaseManager.getDb().uploadMediaDao().getAllMediaToBeUploaded();
            if (feedList == null || feedList.isEmpty()) {
                // An empty or null list stores -1, not 0, in the shared count.
                SharedData.POSTING_COUNT = -1;
            } else {
                SharedData.POSTING_COUNT = feedList.size();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so the panel can be changed here.
            if (SharedData.POSTING_COUNT > 0)
                cameraControlPanel.setProgressLayoutVisible(true);
        }
    }
}
