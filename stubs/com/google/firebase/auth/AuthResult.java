package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult, which is not served here: the result type of the
 * sign-in and sign-up tasks (the callers read the user from FirebaseAuth.getCurrentUser()).
 */
public interface AuthResult {
}
