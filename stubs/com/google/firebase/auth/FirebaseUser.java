package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

/**
 * Stand-in for Firebase Auth's FirebaseUser, which is not served here: an account of the
 * FirebaseAuth stand-in, with its uid, email, and the name and photo set by updateProfile.
 */
public class FirebaseUser {

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String uid;
    private final String email;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String email) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            id.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        this.uid = id.toString();
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Sets what the request names (a field the request leaves unset stays as it was). */
    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            displayName = request.displayName;
        }
        if (request.photoUriSet) {
            photoUrl = request.photoUri;
        }
        // This stub finishes the task at once, unlike Firebase, which completes it only after its
        // server accepts the change.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
