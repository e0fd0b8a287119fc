/*
 * Application subclass that lazily builds one analytics Tracker from the R.xml.global_tracker
 * configuration and returns that same instance on every later call.
 */
package com.evvoto.mystudyfocus.others;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evvoto.mystudyfocus.R;

/**
 *
 * Class to determine applications usage statistics
 */
public class AnalyticsApplication extends Application {

    private Tracker tracker;

    /**
     * Synchronized, so concurrent first calls cannot each create a tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }

        return tracker;
    }
}
