// Stand-in for org.wysaid.view.ImageGLSurfaceView (android-gpuimage-plus), which no registry here
// serves. The library renders through native GL filters, which can't run here; this view draws the
// image it is given, unfiltered (fitted and centred), and its result bitmap is that image, handed
// over on a thread of its own as the library hands it over on its GL thread. The surface-created
// callback runs once the view is attached, as the GL surface would then exist; when its window
// hides or goes (its activity stops or ends), the surface is released as a GLSurfaceView's is: the
// UI thread waits until the GL thread has done the work in hand.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.wysaid.nativePort.CGEImageHandler;

public class ImageGLSurfaceView extends View {

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    /** The library's GL thread, where queued work such as result queries runs. */
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    private final CGEImageHandler imageHandler = new CGEImageHandler();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private Bitmap shown;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CGEImageHandler getImageHandler() {
        return imageHandler;
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (isAttachedToWindow()) {
            post(this::deliverSurfaceCreated);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::deliverSurfaceCreated);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE) {
            try {
                GL_THREAD.submit(() -> { }).get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    private void deliverSurfaceCreated() {
        OnSurfaceCreatedCallback callback = surfaceCreatedCallback;
        surfaceCreatedCallback = null;
        if (callback != null) {
            callback.surfaceCreated();
        }
    }

    public void setImageBitmap(Bitmap bmp) {
        if (!imageHandler.initWithBitmap(bmp)) {
            return;
        }
        shown = imageHandler.getResultBitmap();
        invalidate();
    }

    /** Keeps the config on the handler; no filter is applied by the stand-in. */
    public void setFilterWithConfig(String config) {
        imageHandler.setFilterWithConfig(config);
    }

    /** No filter is applied by the stand-in, so the intensity changes nothing. */
    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
    }

    /** Hands the current (unfiltered) image, or null before setImageBitmap, to the callback on the GL thread. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        if (callback != null) {
            GL_THREAD.execute(() -> callback.get(imageHandler.getResultBitmap()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bmp = shown;
        if (bmp == null || bmp.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bmp.getWidth(), getHeight() / (float) bmp.getHeight());
        float w = bmp.getWidth() * scale;
        float h = bmp.getHeight() * scale;
        dst.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(bmp, null, dst, paint);
    }
}
