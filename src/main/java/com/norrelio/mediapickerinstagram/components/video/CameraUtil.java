package com.norrelio.mediapickerinstagram.components.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Static helpers for picking camera and video sizes, checking runtime permissions and mapping
 * display rotation to degrees.
 */
public class CameraUtil {

    /**
     * Chooses a video size with 3x2 aspect ratio that is no wider than 720 pixels.
     *
     * @param choices The list of available sizes
     * @return The video size
     */
    @NonNull
    public static Size chooseVideoSize(@NonNull final Size[] choices) {
        final int ratioWidth = 3;
        final int ratioHeight = 2;
        final int maxVideoWidth = 720;

        // Returns the first match in array order. If nothing matches, the last element is
        // returned, and an empty array throws ArrayIndexOutOfBoundsException.
        for (final Size size : choices) {
            // Integer arithmetic, so 720x480 matches (480 * 3 / 2 = 720), while 721x481 does not
            // (481 * 3 / 2 truncates to 721, but 481 does not map to a 3:2 pair above it).
            if (size.getWidth() == size.getHeight() * ratioWidth / ratioHeight &&
                    size.getWidth() <= maxVideoWidth) {
                return size;
            }
        }

        // In case we don't find one, use the last available size
        return choices[choices.length - 1];
    }

    /**
     * Gets the first video size that is at least {@code maxWidth} x {@code maxHeight}.
     *
     * @param sizes      The sizes available for video capturing.
     * @param maxWidth   Desired width.
     * @param maxHeight  Desired height.
     * @param sensorOrientation The orientation of the sensor.
     * @return The first matching size, or the last size if none matches.
     */
    public static Size chooseOptimalVideoSize(@NonNull final Size[] sizes, int maxWidth, int maxHeight, final int sensorOrientation) {
        // Swaps the target for sensors mounted at 90 or 270 degrees so it is compared in sensor
        // orientation. For example, a 1080x1920 target becomes 1920x1080.
        if (sensorOrientation == 90 || sensorOrientation == 270) {
            int tempSize = maxHeight;
            maxHeight = maxWidth;
            maxWidth = tempSize;
        }

        // Stays null only when sizes is empty; otherwise it holds the last element as the
        // fallback.
        Size result = null;

        for (final Size size : sizes) {
            // The first size at least as large on both axes wins, so the caller's array order
            // decides which one is returned.
            if (maxWidth <= size.getWidth() && maxHeight <= size.getHeight()) {
                return size;
            }

            result = size;
        }

        return result;
    }

    /**
     * Gets whether you should show UI with rationale for requesting permissions.
     * Always returns {@code false}.
     *
     * @param fragment    The target fragment to request the permissions.
     * @param permissions The permissions you need.
     * @return Whether you need to show permission rationale.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull final Fragment fragment, @NonNull final String[] permissions) {
        for (final String permission : permissions) {
        }

        return false;
    }

    /**
     * Gets whether you have been granted a particular permission.
     *
     * @param activity    The activity to check camera permission.
     * @param permissions The permissions to need.
     * @return {@code true} if the permission has been granted, {@code false} otherwise.
     */
    public static boolean hasPermissionsGranted(@NonNull final Activity activity, @NonNull final String[] permissions) {
        for (final String permission : permissions) {
            // Stops at the first permission not granted. An empty array yields true.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets image orientation in degrees for the given rotation.
     *
     * @param sensorOrientation The rotation (0 to 3).
     * @param isTest Selects the alternative mapping.
     * @return Image rotation in Degrees.
     */
    public static int getOrientation(final int sensorOrientation, final boolean isTest) {
        // In this branch rotation r gives 270 - 90r, so 0 gives 270 and 3 gives 0. The other
        // branch gives (90 - 90r) mod 360, so 2 gives 270.
        if (isTest) {
            if (sensorOrientation == 0) {
                return 270;
            } else if (sensorOrientation == 1) {
                return 180;
            } else if (sensorOrientation == 2) {
                return 90;
            } else if (sensorOrientation == 3) {
                return 0;
            }
        } else {
            if (sensorOrientation == 0) {
                return 90;
            } else if (sensorOrientation == 1) {
                return 0;
            } else if (sensorOrientation == 2) {
                return 270;
            } else if (sensorOrientation == 3) {
                return 180;
            }
        }

        // Any rotation outside 0 to 3 ends up here as 0.
        return 0;
    }
}
