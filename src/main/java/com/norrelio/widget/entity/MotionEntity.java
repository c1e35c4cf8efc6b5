package com.norrelio.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrelio.viewmodel.Layer;

/**
 * A sticker on the MotionView canvas. The layer keeps the position (as a fraction of the canvas
 * size), scale and rotation; subclasses draw their content with {@link #matrix} and fill
 * {@link #srcPoints} with the corners of their content (top-left, top-right, bottom-right,
 * bottom-left).
 */
public abstract class MotionEntity {

    protected final Layer layer;

    /**
     * Maps content pixels to canvas pixels; rebuilt from the layer before every draw.
     */
    protected final Matrix matrix = new Matrix();

    /**
     * The scale at which the content fits the canvas; the layer's scale multiplies it.
     */
    protected float holyScale;

    protected int canvasWidth;
    protected int canvasHeight;

    protected final float[] srcPoints = new float[10];
    private final float[] destPoints = new float[10];

    /**
     * When set, touches on its fully transparent pixels do not hit the entity.
     */
    @Nullable
    private final Bitmap hitBitmap;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isSelected;

    public MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this(layer, canvasWidth, canvasHeight, null);
    }

    public MotionEntity(Layer layer, int canvasWidth, int canvasHeight, @Nullable Bitmap hitBitmap) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.hitBitmap = hitBitmap;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.WHITE);
    }

    public Layer getLayer() {
        return layer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Scale and rotation turn around the content's center; a flipped layer mirrors it.
     */
    protected void updateMatrix() {
        matrix.reset();
        float topLeftX = layer.getX() * canvasWidth;
        float topLeftY = layer.getY() * canvasHeight;
        float centerX = topLeftX + getWidth() * holyScale * 0.5f;
        float centerY = topLeftY + getHeight() * holyScale * 0.5f;
        float rotation = layer.getRotationInDegrees();
        float scaleX = layer.getScale();
        if (layer.isFlipped()) {
            rotation = -rotation;
            scaleX = -scaleX;
        }
        matrix.preScale(scaleX, layer.getScale(), centerX, centerY);
        matrix.preRotate(rotation, centerX, centerY);
        matrix.preTranslate(topLeftX, topLeftY);
        matrix.preScale(holyScale, holyScale);
    }

    public PointF absoluteCenter() {
        return new PointF(layer.getX() * canvasWidth + getWidth() * holyScale * 0.5f,
                layer.getY() * canvasHeight + getHeight() * holyScale * 0.5f);
    }

    public void moveCenterTo(PointF moveToCenter) {
        PointF currentCenter = absoluteCenter();
        layer.postTranslate((moveToCenter.x - currentCenter.x) / canvasWidth,
                (moveToCenter.y - currentCenter.y) / canvasHeight);
    }

    public void moveToCanvasCenter() {
        moveCenterTo(new PointF(canvasWidth * 0.5f, canvasHeight * 0.5f));
    }

    /**
     * Maps the point back into content pixels and tests it against the content's bounds.
     */
    public boolean pointInLayerRect(PointF point) {
        updateMatrix();
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] local = {point.x, point.y};
        inverse.mapPoints(local);
        if (local[0] < 0 || local[1] < 0 || local[0] >= getWidth() || local[1] >= getHeight()) {
            return false;
        }
        if (hitBitmap == null || hitBitmap.isRecycled()) {
            return true;
        }
        int x = (int) (local[0] * hitBitmap.getWidth() / getWidth());
        int y = (int) (local[1] * hitBitmap.getHeight() / getHeight());
        return Color.alpha(hitBitmap.getPixel(Math.min(x, hitBitmap.getWidth() - 1),
                Math.min(y, hitBitmap.getHeight() - 1))) != 0;
    }

    /**
     * Draws the content; a selected entity also gets an outline along its mapped corners.
     */
    public void draw(@NonNull Canvas canvas, @Nullable Paint drawingPaint) {
        updateMatrix();
        // Some entities save the canvas in drawContent, so it is restored to this count.
        int saveCount = canvas.save();
        drawContent(canvas, drawingPaint);
        canvas.restoreToCount(saveCount);
        if (isSelected) {
            matrix.mapPoints(destPoints, srcPoints);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(destPoints[i], destPoints[i + 1],
                        destPoints[(i + 2) % 8], destPoints[(i + 3) % 8], borderPaint);
            }
        }
    }

    protected abstract void drawContent(@NonNull Canvas canvas, @Nullable Paint drawingPaint);

    public abstract int getWidth();

    public abstract int getHeight();

    public void release() {
    }
}
