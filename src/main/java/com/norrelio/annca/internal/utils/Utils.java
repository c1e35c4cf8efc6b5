/*
 * Static helpers for the camera code: finding a device's natural orientation, looking up a MIME
 * type from a path or URL, and converting density-independent pixels to pixels.
 */
package com.norrelio.annca.internal.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

public class Utils {

  public static int getDeviceDefaultOrientation(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Configuration config = context.getResources().getConfiguration();
    int rotation = windowManager.getDefaultDisplay().getRotation();

    // A landscape config at rotation 0 or 180, or a portrait config at 90 or 270, means the
    // unrotated screen is wider than tall. Every other combination counts as natural portrait.
    if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
            ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
      return Configuration.ORIENTATION_LANDSCAPE;
    } else {
      return Configuration.ORIENTATION_PORTRAIT;
    }
  }

  public static String getMimeType(String url) {
    // Get the file extension.
    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
    // Stays empty when no extension is found. When the extension is found but MimeTypeMap does not
    // know it, the lookup returns null instead.
    String type = "";
    if (!TextUtils.isEmpty(extension)) {
      // Get the MIME type using the extension.
      type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    } else {
      // If the extension is empty, try to get the file extension after stripping all white spaces
      extension = MimeTypeMap.getFileExtensionFromUrl(url.replaceAll("\\s+", ""));
      if (!TextUtils.isEmpty(extension)) {
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      }
    }
    return type;
  }

  public static int convertDipToPixels(Context context, int dip) {
    // The cast truncates: 10 dip at density 2.625 gives 26.25, and 26 is returned.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
            context.getResources().getDisplayMetrics());
  }
}
