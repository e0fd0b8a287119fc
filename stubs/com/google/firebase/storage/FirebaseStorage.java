package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (the service is not served here). Its objects are read from the
 * class path: gs://BUCKET/PATH is the resource storage/BUCKET/PATH (the build makes the faculty
 * databases there from stubs/storage/**.sql).
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (!fullUrl.startsWith("gs://") || fullUrl.indexOf('/', 5) < 0) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        return new StorageReference(fullUrl.substring(5));
    }
}
