package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (the service is not served here): an in-process
 * tree of values for the running app. Values are Strings, Longs, Doubles, Booleans and Maps; a
 * POJO is stored as the Map of its public fields. Value listeners get a DataSnapshot at once and
 * again whenever what is stored under their path changes, on the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Watch> watches = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp current = FirebaseApp.getInstance();
        if (instance == null || instance.app != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    /** A value listener on a query and the value it was last given. */
    private static class Watch {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Watch(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    synchronized void set(String path, Object value) {
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, toStored(value));
        for (Watch w : watches) {
            Object now = w.query.select(get(w.query.path));
            if (now == null ? w.last != null : !now.equals(w.last)) {
                w.last = now;
                deliver(w.listener, now);
            }
        }
    }

    synchronized void watch(Query query, ValueEventListener listener) {
        Watch w = new Watch(query, listener);
        w.last = query.select(get(query.path));
        watches.add(w);
        deliver(listener, w.last);
    }

    private void deliver(final ValueEventListener listener, final Object value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private Object get(String path) {
        Object node = root;
        if (path.isEmpty()) {
            return node;
        }
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Returns a copy of node with value placed under keys[i..] (stored maps are never changed in
     * place, so a snapshot keeps what it was given). Empty maps go, as nothing is stored there.
     */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns what setValue is given into the stored form. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                DatabaseReference.checkKey((String) e.getKey());
                putStored(map, (String) e.getKey(), e.getValue());
            }
        } else {
            // This stub reads public instance fields only, where Firebase also reads public
            // getters. A List has no such fields, so it is stored as nothing, where Firebase
            // stores its items under the keys 0, 1, 2. An enum is also stored as nothing, where
            // Firebase stores its name.
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    try {
                        putStored(map, f.getName(), f.get(value));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Cannot read field " + f.getName(), e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }
}
