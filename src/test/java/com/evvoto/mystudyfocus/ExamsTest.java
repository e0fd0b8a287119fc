/*
 * Robolectric UI tests for the exam screens: the list, adding an exam, the details screen with
 * delete, and editing. setUp stores two courses, and seedExams adds three exams for the tests that
 * need a filled list. Each test clicks a control, takes the intent the activity started from its
 * shadow, and starts that intent to reach the next screen. assertRow reads the shown text, and
 * exams() reads the stored rows back, so both the screen and the database are checked. rowWithText
 * and hasText search the open drawer's view tree for its "Exams" entry.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.find;
import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.pickDate;
import static com.evvoto.mystudyfocus.AppTestSupport.pickTime;
import static com.evvoto.mystudyfocus.AppTestSupport.start;
import static com.evvoto.mystudyfocus.AppTestSupport.tapRow;
import static com.evvoto.mystudyfocus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.AddExamActivity;
import com.evvoto.mystudyfocus.activity.ExamDetails;
import com.evvoto.mystudyfocus.activity.ExamEdit;
import com.evvoto.mystudyfocus.activity.ExamsActivity;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamItem;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exams, from the drawer's Exams item: the list, adding, the details with delete, and editing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ExamsTest {

    /**
     * Set in setUp and used by every DataAdapter the tests open.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        AppTestSupport.setUpDevice(app);
        DataAdapter db = new DataAdapter(app).open();
        // Both courses are level "100", semester "First", and each has its own colour. The course
        // spinner shows them in this order: position 1 is CSC 101 and position 2 is MTH 101, as
        // the add tests rely on.
        db.insertCourse("CSC 101", "Programming", "", "3", "", "C", "100", "First", "#e53935");
        db.insertCourse("MTH 101", "Algebra", "", "3", "", "C", "100", "First", "#66bb6a");
        db.close();
    }

    /** Three exams stored out of order, as AddExamActivity stores them (month 0-based, all padded). */
    private void seedExams() {
        DataAdapter db = new DataAdapter(app).open();
        // Stored out of order on purpose: November comes first, and the two March exams are stored
        // later-time first. The list test then proves that the screen sorts by date and then by
        // start time.
        db.insertExam("2031", "10", "03", "November", "Mon", "MTH 101", "09", "00", "11", "00", "#66bb6a", "Hall B", "7");
        db.insertExam("2031", "02", "14", "March", "Fri", "CSC 101", "13", "30", "15", "30", "#e53935", "LT 1", "12");
        db.insertExam("2031", "02", "14", "March", "Fri", "MTH 101", "08", "00", "10", "00", "#66bb6a", "LT 2", "3");
        db.close();
    }

    @Test
    public void drawerExamsListsEveryExamByDateAndTime() {
        seedExams();
        Activity home = start(new Intent(app, MaterialActivity.class));
        // The search starts from the decor view, so it finds the DrawerLayout wherever the home
        // layout places it.
        DrawerLayout layout = find(home.getWindow().getDecorView(), DrawerLayout.class, null);
        // false opens the drawer without animation, so its rows are present straight away.
        layout.openDrawer(GravityCompat.START, false);
        View item = null;
        // Child 0 is skipped and only the later children are searched. The loop stops at the first
        // row that shows "Exams"; if none matches, item stays null and the click below throws.
        for (int i = 1; item == null && i < layout.getChildCount(); i++) {
            item = rowWithText(layout.getChildAt(i), "Exams");
        }
        item.performClick();
        ExamsActivity exams = start(shadowOf(home).getNextStartedActivity());

        // no_exam is hidden once there are exams to list.
        assertEquals(View.GONE, exams.findViewById(R.id.no_exam).getVisibility());
        RecyclerView list = exams.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The expected order is 08:00 then 13:30 on 14 March, then November. The date is shown as
        // day name, day, month name and year, and the hall as "<hall> seat <seat>".
        assertRow(list, 0, "MTH 101", "Fri 14 March 2031", "08:00 - 10:00", "LT 2 seat 3");
        assertRow(list, 1, "CSC 101", "Fri 14 March 2031", "13:30 - 15:30", "LT 1 seat 12");
        assertRow(list, 2, "MTH 101", "Mon 03 November 2031", "09:00 - 11:00", "Hall B seat 7");
    }

    @Test
    public void addedExamIsListedWithItsCourseColour() {
        // With no exams stored, the empty-state view shows.
        ExamsActivity empty = start(new Intent(app, ExamsActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_exam).getVisibility());
        empty.findViewById(R.id.fab).performClick();
        AddExamActivity add = start(shadowOf(empty).getNextStartedActivity());

        Spinner course = add.findViewById(R.id.s_course);
        // Position 2 is MTH 101, so the saved exam must take MTH 101's colour #66bb6a. idle() lets
        // the selection listener run before the pickers are used.
        course.setSelection(2);
        idle();
        // Month 2 is March, because months are 0-based here as in seedExams.
        pickDate(add, 2031, 2, 14);
        // 9 and 5 must show as "09:05", so minutes are zero-padded.
        pickTime(add, R.id.stime, 9, 5);
        pickTime(add, R.id.etime, 11, 0);
        ((EditText) add.findViewById(R.id.hall)).setText("LT 1");
        ((EditText) add.findViewById(R.id.seat)).setText("12");
        add.findViewById(R.id.fab).performClick();

        assertEquals("Exam Added Successfully", ShadowToast.getTextOfLatestToast());
        // After saving, the add screen starts ExamsActivity, and the new exam is listed there.
        ExamsActivity exams = start(shadowOf(add).getNextStartedActivity());
        assertEquals(View.GONE, exams.findViewById(R.id.no_exam).getVisibility());
        RecyclerView list = exams.findViewById(R.id.list);
        assertRow(list, 0, "MTH 101", "Fri 14 March 2031", "09:05 - 11:00", "LT 1 seat 12");
        // The row's parent_lay background is a ColorDrawable holding the course colour.
        View bar = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_lay);
        assertEquals(Color.parseColor("#66bb6a"), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void addRefusesMissingFieldsAndBothCoursePlaceholders() {
        AddExamActivity add = start(new Intent(app, AddExamActivity.class));
        View save = add.findViewById(R.id.fab);
        // A save with nothing set is refused.
        save.performClick();
        assertEquals("Some fields are missing", ShadowToast.getTextOfLatestToast());

        pickDate(add, 2031, 2, 14);
        pickTime(add, R.id.stime, 9, 0);
        pickTime(add, R.id.etime, 11, 0);
        // The toast is reset so the assertion reads the toast from this click, since it repeats
        // the earlier text.
        ShadowToast.reset();
        save.performClick();
        // A date and both times are still refused while no course is chosen.
        assertEquals("Some fields are missing", ShadowToast.getTextOfLatestToast());

        // Once the drop-down has opened, slot 0 is the list's own "Course" entry.
        Spinner course = add.findViewById(R.id.s_course);
        course.getAdapter().getDropDownView(0, null, course);
        // Moving to 1 first makes the return to 0 a real change of selection, so the screen sees
        // position 0 chosen.
        course.setSelection(1);
        idle();
        course.setSelection(0);
        idle();
        ShadowToast.reset();
        save.performClick();
        assertEquals("Some fields are missing", ShadowToast.getTextOfLatestToast());
        // None of the refused saves stored anything.
        assertEquals(0, exams().size());

        // Position 1 is CSC 101, and the stored exam takes that course's code and colour.
        course.setSelection(1);
        idle();
        save.performClick();
        assertEquals("Exam Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("CSC 101", exams().get(0).course);
        assertEquals("#e53935", exams().get(0).color);
    }

    @Test
    public void withNoLevelSavedTheAddScreenOffersTheFirstLevelsCourses() {
        // This removes the saved level and semester from the "msf" preferences, so the screen must
        // fall back to a default.
        app.getSharedPreferences("msf", 0).edit().remove("level").remove("semester").commit();
        AddExamActivity add = start(new Intent(app, AddExamActivity.class));
        assertEquals("100", ((Spinner) add.findViewById(R.id.s_lvl)).getSelectedItem());
        // The count of 3 holds only the two level-100 courses plus one entry that is not a course.
        assertEquals(3, ((Spinner) add.findViewById(R.id.s_course)).getCount());
    }

    @Test
    public void detailsShowTheTappedExamAndDeleteAfterConfirmation() {
        seedExams();
        ExamsActivity exams = start(new Intent(app, ExamsActivity.class));
        // Row 1 is the CSC 101 exam at 13:30 in LT 1, seat 12.
        tapRow(exams.findViewById(R.id.list), 1);
        ExamDetails details = start(shadowOf(exams).getNextStartedActivity());

        // The title joins the course code and " Exam Details".
        assertEquals("CSC 101 Exam Details", details.getSupportActionBar().getTitle().toString());
        assertEquals("13:30 - 15:30", text(details, R.id.time));
        assertEquals("Fri 14 March 2031", text(details, R.id.date));
        assertEquals("LT 1", text(details, R.id.venue));
        assertEquals("12", text(details, R.id.seat));

        // The icon1 menu item only asks for confirmation; all three exams are still stored until
        // the positive button is pressed.
        shadowOf(details).clickMenuItem(R.id.icon1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, exams().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the CSC 101 exam is gone. Afterwards the details screen goes back to ExamsActivity.
        ArrayList<ExamItem> left = exams();
        assertEquals(2, left.size());
        assertEquals("MTH 101", left.get(0).course);
        assertEquals("MTH 101", left.get(1).course);
        assertEquals(ExamsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedDateTimesHallAndSeatAreShown() {
        seedExams();
        ExamsActivity exams = start(new Intent(app, ExamsActivity.class));
        // Row 0 is the MTH 101 exam at 08:00 in LT 2, and the edit screen opens with its values
        // filled in.
        tapRow(exams.findViewById(R.id.list), 0);
        ExamDetails details = start(shadowOf(exams).getNextStartedActivity());
        details.findViewById(R.id.fab).performClick();
        ExamEdit edit = start(shadowOf(details).getNextStartedActivity());
        assertEquals("08:00", text(edit, R.id.stime));
        assertEquals("LT 2", text(edit, R.id.venue_label));

        // Month 11 with day 1 shows as "Mon 01 December 2031".
        pickDate(edit, 2031, 11, 1);
        pickTime(edit, R.id.stime, 14, 0);
        pickTime(edit, R.id.etime, 16, 45);
        ((EditText) edit.findViewById(R.id.venue_label)).setText("Main Hall");
        ((EditText) edit.findViewById(R.id.seat_label)).setText("B\\40");
        edit.findViewById(R.id.fab).performClick();

        ExamsActivity listed = start(shadowOf(edit).getNextStartedActivity());
        RecyclerView list = listed.findViewById(R.id.list);
        // The edit does not add a row. The edited exam moves from row 0 to row 2 because December
        // sorts after November.
        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(list, 0, "CSC 101", "Fri 14 March 2031", "13:30 - 15:30", "LT 1 seat 12");
        assertRow(list, 2, "MTH 101", "Mon 01 December 2031", "14:00 - 16:45", "Main Hall seat B\\40");
    }

    /**
     * Each call opens its own adapter and returns the list read before it closes.
     */
    private ArrayList<ExamItem> exams() {
        DataAdapter db = new DataAdapter(app).open();
        ArrayList<ExamItem> all = db.getAllExams();
        db.close();
        return all;
    }

    private static void assertRow(RecyclerView list, int position, String course, String date, String time, String hall) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so a
        // position beyond the laid-out rows fails here.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(course, ((TextView) row.findViewById(R.id.course_code)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(hall, ((TextView) row.findViewById(R.id.hall)).getText().toString());
    }

    /** The list row (a direct child of a RecyclerView) that shows the text. */
    private static View rowWithText(View view, String text) {
        // For a RecyclerView, the row (the direct child) is returned rather than the matching
        // TextView, so a click lands on the row's own handler. Other groups are searched depth
        // first, and the first match wins.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the whole CharSequence, so only an exact full-text match counts;
        // "My Exams" would not match "Exams".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
