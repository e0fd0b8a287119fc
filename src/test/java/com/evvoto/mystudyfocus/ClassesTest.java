/*
 * Robolectric tests of the class timetable. setUp gives a set-up device three courses, three
 * classes on Monday and Wednesday, four tasks (one at 100), an exam and a note. Each test opens
 * the week through the dashboard's drawer and checks the day lists, today's task list and the
 * calendar marks, or goes on into adding, showing, editing and deleting a class. The private
 * helpers at the end lay lists out at a fixed size before reading them, find calendar decorators
 * by reflection and fake taps, so each check reads the screen as it is drawn.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.clickDrawerItem;
import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.openDrawer;
import static com.evvoto.mystudyfocus.AppTestSupport.opens;
import static com.evvoto.mystudyfocus.AppTestSupport.pickTime;
import static com.evvoto.mystudyfocus.AppTestSupport.select;
import static com.evvoto.mystudyfocus.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.*;
import com.evvoto.mystudyfocus.calendar.EventDecorator;
import com.evvoto.mystudyfocus.calendar.TodayDecorator;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.fragment.ClassDetailFragment;
import com.mikepenz.materialdrawer.Drawer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The timetable: its week, adding, showing, editing and deleting a class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ClassesTest {

    /**
     * These colours are stored with the courses and classes; assertRow parses them and compares
     * the result with a row's background colour.
     */
    private static final String RED = "#e53935", GREEN = "#66bb6a", DARK_BLUE = "#0b1770";
    private Application app;
    /**
     * today is the real current date, and other and far are derived from it in setUp, so neither
     * one ever falls on today.
     */
    private Calendar today, other, far;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        AppTestSupport.setUpDevice(app);
        today = Calendar.getInstance();
        other = (Calendar) today.clone(); // another day of this week
        // A Sunday steps forward one day and every other day steps back one, so other is never
        // today; with weeks starting on Sunday, it also falls in today's week.
        other.add(Calendar.DATE, today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : -1);
        far = (Calendar) today.clone(); // a year, a month and days away
        // February 28 exists in every year and lies more than a day from both today and other.
        far.set(today.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 28);
        DataAdapter db = new DataAdapter(app).open();
        db.insertCourse("MTH101", "Calculus", "", "3", "", "C", "100", "First", RED);
        db.insertCourse("PHY101", "Mechanics", "", "3", "", "C", "100", "First", GREEN);
        db.insertCourse("CHM201", "Organic", "", "2", "", "E", "200", "First", DARK_BLUE);
        // Monday's 10:00 class is inserted before its 08:00 one, yet the week lists PHY101 first,
        // so the list order does not follow insertion order.
        db.insertClass("Monday", "MTH101", "10", "00", "12", "00", RED, "Dr Bello", "LT1");
        db.insertClass("Monday", "PHY101", "08", "00", "09", "30", GREEN, "Dr Ade", "Lab 2");
        db.insertClass("Wednesday", "MTH101", "14", "00", "15", "00", RED, "Dr Bello", "LT2");
        // Today gets two tasks, one at 40 and one at 100; only the one at 40 is expected in
        // today's list and marks.
        task(db, today, "MTH101", RED, "Read chapter 2", "40");
        task(db, today, "PHY101", GREEN, "Done already", "100");
        task(db, other, "PHY101", GREEN, "Lab report", "0");
        task(db, far, "MTH101", RED, "Revise limits", "0");
        // The exam belongs to MTH101, so it appears on that class's details screen.
        db.insertExam("2030", "05", "12", "June", "Wed", "MTH101", "09", "00", "11", "00", RED, "Main Hall", "B12");
        db.insertNote("MTH101", "Limits", "epsilon and delta", "1 Jan", RED);
        db.close();
    }

    @Test
    public void timetableFromTheDrawerListsTheWeekAndTodaysTasks() throws Exception {
        ClassActivity week = openTimetable();
        RecyclerView monday = week.findViewById(R.id.list2);
        // list2 holds Monday and list4 holds Wednesday; the loop below requires the other five day
        // lists to be empty.
        assertEquals(2, monday.getAdapter().getItemCount());
        assertRow(monday, 0, "PHY101", "08:00", "09:30", GREEN);
        assertRow(monday, 1, "MTH101", "10:00", "12:00", RED);
        assertRow(week.findViewById(R.id.list4), 0, "MTH101", "14:00", "15:00", RED);
        for (int list : new int[]{R.id.list1, R.id.list3, R.id.list5, R.id.list6, R.id.list7}) {
            assertEquals(0, ((RecyclerView) week.findViewById(list)).getAdapter().getItemCount());
        }
        TextView header = week.findViewById(R.id.task_ass);
        assertTrue(header.isShown());
        assertEquals("Task(s) assigned for today", header.getText().toString());
        RecyclerView tasks = week.findViewById(R.id.task_list);
        // Only the task at 40 is listed for today; the one at 100 is left out.
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("Read chapter 2", text(row(tasks, 0), R.id.task));
        MaterialCalendarView calendar = week.findViewById(R.id.weekCalendarView);
        // Exactly one TodayDecorator claims today's cell.
        assertEquals(1, decorators(calendar, TodayDecorator.class, today).size());
        // Each mark uses the drawable for its pending task's course colour: red for MTH101 today
        // and green for PHY101 on the other day.
        assertMark(calendar, today, R.drawable.red);
        assertMark(calendar, other, R.drawable.green);

        // Tapping the other day's cell reloads the task list for that date, and the header writes
        // the date as day/month/year with a 1-based month, so March 3 reads "3/3/" followed by the
        // year.
        find(calendar, v -> v instanceof CheckedTextView && CalendarDay.from(other).equals(dateOf(v))).performClick();
        idle();
        assertEquals("Task(s) assigned for " + other.get(Calendar.DATE) + "/" + (other.get(Calendar.MONTH) + 1)
                + "/" + other.get(Calendar.YEAR), header.getText().toString());
        assertEquals(1, tasks.getAdapter().getItemCount());
        // The tapped task's intent carries extras for where it came from and its completion value,
        // and the details screen built from it shows the description.
        tap(tasks, 0);
        Intent details = shadowOf(week).getNextStartedActivity();
        assertEquals("class", details.getStringExtra("from"));
        assertEquals("0", details.getStringExtra("complete"));
        Activity task = Robolectric.buildActivity(TaskDetails.class, details).setup().get();
        assertEquals("Lab report", text(task.findViewById(android.R.id.content), R.id.descr));
    }

    @Test
    public void calendarMarksEachPendingTaskOnItsOwnDayOnly() throws Exception {
        MaterialCalendarView calendar = openTimetable().findViewById(R.id.weekCalendarView);
        // far has the only task a year away, so a single red mark must sit on that exact date.
        assertMark(calendar, far, R.drawable.red);
        // The days on either side must have no EventDecorator, which shows that a mark stays on
        // its own date.
        for (int shift : new int[]{-1, 1}) {
            Calendar near = (Calendar) far.clone();
            near.add(Calendar.DATE, shift);
            assertEquals(0, decorators(calendar, EventDecorator.class, near).size());
        }
        assertEquals(1, decorators(calendar, EventDecorator.class, today).size()); // the completed task marks nothing
    }

    @Test
    public void addClassAnswersMissingFieldsThenShowsTheClassOnItsDay() throws Exception {
        ClassActivity week = openTimetable();
        week.findViewById(R.id.fab).performClick();
        // The add screen is built from the intent that the fab started, through its full start.
        AddClassActivity add = Robolectric.buildActivity(AddClassActivity.class, shadowOf(week).getNextStartedActivity()).setup().get();
        idle();
        Spinner day = add.findViewById(R.id.s_dow), course = add.findViewById(R.id.s_course), level = add.findViewById(R.id.s_lvl);
        // The level and semester spinners start at the device's saved "100" and "First". The
        // course spinner then holds its placeholder plus the two 100-level first-semester courses.
        assertEquals("100", level.getSelectedItem());
        assertEquals("First", ((Spinner) add.findViewById(R.id.s_sms)).getSelectedItem());
        assertEquals(3, course.getCount());
        assertEquals("PHY101", course.getItemAtPosition(2));

        // Saving with nothing filled in shows the missing-fields toast and keeps the screen open.
        assertMissing(add);
        select(day, 3);
        // 9:05 checks that both the hour and the minute are zero-padded in the field.
        pickTime(add, R.id.stime, 9, 5);
        assertEquals("09:05", text(add.findViewById(android.R.id.content), R.id.stime));
        pickTime(add, R.id.etime, 11, 0);
        assertMissing(add); // no course
        // Level index 2 is "200", because index 0 is the placeholder, so the course spinner
        // narrows to its placeholder plus CHM201.
        select(level, 2);
        select(add.findViewById(R.id.s_sms), 1);
        assertEquals(2, course.getCount());
        select(course, 1);
        // Going back to the day placeholder after everything else is set shows that a missing day
        // alone blocks saving.
        select(day, 0);
        assertMissing(add); // no day
        // Day index 3 is the day whose list on the week screen is list3, where the new class must
        // appear.
        select(day, 3);
        ((EditText) add.findViewById(R.id.tea)).setText("Dr Okafor");
        ((EditText) add.findViewById(R.id.room)).setText("LT3");
        add.findViewById(R.id.fab).performClick();

        Intent back = shadowOf(add).getNextStartedActivity();
        // The save returns to the week with CLEAR_TOP set, so an existing week is brought back
        // instead of a new one being stacked on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        RecyclerView tuesday = Robolectric.buildActivity(ClassActivity.class, back).setup().get().findViewById(R.id.list3);
        // The week fills its lists in the background, so the test runs the looper until the
        // adapter exists before it counts rows.
        assertTrue(AppTestSupport.idleUntil(() -> tuesday.getAdapter() != null));
        assertEquals(1, tuesday.getAdapter().getItemCount());
        // The row takes CHM201's dark blue, although no colour was chosen on the add screen.
        assertRow(tuesday, 0, "CHM201", "09:05", "11:00", DARK_BLUE);
    }

    /** A day picked before the week has loaded: the load still fills the week. */
    @Test
    public void dayPickedWhileTheWeekLoadsLeavesTheLoadItsDatabase() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are collected instead of run, so the week's load stays pending while a
        // day is tapped.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ClassActivity week = Robolectric.buildActivity(ClassActivity.class, new Intent(app, ClassActivity.class)).setup().get();
        MaterialCalendarView calendar = week.findViewById(R.id.weekCalendarView);
        find(calendar, v -> v instanceof CheckedTextView && CalendarDay.from(other).equals(dateOf(v))).performClick();
        idle();
        // Exactly one background job is pending after the tap.
        assertEquals(1, loads.size());
        // Runs the held job on the test thread, then idles so its result reaches the views.
        loads.get(0).run();
        idle();
        assertEquals(2, ((RecyclerView) week.findViewById(R.id.list2)).getAdapter().getItemCount());
    }

    @Test
    public void classDetailsShowTheClassItsTasksExamsAndNotes() throws Exception {
        ClassDetails details = openDetails();
        // The title is the course code, and the screen's theme resolves colorPrimary to the class
        // colour.
        assertEquals("MTH101", details.getSupportActionBar().getTitle().toString());
        TypedValue primary = new TypedValue();
        details.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(Color.parseColor(RED), primary.data);
        View tab = details.findViewById(R.id.viewpager);
        assertEquals("10:00 - 12:00", text(tab, R.id.time));
        assertEquals("LT1", text(tab, R.id.venue));
        assertEquals("Dr Bello", text(tab, R.id.lect));
        RecyclerView tasks = tab.findViewById(R.id.list), exams = tab.findViewById(R.id.list2);
        // MTH101 has two tasks: today's pending one in row 0 and far's "Revise limits" in row 1.
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("Read chapter 2", text(row(tasks, 0), R.id.task));
        assertEquals(1, exams.getAdapter().getItemCount());
        // The exam row shows its hall in the course_code view.
        assertEquals("Main Hall", text(row(exams, 0), R.id.course_code));

        tap(exams, 0);
        // Tapping an exam finishes the details screen as it opens the exam.
        assertTrue(details.isFinishing());
        View exam = Robolectric.buildActivity(ExamDetails.class, shadowOf(details).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("09:00 - 11:00", text(exam, R.id.time));

        // The details screen is opened again because the first one is finishing.
        details = openDetails();
        tap(details.findViewById(R.id.viewpager).findViewById(R.id.list), 1);
        Intent task = shadowOf(details).getNextStartedActivity();
        // "class_frag" marks a task opened from the details tab, where the week sent "class".
        assertEquals("class_frag", task.getStringExtra("from"));
        assertEquals("Revise limits", task.getStringExtra("description"));
        TabLayout tabs = details.findViewById(R.id.tabs);
        // Tab 2 holds the notes, and the note's title must be visible there.
        tabs.getTabAt(2).select();
        idle();
        assertNotNull(find(details.findViewById(R.id.viewpager), v -> v instanceof TextView && v.isShown()
                && "Limits".contentEquals(((TextView) v).getText())));
    }

    /** Only the details tab, when it is shown, makes the shared button edit the class. */
    @Test
    public void hiddenDetailsTabLeavesTheSharedButtonToTheTabShown() throws Exception {
        ClassDetails details = openDetails();
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        // as the pager tells the details tab, once more, that it is not the one shown
        details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").setUserVisibleHint(false);
        // With the details tab told that it is hidden, the shared fab acts for the notes tab and
        // opens AddNoteActivity.
        details.fab.performClick();
        opens(AddNoteActivity.class, shadowOf(details).getNextStartedActivity());

        // a details tab told before its view exists has no button to set yet
        ActivityController<ClassDetails> early = Robolectric.buildActivity(ClassDetails.class, details.getIntent()).create();
        ClassDetailFragment tab = new ClassDetailFragment();
        early.get().getSupportFragmentManager().beginTransaction().add(tab, "early").commitNow();
        // Only create has run, so the tab has no view yet; this part passes as long as the call
        // returns without throwing.
        tab.setUserVisibleHint(true);
    }

    @Test
    public void editChangesTheClassAndDeleteRemovesItAfterConfirming() throws Exception {
        ClassDetails details = openDetails(); // a look at the notes tab first, then the class again
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        // Going back from the notes tab and opening a fresh details screen leaves the details tab
        // in charge of the fab again.
        details.onBackPressed();
        details = openDetails();
        // Clears the intents queued by earlier screens, so the next read returns the fab's own.
        shadowOf(app).clearNextStartedActivities();
        details.fab.performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertNotNull("the edit button opens nothing", intent);
        ClassEdit edit = Robolectric.buildActivity(ClassEdit.class, intent).setup().get();
        // time and time2 are the edit screen's start and end fields, and the saved class must then
        // read 10:30 - 12:15.
        pickTime(edit, R.id.time, 10, 30);
        pickTime(edit, R.id.time2, 12, 15);
        ((EditText) edit.findViewById(R.id.venue_label)).setText("LT5");
        ((EditText) edit.findViewById(R.id.lect_label)).setText("Prof Eze");
        edit.findViewById(R.id.fab).performClick();

        // The save starts a details screen, which is built here and must show the new values.
        details = Robolectric.buildActivity(ClassDetails.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        View tab = details.findViewById(R.id.viewpager);
        assertEquals("10:30 - 12:15", text(tab, R.id.time));
        assertEquals("LT5", text(tab, R.id.venue));
        assertEquals("Prof Eze", text(tab, R.id.lect));
        // The week reads the class back from the database; MTH101 stays in Monday's row 1 because
        // 10:30 is still after PHY101's 08:00.
        assertRow(openTimetable().findViewById(R.id.list2), 1, "MTH101", "10:30", "12:15", RED);

        // Declining the confirmation leaves the screen open; accepting it deletes the class and
        // returns to the week.
        confirmDelete(details, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(details.isFinishing());
        confirmDelete(details, DialogInterface.BUTTON_POSITIVE);
        Intent back = shadowOf(details).getNextStartedActivity();
        // Once MTH101's class is deleted, Monday holds only PHY101.
        RecyclerView monday = Robolectric.buildActivity(ClassActivity.class, back).setup().get().findViewById(R.id.list2);
        assertTrue(AppTestSupport.idleUntil(() -> monday.getAdapter() != null));
        assertEquals(1, monday.getAdapter().getItemCount());
        assertRow(monday, 0, "PHY101", "08:00", "09:30", GREEN);
    }

    private static void task(DataAdapter db, Calendar date, String course, String color, String text, String complete) {
        // The month comes from Calendar.MONTH, so it is 0-based and zero-padded: February is
        // stored as "01". Every task is at "09":"00".
        db.insertTask(Integer.toString(date.get(Calendar.YEAR)), String.format("%02d", date.get(Calendar.MONTH)),
                String.format("%02d", date.get(Calendar.DATE)), "Month", "Day", course, "09", "00", color, text, complete);
    }

    /** The dashboard's drawer item Classes, then the week once its lists have loaded. */
    private ClassActivity openTimetable() throws Exception {
        // Clears earlier started intents so the next one read is the drawer's.
        shadowOf(app).clearNextStartedActivities();
        Activity home = Robolectric.buildActivity(MaterialActivity.class, new Intent(app, MaterialActivity.class)).setup().get();
        Drawer drawer = openDrawer(home);
        // Drawer identifier 3 opens ClassActivity.
        clickDrawerItem(drawer, 3L);
        ClassActivity week = Robolectric.buildActivity(ClassActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView tasks = week.findViewById(R.id.task_list);
        // Waits, for up to ten seconds, until the task list has an adapter before any list is
        // read.
        assertTrue(AppTestSupport.idleUntil(() -> tasks.getAdapter() != null));
        return week;
    }

    /** Monday's MTH101 class, tapped in the week. */
    private ClassDetails openDetails() throws Exception {
        ClassActivity week = openTimetable();
        // Row 1 of Monday is the 10:00 MTH101 class, after PHY101 at 08:00.
        tap(week.findViewById(R.id.list2), 1);
        ClassDetails details = Robolectric.buildActivity(ClassDetails.class, shadowOf(week).getNextStartedActivity()).setup().get();
        idle();
        return details;
    }

    private static void assertRow(RecyclerView list, int position, String course, String start, String end, String color) {
        View row = row(list, position);
        assertEquals(course, text(row, R.id.course));
        // Start and end are joined with a space, so one failure message shows both values on a
        // mismatch.
        assertEquals(start + " " + end, text(row, R.id.start_time) + " " + text(row, R.id.end_time));
        // The row's lay view must have a plain colour background, or the cast fails.
        assertEquals(Color.parseColor(color), ((ColorDrawable) row.findViewById(R.id.lay).getBackground()).getColor());
    }

    private static void assertMissing(Activity add) {
        add.findViewById(R.id.fab).performClick();
        assertEquals("Some fields are missing", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Resets the recorded toasts so the next check reads only its own toast.
        ShadowToast.reset();
    }

    private static void assertMark(MaterialCalendarView calendar, Calendar date, int drawable) throws Exception {
        List<DayViewDecorator> marks = decorators(calendar, EventDecorator.class, date);
        assertEquals(1, marks.size());
        // Reads EventDecorator's private highlight drawable and checks which resource it was
        // created from.
        Field highlight = EventDecorator.class.getDeclaredField("highlight");
        highlight.setAccessible(true);
        assertEquals(drawable, shadowOf((Drawable) highlight.get(marks.get(0))).getCreatedFromResId());
    }

    @SuppressWarnings("unchecked")
    private static List<DayViewDecorator> decorators(MaterialCalendarView calendar, Class<?> type, Calendar date) throws Exception {
        // MaterialCalendarView keeps its decorators in the private dayViewDecorators list. Each
        // one is asked whether it would decorate the date, and those of the given type that would
        // are returned.
        Field field = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        field.setAccessible(true);
        List<DayViewDecorator> found = new ArrayList<>();
        for (DayViewDecorator decorator : (List<DayViewDecorator>) field.get(calendar)) {
            if (type.isInstance(decorator) && decorator.shouldDecorate(CalendarDay.from(date))) {
                found.add(decorator);
            }
        }
        return found;
    }

    /** The date of a cell of the week strip. */
    private static Object dateOf(View cell) {
        try {
            Field date = cell.getClass().getDeclaredField("date");
            date.setAccessible(true);
            // A hidden cell reports null, so a search matches only a visible cell of the shown
            // week.
            return cell.isShown() ? date.get(cell) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        // Depth-first; returns the first view the predicate accepts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void confirmDelete(Activity screen, int button) {
        // icon1 is the delete menu item, and the latest dialog is its confirmation, whose negative
        // or positive button is then clicked.
        shadowOf(screen).clickMenuItem(R.id.icon1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** A finger's tap on the row, once the list is laid out. */
    private static void tap(RecyclerView list, int position) {
        // row() lays the list out first, so tapRow finds a bound row at that position.
        row(list, position);
        tapRow(list, position);
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // measure(0, 0) followed by a 1000 by 4000 px layout binds every row these tests use; a
        // list that has not been drawn has no rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Returns null for a position that the layout did not reach.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
