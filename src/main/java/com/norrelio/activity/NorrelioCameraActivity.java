/*
 * Gates the camera behind runtime permissions and then hands off to the Annca camera screen.
 * onCreate requests whichever of six camera, audio, storage and location permissions are not yet
 * granted. The path with nothing to request and the permission callback both lead to
 * gotoNextActivity. That method reads and sets static SharedData flags, may start ClubBaseActivity
 * in a fresh task and start MediaUploadService, launches the camera and finishes this activity.
 */
package com.norrelio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norrelio.R;
import com.norrelio.annca.Annca;
import com.norrelio.annca.internal.configuration.AnncaConfiguration;
import com.norrelio.app.Foreground;
import com.norrelio.constants.SharedData;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.services.MediaUploadService;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.FusedLocationHandler;

import java.util.ArrayList;
import java.util.List;

public class NorrelioCameraActivity extends AppCompatActivity {
    private static final String TAG = NorrelioCameraActivity.class.getSimpleName();
    /**
     * Request code given to the camera builder; onActivityResult matches on it.
     */
    private static final int CAPTURE_MEDIA = 368;
    /**
     * Passed with the batch request from onCreate; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 931;
    private static final int REQUEST_CONTACTS = 4;
    private SharedPreferenceManager sharedPreferences;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private FusedLocationHandler fusedLocationHandler;
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * set the content view
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norrelio_camera_activity);
        // ICE_CREAM_SANDWICH_MR1 is API 15, so every device from API 16 up goes through the
        // permission check, while older ones go straight to the camera.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            askForPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_CAMERA_PERMISSIONS);
        } else {
            gotoNextActivity();
        }

    }

    /**
     * ask to system for the provided permissions
     *
     * @param permissions
     * @param requestCode
     */
    protected final void askForPermissions(final String[] permissions, final int requestCode) {
        // Only permissions not yet granted are requested. For example, if CAMERA and RECORD_AUDIO
        // are already granted, the system dialog asks only for the remaining four.
        final List<String> permissionsToRequest = new ArrayList<>();
        for (final String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        // When everything is already granted no dialog appears and no callback will arrive, so the
        // next screen must be opened here directly.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCode);
        } else {
            gotoNextActivity();
        }
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues to the camera whatever the grant results and request code are, so a denied
        // permission does not stop the flow.
        gotoNextActivity();
    }

    /**
     * attached the base context
     *
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by checkAndUpdateLocale becomes this activity's base, so resources
        // resolve through it from the start.
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase));
    }

    /**
     * get the callback result from the camera
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAPTURE_MEDIA:
                if (resultCode == RESULT_OK) {
                    // Only logs; the captured media is not read from data here.
                    Log.d(TAG, "Media captured.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * opens the club base activity if needed and launches the camera
     */
    public void gotoNextActivity() {
        // Coming from chat skips both the club screen and the upload service; the camera launches
        // in either case.
        if (!SharedData.IS_COMING_FROM_CHAT) {
            if (!SharedData.IS_CLUB_BASE_ACTIVITY_OPENED) {
                // The static flag is set before starting, so a later call in the same process sees
                // it and does not open a second ClubBaseActivity.
                SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = true;
                Intent intent = new Intent(this, ClubBaseActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the activities already in the task
                // before ClubBaseActivity starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            startPostMediaService();
        }
        AnncaConfiguration.Builder builder =
                new AnncaConfiguration.Builder(this, CAPTURE_MEDIA);
        builder.setMediaAction(100);
        builder.setMediaQuality(13);
        Annca annca = new Annca(builder.build());
        annca.launchCamera();
        // This screen only routes; finishing it removes it from the back stack once the camera has
        // been launched.
        finish();
    }

    /**
     * start post media service; on Android O and above
     * only if application is in foreground
     */
    private void startPostMediaService() {
        // From Android O the system restricts starting services while the app is in the
        // background, so the start is skipped unless Foreground reports the app as visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!(Foreground.get().isBackground())) {
                startService(new Intent(this, MediaUploadService.class));
            }
        } else {
            startService(new Intent(this, MediaUploadService.class));
        }

    }

    private void startStickerTask() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The preference manager and location handler are fetched only once coarse or fine
            // location permission is confirmed.
            sharedPreferences = SharedPreferenceManager.getInstance();
            fusedLocationHandler = FusedLocationHandler.getInstance(this);
            // 102: balanced power accuracy
            fusedLocationHandler.formFusedLocationRequest(5000, 1000, 102);
            // Updates start only after the handler reports the location settings as satisfied.
            fusedLocationHandler.setLocationSettingsSuccessfulCallback(new FusedLocationHandler.OnLocationSettingsSuccessful() {
                @Override
                public void onLocationSettingSuccessful() {
                    fusedLocationHandler.startLocationUpdates();
                }
            });
            fusedLocationHandler.setOnLocationChangedListener(new FusedLocationHandler.OnLocationChangeCallback() {
                @Override
                public void onLocationChanged(double currentLat, double currentLng) {
                    // Updates stop at the first fix, so each run records at most one location.
                    fusedLocationHandler.stopLocationUpdates();
                    // Only fixes with both coordinates above zero are stored; a latitude or
                    // longitude of zero or below leaves the saved values unchanged.
                    if (currentLat > 0 && currentLng > 0) {
                        sharedPreferences.setLatitude(currentLat);
                        sharedPreferences.setLongitude(currentLng);
                    }
                }
            });
        }
    }

    /**
     * will handle the hardware back button
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed");
    }
}
