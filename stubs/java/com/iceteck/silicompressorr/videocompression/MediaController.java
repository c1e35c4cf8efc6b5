// Stand-in for com.iceteck.silicompressorr.videocompression.MediaController (SiliCompressor), which
// no registry here serves. It has no video encoder: convertVideo writes the output file as a copy
// of the input (the plainest playable result) into the destination folder and points cachedFile
// at it, as the library does with its compressed file.
package com.iceteck.silicompressorr.videocompression;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaController {

    private static final String TAG = "MediaController";

    /** The file the last successful convertVideo wrote. */
    public static File cachedFile;

    private static volatile MediaController instance;

    public static MediaController getInstance() {
        MediaController local = instance;
        if (local == null) {
            synchronized (MediaController.class) {
                local = instance;
                if (local == null) {
                    instance = local = new MediaController();
                }
            }
        }
        return local;
    }

    /**
     * Writes destDir/VIDEO_yyyyMMdd_HHmmss.mp4 from sourcePath. outWidth and outHeight would size a
     * re-encode; without an encoder the video keeps its own size. Returns false when the copy fails.
     */
    public boolean convertVideo(String sourcePath, File destDir, int outWidth, int outHeight) {
        if (sourcePath == null || destDir == null) {
            return false;
        }
        File source = new File(sourcePath);
        if (!source.isFile() || (!destDir.isDirectory() && !destDir.mkdirs())) {
            return false;
        }
        String name = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        File out = new File(destDir, name);
        try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "convertVideo failed", e);
            out.delete();
            return false;
        }
        cachedFile = out;
        return true;
    }
}
