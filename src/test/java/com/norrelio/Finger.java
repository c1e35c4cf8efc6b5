package com.norrelio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;

/** The start's and the tests' finger: a swipe across a view as the window gets it, and the frames a device draws. */
public final class Finger {
    private Finger() {}

    /**
     * A finger put down just inside the edge of the view's part on the screen and drawn across 80% of it towards DIR
     * (right, left, down, up), or, on a view that scrolls that way, from its middle to near its edge, in ten moves,
     * then lifted; the device goes on drawing frames for a second (what settles in computeScroll or animates moves on).
     * The finger goes along the line (of a few across the view) with the longest stretch that no other view over it
     * (a floating button) would take.
     */
    public static void swipe(View v, String dir) {
        View root = v.getRootView();
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) return;
        int dx = dir.equals("right") ? 1 : dir.equals("left") ? -1 : 0, dy = dir.equals("down") ? 1 : dir.equals("up") ? -1 : 0;
        boolean vertical = dy != 0;
        int lo = vertical ? r.top : r.left, hi = vertical ? r.bottom : r.right, step = Math.max(1, (hi - lo) / 50);
        int line = 0, from = 0, to = -1;
        for (float f : new float[] {0.5f, 0.35f, 0.65f, 0.2f, 0.8f, 0.1f, 0.9f}) {
            int across = vertical ? (int) (r.left + f * r.width()) : (int) (r.top + f * r.height());
            for (int s = lo, start = lo; s < hi; s += step) {
                if (reach(root, v, vertical ? across : s, vertical ? s : across) != 1) start = s + step;
                else if (Math.min(s + step, hi) - start > to - from) { line = across; from = start; to = Math.min(s + step, hi); }
            }
        }
        if (to <= from) return;
        int d = dx + dy, len = to - from;
        // a view that scrolls that way (a pager with a page on that side, a list with more) is drawn from its middle, as
        // a user turns a page or flings a list: from near the screen's edge, a slide-to-close panel around it takes the finger
        boolean scrolls = vertical ? v.canScrollVertically(-d) : v.canScrollHorizontally(-d);
        float a = from + len * (scrolls ? 0.5f : 0.5f - 0.45f * d), b = a + (scrolls ? 0.45f : 0.8f) * len * d;
        float x = vertical ? line : a, y = vertical ? a : line, toX = vertical ? line : b, toY = vertical ? b : line;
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

    /**
     * What a finger put down at (x, y) in the window reaches first: 1 view v (or one inside it), -1 another view that
     * takes a touch, 0 neither; the children are offered it as the window offers them, the highest (then the last) first.
     */
    private static int reach(View at, View v, int x, int y) {
        Rect r = new Rect();
        if (at.getVisibility() != View.VISIBLE || !at.getGlobalVisibleRect(r) || !r.contains(x, y)) return 0;
        if (at == v) return 1;
        List<View> children = new ArrayList<>();
        for (int i = 0; at instanceof ViewGroup && i < ((ViewGroup) at).getChildCount(); i++) children.add(((ViewGroup) at).getChildAt(i));
        children.sort(Comparator.comparing(View::getZ));
        for (int i = children.size() - 1; i >= 0; i--) {
            int h = reach(children.get(i), v, x, y);
            if (h != 0) return h;
        }
        return at.isClickable() || at.isLongClickable() ? -1 : 0;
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

    /** A finger put on the view, held there for that long while the app runs (a long press), and lifted. */
    public static void hold(View v, long ms) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
