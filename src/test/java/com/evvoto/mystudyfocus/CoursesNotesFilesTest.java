/*
 * Robolectric tests that walk the course, note and file screens through the intents they really
 * send. start() launches an activity from an intent and next() takes the intent it launched in
 * turn, so each test follows the app screen by screen. setUp fills one DataAdapter with three
 * courses and three notes, the tests check results through that same adapter, and closeDatabase
 * closes it after each test. The helpers for touches, spinner choices, dialog answers and file
 * picks each advance the main looper briefly, so posted work has run before the next assertion
 * reads the screen or the database.
 */
package com.evvoto.mystudyfocus;

import static com.evvoto.mystudyfocus.AppTestSupport.find;
import static com.evvoto.mystudyfocus.AppTestSupport.next;
import static com.evvoto.mystudyfocus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvoto.mystudyfocus.activity.AddCourseActivity;
import com.evvoto.mystudyfocus.activity.AddNoteActivity;
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.activity.CourseActivity;
import com.evvoto.mystudyfocus.activity.CourseOutlineActivity;
import com.evvoto.mystudyfocus.activity.EditNoteActivity;
import com.evvoto.mystudyfocus.activity.FilesActivity;
import com.evvoto.mystudyfocus.activity.MaterialActivity;
import com.evvoto.mystudyfocus.activity.NotesActivity;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.Course;
import com.evvoto.mystudyfocus.data.CourseDetail;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.fragment.FilesFragment;
import com.evvoto.mystudyfocus.fragment.NoteFragment;
import com.evvoto.mystudyfocus.fragment.NotesFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Courses (outline, add, the course screen), notes and files, from the drawer and the course and class screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CoursesNotesFilesTest {

    /**
     * Application used to build every intent; set in setUp before any test body runs.
     */
    private Application app;
    /**
     * Opened in setUp and closed after each test; the tests both seed and check data through it.
     */
    private DataAdapter db;

    /**
     * The level and semester of each course decide which outline filter shows it, and the note
     * insert order decides note list order, which the tests index into.
     */
    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.app();
        AppTestSupport.setUpDevice(app);
        db = new DataAdapter(app).open();
        // CSC 101 and MTH 101 are level 100, First semester, so the default outline shows two
        // rows; PHY 201 is the only level 200 course.
        db.insertCourse("CSC 101", "Programming", "", "3", "Basics", "Compulsory", "100", "First", "#e53935");
        db.insertCourse("MTH 101", "Algebra", "", "3", "", "Elective", "100", "First", "#66bb6a");
        db.insertCourse("PHY 201", "Waves", "PHY 101", "2", "", "Compulsory", "200", "First", "#145fb6");
        // Both CSC 101 notes come before the MTH 101 one, so index 1 of the CSC 101 notes is
        // "Loops" in later assertions.
        db.insertNote("CSC 101", "Arrays", "index from 0", "01/02/2031 09:00", "#e53935");
        db.insertNote("CSC 101", "Loops", "for and while", "02/02/2031 09:00", "#e53935");
        db.insertNote("MTH 101", "Sets", "union", "03/02/2031 09:00", "#66bb6a");
        // Called here because the file tests insert attachments straight away without creating
        // anything first.
        db.createAttachmentsTable();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * Opened from the drawer's top-level "Courses" item, so fromDrawer gets no group.
     */
    @Test
    public void drawerCoursesListsTheChosenLevelAndSemesterAndARowOpensTheCourse() {
        CourseOutlineActivity outline = start(fromDrawer(null, "Courses"));
        RecyclerView list = outline.findViewById(R.id.list);
        // Only the two level 100, First semester courses match the filter the screen starts with.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("MTH 101|Algebra|3 Units|Elective", row(list, 1, R.id.course_code, R.id.course_title, R.id.course_unit, R.id.course_type));
        // Position 2 of the level spinner leaves only PHY 201 in the list.
        select(outline, R.id.spin_level, 2);
        // The list is looked up again after the level change, before its count is read.
        list = outline.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Position 2 of the semester spinner leaves no course at that level.
        select(outline, R.id.spin_semester, 2);
        assertEquals(0, list.getAdapter().getItemCount());
        // Back to position 1, where PHY 201 shows as row 0, so the tap opens its course screen.
        select(outline, R.id.spin_semester, 1);
        touchRow(list, 0, 0);
        assertEquals("Waves", text(start(next(outline)), R.id.e_course_title));
    }

    /**
     * Saves are tried with fields missing, in order, to reach each toast before the valid save.
     */
    @Test
    public void addCourseAnswersItsChecksAndTheSavedCourseIsListed() {
        CourseOutlineActivity outline = start(new Intent(app, CourseOutlineActivity.class));
        outline.findViewById(R.id.fab).performClick();
        AddCourseActivity add = start(next(outline));
        View save = add.findViewById(R.id.fab);
        // An empty form fails on the course code first.
        save.performClick();
        assertEquals("Please enter course code", ShadowToast.getTextOfLatestToast());
        type(add, R.id.e_course_code, "GST 101");
        // With the code filled and the unit cleared, the unit check comes next.
        type(add, R.id.e_course_unit, "");
        save.performClick();
        assertEquals("Please enter course unit", ShadowToast.getTextOfLatestToast());
        type(add, R.id.e_course_unit, "2");
        type(add, R.id.e_course_pre, "None");
        add.findViewById(R.id.color).performClick();
        // color9 in the picker dialog gives the #66bb6a that the stored course shows at the end.
        ShadowDialog.getLatestDialog().findViewById(R.id.color9).performClick();
        // Position 1 of the type spinner stores "Elective".
        select(add, R.id.c_type, 1);
        save.performClick();
        assertEquals("Course added successfully", ShadowToast.getTextOfLatestToast());
        // After a save the app goes back to the outline, where GST 101 is the second row.
        RecyclerView list = start(next(add)).findViewById(R.id.list);
        assertEquals("GST 101", row(list, 1, R.id.course_code));
        Course added = course("GST 101");
        // The stored fields are joined into one string so a single assertion reports all four
        // together.
        assertEquals("2 Elective None #66bb6a", added.units + " " + added.type + " " + added.prerequisite + " " + added.color);
    }

    @Test
    public void courseScreenEditsItsDetailsCarriesARenameToRelatedRowsAndDeletes() {
        // A class and an attachment under CSC 101 let the test check that a rename and a new
        // colour reach those rows as well.
        db.insertClass("Monday", "CSC 101", "08", "00", "10", "00", "#e53935", "Dr. Bello", "LT 2");
        db.insertAttachments(new ArrayList<>(Arrays.asList("/storage/week1.pdf")), "CSC 101", "#e53935");
        start(course("MTH 101", "note")).finish(); // an earlier course left on its notes tab
        // An empty tab extra still opens on the details fields read below.
        CourseActivity screen = start(course("CSC 101", ""));
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("DETAILS FILES NOTES", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The tab strip takes the colour of the course.
        assertEquals(Color.parseColor("#e53935"), ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals("CSC 101 Basics 3", text(screen, R.id.e_course_code) + " " + text(screen, R.id.e_course_outline) + " " + text(screen, R.id.e_course_unit));
        // The code field stays read-only until the first fab press turns on editing; the second
        // press saves.
        assertFalse(screen.findViewById(R.id.e_course_code).isEnabled());
        screen.fab.performClick();
        type(screen, R.id.e_course_code, "CSC 111");
        screen.findViewById(R.id.color).performClick();
        // color8 gives #009688, which every renamed row must carry afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.color8).performClick();
        screen.fab.performClick();
        assertEquals(CourseOutlineActivity.class.getName(), next(screen).getComponent().getClassName());
        // The rename leaves no course under the old code.
        assertTrue(db.getCourseByCode("CSC 101").isEmpty());
        ClassItem lecture = db.getAllClasses().get(0);
        assertEquals("#009688 CSC 111 #009688", course("CSC 111").color + " " + lecture.course + " " + lecture.color);
        // Notes keep their colour in endTime; index 1 is "Loops" from setUp.
        assertEquals("#009688", db.getNotesByCourse("CSC 111").get(1).endTime);
        assertEquals("#009688", db.getAttachmentsByCourse("CSC 111").get(0).color);

        CourseActivity other = start(course("MTH 101", ""));
        // icon1 in the menu asks for confirmation, and the positive answer deletes the course
        // together with its notes.
        shadowOf(other).clickMenuItem(R.id.icon1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getCourseByCode("MTH 101").isEmpty());
        assertTrue(db.getNotesByCourse("MTH 101").isEmpty());
        assertEquals(CourseOutlineActivity.class.getName(), next(other).getComponent().getClassName());
    }

    /**
     * The "note" tab makes the course screen's fab open AddNoteActivity.
     */
    @Test
    public void courseNotesTabAddsANoteAndEditsOneBackOnTheNotesTab() {
        CourseActivity screen = start(course("CSC 101", "note"));
        screen.fab.performClick();
        AddNoteActivity add = start(next(screen));
        type(add, R.id.topic, "Recursion");
        type(add, R.id.note, "base case first");
        add.findViewById(R.id.fab).performClick();
        assertEquals("Note Added Successfully", ShadowToast.getTextOfLatestToast());
        // Saving returns to the course screen; it is started again so its notes fragment reloads.
        CourseActivity again = start(next(add));
        RecyclerView notes = list(again, NotesFragment.class);
        // The new note appears after the two from setUp.
        assertEquals("Arrays|Loops|Recursion", row(notes, 0, R.id.title) + "|" + row(notes, 1, R.id.title) + "|" + row(notes, 2, R.id.title));
        touchRow(notes, 1, 0);
        EditNoteActivity edit = start(next(again));
        assertEquals("for and while", text(edit, R.id.note));
        // The body stays read-only until the first fab press; the second press saves.
        assertFalse(edit.findViewById(R.id.note).isEnabled());
        edit.findViewById(R.id.fab).performClick();
        type(edit, R.id.note, "for, while and do");
        edit.findViewById(R.id.fab).performClick();
        // A note's body is stored in its location field.
        assertEquals("for, while and do", db.getNotesByCourse("CSC 101").get(1).location);
        Intent back = next(edit);
        // The edit screen goes back to the course on the notes tab.
        assertEquals(CourseActivity.class.getName() + " note", back.getComponent().getClassName() + " " + back.getStringExtra("tab"));
    }

    @Test
    public void drawerNotesListsEveryNoteOpensOneReadOnlyAndDeletesIt() {
        // "Notes" sits under the "Files & Notes" group, which has to be expanded first.
        NotesActivity all = start(fromDrawer("Files & Notes", "Notes"));
        RecyclerView list = all.findViewById(R.id.list);
        // Lists the notes of every course, not of just one.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is the MTH 101 note "Sets", the one that is deleted below.
        touchRow(list, 2, 0);
        EditNoteActivity edit = start(next(all));
        edit.findViewById(R.id.fab).performClick();
        type(edit, R.id.topic, "Sets and maps");
        edit.findViewById(R.id.fab).performClick();
        // Saving here reopens the edit screen for the same note.
        EditNoteActivity reopened = start(next(edit));
        assertEquals("Sets and maps", text(reopened, R.id.topic));
        shadowOf(reopened).clickMenuItem(R.id.icon1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getNotesByCourse("MTH 101").isEmpty());
        assertEquals(NotesActivity.class.getName(), next(reopened).getComponent().getClassName());
    }

    /**
     * One file per extension shows which viewer type each extension picks.
     */
    @Test
    public void drawerFilesOpensEachWithTheViewerForItsTypeAndALongPressDeletes() {
        db.insertAttachments(new ArrayList<>(Arrays.asList("/storage/a.docx", "/storage/b.zip", "/storage/c.mp3",
                "/storage/d.png", "/storage/e.key")), "CSC 101", "#e53935");
        FilesActivity files = start(fromDrawer("Files & Notes", "Files"));
        RecyclerView list = files.findViewById(R.id.list);
        String[] types = {"application/msword", "application/zip", "audio/x-wav", "image/jpeg", "*/*"};
        for (int i = 0; i < types.length; i++) {
            touchRow(list, i, 0);
            Intent view = next(files);
            assertEquals(Intent.ACTION_VIEW + " " + types[i], view.getAction() + " " + view.getType());
        }
        // Held longer than the long-press and tap timeouts together, so the list treats the touch
        // as a long press and asks to delete.
        touchRow(list, 0, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        answer(DialogInterface.BUTTON_POSITIVE);
        // One of the five files is gone.
        assertEquals(4, db.getAllAttachments().size());
        // After deleting, the files screen is started again.
        assertEquals(FilesActivity.class.getName(), next(files).getComponent().getClassName());
    }

    @Test
    public void courseFilesAttachThePickedPathsWithNameTypeAndDate() {
        CourseActivity screen = start(course("CSC 101", "file"));
        screen.fab.performClick();
        // Both dialog answers lead to a picker: positive here, negative in the class test.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The second path has no extension.
        pick(screen, "/storage/docs/week1.pdf", "/storage/docs/notes");
        ArrayList<CourseDetail> stored = db.getAttachmentsByCourse("CSC 101");
        // The file picked later comes back first, so the pdf sits at index 1.
        CourseDetail pdf = stored.get(1);
        // The title is the file name, the extension keeps its dot, the full path goes in
        // prerequisite, and the colour is the course's.
        assertEquals("week1.pdf .pdf /storage/docs/week1.pdf #e53935", pdf.title + " " + pdf.extension + " " + pdf.prerequisite + " " + pdf.color);
        // The type field holds the time of attaching, in yyyy-MM-dd HH:mm:ss form.
        assertTrue(pdf.type.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // With no extension the stored extension is empty, so title and extension joined give just
        // "notes".
        assertEquals("notes", stored.get(0).title + stored.get(0).extension);
        // The course screen it returns to lists both new files.
        assertEquals(2, list(start(next(screen)), FilesFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void classScreenNotesAndFilesReturnWithTheClassExtras() {
        db.insertClass("Monday", "CSC 101", "08", "00", "10", "00", "#e53935", "Dr. Bello", "LT 2");
        // The real row id, which each return intent must carry back.
        int classId = db.getAllClasses().get(0).id;
        ClassDetails details = start(classDetails(classId, "note"));
        touchRow(list(details, NoteFragment.class), 1, 0); // note id 2, class id 1
        EditNoteActivity edit = start(next(details));
        // The first press turns on editing and the second saves the note unchanged, which is
        // enough to trigger the return intent.
        edit.findViewById(R.id.fab).performClick();
        edit.findViewById(R.id.fab).performClick();
        assertClassExtras(next(edit), classId);

        details = start(classDetails(classId, "note"));
        details.fab.performClick();
        AddNoteActivity add = start(next(details));
        type(add, R.id.topic, "Pointers");
        add.findViewById(R.id.fab).performClick();
        assertClassExtras(next(add), classId);

        details = start(classDetails(classId, "file"));
        details.fab.performClick();
        // The negative answer also reaches the picker.
        answer(DialogInterface.BUTTON_NEGATIVE);
        pick(details, "/storage/DCIM/board.jpg");
        // The only attachment for CSC 101 in this test, so it is at index 0.
        assertEquals("board.jpg", db.getAttachmentsByCourse("CSC 101").get(0).title);
        assertClassExtras(next(details), classId);
    }

    /**
     * The return intent has to target ClassDetails and carry back the id and time parts that
     * classDetails put in.
     */
    private void assertClassExtras(Intent back, int classId) {
        assertEquals(ClassDetails.class.getName(), back.getComponent().getClassName());
        // A missing id reads as 0 and would not match the real id.
        assertEquals(classId + " 08 00 10 00", back.getIntExtra("id", 0) + " " + back.getStringExtra("s_hr") + " "
                + back.getStringExtra("s_min") + " " + back.getStringExtra("e_hr") + " " + back.getStringExtra("e_min"));
        // Starting it proves the class screen opens with only those extras.
        start(back);
    }

    /** The picker opened by the screen's fragment, answered by the stand-in with the given files. */
    private static void pick(Activity screen, String... paths) {
        // The request the screen started for a result; it is answered here instead of by a real
        // pick.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // get() without setup creates the instance but runs none of its lifecycle, and
        // onFilesPicked only needs it to set a result.
        Activity picker = Robolectric.buildActivity(droidninja.filepicker.FilePickerActivity.class, request).get();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.parse("content://" + screen.getPackageName() + ".provider/root" + path));
        }
        ((droidninja.filepicker.FilePickerActivity) picker).onFilesPicked(uris);
        // Delivers the picker's result code and intent back to the screen, as onActivityResult
        // would receive them.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private Intent fromDrawer(String group, String name) {
        Activity home = start(new Intent(app, MaterialActivity.class));
        // The dashboard's drawer is found by type, and its child 1 is the panel that holds the
        // item list.
        DrawerLayout layout = find(home.getWindow().getDecorView(), DrawerLayout.class, null);
        // Opened without animation so the items can be clicked at once.
        layout.openDrawer(GravityCompat.START, false);
        RecyclerView items = find(layout.getChildAt(1), RecyclerView.class, null);
        if (group != null) {
            find(items, View.class, group).performClick();
            // Lets the expanded group lay out its items before one of them is clicked.
            idle();
        }
        find(items, View.class, name).performClick();
        return next(home);
    }

    private Intent course(String code, String tab) {
        // Level 100 and First semester match the CSC and MTH courses from setUp; the tab extra
        // picks the opening tab, and the fab follows it.
        return new Intent(app, CourseActivity.class).putExtra("note_course_name", code).putExtra("level", "100")
                .putExtra("semester", "First").putExtra("tab", tab);
    }

    /** The extras that the class list sends. */
    private Intent classDetails(int id, String tab) {
        // The times go both as "08:00" strings and as separate hour and minute parts; the return
        // intents must repeat the parts.
        return new Intent(app, ClassDetails.class).putExtra("note_course_name", "CSC 101").putExtra("course", "CSC 101")
                .putExtra("start_time", "08:00").putExtra("end_time", "10:00").putExtra("venue", "LT 2")
                .putExtra("lecturer", "Dr. Bello").putExtra("color", "#e53935").putExtra("tab", tab).putExtra("s_hr", "08")
                .putExtra("s_min", "00").putExtra("e_hr", "10").putExtra("e_min", "00").putExtra("id", id);
    }

    private Course course(String code) {
        // Throws IndexOutOfBoundsException when no course has that code.
        return db.getCourseByCode(code).get(0);
    }

    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type) {
        // Searches the attached fragments for one of the given class and returns the list inside
        // its view.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        // The error message names the fragment class that was not found.
        throw new AssertionError(type.getSimpleName());
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Lets the spinner's selection callback run before the list is read.
        idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Clicks on the most recent dialog, which must be a support AlertDialog.
        idle();
    }

    private static <T extends Activity> T start(Intent intent) {
        try {
            // The activity class comes from the intent's component, so the same helper starts
            // whatever screen next() returned.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume with that intent.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs main-looper work posted within the next 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Down over the row, held for the time given (0 for a tap), then up, as the list's touch listener sees it. */
    private static void touchRow(RecyclerView list, int position, long heldMillis) {
        // The row must already be bound to a view holder, so only rows on screen can be touched.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        // Both events share the same down time, so the list sees them as one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Time advances between down and up so a long-press callback can fire when the hold is
        // long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String row(RecyclerView list, int position, int... ids) {
        // Joins the row's texts with "|"; the leading bar is cut off at the end.
        String texts = "";
        for (int id : ids) {
            texts += "|" + ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText();
        }
        // Needs at least one id; with none the empty string has no index 1 and substring throws.
        return texts.substring(1);
    }

    /**
     * Sets the text directly, without any typing events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
