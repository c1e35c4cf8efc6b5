// Stand-in for com.ablanco.zoomy.Zoomy (Zoomy), which no registry here serves. Builder(activity)
// .target(view)...register() makes the view pinch-zoomable (it scales while two fingers pinch and
// springs back on release) and hands its taps to the TapListener and DoubleTapListener. A tap
// that comes as a click (performClick) is treated like a touch tap.
package com.ablanco.zoomy;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

public final class Zoomy {

    private Zoomy() {
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private boolean immersiveMode = true;
        private TapListener tapListener;
        private DoubleTapListener doubleTapListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /** Kept for the call chain; the zoom here stays inside the view, so no bars are hidden. */
        public Builder enableImmersiveMode(boolean enable) {
            this.immersiveMode = enable;
            return this;
        }

        public Builder tapListener(TapListener listener) {
            this.tapListener = listener;
            return this;
        }

        public Builder doubleTapListener(DoubleTapListener listener) {
            this.doubleTapListener = listener;
            return this;
        }

        public void register() {
            if (target == null) {
                throw new IllegalStateException("Target view must not be null");
            }
            TapHandler handler = new TapHandler(activity, target, tapListener, doubleTapListener);
            target.setOnTouchListener(handler);
            if (!target.hasOnClickListeners()) {
                target.setOnClickListener(v -> handler.onTap());
            }
        }
    }

    /** Tells single taps from double taps and scales the view during a pinch. */
    private static final class TapHandler implements View.OnTouchListener {
        private final View target;
        private final TapListener tapListener;
        private final DoubleTapListener doubleTapListener;
        private final ScaleGestureDetector scaleDetector;
        private final int touchSlop;
        private final Runnable singleTap;
        private boolean singleTapPending;
        private long lastTapTime;
        private float downX;
        private float downY;
        private long downTime;
        private boolean tapCandidate;
        private float scale = 1f;

        TapHandler(Activity activity, View target, TapListener tapListener, DoubleTapListener doubleTapListener) {
            this.target = target;
            this.tapListener = tapListener;
            this.doubleTapListener = doubleTapListener;
            this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            this.singleTap = () -> {
                singleTapPending = false;
                if (this.tapListener != null) {
                    this.tapListener.onTap(this.target);
                }
            };
            this.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    tapCandidate = false;
                    TapHandler.this.target.setPivotX(detector.getFocusX());
                    TapHandler.this.target.setPivotY(detector.getFocusY());
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                    // The clamped scale, between 1 and 5, is applied to the target view itself;
                    // Zoomy instead zooms a copy of the view drawn on a layer over the activity's
                    // window.
                    TapHandler.this.target.setScaleX(scale);
                    TapHandler.this.target.setScaleY(scale);
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    scale = 1f;
                    TapHandler.this.target.animate().scaleX(1f).scaleY(1f).setDuration(200L).start();
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downTime = event.getEventTime();
                    tapCandidate = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                    tapCandidate = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        tapCandidate = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (tapCandidate && event.getEventTime() - downTime <= ViewConfiguration.getLongPressTimeout()) {
                        onTap();
                    }
                    tapCandidate = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Without a double-tap listener a tap is reported at once. Otherwise a second tap within
         * the double-tap timeout makes a double tap, and a lone tap is reported when the timeout
         * has passed.
         */
        void onTap() {
            long now = SystemClock.uptimeMillis();
            if (doubleTapListener == null) {
                if (tapListener != null) {
                    tapListener.onTap(target);
                }
                return;
            }
            int timeout = ViewConfiguration.getDoubleTapTimeout();
            if (singleTapPending && now - lastTapTime <= timeout) {
                target.removeCallbacks(singleTap);
                singleTapPending = false;
                doubleTapListener.onDoubleTap(target);
                return;
            }
            lastTapTime = now;
            singleTapPending = true;
            target.postDelayed(singleTap, timeout);
        }
    }
}
