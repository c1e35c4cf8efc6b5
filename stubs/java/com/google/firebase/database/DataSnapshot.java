// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database is not served): an immutable copy of
// the data at a location (or of a query's children, in the query's order) when it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value; // maps in child order, Long, Double, String, Boolean or null; never handed out

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** The data at a relative (slash) path; a snapshot of null if there is none. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : LocalStore.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /** The data as HashMap (for objects), Long, Double, String or Boolean; a fresh copy each call. */
    public Object getValue() {
        return LocalStore.copy(value);
    }

    /** The data as valueType: Long/Integer/Double from numbers, or any type the value already is. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class || valueType == long.class) return (T) Long.valueOf(number.longValue());
            if (valueType == Integer.class || valueType == int.class) return (T) Integer.valueOf(number.intValue());
            if (valueType == Double.class || valueType == double.class) return (T) Double.valueOf(number.doubleValue());
        }
        Object copy = LocalStore.copy(value);
        if (valueType.isInstance(copy)) return valueType.cast(copy);
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getSimpleName() + " at "
                + ref.path + " to " + valueType.getName());
    }

    public String getKey() {
        return ref.getKey();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(String.valueOf(e.getKey())), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
