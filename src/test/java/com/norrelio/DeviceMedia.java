package com.norrelio;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test: the device's camera, media recorder, decoder and player (the host's part), registered for the tests and
 * the start in robolectric.properties, and its media store, camera app and gallery for the start. Robolectric's own
 * keep the settings and write or read nothing; these make and read real pictures and clips (with the machine's ffmpeg
 * and ffprobe, Debian's ffmpeg package, the program the FFmpegAndroid stand-in runs).
 */
public final class DeviceMedia {
    private DeviceMedia() {}

    /**
     * The camcorder: when recording stops, the file the app named holds a clip as long as the recording, at the video
     * size the app set, of what the camera sees here (a plain dark grey picture) with a tone from the
     * microphone if the app asked for sound; H.264 and AAC where it asked for them.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;
        private boolean sound;

        @Implementation
        @Override
        protected void setAudioSource(int source) {
            super.setAudioSource(source);
            sound = true;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            String seconds = String.format(Locale.US, "%.3f", Math.max(SystemClock.uptimeMillis() - started, 100) / 1000.0);
            int w = getVideoWidth() > 0 ? getVideoWidth() : 640, h = getVideoHeight() > 0 ? getVideoHeight() : 480;
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y",
                    "-f", "lavfi", "-i", "color=c=0x444444:s=" + w + "x" + h + ":r=30:d=" + seconds));
            if (sound) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:d=" + seconds));
            if (getVideoEncoder() == MediaRecorder.VideoEncoder.H264) cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p"));
            if (getAudioEncoder() == MediaRecorder.AudioEncoder.AAC) cmd.addAll(Arrays.asList("-c:a", "aac"));
            cmd.add(getOutputPath());
            if (run(cmd.toArray(new String[0])) == null) throw new RuntimeException("stop failed.");
        }
    }

    /** What the camera sees: the picture the start's camera command set, or null for a plain colour. */
    private static Bitmap seen;
    /** Counts the pictures taken: without a set picture each shot is another colour (from the clock at the start on). */
    private static int shots = (int) (System.currentTimeMillis() / 1000 % 360);

    /** From now on the camera sees the picture in that file (null: a plain colour again, another each shot). */
    public static void cameraSees(String file) {
        seen = file == null ? null : BitmapFactory.decodeFile(file);
        if (file != null && seen == null) System.out.println("> not a picture: " + file);
    }

    /** What the camera sees, at that size: the set picture scaled to fit in it (on black), else the plain colour. */
    static Bitmap view(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        if (seen == null) {
            c.drawColor(Color.HSVToColor(new float[] {(shots * 47) % 360, 0.5f, 0.3f}));
            return b;
        }
        c.drawColor(Color.BLACK);
        float scale = Math.min((float) w / seen.getWidth(), (float) h / seen.getHeight());
        int sw = Math.round(seen.getWidth() * scale), sh = Math.round(seen.getHeight() * scale);
        c.drawBitmap(seen, null, new Rect((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), null);
        return b;
    }

    /** A JPEG of what the camera sees at that size; the next one differs when the camera sees a plain colour. */
    static byte[] shoot(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        view(w, h).compress(Bitmap.CompressFormat.JPEG, 90, out);
        shots++;
        return out.toByteArray();
    }

    /**
     * The camera: a picture taken is a JPEG of what it sees at the picture size the app set, and while the preview
     * runs, its callback gets frames (NV21 at the preview size) as the host's clock moves on (frames()).
     */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        private static final Set<Lens> OPEN = Collections.newSetFromMap(new WeakHashMap<>());
        private static long lastFrame;
        @RealObject private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            Camera.Size size = getParameters().getPictureSize();
            if (jpeg != null) jpeg.onPictureTaken(shoot(size.width, size.height), camera);
        }

        @Implementation
        @Override
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            super.setPreviewCallback(callback);
            OPEN.add(this);
        }

        @Implementation
        @Override
        protected void release() {
            super.release();
            OPEN.remove(this);
        }

        /** A frame of what the camera sees for each running preview, at most one each 100 ms of the app's clock. */
        public static void frames() {
            if (SystemClock.uptimeMillis() - lastFrame < 100) return;
            lastFrame = SystemClock.uptimeMillis();
            for (Lens lens : new ArrayList<>(OPEN)) {
                if (!lens.isPreviewing() || lens.isReleased()) continue;
                Camera.Size size = lens.getParameters().getPreviewSize();
                lens.invokePreviewCallback(nv21(view(size.width, size.height)));
            }
        }

        /** The picture as a camera's preview frame: a luma plane, then V and U of each 2x2 block. */
        private static byte[] nv21(Bitmap b) {
            int w = b.getWidth(), h = b.getHeight();
            int[] px = new int[w * h];
            b.getPixels(px, 0, w, 0, 0, w, h);
            byte[] out = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = px[y * w + x], r = (p >> 16) & 255, g = (p >> 8) & 255, bl = p & 255;
                    out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * bl + 128) >> 8) + 16);
                    if (y % 2 == 0 && x % 2 == 0) {
                        int i = w * h + (y / 2) * 2 * ((w + 1) / 2) + x;
                        out[i] = (byte) (((112 * r - 94 * g - 18 * bl + 128) >> 8) + 128);
                        out[i + 1] = (byte) (((-38 * r - 74 * g + 112 * bl + 128) >> 8) + 128);
                    }
                }
            }
            return out;
        }
    }

    /**
     * The phone's camera app answering ACTION_IMAGE_CAPTURE: it takes a picture of what the camera sees (at the
     * camera's picture size), writes it to the EXTRA_OUTPUT it was given, and returns RESULT_OK to the asking screen.
     */
    public static void cameraApp(Activity asking, Intent capture) throws IOException {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = asking.getContentResolver().openOutputStream(output)) {
                out.write(shoot(1280, 960));
            }
        }
        System.out.println("> camera app: took a picture");
        Shadows.shadowOf(asking).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    private static Store store;

    /**
     * The phone's gallery for the start: its media store (registered once, with the pictures and videos the shared
     * DCIM, Pictures and Movies folders hold) and the user's pictures and videos put in it, copied with their dates into
     * the shared Pictures or Movies folder.
     */
    public static void gallery(String... files) throws IOException {
        if (store == null) {
            // the store holds what the shared storage kept from earlier starts
            store = Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
            for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
                if (!new File(Store.shared(), dir).isDirectory()) continue;
                try (Stream<Path> kept = Files.walk(new File(Store.shared(), dir).toPath())) {
                    kept.filter(Files::isRegularFile).forEach(f -> store.add(f.toFile()));
                }
            }
        }
        for (String name : files) {
            File file = new File(name.trim());
            if (name.trim().isEmpty()) continue;
            if (!file.isFile()) { System.out.println("> no such file: " + name); continue; }
            File folder = new File(Store.shared(), Store.bounds(file).outWidth > 0 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
            File copy = new File(folder, file.getName());
            Files.createDirectories(folder.toPath());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            store.add(copy);
            System.out.println("> in the gallery: " + copy);
        }
    }

    /**
     * The media store (MediaStore's provider, which Robolectric lacks): a row for each image and video in the shared
     * storage, with its file, name, type, folder, size, dates and picture size. An insert gets a file under its
     * relative folder (Pictures or Movies by default) that openFile opens; files the app had the media scanner scan
     * join it when it is next read, as the phone's scanner adds them (not the apps' own Android/ folders).
     */
    public static class Store extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        public Store() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, media_type INTEGER, relative_path TEXT, bucket_display_name TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                    + " duration INTEGER, orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0)");
        }

        @Override public boolean onCreate() { return true; }

        /** images 1, video 3, the files table 0 (any). */
        private static int type(Uri uri) {
            String table = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
            return table.equals("images") ? 1 : table.equals("video") ? 3 : 0;
        }

        /** The picture's size and type as BitmapFactory reads them (no size: not a picture). */
        static BitmapFactory.Options bounds(File f) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), bounds);
            return bounds;
        }

        static String shared() {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                if (new File(path).isFile() && path.startsWith(shared()) && !path.startsWith(shared() + "Android/")) add(new File(path));
            }
            List<String> where = new ArrayList<>(Collections.singletonList("is_pending = 0"));
            List<String> values = new ArrayList<>();
            if (type(uri) != 0) { where.add("media_type = ?"); values.add(String.valueOf(type(uri))); }
            if (uri.getLastPathSegment().matches("\\d+")) { where.add("_id = ?"); values.add(uri.getLastPathSegment()); }
            if (selection != null) where.add("(" + selection + ")");
            if (args != null) values.addAll(Arrays.asList(args));
            return db.query("files", columns, String.join(" AND ", where), values.toArray(new String[0]), null, null, order);
        }

        /** Adds the file (or brings its row up to date) with what a phone's scanner reads from it; not a picture or clip: nothing. */
        void add(File f) {
            BitmapFactory.Options bounds = bounds(f);
            Map<String, String> clip = bounds.outWidth > 0 ? null : probe(f);
            if (clip == null && bounds.outWidth <= 0) return;
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            ContentValues row = new ContentValues();
            row.put(MediaColumns.DATA, f.getAbsolutePath());
            row.put(MediaColumns.DISPLAY_NAME, f.getName());
            row.put(MediaColumns.TITLE, f.getName().replaceFirst("\\.[^.]*$", ""));
            row.put(MediaColumns.MIME_TYPE, clip == null ? bounds.outMimeType : mime != null && mime.startsWith("video/") ? mime : "video/mp4");
            row.put("media_type", clip != null ? 3 : 1);
            row.put(MediaColumns.RELATIVE_PATH, f.getParent().startsWith(shared()) ? f.getParent().substring(shared().length()) + "/" : "");
            row.put(MediaColumns.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
            row.put(MediaColumns.SIZE, f.length());
            row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            row.put(MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
            row.put(MediaColumns.DATE_TAKEN, f.lastModified());
            row.put(MediaColumns.WIDTH, clip != null ? Integer.parseInt(clip.get("width")) : bounds.outWidth);
            row.put(MediaColumns.HEIGHT, clip != null ? Integer.parseInt(clip.get("height")) : bounds.outHeight);
            if (clip != null) row.put(MediaColumns.DURATION, millis(clip));
            try (Cursor had = db.query("files", new String[] {"_id", "date_added"}, "_data = ?", new String[] {f.getAbsolutePath()}, null, null, null)) {
                if (had.moveToFirst()) {
                    row.put("_id", had.getLong(0));
                    row.put(MediaColumns.DATE_ADDED, had.getLong(1));
                }
            }
            db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String mime = values.getAsString(MediaColumns.MIME_TYPE);
            boolean video = type(uri) == 3 || mime != null && mime.startsWith("video/");
            String name = values.containsKey(MediaColumns.DISPLAY_NAME) ? values.getAsString(MediaColumns.DISPLAY_NAME) : String.valueOf(System.currentTimeMillis());
            if (!name.contains(".")) name += video ? ".mp4" : "image/png".equals(mime) ? ".png" : ".jpg";
            String folder = values.getAsString(MediaColumns.RELATIVE_PATH);
            File dir = new File(shared(), folder != null ? folder : video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            File f = new File(dir, name);
            for (int n = 1; f.exists(); n++) f = new File(dir, name.replaceFirst("(\\.[^.]*)?$", " (" + n + ")$1"));
            try {
                Files.createDirectories(dir.toPath());
                Files.createFile(f.toPath());
            } catch (IOException e) {
                return null;
            }
            ContentValues row = new ContentValues();
            row.put(MediaColumns.DATA, f.getAbsolutePath());
            row.put(MediaColumns.DISPLAY_NAME, f.getName());
            row.put(MediaColumns.MIME_TYPE, mime);
            row.put("media_type", video ? 3 : 1);
            row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            row.put(MediaColumns.IS_PENDING, values.containsKey(MediaColumns.IS_PENDING) ? values.getAsInteger(MediaColumns.IS_PENDING) : 0);
            long id = db.insert("files", null, row);
            return ContentUris.withAppendedId(uri, id);
        }

        /** A change (a pending item published: IS_PENDING 0): the row is read again from its file. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            File f = file(uri);
            if (f == null) return 0;
            if (values.containsKey(MediaColumns.IS_PENDING)) {
                db.execSQL("UPDATE files SET is_pending = ? WHERE _data = ?", new Object[] {values.getAsInteger(MediaColumns.IS_PENDING), f.getAbsolutePath()});
            }
            add(f);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            File f = file(uri);
            if (f == null) return 0;
            f.delete();
            return db.delete("files", "_data = ?", new String[] {f.getAbsolutePath()});
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = file(uri);
            if (f == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor c = db.query("files", new String[] {"mime_type"}, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        /** The file of the row the Uri names (.../media/ID), or null. */
        private File file(Uri uri) {
            try (Cursor c = db.query("files", new String[] {"_data"}, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null)) {
                return c.moveToFirst() ? new File(c.getString(0)) : null;
            }
        }
    }

    /**
     * The decoder: a clip on this machine (a path, a file: Uri or a descriptor open on it) gives its length, size and frames as ffmpeg reads
     * them; anything else is answered as Robolectric's retriever does.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        private File file;
        private Map<String, String> clip;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            super.setDataSource(path);
            file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            super.setDataSource(context, uri);
            if ("file".equals(uri.getScheme())) file = new File(uri.getPath());
        }

        /** A descriptor the app (or its image loader) opened: the file it has open (/proc/self/fd names it). */
        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            super.setDataSource(fd, offset, length);
            try {
                file = Paths.get("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd")).toRealPath().toFile();
            } catch (IOException e) {
                file = null;
            }
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            String set = super.extractMetadata(key);
            if (set != null || clip() == null) return set;
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(millis(clip));
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return clip.get("width");
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return clip.get("height");
                default:
                    return null;
            }
        }

        /** The frame at that time (a time below 0: the first), as a bitmap of the clip's size. */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap set = super.getFrameAtTime(timeUs, option);
            if (set != null || clip() == null) return set;
            byte[] png = run("ffmpeg", "-v", "error", "-ss", String.format(Locale.US, "%.3f", Math.max(timeUs, 0) / 1e6),
                    "-i", file.getPath(), "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
            return png == null || png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        }

        /** Thumbnails: the frame scaled to fit within dstWidth x dstHeight, keeping its shape. */
        @Implementation
        @Override
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
            Bitmap frame = getFrameAtTime(timeUs, option);
            if (frame == null) return super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
            float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
        }

        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        }

        private Map<String, String> clip() {
            return clip != null || file == null ? clip : (clip = probe(file));
        }
    }

    /** The player: a clip on this machine (a file: Uri) plays for its length and tells its video's size. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private Map<String, String> clip;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) throws IOException {
            if ("file".equals(uri.getScheme()) && (clip = probe(new File(uri.getPath()))) != null) {
                addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(millis(clip), 0));
            }
            super.setDataSource(context, uri);
        }

        @Implementation
        @Override
        protected int getVideoWidth() {
            return clip != null ? Integer.parseInt(clip.get("width")) : super.getVideoWidth();
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return clip != null ? Integer.parseInt(clip.get("height")) : super.getVideoHeight();
        }
    }

    /** ffprobe's duration (s), width and height of the file's video, or null when it is no clip. */
    static Map<String, String> probe(File file) {
        if (!file.isFile()) return null;
        byte[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "format=duration:stream=width,height", "-of", "default=nw=1", file.getPath());
        if (out == null) return null;
        Map<String, String> read = new HashMap<>();
        for (String line : new String(out).split("\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length == 2) read.put(kv[0], kv[1].trim());
        }
        return read.containsKey("width") && read.containsKey("duration") ? read : null;
    }

    static int millis(Map<String, String> clip) {
        return (int) Math.round(Double.parseDouble(clip.get("duration")) * 1000);
    }

    /** Runs the program; its standard output, or null when it fails. */
    public static byte[] run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            return p.waitFor() == 0 ? out.toByteArray() : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
