package com.norrelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;

/** The start's and the tests' finger: a swipe across a view as the window gets it, and the frames a device draws. */
public final class Finger {
    private Finger() {}

    /**
     * A finger put down just inside the view's edge and drawn across 80% of it towards DIR (right, left, down, up),
     * in ten moves, then lifted; the device goes on drawing frames for a second (what settles in computeScroll or
     * animates moves on).
     */
    public static void swipe(View v, String dir) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int dx = dir.equals("right") ? 1 : dir.equals("left") ? -1 : 0, dy = dir.equals("down") ? 1 : dir.equals("up") ? -1 : 0;
        float x = at[0] + v.getWidth() * (0.5f - 0.45f * dx), y = at[1] + v.getHeight() * (0.5f - 0.45f * dy);
        float toX = x + 0.8f * v.getWidth() * dx, toY = y + 0.8f * v.getHeight() * dy;
        Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame(root, screen);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        for (int i = 0; i < 60; i++) frame(root, screen);
    }

    /** A finger put down on the middle of the view and lifted, as the window gets it (to the view that took the down). */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** One frame: 16 ms of the app's time, then the window drawn. */
    private static void frame(View root, Bitmap screen) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        root.draw(new Canvas(screen));
    }
}
