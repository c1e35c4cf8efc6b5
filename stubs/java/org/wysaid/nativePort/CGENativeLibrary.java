// Stand-in for org.wysaid.nativePort.CGENativeLibrary (android-gpuimage-plus), which no registry
// here serves. The native filters would ask the load-image callback for their lookup textures;
// the stand-in filters nothing, so the callback is only kept.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /** Blend modes of the native library; the app only ever passes null. */
    public enum BlendMode {
    }

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }
}
