// Stand-in internals behind the Firebase Realtime Database, Auth and Storage stand-ins (firebase-database,
// firebase-auth and firebase-storage are not served): the one data tree that every app instance on this machine
// shares. The tree lives in this JVM and in a JSON file whose path is the system property norrelio.firebase.file
// (default: norrelio-firebase.json under java.io.tmpdir). Each write locks the file, re-reads it if another process
// changed it, applies the change and saves the whole tree again (temporary file + atomic rename). Reads re-read the
// file when its identity, mtime or size changed, and a watcher thread does the same while listeners are attached,
// so a write made by another process reaches this one's listeners. Uploaded files live in the folder
// <file name>-storage beside the JSON file.
package com.google.firebase.database;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalStore {

    /** System property naming the JSON file that holds the shared tree. */
    public static final String FILE_PROPERTY = "norrelio.firebase.file";
    /** Root keys starting with this are internal (accounts); the database API can neither name nor see them. */
    public static final String HIDDEN_PREFIX = ".";

    private static final String TAG = "FirebaseLocalStore";
    private static final long POLL_MILLIS = 300;

    /** Child order of the Realtime Database: keys that are 32-bit integers first, numerically, then the rest. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    /** A change made under the file lock; root is the live tree (maps are TreeMaps in KEY_ORDER). */
    public interface Edit<T> {
        T apply(Map<String, Object> root);
    }

    private static LocalStore instance;

    private final File file;
    private final File lockFile;
    private final File storageDir;
    private Map<String, Object> root = newNode();
    private String stamp = null;
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private Thread watcher;

    /** The store of the file the property names now (a host may set it after the app first used the database). */
    public static synchronized LocalStore get() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            path = new File(System.getProperty("java.io.tmpdir"), "norrelio-firebase.json").getPath();
        }
        File file = new File(path).getAbsoluteFile();
        if (instance == null || !instance.file.equals(file)) {
            instance = new LocalStore(file);
        }
        return instance;
    }

    private LocalStore(File file) {
        this.file = file;
        this.lockFile = new File(file.getPath() + ".lock");
        String name = file.getName().endsWith(".json")
                ? file.getName().substring(0, file.getName().length() - 5) : file.getName();
        this.storageDir = new File(file.getParentFile(), name + "-storage");
    }

    public File getFile() {
        return file;
    }

    /** Folder that holds uploaded files. */
    public File getStorageDir() {
        return storageDir;
    }

    /** A private copy of the value at path: maps in child order (LinkedHashMap), Long, Double, String, Boolean; or null. */
    public Object read(List<String> path) {
        Object value;
        boolean changed;
        synchronized (this) {
            changed = refresh();
            value = copy(getAt(root, path));
        }
        if (changed) fireChanged();
        return value;
    }

    /** Runs edit on the live tree under the file lock, saves the tree and tells the listeners. */
    public <T> T edit(Edit<T> edit) throws IOException {
        T result;
        synchronized (this) {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            try (FileChannel channel = FileChannel.open(lockFile.toPath(),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                 FileLock ignored = lock(channel)) {
                refresh();
                try {
                    result = edit.apply(root);
                    save();
                } catch (IOException | RuntimeException e) {
                    stamp = null; // the live tree may hold a half-applied edit: take the file's state back
                    refresh();
                    throw e;
                }
            }
        }
        fireChanged();
        return result;
    }

    /** Waits for the file lock; another class loader of this JVM (a test sandbox) may hold it for a moment. */
    private static FileLock lock(FileChannel channel) throws IOException {
        while (true) {
            try {
                return channel.lock();
            } catch (OverlappingFileLockException e) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new IOException(interrupted);
                }
            }
        }
    }

    /** Called (on any thread) after the tree changed here or in another process. Starts the watcher. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
        synchronized (this) {
            if (watcher == null) {
                watcher = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        watch();
                    }
                }, "firebase-local-store-watcher");
                watcher.setDaemon(true);
                watcher.start();
            }
        }
    }

    private void watch() {
        while (true) {
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            boolean changed;
            synchronized (this) {
                changed = refresh();
            }
            if (changed) fireChanged();
        }
    }

    private void fireChanged() {
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    // ---- file ----

    /** Re-reads the file if it is not the one last loaded or saved. Returns true when the tree was replaced. */
    private boolean refresh() {
        String now = fileStamp();
        if (Objects.equals(now, stamp)) return false;
        Map<String, Object> loaded = newNode();
        if (now != null) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (!text.trim().isEmpty()) {
                    Object tree = fromJson(new JSONObject(text));
                    if (tree instanceof Map) loaded = castNode(tree);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Cannot read " + file + ", keeping the tree in memory", e);
                stamp = now;
                return false;
            }
        }
        stamp = now;
        boolean changed = !root.equals(loaded);
        root = loaded;
        return changed;
    }

    private void save() throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        String json;
        try {
            json = ((JSONObject) toJson(root)).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        Files.write(tmp.toPath(), json.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        stamp = fileStamp();
    }

    /** Identity of the file's current content: inode (each save renames a new file in), mtime and size. */
    private String fileStamp() {
        try {
            BasicFileAttributes a = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            return a.fileKey() + "/" + a.lastModifiedTime() + "/" + a.size();
        } catch (IOException e) {
            return null;
        }
    }

    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            }
            return object;
        }
        return value;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> node = newNode();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child = fromJson(object.opt(key));
                if (child != null) node.put(key, child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        return value;
    }

    // ---- tree ----

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }

    private static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The node at path in tree (not copied), or null. */
    public static Object getAt(Map<String, Object> tree, List<String> path) {
        Object node = tree;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Replaces the value at path (null removes it); value must come from normalize. Empty parents go away. */
    public static void setAt(Map<String, Object> tree, List<String> path, Object value) {
        if (path.isEmpty()) {
            tree.clear();
            if (value instanceof Map) tree.putAll(castNode(value));
            return;
        }
        setAt(tree, path, 0, value);
    }

    private static void setAt(Map<String, Object> node, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) node.remove(key);
            else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = newNode();
            node.put(key, child);
        }
        setAt(castNode(child), path, index + 1, value);
        if (((Map<?, ?>) child).isEmpty()) node.remove(key);
    }

    /**
     * Turns a value given to the database into the stored form: maps become ordered nodes (null children dropped,
     * empty maps are null), lists become maps keyed "0", "1", ..., whole numbers become Long, other numbers Double,
     * ServerValue.TIMESTAMP becomes serverTime.
     */
    public static Object normalize(Object value, long serverTime) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return serverTime;
            Map<String, Object> node = newNode();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object child = normalize(e.getValue(), serverTime);
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Collection) {
            Map<String, Object> node = newNode();
            int index = 0;
            for (Object item : (Collection<?>) value) {
                Object child = normalize(item, serverTime);
                if (child != null) node.put(String.valueOf(index), child);
                index++;
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new IllegalArgumentException("Invalid number for the database: " + d);
            }
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        throw new IllegalArgumentException("The database stand-in stores maps, lists, strings, numbers and booleans,"
                + " not " + value.getClass().getName());
    }

    /** A mutable deep copy: maps become LinkedHashMaps (so HashMaps) in child order. */
    public static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return copy;
        }
        return value;
    }

    /** Splits a slash path into keys, dropping empty segments and refusing keys the database does not allow. */
    public static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            for (char c : key.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                    throw new IllegalArgumentException("Invalid database path: " + path
                            + ". Keys must not contain '.', '#', '$', '[', ']' or control characters");
                }
            }
            keys.add(key);
        }
        return keys;
    }
}
