package com.norrelio.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.view.Gravity;

import com.norrelio.app.NorrelioApplication;
import com.norrelio.util.FontProvider;
import com.norrelio.view.AutoFitEditText;
import com.norrelio.viewmodel.Layer;
import com.norrelio.viewmodel.TextLayer;

public class TextEntity extends MotionEntity {
    private static final String TAG = TextEntity.class.getSimpleName();

    private final FontProvider fontProvider;
    private final TextPaint textPaint;
    private Paint.Align gravity;
    private Bitmap bitmap;

    private int et_gravity ;

    public TextEntity(Layer layer, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(layer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * @param moveToPreviousCenter - should location be recalculated to hold the entity in the same place as before
     */
    private boolean updateEntity(boolean moveToPreviousCenter) {
        // The center is read before the bitmap is replaced, so the entity can be moved back to the
        // same point afterwards.
        PointF absoluteCenter = absoluteCenter();

        //Create a new Bitmap with text, reusing the current one if possible
        Bitmap newBitmap = createBitmap(getLayer(), bitmap);
        // On null, the bitmap field and srcPoints are left as they were, and false is returned.
        if (newBitmap == null) {
            //We are running in low memory
            return false;
        }

        // The bitmap is not recycled when createBitmap returned the same instance. The isRecycled
        // check covers a bitmap that createBitmap already recycled.
        if (bitmap != null && bitmap != newBitmap && !bitmap.isRecycled()) {
            //Recycle previous, if not reused
            bitmap.recycle();
        }
        bitmap = newBitmap;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        float scaleX = canvasWidth * 1.0f / width;
        float scaleY = canvasHeight * 1.0f / height;

        holyScale = Math.min(scaleX, scaleY);

        //Set its src pos
        srcPoints[0] = 0f;
        srcPoints[1] = 0f;

        srcPoints[2] = width;
        srcPoints[3] = 0f;

        srcPoints[4] = width;
        srcPoints[5] = height;

        srcPoints[6] = 0f;
        srcPoints[7] = height;

        srcPoints[8] = 0f;
        srcPoints[8] = 0f;


        // Only the public updateEntity() passes true.
        if (moveToPreviousCenter) {
            moveCenterTo(absoluteCenter);
        }

        return true;
    }

    /**
     * Draws the edit text into a bitmap using a top-aligned gravity, then restores the layer's
     * gravity. Returns null under low memory when the old bitmap could not be reused.
     */
    private Bitmap createBitmap(TextLayer textLayer, Bitmap reuse) {
        AutoFitEditText editText = textLayer.getEditText();

        int linesHeight = 0;

        int lineHeight = editText.getLineHeight();

        // Height of all text lines, used for the aligned gravities only
        if (editText.getGravity() == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
            linesHeight = editText.getLineCount() * (lineHeight);
        }

        // For any other gravity linesHeight stays 0, so the 13% floor sets the height.
        if (textLayer.getGravity() == Gravity.CENTER) {
            linesHeight = editText.getLineCount() * (lineHeight);
        }

        if (textLayer.getGravity() == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)) {
            linesHeight = editText.getLineCount() * lineHeight;
        }

        // Vertically centred gravities are drawn top-aligned, so the lines fill a bitmap sized to
        // the line count. With no match, et_gravity keeps its previous value.
        if (editText.getGravity() == (Gravity.LEFT | Gravity.CENTER_VERTICAL)) {
            et_gravity = Gravity.TOP | Gravity.LEFT;
        }

        if (textLayer.getGravity() == Gravity.CENTER) {
            et_gravity = Gravity.CENTER;
        }

        if (textLayer.getGravity() == (Gravity.RIGHT | Gravity.CENTER_VERTICAL)) {
            et_gravity = Gravity.TOP | Gravity.RIGHT;
        }

        editText.setGravity(et_gravity);

        int width = editText.getWidth();

        //Do not drop height below 13% of canvas
        int height = (int) (canvasHeight * Math.max(0.13f, linesHeight * 1.0f / canvasHeight));
        // A bitmap is reused only when both dimensions match exactly.
        boolean canReuseBitmap = reuse != null;
        if (canReuseBitmap) {
            canReuseBitmap &= reuse.getWidth() == width;
            canReuseBitmap &= reuse.getHeight() == height;
        }

        Bitmap newBitmap = null;
        if (canReuseBitmap) {
            newBitmap = reuse;
            //Reusing bitmap. Erase it
            newBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            //Check for low memory
            boolean lowMemory = NorrelioApplication.getInstance().getAvailableMemory().lowMemory;
            if (lowMemory) {
                return null;
            }
            //Recycle old bitmap
            if (reuse != null) {
                // The old bitmap is recycled after the memory check, so it is kept when null is
                // returned.
                reuse.recycle();
            }
            //Allocate new bitmap
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(newBitmap);
        //Now draw text on canvas
        canvas.save();
        // Clearing the composing text keeps the IME's composing underline out of the rendered
        // bitmap.
        editText.clearComposingText();
        editText.draw(canvas);
        canvas.restore();
        editText.setGravity(textLayer.getGravity());
        return newBitmap;
    }


    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint drawingPaint) {

        if (bitmap != null) {

            canvas.drawBitmap(bitmap, matrix, drawingPaint);
            canvas.save();
        }
    }

    @Override
    public int getWidth() {
        // This is 0 until the first successful update creates a bitmap.
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public boolean updateEntity() {
        return updateEntity(true);
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
