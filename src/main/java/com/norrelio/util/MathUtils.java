package com.norrelio.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class MathUtils {
    private static final String TAG = MathUtils.class.getSimpleName();

    /**
     * Checks whether the point lies inside the triangle
     */
    public static boolean pointInTriangle(PointF point, PointF triangleVertex0,
            PointF triangleVertex1, PointF triangleVertex2) {
        // The point is inside when all three cross products fall on the same side, whichever way
        // the vertices wind; a zero counts as non-negative.
        boolean b1 = crossProduct(point, triangleVertex0, triangleVertex1) < 0.0f;
        boolean b2 = crossProduct(point, triangleVertex1, triangleVertex2) < 0.0f;
        boolean b3 = crossProduct(point, triangleVertex2, triangleVertex0) < 0.0f;

        return ((b1 == b2) && (b2 == b3));
    }

    private static float crossProduct(float v0x, float v0y, float v1x, float v1y, float v2x,
            float v2y) {
        // Gives the side of v0 relative to the line from v2 to v1; e.g. v0=(0,0), v1=(1,0),
        // v2=(0,1) gives 0*(-1) - 1*(-1) = 1.
        return (v0x - v2x) * (v1y - v2y) - (v1x - v2x) * (v0y - v2y);
    }

    private static float crossProduct(PointF v0, PointF v1, PointF v2) {
        return crossProduct(v0.x, v0.y, v1.x, v1.y, v2.x, v2.y);
    }

    public static File getOutputMediaFile(Context context, boolean type) {
        // Returns null when write permission is missing or the directory cannot be created.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String folderName = Environment.getExternalStorageDirectory().toString();
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(folderName, "Norrelio");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Timber.d("Failed to create directory.");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date());
        File mediaFile;

        // true means video (.mp4), false means image (.jpg); only the path is built, no file is
        // created.
        if (type) {
            mediaFile = new File(
                    mediaStorageDir.getPath() + File.separator + "VIDEO_" + timeStamp + ".mp4");
        } else {
            mediaFile = new File(
                    mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        CommonUtils.notifyMediaStoreScanner(context, mediaFile);
        return mediaFile;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline, so at 480 dpi 300 px becomes 100 dp.
        float dp = px / (metrics.densityDpi / 160f);

        return dp;
    }

}
