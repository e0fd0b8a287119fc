package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Auth (the sign-in service is not served here). It keeps the accounts that
 * are created through it, for the running app: an account signs in with its password; a wrong
 * password, an unknown email, a taken or badly formed email and a password under 6 characters
 * fail with a message. A reset mail is "sent" (logged) for a known address only.
 */
public class FirebaseAuth {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    /**
     * This stub holds the signed-in user in memory only, so it is lost with this instance, unlike
     * Firebase Auth, which keeps it across app restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp current = FirebaseApp.getInstance();
        if (instance == null || instance.app != current) {
            instance = new FirebaseAuth(current);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * In this stub the task has already finished when it is returned, unlike Firebase, which
     * completes it only after its server replies; listeners still run later, on the main looper.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(key).matches()) {
            source.setException(new Exception("The email address is badly formatted."));
        } else if (users.containsKey(key)) {
            source.setException(new Exception("The email address is already in use by another account."));
        } else if (password.length() < 6) {
            source.setException(new Exception("The given password is invalid. [ Password should be at least 6 characters ]"));
        } else {
            FirebaseUser user = new FirebaseUser(email.trim());
            users.put(key, user);
            passwords.put(key, password);
            currentUser = user;
            source.setResult(new AuthResult() {
            });
        }
        return source.getTask();
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!users.containsKey(key)) {
            source.setException(new Exception("There is no user record corresponding to this identifier. The user may have been deleted."));
        } else if (!passwords.get(key).equals(password)) {
            source.setException(new Exception("The password is invalid or the user does not have a password."));
        } else {
            currentUser = users.get(key);
            source.setResult(new AuthResult() {
            });
        }
        return source.getTask();
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) {
            Log.i("FirebaseAuth", "password reset mail sent to " + email);
            source.setResult(null);
        } else {
            source.setException(new Exception("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return source.getTask();
    }
}
