/*
 * Draws finger strokes into an off-screen ARGB bitmap, which onDraw then copies to the screen.
 * Touch samples pass through addPoint, which keeps a queue of at most three points. From it,
 * addPoint works out each point's velocity and Bezier handles, then draws the oldest finished
 * segment with a width that narrows as speed rises. Every drawn segment is recorded as point pairs
 * with a color and a width for each point. On ACTION_UP the stroke goes into aligned undo and redo
 * lists, and undo and redo repaint the bitmap by replaying those records with isUndoRedoEvent set.
 * The canvas only exists after onSizeChanged has called clear, so touches need a laid-out view.
 */
package com.norrelio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norrelio.R;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.norrelio.widget.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

public class SmoothDrawView extends View {

    /**
     * Receives onInkDraw at each ACTION_DOWN and onInkClear whenever clear or clearForRedo
     * replaces the bitmap.
     */
    public interface InkListener {

        void onInkDraw();

        void onInkClear();

    }
    
    /**
     * Called with true at ACTION_DOWN and with false once ACTION_UP has finished drawing the
     * stroke.
     */
    public interface DrawingViewCallback{
        public void onDrawView(boolean drawing);
    }

    /**
     * A touch sample: position, event time, velocity in inches per second, and two Bezier handles
     * (c1 faces the previous point, c2 the next).
     */
    class InkPoint {

        float x, y;
        float c1x, c1y;
        float c2x, c2y;
        float velocity;
        long time;

        InkPoint(float x, float y, long time) {
            this.reset(x, y, time);
        }

        /**
         * Collapses both handles onto the point and zeroes the velocity, so a reused point keeps
         * nothing from its earlier use; returns itself so getRecycledPoint can chain the call.
         */
        InkPoint reset(float x, float y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
            this.velocity = 0;
            this.c1x = this.c2x = x;
            this.c1y = this.c2y = y;
            return this;
        }

        /**
         * Exact float comparison, used by onTouchEvent to skip ACTION_MOVE events that repeat the
         * last queued position.
         */
        boolean equals(float x, float y) {
            return (this.x == x && this.y == y);
        }

        float distanceTo(InkPoint point) {
            float dx = point.x - this.x;
            float dy = point.y - this.y;
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        float velocityTo(InkPoint point) {
            // Calculate velocity in inches per second
            float distance = distanceTo(point);
            // Pixels per millisecond times 1000 gives pixels per second, and dividing by density
            // (dots per inch) gives inches per second; for example 160 px over 100 ms at 320 dpi
            // gives 160*1000/(100*320) = 5.
            return distance * 1000 / (Math.abs(point.time - this.time) * getDensity());
        }

        /**
         * With one neighbour, only the handle facing it moves, by smoothingRatio/2 of the gap.
         * With both, the handles start at the two midpoints and are shifted so the split point
         * lands on this point, then pulled in by 1 - ratio. Example: prev (0,0), this (10,0), next
         * (30,0), ratio 0.75 gives midpoints 5 and 20, split 10, shift 0, so c1 = 6.25 and c2 =
         * 17.5. A ratio of 0 collapses both handles onto the point.
         */
        void findControlPoints(InkPoint prev, InkPoint next) {
            // point needs either a previous or a next point to be defined
            if (prev == null && next == null) {
                return;
            }

            float smoothingRatio = getSmoothingRatio();

            if (prev == null) {
                this.c2x = this.x + (next.x - this.x) * smoothingRatio / 2;
                this.c2y = this.y + (next.y - this.y) * smoothingRatio / 2;
            } else if (next == null) {
                this.c1x = this.x + (prev.x - this.x) * smoothingRatio / 2;
                this.c1y = this.y + (prev.y - this.y) * smoothingRatio / 2;
            } else {
                // start with the midpoints towards the previous and the next point
                this.c1x = (prev.x + this.x) / 2;
                this.c1y = (prev.y + this.y) / 2;
                this.c2x = (this.x + next.x) / 2;
                this.c2y = (this.y + next.y) / 2;

                // split the line between the midpoints proportional to the distances to prev and next
                float dp = this.distanceTo(prev);
                // The share of the total length that lies on the prev side, e.g. 10/(20+10) = 1/3
                // in the example above.
                float ratio = dp / (this.distanceTo(next) + dp);
                float splitX = (this.c2x - this.c1x) * ratio + this.c1x;
                float splitY = (this.c2y - this.c1y) * ratio + this.c1y;

                // move the handles through the current point, pulled towards the split point by the smoothing ratio
                float shiftX = this.x - splitX;
                float shiftY = this.y - splitY;
                float pull = 1 - smoothingRatio;
                this.c1x = this.c1x + ((splitX - this.c1x) * pull + shiftX);
                this.c1y = this.c1y + ((splitY - this.c1y) * pull + shiftY);
                this.c2x = this.c2x + (shiftX + (splitX - this.c2x) * pull);
                this.c2y = this.c2y + (shiftY + pull * (splitY - this.c2y));
            }
        }

    }

