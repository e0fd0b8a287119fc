/*
 * Robolectric tests for the grade calculators, reached through gradesActivity's buttons. setUp
 * stores four level-100 first-semester courses with 3, 2, 2 and 1 units, and keeps one DataAdapter
 * open so each test can compare stored summaries with what the screens show. open clicks a hub
 * button and starts the activity it launched. add, pair and saveAs enter results and save them,
 * and assertTotals and assertCgpa read units, points and GPA as two-decimal text. A summary's date
 * field holds total points, time holds units, and note holds the GPA.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.next;
import static com.evvoto.mystudyfocus.AppTestSupport.start;
import static com.evvoto.mystudyfocus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.evvoto.mystudyfocus.activity.CgpaActivity;
import com.evvoto.mystudyfocus.activity.FastgpActivity;
import com.evvoto.mystudyfocus.activity.SgpaActivity;
import com.evvoto.mystudyfocus.activity.VsavedGpActivity;
import com.evvoto.mystudyfocus.activity.gpActivity;
import com.evvoto.mystudyfocus.activity.gradesActivity;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ScheduleItem;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The grade calculators, from the Grades screen that the drawer opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class GradesTest {

    private Application app;
    /**
     * Returned by setUpDevice. Tests edit it to change country, level or semester before building
     * a screen.
     */
    private SharedPreferences prefs;
    /**
     * Stays open for the whole test, alongside the adapters the screens open themselves.
     */
    private DataAdapter db;
    private gradesActivity hub;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        prefs = AppTestSupport.setUpDevice(app);
        db = new DataAdapter(app).open();
        course("MTH101", "3", "100", "First");
        course("PHY101", "2", "100", "First");
        course("CHM101", "2", "100", "First");
        course("LAB101", "1", "100", "First");
        // setup() takes the hub through its start-up, so its buttons can be clicked at once.
        hub = Robolectric.buildActivity(gradesActivity.class).setup().get();
    }

    @Test
    public void semesterGpaIsSavedOpenedChangedAndDeleted() {
        gpActivity gp = (gpActivity) open(hub, R.id.sgpa);
        // MTH101 A gives 3×5=15 and PHY101 C gives 2×3=6. That is 21 points over 5 units, so 21/5
        // = 4.20.
        add(gp, "MTH101", "A");
        add(gp, "PHY101", "C");
        assertTotals(gp, "5.00", "21.00", "4.20");

        // The first save uses the offered title, "100 Level First Semester". The second save with
        // the same title is refused, so only one summary is stored.
        saveAs(gp, null);
        saveAs(gp, null);
        assertEquals("Title already exist", ShadowToast.getTextOfLatestToast());
        List<ScheduleItem> saved = db.getSgpaSummaries();
        assertEquals(1, saved.size());
        assertEquals("100 Level First Semester", saved.get(0).title);
        assertEquals("4.20", saved.get(0).note);

        VsavedGpActivity list = (VsavedGpActivity) open(hub, R.id.v_sgp);
        gp = (gpActivity) tapRow(list, 0);
        // Opening a saved result turns SAVE into UPDATE and restores its totals.
        assertEquals("UPDATE", text(gp, R.id.save));
        assertTotals(gp, "5.00", "21.00", "4.20");
        ((ListView) gp.findViewById(R.id.sg_list)).getChildAt(1).findViewById(R.id.garbage).performClick();
        idle();
        assertTotals(gp, "3.00", "15.00", "5.00");
        // UPDATE rewrites the stored summary and entries to match: 15.00 points and one entry.
        gp.findViewById(R.id.save).performClick();
        assertEquals("15.00", db.getSgpaSummaries().get(0).date);
        assertEquals(1, db.getSgpaEntries("100 Level First Semester").size());
        ((ListView) gp.findViewById(R.id.sg_list)).getChildAt(0).findViewById(R.id.garbage).performClick();
        idle();
        // With no entries left, every total shows 0.00.
        assertTotals(gp, "0.00", "0.00", "0.00");

        // Confirming the delete removes both the summary and its entries, then returns to the
        // saved list.
        shadowOf(gp).clickMenuItem(R.id.icon1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db.getSgpaSummaries().isEmpty());
        assertTrue(db.getSgpaEntries("100 Level First Semester").isEmpty());
        assertEquals(VsavedGpActivity.class.getName(), shadowOf(gp).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each grade's points, one unit at a time, and an F that still counts its unit. */
    @Test
    public void eachScaleGivesItsPoints() {
        course("GST101", "2", "100", "First");
        gpActivity ng = Robolectric.buildActivity(gpActivity.class).setup().get();
        String[] ngGrades = {"A", "B", "C", "D", "E", "F"};
        String[] ngSums = {"5.00", "9.00", "12.00", "14.00", "15.00", "15.00"};
        for (int i = 0; i < ngGrades.length; i++) {
            // LAB101 has one unit, so each step adds that grade's points: A5, B4, C3, D2, E1, F0.
            // The running sums are 5, 9, 12, 14, 15 and 15.
            add(ng, "LAB101", ngGrades[i]);
            assertEquals(ngGrades[i], ngSums[i], text(ng, R.id.t_tp));
        }
        // F still adds its unit: 6 units and 15 points give 2.50.
        assertTotals(ng, "6.00", "15.00", "2.50");
        add(ng, "GST101", "A");
        // An A for GST101 leaves the totals unchanged, so GST courses are not counted.
        assertTotals(ng, "6.00", "15.00", "2.50");

        // The US scale uses level and semester names of its own, so the new course is stored under
        // them.
        prefs.edit().putString("country", "US").putString("level", "First Year").putString("semester", "First Term").commit();
        course("BIO110", "1", "First Year", "First Term");
        gpActivity us = Robolectric.buildActivity(gpActivity.class).setup().get();
        String[] grades = {"A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "F"};
        // The steps are 4, 3.67, 3.33, 3, 2.67, 2.33, 2, 1.67, 1.33, 1 and 0, each added to the
        // last sum. For example, 7.67 + 3.33 = 11.00.
        String[] sums = {"4.00", "7.67", "11.00", "14.00", "16.67", "19.00", "21.00", "22.67", "24.00", "25.00", "25.00"};
        for (int i = 0; i < grades.length; i++) {
            add(us, "BIO110", grades[i]);
            assertEquals(grades[i], sums[i], text(us, R.id.t_tp));
        }
        // 25 points over 11 units is 2.2727, shown as 2.27.
        assertTotals(us, "11.00", "25.00", "2.27");
    }

    /** A refused entry (no grade chosen) leaves the totals that are then saved. */
    @Test
    public void refusedEntryKeepsTheTotalsToSave() {
        gpActivity gp = Robolectric.buildActivity(gpActivity.class).setup().get();
        // E on MTH101 gives 3×1 = 3, and each A on a 2-unit course gives 10. That is 23 points
        // over 7 units, so 3.2857, shown as 3.29.
        add(gp, "MTH101", "E");
        add(gp, "PHY101", "A");
        add(gp, "CHM101", "A");
        // "Grade" is an entry of the grade spinner that is not a grade. It is refused with a toast
        // and leaves the totals alone.
        add(gp, "CHM101", "Grade");
        assertEquals("Course or grade", ShadowToast.getTextOfLatestToast());
        assertTotals(gp, "7.00", "23.00", "3.29");
        // The save runs under a French locale, yet the stored numbers keep a point as the decimal
        // mark; units are stored as "07.00".
        AppTestSupport.inLocale(Locale.FRANCE, () -> saveAs(gp, "Rounded"));
        ScheduleItem saved = db.getSgpaSummaries().get(0);
        assertEquals("23.00", saved.date);
        assertEquals("07.00", saved.time);
        assertEquals("3.29", saved.note);
    }

    @Test
    public void secondSemesterScreenFollowsLevelAndSemesterAndLeavesGstOut() {
        course("CSC201", "3", "200", "Second");
        course("GST201", "2", "200", "Second");
        course("IT", "2", "200", "Second");
        SgpaActivity sgpa = (SgpaActivity) open(hub, R.id.sgpa_courses);
        // ch is clicked before the level and semester spinners are set to 200 and Second.
        sgpa.findViewById(R.id.ch).performClick();
        idle();
        select(sgpa.findViewById(R.id.s_lvl), "200");
        select(sgpa.findViewById(R.id.s_sms), "Second");
        add(sgpa, "CSC201", "B");
        add(sgpa, "GST201", "A");
        add(sgpa, "IT", "C");
        // CSC201 B gives 3×4 = 12 and IT C gives 2×3 = 6; GST201 is left out. That is 18 points
        // over 5 units, so 3.60.
        assertTotals(sgpa, "5.00", "18.00", "3.60");
    }

    @Test
    public void withNoLevelSavedTheSemesterScreenOffersTheFirstLevelsCourses() {
        prefs.edit().remove("level").remove("semester").commit();
        SgpaActivity sgpa = (SgpaActivity) open(hub, R.id.sgpa_courses);
        assertEquals("100", ((Spinner) sgpa.findViewById(R.id.s_lvl)).getSelectedItem());
        // The count of 5 is the four level-100 courses plus one entry that is not a course.
        assertEquals(5, ((Spinner) sgpa.findViewById(R.id.s_course)).getCount());
    }

    /** A row view reused for another result shows that result's own tick. */
    @Test
    public void cgpaRowsScrolledAwayAndBackKeepTheirTicks() {
        // Fifteen summaries are more than the list can show at once, so rows scroll out and their
        // views are reused.
        for (int i = 1; i <= 15; i++) {
            db.insertSgpaSummary("Result " + i, 2, "10.00", "5.00", "2.00");
        }
        CgpaActivity cgpa = (CgpaActivity) open(hub, R.id.cgpa);
        ListView rows = cgpa.findViewById(R.id.cgpa_list);
        // Rows start ticked, so this click unticks position 0 alone.
        rows.getChildAt(0).findViewById(R.id.checkBox).performClick();
        int rowHeight = rows.getChildAt(0).getHeight();
        for (int step : new int[]{rowHeight + 1, -rowHeight - 1}) { // the first row out of sight, then back
            rows.scrollListBy(step);
            idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                int shown = rows.getFirstVisiblePosition() + i;
                // Only position 0 may be unticked, whichever view now shows it.
                assertEquals("row " + shown, shown != 0, ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
            }
        }
    }

    @Test
    public void cgpaCountsTickedResultsAndDeletesOne() {
        // The arguments after the title are points, units and GPA, as the CGPA totals read them.
        // Both rows start counted: 9 units and 33 points give 33/9 = 3.67.
        db.insertSgpaSummary("First year", 2, "21.00", "5.00", "4.20");
        db.insertSgpaSummary("Second year", 2, "12.00", "4.00", "3.00");
        CgpaActivity cgpa = (CgpaActivity) open(hub, R.id.cgpa);
        assertCgpa(cgpa, "9.00", "33.00", "3.67");

        ListView rows = cgpa.findViewById(R.id.cgpa_list);
        // Unticking row 1 (Second year) leaves only First year, 5 units and 21 points; ticking it
        // again restores both.
        rows.getChildAt(1).findViewById(R.id.checkBox).performClick();
        assertCgpa(cgpa, "5.00", "21.00", "4.20");
        rows.getChildAt(1).findViewById(R.id.checkBox).performClick();
        assertCgpa(cgpa, "9.00", "33.00", "3.67");

        // The garbage button opens a custom dialog, and its yes view deletes the row from the list
        // and the database.
        rows.getChildAt(0).findViewById(R.id.garbage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Second year", db.getSgpaSummaries().get(0).title);
        assertCgpa(cgpa, "4.00", "12.00", "3.00");
        // to_calc stays hidden while results remain and shows once the list is empty.
        assertEquals(View.GONE, cgpa.findViewById(R.id.to_calc).getVisibility());

        rows.getChildAt(0).findViewById(R.id.garbage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertCgpa(cgpa, "0.00", "0.00", "0.00");
        assertEquals(View.VISIBLE, cgpa.findViewById(R.id.to_calc).getVisibility());
    }

    @Test
    public void fastCgpaAddsRemovesSavesAndReopens() {
        FastgpActivity fast = (FastgpActivity) open(hub, R.id.cgpa2);
        // Each pair adds grade point × units: 4.5×18 = 81, 3.2×20 = 64 and 2×10 = 20.
        pair(fast, "4.5", "18");
        pair(fast, "3.2", "20");
        pair(fast, "2", "10");
        ((ListView) fast.findViewById(R.id.sg_list)).getChildAt(2).findViewById(R.id.garbage).performClick();
        idle();
        pair(fast, "", "");
        assertEquals("Input missing", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Blank fields and a lone "." are both refused with the same toast and add no row.
        pair(fast, ".", "3");
        assertEquals("Input missing", ShadowToast.getTextOfLatestToast());
        // 145/38 = 3.8157, shown as 3.82.
        assertTotals(fast, "38.00", "145.00", "3.82");

        // Saving under a French locale and then again under the same title leaves one summary,
        // still stored with decimal points.
        AppTestSupport.inLocale(Locale.FRANCE, () -> saveAs(fast, "Two years"));
        saveAs(fast, "Two years");
        assertEquals("Title already exist", ShadowToast.getTextOfLatestToast());
        List<ScheduleItem> saved = db.getFastGpSummaries();
        assertEquals(1, saved.size());
        assertEquals("3.82", saved.get(0).note);
        assertEquals("145.00", saved.get(0).date);

        VsavedGpActivity list = (VsavedGpActivity) open(hub, R.id.v_sgp2);
        FastgpActivity reopened = (FastgpActivity) tapRow(list, 0);
        // Reopening restores both stored pairs as rows.
        assertEquals(2, ((ListView) reopened.findViewById(R.id.sg_list)).getAdapter().getCount());
        assertTotals(reopened, "38.00", "145.00", "3.82");
        for (int i = 0; i < 2; i++) {
            ((ListView) reopened.findViewById(R.id.sg_list)).getChildAt(0).findViewById(R.id.garbage).performClick();
            idle();
        }
        assertTotals(reopened, "0.00", "0.00", "0.00");

        shadowOf(reopened).clickMenuItem(R.id.icon1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db.getFastGpSummaries().isEmpty());
        // After the delete, the screen started is the saved-CGPA list.
        assertEquals("Viewing Saved CGPAs", ((VsavedGpActivity) start(next(reopened))).getSupportActionBar().getTitle().toString());
    }

    private void course(String code, String units, String level, String semester) {
        // Every test course is "Compulsory" with one colour, and its name is built from its code.
        db.insertCourse(code, code + " course", "", units, "", "Compulsory", level, semester, "#145fb6");
    }

    private static Activity open(Activity screen, int choice) {
        screen.findViewById(choice).performClick();
        return start(next(screen));
    }

    /** A tap on a row of the saved results list, as the finger gives it. */
    private static Activity tapRow(VsavedGpActivity list, int position) {
        AppTestSupport.tapRow(list.findViewById(R.id.list), position);
        return start(next(list));
    }

    private static void select(View spinner, String item) {
        Spinner s = (Spinner) spinner;
        // The search runs from the last position to the first, so with repeated items the last
        // match is chosen; fail() runs if the item is not offered. idle() lets the selection
        // listener run.
        for (int i = s.getCount() - 1; i >= 0; i--) {
            if (item.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        fail(item + " is not offered");
    }

    private static void add(Activity screen, String course, String grade) {
        select(screen.findViewById(R.id.s_course), course);
        select(screen.findViewById(R.id.s_grade), grade);
        // go adds the chosen course and grade, or refuses with a toast; idle() lets the totals
        // update.
        screen.findViewById(R.id.go).performClick();
        idle();
    }

    private static void pair(FastgpActivity fast, String gradePoint, String units) {
        ((EditText) fast.findViewById(R.id.e_gp)).setText(gradePoint);
        ((EditText) fast.findViewById(R.id.e_tu)).setText(units);
        fast.findViewById(R.id.go).performClick();
        idle();
    }

    /** SAVE, then the name dialog: the given name, or the one it offers. */
    private static void saveAs(Activity screen, String name) {
        screen.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.e_save_as);
        // With a null name, the title the dialog offers is kept.
        if (name != null) {
            title.setText(name);
        }
        dialog.findViewById(R.id.save_as).performClick();
        idle();
    }

    private static void assertTotals(Activity screen, String units, String points, String gpa) {
        assertEquals(units, text(screen, R.id.t_unit));
        assertEquals(points, text(screen, R.id.t_tp));
        assertEquals(gpa, text(screen, R.id.t_gp));
    }

    private static void assertCgpa(CgpaActivity cgpa, String units, String points, String gpa) {
        assertEquals(units, text(cgpa, R.id.tu_s));
        assertEquals(points, text(cgpa, R.id.tp_s));
        assertEquals(gpa, text(cgpa, R.id.gpa_s));
    }
}
