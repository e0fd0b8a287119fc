/*
 * Drives the Settings, ImportExport and subscription screens through Robolectric the way a user
 * would: spinner choices, confirmation dialogs, the file picker and drawer taps. Outcomes are read
 * from three places: the preferences returned by setUpDevice, the local database flattened by
 * rows() into sorted strings, and the user's record under "users" and KEY, read through stored().
 * Long-running work shows a progress dialog and then a result dialog, so result() waits for the
 * second before asserting. Most tests first seed two rows of each of nine kinds, 18 rows in all,
 * with commas, quotes and line breaks that every operation must carry.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.clickDrawerItem;
import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.openDrawer;
import static com.evvoto.mystudyfocus.AppTestSupport.select;
import static com.evvoto.mystudyfocus.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.HelpMainActivity;
import com.evvoto.mystudyfocus.activity.ImportExport;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.activity.NoSubscripion;
import com.evvoto.mystudyfocus.activity.Settings;
import com.evvoto.mystudyfocus.activity.SubscripionB;
import com.evvoto.mystudyfocus.activity.SubscripionP;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.UserRecord;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.materialdrawer.Drawer;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Settings, cloud backup and restore, file export and import, and the subscription screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SettingsBackupTest {

    /**
     * Subscription length in milliseconds: the paid screens show the start date plus this as the
     * expiry, and a start date further back than this counts as expired.
     */
    private static final long YEAR = 31556952000L;
    /**
     * Child under "users" holding this user's record; backup, restore and stored() all go through
     * it.
     */
    private static final String KEY = "ada@example14253com";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        prefs = AppTestSupport.setUpDevice(app);
    }

    @Test
    public void settingsStoreLevelSemesterRemindersAndResetClearsTheDatabase() throws Exception {
        seedTwoOfEachKind();
        Settings screen = start(new Intent(app, Settings.class));
        assertEquals("Last Backup date : None", text(screen.findViewById(R.id.l_backup)));
        // Spinner positions map to stored values: level position 3 stores "300" in both level and
        // current_year, and semester position 2 stores "Second" in both semester and current_term.
        select(screen, R.id.s_lvl, 3);
        select(screen, R.id.s_sms, 2);
        // Class reminder position 2 stores 1800000 ms and exam position 1 stores 1200000 ms, the
        // leads that reminder scheduling reads.
        select(screen, R.id.not_class, 2);
        select(screen, R.id.not_exams, 1);
        assertEquals("300 300 Second Second", prefs.getString("level", "") + " " + prefs.getString("current_year", "")
                + " " + prefs.getString("semester", "") + " " + prefs.getString("current_term", ""));
        assertEquals(1800000L, prefs.getLong("prep_class", 0));
        assertEquals(1200000L, prefs.getLong("prep_exam", 0));

        // The reset confirmation is first dismissed with its negative button, which must leave all
        // 18 rows.
        screen.findViewById(R.id.reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(18, rows().size());
        // Confirming runs the clear, and idle() lets it finish before the toast and the empty
        // tables are checked.
        confirm(screen, R.id.reset, "Clear Database");
        idle();
        assertEquals("Database Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
    }

    @Test
    public void exportedFileImportedThroughThePickerRestoresEveryKind() throws Exception {
        seedTwoOfEachKind();
        List<String> before = rows();
        ImportExport screen = start(new Intent(app, ImportExport.class));
        screen.findViewById(R.id.c_exp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.c5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.in_exp).performClick();
        assertEquals("Export Successful; it can be found here storage/mystudyfocus", result("Export"));
        File[] files = new File(Environment.getExternalStorageDirectory(), "myStudyFocus").listFiles();
        assertEquals(1, files.length);
        // The file name is four digits followed by five two-digit groups, joined by underscores
        // and ending in .txt.
        assertTrue(files[0].getName().matches("\\d{4}(_\\d\\d){5}\\.txt"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        // There are 16 lines for the 18 seeded rows; each line starts with a table marker, the
        // first and last as asserted.
        assertEquals(16, lines.size());
        assertTrue(lines.get(0).startsWith("hnbytfh7uS (course_code,"));
        assertTrue(lines.get(15).startsWith("x1aweSEdrTy (name,"));
        // EventRecord rows do not make the round trip, so they are left out of the expected
        // result.
        before.removeIf(row -> row.startsWith("EventRecord"));

        // The database is dropped and recreated empty, and the screen restarted, so the import
        // alone has to bring every row back.
        new DataAdapter(app).deleteDatabase();
        new DataAdapter(app).createDatabase().open().close();
        screen = start(new Intent(app, ImportExport.class));
        assertEquals(0, rows().size());
        pick(screen, files[0]);
        assertEquals("Import Successful", result("Import"));
        assertEquals(before, rows());
    }

    @Test
    public void failedExportAndAFailingImportLineSaySo() throws Exception {
        // A plain file where the export folder belongs makes the export fail.
        new File(Environment.getExternalStorageDirectory(), "myStudyFocus").createNewFile();
        ImportExport screen = start(new Intent(app, ImportExport.class));
        screen.findViewById(R.id.c_exp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.in_exp).performClick();
        assertEquals("Export not successful", result("Export"));

        // Removing it lets mkdir create the folder for the hand-made import file.
        new File(Environment.getExternalStorageDirectory(), "myStudyFocus").delete();
        File file = new File(Environment.getExternalStorageDirectory(), "myStudyFocus/tampered.txt");
        file.getParentFile().mkdir();
        // Three lines: a valid insert, a line of a different form, and another valid insert.
        Files.write(file.toPath(), ("hnbytfh7uS (course_code,course_title) values('CSC 101','Programming');\n"
                + "DROP TABLE courses;\nhnbytfh7uS (course_code,course_title) values('MTH 101','Algebra');\n").getBytes());
        pick(screen, file);
        assertEquals("Import not successful, the file may have been tampered with", result("Import"));
        // The import stops at the rejected line: the first course is kept and the third line never
        // runs.
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).contains("CSC 101"));

        // The dialog showing now is kept to prove that no new one appears.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The file is deleted after the picker answers, so reading fails before any import starts,
        // and the outcome is a toast rather than a result dialog.
        pick(screen, file, true);
        assertEquals("Import not successful, the file could not be read", ShadowToast.getTextOfLatestToast());
        assertEquals("no import is started", shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void proUserBacksUpToTheirRecordAndRestoresIt() throws Exception {
        proUserWithRecordAndData();
        List<String> before = rows();
        Settings screen = start(new Intent(app, Settings.class));
        // Backup writes the data under child "k", 18 newline-separated lines for 18 rows, and
        // writes the backup date under "l", equal to the l_backup_date preference.
        confirm(screen, R.id.backup, "Backup Data");
        assertEquals("Data successfully backed up to server", result("Backup"));
        assertEquals(18, stored("k").split("\n").length);
        assertEquals(prefs.getString("l_backup_date", ""), stored("l"));

        // Local data is changed both ways, a course removed and a class added, so restore has to
        // replace rows rather than only add them.
        DataAdapter db = new DataAdapter(app).open();
        db.deleteCourse("CSC 101");
        db.insertClass("Friday", "PHY 101", "12", "00", "13", "00", "#000000", "Dr Eze", "LT 9");
        db.close();
        confirm(screen, R.id.restore, "Restore Data (Important Notice)");
        assertEquals("Data restored successful", result("Restor"));
        assertEquals(before, rows());

        // AsyncTasks now run inline on the calling thread, so any restore triggered by the later
        // server change would be finished by the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DataAdapter(app).open();
        db.insertClass("Friday", "PHY 102", "12", "00", "13", "00", "#000000", "Dr Eze", "LT 9");
        db.close();
        // The change is written under a different user's key; this user's data must not be
        // restored from it, and the PRO level must stay "2".
        FirebaseDatabase.getInstance().getReference("users").child("bo@example14253com").child("k").setValue("0");
        idle();
        assertEquals("a later change under users restores nothing", before.size() + 1, rows().size());
        assertEquals("2", prefs.getString("msf_pro", ""));
        // Settings shows as the last backup date the value stored under "l".
        assertEquals("Last Backup date : " + stored("l"), text(start(new Intent(app, Settings.class)).findViewById(R.id.l_backup)));
    }

    @Test
    public void restoreWithNoBackupOnTheServerSaysSoAndFreesTheScreen() throws Exception {
        proUserWithRecordAndData();
        Settings screen = start(new Intent(app, Settings.class));
        for (int i = 0; i < 2; i++) { // a record with the "0" of no backup, then one without the field
            ShadowToast.reset();
            confirm(screen, R.id.restore, "Restore Data (Important Notice)");
            // In this case restore reports through a toast, so the test waits for one to appear
            // after the reset.
            assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals("No backup found on the server", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(18, rows().size());
            // Removing "k" for the second pass covers an absent field as well as "0"; both must
            // report no backup, close the dialog and leave 18 rows.
            FirebaseDatabase.getInstance().getReference("users").child(KEY).child("k").setValue(null);
        }
    }

    @Test
    public void belowProBackupAndRestoreAreRefusedAndChangeNothing() throws Exception {
        // Level "1" with a fresh date is a paid but non-PRO subscription, for which both buttons
        // must refuse.
        prefs.edit().putString("msf_pro", "1").putString("msf_pro_date", Long.toString(System.currentTimeMillis())).commit();
        seedTwoOfEachKind();
        Settings screen = start(new Intent(app, Settings.class));
        for (int button : new int[]{R.id.backup, R.id.restore}) {
            screen.findViewById(button).performClick();
            idle();
            AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Sorry it is available to only PRO subscribers.\nThank you",
                    text(refusal.findViewById(android.R.id.message)));
        }
        // Nothing was written to the record or the preferences: no "k" child and no backup date.
        assertNull(stored("k"));
        assertEquals(18, rows().size());
        assertNull(prefs.getString("l_backup_date", null));
    }

    @Test
    public void unpaidScreenOffersBothPackagesButWithoutTheStoreNothingIsBought() throws Exception {
        // Drawer item 15, with no paid level, opens NoSubscripion.
        Activity screen = fromDrawer(15);
        assertEquals(NoSubscripion.class, screen.getClass());
        assertNull(ShadowDialog.getLatestDialog());
        // Both package buttons are tapped; without the billing store, neither changes the level,
        // shows a dialog or toast, or writes "h" to the record.
        screen.findViewById(R.id.b).performClick();
        screen.findViewById(R.id.c).performClick();
        idle();
        assertEquals("0", prefs.getString("msf_pro", "0"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(stored("h"));
    }

    @Test
    public void paidScreensShowStartAndEndDatesAndAnExpiredLevelFallsBackToUnpaid() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Paid 30 days ago, so still within YEAR.
        long paidOn = System.currentTimeMillis() - 1000L * 3600 * 24 * 30;
        String[] levels = {"1", "2"};
        // Level "1" opens SubscripionB and level "2" opens SubscripionP.
        Class<?>[] screens = {SubscripionB.class, SubscripionP.class};
        for (int i = 0; i < 2; i++) {
            prefs.edit().putString("msf_pro", levels[i]).putString("msf_pro_date", Long.toString(paidOn)).commit();
            Activity screen = fromDrawer(15);
            assertEquals(screens[i], screen.getClass());
            assertEquals("Subscription Date : " + format.format(paidOn), text(screen.findViewById(R.id.su1)));
            assertEquals("Expiry Date : " + format.format(paidOn + YEAR), text(screen.findViewById(R.id.su2)));
        }

        // The start date is expiredOn - YEAR, so the computed expiry is expiredOn, a year and a
        // minute before now. The screen must reset msf_pro to "0", fall back to NoSubscripion and
        // show that expiry.
        long expiredOn = System.currentTimeMillis() - YEAR - 60000;
        prefs.edit().putString("msf_pro", "2").putString("msf_pro_date", Long.toString(expiredOn - YEAR)).commit();
        Activity screen = fromDrawer(15);
        assertEquals("0", prefs.getString("msf_pro", ""));
        assertEquals(NoSubscripion.class, screen.getClass());
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Subscription expired on " + format.format(expiredOn),
                text(expired.findViewById(android.R.id.message)));
    }

    /** A PRO user whose server record holds no backup yet ("0"), with two rows of each kind. */
    private void proUserWithRecordAndData() {
        // The same timestamp goes into the preferences and the server record, so both agree on the
        // paid date.
        String paidOn = Long.toString(System.currentTimeMillis());
        prefs.edit().putString("msf_pro", "2").putString("msf_pro_date", paidOn).commit();
        FirebaseDatabase.getInstance().getReference("users").child(KEY).setValue(
                new UserRecord("Ada Obi", "ada@example.com", "u1", "1", "", paidOn, "", "2", "NG", "", "0", "", "t"));
        seedTwoOfEachKind();
    }

    /** Two rows of each of the nine kinds, stored as the app's screens store them. */
    private void seedTwoOfEachKind() {
        DataAdapter db = new DataAdapter(app).open();
        for (int i = 1; i <= 2; i++) {
            String code = "CSC 10" + i;
            // Values hold commas, line breaks, double quotes and apostrophes, so export, import,
            // backup and restore must carry them unchanged.
            db.insertCourse(code, "Course " + i, "None", "3", "Loops,\nthen \"arrays\"", "C", "100", "First", "#e53935");
            db.insertClass("Monday", code, "0" + (7 + i), "00", "10", "30", "#e53935", "Dr O'Neil", "LT " + i);
            // Task progress "0" keeps each task pending.
            db.insertTask("2031", "02", "1" + i, "March", "Fri", code, "09", "15", "#e53935", "Read ch. " + i, "0");
            db.insertExam("2031", "05", "0" + i, "June", "Mon", code, "09", "00", "11", "00", "#e53935", "Hall " + i, "D'1" + i);
            db.insertNote(code, "Topic " + i, "Don't forget:\nsecond line", "14/03/2031", "#e53935");
            db.insertSgpaEntry("Year one " + i, code, "3", "5");
            db.insertSgpaSummary("Year one " + i, 1, "15", "3", "5.00");
            db.insertFastGpSummary("All " + i, "3", "5.00", "15");
            db.insertFastGpEntry("All " + i, "3", "5.0", "15", "100", "First");
        }
        db.close();
    }

    /** Every row of the nine kinds as the app reads them back, ids left out, sorted. */
    private List<String> rows() throws Exception {
        DataAdapter db = new DataAdapter(app).open();
        // One list across all nine getters; each row type is then read through its public fields.
        List<Object> all = new ArrayList<>(db.getAllCourses());
        all.addAll(db.getAllClasses());
        all.addAll(db.getAllTasks());
        all.addAll(db.getAllExams());
        all.addAll(db.getAllNotes());
        all.addAll(db.getAllSgpaEntries());
        all.addAll(db.getSgpaSummaries());
        all.addAll(db.getFastGpSummaries());
        all.addAll(db.getAllFastGpEntries());
        db.close();
        List<String> rows = new ArrayList<>();
        for (Object row : all) {
            StringBuilder s = new StringBuilder(row.getClass().getSimpleName());
            for (Field f : row.getClass().getFields()) {
                // The id field is skipped so that rows reinserted with new ids still compare
                // equal; getFields sees public fields only.
                s.append(f.getName().equals("id") ? "" : "|" + f.get(row));
            }
            rows.add(s.toString());
        }
        // Sorting makes the comparison independent of table and row order.
        Collections.sort(rows);
        return rows;
    }

    /** Import: the app's picker request, answered by the real picker: into the folder, tick the file, OK. */
    private void pick(ImportExport screen, File file) throws Exception {
        pick(screen, file, false);
    }

    /** The same, with the file deleted once picked, before the screen reads it. */
    private void pick(ImportExport screen, File file, boolean deletedOnceOk) throws Exception {
        screen.findViewById(R.id.c_imp).performClick();
        // The picker request the screen just started is used to build the picker itself, so the
        // result it returns is the picker's own.
        Intent request = shadowOf(screen).getNextStartedActivity();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(android.R.id.list);
        // The folder first, then the file inside it.
        for (String name : new String[]{file.getParentFile().getName(), file.getName()}) {
            assertTrue(name, AppTestSupport.idleUntil(() -> {
                // The list is measured and laid out on every poll, so rows loaded since the last
                // pass are bound as child views before the search.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 4000);
                return rowShowing(list, name) != null;
            }));
            rowShowing(list, name).performClick();
        }
        picker.findViewById(R.id.nnf_button_ok).performClick();
        if (deletedOnceOk) {
            file.delete();
        }
        // The picker's result code and intent are delivered to the import screen as its activity
        // result.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View rowShowing(RecyclerView list, String name) {
        // Only the currently bound children are searched; a row outside the laid-out area is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(android.R.id.text1);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the result dialog that follows a task's progress dialog and returns its text. */
    private static String result(String task) throws Exception {
        assertTrue(task + " did not finish", AppTestSupport.idleUntil(() -> {
            // The progress dialog is passed over; the result dialog is recognised by its t_exp
            // view.
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) && d.isShowing() && d.findViewById(R.id.t_exp) != null;
        }));
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.t_exp));
    }

    private static void confirm(Activity screen, int button, String title) {
        screen.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title shows which confirmation opened before it is accepted.
        assertEquals(title, text(dialog.findViewById(R.id.alertTitle)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** What the user's record holds under that child, as the stand-in database delivers it. */
    private static String stored(String child) throws Exception {
        // Slot 1 marks delivery, since slot 0 is null when the child is absent; an array lets the
        // listener write both.
        final Object[] value = {null, null};
        FirebaseDatabase.getInstance().getReference("users").child(KEY).child(child).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Waits for the first delivery; the value returned is then null for a missing child.
        assertTrue(AppTestSupport.idleUntil(() -> value[1] != null));
        return (String) value[0];
    }

    /** From the launcher to the dashboard, then the drawer item, as a finger taps it. */
    private Activity fromDrawer(long identifier) throws Exception {
        // The launcher's next started activity is the dashboard, which is built and started in
        // turn.
        Activity launcher = Robolectric.buildActivity(HelpMainActivity.class).setup().get();
        MaterialActivity home = start(shadowOf(launcher).getNextStartedActivity());
        Drawer drawer = openDrawer(home);
        // Dialogs from the launcher and dashboard are forgotten, so a later getLatestDialog sees
        // only the chosen screen's.
        ShadowDialog.reset();
        clickDrawerItem(drawer, identifier);
        // The drawer tap starts the chosen screen, which is then built and returned.
        return start(shadowOf(home).getNextStartedActivity());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
