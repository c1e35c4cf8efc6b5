// Stand-in for com.google.firebase.database.Query (firebase-database is not served): a location in the shared
// tree, optionally ordered by a (nested) child value and filtered with equalTo. Listeners run on the main thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy; // null: children in key order
    private final Double equalTo;       // null: no filter

    Query(FirebaseDatabase db, List<String> path, List<String> orderBy, Double equalTo) {
        this.db = db;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /** Orders children by the value at path under each child; path may have several segments. */
    public Query orderByChild(String path) {
        List<String> keys = LocalStore.split(path);
        if (keys.isEmpty()) throw new IllegalArgumentException("orderByChild needs a child path");
        return new Query(db, this.path, keys, equalTo);
    }

    /** Keeps the children whose ordering value is the number value. */
    public Query equalTo(double value) {
        return new Query(db, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeChildListener(listener);
    }

    /** Everything is local, so everything is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(db, path);
        if (orderBy == null && equalTo == null) {
            return new DataSnapshot(ref, visibleValue());
        }
        Map<String, Object> children = children();
        return new DataSnapshot(ref, children.isEmpty() ? null : children);
    }

    /** Value at this location; internal root keys stay hidden. */
    private Object visibleValue() {
        Object value = db.store.read(path);
        if (path.isEmpty() && value instanceof Map) {
            ((Map<?, ?>) value).keySet().removeIf(k -> String.valueOf(k).startsWith(LocalStore.HIDDEN_PREFIX));
            if (((Map<?, ?>) value).isEmpty()) return null;
        }
        return value;
    }

    /** The children this query selects, in its order. */
    Map<String, Object> children() {
        Map<String, Object> result = new LinkedHashMap<>();
        Object value = visibleValue();
        if (!(value instanceof Map)) return result;
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) e;
            if (equalTo == null || equalTo.equals(number(orderValue(entry.getValue())))) {
                entries.add(entry);
            }
        }
        if (orderBy != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                    return c != 0 ? c : LocalStore.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        for (Map.Entry<String, Object> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private Object orderValue(Object child) {
        return orderBy == null ? child : LocalStore.getAt(castMap(child), orderBy);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    private static Double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    /** Database value order: null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
