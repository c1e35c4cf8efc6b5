/*
 * Shows a live camera preview and scans each preview frame from a non-front-facing camera for
 * barcodes with a zbar ImageScanner, then acts on the first new code whose URI authority matches
 * an expected host. Lifecycle callbacks drive the camera: surfaceCreated and onResume open it
 * through restartPreview once camera permission is held, and onPause and onDestroy stop and
 * release it. restartPreview releases any open camera and opens mCameraID through getCamera. It
 * then configures orientation, sizes, focus and flash before attaching the preview callback. The
 * camera id, flash mode and image parameters survive recreation through the saved-instance bundle,
 * and a sensor-driven orientation manager rotates the control buttons with the device.
 */
package com.norrelio.vebblercamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.util.BottomGestureHelper;
import com.norrelio.util.GLSurfaceGestureHelper;
import com.norrelio.util.GestureHelper;
import com.norrelio.util.OrientationManager;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class ReadQrCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback, OrientationManager.OrientationListener,
    GestureHelper.HandleClickEvent, View.OnClickListener, GLSurfaceGestureHelper.HandleClickEvent, BottomGestureHelper.HandleClickEvent {
  private static final String BUNDLE_KEY_IMAGE_RESOURCE_ID = "bundle_key_image_resource_id";
  public static final String TAG = ReadQrCodeFragment.class.getSimpleName();
  /**
   * This key and the two below are written in onSaveInstanceState and read back in onCreate when
   * the fragment is recreated.
   */
  public static final String CAMERA_FLASH_KEY = "flash_mode";
  public static final String IMAGE_INFO = "image_info";
  public static final String CAMERA_ID_KEY = "camera_id";
  private static final String VIDEOFORMAT = ".mp4";
  private static final String VIDEOPATH = "FrobnicVideo";
  /**
   * Created and configured in onViewCreated before the preview callback that reads it is built.
   */
  private ImageScanner scanner;
  /**
   * Built once in initialiseCameraPreviewCallback and attached to each newly started camera in
   * startCameraPreview; it is detached with setPreviewCallback(null) before every release.
   */
  private Camera.PreviewCallback previewCallback;

  /**
   * Sensor listener created in onAttach, enabled in onViewCreated and disabled in onStop;
   * getPhotoRotation reads its normalised angle.
   */
  private CameraOrientationListener mOrientationListener;
  private ImageView changeCameraFlashModeBtn;
  private ImageView swapCameraBtn;
  /**
   * Limit on consecutive open failures in getCamera. Because the counter is compared with
   * post-increment, failures seen with counts 0 through 3 retry, and the fifth consecutive failure
   * closes the activity.
   */
  private final int MAX_ATTEMPTS = 3;

  /**
   * Holds the orientation information for the camera.
   */
  private ImageParameters mImageParameters;
  /**
   * A {@link SurfaceHolder} to use to determine if the surface was created and/or destroyed.
   */
  private SurfaceHolder mSurfaceHolder;
  /**
   * Id of which camera is being used.
   */
  private int mCameraID;
  /**
   * A {@link Camera} object used to help setup the camera.
   */
  private Camera mCamera;
  /**
   * A custom {@link SquareCameraPreview} to display the camera preview.
   */
  private SquareCameraPreview mPreviewView;
  /**
   * Current flash mode of the {@link Camera}.
   */
  private String mFlashMode;


  /**
   * Set true once a preview has started or a picture callback has finished, and false when the
   * preview stops.
   */
  private boolean mIsSafeToTakePhoto = false;
  /**
   * Reports coarse screen orientations to onOrientationChange; it is enabled in onViewCreated and
   * onStart and disabled in onPause.
   */
  private OrientationManager orientationManager;
  /**
   * Never reassigned, so surfaceCreated always goes on to the permission check.
   */
  private boolean isCameraLayoutVisible = true;
  private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
  private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
  /**
   * Clockwise rotation in degrees computed for the last picture by onPictureTaken.
   */
  int rotation;
  /**
   * State last animated to by onOrientationChange: 0 portrait, 1 landscape, 2 reversed landscape,
   * 3 reversed portrait. It selects the start angle of the next button rotation.
   */
  private int currentOrientation = 0;

  static {
    // Loads the native iconv library once, when the class is first initialised, ahead of any zbar
    // scanning in this fragment.
    System.loadLibrary("iconv");
  }

  public static Fragment newInstance() {
    return new ReadQrCodeFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Created here so that it exists before onViewCreated enables it.
    mOrientationListener = new CameraOrientationListener(context);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    Log.d(TAG, "onCreate");
    // A fresh start uses the back camera, the stored flash preference and new image parameters;
    // after recreation, the three values saved in onSaveInstanceState are restored instead.
    if (savedInstanceState == null) {
      mCameraID = getBackCameraID();

      mFlashMode = CameraSettingPreferences.getCameraFlashMode(getActivity());
      mImageParameters = new ImageParameters();
    } else {
      mCameraID = savedInstanceState.getInt(CAMERA_ID_KEY);

      mFlashMode = savedInstanceState.getString(CAMERA_FLASH_KEY);
      mImageParameters = savedInstanceState.getParcelable(IMAGE_INFO);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d(TAG, "onCreateView");
    View rootView = inflater.inflate(R.layout.read_qr_code__fragment, container, false);
    // Only looks up the preview view and the two buttons; their listeners are attached later, in
    // onViewCreated.
    initialise(rootView);


    return rootView;
  }


  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log.d(TAG, "onViewCreated");
    mOrientationListener.enable();

    // setup the surface and the orientation
    mPreviewView.getHolder().addCallback(this);
    // The surface callback registered above makes surfaceCreated start the camera once the surface
    // exists.
    mImageParameters.mIsPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    // setup the scanner to scan barcode from the image
    scanner = new ImageScanner();
    // Symbology 0 applies the setting to every code type. A density of 3 makes zbar scan every
    // third pixel row and column, which trades thoroughness for speed on each frame.
    scanner.setConfig(0, Config.X_DENSITY, 3);
    scanner.setConfig(0, Config.Y_DENSITY, 3);
    // Must run before any camera is started, because startCameraPreview attaches this callback to
    // the camera.
    initialiseCameraPreviewCallback();

    setOnClickOnchangeCamera(swapCameraBtn);
    setOnClickOnChangeCameraFlashMode(changeCameraFlashModeBtn);
    orientationManager = new OrientationManager(getActivity(), 3, this);
    orientationManager.enable();

    // setupFlashMode does nothing beyond its null-view check; the flash parameter itself is
    // applied in setupCamera.
    setupFlashMode();
    // Swipe gestures on the preview come back to this fragment; a top-to-bottom swipe closes the
    // activity.
    mPreviewView.setOnTouchListener(new GestureHelper(getActivity(), this));
  }

  private void releaseCamera() {
    if (mCamera != null) {
      mCamera.release();
      mCamera = null;
    }
  }

  private void initialiseCameraPreviewCallback() {
    previewCallback = new Camera.PreviewCallback() {
      // Runs for each preview frame. Camera info is looked up again on every frame, so a camera
      // swap takes effect without rebuilding the callback.
      @Override public void onPreviewFrame(byte[] data, Camera camera) {
        try {
          int result = 0;
          Camera.CameraInfo info = new Camera.CameraInfo();
          Camera.getCameraInfo(mCameraID, info);
          if (camera != null) {
            // only the back camera is scanned
            if (info.facing != 1) {
              // Frames from a front-facing camera (facing 1) are skipped, so nothing is scanned
              // while the front camera is active.
              Parameters parameters = camera.getParameters();
              Size size = parameters.getPreviewSize(); // get the size of the preview
              if (size != null) {
                // With the default NV21 preview format, the frame starts with a width-by-height
                // luminance plane, which zbar reads as 8-bit grayscale Y800. For a 640x480
                // preview, that is the first 307200 bytes.
                Image barcodeImage = new Image(size.width, size.height, "Y800");
                barcodeImage.setData(data);
                // scanImage returns the number of symbols found, so 0 means this frame held no
                // code.
                result = scanner.scanImage(barcodeImage);
              }
            }
          }
          if (result != 0) {
            SymbolSet syms = scanner.getResults();
            // Only the first symbol is examined, because of the break. A code equal, ignoring
            // case, to the last accepted one is dropped, so holding the same code in view does not
            // fire again on every frame.
            for (Symbol sym : syms) {
              String finaCode = sym.getData().trim();
              if (!finaCode.isEmpty() && !finaQRCode.equalsIgnoreCase(finaCode)) {
                finaQRCode = finaCode;
                isReadQRCode = false;
                setCameraFocusReady(true);
                qrCodeReadingDone(finaCode);
              }
              break;
            }
          }
        } catch (Exception e) {
          // Any failure only drops this frame; the next frame is scanned as usual.
          e.printStackTrace();
          return;
        }
      }
    };
  }

  /**
   * Last accepted code, compared case-insensitively in the preview callback; it starts empty, so
   * any non-empty first code is accepted.
   */
  private String finaQRCode = "";

  private void qrCodeReadingDone(String finaCode) {
    try {
      Uri myUri = Uri.parse(finaCode);


      String server = myUri.getAuthority();
      String qr_code_sub_club_id = myUri.getQueryParameter("ai");
      String request = myUri.getQueryParameter("req");
      Timber.d("server=" + server);
      Timber.d("qr_code_sub_club_id=" + qr_code_sub_club_id);
      Timber.d("request=" + request);

      // A code with no authority, or a matching host with no req parameter, makes these
      // comparisons throw; the catch below discards it without a toast.
      if (server.equalsIgnoreCase("frobnic.example")) {
        Timber.d("Frobnic request");
        if (request.equalsIgnoreCase("3")) {
          SharedData.IS_QR_CODE_AVAILABLE = true;
          SharedData.CLUB_ID = qr_code_sub_club_id;
          getActivity().finish();
        }
      } else {
        // Only a different host shows the toast. A matching host with another req value does
        // nothing, and because finaQRCode now holds the code, it will not be handled again.
        Toast.makeText(getActivity(), R.string.unable_to_recognise_qr_code, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean isReadQRCode = false;

  private void initialise(final View rootView) {

    mPreviewView = (SquareCameraPreview) rootView.findViewById(R.id.camera_preview_view);
    swapCameraBtn = (ImageView) rootView.findViewById(R.id.change_camera);
    changeCameraFlashModeBtn = (ImageView) rootView.findViewById(R.id.flash_mode);
  }

  /**
   * Toggles the camera flash mode between on and off.
   */
  private void setOnClickOnChangeCameraFlashMode(final ImageView changeCameraFlashModeBtn) {
    changeCameraFlashModeBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Only off and on are toggled; any other stored mode leaves both the mode and the icon
        // unchanged.
        if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {

          mFlashMode = Camera.Parameters.FLASH_MODE_ON;
          changeCameraFlashModeBtn.setImageResource(R.drawable.flash_on);
        } else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
          mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
          changeCameraFlashModeBtn.setImageResource(R.drawable.flash_off);
        }

        // setupCamera pushes the new mode to the open camera without restarting the preview; if no
        // camera is open, its exception is caught and logged.
        setupFlashMode();
        setupCamera();
      }
    });
  }

  private void setOnClickOnchangeCamera(final ImageView swapCameraBtn) {
    swapCameraBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        if (SharedData.IS_LIVE)
          NorrelioApplication.getInstance().trackEvent(getActivity().getString(R.string.switch_camera), "", "", null);

        // Front switches to back, and anything else switches to front, which getFrontCameraID
        // turns back into the back camera when the device lacks one. The flash button stays hidden
        // either way, and restartPreview reopens the camera with the new id.
        if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          mCameraID = getBackCameraID();
          Picasso.get().load(R.drawable.camera_change).into(swapCameraBtn);
          changeCameraFlashModeBtn.setVisibility(View.GONE);
        } else {
          mCameraID = getFrontCameraID();
          Picasso.get().load(R.drawable.selfie_camera_change).into(swapCameraBtn);
          changeCameraFlashModeBtn.setVisibility(View.GONE);
        }
        restartPreview();
      }
    });
  }

  private void setupFlashMode() {

    if (getView() == null) {
      return;
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    Log.d(TAG, "onSaveInstanceState");
    outState.putInt(CAMERA_ID_KEY, mCameraID);

    outState.putString(CAMERA_FLASH_KEY, mFlashMode);
    outState.putParcelable(IMAGE_INFO, mImageParameters);
    super.onSaveInstanceState(outState);
  }

  /**
   * Camera ids are taken to be the facing constants themselves, so the back camera is opened as id
   * 0 and the front camera as id 1.
   */
  private int getBackCameraID() {
    return Camera.CameraInfo.CAMERA_FACING_BACK;
  }

  private int attemptToOpenCameraCount = 0;

  /**
   * Opens the given camera and hands it to the preview view, and a success resets the failure
   * counter. On failure, it flips mCameraID to the other facing and updates the swap icon. It then
   * either retries through restartPreview, which calls back into this method, or closes the
   * activity.
   */
  private void getCamera(int cameraID) {
    try {
      Log.d(TAG, "camera id=" + cameraID);
      mCamera = Camera.open(cameraID);
      mPreviewView.setCamera(mCamera);
      attemptToOpenCameraCount = 0;
    } catch (Exception e) {
      Log.d(TAG, "Can't open camera with id " + cameraID);

      if (mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        mCameraID = getBackCameraID();
        Picasso.get().load(R.drawable.camera_change).into(swapCameraBtn);
        changeCameraFlashModeBtn.setVisibility(View.GONE);
      } else {
        mCameraID = getFrontCameraID();

        Picasso.get().load(R.drawable.selfie_camera_change).into(swapCameraBtn);
        changeCameraFlashModeBtn.setVisibility(View.GONE);
      }
      // Counts 0, 1, 2 and 3 retry, while the failure seen with count 4 closes the activity, so
      // four retries follow the first failure.
      if (attemptToOpenCameraCount++ > MAX_ATTEMPTS) {
        closeCameraActivity();
      } else {
        restartPreview();
      }
    }
  }

  /**
   * Synchronised with startCameraPreview and determineDisplayOrientation, so two callers cannot
   * reopen the camera at once. The old camera is stopped, its callback cleared and the camera
   * released before opening, since Camera.open fails while the camera is still held.
   */
  private synchronized void restartPreview() {
    if (mCamera != null) {
      stopCameraPreview();
      mCamera.setPreviewCallback(null);
      mCamera.release();
      mCamera = null;
    }
    getCamera(mCameraID);
    // Runs even if getCamera failed; setupCamera then logs its caught failure, and the mCamera
    // null check skips the preview.
    startCameraPreview();
  }

  private synchronized void startCameraPreview() {
    // Orientation and parameters are set before setPreviewDisplay and startPreview. The frame
    // callback is attached only after the preview has started.
    determineDisplayOrientation();
    setupCamera();

    try {
      if (mCamera != null) {
        // mSurfaceHolder is set in surfaceCreated, which then calls restartPreview, so the display
        // is attached once the surface exists.
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
        mCamera.setPreviewCallback(previewCallback);
        // Reached only when startPreview did not throw; otherwise the flags stay as
        // stopCameraPreview left them.
        setSafeToTakePhoto(true);
        setCameraFocusReady(true);
      }
    } catch (Exception e) {
      Log.d(TAG, "Can't start camera preview due to IOException " + e);
      e.printStackTrace();
    }
  }

  /**
   * Requires an open camera, and every caller checks mCamera for null first. The camera is
   * detached from the preview view before the caller releases it.
   */
  private void stopCameraPreview() {
    setSafeToTakePhoto(false);
    setCameraFocusReady(false);

    mCamera.stopPreview();
    mPreviewView.setCamera(null);
  }

  private void setSafeToTakePhoto(final boolean isSafeToTakePhoto) {
    mIsSafeToTakePhoto = isSafeToTakePhoto;
  }

  /**
   * Focus readiness is kept on the preview view; this call does nothing until initialise has found
   * that view.
   */
  private void setCameraFocusReady(final boolean isFocusReady) {
    if (this.mPreviewView != null) {
      mPreviewView.setIsFocusReady(isFocusReady);
    }
  }

  /**
   * Determine the current display orientation and rotate the camera preview
   * accordingly
   */
  private synchronized void determineDisplayOrientation() {
    // Maps the display rotation to degrees and combines it with the sensor orientation of
    // mCameraID.
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(mCameraID, cameraInfo);

    // Clockwise rotation needed to align the window display to the natural position
    int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

    int degrees = 0;

    switch (rotation) {
      case Surface.ROTATION_0: {
        degrees = 0;
        break;
      }
      case Surface.ROTATION_90: {
        degrees = 90;
        break;
      }
      case Surface.ROTATION_180: {
        degrees = 180;
        break;
      }
      case Surface.ROTATION_270: {
        degrees = 270;
        break;
      }
    }

    int displayOrientation;

    // CameraInfo.Orientation is the angle relative to the natural position of the device
    // in clockwise rotation (angle that is rotated clockwise from the natural position)
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Compensate for the mirror of the front camera
      displayOrientation = (cameraInfo.orientation + degrees) % 360;
      // Example: a front sensor at 270 with the display at rotation 0 gives (270 + 0) % 360 = 270,
      // then (360 - 270) % 360 = 90.
      displayOrientation = (360 - displayOrientation) % 360;
    } else {
      // Example: a back sensor at 90 with the display rotated 90 gives (90 - 90 + 360) % 360 = 0.
      // Adding 360 keeps the value non-negative before the modulo.
      displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
    }

    mImageParameters.mDisplayOrientation = displayOrientation;
    // Both values are stored in the parcelable image parameters, so they are saved and restored
    // with them.
    mImageParameters.mLayoutOrientation = degrees;

    if (mCamera != null) {
      // Applied only when a camera is open; otherwise, only the stored values change.
      mCamera.setDisplayOrientation(mImageParameters.mDisplayOrientation);
    }
  }

  private void setupCamera() {
    try {
      // Every step needs an open camera. With mCamera null, or any parameter call failing, the
      // whole configuration is skipped and only a log line is written.
      Parameters parameters = mCamera.getParameters();

      Size bestPreviewSize = determineBestPreviewSize(parameters);
      Size bestPictureSize = determineBestPictureSize(parameters);

      parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
      parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

      // Set continuous picture focus, if it's supported
      if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        // Otherwise the camera keeps its current focus mode.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }

      final List<String> supportedFlashModes = parameters.getSupportedFlashModes();
      // Flash is applied only for a non-front camera that lists the mode as supported; the
      // supported list can be null. The flash button ends up hidden in both branches, and only its
      // icon differs.
      if (supportedFlashModes != null && supportedFlashModes.contains(mFlashMode) && !(mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
        parameters.setFlashMode(mFlashMode);
        if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
          changeCameraFlashModeBtn.setImageResource(R.drawable.flash_on);
        } else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
          changeCameraFlashModeBtn.setImageResource(R.drawable.flash_off);
        }
        changeCameraFlashModeBtn.setVisibility(View.GONE);
      } else {
        changeCameraFlashModeBtn.setVisibility(View.GONE);
        changeCameraFlashModeBtn.setImageResource(R.drawable.transparent);
      }

      // None of the changes above take effect until this call; a rejected combination throws and
      // is caught below.
      mCamera.setParameters(parameters);
    } catch (Exception e) {
      Log.d(TAG, "Failed to connect to camera");
    }
  }

  /**
   * Determine the best preview size.
   *
   * @param parameters camera parameters that contain the supported preview sizes.
   * @return a Size object with the size determined best.
   */
  private Size determineBestPreviewSize(Parameters parameters) {
    return determineBestSize(parameters.getSupportedPreviewSizes(), PREVIEW_SIZE_MAX_WIDTH);
  }

  /**
   * Determine the best picture size.
   *
   * @param parameters the camera parameters that contain the supported image sizes.
   * @return a Size object with the size determined best.
   */
  private Size determineBestPictureSize(Parameters parameters) {
    return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
  }

  /**
   * Picks the widest 4:3 size from the given list of supported sizes.
   *
   * @param sizes    a list of sizes available.
   * @param maxWidth the maximum width for the size; not checked.
   * @return a Size object with the size determined best.
   */
  private Size determineBestSize(List<Size> sizes, int maxWidth) {
    // Keeps the widest size that passes the ratio test. The test uses integer division, so
    // near-4:3 sizes pass too: 1280x960 gives 320 and 320 and passes, 1280x720 gives 320 and 240
    // and fails, and 643x480 gives 160 and 160 and passes.
    Size bestSize = null;
    final int size = sizes.size();
    for (int i = 0; i < size; i++) {
      Size currentSize = sizes.get(i);
      boolean isDesiredRatio = (currentSize.width / 4) == (currentSize.height / 3);
      boolean isBetterSize = (bestSize == null || currentSize.width > bestSize.width);
      if (isDesiredRatio && isBetterSize) {
        bestSize = currentSize;
      }
    }
    // When no size passes, the last listed size is used; an empty list makes get(-1) throw, which
    // setupCamera catches.
    if (bestSize == null) {
      Log.d(TAG, "cannot find the best camera size");
      return sizes.get(sizes.size() - 1);
    }
    return bestSize;
  }

  /**
   * Falls back to the back camera id when the device lacks the front camera feature, so a swap
   * then reopens the same camera.
   */
  private int getFrontCameraID() {
    PackageManager pm = getActivity().getPackageManager();
    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
      return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
    return getBackCameraID();
  }

  @Override public void onStart() {
    // Re-enables the orientation manager after onPause disabled it.
    orientationManager.enable();

    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");

    // Without permission, the camera stays closed here; surfaceCreated asks for the permission
    // instead.
    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      restartPreview();
    }
  }

  /**
   * Both branches send the same request, with code 200, which onRequestPermissionsResult matches.
   * With a rationale due, the no-camera text is shown at preview height and the controls are
   * disabled. Otherwise, the controls are enabled here, although surfaceCreated disables them
   * right after this returns.
   */
  private void requestCameraPermission() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
      //Show the no camera text instead of the preview
      Log.d(TAG, "No camera permission, showing rationale and requesting it");
      ((TextView) getView().findViewById(R.id.no_camera_text)).getLayoutParams().height = SquareCameraPreview.PREVIEW_HEIGHT;
      getView().findViewById(R.id.no_camera_text).setVisibility(View.VISIBLE);
      ((TextView) getView().findViewById(R.id.no_camera_text)).setGravity(Gravity.CENTER);
      enableDisableCameraControls(false);
      ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 200);
    } else {
      //request camera permission
      ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 200);

      enableDisableCameraControls(true);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 200) {
      // A grant reopens the camera on the holder set in surfaceCreated and re-enables both
      // buttons. A denial, or a cancelled request with an empty result array, shows the no-camera
      // text instead.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Log.d(TAG, "onRequestPermissionsResult");

        restartPreview();
        getView().findViewById(R.id.no_camera_text).setVisibility(View.GONE);
        changeCameraFlashModeBtn.setEnabled(true);
        getView().findViewById(R.id.change_camera).setEnabled(true);
      } else {
        Log.d(TAG, "No onRequestPermissionsResult");
        getView().findViewById(R.id.no_camera_text).getLayoutParams().height = SquareCameraPreview.PREVIEW_HEIGHT;
        getView().findViewById(R.id.no_camera_text).setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.no_camera_text)).setGravity(Gravity.CENTER);
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override public void onPause() {
    // Stops, detaches and releases the camera while the fragment is paused; onResume reopens it.
    orientationManager.disable();
    Log.d(TAG, "onPause");

    if (mCamera != null) {
      stopCameraPreview();
      mCamera.setPreviewCallback(null);
      mCamera.release();
      mCamera = null;
    }

    super.onPause();
  }

  @Override public void onStop() {
    mOrientationListener.disable();
    Log.d(TAG, "onStop");
    super.onStop();
  }

  /**
   * Stores the holder for startCameraPreview and hides the flash button for the front camera (id
   * 1). It then either asks for camera permission or starts the preview, and enables the controls
   * only in the second case.
   */
  @Override public void surfaceCreated(SurfaceHolder holder) {
    Log.d(TAG, "surfaceCreated");
    mSurfaceHolder = holder;


    if (mCameraID == 1) {
      changeCameraFlashModeBtn.setVisibility(View.GONE);
      changeCameraFlashModeBtn.setImageResource(R.drawable.transparent);
    }
    if (isCameraLayoutVisible) {
      if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

        requestCameraPermission();
        enableDisableCameraControls(false);
      } else {
        restartPreview();

        enableDisableCameraControls(true);
      }
    }
  }

  private void enableDisableCameraControls(boolean enableDisableCamera) {
    changeCameraFlashModeBtn.setEnabled(enableDisableCamera);

    swapCameraBtn.setEnabled(enableDisableCamera);
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.d(TAG, "surfaceChanged");
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d(TAG, "surfaceDestroyed");
  }

  /**
   * Stores the rotation for the captured picture, computed from the current device orientation,
   * then marks taking a photo as allowed again.
   */
  @Override public void onPictureTaken(byte[] bytes, Camera camera) {

    rotation = getPhotoRotation();
    Log.d(TAG, "Rotate Picture by: " + rotation);
    setSafeToTakePhoto(true);
  }

  /**
   * Example: a back camera at 90 with the device at 90 gives (90 + 90) % 360 = 180; a front camera
   * at 270 with the device at 90 gives (270 - 90 + 360) % 360 = 180.
   */
  private int getPhotoRotation() {
    int rotation;
    int orientation = mOrientationListener.getRememberedNormalOrientation();
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(mCameraID, info);

    // CameraInfo.Orientation is the angle relative to the natural position of the device
    // in clockwise rotation (angle that is rotated clockwise from the natural position)
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      rotation = (info.orientation - orientation + 360) % 360;
    } else {  // back-facing
      rotation = (info.orientation + orientation) % 360;
    }

    return rotation;
  }

  /**
   * Rotates the camera buttons to follow the phone orientation detected from the sensor data.
   *
   * @param orientation the orientation of the phone to be updated.
   */
  @Override public void onOrientationChange(OrientationManager.ScreenOrientation orientation) {
    // Each case builds a rotation from the angle of the previous state in currentOrientation to
    // the new one, then records the new state. Portrait (0) to landscape animates 0 to 90, and
    // reversed portrait (3) to reversed landscape animates 180 to 360. Pairs not listed, such as
    // landscape to reversed landscape, leave both angles at 0.
    Animation rotateAnimation1;
    Animation rotateAnimation2;
    switch (orientation) {
      case LANDSCAPE: {
        Log.d(TAG, "LANDSCAPE");
        float from1 = 0;
        float to1 = 0;
        float from2 = 0;
        float to2 = 0;
        switch (currentOrientation) {
          case 0: {
            from1 = 0;
            from2 = 0;
            to1 = 90;
            to2 = 90;
            break;
          }
          case 3: {
            from1 = 180;
            from2 = 180;
            to1 = 90;
            to2 = 90;
            break;
          }
          default:
            break;
        }
        rotateAnimation1 = new RotateAnimation(from1, to1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2 = new RotateAnimation(from2, to2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentOrientation = 1;
        break;
      }
      case PORTRAIT: {
        Log.d(TAG, "PORTRAIT");
        float from1 = 0;
        float to1 = 0;
        float from2 = 0;
        float to2 = 0;
        switch (currentOrientation) {
          case 1: {
            from1 = 90;
            from2 = 90;
            break;
          }
          case 2: {
            from1 = -90;
            from2 = -90;
            break;
          }
          default:
            break;
        }
        rotateAnimation1 = new RotateAnimation(from1, to1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2 = new RotateAnimation(from2, to2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentOrientation = 0;
        break;
      }
      case REVERSED_LANDSCAPE:

      {
        Log.d(TAG, "REVERSED_LANDSCAPE");
        float from1 = 0;
        float to1 = 0;
        float from2 = 0;
        float to2 = 0;
        switch (currentOrientation) {
          case 0: {
            from1 = 0;
            from2 = 0;
            to1 = -90;
            to2 = -90;
            break;
          }
          case 3: {
            from1 = 180;
            from2 = 180;
            to1 = 360;
            to2 = 360;
            break;
          }
          default:
            break;
        }
        rotateAnimation1 = new RotateAnimation(from1, to1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2 = new RotateAnimation(from2, to2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentOrientation = 2;
        break;
      }
      case REVERSED_PORTRAIT: {
        Log.d(TAG, "REVERSED_PORTRAIT");
        float from1 = 0;
        float to1 = 0;
        float from2 = 0;
        float to2 = 0;
        switch (currentOrientation) {
          case 1: {
            from1 = 90;
            from2 = 90;
            to1 = 180;
            to2 = 180;
            break;
          }
          case 2: {
            from1 = 360;
            from2 = 360;
            to1 = 180;
            to2 = 180;
            break;
          }
          default:
            break;
        }
        rotateAnimation1 = new RotateAnimation(from1, to1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2 = new RotateAnimation(from2, to2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentOrientation = 3;
        break;
      }
      // Any other value returns before touching the buttons, and currentOrientation keeps its
      // previous state.
      default:
        return;
    }
    // Fill-after holds each button at its end angle once the 400 ms run ends. Clearing the old
    // animations first lets the new ones start from their own from angle.
    rotateAnimation1.setDuration(400);
    rotateAnimation1.setFillAfter(true);
    rotateAnimation2.setDuration(400);
    rotateAnimation2.setFillAfter(true);
    swapCameraBtn.clearAnimation();
    changeCameraFlashModeBtn.clearAnimation();
    swapCameraBtn.startAnimation(rotateAnimation1);
    // The flash button is not rotated while the front camera (id 1) is active.
    if (!(mCameraID == 1)) {

      changeCameraFlashModeBtn.startAnimation(rotateAnimation2);
    }
  }

  /**
   * A {@link OrientationEventListener} to determine the orientation of the device.
   */
  private static class CameraOrientationListener extends OrientationEventListener {

    /**
     * Latest reading bucketed into quarter turns; it is copied into the remembered value only when
     * getRememberedNormalOrientation is called.
     */
    private int mCurrentNormalizedOrientation;
    private int mRememberedNormalOrientation;

    public CameraOrientationListener(Context context) {
      super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onOrientationChanged(int orientation) {
      // Unknown readings, such as when the device lies flat, keep the last normalised value.
      if (orientation != ORIENTATION_UNKNOWN) {
        mCurrentNormalizedOrientation = normalize(orientation);
      }
    }

    /**
     * @param degrees Amount of clockwise rotation from the device's natural position
     * @return Normalized degrees to just 0, 90, 180, 270
     */
    private int normalize(int degrees) {
      // Example: 50 maps to 90, while 10 and 320 map to 0. Each upper boundary belongs to the
      // lower bucket, so 45 maps to 0 and 315 maps to 270.
      if (degrees > 315 || degrees <= 45) {
        return 0;
      }

      if (degrees > 45 && degrees <= 135) {
        return 90;
      }

      if (degrees > 135 && degrees <= 225) {
        return 180;
      }

      if (degrees > 225 && degrees <= 315) {
        return 270;
      }

      throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
    }

    public void rememberOrientation() {
      mRememberedNormalOrientation = mCurrentNormalizedOrientation;
    }

    /**
     * Refreshes the snapshot first, so the value returned is always the latest normalised reading.
     */
    public int getRememberedNormalOrientation() {
      rememberOrientation();
      return mRememberedNormalOrientation;
    }
  }

  @Override public void onSwipeRight() {
    Log.d(TAG, "right swipe");
  }

  @Override public void onSwipeLeft() {
    Log.d(TAG, "left swipe");
  }

  //On Swipe down close whole camera activity.
  @Override public void onSwipeTopToBottom() {
    // The exit transition is set before closeCameraActivity finishes the activity.
    getActivity().overridePendingTransition(R.anim.slide_down_info, R.anim.no_change);
    closeCameraActivity();
  }

  /**
   * The cast requires the host to be a CameraActivity, and getView must still be non-null. It
   * hands the close control to the activity, then finishes it.
   */
  private void closeCameraActivity() {

    ((CameraActivity) getActivity()).onCloseCamera(getView().findViewById(R.id.close_camera));
    getActivity().finish();
  }

  @Override public void onSwipeBottomToTop() {
  }

  /**
   * Camera click callbacks from the gesture helper interface; this screen takes no action on them.
   */
  @Override public void onClickCamera() {

  }

  @Override public void onLongClickCamera() {

  }

  /**
   * Callbacks required by GLSurfaceGestureHelper.HandleClickEvent; none of them acts on this
   * screen.
   */
  @Override public void onSwipeGLSurfaceLeft() {
  }

  @Override public void onSwipeGLSurfaceRight() {

  }

  @Override public void onSwipeGLSurfaceTopToBottom() {

  }

  @Override public void onSwipeGLSurfaceBottomToTop() {

  }

  @Override public void onClickGLSurface() {

  }

  /**
   * Releases the camera if it is still open, then sets a cancelled result. A successful scan is
   * reported through the static SharedData fields, not through the activity result.
   */
  @Override public void onDestroy() {
    Log.d(TAG, "onDestroy");

    if (mCamera != null) {
      stopCameraPreview();
      mCamera.setPreviewCallback(null);
      mCamera.release();
      mCamera = null;
    }
    getActivity().setResult(Activity.RESULT_CANCELED);
    super.onDestroy();
  }

  @Override public void onClick(View v) {

  }

  /**
   * Callbacks required by BottomGestureHelper.HandleClickEvent; none of them acts on this screen.
   */
  @Override public void onSwipeBottomLayoutLeft() {
  }

  @Override public void onSwipeBottomLayoutRight() {

  }

  @Override public void onSwipeBottomLayoutTopToBottom() {

  }

  @Override public void onSwipeBottomLayoutBottomToTop() {

  }

  @Override public void onClickBottomLayout() {

  }
}
