/*
 * Seeds one class, one task and one exam through DataAdapter, lets the dashboard, the list screens
 * or a boot broadcast schedule their alarms, and reads the alarms back from Robolectric's
 * AlarmManager shadow, keyed by PendingIntent request code. Fired alarms are replayed by creating
 * the receiver named in each saved intent and calling onReceive. The posted notifications carry
 * ids equal to those codes, and their content intents are used to build the details screens. Times
 * are compared in local time through Calendar, with months 0-based as the app stores them.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.ClassActivity;
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.activity.ExamDetails;
import com.evvoto.mystudyfocus.activity.ExamsActivity;
import com.evvoto.mystudyfocus.activity.HelpMainActivity;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.activity.TaskActivity;
import com.evvoto.mystudyfocus.activity.TaskDetails;
import com.evvoto.mystudyfocus.data.DataAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Reminders: the alarms that the app schedules, and the notifications that they post when they fire. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * One week in milliseconds (604800000); class alarms must repeat at this interval, and their
     * first trigger must fall within it.
     */
    private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;
    /**
     * Request codes the seed() rows produce, in the ascending order a TreeMap key set gives: the
     * class, its reminder, the task, the exam and the exam reminder.
     */
    private static final List<Integer> ALL = Arrays.asList(1, 100001, 200001, 400001, 600001);

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        prefs = AppTestSupport.setUpDevice(app);
        // Static page index reset so that every test starts from the same value, whatever an
        // earlier test in the run left there.
        HelpMainActivity.currentPage = 1;
    }

    /** A Monday class, a pending task and an exam, each the first row (id 1) of its table. */
    private void seed() {
        // Each row is the first in an empty table, so all three get id 1, which the request codes
        // and the notification extras below rely on.
        DataAdapter db = new DataAdapter(app).open();
        db.insertClass("Monday", "CSC 101", "09", "00", "11", "00", "#e53935", "Dr Ade", "LT 1");
        // Month strings are 0-based as stored: "02" goes with March and "10" with November,
        // matching minute() and the dates the details screens show.
        db.insertTask("2031", "02", "14", "March", "Friday", "CSC 101", "10", "30", "#e53935", "Read chapter 2", "40");
        db.insertExam("2031", "10", "03", "November", "Monday", "MTH 101", "09", "00", "11", "00", "#66bb6a", "Hall B", "7");
        db.close();
    }

    @Test
    public void openingTheDashboardSchedulesEveryReminder() throws Exception {
        seed();
        Robolectric.buildActivity(MaterialActivity.class).setup();
        // Scheduling completes after setup returns, so the test idles until all five alarms exist
        // instead of asserting at once.
        assertTrue(AppTestSupport.idleUntil(() -> alarms().size() == 5));
        TreeMap<Integer, ScheduledAlarm> a = alarms();
        assertEquals(ALL, Arrays.asList(a.keySet().toArray()));
        // The class and its reminder repeat weekly; the exam reminder is one-shot, with interval 0
        // as asserted below.
        assertEquals(WEEK, a.get(1).getIntervalMs());
        // With the device's default settings the class reminder leads by 600000 ms, that is ten
        // minutes.
        assertClassLead(600000, a.get(1), a.get(100001));
        // Triggers are compared in whole minutes because minute() keeps the current seconds and
        // milliseconds that Calendar.getInstance carries.
        assertEquals(minute(2031, 2, 14, 10, 30), a.get(200001).triggerAtTime / 60000);
        assertEquals(minute(2031, 10, 3, 9, 0), a.get(400001).triggerAtTime / 60000);
        // The exam reminder uses the same 600000 ms lead before the exam trigger.
        assertEquals(a.get(400001).triggerAtTime - 600000, a.get(600001).triggerAtTime);
        assertEquals(0, a.get(600001).getIntervalMs());
    }

    @Test
    public void timetableTasksAndExamsListsScheduleTheirOwnReminders() throws Exception {
        seed();
        Robolectric.buildActivity(ClassActivity.class).setup();
        // Each list screen schedules only its own kind: the timetable gives 1 and 100001, tasks
        // add 200001, and exams add the last two.
        assertTrue(AppTestSupport.idleUntil(() -> alarms().size() == 2));
        assertEquals(ALL.subList(0, 2), Arrays.asList(alarms().keySet().toArray()));
        Robolectric.buildActivity(TaskActivity.class).setup();
        // One second of main-looper time is given for the task screen's scheduling to finish
        // before the key set is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ALL.subList(0, 3), Arrays.asList(alarms().keySet().toArray()));
        Robolectric.buildActivity(ExamsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ALL, Arrays.asList(alarms().keySet().toArray()));
    }

    /** After a boot each class rings weekly on its own weekday and time, its reminder the Settings lead time before. */
    @Test
    public void bootSchedulesClassesOnTheirWeekdayWithTheSettingsLeadTime() {
        seed();
        DataAdapter db = new DataAdapter(app).open();
        db.insertClass("Saturday", "MTH 101", "14", "15", "16", "00", "#66bb6a", "Dr Bello", "LT 2");
        db.close();
        // A 30-minute class lead (1800000 ms), which boot scheduling must read instead of the
        // 600000 default.
        prefs.edit().putLong("prep_class", 1800000).commit();
        boot();
        TreeMap<Integer, ScheduledAlarm> a = alarms();
        // The second class, row id 2, yields codes 2 and 100002; the task and exam codes stay as
        // seeded.
        assertEquals(Arrays.asList(1, 2, 100001, 100002, 200001, 400001, 600001), Arrays.asList(a.keySet().toArray()));
        checkWeekly(a.get(1), Calendar.MONDAY, 9, 0);
        checkWeekly(a.get(2), Calendar.SATURDAY, 14, 15);
        assertClassLead(1800000, a.get(1), a.get(100001));
        assertClassLead(1800000, a.get(2), a.get(100002));
    }

    @Test
    public void firedAlarmsPostTheirNotificationsThatOpenTheItem() throws Exception {
        seed();
        boot();
        // Each alarm is fired by hand: the receiver class named in its saved intent is created
        // reflectively and given that intent, as a delivered alarm would be.
        for (ScheduledAlarm alarm : alarms().values()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).newInstance()).onReceive(app, fired);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Five alarms give five notifications, each posted under its request code as id, which is
        // what check() looks up.
        assertEquals(5, shadowOf(nm).size());

        Notification n = check(1, "You have a class now", "CSC 101(Dr Ade) at LT 1");
        check(100001, "You have a class in the next 10 minutes", "CSC 101(Dr Ade) at LT 1");
        // A tap is simulated by building the target activity with the notification's content
        // intent; the class screen must receive extra id 1, the seeded row.
        ClassDetails cls = Robolectric.buildActivity(ClassDetails.class, tap(n, ClassDetails.class)).setup().get();
        assertEquals("CSC 101", cls.getSupportActionBar().getTitle().toString());
        assertEquals(1, cls.getIntent().getIntExtra("id", 0));

        n = check(200001, "You have a task to complete", "CSC 101 : Read chapter 2");
        TaskDetails task = Robolectric.buildActivity(TaskDetails.class, tap(n, TaskDetails.class)).setup().get();
        assertEquals("Read chapter 2", ((TextView) task.findViewById(R.id.descr)).getText().toString());
        // The date line joins the stored weekday, day, month name and year.
        assertEquals("Friday 14 March 2031", ((TextView) task.findViewById(R.id.date)).getText().toString());

        check(400001, "Your exam is starting now", "MTH 101( Venue: Hall B seat 7)");
        n = check(600001, "Your exam is starting in the next 10 minutes", "MTH 101( Venue: Hall B seat 7)");
        ExamDetails exam = Robolectric.buildActivity(ExamDetails.class, tap(n, ExamDetails.class)).setup().get();
        // Start and end times are shown as HH:mm - HH:mm from the stored hour and minute strings.
        assertEquals("09:00 - 11:00", ((TextView) exam.findViewById(R.id.time)).getText().toString());
        assertEquals("Monday 03 November 2031", ((TextView) exam.findViewById(R.id.date)).getText().toString());
    }

    /** The alarms of a deleted class, task and exam still fire; they post nothing. */
    @Test
    public void alarmsOfDeletedItemsPostNothing() throws Exception {
        seed();
        boot();
        // Deleting row 1 of each table leaves its alarms scheduled, so the receivers have to find
        // the row missing when they fire and post nothing.
        DataAdapter db = new DataAdapter(app).open();
        db.deleteClass(1);
        db.deleteTask(1);
        db.deleteExam(1);
        db.close();
        for (ScheduledAlarm alarm : alarms().values()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).newInstance()).onReceive(app, fired);
        }
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Reminders already past are not set: an exam's reminder when the exam is nearer than the lead time, a past exam or task, a completed task. */
    @Test
    public void remindersAlreadyPastAreNotSet() {
        // The exam is five minutes away, so it still rings, but its reminder at the default 600000
        // ms lead would fall five minutes in the past.
        Calendar soon = Calendar.getInstance();
        soon.setTimeInMillis(System.currentTimeMillis() + 5 * 60000);
        Calendar past = Calendar.getInstance();
        // One day ago, used for an exam and a task that are both already over.
        past.setTimeInMillis(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY);
        DataAdapter db = new DataAdapter(app).open();
        // Calendar fields are written as the app stores them, with MONTH 0-based and unpadded; the
        // weekday and month names are left empty.
        db.insertExam(f(soon, Calendar.YEAR), f(soon, Calendar.MONTH), f(soon, Calendar.DAY_OF_MONTH), "", "", "MTH 101",
                f(soon, Calendar.HOUR_OF_DAY), f(soon, Calendar.MINUTE), "23", "59", "#66bb6a", "Hall B", "7");
        db.insertExam(f(past, Calendar.YEAR), f(past, Calendar.MONTH), f(past, Calendar.DAY_OF_MONTH), "", "", "MTH 101",
                f(past, Calendar.HOUR_OF_DAY), f(past, Calendar.MINUTE), "23", "59", "#66bb6a", "Hall B", "7");
        db.insertTask(f(past, Calendar.YEAR), f(past, Calendar.MONTH), f(past, Calendar.DAY_OF_MONTH), "", "", "CSC 101",
                f(past, Calendar.HOUR_OF_DAY), f(past, Calendar.MINUTE), "#e53935", "Overdue", "40");
        // A future task with progress "100" counts as completed and gets no alarm.
        db.insertTask("2031", "02", "14", "March", "Friday", "CSC 101", "10", "30", "#e53935", "Done", "100");
        db.close();
        boot();
        // Only the near exam, row id 1, survives, as code 400001.
        assertEquals(Arrays.asList(400001), Arrays.asList(alarms().keySet().toArray()));
    }

    private void boot() {
        // The boot intent reaches the app's registered receiver, and idle() lets the scheduling it
        // starts complete before alarms() reads.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    /** The scheduled alarms by request code. */
    private TreeMap<Integer, ScheduledAlarm> alarms() {
        // Keyed by request code and sorted by TreeMap, so key sets compare against ordered lists;
        // an alarm sharing a code with an earlier one replaces it.
        TreeMap<Integer, ScheduledAlarm> byCode = new TreeMap<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            byCode.put(shadowOf(a.operation).getRequestCode(), a);
        }
        return byCode;
    }

    /** The minute since the epoch of a local date and time (month 0-based, as stored). */
    private static long minute(int year, int month, int day, int hour, int minute) {
        // Calendar.set leaves seconds and milliseconds at their current values; dividing by 60000
        // drops them, so callers compare whole minutes.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis() / 60000;
    }

    /**
     * Unpadded decimal of a Calendar field; for example, MONTH for March gives "2".
     */
    private static String f(Calendar c, int field) {
        return Integer.toString(c.get(field));
    }

    private static void checkWeekly(ScheduledAlarm alarm, int weekday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Arrays.asList(weekday, hour, minute),
                Arrays.asList(c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        // The first trigger must be the next occurrence: after now and at most one week ahead.
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= WEEK);
        assertEquals(WEEK, alarm.getIntervalMs());
    }

    /** The reminder rings the lead time before the class; when that moment has passed this week, a week later. */
    private static void assertClassLead(long lead, ScheduledAlarm cls, ScheduledAlarm reminder) {
        // floorMod keeps this true when the reminder has moved a week on. For a class on Monday at
        // 09:00 with a 600000 ms lead and a reminder on the following Monday at 08:50, the
        // difference is -WEEK, and floorMod(-WEEK, WEEK) is 0.
        assertEquals(0, Math.floorMod(cls.triggerAtTime - lead - reminder.triggerAtTime, WEEK));
        assertTrue(reminder.triggerAtTime > System.currentTimeMillis());
        assertEquals(WEEK, reminder.getIntervalMs());
    }

    /**
     * Fetches the notification posted under that id, asserts its title and text, and returns it
     * for a tap.
     */
    private Notification check(int id, String title, String text) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals(title, shadowOf(n).getContentTitle().toString());
        assertEquals(text, shadowOf(n).getContentText().toString());
        return n;
    }

    private static Intent tap(Notification n, Class<?> target) {
        // Hands the intent saved in the notification's content PendingIntent, with the expected
        // screen class, to AppTestSupport.opens.
        return opens(target, shadowOf(n.contentIntent).getSavedIntent());
    }
}
