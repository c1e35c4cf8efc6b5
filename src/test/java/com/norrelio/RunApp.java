package com.norrelio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Not a test: the app's start (the host's part). Robolectric hosts the app; this launches the manifest's LAUNCHER
 * activity, follows the activities the app starts, runs the services it starts, prints the visible screen after each
 * step and reads commands from the file named by -Dcommands (build/start.sh hands it its standard input): tap ID [N],
 * hold ID MS [N], swipe ID DIR, type ID TEXT, type ID "TEXT" N, key ID [N], back, menu N, notification N, reply N TEXT, pick FILE, screen, shot FILE.png, wait MS,
 * network off|on, gallery FILE, camera [FILE], link N, fill NAME TEXT, submit [N], relaunch, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WebBrowser.class)
public class RunApp {
    /** The back-end stand-in, in-process, on a free port; its data (and the chat data) stay in server-data/. */
    static final StubServer SERVER;
    static {
        try {
            Path data = Paths.get(System.getProperty("norrelio.data", "server-data")).toAbsolutePath();
            // one address from start to start (the app keeps the media URLs the stand-in hands out): the port of
            // -Dnorrelio.server, by default 8080
            int port = java.net.URI.create(System.getProperty("norrelio.server", "http://127.0.0.1:8080/")).getPort();
            try {
                SERVER = StubServer.start(port, data);
            } catch (java.net.BindException e) {
                throw new IOException("port " + port + " is taken: give the start another, -Dnorrelio.server=http://127.0.0.1:PORT/", e);
            }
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
    /** The notifications the app posted, in the order the start printed them (numbered from 1). */
    private final List<StatusBarNotification> notifications = new ArrayList<>();
    /** The services the app started that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private int toasts;

    @Test
    public void run() throws Exception {
        // the window draws each frame, as a device's does, so the app's animations run to their end (a view's
        // animation listener hears of its end only from a drawn frame)
        ShadowView.setUseRealDrawTraversals(true);
        // media that the device's decoder can't read here (the server's, by URL) plays as a 5 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // the device's shared storage (the gallery's Norrelio folder among others) is a folder the user can look into
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard")));
        // with its Pictures, DCIM and Movies folders, whose pictures and videos the gallery lists
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target", "sdcard"));
        // the phone's gallery: its media store, with the pictures and videos -Dgallery=a.jpg,b.mp4 names
        DeviceMedia.gallery(System.getProperty("gallery", "").split(","));
        Context ctx = RuntimeEnvironment.getApplication();
        // the device's network location: -Dlocation=LAT,LNG, by default in the city of the Places catalogue
        String[] spot = System.getProperty("location", "12.975,77.6").split(",");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(Double.parseDouble(spot[0]));
        here.setLongitude(Double.parseDouble(spot[1]));
        LocationManager device = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(device).setProviderEnabled(here.getProvider(), true);
        Shadows.shadowOf(device).simulateLocation(here);
        // the manifest's content providers, which Android creates as the app starts (Robolectric does not), each
        // with its manifest entry (a FileProvider checks that it grants URI permissions)
        for (android.content.pm.ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        }
        // the phone's contacts: -Dcontacts="Zoe Park=5550101,Max=5550102" (none unless given)
        com.norrelio.app.TestNorrelioApplication.contacts(System.getProperty("contacts", "").split("[=,]"));
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("commands", "/dev/null"))));
        start(launch);
        settle();
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split(" ", 3);
            Activity a = current.get();
            // a popup menu on top takes the finger: a touch outside it, or back, only closes it
            if (menu() != null && w[0].matches("tap|hold|swipe|back")) w[0] = "dismiss";
            switch (w[0]) {
                case "dismiss": { Object m = menu(); if (m instanceof PopupMenu) ((PopupMenu) m).dismiss(); else ((PopupWindow) m).dismiss(); break; }
                case "tap": case "hold": {
                    // a touch down and up, as a finger gives: some views listen to touches, not clicks; hold ID MS
                    // keeps the finger down MS milliseconds (a long press); N picks the Nth view with that id
                    String[] h = w.length > 2 ? w[2].split(" ") : new String[0];
                    boolean hold = w[0].equals("hold");
                    int ms = hold ? Integer.parseInt(h[0]) : 0, n = h.length > (hold ? 1 : 0) ? Integer.parseInt(h[h.length - 1]) : 1;
                    View v = find(a, w[1], n), at = v;
                    // a view that takes no touch passes it to the one around it (a text inside a list row: the row),
                    // at the same spot
                    while (v != null && !touch(v, at, ms) && v.getParent() instanceof View) v = (View) v.getParent();
                    break;
                }
                case "swipe": {
                    // a finger drawn across the view's part that no other view covers, from its edge: swipe ID right|left|down|up
                    View v = find(a, w[1], 1);
                    if (v != null) Finger.swipe(v, w.length > 2 ? w[2] : "right");
                    break;
                }
                case "type": {
                    // type ID TEXT, or type ID "TEXT" N into the Nth field with that id
                    java.util.regex.Matcher t = java.util.regex.Pattern.compile("\"(.*)\" (\\d+)").matcher(w.length > 2 ? w[2] : "");
                    View v = find(a, w[1], t.matches() ? Integer.parseInt(t.group(2)) : 1);
                    if (v instanceof EditText) ((EditText) v).setText(t.matches() ? t.group(1) : w.length > 2 ? w[2] : "");
                    break;
                }
                case "key": {
                    // the keyboard's action key (Go, Search, Send, ...) pressed in that text field (the Nth with that id)
                    View v = find(a, w[1], w.length > 2 ? Integer.parseInt(w[2].trim()) : 1);
                    if (v == null) break;
                    // the keyboard types into the focused field, which the activity reports (Robolectric's keeps its own)
                    v.requestFocus();
                    if (v.getRootView() == a.getWindow().getDecorView()) Shadows.shadowOf(a).setCurrentFocus(v);
                    if (v instanceof TextView) ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                }
                case "back": {
                    Dialog d = dialogOf(a);
                    if (d != null) d.onBackPressed(); else a.onBackPressed();
                    break;
                }
                case "menu": {
                    // a finger on the Nth item of the popup menu on top, which then closes
                    Object m = menu();
                    int i = w.length < 2 ? 0 : Integer.parseInt(w[1]);
                    if (m == null || i < 1 || i > items(m).size()) { System.out.println("> no such menu item: " + (w.length < 2 ? "" : w[1])); continue; }
                    if (m instanceof PopupMenu) {
                        Shadows.shadowOf((PopupMenu) m).getOnMenuItemClickListener().onMenuItemClick(items(m).get(i - 1));
                        ((PopupMenu) m).dismiss();
                    } else {
                        // AppCompat's: its list takes the finger, and the menu closes itself
                        ListView l = (ListView) ((PopupWindow) m).getContentView();
                        l.performItemClick(null, i - 1, l.getItemIdAtPosition(i - 1));
                    }
                    break;
                }
                case "shot": {
                    // what the screen shows: the activity's window and, over it, the dialog's, placed by its window's
                    // gravity and dimming what is behind it, as the device composes them
                    View root = a.getWindow().getDecorView();
                    Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                    Canvas screen = new Canvas(b);
                    root.draw(screen);
                    Dialog d = dialogOf(a);
                    if (d != null && d.getWindow() != null) {
                        WindowManager.LayoutParams p = d.getWindow().getAttributes();
                        View top = d.getWindow().getDecorView();
                        Rect at = new Rect();
                        Gravity.apply(p.gravity, top.getWidth(), top.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), p.x, p.y, at);
                        if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) screen.drawARGB(Math.round(p.dimAmount * 255), 0, 0, 0);
                        screen.translate(at.left, at.top);
                        top.draw(screen);
                    }
                    try (FileOutputStream out = new FileOutputStream(w[1])) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
                    System.out.println("> saved " + w[1]);
                    continue;
                }
                case "wait": {
                    run(Long.parseLong(w[1]));
                    break;
                }
                case "notification": case "reply": {
                    // the user's part of a notification the start printed: a tap fires its content intent (and the
                    // system takes it away if it cancels itself), reply N TEXT sends TEXT through its inline reply
                    StatusBarNotification s = Integer.parseInt(w[1]) > notifications.size() ? null : notifications.get(Integer.parseInt(w[1]) - 1);
                    NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (s == null || Arrays.stream(nm.getActiveNotifications()).noneMatch(o -> o.getNotification() == s.getNotification())) {
                        System.out.println("> no such notification: " + w[1]);
                    } else if (w[0].equals("notification")) {
                        s.getNotification().contentIntent.send();
                        if ((s.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(s.getTag(), s.getId());
                    } else {
                        for (Notification.Action act : s.getNotification().actions == null ? new Notification.Action[0] : s.getNotification().actions) {
                            if (act.getRemoteInputs() == null) continue;
                            Bundle typed = new Bundle();
                            for (RemoteInput r : act.getRemoteInputs()) typed.putCharSequence(r.getResultKey(), w.length > 2 ? w[2] : "");
                            Intent reply = new Intent();
                            RemoteInput.addResultsToIntent(act.getRemoteInputs(), reply, typed);
                            act.actionIntent.send(a, 0, reply);
                            break;
                        }
                    }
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
                case "pick": {
                    // the system's photo picker, which the screen opened for a result: the user picks the image file
                    ShadowActivity.IntentForResult asked;
                    while ((asked = Shadows.shadowOf(a).getNextStartedActivityForResult()) != null && asked.intent.getComponent() != null) { }
                    if (asked == null) { System.out.println("> no picker open"); continue; }
                    Shadows.shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(w[1]))));
                    break;
                }
                case "gallery": DeviceMedia.gallery(line.trim().substring(7).trim()); break;
                case "camera": DeviceMedia.cameraSees(w.length > 1 ? line.trim().substring(6).trim() : null); break;
                case "link": case "fill": case "submit": WebBrowser.command(w); break;
                case "relaunch": relaunch(in); return;
                case "screen": case "": break;
                default: System.out.println("> commands: tap ID [N] | hold ID MS [N] | swipe ID DIR | type ID TEXT | type ID \"TEXT\" N | key ID [N] | back | menu N | notification N | reply N TEXT | pick FILE | screen | shot FILE.png | wait MS | network off|on | gallery FILE | camera [FILE] | link N | fill NAME TEXT | submit [N] | relaunch | quit");
            }
            settle();
        }
    }

    /**
     * relaunch: the app's process ends (its screens, services and everything it held in memory go) and the user opens
     * it again from the launcher: a new process, this start in a new JVM, whose device keeps the app's data folder (its
     * files, preferences and databases), the shared storage and the back end's data; the commands that follow go to it.
     */
    private void relaunch(BufferedReader in) throws Exception {
        // what the app gave its preferences' background writer reaches the disk, as Android sees to when a screen stops
        org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        SERVER.stop(); // the new start serves the same address
        List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments());
        System.getProperties().forEach((k, v) -> {
            if (!k.toString().matches("(java|sun|jdk|os|user|file|line|path|native|stdout|stderr)\\..*|commands|norrelio\\.(appdata|server)")) cmd.add("-D" + k + "=" + v);
        });
        cmd.addAll(Arrays.asList("-Dcommands=/dev/stdin", "-Dnorrelio.server=http://127.0.0.1:" + SERVER.port() + "/",
                "-Dnorrelio.appdata=" + RuntimeEnvironment.getApplication().getDataDir(),
                Relaunched.class.getName()));
        Process app = new ProcessBuilder(cmd).start();
        Thread out = relay(app.getInputStream(), System.out), err = relay(app.getErrorStream(), System.err);
        Thread typing = new Thread(() -> {
            try (java.io.Writer to = new java.io.OutputStreamWriter(app.getOutputStream())) {
                for (String line; (line = in.readLine()) != null; to.flush()) to.write(line + "\n");
            } catch (IOException gone) { }
        });
        typing.setDaemon(true);
        typing.start();
        int rc = app.waitFor();
        out.join();
        err.join();
        if (rc != 0) throw new AssertionError("the relaunched app failed");
    }

    private static Thread relay(java.io.InputStream from, java.io.PrintStream to) {
        Thread t = new Thread(() -> new BufferedReader(new InputStreamReader(from)).lines().forEach(to::println));
        t.start();
        return t;
    }

    /** The relaunched app's process (see relaunch): this start, in a JVM of its own. */
    public static class Relaunched {
        public static void main(String[] args) {
            org.junit.runner.Result r = org.junit.runner.JUnitCore.runClasses(RunApp.class);
            r.getFailures().forEach(f -> System.err.println(f.getTrace()));
            System.exit(r.wasSuccessful() ? 0 : 1);
        }
    }

    /**
     * A finger's touch down on view v at the middle of view at's part on the screen, held ms milliseconds while the app
     * runs, and up; true when v took it.
     */
    private boolean touch(View v, View at, long ms) throws Exception {
        long t = SystemClock.uptimeMillis();
        int[] p = new int[2];
        v.getLocationInWindow(p);
        android.graphics.Rect q = new android.graphics.Rect();
        at.getGlobalVisibleRect(q);
        float x = q.exactCenterX() - p[0], y = q.exactCenterY() - p[1];
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (taken) run(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(t, Math.max(t + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, x, y, 0));
        return taken;
    }

    /** The app runs for ms milliseconds: its clock moves with the real one, so delayed work and background replies both arrive. */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); DeviceMedia.Lens.frames(); while (step()) { } Thread.sleep(20); }
    }

    /**
     * The services the app started or stopped, as Android runs them: created at the first start, each start handed to
     * onStartCommand with its intent, destroyed once the service stops itself or the app stops it.
     */
    private void services() throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> s = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        services.values().removeIf(s -> Shadows.shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null); // destroyed, gone
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            if (i.getComponent() == null) continue;
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) services.put(name, s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
            s.withIntent(i).startCommand(0, ++startId);
        }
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
            // the screen beneath stops (or goes, if it finished), as on a device; CLEAR_TASK ends every screen of the
            // task, CLEAR_TOP the ones above the last screen of that class and that one (it starts anew)
            boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    && (current.get().getClass() == cls || stack.stream().anyMatch(c -> c.get().getClass() == cls));
            Class<?> gone = current.get().getClass();
            if (current.get().isFinishing() || clearTask || clearTop) current.pause().stop().destroy();
            else stack.push(current.pause().stop());
            while ((clearTask || clearTop && gone != cls) && !stack.isEmpty()) { gone = stack.peek().get().getClass(); stack.pop().destroy(); }
        }
        current = Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the device's part until the screen on top stays, then prints it. */
    private void settle() throws Exception {
        while (step()) { }
        dump(current.get());
    }

    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The device's part, once: runs the main looper, answers permission requests, runs the services, hands pushes to
     * the app, opens the activities it started (in the order it started them) or goes back from one that finished;
     * true when the screen on top changed.
     */
    private boolean step() throws Exception {
        ShadowLooper.idleMainLooper();
        // the user's part of a permission request: "Allow" in the system dialog, whose answer the system hands
        // back as the request's result (the request is then over, so the screen may ask again)
        ShadowActivity.PermissionsRequest asked;
        while ((asked = Shadows.shadowOf(current.get()).getLastRequestedPermission()) != null && answered.add(asked)) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            System.out.println("> allowed " + String.join(", ", asked.requestedPermissions));
            Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length]);
            Shadows.shadowOf(current.get()).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, result);
            ShadowLooper.idleMainLooper();
        }
        services();
        // a toast the app showed: the device shows it a moment over the screen
        if (ShadowToast.shownToastCount() > toasts) { toasts = ShadowToast.shownToastCount(); System.out.println("> toast: " + ShadowToast.getTextOfLatestToast()); }
        // the device's part of push: messages sent through FCM to a topic this device subscribed (its signed-in chat
        // user, ChatLoginUtil.subscribeNotification) reach the app's own listener service; the messaging library
        // keeps its subscriptions (S!topic, U!topic for one it left) queued for Play services, which reads them
        Map<String, Boolean> topics = new HashMap<>();
        for (String op : RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").split(",")) {
            if (op.length() > 2) topics.put(op.substring(2), op.startsWith("S!"));
        }
        for (Map.Entry<String, Boolean> topic : topics.entrySet()) {
            for (String body : topic.getValue() ? SERVER.takeMessages(topic.getKey()) : new ArrayList<String>()) {
                Bundle b = new Bundle();
                StubServer.fcmData(body).forEach(b::putString);
                b.putString("from", new JSONObject(body).optString("to"));
                pushService().onMessageReceived(new RemoteMessage(b));
                ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
                Thread.sleep(2); // each arrives in its own millisecond of the wall clock (the app's notification id)
            }
        }
        // the status bar: notifications the app posted since the last step, numbered for the notification command
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification s : nm.getActiveNotifications()) {
            if (notifications.stream().anyMatch(o -> o.getNotification() == s.getNotification())) continue;
            notifications.add(s);
            System.out.println("> notification " + notifications.size() + ": " + s.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + s.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // the activities started since the last step, the first started first (Robolectric hands back the last first)
        Deque<Intent> started = new ArrayDeque<>();
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) started.push(next);
            else if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) DeviceMedia.cameraApp(current.get(), next); // the camera app
            else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) intent(next); // the start answers those
        }
        for (Intent next : started) start(next);
        if (!started.isEmpty()) return true;
        Activity a = current.get();
        if (a.isFinishing() && !stack.isEmpty()) {
            // back to the activity that started it, with the result it set (screens beneath that finished meanwhile go),
            // as on a device: the finished one pauses, the one beneath resumes
            System.out.println("> " + a.getClass().getSimpleName() + " finished");
            ShadowActivity done = Shadows.shadowOf(a);
            ActivityController<? extends Activity> finished = current.pause();
            while (stack.size() > 1 && stack.peek().get().isFinishing()) stack.pop().destroy();
            current = stack.pop().restart();
            Shadows.shadowOf(current.get()).receiveResult(a.getIntent(), done.getResultCode(), done.getResultIntent());
            current.resume();
            // only then its window goes (a GL surface on it is released once its thread's work is done), and it
            // stops and is destroyed
            a.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            ShadowLooper.idleMainLooper();
            finished.stop().destroy();
            return true;
        }
        return false;
    }

    /**
     * An intent to another app (a share sheet, a store or web link, mail, SMS), printed as the phone would open that
     * app: action, data and text, then what it hands that app besides (an SMS's body, a mail's address and subject,
     * a shared picture: `| sms_body: ...`, `| EMAIL: ...`, `| SUBJECT: ...`, `| STREAM: ...`); a chooser's inner intent
     * follows it.
     */
    private static void intent(Intent i) {
        StringBuilder extras = new StringBuilder();
        for (String k : new String[] {"sms_body", Intent.EXTRA_EMAIL, Intent.EXTRA_SUBJECT, Intent.EXTRA_STREAM}) {
            Object v = i.getExtras() == null ? null : i.getExtras().get(k);
            if (v != null) extras.append(" | ").append(k.replaceFirst(".*\\.", "")).append(": ").append(v instanceof String[] ? String.join(", ", (String[]) v) : v);
        }
        System.out.println("> intent: " + i.getAction() + (i.getData() == null ? "" : " " + i.getData())
                + (i.getCharSequenceExtra(Intent.EXTRA_TEXT) == null ? "" : " " + i.getCharSequenceExtra(Intent.EXTRA_TEXT)) + extras);
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && inner != null) intent(inner);
    }

    /** The app's FCM listener (named from the manifest, so that the start runs while it is not in the build). */
    @SuppressWarnings("unchecked")
    private static FirebaseMessagingService pushService() throws ClassNotFoundException {
        return Robolectric.setupService((Class<? extends FirebaseMessagingService>)
                Class.forName("com.norrelio.receiver.MyFcmListenerService"));
    }

    /**
     * The nth (from 1) of the views on the screen with that id name, in the order the screen prints them, in the dialog
     * on top, else in the activity; "android:" names framework ids. None when that view is hidden, off the screen or
     * in a pager's page that is not on it: a finger can't reach it.
     */
    private static View find(Activity a, String idName, int n) {
        boolean fw = idName.startsWith("android:");
        int id = a.getResources().getIdentifier(fw ? idName.substring(8) : idName, "id", fw ? "android" : a.getPackageName());
        Dialog d = dialogOf(a);
        List<View> shown = new ArrayList<>();
        if (id != 0 && d != null && d.getWindow() != null) shown(d.getWindow().getDecorView(), id, shown);
        if (id != 0 && shown.isEmpty()) shown(a.getWindow().getDecorView(), id, shown);
        View v = n <= shown.size() ? shown.get(n - 1) : null;
        if (v == null) {
            boolean some = id != 0 && (d != null && d.findViewById(id) != null || a.findViewById(id) != null);
            System.out.println("> " + (some ? "not on screen: " : "no such view: ") + idName + (n > 1 ? " " + n : ""));
        }
        return v;
    }

    private static void shown(View v, int id, List<View> found) {
        if (!onScreen(v)) return;
        if (v.getId() == id) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** Whether the view shows on the screen: visible, in its window and not all of it clipped away (scrolled or paged off). */
    private static boolean onScreen(View v) {
        return v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && v.getGlobalVisibleRect(new android.graphics.Rect());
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
        Object m = menu();
        if (m != null) {
            System.out.println("=== menu");
            for (int i = 0; i < items(m).size(); i++) System.out.println("  " + (i + 1) + " \"" + items(m).get(i).getTitle() + '"');
        }
    }

    /**
     * The popup menu on top, if one is showing: the platform's PopupMenu (a row's options), or AppCompat's, a popup
     * window whose content is the list of its items.
     */
    private static Object menu() {
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        if (m != null && Shadows.shadowOf(m).isShowing()) return m;
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = w == null || !w.isShowing() ? null : w.getContentView();
        return list instanceof ListView && ((ListView) list).getCount() > 0 && ((ListView) list).getItemAtPosition(0) instanceof MenuItem ? w : null;
    }

    /** The items that popup menu lists. */
    private static List<MenuItem> items(Object m) {
        List<MenuItem> items = new ArrayList<>();
        if (m instanceof PopupMenu) for (int i = 0; i < ((PopupMenu) m).getMenu().size(); i++) items.add(((PopupMenu) m).getMenu().getItem(i));
        else for (int i = 0; i < ((ListView) ((PopupWindow) m).getContentView()).getCount(); i++) items.add((MenuItem) ((ListView) ((PopupWindow) m).getContentView()).getItemAtPosition(i));
        return items;
    }

    static void dump(View v, int depth) {
        if (!onScreen(v)) return;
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
