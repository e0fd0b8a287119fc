/*
 * Robolectric tests for the dashboard tiles, message fetching and the message list, push
 * notifications, the navigation drawer, the feedback form and the about screen. setUp takes the
 * shared preferences and database from AppTestSupport and resets the static
 * HelpMainActivity.currentPage to 1; tests that expect opening the dashboard to fetch messages set
 * it to 0 before building MaterialActivity. Work that goes over the network, to the server
 * AppTestSupport provides, is awaited with idleUntil until its notification, dialog or finished
 * request shows up, instead of a fixed idle. Rows in RecyclerViews are measured and laid out by
 * hand so they exist before they are tapped or read.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.opens;
import static com.evvoto.mystudyfocus.AppTestSupport.tapRow;
import static com.evvoto.mystudyfocus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.*;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamRecord;
import com.evvoto.mystudyfocus.notification.MyFirebaseMessagingService;
import com.evvoto.mystudyfocus.others.VolleySingleton;
import com.android.volley.RequestQueue;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: dashboard, messages (fetch, list, push), drawer header/badges/links, feedback and about. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class DashboardTest {

    /**
     * Application whose notification manager and request queue the tests inspect.
     */
    private Application app;
    /**
     * Returned by setUpDevice; tests change the school and subscription level through it.
     */
    private SharedPreferences prefs;
    /**
     * Opened in every test to seed or read classes, tasks, exams and messages.
     */
    private DataAdapter db;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        prefs = AppTestSupport.setUpDevice(app);
        db = new DataAdapter(app).open();
        // Static, so it is set again in every test; the fetch tests change it to 0.
        HelpMainActivity.currentPage = 1;
    }

    @Test
    public void dashboardShowsTodayAndItsTilesOpenRowsAndAddScreens() {
        // Today's weekday in the default locale, the same name the dashboard uses to count today's
        // classes.
        String today = new SimpleDateFormat("EEEE").format(new Date());
        db.insertClass(today, "CSC101", "9", "0", "11", "0", "#1562b9", "Dr Bello", "LT1");
        // The second class goes on a day other than today, so only one class counts.
        db.insertClass(today.equals("Sunday") ? "Monday" : "Sunday", "MTH101", "8", "0", "9", "0", "#1562b9", "Dr Ade", "LT2");
        db.insertTask("2030", "5", "4", "June", "Tuesday", "CSC101", "10", "30", "#1562b9", "Read chapter 2", "40");
        // Progress "100" is not pending, so only the "40" task counts.
        db.insertTask("2030", "5", "5", "June", "Wednesday", "CSC101", "10", "30", "#1562b9", "Done already", "100");
        db.insertExam("2030", "6", "1", "July", "Monday", "MTH101", "9", "0", "12", "0", "#1562b9", "Main Hall", "A12");

        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        assertEquals(new SimpleDateFormat("EEEE dd/MM/yyyy").format(new Date()), text(home, R.id.date));
        assertFalse(text(home, R.id.quotes).isEmpty());
        assertEquals("1 Class today", text(home, R.id.class_txt) + " " + text(home, R.id.class_today));
        assertEquals("1 Pending task", text(home, R.id.tasks_txt) + " " + text(home, R.id.tasks_pending));
        assertEquals("1 Exam", text(home, R.id.exams_txt) + " " + text(home, R.id.exams_begin));

        // The first class row opens ClassDetails with the stored class's course and id.
        Intent row = opens(ClassDetails.class, tapFirstRow(home, R.id.class_lay));
        assertEquals("CSC101", row.getStringExtra("course"));
        assertEquals(db.getClassesByDay(today).get(0).id, row.getIntExtra("id", 0));
        // The fab opens the add screen for the tile chosen last.
        opens(AddClassActivity.class, clickForNext(home, R.id.fab_add));

        row = opens(TaskDetails.class, tapFirstRow(home, R.id.task_lay));
        assertEquals("home", row.getStringExtra("from"));
        // The date extra is built from weekday, day, month name and year.
        assertEquals("Tuesday 4 June 2030", row.getStringExtra("date"));
        // Built to show the details screen opens with just these extras.
        Robolectric.buildActivity(TaskDetails.class, row).setup();
        opens(AddTaskActivity.class, clickForNext(home, R.id.fab_add));

        row = opens(ExamDetails.class, tapFirstRow(home, R.id.exam_lay));
        assertEquals("Main Hall", row.getStringExtra("hall"));
        Robolectric.buildActivity(ExamDetails.class, row).setup();
        opens(AddExamActivity.class, clickForNext(home, R.id.fab_add));
    }

    /** Classes are stored with English day names; a device in French still finds today's. */
    @Test
    public void todaysClassesAreFoundInAnotherLanguage() {
        // Stored with the English day name while the lookup below runs in French.
        db.insertClass(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()), "CSC101", "9", "0", "11", "0", "#1562b9", "Dr Bello", "LT1");
        AppTestSupport.inLocale(Locale.FRANCE, () -> {
            MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class).setup().get();
            assertEquals("1 Class today", text(home, R.id.class_txt) + " " + text(home, R.id.class_today));
        });
    }

    @Test
    public void openingTheDashboardFetchesNewMessagesAndNotifies() throws Exception {
        // 0 lets the dashboard fetch messages as it opens.
        HelpMainActivity.currentPage = 0;
        Robolectric.buildActivity(MaterialActivity.class).setup();
        // Waits until the fetch has posted a notification.
        ShadowNotificationManager nm = notified();

        // NG device without a school: the "all" and "NG" rows; not US, a school's, or another user's.
        List<ExamRecord> stored = db.getAllMessages();
        assertEquals(2, stored.size());
        assertEquals("Resumption", stored.get(0).name);
        // "1" in endTime marks a message as unread; tapping it in the list sets it to "0".
        assertEquals("1", stored.get(0).endTime);
        // With two new messages the notification uses id 102; a single one uses 101 in the next
        // test.
        Notification n = nm.getNotification(102);
        assertEquals("You have 2 new messages", shadowOf(n).getContentTitle().toString());
        // The notification's content intent opens MessageActivity, which is then started with it.
        Robolectric.buildActivity(MessageActivity.class, opens(MessageActivity.class, shadowOf(n.contentIntent).getSavedIntent())).setup();
    }

    @Test
    public void onlyMessagesNotYetStoredAndMeantForTheSchoolCount() throws Exception {
        // Two messages already stored are not counted again.
        db.insertMessage(1, "Welcome", "b", "normal", "0", "2018-09-03 08:00:00");
        db.insertMessage(2, "Resumption", "b", "normal", "1", "2018-09-05 09:30:00");
        // With a school set, that school's message is fetched as well, which is the one new
        // message.
        prefs.edit().putString("school", "University_of_Lagos").commit();
        HelpMainActivity.currentPage = 0;
        Robolectric.buildActivity(MaterialActivity.class).setup();
        ShadowNotificationManager nm = notified();

        assertEquals("You have 1 new message", shadowOf(nm.getNotification(101)).getContentTitle().toString());
        assertEquals(3, db.getAllMessages().size());
        // Newest first: the newly fetched message is at index 0.
        assertEquals("Course registration", db.getAllMessages().get(0).name);
    }

    @Test
    public void messageListHighlightsUnreadAndOpensDetailsOrWebview() {
        db.insertMessage(1, "Welcome", "Plan your classes.", "normal", "1", "2018-09-03 08:00:00");
        // A click value holding a URL opens a webview; "normal" opens details.
        db.insertMessage(3, "Registration", "Closes soon.", "http://appsite.example/app/img/logo.png", "0", "2018-09-10 12:00:00");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // Laid out by hand so the rows exist before they are read.
        layOut(rows);
        // Row 0 is the later, read message and lacks the highlight colour; row 1 is the unread
        // "Welcome".
        assertFalse(strip(rows, 0) == 0xff71196c);
        assertEquals(0xff71196c, strip(rows, 1));

        tap(rows, 1);
        Intent details = opens(MessageDetails.class, shadowOf(list).getNextStartedActivity());
        // Opening the message marks it as read in the database.
        assertEquals("0", db.getAllMessages().get(1).endTime);
        MessageDetails shown = Robolectric.buildActivity(MessageDetails.class, details).setup().get();
        assertEquals("Welcome", text(shown, R.id.title));
        assertEquals("Plan your classes.", text(shown, R.id.body));
        assertEquals("2018-09-03 08:00:00", text(shown, R.id.date));
        // A "normal" message shows no link.
        assertEquals(View.GONE, shown.findViewById(R.id.link).getVisibility());

        tap(rows, 0);
        Intent web = opens(MessageWebview.class, shadowOf(list).getNextStartedActivity());
        assertEquals("http://appsite.example/app/img/logo.png", web.getStringExtra("url"));
        Robolectric.buildActivity(MessageWebview.class, web).setup();
    }

    @Test
    public void reusedRowsOfReadMessagesAreNotHighlighted() {
        // Only message 80 is unread, and its latest time puts it in row 0.
        for (int i = 1; i <= 80; i++) {
            db.insertMessage(i, "Message " + i, "b", "normal", i == 80 ? "1" : "0", String.format("2018-09-03 08:%02d:00", i));
        }
        RecyclerView rows = Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.list);
        layOut(rows);
        assertEquals(0xff71196c, strip(rows, 0));
        // Scrolls 150 px at a time, so rows leave the 1600 px viewport and their views are reused
        // for other positions.
        for (int step = 0; step < 40; step++) {
            rows.scrollBy(0, 150);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Any row past position 0 with the highlight would be a reused view that kept its
                // colour.
                assertFalse(rows.getChildAdapterPosition(rows.getChildAt(i)) > 0 && strip(rows, i) == 0xff71196c);
            }
        }
    }

    @Test
    public void pushPostsNotificationThatOpensMessages() {
        RemoteMessage msg = new RemoteMessage.Builder("all").addData("title", "Exams soon")
                .addData("body", "Timetable is out").addData("click", "normal").build();
        // The service is created and sent the message directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(msg);

        // Push notifications use id 0, so the second message replaces the first.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Exams soon", shadowOf(n).getContentText().toString());
        opens(MessageActivity.class, shadowOf(n.contentIntent).getSavedIntent());

        // a second message before the first was tapped: the tap carries the second
        msg = new RemoteMessage.Builder("all").addData("title", "Fees due").addData("body", "Pay by Friday").build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(msg);
        n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The replacing notification's intent carries the second title.
        assertEquals("Fees due", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void drawerShowsHeaderBadgesAndOpensLinks() {
        db.insertClass("Monday", "CSC101", "9", "0", "11", "0", "#1562b9", "Dr Bello", "LT1");
        db.insertClass("Friday", "MTH101", "8", "0", "9", "0", "#1562b9", "Dr Ade", "LT2");
        db.insertTask("2030", "5", "4", "June", "Tuesday", "CSC101", "10", "30", "#1562b9", "Read", "40");
        db.insertMessage(1, "Welcome", "b", "normal", "1", "2018-09-03 08:00:00");
        db.insertMessage(2, "Resumption", "b", "normal", "0", "2018-09-05 09:30:00");
        // The drawer hosted by the about screen; any screen with the drawer would do.
        Activity about = openDrawer(AboutActivity.class);

        // The header shows the name and email that setUpDevice stored.
        assertEquals("Ada Obi", text(about, R.id.material_drawer_account_header_name));
        assertEquals("ada@example.com", text(about, R.id.material_drawer_account_header_email));
        // Counts every class whatever its day, unread messages only, and zero exams.
        assertEquals("2", badge(about, "Classes"));
        assertEquals("1", badge(about, "Tasks"));
        assertEquals("0", badge(about, "Exams"));
        assertEquals("1", badge(about, "Messages"));

        // Clicking About on the about screen is only run through; no intent is checked.
        drawerRow(about, "About").performClick();
        idle();
        drawerRow(about, "Privacy Policy").performClick();
        assertEquals("http://app-privacy.example/app/privacy", shadowOf(about).getNextStartedActivity().getDataString());
        drawerRow(about, "View Reviews").performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus",
                shadowOf(about).getNextStartedActivity().getDataString());
        drawerRow(about, "Invite friends").performClick();
        // "Invite friends" opens a chooser that wraps the send intent in EXTRA_INTENT.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.evvoto.mystudyfocus"));
    }

    @Test
    public void subscriptionItemFollowsTheLevel() {
        // Indexed by the level stored under "msf_pro": 0, 1 or 2.
        String[] names = {"Subscription (not active)", "Subscription (Basic)", "Subscription (PRO)"};
        Class<?>[] screens = {NoSubscripion.class, SubscripionB.class, SubscripionP.class};
        for (int level = 0; level < 3; level++) {
            prefs.edit().putString("msf_pro", Integer.toString(level)).commit();
            // A new screen per level, so the drawer is built after the level changes.
            Activity host = openDrawer(FeedbackActivity.class);
            drawerRow(host, names[level]).performClick();
            assertEquals(screens[level].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndPostedWithTheUsersDetails() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty message is refused with a toast before anything is sent.
        form.findViewById(R.id.send).performClick();
        assertEquals("Please insert a message", ShadowToast.getTextOfLatestToast());

        // The two boxes exclude each other: checking complaints clears suggestions.
        form.findViewById(R.id.suggestions).performClick();
        form.findViewById(R.id.complaints).performClick();
        assertFalse(((CheckBox) form.findViewById(R.id.suggestions)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.complaints)).isChecked());
        ((EditText) form.findViewById(R.id.message)).setText("The exam tile is slow");
        // Entries recorded before this send are skipped, so get(before) is this test's post.
        int before = AppTestSupport.server().feedbacks().size();
        form.findViewById(R.id.send).performClick();

        assertEquals("Thank you for your feedback, it is highly appreciated", awaitAlert());
        Map<String, String> sent = AppTestSupport.server().feedbacks().get(before);
        assertEquals("The exam tile is slow", sent.get("message"));
        assertEquals("complaints", sent.get("message_type"));
        // Name, email and country come from the device setup.
        assertEquals("Ada Obi ada@example.com NG", sent.get("name") + " " + sent.get("email") + " " + sent.get("country"));
    }

    @Test
    public void feedbackShowsTheServersWordsOrNoConnection() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.message)).setText("   ");
        form.findViewById(R.id.send).performClick();
        assertEquals("Missing message", awaitAlert());

        ((EditText) form.findViewById(R.id.message)).setText("Hello");
        // The server is shared by all tests, so finally starts it again even if the assertion
        // fails.
        AppTestSupport.server().stop();
        try {
            form.findViewById(R.id.send).performClick();
            assertEquals("Message not sent due to poor or no internet connection", awaitAlert());
        } finally {
            AppTestSupport.server().start();
        }
    }

    /** Turned while sending: the reply no longer reaches the old screen, and the message waits on the new one. */
    @Test
    public void feedbackTurnedWhileSendingShowsNoReplyOnTheOldScreen() throws Exception {
        // The controller lets the screen be recreated the way a turn recreates it.
        ActivityController<FeedbackActivity> form = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((EditText) form.get().findViewById(R.id.message)).setText("Turned mid-way");
        // An array, so the listener lambda can set it.
        boolean[] finished = {false};
        RequestQueue queue = VolleySingleton.getInstance(app).getRequestQueue();
        // Fires once the queue has finished the request, whatever its outcome.
        queue.addRequestFinishedListener(request -> finished[0] = true);
        queue.stop(); // the request goes out once the screen has turned
        form.get().findViewById(R.id.send).performClick();
        // The screen is recreated while the request is still held back.
        form.recreate();
        // Dialogs shown so far, before any reply can arrive.
        int shown = ShadowDialog.getShownDialogs().size();
        queue.start();
        // Waits until the request has finished instead of a fixed time.
        assertTrue(AppTestSupport.idleUntil(() -> finished[0]));
        assertEquals("no dialog for the old screen", shown, ShadowDialog.getShownDialogs().size());
        // The new screen has kept the unsent text.
        assertEquals("Turned mid-way", ((EditText) form.get().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aboutOpensItsLinksAndFeedback() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Each link opens a view intent for its address; the last item opens the feedback form.
        assertEquals("http://planner.example/app/privacy", clickForNext(about, R.id.tos).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus", clickForNext(about, R.id.vt).getDataString());
        assertEquals("http://planner.example", clickForNext(about, R.id.msf).getDataString());
        assertEquals("http://appstudio.example", clickForNext(about, R.id.t_apps).getDataString());
        opens(FeedbackActivity.class, clickForNext(about, R.id.dm));
    }

    private ShadowNotificationManager notified() throws InterruptedException {
        // The fetch runs off the main thread, so this waits until any notification has been
        // posted.
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(AppTestSupport.idleUntil(() -> !nm.getAllNotifications().isEmpty()));
        return nm;
    }

    private static Intent clickForNext(Activity a, int id) {
        // Returns the next intent the click started, or null if it started none.
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent tapFirstRow(Activity a, int tile) {
        // The tile fills the shared R.id.list, which needs an idle before its first row is tapped.
        a.findViewById(tile).performClick();
        idle();
        tap((RecyclerView) a.findViewById(R.id.list), 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void layOut(RecyclerView list) {
        // An exact 800 by 1600 size and a layout pass make the RecyclerView create and place its
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
    }

    private static void tap(RecyclerView list, int position) {
        // Laid out again first so the row exists and has a position to tap.
        layOut(list);
        tapRow(list, position);
    }

    private static int strip(RecyclerView rows, int position) {
        // Reads the background of the child at that index, which equals the adapter position only
        // while the list is unscrolled.
        return ((ColorDrawable) rows.getChildAt(position).findViewById(R.id.parent_lay).getBackground()).getColor();
    }

    private static Activity openDrawer(Class<? extends Activity> screen) {
        // Opened without animation, and idled, so the drawer rows exist before they are searched.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ((DrawerLayout) a.findViewById(R.id.material_drawer_layout)).openDrawer(a.findViewById(R.id.material_drawer_slider_layout), false);
        idle();
        return a;
    }

    private static View drawerRow(Activity a, String name) {
        // Searches only the rows that are currently attached to the drawer's list.
        RecyclerView rows = a.findViewById(R.id.material_drawer_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a name view, such as dividers, give null and are skipped.
            TextView label = rows.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (label != null && label.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not in the drawer");
    }

    private static String badge(Activity a, String name) {
        // The badge view of the named row holds the count as text.
        return ((TextView) drawerRow(a, name).findViewById(R.id.material_drawer_badge)).getText().toString();
    }

    private static String awaitAlert() throws InterruptedException {
        // The progress dialog shown while sending is passed over; the wait ends at the first other
        // dialog that is showing.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing()));
        String words = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // Dismissed so that the next call waits for a newly shown dialog instead of returning this
        // one again.
        ShadowDialog.getLatestDialog().dismiss();
        return words;
    }
}
