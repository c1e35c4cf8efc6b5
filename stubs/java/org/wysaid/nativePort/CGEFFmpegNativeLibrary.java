// Stand-in for org.wysaid.nativePort.CGEFFmpegNativeLibrary (android-gpuimage-plus), which no
// registry here serves. Its native FFmpeg/GL encoder can't run here, so generateVideoWithFilter
// writes the output as a copy of the input video, unfiltered (the mute flag is not applied).
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CGEFFmpegNativeLibrary {

    public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
            float filterIntensity, Bitmap blendImage, CGENativeLibrary.BlendMode blendMode, float blendIntensity,
            boolean mute) {
        if (outputFilename == null || inputFilename == null) {
            return false;
        }
        File out = new File(outputFilename);
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(inputFilename); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e("CGEFFmpegNativeLibrary", "generateVideoWithFilter failed", e);
            return false;
        }
    }
}