    /**
     * Bit flags: interpolation draws the curve as many short lines, and responsive width makes the
     * width depend on speed.
     */
    public static final int FLAG_INTERPOLATION = 1;
    public static final int FLAG_RESPONSIVE_WIDTH = 2;
    @Deprecated
    public static final int FLAG_DEBUG = Integer.MIN_VALUE;

    /**
     * Stroke widths are in dp and are converted to pixels by the setters; the smoothing ratio is
     * clamped to 0..1.
     */
    public static final float DEFAULT_MIN_STROKE_WIDTH = 2.5f;
    public static final float DEFAULT_MAX_STROKE_WIDTH = 6f;
    public static final float DEFAULT_SMOOTHING_RATIO = 0.75f;

    // acceleration filter used to blend the stroke width between segments
    static final float FILTER_RATIO_MIN = 0.22f;
    static final float FILTER_RATIO_ACCELERATION_MODIFIER = 0.1f;

    /**
     * Speed in inches per second at or above which computeStrokeWidth returns the minimum width.
     */
    static final float THRESHOLD_VELOCITY = 7f;
    static final float THRESHOLD_ACCELERATION = 3.0f;

    static final int DEFAULT_STROKE_COLOR = 0xFF000000;

    /**
     * Mean of the horizontal and vertical dots per inch, used to turn pixel speeds into inch
     * speeds.
     */
    float density;
    int flags;
    /**
     * The paint's current stroke width carries over between segments, because draw reads it as the
     * starting width w1.
     */
    Paint paint;
    /**
     * Stored in pixels after dp conversion.
     */
    float maxStrokeWidth;
    float minStrokeWidth;
    float smoothingRatio;

    // points of the current path and points kept for reuse
    ArrayList<InkPoint> pointQueue = new ArrayList<>();
    ArrayList<InkPoint> pointRecycle = new ArrayList<>();
    
    /**
     * canvas draws into bitmap; dirty collects the area touched by the latest segment so that only
     * that area is invalidated.
     */
    Canvas canvas;
    Bitmap bitmap;
    RectF dirty;

    ArrayList<InkListener> listeners = new ArrayList<>();
    
    private List<MotionEntity> entities = new ArrayList<MotionEntity>();
    private VerticalSeekBar seekBar;
    /**
     * Base image that undo restores with clearForRedo before replaying; when it is null, undo
     * starts from a blank bitmap.
     */
    private Bitmap mCanvasBitmap;
    private Canvas mDrawCanvas;
    private MotionView motionView;
    /**
     * Position in rainbowColors; reset to 0 at each ACTION_DOWN and advanced by getColorIndex.
     */
    private int currentColorIndex;
    static final int DEFAULT_FLAGS = FLAG_INTERPOLATION | FLAG_RESPONSIVE_WIDTH;

    /**
     * Brush color. During replay it holds the recorded color of the segment being redrawn, and
     * undo and redo restore it afterwards.
     */
    private Integer colorToSet;
    private boolean isRainbowEnabled = false;
    private ArrayList<Integer> rainbowColors;
    /**
     * Record of the current stroke: points in start/end pairs for each drawn line (one point for a
     * dot), with a color and a width for every stored point, so all three lists grow in step.
     */
    private ArrayList<InkPoint> inkPoints = new ArrayList<>();
    private ArrayList<Integer> colorPoints = new ArrayList<>();
    private ArrayList<Float> weightPoints = new ArrayList<>();
    /**
     * Undo lists hold the visible strokes. Redo lists hold those plus any undone strokes at the
     * same indices, so redo entry k matches undo entry k for every k below the undo size.
     */
    private ArrayList<ArrayList<InkPoint>> undoPointsList = new ArrayList<>();
    private ArrayList<ArrayList<InkPoint>> redoPointsList = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> undoColorPointsList = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> redoColorPointsList = new ArrayList<>();
    private ArrayList<ArrayList<Float>> undoWeightList = new ArrayList<>();
    private ArrayList<ArrayList<Float>> redoWeightList = new ArrayList<>();
    
