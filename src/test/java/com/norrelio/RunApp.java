package com.norrelio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Path;
import java.nio.file.Paths;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.norrelio.stub.server.StubServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Not a test: the app's start (the host's part). Robolectric hosts the app; this launches the manifest's LAUNCHER
 * activity, follows the activities the app starts, prints the visible screen after each step and reads commands
 * from the file named by -Dcommands (build/start.sh hands it its standard input): tap ID, swipe ID DIR, type ID TEXT, key ID, back, screen,
 * shot FILE.png, wait MS, network off|on, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /** The back-end stand-in, in-process, on a free port; its data (and the chat data) stay in server-data/. */
    static final StubServer SERVER;
    static {
        try {
            Path data = Paths.get(System.getProperty("norrelio.data", "server-data")).toAbsolutePath();
            SERVER = StubServer.start(0, data);
            System.setProperty("norrelio.server", "http://127.0.0.1:" + SERVER.port() + "/");
            System.setProperty("norrelio.firebase.file", data.resolve("firebase.json").toString());
            // raw https connections the app opens to the outside hosts (Places) go to the stand-in too
            URL httpsDefault = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                @Override protected URLConnection openConnection(URL u) throws IOException {
                    String h = u.getHost();
                    if (!(h.endsWith("googleapis.com") || h.endsWith("instagram.com") || h.endsWith("giphy.com")
                            || h.endsWith("ipify.org") || h.endsWith(".example"))) {
                        return new URL(httpsDefault, u.toString()).openConnection();
                    }
                    String q = u.getQuery() == null ? "" : "?" + u.getQuery().replace("|", "%7C");
                    URLConnection c = new URL("http://127.0.0.1:" + SERVER.port() + u.getPath() + q).openConnection();
                    c.setRequestProperty("X-Forwarded-Host", h);
                    return c;
                }
            });
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The app's activities, the top one last, each with the intent that started it. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private ActivityController<? extends Activity> current;
    private int shownNotifications;

    @Test
    public void run() throws Exception {
        // the host has no media decoder: every media file plays as a 5 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        // the manifest's content providers, which Android creates as the app starts (Robolectric does not)
        for (android.content.pm.ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
        }
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("commands", "/dev/null"))));
        start(launch);
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ", 3);
            Activity a = current.get();
            switch (w[0]) {
                case "tap": {
                    // a touch down and up, as a finger gives: some views listen to touches, not clicks
                    View v = find(a, w[1]);
                    // a view that takes no touch passes it to the one around it (a text inside a list row: the row)
                    while (v != null && !touch(v) && v.getParent() instanceof View) v = (View) v.getParent();
                    break;
                }
                case "swipe": {
                    // a finger drawn across the view from its edge: swipe ID right|left|down|up
                    View v = find(a, w[1]);
                    if (v != null) Finger.swipe(v, w.length > 2 ? w[2] : "right");
                    break;
                }
                case "type": {
                    View v = find(a, w[1]);
                    if (v instanceof EditText) ((EditText) v).setText(w.length > 2 ? w[2] : "");
                    break;
                }
                case "key": {
                    // the keyboard's action key (Go, Search, Send, ...) pressed in that text field
                    View v = find(a, w[1]);
                    if (v instanceof TextView) ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                }
                case "back": {
                    Dialog d = dialogOf(a);
                    if (d != null) d.onBackPressed(); else a.onBackPressed();
                    break;
                }
                case "shot": {
                    View root = a.getWindow().getDecorView();
                    Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(b));
                    try (FileOutputStream out = new FileOutputStream(w[1])) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
                    System.out.println("> saved " + w[1]);
                    continue;
                }
                case "wait": {
                    long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                    // the app's clock moves with the real one, so delayed work and background replies both arrive
                    while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20); }
                    break;
                }
                case "quit": {
                    // the user leaves the app: its screen stops, and the app goes to the background
                    current.pause().stop();
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    ShadowLooper.idleMainLooper();
                    return;
                }
                case "network": {
                    // the device's network: off, the app's calls don't reach the back end; on, it is back and Android says so
                    boolean on = w.length > 1 && w[1].equals("on");
                    System.setProperty("norrelio.server", "http://127.0.0.1:" + (on ? SERVER.port() : 1) + "/");
                    Shadows.shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(!on ? null
                            : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                    if (on) ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    break;
                }
                case "screen": case "": break;
                default: System.out.println("> commands: tap ID | swipe ID DIR | type ID TEXT | key ID | back | screen | shot FILE.png | wait MS | network off|on | quit");
            }
            settle();
        }
    }

    /** A finger's touch down and up on the view; true when the view took it. */
    private static boolean touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return taken;
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("not in the build yet: " + intent.getComponent().getClassName());
        }
        if (current != null) {
            // the screen beneath stops (or goes, if it finished), as on a device
            if (current.get().isFinishing()) current.pause().stop().destroy();
            else stack.push(current.pause().stop());
        }
        current = Robolectric.buildActivity(cls, intent).setup();
        settle();
    }

    /** Runs the main looper, hands pushes to the app, opens the activity it started last (if any), prints the screen. */
    private ShadowActivity.PermissionsRequest answered;

    private void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        // the user's part of a permission request: "Allow" in the system dialog
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(current.get()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            System.out.println("> allowed " + String.join(", ", asked.requestedPermissions));
            current.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            ShadowLooper.idleMainLooper();
        }
        // the device's part of push: messages sent through FCM to the topic this device subscribed (its signed-in
        // chat user, ChatLoginUtil.subscribeNotification) reach the app's own listener service
        FirebaseUser me = FirebaseAuth.getInstance().getCurrentUser();
        for (String body : me == null ? new ArrayList<String>() : SERVER.takeMessages(me.getUid())) {
            Bundle b = new Bundle();
            StubServer.fcmData(body).forEach(b::putString);
            b.putString("from", new JSONObject(body).optString("to"));
            pushService().onMessageReceived(new RemoteMessage(b));
            ShadowLooper.idleMainLooper();
        }
        // the status bar: notifications the app posted since the last step
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(nm).getAllNotifications();
        for (Notification n : posted.subList(Math.min(shownNotifications, posted.size()), posted.size())) {
            System.out.println("> notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        shownNotifications = posted.size();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity a = current.get();
        if (next == null) next = Shadows.shadowOf(a).getNextStartedActivity();
        if (next != null && next.getComponent() != null) { start(next); return; }
        if (a.isFinishing() && !stack.isEmpty()) {
            // back to the activity that started it, with the result it set
            System.out.println("> " + a.getClass().getSimpleName() + " finished");
            ShadowActivity done = Shadows.shadowOf(a);
            current.pause().stop().destroy();
            current = stack.pop().restart();
            Shadows.shadowOf(current.get()).receiveResult(a.getIntent(), done.getResultCode(), done.getResultIntent());
            current.resume();
            settle();
            return;
        }
        dump(a);
    }

    /** The app's FCM listener (named from the manifest, so that the start runs while it is not in the build). */
    @SuppressWarnings("unchecked")
    private static FirebaseMessagingService pushService() throws ClassNotFoundException {
        return Robolectric.setupService((Class<? extends FirebaseMessagingService>)
                Class.forName("com.norrelio.receiver.MyFcmListenerService"));
    }

    /** The view with that id name in the dialog on top, else in the activity; "android:" names framework ids. */
    private static View find(Activity a, String idName) {
        boolean fw = idName.startsWith("android:");
        int id = a.getResources().getIdentifier(fw ? idName.substring(8) : idName, "id", fw ? "android" : a.getPackageName());
        Dialog d = dialogOf(a);
        View v = id == 0 || d == null ? null : d.findViewById(id);
        if (v == null && id != 0) v = a.findViewById(id);
        if (v == null) System.out.println("> no such view: " + idName);
        return v;
    }

    /** The dialog on top, if it is showing over this activity (not over one that finished). */
    private static Dialog dialogOf(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == a ? d : null;
    }

    static void dump(Activity a) {
        System.out.println("=== " + a.getClass().getSimpleName());
        dump(a.getWindow().getDecorView(), 0);
        Dialog d = dialogOf(a);
        if (d != null && d.getWindow() != null) {
            System.out.println("=== dialog");
            dump(d.getWindow().getDecorView(), 0);
        }
    }

    static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Exception e) { sb.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof TextView && ((TextView) v).getError() != null) sb.append(" !").append(((TextView) v).getError());
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
