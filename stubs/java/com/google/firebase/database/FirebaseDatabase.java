// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served): the entry point to
// the tree that LocalStore keeps in a JSON file shared by every app instance on this machine. It also keeps the
// child-listener registrations and calls them on the main thread, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final LocalStore store;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private boolean watching;

    private FirebaseDatabase(LocalStore store) {
        this.store = store;
    }

    /**
     * Needs no FirebaseApp setup, unlike Firebase, which throws when no default app exists; and a
     * new instance replaces the old one whenever LocalStore.get() returns another store.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.store != LocalStore.get()) {
            instance = new FirebaseDatabase(LocalStore.get());
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** Data always persists here (in the shared file), so this changes nothing. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    /** The local database is always online. */
    public void goOnline() {
    }

    static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Listeners here never get onCancelled, which Firebase calls when a read is refused, and
     * several quick writes can arrive as one compared difference.
     */
    void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        synchronized (this) {
            if (!watching) {
                watching = true;
                store.addChangeListener(new Runnable() {
                    @Override
                    public void run() {
                        for (Registration r : registrations) {
                            r.schedule();
                        }
                    }
                });
            }
        }
        registration.schedule();
    }

    /**
     * Drops this listener from every query it was added to, whereas Firebase's removeEventListener
     * acts only on the query it is called on.
     */
    void removeChildListener(ChildEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    /** One addChildEventListener call: compares the query's children with those last reported and reports the difference. */
    private static final class Registration implements Runnable {
        final Query query;
        final ChildEventListener listener;
        volatile boolean active = true;
        private final AtomicBoolean scheduled = new AtomicBoolean();
        private Map<String, Object> seen = new LinkedHashMap<>(); // main thread only

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void schedule() {
            if (active && scheduled.compareAndSet(false, true)) {
                runOnMainThread(this);
            }
        }

        @Override
        public void run() {
            scheduled.set(false);
            if (!active) return;
            Map<String, Object> now = query.children();
            Map<String, Object> before = seen;
            seen = now;
            for (Map.Entry<String, Object> e : before.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    if (!active) return;
                    listener.onChildRemoved(snapshot(e.getKey(), e.getValue()));
                }
            }
            List<String> oldOrder = new ArrayList<>();
            for (String key : before.keySet()) {
                if (now.containsKey(key)) oldOrder.add(key);
            }
            int common = 0;
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                if (!active) return;
                String key = e.getKey();
                if (!before.containsKey(key)) {
                    listener.onChildAdded(snapshot(key, e.getValue()), previous);
                } else {
                    if (!before.get(key).equals(e.getValue())) {
                        listener.onChildChanged(snapshot(key, e.getValue()), previous);
                    }
                    if (active && !oldOrder.get(common).equals(key)) {
                        listener.onChildMoved(snapshot(key, e.getValue()), previous);
                    }
                    common++;
                }
                previous = key;
            }
        }

        private DataSnapshot snapshot(String key, Object value) {
            List<String> path = new ArrayList<>(query.path);
            path.add(key);
            return new DataSnapshot(new DatabaseReference(query.db, path), value);
        }
    }
}
