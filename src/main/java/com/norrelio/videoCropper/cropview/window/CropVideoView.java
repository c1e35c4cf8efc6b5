/*
 * Plays a video through a TextureView sized to fit the view with the video's proportions kept, and
 * draws a draggable crop window over it. initBounds must run with the video size first: it sets
 * the displayed size, rebuilds the window and requests layout. onMeasure then derives videoRect,
 * onLayout places the texture there, and the scale from video to view pixels converts the window
 * both ways: it is stored in video pixels for getCropRect and mapped to view pixels for drawing
 * and touch. Changing the ratio or the fixed flag rebuilds the window centred, discarding any
 * drag.
 */
package com.norrelio.videoCropper.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows a video fitted into the view with a crop window over it. The window has the chosen aspect
 * ratio, starts as the largest such window in the middle of the video, and can be dragged over
 * the video. Outside the window the video is dimmed.
 */
public class CropVideoView extends FrameLayout {

    /**
     * The only child; it is measured and placed by hand to cover just videoRect, and the dim bands
     * and border drawn in dispatchDraw sit on top of it.
     */
    private final TextureView textureView;
    /**
     * Translucent black for the four bands around the window; alpha 160 of 255 keeps the video
     * visible beneath.
     */
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Size of the video as displayed, that is after its rotation.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Ratio used by resetCropWindow, which divides by each part; setAspectRatio accepts only
     * positive values, so neither can become zero.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio = true;

    /**
     * The crop window in video pixels.
     */
    private final RectF cropWindow = new RectF();

    /**
     * Where the video is shown, in view pixels.
     */
    private final RectF videoRect = new RectF();
    /**
     * Set on ACTION_DOWN only when the press lands inside the window; while false, moves are
     * ignored.
     */
    private boolean isDragging;
    /**
     * Previous touch position in view pixels, stored after every event so each move applies only
     * the change since the last one.
     */
    private float lastX;
    private float lastY;

    public CropVideoView(Context context) {
        this(context, null);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView);
        setWillNotDraw(false);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * The player renders into the internal TextureView, which covers only the fitted video
     * rectangle.
     */
    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoTextureView(textureView);
    }

    /**
     * @param rotation the video's rotation in degrees; at 90 and 270 width and height swap
     */
    public void initBounds(int width, int height, int rotation) {
        // A rotation of 90, 270 or -90 leaves a nonzero remainder, so for example a 1920x1080 file
        // at 90 degrees is treated as 1080x1920.
        boolean sideways = rotation % 180 != 0;
        videoWidth = sideways ? height : width;
        videoHeight = sideways ? width : height;
        // Layout is requested after the reset so onMeasure recomputes videoRect and the texture
        // size for the new dimensions.
        resetCropWindow();
        requestLayout();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Zero or negative parts are ignored and the previous ratio stays, since resetCropWindow
        // divides by them.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) return;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
    }

    /**
     * A new array on each call, so callers cannot change the stored ratio through it.
     */
    public int[] getAspectRatio() {
        return new int[]{aspectRatioX, aspectRatioY};
    }

    /**
     * Without a fixed ratio the window covers the whole video.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropWindow();
    }

    /**
     * The crop window in video pixels, as ffmpeg's crop filter takes it: left and top hold the
     * offset, right and bottom hold the width and height.
     */
    public Rect getCropRect() {
        // Each value is rounded on its own, so a window from 10.4 to 110.6 gives offset 10 and
        // width round(100.2) = 100.
        return new Rect(Math.round(cropWindow.left), Math.round(cropWindow.top),
                Math.round(cropWindow.width()), Math.round(cropWindow.height()));
    }

    /**
     * Builds the largest window of the current ratio that fits in the video and centres it; with
     * no fixed ratio it covers the whole video, and before the size is known it is an empty rect
     * at 0,0.
     */
    private void resetCropWindow() {
        float width = videoWidth;
        float height = videoHeight;
        if (fixedAspectRatio && videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the two ratios without dividing: a wider video keeps its
            // height and narrows the width, otherwise the width stays. For 1920x1080 at 1:1, 1920
            // > 1080, so width becomes 1080 and left is (1920 - 1080) / 2 = 420.
            if (width * aspectRatioY > height * aspectRatioX) {
                width = height * aspectRatioX / aspectRatioY;
            } else {
                height = width * aspectRatioY / aspectRatioX;
            }
        }
        float left = (videoWidth - width) / 2f;
        float top = (videoHeight - height) / 2f;
        cropWindow.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float viewWidth = getMeasuredWidth();
        float viewHeight = getMeasuredHeight();
        // The smaller factor fits both sides inside the view, and the result is centred: a
        // 1080x1920 video in a 1080x1080 view gets min(1, 0.5625), a 607.5x1080 rect starting at x
        // 236.25.
        if (videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
            float width = videoWidth * scale;
            float height = videoHeight * scale;
            videoRect.set((viewWidth - width) / 2f, (viewHeight - height) / 2f, (viewWidth + width) / 2f, (viewHeight + height) / 2f);
        } else {
            // Before initBounds the texture fills the whole view.
            videoRect.set(0, 0, viewWidth, viewHeight);
        }
        // The texture is measured to exactly the fitted size so the video is not stretched.
        textureView.measure(MeasureSpec.makeMeasureSpec(Math.round(videoRect.width()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(videoRect.height()), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No super call, so this is the texture's only placement; right and bottom come from its
        // measured size to match onMeasure's rounding.
        textureView.layout(Math.round(videoRect.left), Math.round(videoRect.top),
                Math.round(videoRect.left) + textureView.getMeasuredWidth(), Math.round(videoRect.top) + textureView.getMeasuredHeight());
    }

    /**
     * View pixels per video pixel; the fit keeps proportions, so one factor serves both axes. It
     * stays zero until the video size is known, which turns touch off.
     */
    private float scale() {
        return videoWidth > 0 ? videoRect.width() / videoWidth : 0f;
    }

    /**
     * Scales each edge of cropWindow and offsets it by videoRect's top-left corner.
     */
    private RectF windowOnScreen() {
        float scale = scale();
        return new RectF(videoRect.left + cropWindow.left * scale, videoRect.top + cropWindow.top * scale,
                videoRect.left + cropWindow.right * scale, videoRect.top + cropWindow.bottom * scale);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is overlaid until the video size is known.
        if (videoWidth <= 0 || videoHeight <= 0) return;
        RectF window = windowOnScreen();
        // Top and bottom bands span the video's full width; the side bands cover only the window's
        // height, so no area is dimmed twice.
        canvas.drawRect(videoRect.left, videoRect.top, videoRect.right, window.top, dimPaint);
        canvas.drawRect(videoRect.left, window.bottom, videoRect.right, videoRect.bottom, dimPaint);
        canvas.drawRect(videoRect.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, videoRect.right, window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        // Before the video size is known the view declines the touch.
        if (scale <= 0f) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the window starts a drag; returning false for the press
                // means the rest of that gesture is not delivered here.
                isDragging = windowOnScreen().contains(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    // Clamped so the window stays inside the video: a window at left 420 can move
                    // left by at most 420 video pixels, and right by at most the gap to
                    // videoWidth.
                    dx = Math.max(-cropWindow.left, Math.min(dx, videoWidth - cropWindow.right));
                    dy = Math.max(-cropWindow.top, Math.min(dy, videoHeight - cropWindow.bottom));
                    cropWindow.offset(dx, dy);
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                isDragging = false;
                break;
        }
        // Stored for every event, including the press, so the first move is measured from the
        // press point.
        lastX = event.getX();
        lastY = event.getY();
        return isDragging;
    }
}
