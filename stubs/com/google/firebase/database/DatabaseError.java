package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's DatabaseError, which is not served here. The
 * in-process tree has no access rules, so no read is ever cancelled with one.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
