/*
 * Drives the task screens under Robolectric against the same DataAdapter database the activities
 * read. setUp prepares the device and two level-100 courses with colours. task() stores tasks in
 * the add screen's format, and tests then start activities and follow the intents each one
 * started. rows() and descriptions() read a RecyclerView after forcing measure and layout, since
 * no window lays it out. Times are relative to now through shifted(), so expected dates come from
 * date() rather than fixed strings.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.idle;
import static com.evvoto.mystudyfocus.AppTestSupport.pickDate;
import static com.evvoto.mystudyfocus.AppTestSupport.pickTime;
import static com.evvoto.mystudyfocus.AppTestSupport.select;
import static com.evvoto.mystudyfocus.AppTestSupport.start;
import static com.evvoto.mystudyfocus.AppTestSupport.tapRow;
import static com.evvoto.mystudyfocus.AppTestSupport.text;
import static java.util.Calendar.DATE;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvoto.mystudyfocus.activity.AddTaskActivity;
import com.evvoto.mystudyfocus.activity.ClassActivity;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.activity.TaskActivity;
import com.evvoto.mystudyfocus.activity.TaskCalendar;
import com.evvoto.mystudyfocus.activity.TaskDetails;
import com.evvoto.mystudyfocus.activity.TaskEdit;
import com.evvoto.mystudyfocus.calendar.EventDecorator;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.Task;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.rey.material.widget.Slider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tasks: the three lists, adding, details, editing and the month calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class TasksTest {

    private Application app;
    /**
     * Opened in setUp and closed in tearDown; the activities under test see the rows it writes.
     */
    private DataAdapter db;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        AppTestSupport.setUpDevice(app);
        db = new DataAdapter(app).open();
        // The last argument is the course colour, which task() copies through getCourseColor and
        // the list row paints, as the colour assertion below shows.
        db.insertCourse("CSC 101", "Programming", "", "3", "", "C", "100", "First", "#e53935");
        db.insertCourse("MTH 101", "Algebra", "", "3", "", "C", "100", "First", "#66bb6a");
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void listsSplitPendingOverdueAndCompleted() throws Exception {
        // Two days from now at 09:30, which becomes the "09:30" expected in the row.
        Calendar future = shifted(DATE, 2);
        task(future, "CSC 101", "Read chapter 2", "0");
        // A past task that is only 40% done belongs under overdue.
        task(shifted(DATE, -2), "MTH 101", "Problem set", "40");
        // A past task at 100% counts as completed, not overdue.
        task(shifted(DATE, -5), "MTH 101", "Essay", "100");

        TaskActivity tasks = tasks();

        assertEquals(View.GONE, tasks.findViewById(R.id.no_task).getVisibility());
        assertTrue(rows(tasks, R.id.task_list1).contains("CSC 101|Read chapter 2|" + date(future) + "|09:30"));
        assertFalse(rows(tasks, R.id.task_list1).toString().contains("Essay"));
        // Switching to the overdue tab hides the pending list. descriptions() then checks that
        // list2 is visible.
        tasks.findViewById(R.id.overdue).performClick();
        assertEquals(View.GONE, tasks.findViewById(R.id.task_list1).getVisibility());
        assertEquals("[Problem set]", descriptions(tasks, R.id.task_list2));
        tasks.findViewById(R.id.completed).performClick();
        assertEquals("[Essay]", descriptions(tasks, R.id.task_list3));
    }

    @Test
    public void overdueFollowsDateAndTimeWithZeroBasedMonths() throws Exception {
        // task() stores zero-based months, so the month neighbours show whether the overdue check
        // compares months on that same base.
        task(shifted(MONTH, -1), "CSC 101", "last month", "0");
        // The two tasks an hour apart on the same day show that the time of day matters, not only
        // the date. The list order asserted below is oldest first.
        task(shifted(HOUR_OF_DAY, -1), "CSC 101", "an hour ago", "0");
        task(shifted(HOUR_OF_DAY, 1), "CSC 101", "in an hour", "0");
        task(shifted(MONTH, 1), "CSC 101", "next month", "0");

        TaskActivity tasks = tasks();
        tasks.findViewById(R.id.overdue).performClick();

        assertEquals("[last month, an hour ago]", descriptions(tasks, R.id.task_list2));
    }

    @Test
    public void addedTaskIsListedAsPendingInItsCourseColour() throws Exception {
        // The third course has its own level and semester. After picking position 2 on both
        // spinners, course position 1 is this course (position 0 is the "Course" placeholder).
        db.insertCourse("PHY 201", "Waves", "", "3", "", "C", "200", "Second", "#ff6f00");
        task(shifted(DATE, 1), "MTH 101", "Problem set", "0");
        TaskActivity tasks = tasks();
        tasks.findViewById(R.id.fab).performClick();
        // The floating button starts AddTaskActivity; start() launches whatever intent it was
        // given.
        AddTaskActivity add = start(shadowOf(tasks).getNextStartedActivity());
        Calendar when = shifted(MONTH, 2);

        select(add.findViewById(R.id.s_lvl), 2);
        select(add.findViewById(R.id.s_sms), 2);
        fill(add, 1, when, "Revise notes");
        add.findViewById(R.id.fab).performClick();

        assertEquals("Task Added Successfully", ShadowToast.getTextOfLatestToast());
        // getTasksForDate takes the zero-based month that Calendar gives.
        Task saved = db.getTasksForDate(when.get(DATE), when.get(MONTH), when.get(YEAR)).get(0);
        // The stored month is padded and zero-based. For example, a date in March stores "02". The
        // colour is copied from the chosen course.
        assertEquals(String.format("%02d", when.get(MONTH)) + " #ff6f00", saved.month + " " + saved.color);
        TaskActivity listed = start(shadowOf(add).getNextStartedActivity());
        // The new task sorts after tomorrow's "Problem set" because it is two months out.
        assertEquals("[Problem set, Revise notes]", descriptions(listed, R.id.task_list1));
        // 14:05 is the time fill() always picks.
        assertEquals("PHY 201|Revise notes|" + date(when) + "|14:05", rows(listed, R.id.task_list1).get(1));
        // Child 1 is the second row; its parent_lay background carries the course colour.
        View stripe = ((RecyclerView) listed.findViewById(R.id.task_list1)).getChildAt(1).findViewById(R.id.parent_lay);
        assertEquals(Color.parseColor("#ff6f00"), ((ColorDrawable) stripe.getBackground()).getColor());
    }

    @Test
    public void emptyTextAndSaveRefusingMissingFieldsOrThePlaceholderCourse() throws Exception {
        TaskActivity tasks = tasks();
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.no_task).getVisibility());
        tasks.findViewById(R.id.fab).performClick();
        AddTaskActivity add = start(shadowOf(tasks).getNextStartedActivity());
        // Saving with nothing filled in must be refused.
        add.findViewById(R.id.fab).performClick();
        assertEquals("Some fields are missing", ShadowToast.getTextOfLatestToast());

        fill(add, 0, shifted(DATE, 1), "Revise notes");
        Spinner course = add.findViewById(R.id.s_course);
        // Renders the placeholder's drop-down row so that code path runs as well.
        course.getAdapter().getDropDownView(0, null, course);
        // Moves to 1 and back to 0: a spinner reports a selection only when it changes, so the
        // placeholder gets chosen through the listener.
        select(course, 1);
        select(course, 0);
        assertEquals("Course", course.getSelectedItem());
        // Clears the earlier toast so the next check cannot pass on the old message.
        ShadowToast.reset();
        add.findViewById(R.id.fab).performClick();

        assertEquals("Some fields are missing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllTasks().size());
    }

    @Test
    public void withNoLevelSavedTheAddScreenOffersTheFirstLevelsCourses() throws Exception {
        // With level and semester removed from the "msf" preferences, the screen falls back to
        // level "100". Its course list then holds the placeholder plus the two level-100 courses
        // from setUp, 3 entries in all.
        app.getSharedPreferences("msf", 0).edit().remove("level").remove("semester").commit();
        AddTaskActivity add = start(new Intent(app, AddTaskActivity.class));
        assertEquals("100", ((Spinner) add.findViewById(R.id.s_lvl)).getSelectedItem());
        assertEquals(3, ((Spinner) add.findViewById(R.id.s_course)).getCount());
    }

    @Test
    public void detailsShowTheTaskStoreCompletionAndDeleteAfterConfirming() throws Exception {
        task(shifted(DATE, 1), "MTH 101", "Problem set", "0");
        Calendar when = shifted(DATE, 3);
        task(when, "CSC 101", "Read chapter 2", "40");
        TaskActivity tasks = tasks();

        // Row 1 is the CSC 101 task three days out, after tomorrow's "Problem set".
        tapRow(tasks.findViewById(R.id.task_list1), 1);
        TaskDetails details = start(shadowOf(tasks).getNextStartedActivity());
        assertEquals("CSC 101 Task Details", details.getSupportActionBar().getTitle().toString());
        assertEquals("09:30|" + date(when) + "|Read chapter 2", text(details, R.id.time) + "|" + text(details, R.id.date) + "|" + text(details, R.id.descr));
        ((Slider) details.findViewById(R.id.slider_sl_continuous)).setValue(100, false);
        // Moving the slider stores the completion at once: a freshly started TaskActivity lists
        // the task as completed.
        assertEquals("100% completed", text(details, R.id.continuous));
        TaskActivity after = tasks();
        assertEquals("[Problem set]", descriptions(after, R.id.task_list1));
        after.findViewById(R.id.completed).performClick();
        assertEquals("[Read chapter 2]", descriptions(after, R.id.task_list3));

        // The first menu icon asks before deleting. The confirm button deletes, idle() lets the
        // posted work finish, and only "Problem set" remains.
        shadowOf(details).clickMenuItem(R.id.icon1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, db.getAllTasks().size());
        assertEquals(TaskActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromDetailsGoesWhereTheTaskWasOpenedFrom() throws Exception {
        // Each "from" value paired with the activity Back must start; "class" and "class_frag"
        // both lead to ClassActivity.
        String[][] routes = {{"task", TaskActivity.class.getName()}, {"class", ClassActivity.class.getName()},
                {"class_frag", ClassActivity.class.getName()}, {"home", MaterialActivity.class.getName()}};
        for (String[] route : routes) {
            TaskDetails details = start(new Intent(app, TaskDetails.class).putExtra("id", 1)
                    .putExtra("course_name", "CSC 101").putExtra("from", route[0]).putExtra("complete", "0"));
            details.onBackPressed();
            Intent back = shadowOf(details).getNextStartedActivity();
            assertEquals(route[1], back.getComponent().getClassName());
            // The flags are compared exactly, so any extra flag on the back intent fails the test.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        }
    }

    @Test
    public void editSavesWhatWasPickedWithTheUpdateThatFits() throws Exception {
        task(shifted(DATE, 1), "MTH 101", "Problem set", "0");
        Calendar first = shifted(DATE, 2);
        task(first, "CSC 101", "Read", "0");
        TaskActivity tasks = tasks();
        tapRow(tasks.findViewById(R.id.task_list1), 1);
        TaskDetails details = start(shadowOf(tasks).getNextStartedActivity());
        details.findViewById(R.id.fab).performClick();
        TaskEdit edit = start(shadowOf(details).getNextStartedActivity());
        // The id TaskEdit was opened with, used later to read the stored row and to reopen the
        // editor.
        int id = edit.getIntent().getIntExtra("id", 0);
        assertEquals("Read", text(edit, R.id.descr_label));

        ((TextView) edit.findViewById(R.id.descr_label)).setText("Typed, then turned");
        Bundle state = new Bundle(); // the screen turned before saving keeps what was typed
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(edit, state);
        // A new instance restored from the bundle must show the typed text, not the stored "Read".
        assertEquals("Typed, then turned", text(Robolectric.buildActivity(TaskEdit.class, edit.getIntent()).setup(state).get(), R.id.descr_label));

        // No date and hour -1 make save() skip both pickers, so only the description may change;
        // the time stays 09:30.
        save(edit, null, -1, "Only text");
        assertEquals("Only text|09:30|" + date(first), stored(id));
        // Saving leaves for TaskActivity, so each later save opens a fresh editor through
        // edit(id).
        assertEquals(TaskActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // pickTime gets hour 18 and minute 0, giving "18:00", while the date stays the first one.
        save(edit(id), null, 18, "Text and time");
        assertEquals("Text and time|18:00|" + date(first), stored(id));
        Calendar later = shifted(MONTH, 1);
        save(edit(id), later, -1, "Text and date");
        // Changing only the date keeps the 18:00 saved before, so values carry over between edits.
        assertEquals("Text and date|18:00|" + date(later), stored(id));
        Calendar last = shifted(DATE, 9);
        save(edit(id), last, 7, "All three");
        assertEquals("All three|07:00|" + date(last), stored(id));
    }

    @Test
    public void monthCalendarMarksPendingTasksAndListsTheChosenDay() throws Exception {
        Calendar today = shifted(DATE, 0);
        // Three days forward before the 15th and three back from it keeps both days in the same
        // month. For example, on the 20th the other day is the 17th, and on the 5th it is the 8th.
        Calendar other = shifted(DATE, today.get(DATE) < 15 ? 3 : -3);
        task(today, "CSC 101", "Today's reading", "0");
        task(other, "MTH 101", "Problem set", "0");
        // Completed, so it must not appear when that day is chosen below.
        task(other, "CSC 101", "Finished", "100");
        TaskActivity tasks = tasks();
        // On the task list, the first menu icon opens the month calendar.
        shadowOf(tasks).clickMenuItem(R.id.icon1);
        TaskCalendar month = start(shadowOf(tasks).getNextStartedActivity());

        assertEquals(R.drawable.red, marker(month, CalendarDay.from(today)));
        assertEquals(R.drawable.green, marker(month, CalendarDay.from(other)));
        // At first the list shows today's tasks.
        assertEquals("[Today's reading]", descriptions(month, R.id.task_list));
        dayView(month.findViewById(R.id.calendarView), CalendarDay.from(other)).performClick();
        // After the other day is tapped, only its pending task is listed; "Finished" is left out.
        assertEquals("[Problem set]", descriptions(month, R.id.task_list));

        tapRow(month.findViewById(R.id.task_list), 0);
        TaskDetails details = start(shadowOf(month).getNextStartedActivity());
        assertEquals(date(other) + "|Problem set", text(details, R.id.date) + "|" + text(details, R.id.descr));
    }

    /** Now moved by the amount; moved by days or months, at 09:30. */
    private static Calendar shifted(int field, int amount) {
        // A shift by hours keeps the current minutes and seconds, so "an hour ago" lies exactly
        // one hour back. Any other shift is then set to 09:30; for example, shifted(DATE, 2) at
        // 15:47 gives 09:30 two days later.
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        if (field != HOUR_OF_DAY) {
            c.set(HOUR_OF_DAY, 9);
            c.set(MINUTE, 30);
        }
        return c;
    }

    /** A task as AddTaskActivity stores it: zero-based month, padded numbers, day and month names, the course's colour. */
    private void task(Calendar c, String course, String description, String complete) {
        // Numbers are zero-padded, so a task at 9:05 on the 3rd stores hour "09", minute "05" and
        // day "03". Names use the default locale, and the course must exist for its colour to be
        // found.
        db.insertTask(Integer.toString(c.get(YEAR)), String.format("%02d", c.get(MONTH)), String.format("%02d", c.get(DATE)),
                new SimpleDateFormat("MMMM").format(c.getTime()), new SimpleDateFormat("EEE").format(c.getTime()), course,
                String.format("%02d", c.get(HOUR_OF_DAY)), String.format("%02d", c.get(MINUTE)), db.getCourseColor(course), description, complete);
    }

    private static String date(Calendar c) {
        // Day name, padded day, full month name and year: the same shape stored() builds, so the
        // two strings compare.
        return new SimpleDateFormat("EEE dd MMMM yyyy").format(c.getTime());
    }

    private String stored(int id) {
        Task t = db.getTasksById(id).get(0);
        // Builds description|hour:minute|date from the stored fields, matching "09:30" and date().
        return t.description + "|" + t.startHour + ":" + t.startMinute + "|" + t.dayName + " " + t.day + " " + t.monthName + " " + t.year;
    }

    private TaskEdit edit(int id) {
        return start(new Intent(app, TaskEdit.class).putExtra("id", id).putExtra("course_name", "CSC 101"));
    }

    /**
     * A null date or a negative hour leaves that picker untouched; the description is always
     * replaced before saving.
     */
    private static void save(TaskEdit edit, Calendar date, int hour, String description) {
        if (date != null) {
            pickDate(edit, date.get(YEAR), date.get(MONTH), date.get(DATE));
        }
        if (hour >= 0) {
            // The minute is always 0, so times compare as "HH:00".
            pickTime(edit, R.id.time, hour, 0);
        }
        ((TextView) edit.findViewById(R.id.descr_label)).setText(description);
        edit.findViewById(R.id.fab).performClick();
    }

    private TaskActivity tasks() {
        return start(new Intent(app, TaskActivity.class));
    }

    private static void fill(AddTaskActivity add, int course, Calendar when, String description) {
        select(add.findViewById(R.id.s_course), course);
        pickDate(add, when.get(YEAR), when.get(MONTH), when.get(DATE));
        pickTime(add, R.id.time, 14, 5);
        ((TextView) add.findViewById(R.id.descr)).setText(description);
    }

    /** Each shown row as "course|task|date|time". */
    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        idle();
        // Fixed 400 by 2000 pixel bounds let the RecyclerView create its rows without a window.
        // Only rows that fit inside them are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.course_code)).getText() + "|" + ((TextView) row.findViewById(R.id.task)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.date)).getText() + "|" + ((TextView) row.findViewById(R.id.time)).getText());
        }
        return rows;
    }

    private static String descriptions(Activity activity, int id) {
        // Fails fast when the list is hidden, so a tab switch that did not happen cannot pass as
        // an empty list.
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        List<String> texts = new ArrayList<>();
        for (String row : rows(activity, id)) {
            // Field 1 of "course|task|date|time" is the task text.
            texts.add(row.split("\\|")[1]);
        }
        return texts.toString();
    }

    /** The resource of the marker drawn on that day. */
    private static int marker(TaskCalendar month, CalendarDay day) {
        // Reads the calendar view's private decorator list and each EventDecorator's private
        // "highlight" drawable by reflection. It gives the resource that drawable came from, or 0
        // when no EventDecorator covers the day.
        List<DayViewDecorator> decorators = ReflectionHelpers.getField(month.findViewById(R.id.calendarView), "dayViewDecorators");
        for (DayViewDecorator decorator : decorators) {
            if (decorator instanceof EventDecorator && decorator.shouldDecorate(day)) {
                return shadowOf((Drawable) ReflectionHelpers.getField(decorator, "highlight")).getCreatedFromResId();
            }
        }
        return 0;
    }

    private static View dayView(View view, CalendarDay day) {
        // Depth-first search for a DayView whose date matches. isShown() passes over copies of the
        // day that sit in views not on screen.
        if (view.getClass().getSimpleName().equals("DayView") && day.equals(ReflectionHelpers.callInstanceMethod(view, "getDate")) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayView(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        // Null when no shown view holds that day.
        return null;
    }
}
