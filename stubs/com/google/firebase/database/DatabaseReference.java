package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the Firebase Realtime Database's DatabaseReference, which is not served here: a
 * path in the FirebaseDatabase stand-in's tree. Keys may not contain . $ # [ ] (as in Firebase).
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    /** Stores the value here (null removes it); the task succeeds once it is stored. */
    public Task<Void> setValue(Object value) {
        // This stub finishes the task at once, unlike Firebase, which completes it only after its
        // server confirms the write.
        database.set(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Joins a relative path onto base, checking each key. */
    static String join(String base, String pathString) {
        StringBuilder joined = new StringBuilder(base);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                checkKey(key);
                joined.append(joined.length() == 0 ? "" : "/").append(key);
            }
        }
        return joined.toString();
    }

    static void checkKey(String key) {
        for (char c : key.toCharArray()) {
            if (".$#[]/".indexOf(c) >= 0 || c < 0x20 || c == 0x7f) {
                throw new DatabaseException("Invalid Firebase Database path: " + key
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }
}
