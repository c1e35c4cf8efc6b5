/*
 * Keeps an ordered list of stickers, where the last is drawn on top and hit tests run from the top
 * down, and tracks one selected sticker that gestures act on. A press picks the topmost sticker
 * under the finger, selects it and moves it to the end of the list. The same events then go to a
 * tap detector, a pinch detector and moveAndRotate, which turns finger changes into moves or
 * rotation. Letting go over the visible delete view removes and releases the selected sticker.
 * getImageWithSticker renders the stickers without outlines onto a new bitmap.
 */
package com.norrelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrelio.widget.entity.LocationEntity;
import com.norrelio.widget.entity.MotionEntity;
import com.norrelio.widget.entity.TimeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker canvas of the preview screens: holds the entities, draws them, and lets the user
 * move (one finger), scale and rotate (two fingers), tap or double tap them. Dropping a sticker
 * on the delete view given with it removes it.
 */
public class MotionView extends View {

    public interface MotionViewCallback {
        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);

        void onEntitySingleTap(@NonNull MotionEntity entity);

        void onDeleteMotionEntity(@NonNull MotionEntity entity);

        /**
         * True when a finger lands on a sticker, false when it is let go.
         */
        void onTouchMotionView(boolean isTouched);
    }

    private final List<MotionEntity> entities = new ArrayList<>();
    @Nullable
    private MotionEntity selectedEntity;
    @Nullable
    private MotionViewCallback motionViewCallback;
    @Nullable
    private ImageView deleteView;

    /**
     * Output size for getImageWithSticker; zero means this view's own size is used.
     */
    private int screenWidth;
    private int screenHeight;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * Reference values for the gesture: the first finger's position, the angle between the first
     * two fingers, and the finger count when they were taken.
     */
    private float lastX;
    private float lastY;
    private float lastAngle;
    private int lastPointerCount;
    /**
     * True from a press on a sticker until its up or cancel; finishTouch acts only then.
     */
    private boolean isTouchingEntity;

    public MotionView(Context context) {
        this(context, null);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TapListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setMotionViewCallback(@Nullable MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    /**
     * The size of the picture getImageWithSticker returns.
     */
    public void initializeScreenWidthAndHeight(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Called after the caller has resized this view for a picture; lays the view out again. The
     * preview also calls it on the GL thread while it saves, so the layout pass is posted.
     */
    public void imageScreenWidthHeight(int imageWidth, int imageHeight, int imageAspectHeight) {
        post(this::requestLayout);
    }

    /**
     * Called after the caller has resized this view for a video; lays the view out again.
     */
    public void videoScreenWidthHeight(int videoWidth, int videoHeight, int videoAspectHeight) {
        post(this::requestLayout);
    }

    /**
     * The live list is returned, so changes made through it alter what is drawn and hit-tested.
     */
    public List<MotionEntity> getEntities() {
        return entities;
    }

    @Nullable
    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * First match in list order; touching reorders the list, so with several time stickers which
     * one comes back can change.
     */
    @Nullable
    public TimeEntity getTimeEntity() {
        for (MotionEntity entity : entities) {
            if (entity instanceof TimeEntity) return (TimeEntity) entity;
        }
        return null;
    }

    @Nullable
    public LocationEntity getLocationEntity() {
        for (MotionEntity entity : entities) {
            if (entity instanceof LocationEntity) return (LocationEntity) entity;
        }
        return null;
    }

    /**
     * Centres the sticker at its initial scale and selects it; deleteView is where it can be
     * dropped to delete it.
     */
    public void addEntityAndPosition(@Nullable MotionEntity entity, @Nullable ImageView deleteView) {
        // A null entity is ignored and the delete view stays as it was.
        if (entity == null) return;
        // One delete view is kept for the whole view, so each add replaces it for all stickers.
        this.deleteView = deleteView;
        entity.moveToCanvasCenter();
        entity.getLayer().setScale(entity.getLayer().initialScale());
        // Added at the end of the list, so the new sticker is drawn on top and found first by hit
        // tests.
        entities.add(entity);
        selectEntity(entity, true);
    }

    public void addTextEntityAndPosition(@Nullable MotionEntity entity, @Nullable ImageView deleteView) {
        addEntityAndPosition(entity, deleteView);
    }

    public void selectEntity(@Nullable MotionEntity entity, boolean updateCallback) {
        // Only one entity is flagged at a time; null just clears the selection.
        if (selectedEntity != null) {
            selectedEntity.setIsSelected(false);
        }
        if (entity != null) {
            entity.setIsSelected(true);
        }
        selectedEntity = entity;
        invalidate();
        if (updateCallback && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    /**
     * Removed from the list before release, so it is no longer drawn or hit; no callback is sent
     * here, and finishTouch sends onDeleteMotionEntity itself.
     */
    public void deletedSelectedEntity() {
        if (selectedEntity == null) return;
        MotionEntity entity = selectedEntity;
        entities.remove(entity);
        selectedEntity = null;
        entity.release();
        invalidate();
    }

    /**
     * The stickers alone, unselected, on a transparent picture of the screen size. Null when there
     * is no picture to put them on or no sticker.
     */
    @Nullable
    public Bitmap getImageWithSticker(@Nullable Bitmap picture) {
        if (picture == null || entities.isEmpty()) return null;
        // Falls back to this view's size; null when neither is known, for example before layout.
        int width = screenWidth > 0 ? screenWidth : getWidth();
        int height = screenHeight > 0 ? screenHeight : getHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (MotionEntity entity : entities) {
            // Each sticker's flag is saved and restored around its draw, so no outline appears in
            // the picture and the on-screen selection is unchanged.
            boolean selected = entity.isSelected();
            entity.setIsSelected(false);
            entity.draw(canvas, null);
            entity.setIsSelected(selected);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEntity entity : entities) {
            entity.draw(canvas, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view declines touches, so they reach views beneath.
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A press on empty space clears the selection, reports null to the callback and
            // returns false, so the rest of that gesture is not delivered here.
            MotionEntity touched = findEntityAtPoint(event.getX(), event.getY());
            selectEntity(touched, true);
            if (touched == null) return false;
            // The touched sticker comes to the top.
            entities.remove(touched);
            entities.add(touched);
            // Sets the gesture's reference values; only while this flag is set does finishTouch
            // check the delete view and report the release.
            isTouchingEntity = true;
            lastX = event.getX();
            lastY = event.getY();
            lastPointerCount = 1;
            if (motionViewCallback != null) motionViewCallback.onTouchMotionView(true);
        }
        // Both detectors see every event, including the press, so taps and pinches are tracked
        // alongside the drag.
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        // Runs after the pinch detector, which may already have scaled the sticker for this event.
        if (selectedEntity != null && action == MotionEvent.ACTION_MOVE) {
            moveAndRotate(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a real up can delete; a cancel just ends the touch.
            finishTouch(event, action == MotionEvent.ACTION_UP);
        }
        return true;
    }

    /**
     * One finger drags the center by the finger's change; two or more rotate by the change in
     * angle between the first two, while scaling is left to the pinch detector. Fingers turning
     * from 30 to 40 degrees call postRotate(10).
     */
    private void moveAndRotate(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        int pointerCount = event.getPointerCount();
        // One finger stores an angle of 0, which is never compared, because rotation needs the
        // same count of at least two fingers.
        float angle = pointerCount > 1 ? angle(event) : 0f;
        // A change in the number of fingers starts a new reference point.
        if (pointerCount == lastPointerCount) {
            if (pointerCount == 1) {
                PointF center = selectedEntity.absoluteCenter();
                // Works in canvas pixels; moveCenterTo turns the change back into the layer's
                // fractional position.
                selectedEntity.moveCenterTo(new PointF(center.x + x - lastX, center.y + y - lastY));
            } else {
                selectedEntity.getLayer().postRotate(angle - lastAngle);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastAngle = angle;
        lastPointerCount = pointerCount;
    }

    private static float angle(MotionEvent event) {
        // atan2 gives the angle of the line from finger 0 to finger 1, between -180 and 180
        // degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private void finishTouch(MotionEvent event, boolean released) {
        // Ends of gestures that did not start on a sticker are ignored.
        if (!isTouchingEntity) return;
        isTouchingEntity = false;
        // Kept before deleting, because deletedSelectedEntity clears selectedEntity and the
        // callback still needs the entity.
        MotionEntity entity = selectedEntity;
        // Raw screen coordinates match the delete view's global visible rect, since the two views
        // have different origins.
        if (released && entity != null && isOverDeleteView(event.getRawX(), event.getRawY())) {
            deletedSelectedEntity();
            if (motionViewCallback != null) motionViewCallback.onDeleteMotionEntity(entity);
        }
        // Sent at the end of every sticker gesture, after any delete.
        if (motionViewCallback != null) motionViewCallback.onTouchMotionView(false);
    }

    private boolean isOverDeleteView(float rawX, float rawY) {
        // A missing or hidden delete view never deletes; only its visible, unclipped part counts.
        if (deleteView == null || deleteView.getVisibility() != VISIBLE) return false;
        Rect bounds = new Rect();
        return deleteView.getGlobalVisibleRect(bounds) && bounds.contains((int) rawX, (int) rawY);
    }

    @Nullable
    private MotionEntity findEntityAtPoint(float x, float y) {
        PointF point = new PointF(x, y);
        // Searches from the end of the list, the topmost drawn, so overlapping stickers resolve to
        // the one on top.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(point)) return entities.get(i);
        }
        return null;
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // True from onDown lets the detector go on to recognise taps and double taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (selectedEntity != null && motionViewCallback != null) {
                motionViewCallback.onEntitySingleTap(selectedEntity);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (selectedEntity != null && motionViewCallback != null) {
                motionViewCallback.onEntityDoubleTap(selectedEntity);
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (selectedEntity == null) return false;
            // Passes the change for this step, not the running total: a factor of 1.05 gives 0.05.
            selectedEntity.getLayer().postScale(detector.getScaleFactor() - 1f);
            invalidate();
            return true;
        }
    }
}
