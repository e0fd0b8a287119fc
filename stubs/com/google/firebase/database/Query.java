package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database's Query, which is not served here: what is stored
 * under a path, or after orderByKey().equalTo(key) only its child with that key, still under the
 * path (a snapshot of the path with that one child, or of nothing).
 */
public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String key;

    Query(FirebaseDatabase database, String path, String key) {
        this.database = database;
        this.path = path;
        this.key = key;
    }

    public Query orderByKey() {
        return this;
    }

    /**
     * This stub matches by key whether or not orderByKey was called, unlike Firebase, which
     * compares against the query's order, which is priority by default.
     */
    public Query equalTo(String value) {
        return new Query(database, path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
        return listener;
    }

    /** What this query gives of the value stored under its path. */
    Object select(Object stored) {
        if (key == null) {
            return stored;
        }
        Object child = stored instanceof Map ? ((Map<?, ?>) stored).get(key) : null;
        return child == null ? null : Collections.singletonMap(key, child);
    }
}
