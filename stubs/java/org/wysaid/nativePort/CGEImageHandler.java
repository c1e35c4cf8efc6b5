// Stand-in for org.wysaid.nativePort.CGEImageHandler (android-gpuimage-plus), which no registry
// here serves. The filters are native GL code that can't run here, so the handler keeps the input
// image and its result is that image unfiltered (a fresh copy each time, as the library returns).
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {

    private Bitmap source;
    private String filterConfig;

    public CGEImageHandler() {
    }

    public boolean initWithBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        source = bmp.copy(copyConfig(bmp), true);
        return source != null;
    }

    /** Keeps the filter config; no filter is applied by the stand-in. */
    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    /** The current image (unfiltered), or null before initWithBitmap. */
    public Bitmap getResultBitmap() {
        if (source == null) {
            return null;
        }
        return source.copy(copyConfig(source), true);
    }

    /** Drops the image, as the library frees its native handler; the result is null after it. */
    public void release() {
        source = null;
    }

    private static Bitmap.Config copyConfig(Bitmap bmp) {
        Bitmap.Config config = bmp.getConfig();
        return config == null || config == Bitmap.Config.HARDWARE ? Bitmap.Config.ARGB_8888 : config;
    }
}