    /**
     * Width applied to every replayed segment while isUndoRedoEvent is true.
     */
    private Float weightToSet = 0f;
    /**
     * When true, draw uses colorToSet and weightToSet instead of the computed width and rainbow
     * stepping. It stays set after a replay until the next ACTION_DOWN or clearPaths.
     */
    private boolean isUndoRedoEvent = false;
    private DrawingViewCallback drawingViewCallback;

    public SmoothDrawView(Context context) {
        this(context, DEFAULT_FLAGS);
    }

    public SmoothDrawView(Context context, int flags) {
        super(context);
        this.init(flags);
    }

    public SmoothDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads attribute index 0 of the InkView styleable as the flags, falling back to
        // interpolation plus responsive width.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.InkView, defStyle, 0);
        int flags = a.getInt(0, DEFAULT_FLAGS);
        a.recycle();

        this.init(flags);
    }

    /**
     * Order matters: the paint must exist before setColor, and the stroke widths are converted to
     * pixels through the resources' display metrics.
     */
    private void init(int flags) {
        
        initRainbowColors();
        
        setFlags(flags);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.density = (displayMetrics.xdpi + displayMetrics.ydpi) / 2f;

        this.paint = new Paint();
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setAntiAlias(true);

        colorToSet = DEFAULT_STROKE_COLOR;
        this.setColor(DEFAULT_STROKE_COLOR);
        this.setMaxStrokeWidth(DEFAULT_MAX_STROKE_WIDTH);
        this.setMinStrokeWidth(DEFAULT_MIN_STROKE_WIDTH);
        this.setSmoothingRatio(DEFAULT_SMOOTHING_RATIO);

        this.dirty = new RectF();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public void addFlag(int flag) {
        addFlags(flag);
    }

    public void removeFlags(int flags) {
        this.flags &= ~flags;
    }

    public void removeFlag(int flag) {
        removeFlags(flag);
    }

    /**
     * True when any requested bit is set, not only when all of them are; e.g. flags 1 with
     * hasFlags(3) gives 1 > 0, so true.
     */
    public boolean hasFlags(int flags) {
        return (this.flags & flags) > 0;
    }

    public boolean hasFlag(int flag) {
        return hasFlags(flag);
    }

    public void clearFlags() {
        this.flags = 0;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addListener(InkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Deprecated
    public void addInkListener(InkListener listener) {
        addListener(listener);
    }

    public void removeListener(InkListener listener) {
        listeners.remove(listener);
    }

    @Deprecated
    public void removeInkListener(InkListener listener) {
        removeListener(listener);
    }

    /**
     * Sets both the paint, used for the next live segment, and colorToSet, which the
     * non-interpolated path and replays read.
     */
    public void setColor(int color) {
        this.colorToSet = color;
        this.paint.setColor(color);
    }
    
    /**
     * Does nothing unless rainbow mode is on. Each call uses two table entries, one for colorToSet
     * and the next for the paint.
     */
    public void setRainbowColor() {
        if(isRainbowEnabled){
            this.colorToSet = this.rainbowColors.get(getColorIndex());
            this.paint.setColor(this.rainbowColors.get(getColorIndex()));
        }
    }

    public void setMaxStrokeWidth(float maxStrokeWidth) {
        // Converts dp to pixels; e.g. 6 dp at a display scale of 2 gives 12 px.
        this.maxStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxStrokeWidth, getResources().getDisplayMetrics());
    }

    public void setMinStrokeWidth(float minStrokeWidth) {
        this.minStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minStrokeWidth, getResources().getDisplayMetrics());
    }

    public float getSmoothingRatio() {
        return this.smoothingRatio;
    }

    public void setSmoothingRatio(float smoothingRatio) {
        // Clamps into 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        this.smoothingRatio = Math.max(Math.min(smoothingRatio, 1.0f), 0.0f);
    }

    float getDensity() {
        return this.density;
    }

    /**
     * The first point only sets the starting width, and the second sets the first point's outgoing
     * handle. From the third point on, the middle point has both neighbours, so its handles are
     * known and the segment before it can be drawn. Each later point re-enters the count == 3
     * branch because the oldest point is removed there.
     */
    void addPoint(InkPoint point) {
        pointQueue.add(point);
        int count = pointQueue.size();

        if (count == 1) {
            // use the last recycled point as the previous point if available
            int recycleCount = pointRecycle.size();
            InkPoint prevPoint = (recycleCount > 0 ? pointRecycle.get(recycleCount - 1) : null);

            // spoof first point's velocity to be half of the movement from the previous point
            point.velocity = (prevPoint == null ? 0 : prevPoint.velocityTo(point) / 2);
            this.paint.setStrokeWidth(computeStrokeWidth(point.velocity));
        } else if (count == 2) {
            // calculate second point's velocity and update first point's velocity to halfway point
            InkPoint firstPoint = pointQueue.get(0);
            point.velocity = firstPoint.velocityTo(point);
            // Raises the first point's velocity by half the second's, so the starting width moves
            // toward the real speed.
            firstPoint.velocity = firstPoint.velocity + point.velocity / 2;
            // calculate first point's control handles based on second
            firstPoint.findControlPoints(null, point);
            this.paint.setStrokeWidth(computeStrokeWidth(firstPoint.velocity));
        } else if (count == 3) {
            // calculate second point's control handles and third point's velocity
            InkPoint firstPoint = pointQueue.get(0);
            InkPoint secondPoint = pointQueue.get(1);
            // Only now does the second point have both neighbours, so both of its handles can be
            // set.
            secondPoint.findControlPoints(firstPoint, point);
            point.velocity = secondPoint.velocityTo(point);

            // draw the segment from the first to the second point
            draw(firstPoint, secondPoint, true);

            // remove from queue and recycle first point
            pointRecycle.add(pointQueue.remove(0));
        }
    }

    /**
     * Takes the oldest recycled point, leaving the newest one at the end for addPoint's
     * first-point velocity.
     */
    InkPoint getRecycledPoint(float x, float y, long time) {
        if (pointRecycle.size() == 0) {
            return new InkPoint(x, y, time);
        } else {
            return pointRecycle.remove(0).reset(x, y, time);
        }
    }

    float computeStrokeWidth(float velocity) {
        if (hasFlags(FLAG_RESPONSIVE_WIDTH)) {
            // Linear from the maximum width at speed 0 down to the minimum at 7 in/s or more; e.g.
            // max 12, min 5, speed 3.5 gives 12 - 7*0.5 = 8.5.
            return maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * Math.min(velocity / THRESHOLD_VELOCITY, 1);
        } else {
            return maxStrokeWidth;
        }
    }

    /**
     * A dot whose diameter is the stroke width; it records one point, one color and one width.
     */
    void draw(InkPoint firstPoint, boolean invalidate) {
        // draw a single point as a dot
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        inkPoints.add(firstPoint);
        colorPoints.add(paint.getColor());
        weightPoints.add(paint.getStrokeWidth());
        this.canvas.drawCircle(firstPoint.x, firstPoint.y, this.paint.getStrokeWidth() / 2, this.paint);
        if (invalidate) this.invalidate();
    }

    void draw(InkPoint firstPoint, InkPoint secondPoint, boolean invalidate) {
        // set the invalidated region so we don't have to redraw the whole page
        dirty.left = Math.min(firstPoint.x, secondPoint.x);
        dirty.right = Math.max(firstPoint.x, secondPoint.x);
        dirty.top = Math.min(firstPoint.y, secondPoint.y);
        dirty.bottom = Math.max(firstPoint.y, secondPoint.y);

        // draw straight lines
        paint.setStyle(Paint.Style.STROKE);

        // compute the speed ratio based on accel/velocity thresholds
        float alpha = Math.abs((secondPoint.velocity - firstPoint.velocity) / (secondPoint.time - firstPoint.time));
        float ratio = Math.min((alpha * FILTER_RATIO_ACCELERATION_MODIFIER / THRESHOLD_ACCELERATION + FILTER_RATIO_MIN), 1);

        float newWidth = computeStrokeWidth(secondPoint.velocity);
        float w1 = this.paint.getStrokeWidth();
        // Blends toward the new width; e.g. w1 10, new width 6, ratio 0.42 gives 6*0.42 + 10*0.58
        // = 8.32.
        float w2 = newWidth * ratio + (1 - ratio) * w1;
        float dw = w2 - w1;

        if (hasFlags(FLAG_INTERPOLATION)) {
            // approximate bernstein polynomials to a curve using line segments
            double distance = Math.sqrt(Math.pow(secondPoint.x - firstPoint.x, 2) + Math.pow(secondPoint.y - firstPoint.y, 2));
            // About one line per 5 px of chord; e.g. 23 px gives 4 loop lines plus the final line,
            // with t = 1/5.
            int segments = (int) (distance / 5);

            float t = 1f / (segments + 1);
            float tsq = t * t;
            float tcu = tsq * t;

            float _3t = t * 3f;
            float _3tsq = tsq * 3f;
            float _6tsq = tsq * 6f;
            float _6tcu = 6f * tcu;

            // The curve runs from the first point through first.c2 and second.c1 to the second
            // point. tx and dx are its quadratic and cubic coefficients, and ux/uxx hold its first
            // and second forward differences at step t, so each step needs only additions.
            float tx = firstPoint.x - firstPoint.c2x * 2f + secondPoint.c1x;
            float ty = firstPoint.y - firstPoint.c2y * 2f + secondPoint.c1y;
            float dx = (firstPoint.c2x - secondPoint.c1x) * 3f - firstPoint.x + secondPoint.x;
            float dy = (firstPoint.c2y - secondPoint.c1y) * 3f - firstPoint.y + secondPoint.y;

            float ux = (firstPoint.c2x - firstPoint.x) * _3t + tx * _3tsq + dx * tcu;
            float uy = (firstPoint.c2y - firstPoint.y) * _3t + _3tsq * ty + tcu * dy;
            float uxx = tx * _6tsq + dx * _6tcu;
            float uyy = ty * _6tsq + dy * _6tcu;

            float prevX = firstPoint.x;
            float prevY = firstPoint.y;
            for(int i = 0; i < segments; i++) {
                float x = prevX + ux;
                float y = prevY + uy;

                if(isUndoRedoEvent){
                    paint.setColor(colorToSet);
                    paint.setStrokeWidth(weightToSet);
                } else {
                    // Spreads the width evenly from w1 to w2, so line i gets w1 +
                    // (i+1)*dw/segments.
                    paint.setStrokeWidth((i + 1) * dw / segments + w1);
                }
                // Two entries for each line, one per stored endpoint, to match inkPoints.
                weightPoints.add(paint.getStrokeWidth());
                weightPoints.add(paint.getStrokeWidth());
                
                this.canvas.drawLine(prevX, prevY, x, y, this.paint);

                InkPoint firstTempPoint = new InkPoint(prevX, prevY, firstPoint.time);
                InkPoint secondTempPoint = new InkPoint(x, y, secondPoint.time);
                inkPoints.add(firstTempPoint);
                inkPoints.add(secondTempPoint);
                colorPoints.add(paint.getColor());
                colorPoints.add(paint.getColor());

                prevX = x;
                prevY = y;
                ux += uxx;
                uy += uyy;
                // The third difference of a cubic is constant, 6*t^3 times the cubic coefficient.
                uxx += dx * _6tcu;
                uyy += dy * _6tcu;
                
                // adjust repaint region for multi-segment draw
                dirty.left = Math.min(dirty.left, x);
                dirty.right = Math.max(dirty.right, x);
                dirty.top = Math.min(dirty.top, y);
                dirty.bottom = Math.max(dirty.bottom, y);
                if(!isUndoRedoEvent){
                    // In rainbow mode the color moves through the table on every short line while
                    // drawing live.
                    setRainbowColor();
                }
            }

            if(isUndoRedoEvent){
                paint.setColor(colorToSet);
                paint.setStrokeWidth(weightToSet);
            } else {
                // The final line ends on the exact second point, so the rounding error built up by
                // the differences is not carried into the next segment.
                paint.setStrokeWidth(w2);
            }
            // use last width for final line segment
            this.canvas.drawLine(prevX, prevY, secondPoint.x, secondPoint.y, this.paint);
            
            InkPoint firstTempPoint = new InkPoint(prevX, prevY, firstPoint.time);
            InkPoint secondTempPoint = new InkPoint(secondPoint.x, secondPoint.y, secondPoint.time);
            
            inkPoints.add(firstTempPoint);
            inkPoints.add(secondTempPoint);
            colorPoints.add(paint.getColor());
            colorPoints.add(paint.getColor());
            weightPoints.add(paint.getStrokeWidth());
            weightPoints.add(paint.getStrokeWidth());
        } else {
            
            // Without interpolation the segment is one straight line in colorToSet, which resets
            // any rainbow color left on the paint.
            paint.setColor(colorToSet);
            paint.setStrokeWidth(isUndoRedoEvent ? weightToSet : w2);
            this.canvas.drawLine(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, this.paint);

            inkPoints.add(new InkPoint(firstPoint.x, firstPoint.y, firstPoint.time));
            inkPoints.add(new InkPoint(secondPoint.x, secondPoint.y, secondPoint.time));
            colorPoints.add(paint.getColor());
            colorPoints.add(paint.getColor());
            weightPoints.add(paint.getStrokeWidth());
            weightPoints.add(paint.getStrokeWidth());
        }
        
        if(invalidate){
            // Widens the dirty rectangle by half the maximum width so the edges of thick lines are
            // repainted too.
            this.invalidate(
                    (int) (dirty.left - maxStrokeWidth / 2),
                    (int) (dirty.top - maxStrokeWidth / 2),
                    (int) (dirty.right + maxStrokeWidth / 2),
                    (int) (dirty.bottom + maxStrokeWidth / 2));
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change replaces the bitmap with a blank one, so anything drawn before is lost
        // from the screen.
        this.clear(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // A non-clickable view still takes the event but draws nothing.
        if (!this.isClickable()) {
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // Starts a new stroke record and rainbow cycle, and leaves replay mode so widths are
            // computed again.
            currentColorIndex = 0;
            inkPoints.clear();
            colorPoints.clear();
            weightPoints.clear();
            isUndoRedoEvent = false;
            this.addPoint(getRecycledPoint(ev.getX(), ev.getY(), ev.getEventTime()));
            for (InkListener listener : listeners) {
                listener.onInkDraw();
            }
            if(drawingViewCallback != null){
                drawingViewCallback.onDrawView(true);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Expects a point already queued by ACTION_DOWN; a move to the same coordinates is
            // dropped.
            if(!pointQueue.get(pointQueue.size() - 1).equals(ev.getX(), ev.getY())) {
                this.addPoint(this.getRecycledPoint(ev.getX(), ev.getY(), ev.getEventTime()));
            }
        }

        if (action == MotionEvent.ACTION_UP) {

            // draw the points left over when fewer than three are queued
            if (pointQueue.size() == 1) {
                // One point is drawn as a dot. With two, the second point gets its incoming handle
                // from the first before their segment is drawn.
                draw(pointQueue.get(0), true);
            } else if (pointQueue.size() == 2) {
                pointQueue.get(1).findControlPoints(pointQueue.get(0), null);
                draw(pointQueue.get(0), pointQueue.get(1), true);
            }
            // recycle every point left in the queue
            pointRecycle.addAll(pointQueue);
            pointQueue.clear();
            
            if(drawingViewCallback != null){
                drawingViewCallback.onDrawView(false);
            }
            // Each finished stroke is pushed to both undo and redo lists as copied lists. The
            // InkPoint objects inside are shared, not copied.
            // Strokes undone before this one can no longer be redone.
            redoPointsList.subList(undoPointsList.size(), redoPointsList.size()).clear();
            redoColorPointsList.subList(undoColorPointsList.size(), redoColorPointsList.size()).clear();
            redoWeightList.subList(undoWeightList.size(), redoWeightList.size()).clear();
            undoPointsList.add(new ArrayList<InkPoint>(inkPoints));
            redoPointsList.add(new ArrayList<InkPoint>(inkPoints));
            undoColorPointsList.add(new ArrayList<Integer>(colorPoints));
            redoColorPointsList.add(new ArrayList<Integer>(colorPoints));
            undoWeightList.add(new ArrayList<Float>(weightPoints));
            redoWeightList.add(new ArrayList<Float>(weightPoints));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        super.onDraw(canvas);
    }

    public void clear(int width, int height) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }

        // A width or height of 0 falls back to the view's current size.
        this.bitmap = Bitmap.createBitmap(
                (width == 0 ? this.getWidth() : width),
                (height == 0 ? this.getHeight() : height), Bitmap.Config.ARGB_8888);

        this.canvas = new Canvas(this.bitmap);

        for (InkListener listener : listeners) {
            listener.onInkClear();
        }
        
        invalidate();
    }

    public void clearForRedo(Bitmap bitmap) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        
        // Draws on a mutable copy, so the passed bitmap itself is left as it was.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        this.canvas = new Canvas(this.bitmap);
        
        for (InkListener listener : listeners) {
            listener.onInkClear();
        }
        
        invalidate();
    }
    
    public Bitmap getBitmap() {
        return getBitmap(Color.TRANSPARENT);
    }

    /**
     * Returns a new bitmap with the background color first and the strokes over it; a transparent
     * color leaves the background empty.
     */
    public Bitmap getBitmap(int bgcolor) {
        Bitmap bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        if (bgcolor != Color.TRANSPARENT) {
            canvas.drawColor(bgcolor);
        }
        
        canvas.drawBitmap(this.bitmap, 0, 0, null);
        return bmp;
    }

    /**
     * Draws straight into the backing bitmap; this is not recorded in the stroke history, and undo
     * repaints over it.
     */
    public void drawBitmap(Bitmap bmp, float left, float top, Paint paint) {
        this.canvas.drawBitmap(bmp, left, top, paint);
        this.invalidate();
    }
    
    /**
     * Drops the queues and all history but leaves the bitmap as drawn.
     */
    public void clearPaths(){
        isUndoRedoEvent = false;
        pointQueue.clear();
        pointRecycle.clear();
        undoPointsList.clear();
        redoPointsList.clear();
        undoColorPointsList.clear();
        redoColorPointsList.clear();
        undoWeightList.clear();
        redoWeightList.clear();
    }
    
    /**
     * Stores the collaborators and the callback. A null bitmap keeps the earlier base image, and
     * the return value is whichever base image is now held.
     */
    public Bitmap bitmapImage(MotionView motionView, Bitmap bitmap, VerticalSeekBar seekBar, DrawingViewCallback drawingViewCallback) {
        this.motionView = motionView;
        entities = motionView.getEntities();
        if(bitmap != null){
            mCanvasBitmap = bitmap;
        }
        this.seekBar = seekBar;
        this.drawingViewCallback = drawingViewCallback;
        return mCanvasBitmap;
    }
    
    public void setDrawingViewCallbackListener(DrawingViewCallback drawingViewCallback ){
        this.drawingViewCallback = drawingViewCallback;
    }

    /**
     * Resets the bitmap, drops the last visible stroke, then replays the rest. Because one point
     * is removed each pass while i goes up by one, step i reads original index 2i, so each stored
     * pair is drawn with the color and width recorded at its start. A one-point stroke falls to
     * the dot branch. Recorded points have their handles collapsed, so an interpolated replay
     * stays on the straight chord.
     */
    public void undo() {
        int brushColor = colorToSet;
        int index = undoPointsList.size();
        if(index > 0){
            if(mCanvasBitmap == null ) {
                clear(0, 0);
            } else {
                clearForRedo(mCanvasBitmap);
            }
            
            undoPointsList.remove(index - 1);
            undoColorPointsList.remove(index - 1);
            undoWeightList.remove(index - 1);
            
            // redraw the remaining strokes; points are stored as segment pairs
            for(int j = 0; j < undoPointsList.size(); j++){
                ArrayList<InkPoint> pointsToRedraw = new ArrayList<InkPoint>(undoPointsList.get(j));
                ArrayList<Integer> colorsToRedraw = new ArrayList<Integer>(undoColorPointsList.get(j));
                ArrayList<Float> weightsToRedraw = new ArrayList<Float>(undoWeightList.get(j));
                
                for(int i = 0; i < pointsToRedraw.size(); i++){
                    int size = pointsToRedraw.size();
                    InkPoint firstPoint = pointsToRedraw.get(i);
                    if(i + 1 < size){
                        InkPoint secondPoint = pointsToRedraw.get(i + 1);
                        colorToSet = colorsToRedraw.get(2 * i);
                        weightToSet = weightsToRedraw.get(2 * i);
                        isUndoRedoEvent = true;
                        draw(firstPoint, secondPoint, false);
                        pointsToRedraw.remove(0);
                    } else {
                        paint.setColor(colorsToRedraw.get(i));
                        paint.setStrokeWidth(weightsToRedraw.get(i));
                        draw(firstPoint, false);
                        pointsToRedraw.remove(0);
                    }
                    // Stops when only one point remains; for pair records this happens when the
                    // last pair has been drawn.
                    if(pointsToRedraw.size() == 1){
                        break;
                    }
                }
                // Replays overwrite colorToSet, so the brush color from before the undo is
                // restored.
                setColor(brushColor);
                
            }
        } 
        invalidate();
    }

    /**
     * When undone strokes exist, appends the next one from the redo list and replays every visible
     * stroke onto the current bitmap without resetting it first.
     */
    public void redo() {
        int brushColor = colorToSet;
        int redoListSize = redoPointsList.size();
        int undoListSize = undoPointsList.size();
        if(undoListSize < redoListSize){
            undoPointsList.add(redoPointsList.get(undoListSize));
            undoColorPointsList.add(redoColorPointsList.get(undoListSize));
            undoWeightList.add(redoWeightList.get(undoListSize));
            for(int j = 0; j < undoPointsList.size(); j++){
                ArrayList<InkPoint> pointsToRedraw = new ArrayList<InkPoint>(undoPointsList.get(j));
                ArrayList<Integer> colorsToRedraw = new ArrayList<Integer>(undoColorPointsList.get(j));
                ArrayList<Float> weightsToRedraw = new ArrayList<Float>(undoWeightList.get(j));
                
                
                for(int i = 0; i < pointsToRedraw.size(); i++){
                    int size = pointsToRedraw.size();
                    InkPoint firstPoint = pointsToRedraw.get(i);
                    if(i + 1 < size){
                        InkPoint secondPoint = pointsToRedraw.get(i + 1);
                        colorToSet = colorsToRedraw.get(2 * i);
                        weightToSet = weightsToRedraw.get(2 * i);
                        isUndoRedoEvent = true;
                        draw(firstPoint, secondPoint, false);
                        pointsToRedraw.remove(0);
                    } else {
                        paint.setColor(colorsToRedraw.get(i));
                        paint.setStrokeWidth(weightsToRedraw.get(i));
                        draw(firstPoint, false);
                        pointsToRedraw.remove(0);
                    }
                    if(pointsToRedraw.size() == 1){
                        break;
                    }
                }
                setColor(brushColor);
            }
        }
        invalidate();
    }
    
    /**
     * Hides the given view and returns true only when no strokes are visible; otherwise the view
     * is left alone.
     */
    public boolean emptyCanvas(View undoBrushBtnuBeforeSaveBtn) {
        boolean isCanvasEmpty = false;
        if(undoPointsList.size() == 0){
            undoBrushBtnuBeforeSaveBtn.setVisibility(View.GONE);
            isCanvasEmpty = true;
        } 
        return isCanvasEmpty;
    }

    /**
     * Draws each motion entity on the given canvas, passing a null paint.
     */
    private void drawAllEntities(Canvas canvas) {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).draw(canvas, null);
        }
    }
    
