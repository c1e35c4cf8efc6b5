// Stand-in for org.wysaid.myUtils.FileUtil (android-gpuimage-plus), which no registry here serves:
// getPath() names the library's working folder on external storage.
package org.wysaid.myUtils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    private static final String STORAGE_FOLDER = "libCGE";

    public static String getPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), STORAGE_FOLDER);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
