package com.evvoto.mystudyfocus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evvoto.mystudyfocus.data.DataAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the screen tests share: the stand-in server, a set-up device, and waiting for replies. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once for the test JVM, grants the manifest's permissions, sends no analytics hit. */
    public static Application app() throws Exception {
        synchronized (AppTestSupport.class) {
            if (server == null) {
                server = new StubServer();
                server.start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoogleAnalytics.getInstance(app).setDryRun(true);
        return app;
    }

    public static StubServer server() {
        return server;
    }

    /** The app's database and preferences, as a device that has finished the first-run setup has them. */
    public static SharedPreferences setUpDevice(Application app) {
        new DataAdapter(app).createDatabase().close();
        SharedPreferences prefs = app.getSharedPreferences("msf", 0);
        prefs.edit().putString("country_chk", "1").putString("country", "NG").putString("level", "100")
                .putString("semester", "First").putString("username", "Ada Obi").putString("useremail", "ada@example.com")
                .commit();
        return prefs;
    }

    /** Runs the main looper until the condition holds (network replies come back on it), for ten seconds at most. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
