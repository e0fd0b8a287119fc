/*
 * Static helpers shared by the Robolectric screen tests. app() is called first in each test: it
 * lazily starts one StubServer for the whole JVM, stopped by a shutdown hook, and prepares the
 * application. The other helpers drive the screens by running the main looper, reading started
 * intents from shadows, and faking taps, spinner choices, time and date dialogs and drawer clicks.
 * Everything runs on the test thread and depends on the main looper being idled after each action,
 * so posted work and network replies reach the views.
 */
package com.evvoto.mystudyfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mikepenz.materialdrawer.Drawer;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the screen tests share: the stand-in server, a set-up device, waiting for replies, and driving the screens. */
public final class AppTestSupport {

    /**
     * Shared by every test in the JVM; it is set once under the class lock and never replaced.
     */
    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once for the test JVM, grants the manifest's permissions, sends no analytics hit. */
    public static Application app() throws Exception {
        // The lock makes the null check and the start one step, so tests on parallel threads start
        // only one server.
        synchronized (AppTestSupport.class) {
            if (server == null) {
                server = new StubServer();
                server.start();
                // No test tears the server down; the hook stops it when the JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on every call because Robolectric gives each test a fresh
        // application.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // In dry-run mode the analytics library drops its hits instead of sending them.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        return app;
    }

    /**
     * Returns null until app() has run once.
     */
    public static StubServer server() {
        return server;
    }

    /** The app's database and preferences, as a device that has finished the first-run setup has them. */
    public static SharedPreferences setUpDevice(Application app) {
        // Calls createDatabase on a new DataAdapter and closes it at once, so the screens find the
        // database already in place.
        new DataAdapter(app).createDatabase().close();
        SharedPreferences prefs = app.getSharedPreferences("msf", 0);
        // commit writes synchronously, so the values are stored before the next activity reads
        // them. Country "NG" selects AcademicSettings' Nigerian names, which "100" and "First"
        // match.
        prefs.edit().putString("country_chk", "1").putString("country", "NG").putString("level", "100")
                .putString("semester", "First").putString("username", "Ada Obi").putString("useremail", "ada@example.com")
                .commit();
        return prefs;
    }

    /** Runs the main looper until the condition holds (network replies come back on it), for ten seconds at most. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Uses wall-clock time rather than the looper's clock, because replies arrive from real
        // threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Idling comes before the check, so a condition that already holds after one pass
            // returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
        }
        // After ten seconds this returns false instead of failing, and the caller's assertion
        // reports the failure.
        return false;
    }

    /** Runs the action with that default locale, then puts the previous one back. */
    public static void inLocale(java.util.Locale locale, Runnable action) {
        java.util.Locale previous = java.util.Locale.getDefault();
        java.util.Locale.setDefault(locale);
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action cannot leak its locale into later tests.
            java.util.Locale.setDefault(previous);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the intent names, through its whole start, and runs the main looper. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // An unknown class name becomes an AssertionError, which fails the test instead of
            // forcing callers to handle a checked exception.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the screen is laid
            // out before it is returned.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next activity that the screen started; there must be one. */
    public static Intent next(Activity activity) {
        // Removes the intent from the queue, so two calls read two different starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** The intent, after checking that it opens that screen. */
    public static Intent opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger's tap on the row, as the list's own touch listener sees it: down and up over it. */
    public static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out and bound; otherwise findViewHolderForAdapterPosition
        // returns null and this line throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the list's touch handling sees a single
        // tap rather than a long press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Selects the spinner's item at that position. */
    public static void select(Spinner spinner, int position) {
        // The idle that follows lets the spinner deliver its selection callback before the caller
        // reads the screen.
        spinner.setSelection(position);
        idle();
    }

    /** Selects the item at that position of the screen's spinner. */
    public static void select(Activity screen, int spinner, int position) {
        select((Spinner) screen.findViewById(spinner), position);
    }

    /** Taps the time field, sets the app's time dialog (R.id.timePicker) and submits it. */
    public static void pickTime(Activity screen, int field, int hour, int minute) {
        // The field's click must open a dialog, which is taken as the latest one shown; that
        // dialog's layout must contain R.id.timePicker and R.id.submittime.
        screen.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        // The picker takes a 24-hour hour value.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.submittime).performClick();
        idle();
    }

    /** Taps R.id.date, sets the DatePickerDialog (month 0-based) and confirms it. */
    public static void pickDate(Activity screen, int year, int month0, int day) {
        screen.findViewById(R.id.date).performClick();
        // The date field's click must open a DatePickerDialog, or this cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based, as in Calendar, so 0 is January.
        picker.updateDate(year, month0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The dashboard's drawer, opened. */
    public static Drawer openDrawer(Activity home) throws ReflectiveOperationException {
        // Reads MaterialActivity's private field "result" by reflection; this name must match the
        // field.
        Field field = MaterialActivity.class.getDeclaredField("result");
        field.setAccessible(true);
        Drawer drawer = (Drawer) field.get(home);
        // Opens without animation, so the slider is already open when this returns.
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        return drawer;
    }

    /** Clicks the drawer row of that item, once the drawer's list is laid out. */
    public static void clickDrawerItem(Drawer drawer, long identifier) {
        RecyclerView list = drawer.getRecyclerView();
        idle();
        // Measuring and then laying out at 1000 by 4000 px binds a row for each drawer item, so
        // the row for any identifier exists; a list that has not been laid out has no view
        // holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // getPosition gives a negative number when no item has that identifier, and the assertion
        // reports it by name.
        int position = drawer.getPosition(identifier);
        assertTrue("no drawer item " + identifier, position >= 0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view of the type under view; with a text, the child of view (a list) whose subtree shows it. */
    public static <T> T find(View view, Class<T> type, String text) {
        // Without a text, any view of the type matches; with a text, only a TextView showing
        // exactly that text matches.
        if (text == null ? type.isInstance(view) : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            T found = find(child, type, text);
            if (found != null) {
                // With a text, a match found inside a RecyclerView returns the direct child, the
                // whole row holding the text, cast to the type; otherwise the match itself is
                // passed up unchanged. For example, searching a list for "MTH101" returns the row
                // view, not the TextView.
                return text == null || !(view instanceof RecyclerView) ? found : type.cast(child);
            }
        }
        return null;
    }
}
