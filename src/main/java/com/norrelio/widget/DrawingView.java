/*
 * A finger-painting View that records each finished stroke as a Path paired with its own Paint,
 * and draws them under the live stroke and the MotionView's entities. Touch events build
 * mDrawPath. Releasing the finger, or a timed split in rainbow mode, moves the stroke into
 * mPaths/mPaints, and initPaint then makes a fresh Paint. undo and redo shift the last pair
 * between the drawn lists and the undone lists. The bitmapImage overloads must be called to attach
 * the MotionView before the first draw. getBitmap renders the committed strokes into the backing
 * bitmap for export.
 */
package com.norrelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrelio.R;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.norrelio.widget.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {

    //drawing path
    private Path mDrawPath;
    //drawing and canvas paint
    private Paint mDrawPaint, mBackgroundPaint;
    //initial color
    private int mPaintColor = 0xFF660000;
    //canvas
    private Canvas mDrawCanvas;
    //canvas bitmap
    private Bitmap mCanvasBitmap;
    //brush size
    private int mStrokeWidth = 20;

    //paths
    private ArrayList<Path> mPaths = new ArrayList<Path>();
    //paints
    private ArrayList<Paint> mPaints = new ArrayList<Paint>();
    //undone paths
    private ArrayList<Path> mUndonePaths = new ArrayList<Path>();
    //undone paints
    private ArrayList<Paint> mUndonePaints = new ArrayList<Paint>();
    //background color
    private int mBackgroundColor = Color.WHITE;

    private MotionView motionView;
    /**
     * Replaced by the MotionView's own list in bitmapImage and drawn last, on top of every stroke.
     */
    private List<MotionEntity> entities = new ArrayList<>();

    private boolean isRainbowEnabled;
    private List<Integer> colors;
    /**
     * Position of the next rainbow colour in colors; getColorIndex wraps it back to 0.
     */
    private int currentColorIndex;
    /**
     * Set after a rainbow split so that the next ACTION_MOVE only clears it and adds no line to
     * the new segment.
     */
    private boolean isColorChanged;
    private Bitmap bitmap;
    private VerticalSeekBar seekBar;
    private DrawingViewCallback drawingViewCallback;

    /**
     * Time of the last rainbow split. It starts at 0, so the first move in rainbow mode always
     * splits.
     */
    private long previousTime;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDrawPath = new Path();
        mBackgroundPaint = new Paint();
        initRainbowColors();
        initPaint();
    }

    // initialize the drawing paint
    private void initPaint() {
        // A new Paint object is made each time, so later colour or width changes never alter
        // strokes already in mPaints.
        mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isRainbowEnabled) {
            mDrawPaint.setColor(colors.get(getColorIndex()));
        } else {
            // change line color
            mDrawPaint.setColor(mPaintColor);
        }
        mDrawPaint.setAntiAlias(true);
        // user selected line thickness
        mDrawPaint.setStrokeWidth(mStrokeWidth);
        // round free drawing line corners
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        // round line cap
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void drawBackground(Canvas canvas) {
        if (canvas != null) {

            // Resets the paint colour on every call, so the filled rect draws with the transparent
            // resource colour.
            mBackgroundPaint.setColor(getResources().getColor(R.color.transparent));
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        }
    }

    private void drawPaths(Canvas canvas) {
        int count = 0;
        if (canvas != null) {
            if (seekBar != null) {
                seekBar.setVisibility(View.GONE);
            }
            // mPaths and mPaints are parallel lists: the path at index n is drawn with the paint
            // at index n, so every add or remove must touch both.
            for (Path p : mPaths) {
                canvas.drawPath(p, mPaints.get(count));
                count++;
            }
        }
    }

    public void setRainbowBrush(boolean isRainbowEnabled) {
        this.isRainbowEnabled = isRainbowEnabled;
    }

    private int[] getRainbowColors() {
        int[] colorRes = new int[]{
                getResources().getColor(R.color.rainbow_violet),
                getResources().getColor(R.color.rainbow_indigo),
                getResources().getColor(R.color.rainbow_blue),
                getResources().getColor(R.color.rainbow_green),
                getResources().getColor(R.color.rainbow_yellow),
                getResources().getColor(R.color.rainbow_orange),
                getResources().getColor(R.color.rainbow_red)};
        return colorRes;
    }

    /**
     * Builds a 121-entry colour wheel from six 20-step ramps plus a closing pure green. The first
     * ramp is green to yellow; at i=50 the red channel is 50*255/100 = 127.
     */
    private List<Integer> initRainbowColors() {
        colors = new ArrayList<>();
        for (int i = 0; i < 100; i += 5) {
            colors.add(Color.rgb(i * 255 / 100, 255, 0));
        }
        for (int i = 100; i > 0; i -= 5) {
            colors.add(Color.rgb(255, i * 255 / 100, 0));
        }
        for (int i = 0; i < 100; i += 5) {
            colors.add(Color.rgb(255, 0, i * 255 / 100));
        }
        for (int i = 100; i > 0; i -= 5) {
            colors.add(Color.rgb(i * 255 / 100, 0, 255));
        }
        for (int i = 0; i < 100; i += 5) {
            colors.add(Color.rgb(0, i * 255 / 100, 255));
        }
        for (int i = 100; i > 0; i -= 5) {
            colors.add(Color.rgb(0, 255, i * 255 / 100));
        }
        colors.add(Color.rgb(0, 255, 0));
        return colors;
    }

    private int getColorIndex() {
        // When the index has reached the list size (121), it wraps to 0. The value is returned
        // before it is incremented, so successive calls give 0, 1, 2 and so on.
        int index = colors.size();
        if (currentColorIndex == index) {
            currentColorIndex = 0;
        }
        return currentColorIndex++;
    }

    // draw the images on the canvas
    @Override
    protected void onDraw(Canvas canvas) {

        // The draw order sets the layering: background, then committed strokes, then the stroke in
        // progress, then entities.
        drawBackground(canvas);

        drawPaths(canvas);

        // display brush stroke
        canvas.drawPath(mDrawPath, mDrawPaint);

        drawAllEntities(canvas);

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        //setup canvas
        mCanvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mDrawCanvas = new Canvas(mCanvasBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // respond to touch interaction
        float touchX = event.getX();
        float touchY = event.getY();

        long currentTime = System.currentTimeMillis();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // begin drawn line
                mDrawPath.moveTo(touchX, touchY);
                if (drawingViewCallback != null) {
                    drawingViewCallback.onDrawView(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // draw line
                if (isRainbowEnabled) {
                    if (!isColorChanged) {
                        // draw line
                        mDrawPath.lineTo(touchX, touchY);
                    } else {
                        isColorChanged = false;
                    }
                    // Once more than 100 ms has passed since the last split, the current segment
                    // is committed and a new one starts at this point with the next rainbow
                    // colour. This turns one gesture into many coloured pieces.
                    if ((currentTime - previousTime) > 100) {
                        mPaths.add(mDrawPath);
                        mPaints.add(mDrawPaint);
                        mDrawPath = new Path();
                        initPaint();

                        previousTime = currentTime;
                        isColorChanged = true;
                        mDrawPath.moveTo(touchX, touchY);
                    }
                } else {
                    mDrawPath.lineTo(touchX, touchY);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Commits the stroke even when it holds only the down point, so a tap is kept as a
                // dot drawn with the round cap.
                mDrawPath.lineTo(touchX, touchY);
                mPaths.add(mDrawPath);
                mPaints.add(mDrawPaint);
                mDrawPath = new Path();
                initPaint();
                if (drawingViewCallback != null) {
                    drawingViewCallback.onDrawView(false);
                }
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are not consumed and do not trigger a
                // redraw.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Also empties the undone lists, so nothing can be redone after a clear.
     */
    public void clearCanvas() {
        mPaths.clear();
        mPaints.clear();
        mUndonePaths.clear();
        mUndonePaints.clear();
        // clear canvas
        mDrawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    // change brush color
    public void setPaintColor(int color) {
        // Only the paint of the stroke being drawn is changed. It is carried into the next stroke
        // because initPaint reads mPaintColor.
        mPaintColor = color;
        mDrawPaint.setColor(mPaintColor);
    }

    // change brush size
    public void setPaintStrokeWidth(int savedLineWidth) {
        mStrokeWidth = savedLineWidth;
        mDrawPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    public void setBackgroundColor(int color) {
        // change background color
        mBackgroundColor = color;
        mBackgroundPaint.setColor(mBackgroundColor);
        invalidate();
    }

    /**
     * Adopts the caller's bitmap as the backing store, if one is given, and attaches the
     * MotionView entities and the callback.
     */
    public Bitmap bitmapImage(MotionView motionView, Bitmap bitmap, DrawingViewCallback drawingViewCallback) {
        this.motionView = motionView;
        this.entities = motionView.getEntities();
        if (bitmap != null) {
            mCanvasBitmap = bitmap;
            mDrawCanvas = new Canvas(mCanvasBitmap);
        }
        this.drawingViewCallback = drawingViewCallback;
        return mCanvasBitmap;
    }

    /**
     * Creates a backing bitmap only if none exists yet, and creates no Canvas for it. getBitmap
     * therefore draws nothing until onSizeChanged or the other overload supplies mDrawCanvas.
     */
    public Bitmap bitmapImage(MotionView motionView, VerticalSeekBar seekBar, DrawingViewCallback drawingViewCallback, int width, int height) {
        this.motionView = motionView;
        this.entities = motionView.getEntities();
        if (mCanvasBitmap == null) {
            mCanvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.seekBar = seekBar;
        this.drawingViewCallback = drawingViewCallback;
        return mCanvasBitmap;
    }

    /**
     * Wipes the backing bitmap, then redraws only the background and the committed strokes. The
     * live stroke and the entities are left out of the result.
     */
    public Bitmap getBitmap(){
        if (mDrawCanvas != null) {
            mDrawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        drawBackground(mDrawCanvas);
        drawPaths(mDrawCanvas);
        return mCanvasBitmap;
    }

    //undo method
    public void undo() {
        // Moves the newest path and paint pair onto the undone lists, where redo takes it back
        // last-in, first-out.
        if (mPaths.size() > 0) {
            mUndonePaths.add(mPaths.remove(mPaths.size() - 1));
            mUndonePaints.add(mPaints.remove(mPaints.size() - 1));
            invalidate();
        }
    }

    /**
     * Unlike clearCanvas, this keeps the undone lists, so redo can still restore strokes, and it
     * does not invalidate.
     */
    public void clearPath() {
        mPaths.clear();
        mPaints.clear();
    }

    //redo method
    public void redo() {
        if (mUndonePaths.size() > 0) {
            mPaths.add(mUndonePaths.remove(mUndonePaths.size() - 1));
            mPaints.add(mUndonePaints.remove(mUndonePaints.size() - 1));
            invalidate();
        }
    }

    /**
     * Hides the given toolbox view when no stroke is committed and reports whether the canvas is
     * empty.
     */
    public boolean emptyCanvas(View toolBoxLayout) {
        if (mPaths.size() == 0) {
            toolBoxLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void drawAllEntities(Canvas canvas) {
        for (int i = 0; i < entities.size(); i++) {
            // Each entity is drawn with a null paint argument.
            entities.get(i).draw(canvas, null);
        }
    }

    public interface DrawingViewCallback {
        /**
         * Receives true on ACTION_DOWN and false on ACTION_UP.
         */
        void onDrawView(boolean isDrawing);
    }
}