    /**
     * Six ramps of 100 steps plus a final green, 601 colors in all: green to yellow, red, magenta,
     * blue, cyan and back to green. Channel values use integer division, e.g. step 50 gives
     * 50*255/100 = 127.
     */
    private List<Integer> initRainbowColors() {
        this.rainbowColors = new ArrayList<Integer>();

        for (int i = 0; i < 100; i++) {
            rainbowColors.add(Color.rgb(i * 255 / 100, 255, 0));
        }
        for (int i = 100; i > 0; i--) {
            rainbowColors.add(Color.rgb(255, i * 255 / 100, 0));
        }
        for (int i = 0; i < 100; i++) {
            rainbowColors.add(Color.rgb(255, 0, i * 255 / 100));
        }
        for (int i = 100; i > 0; i--) {
            rainbowColors.add(Color.rgb(i * 255 / 100, 0, 255));
        }
        for (int i = 0; i < 100; i++) {
            rainbowColors.add(Color.rgb(0, i * 255 / 100, 255));
        }
        for (int i = 100; i > 0; i--) {
            rainbowColors.add(Color.rgb(0, 255, i * 255 / 100));
        }
        rainbowColors.add(Color.rgb(0, 255, 0));
        return rainbowColors;
    }
    
    /**
     * Returns the current index and then advances it; when it reaches the table size it wraps to 0
     * first.
     */
    private int getColorIndex() {
        int colorsLength = this.rainbowColors.size();
        if (currentColorIndex == colorsLength) {
            currentColorIndex = 0;
        }
        return currentColorIndex++;
    }

    /**
     * Only affects live drawing, through setRainbowColor; replays use the recorded colors.
     */
    public void setRainbowBrush(boolean isRainbowEnabled) {
        this.isRainbowEnabled = isRainbowEnabled;
    }
}
