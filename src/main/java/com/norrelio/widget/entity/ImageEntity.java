/*
 * Wraps a fixed bitmap as a motion entity. The constructor passes the bitmap to the superclass,
 * picks the largest uniform scale that fits it inside the canvas, and records its corners as
 * source points. Drawing paints the bitmap through the inherited matrix, and the size getters read
 * the bitmap directly.
 */
package com.norrelio.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norrelio.viewmodel.Layer;

public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight, bitmap);
        this.bitmap = bitmap;

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        float scaleX = canvasWidth * 1.0f / width;
        float scaleY = canvasHeight * 1.0f / height;

        // Taking the smaller ratio keeps both sides within the canvas: a 200x100 bitmap on a
        // 1000x800 canvas gives 5 and 8, so holyScale is 5.
        holyScale = Math.min(scaleX, scaleY);

        //Set its src pos
        srcPoints[0] = 0f;
        srcPoints[1] = 0f;

        // Corners are stored as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        srcPoints[2] = width;
        srcPoints[3] = 0f;

        srcPoints[4] = width;
        srcPoints[5] = height;

        srcPoints[6] = 0f;
        srcPoints[7] = height;

        srcPoints[8] = 0f;
        srcPoints[8] = 0f;
    }

    @Override
    public void drawContent(Canvas canvas, Paint drawingPaint) {
        // The matrix transform is applied to the bitmap, so its placement on the canvas comes
        // entirely from the inherited matrix.
        canvas.drawBitmap(bitmap, matrix, drawingPaint);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void release() {
        this.bitmap.isRecycled();
    }
}
