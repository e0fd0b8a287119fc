/*
 * Tests DataAdapter directly on the database it copies from the app's asset. Each test opens the
 * database through openDatabase(), which remembers the adapter so the @After method closes it even
 * when an assertion fails. Rows are written and read back in the formats the screens use:
 * zero-padded strings and zero-based months.
 */
package com.evvoto.mystudyfocus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataAdapter adapter;

    private DataAdapter openDatabase() {
        // createDatabase() comes before open() so the asset copy exists before it is opened.
        adapter = new DataAdapter(context).createDatabase().open();
        return adapter;
    }

    @After
    public void closeDatabase() {
        // Null when a test failed before opening the database.
        if (adapter != null) {
            adapter.close();
        }
    }

    @Test
    public void assetIsCopiedOnFirstOpen() {
        // The database's place in the app's data folder; it must be absent before the first open.
        File file = new File(context.getApplicationInfo().dataDir + "/databases/msf");
        assertFalse(file.exists());

        DataAdapter db = openDatabase();

        assertTrue(file.exists());
        assertFalse(db.getQuoteText(1).isEmpty());
        assertFalse(db.getQuoteText(139).isEmpty());
        // Reads a department list that only the copied asset supplies.
        assertEquals("Select Department", db.getDepartments().get(0).name);
    }

    @Test
    public void classComesBackOnItsWeekday() {
        DataAdapter db = openDatabase();
        db.insertClass("Monday", "CSC 101", "08", "00", "10", "00", "#1562b9", "Dr. Bello", "LT 2");

        ArrayList<ClassItem> monday = db.getClassesByDay("Monday");
        assertEquals(1, monday.size());
        assertEquals("CSC 101", monday.get(0).course);
        assertEquals("LT 2", monday.get(0).room);
        assertEquals("Dr. Bello", monday.get(0).lecturer);
        assertEquals("08", monday.get(0).startHour);
        assertTrue(db.getClassesByDay("Tuesday").isEmpty());
    }

    @Test
    public void pendingTaskComesBackByDateAndCourse() {
        DataAdapter db = openDatabase();
        // months are stored zero-based: "02" is March
        db.insertTask("2099", "02", "14", "March", "Saturday", "MTH 201", "09", "30", "", "Solve set 4", "0");

        // The arguments are day, zero-based month and year, matching the stored "14", "02" and
        // "2099".
        ArrayList<Task> onDate = db.getTasksForDate(14, 2, 2099);
        assertEquals(1, onDate.size());
        assertEquals("Solve set 4", onDate.get(0).description);
        assertEquals(1, db.getIncompleteTasks().size());
        assertEquals(1, db.getIncompleteTasksByCourse("MTH 201").size());
        assertTrue(db.getIncompleteTasksByCourse("CSC 101").isEmpty());
        // A year far ahead keeps the task out of the overdue list.
        assertTrue(db.getOverdueTasks().isEmpty());
    }

    @Test
    public void pastTaskIsOverdueUntilCompleted() {
        DataAdapter db = openDatabase();
        // A past date with "0" completion, so the task appears as overdue and its id can be taken
        // from there.
        db.insertTask("2020", "00", "10", "January", "Friday", "PHY 101", "12", "00", "", "Lab report", "0");
        int id = db.getOverdueTasks().get(0).id;

        // "100" moves it out of the overdue and pending lists into the completed one.
        db.setTaskComplete(id, "100");

        assertTrue(db.getOverdueTasks().isEmpty());
        assertTrue(db.getIncompleteTasks().isEmpty());
        assertEquals("Lab report", db.getCompletedTasks().get(0).description);
    }

    @Test
    public void examComesBackByCourse() {
        DataAdapter db = openDatabase();
        // "05" with the name June follows the same zero-based month rule as tasks.
        db.insertExam("2099", "05", "02", "June", "Tuesday", "CHM 102", "13", "00", "15", "00", "", "Main Hall", "B12");

        ArrayList<ExamItem> exams = db.getExamsByCourse("CHM 102");
        assertEquals(1, exams.size());
        assertEquals("Main Hall", exams.get(0).hall);
        assertEquals("B12", exams.get(0).seat);
        assertEquals("05", exams.get(0).month);
        assertEquals(1, db.getAllExams().size());
    }

    @Test
    public void noteWithApostropheAndLineBreakIsReadBackUnchanged() {
        DataAdapter db = openDatabase();
        String note = "Don't forget:\nchapter 3";
        // The apostrophes and the line break check that the values survive storing unchanged. The
        // body is read back from the record's location field.
        db.insertNote("BIO 101", "Cell's parts", note, "2099-01-05", "");

        EventRecord read = db.getNotesByCourse("BIO 101").get(0);
        assertEquals("Cell's parts", read.name);
        assertEquals(note, read.location);
    }

    @Test
    public void exportLineGoesInThroughExecuteSanitizedSql() {
        DataAdapter db = openDatabase();
        // The line names the table that getAllTasks reads, then its columns and values. In the
        // Java source "\\n" puts a backslash and n into the SQL text, which comes back as a real
        // line break.
        String line = "bGt25Sdcft (day,month,year,day_name,month_name,course,s_time_hr,s_time_min,description,complete,color)"
                + " values('03','04','2099','Sunday','May','GST 111','07','15','Read\\nsummary','0','#1562b9');";

        // Returns true when the statement ran.
        assertTrue(db.executeSanitizedSql(line));

        ArrayList<Task> tasks = db.getAllTasks();
        assertEquals(1, tasks.size());
        assertEquals("GST 111", tasks.get(0).course);
        assertEquals("Read\nsummary", tasks.get(0).description);
    }
}
