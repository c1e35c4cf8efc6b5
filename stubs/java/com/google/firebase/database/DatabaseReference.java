// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served): a location in the
// shared tree. push() makes time-ordered unique keys; updateChildren writes several (slash) paths at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(LocalStore.split(pathString));
        return new DatabaseReference(db, childPath);
    }

    /** A child with a new unique key; keys made later sort after earlier ones. Nothing is written. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Sets each value at this location + its key (a key may be a slash path); all writes land together. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        long now = System.currentTimeMillis();
        final Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(LocalStore.split(e.getKey()));
            for (List<String> other : writes.keySet()) {
                if (isPrefix(other, target) || isPrefix(target, other)) {
                    throw new IllegalArgumentException("Path " + String.join("/", other) + " and "
                            + String.join("/", target) + " overlap in one updateChildren call");
                }
            }
            writes.put(target, LocalStore.normalize(e.getValue(), now));
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            db.store.edit(new LocalStore.Edit<Void>() {
                @Override
                public Void apply(Map<String, Object> root) {
                    for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
                        LocalStore.setAt(root, w.getKey(), w.getValue());
                    }
                    return null;
                }
            });
            source.setResult(null);
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** 8 characters of the time in milliseconds, then 12 random ones (counted up within one millisecond). */
    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i] = 0;
                i--;
            }
            if (i >= 0) lastRandomChars[i]++;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(id);
    }
}
