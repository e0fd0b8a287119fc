package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp, which is not served here: the default app of the running
 * Android application. The Firebase stand-ins keep their state (accounts, database tree, topics)
 * per FirebaseApp, so a new Android application (a new Robolectric test) starts empty.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Application application;

    private FirebaseApp(Application application) {
        this.application = application;
    }

    /**
     * This stub never throws and builds the app on demand, unlike Firebase, whose getInstance
     * throws IllegalStateException until the default app is initialized.
     */
    public static synchronized FirebaseApp getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseApp(current);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return application;
    }
}
