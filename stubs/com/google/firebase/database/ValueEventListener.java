package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's ValueEventListener, which is not served here.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
