/*
 * Wraps one SQLite database for a study planner: courses, weekly classes, tasks, exams, notes,
 * attachments, messages, grade-point records and a few read-only lookup tables. A caller builds
 * the adapter, calls createDatabase() and then open(). open() is the only place the shared
 * database handle is set, and every query and write method afterwards goes through that one handle
 * until close() hands it back to the helper. Reads run a query, walk the cursor from
 * moveToFirst(), copy each column into an item object and close the cursor before returning a
 * list. Writes build an SQL string and bind free text as parameters, while integer ids are
 * concatenated into the statement.
 */
package com.evvoto.mystudyfocus.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Free text follows one convention across all methods. Writers pass user-entered text through
 * escapeJava before binding, and readers pass every column back through unescapeJava. A
 * description holding a real line break is therefore stored as a backslash followed by n, and
 * comes back as a line break. Columns written without escaping, such as dates, colours and times,
 * come back unchanged as long as they hold no backslash. A lookup that binds a caller's string
 * against an escaped column matches only when escaping leaves that string unchanged, as with plain
 * ASCII that has no quotes or backslashes.
 */
public class DataAdapter {
    public String idColumn = "id";
    public String topicColumn = "topic";

    private final Context context;
    /**
     * Built once in the constructor with the name "msf". deleteDatabase() removes a file of that
     * same name under the app's databases directory, so the two must change together.
     */
    private AssetDatabaseHelper dbHelper;

    /**
     * Assigned only by open(). Until open() runs, every query and write method dereferences null
     * and throws NullPointerException.
     */
    private SQLiteDatabase database;
    int scratchCount = 0;
    int scratchTotal = 0;

    /**
     * Only stores the context and builds the helper. No database file is touched until
     * createDatabase() and open() are called.
     */
    public DataAdapter(Context context) {
        this.context = context;
        dbHelper = new AssetDatabaseHelper(this.context, "msf");
    }

    /**
     * Delegates creation to the helper and returns this, so the call can be chained with open().
     */
    public DataAdapter createDatabase() {
        try {
            dbHelper.createDataBase();
        } catch (Error error) {
            Log.e("DataAdapter", error.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    /**
     * Returns the incomplete tasks whose stored day, month and year equal the given numbers, in
     * the query's ascending date-then-start-time order. The date match is done in Java after
     * loading every incomplete task, not in the WHERE clause, so the work grows with the whole
     * task table.
     */
    public ArrayList<Task> getTasksForDate(int day, int month, int year) {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        // Tasks whose complete value is 100 are left out before the date match. setTaskComplete()
        // is what moves a task across that line.
        query += "SELECT * FROM add_a_task WHERE complete != 100";
        query += " ORDER BY year ASC, month ASC, day ASC, s_time_hr ASC, s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));

                // The stored text is parsed before comparing, so zero padding does not matter: a
                // stored day of "05" parses to 5 and matches day 5. A non-numeric stored day,
                // month or year throws NumberFormatException out of the method.
                if (Integer.parseInt(task.day) == day) {
                    if (Integer.parseInt(task.month) == month) {
                        if (Integer.parseInt(task.year) == year) {
                            list.add(task);
                        }

                    }
                }
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Lists the courses for one level and semester type, grouped by type and then by course code.
     * Both values are bound as parameters and compared exactly, so they must be in the same form
     * insertCourse() stored.
     */
    public ArrayList<Course> getCoursesByLevelAndSemester(String level, String semester_type) {
        ArrayList<Course> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM courses";
        query += " WHERE level = ?";
        query += " AND semester_type = ?";
        query += " ORDER BY type ASC,";
        query += "course_code ASC";
        Cursor c = database.rawQuery(query, new String[]{level, semester_type});
        if (c.moveToFirst()) {
            do {
                Course course = new Course();
                course.id = c.getInt(c.getColumnIndex("id"));
                course.units = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("units")));
                course.courseCode = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_code")));
                course.courseTitle = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_title")));
                course.type = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("type")));
                course.prerequisite = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("prerequisite")));
                course.courseOutline = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_outline")));
                course.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                course.semesterType = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("semester_type")));
                course.level = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("level")));
                list.add(course);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Sets the read column to '0' for one message. getStatistics() counts messages whose read
     * value is '1', so this call removes the message from that count. markMessageReadById() runs
     * the identical statement.
     */
    public void markMessageRead(int id) {
        String query;
        query = "UPDATE messages";
        query += " SET read = '0'";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Stores complete_status as given. The task queries split on complete = 100: a status of 100
     * moves the task from getIncompleteTasks(), getOverdueTasks() and getTasksForDate() to
     * getCompletedTasks(), and any other value moves it back.
     */
    public void setTaskComplete(int id, String complete_status) {
        String query;
        query = "UPDATE add_a_task set ";
        query += "complete = ?";
        // The id is an int, so concatenating it can only produce a numeric literal; every method
        // keyed on an int id uses the same pattern. An id with no matching row changes nothing and
        // raises no error.
        query += " WHERE id = " + id;
        database.execSQL(query, new Object[]{complete_status});
    }

    /**
     * Changes only the start time and description of one task. Its date, course, colour and
     * completion stay as they were.
     */
    public void updateTaskTimeAndDescription(int id, String start_hr, String start_min, String description) {
        String query;
        query = "UPDATE add_a_task set ";
        query += "s_time_hr = ?,";
        query += "s_time_min = ?,";
        query += "description = ?";
        query += " WHERE id = " + id;
        // Only the description is escaped. Hour and minute are bound as given and come back
        // through unescapeJava unchanged.
        database.execSQL(query, new Object[]{start_hr, start_min, StringEscapeUtils.escapeJava(description)});
    }

    /**
     * Overwrites every editable note field except the course name. updateNoteCourseName() changes
     * that name across all notes of a course.
     */
    public void updateNote(int id, String topic, String note, String date, String color) {
        String query;
        query = "UPDATE notes";
        query += " SET topic = ?,";
        query += "note = ?,";
        query += "date = ?,";
        query += "color = ?";
        query += " WHERE id = " + id;
        // Topic and note are escaped, while date and colour are bound raw. getNotesById() and
        // getNotesByCourse() sort on the date column, so the format of the date string decides
        // that order.
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(topic), StringEscapeUtils.escapeJava(note), date, color});
    }

    /**
     * Inserts with the caller's id rather than letting the database assign one. No field is
     * escaped here, yet getAllMessages() unescapes each one, so a backslash sequence in the title
     * or body is turned into its character on read.
     */
    public void insertMessage(int id, String title, String body, String link, String read, String date) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("title", title);
        cv.put("body", body);
        cv.put("link", link);
        cv.put("read", read);
        cv.put("date", date);
        database.insert("messages", null, cv);
    }

    /**
     * Moves a task to another date while keeping its start time. updateTaskSchedule() changes date
     * and time together.
     */
    public void updateTaskDateAndDescription(int id, String year, String month, String day, String monthName, String dayName, String description) {
        String query;
        query = "UPDATE add_a_task set ";
        query += "day = ?,";
        query += "month = ?,";
        query += "year = ?,";
        query += "day_name = ?,";
        query += "month_name = ?,";
        query += "description = ?";
        query += " WHERE id = " + id;
        // Bind order follows the SET clause, not the parameter list: day, month, year, day_name,
        // month_name, description. Reordering either side silently writes values into the wrong
        // columns.
        database.execSQL(query, new Object[]{day, month, year, dayName, monthName, StringEscapeUtils.escapeJava(description)});
    }

    /**
     * Rewrites a course row in place. Level and semester type are not touched, so a course stays
     * in the same getCoursesByLevelAndSemester() group.
     */
    public void updateCourse(int id, String course_code, String course_title, String pre_requisite, String units, String outline, String type, String color) {
        String query;
        // Code, title and prerequisite are escaped before binding, as insertCourse() does, so both
        // writers store the same form. getCourseColor(), getCourseUnits(), getCourseByCode() and
        // deleteCourse() bind the code unescaped, so they match only while escaping leaves the
        // code unchanged.
        course_code = StringEscapeUtils.escapeJava(course_code);
        course_title = StringEscapeUtils.escapeJava(course_title);
        pre_requisite = StringEscapeUtils.escapeJava(pre_requisite);
        query = "UPDATE courses set ";
        query += "course_code = ?,";
        query += "course_title = ?,";
        query += "course_outline = ?,";
        query += "units = ?,";
        query += "type = ?,";
        query += "prerequisite = ?,";
        query += "color = ?";
        query += " WHERE id = " + id;
        // Units, type and colour are bound raw, and the outline is escaped inline in the argument
        // array.
        database.execSQL(query, new Object[]{course_code, course_title, StringEscapeUtils.escapeJava(outline), units, type, pre_requisite, color});
    }

    /**
     * Combines updateTaskDateAndDescription() and updateTaskTimeAndDescription() in one statement,
     * so date, start time and description change together.
     */
    public void updateTaskSchedule(int id, String year, String month, String day, String monthName, String dayName, String start_hr, String start_min, String description) {
        String query;
        query = "UPDATE add_a_task set ";
        query += "day = ?,";
        query += "month = ?,";
        query += "year = ?,";
        query += "day_name = ?,";
        query += "month_name = ?,";
        query += "s_time_hr = ?,";
        query += "s_time_min = ?,";
        query += "description = ?";
        query += " WHERE id = " + id;
        // Bind order is day, month, year, day_name, month_name, s_time_hr, s_time_min,
        // description, matching the eight placeholders in the SET clause rather than the parameter
        // order.
        database.execSQL(query, new Object[]{day, month, year, dayName, monthName, start_hr, start_min, StringEscapeUtils.escapeJava(description)});
    }

    /**
     * Rewrites everything on one exam except its course. The course name is set only by
     * insertExam().
     */
    public void updateExam(int id, String year, String month, String day, String monthName, String dayName, String hr_start, String min_start, String hr_end, String min_end, String color, String hall, String seat) {
        String query;
        query = "UPDATE add_an_exam set ";
        query += "day = ?,";
        query += "month = ?,";
        query += "year = ?,";
        query += "day_name = ?,";
        query += "month_name = ?,";
        query += "s_time_hr = ?,";
        query += "s_time_min = ?,";
        query += "e_time_hr = ?,";
        query += "e_time_min = ?,";
        query += "hall = ?,";
        query += "seat = ?,";
        query += "color = ?";
        query += " WHERE id = " + id;
        // There are twelve placeholders and twelve values. Hall and seat are escaped. Colour comes
        // last because it is last in the SET clause, not because of its place in the parameter
        // list.
        database.execSQL(query, new Object[]{day, month, year, dayName, monthName, hr_start, min_start, hr_end, min_end, StringEscapeUtils.escapeJava(hall), StringEscapeUtils.escapeJava(seat), color});
    }

    /**
     * Renames any table to courses. SQLite rejects the statement with SQLException if a table
     * named courses already exists, so that table has to be gone first.
     */
    public void renameTableToCourses(String tableName) {

        String query;
        // Table names cannot be bound as parameters, so the name is quoted by quoteIdentifier()
        // instead: a name of my"t becomes "my""t" in the statement.
        query = "ALTER TABLE " + quoteIdentifier(tableName) + " RENAME TO courses";
        database.execSQL(query);
    }

    /**
     * Writes one semester summary row. Points, units and course count are stored as text, and any
     * of them under ten gets a leading zero.
     */
    public void insertSgpaSummary(String name, int totalCourses, String tp, String tu, String gp) {
        String noOfCourses = Integer.toString(totalCourses);
        // The check parses the value as a float, but the prefix is added to the original text:
        // "7.5" becomes "07.5" and "12" stays "12". A value that is not a number throws
        // NumberFormatException, and nothing is inserted.
        if (Float.parseFloat(tp) < 10) {
            tp = "0" + tp;
        }
        if (Float.parseFloat(tu) < 10) {
            tu = "0" + tu;
        }
        // The course count is padded the same way: 3 becomes "03" and 10 stays "10". gp is stored
        // without padding.
        if (totalCourses < 10) {
            noOfCourses = "0" + noOfCourses;
        }
        String query;
        query = "INSERT INTO sgpa_name";
        query += " (name, no_course, total_point, total_unit, gp) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?";
        query += ")";
        // Only the name is escaped. sgpaNameExists() and deleteSgpaSummary() bind the name as
        // given against this stored form.
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(name), noOfCourses, tp, tu, gp});
    }

    /**
     * Renames a course across every class row that uses it and recolours those rows in one
     * statement. Both the new and the old name pass through escapeJava, so the WHERE clause
     * compares escaped text. For plain ASCII names without quotes or backslashes, the escaped and
     * raw forms are the same.
     */
    public void updateClassCourse(String courseName, String newCourseName, String color) {
        String query;
        query = "UPDATE add_a_class set ";
        query += "course = ?,";
        query += "color = ?";
        query += " WHERE course = ?";
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(newCourseName), color, StringEscapeUtils.escapeJava(courseName)});
    }

    /**
     * Adds one course grade line under a result name. getSgpaEntries() later collects all lines
     * with that name in id order.
     */
    public void insertSgpaEntry(String name, String courseCode, String unit, String grade) {
        String query;

        query = "INSERT INTO sgpa";
        query += " (name, course, unit, grade) VALUES ("
                + "?,?"
                + ","
                + "?"
                + ","
                + "?"
                + ")";
        // The name is escaped, as in insertSgpaSummary(), so a summary and its lines share the
        // same stored name. Course, unit and grade are bound raw.
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(name), courseCode, unit, grade});
    }

    /**
     * Adds a note tied to a course by name. The course name is stored unescaped, which is the form
     * updateNoteCourseName(), getNotesByCourse() and deleteNotesByCourse() match against.
     */
    public void insertNote(String course, String topic, String note, String date, String color) {
        String query;
        query = "INSERT INTO notes";
        query += " (course_name,topic,note,date,color) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?)";
        database.execSQL(query, new Object[]{course, StringEscapeUtils.escapeJava(topic), StringEscapeUtils.escapeJava(note), date, color});
    }

    /**
     * Adds one semester line of a cumulative record, with its unit total, semester GPA, point
     * total, level and semester. Unlike insertFastGpSummary(), nothing here is zero padded.
     */
    public void insertFastGpEntry(String name, String totalUnit, String sgpa, String totalPoint, String level, String semester) {
        String query;
        query = "INSERT INTO fast_gp";
        query += " (name, total_unit, sgpa, total_pt, level, semester) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?";
        query += ")";
        // getFastGpEntries() parses total_unit, sgpa and total_pt back with Float.parseFloat.
        // These three must therefore be numeric text, or reading the record throws
        // NumberFormatException.
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(name), totalUnit, sgpa, totalPoint, level, semester});
    }

    /**
     * Adds a course with its level and semester type, the two values that
     * getCoursesByLevelAndSemester() and getCourseCodes() filter on.
     */
    public void insertCourse(String course_code, String title, String pre_requisite, String units, String outline, String type, String level, String semester_type, String color) {
        String query;
        course_code = StringEscapeUtils.escapeJava(course_code);
        title = StringEscapeUtils.escapeJava(title);
        pre_requisite = StringEscapeUtils.escapeJava(pre_requisite);
        query = "INSERT INTO courses";
        query += " (course_code,course_title,course_outline,units,type,prerequisite,color,semester_type,level) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?)";
        // Values follow the column list order: code, title, outline, units, type, prerequisite,
        // colour, semester type, level. The method's own parameter order is different.
        database.execSQL(query, new Object[]{course_code, title, StringEscapeUtils.escapeJava(outline), units, type, pre_requisite, color, semester_type, level});
    }

    /**
     * Adds a task. getTasksForDate() and getOverdueTasks() read the date parts back with
     * Integer.parseInt, so they must be numeric strings. The complete value is stored as given,
     * and 100 marks the task as done for every task query.
     */
    public void insertTask(String year, String month, String day, String monthName, String dayName, String course, String hr_start, String min_start, String color, String description, String complete) {
        String query;
        query = "INSERT INTO add_a_task";
        query += " (day,month,year,day_name,month_name,course,s_time_hr,s_time_min,description,complete,color) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?)";
        // Bind order is day, month, year, even though the method takes year first. Only the
        // description is escaped.
        database.execSQL(query, new Object[]{day, month, year, dayName, monthName, course, hr_start, min_start, StringEscapeUtils.escapeJava(description), complete, color});
    }

    /**
     * Adds an exam with start and end times, hall and seat. updateExam() writes the same columns,
     * and getAllExams(), getExamsById() and getExamsByCourse() read them back.
     */
    public void insertExam(String year, String month, String day, String monthName, String dayName, String course, String hr_start, String min_start, String hr_end, String min_end, String color, String hall, String seat) {

        String table = "add_an_exam";
        String query;
        query = "INSERT INTO " + table;
        query += " (day,month,year,day_name,month_name,course,s_time_hr,s_time_min,e_time_hr,e_time_min,hall,seat,color) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?)";
        database.execSQL(query, new Object[]{day, month, year, dayName, monthName, course, hr_start, min_start, hr_end, min_end, StringEscapeUtils.escapeJava(hall), StringEscapeUtils.escapeJava(seat), color});
    }

    /**
     * Adds one attachments row per path, all with the same course name and colour. An empty list
     * inserts nothing. The attachments table is created by createAttachmentsTable(); if it does
     * not exist, the inserts fail.
     */
    public void insertAttachments(ArrayList<String> path, String course_name, String color) {
        // One ContentValues object is reused for every row. course_name and colour are set once,
        // and each pass overwrites title, file_type, location and date_time before inserting.
        ContentValues cv = new ContentValues();
        cv.put("course_name", course_name);
        cv.put("color", color);
        int i = 0;
        String s;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        while (i < path.size()) {
            s = path.get(i);
            // Everything after the last slash becomes the title: "/files/week1/notes.pdf" gives
            // "notes.pdf". A path with no slash gives lastIndexOf of -1, so substring(0) keeps the
            // whole path.
            int p = s.lastIndexOf("/");
            s = s.substring(p + 1);
            cv.put("title", s);
            // a file name without an extension gets an empty file type
            int dot = s.lastIndexOf(".");
            // The extension keeps its dot and is taken from the last dot: "notes.pdf" gives ".pdf"
            // and "a.tar.gz" gives ".gz". An empty string still satisfies the NOT NULL file_type
            // column.
            s = dot >= 0 ? s.substring(dot, s.length()) : "";
            Log.e("path", path.get(i));
            cv.put("file_type", s);
            cv.put("location", path.get(i));
            // Each row gets the time of its own insert, formatted as yyyy-MM-dd HH:mm:ss with the
            // device's default locale.
            s = dateFormat.format(new Date());
            cv.put("date_time", s);
            database.insert("attachments", null, cv);
            i++;
        }
    }

    /**
     * Must be called after createDatabase() and before any query or write, because it is the only
     * place database is assigned. Returns this for chaining.
     */
    public DataAdapter open() {
        try {
            // The helper's openDataBase() and close() run first. The handle kept in database is
            // the one getReadableDatabase() returns afterwards.
            dbHelper.openDataBase();
            dbHelper.close();
            database = dbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            // The SQLException is logged and rethrown unchanged, so the caller still gets the
            // original exception, and this call does not assign database.
            throw mSQLException;
        }
        return this;
    }

    /**
     * Returns the db_department text of the first row for the department, or an empty string when
     * no row matches.
     */
    public String getDepartmentDescription(String department) {
        String db_department = "";
        String query = "";
        query += "SELECT * FROM about_department";
        query += " WHERE department  = ?";
        Cursor c = database.rawQuery(query, new String[]{department});
        if (c.moveToFirst()) {
            db_department = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("db_department")));
        }
        c.close();
        return db_department;
    }

    /**
     * Returns course codes for a level and semester, sorted by code and then type. Index 0 always
     * holds the fixed label "Course", so the real codes start at index 1, and a result with no
     * courses still has size 1.
     */
    public ArrayList<String> getCourseCodes(String level, String semester_type) {
        String query = "";
        query += "SELECT * FROM courses";
        query += " WHERE level = ?";
        query += " AND semester_type = ?";
        query += " ORDER BY course_code ASC, ";
        query += "type ASC";
        ArrayList<String> list = new ArrayList<>();
        list.add("Course");
        Cursor c = database.rawQuery(query, new String[]{level, semester_type});
        if (c.moveToFirst()) {
            do {
                String courseCode;
                courseCode = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_code")));
                list.add(courseCode);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Removes one class row by id. A missing id deletes nothing.
     */
    public void deleteClass(int id) {
        String query = "";
        query += "DELETE from add_a_class";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Changes only a task's description, escaped like every other task description writer.
     */
    public void updateTaskDescription(int id, String description) {
        String query;
        query = "UPDATE add_a_task set ";
        query += "description = ?";
        query += " WHERE id = " + id;
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(description)});
    }

    /**
     * Changes the times, lecturer, room and colour of one class; its day and course stay. Course
     * renames go through updateClassCourse() instead, which touches every class of that course.
     */
    public void updateClass(int id, String hr_start, String min_start, String hr_end, String min_end, String color, String lecturer, String room) {
        String query;
        query = "UPDATE add_a_class set ";
        query += "s_time_hr = ?,";
        query += "s_time_min = ?,";
        query += "e_time_hr = ?,";
        query += "e_time_min = ?,";
        query += "lecturer = ?,";
        query += "room = ?,";
        query += "color = ?";
        query += " WHERE id = " + id;
        database.execSQL(query, new Object[]{hr_start, min_start, hr_end, min_end, StringEscapeUtils.escapeJava(lecturer), StringEscapeUtils.escapeJava(room), color});
    }

    /**
     * Renames a course in all of its notes and gives them the new colour. Names are bound
     * unescaped, the same form insertNote() stores, so this matches notes written by that method.
     */
    public void updateNoteCourseName(String courseName, String newCourseName, String color) {
        String query;
        query = "UPDATE notes set ";
        query += "color = ?,";
        query += "course_name = ?";
        query += " WHERE course_name = ?";
        database.execSQL(query, new Object[]{color, newCourseName, courseName});
    }

    /**
     * Writes one cumulative summary row and zero pads points and units under ten the same way
     * insertSgpaSummary() does, so a tu of "8" is stored as "08". The cgpa value is stored as
     * given.
     */
    public void insertFastGpSummary(String name, String tu, String gpa, String tp) {
        if (Float.parseFloat(tp) < 10) {
            tp = "0" + tp;
        }
        if (Float.parseFloat(tu) < 10) {
            tu = "0" + tu;
        }
        String query;
        query = "INSERT INTO fast_gp_name";
        query += " (name, cumm_unit, cgpa, cumm_pt) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?";
        query += ")";
        database.execSQL(query, new Object[]{StringEscapeUtils.escapeJava(name), tu, gpa, tp});
    }

    /**
     * Adds a weekly class slot. getClassesByDay() matches the day text with LIKE, so any class
     * whose day text contains the searched word is returned for it.
     */
    public void insertClass(String day, String course, String hr_start, String min_start, String hr_end, String min_end, String color, String lecturer, String room) {
        String query;
        query = "INSERT INTO add_a_class";
        query += " (day,course,s_time_hr,s_time_min,e_time_hr,e_time_min,lecturer,room,color) VALUES (";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?,";
        query += "?)";
        database.execSQL(query, new Object[]{day, course, hr_start, min_start, hr_end, min_end, StringEscapeUtils.escapeJava(lecturer), StringEscapeUtils.escapeJava(room), color});
    }

    /**
     * Returns the code of the course whose id is 1, or the fixed text "good" when there is no such
     * row.
     */
    public String getFirstCourseCode() {
        String db_course_code = "good";
        String query = "";
        query += "SELECT * FROM courses";
        query += " WHERE id = 1";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            db_course_code = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_code")));
        } else {
            c.close();
        }
        return db_course_code;
    }

    /**
     * Looks in the named table for any row with level 500. When one exists, the result is that
     * row's level text; otherwise it is the default "400". A table without a level column makes
     * the query throw SQLException.
     */
    public String getLevelOfTable(String tableName) {
        String query = "";
        query += "SELECT * FROM " + quoteIdentifier(tableName);
        query += " WHERE level = 500";
        String level = "400";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            level = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("level")));
        }
        return level;
    }

    /**
     * Returns the class rows with the given id, or an empty list when none match.
     */
    public ArrayList<ClassItem> getClassesById(int id) {
        ArrayList<ClassItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_class";
        query += " WHERE id = " + id;
        query += " ORDER BY s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ClassItem classItem = new ClassItem();
                classItem.id = c.getInt(c.getColumnIndex("id"));
                classItem.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                classItem.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                classItem.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                classItem.endHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_hr")));
                classItem.endMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_min")));
                classItem.lecturer = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("lecturer")));
                classItem.room = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("room")));
                classItem.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                classItem.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                list.add(classItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Renames a course across its attachments and recolours them. Old and new names are bound
     * unescaped, which matches how insertAttachments() stores course_name.
     */
    public void updateAttachmentsCourseName(String courseName, String newCourseName, String color) {
        String query;
        query = "UPDATE attachments set ";
        query += "color = ?,";
        query += "course_name = ?";
        query += " WHERE course_name = ?";
        database.execSQL(query, new Object[]{color, newCourseName, courseName});
    }

    /**
     * Returns the units text of the first course with the given code, or an empty string when none
     * matches.
     */
    public String getCourseUnits(String course_code) {
        String units = "";
        String query = "";
        query += "SELECT * FROM courses";
        query += " WHERE course_code  = ?";
        Cursor c = database.rawQuery(query, new String[]{course_code});
        if (c.moveToFirst()) {
            units = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("units")));
        } else {
            c.close();
        }
        return units;
    }

    /**
     * Lists every row of about_department, with the department name in name and its db_department
     * text in value. getDepartmentDescription() reads that same column for one department.
     */
    public ArrayList<CourseSummary> getDepartments() {
        String query = "";
        query += "SELECT * FROM about_department";
        ArrayList<CourseSummary> list = new ArrayList<>();
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                CourseSummary course = new CourseSummary();
                course.id = c.getInt(c.getColumnIndex("id"));
                course.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("department")));
                course.value = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("db_department")));
                list.add(course);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Removes one exam by id. A missing id deletes nothing.
     */
    public void deleteExam(int id) {
        String query = "";
        query += "DELETE from add_an_exam";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Returns every course with all fields filled, in the table's natural order, since the query
     * has no ORDER BY.
     */
    public ArrayList<Course> getAllCourses() {
        String query = "";
        query += "SELECT * FROM courses";
        ArrayList<Course> list = new ArrayList<>();
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Course course = new Course();
                course.id = c.getInt(c.getColumnIndex("id"));
                course.units = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("units")));
                course.courseCode = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_code")));
                course.courseTitle = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_title")));
                course.type = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("type")));
                course.prerequisite = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("prerequisite")));
                course.courseOutline = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_outline")));
                course.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                course.semesterType = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("semester_type")));
                course.level = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("level")));
                list.add(course);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the exams matching the id with every field filled, using the same column mapping as
     * getAllExams().
     */
    public ArrayList<ExamItem> getExamsById(int id) {
        ArrayList<ExamItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_an_exam";
        query += " WHERE id = " + id;
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ExamItem examItem = new ExamItem();
                examItem.id = c.getInt(c.getColumnIndex("id"));
                examItem.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                examItem.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                examItem.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                examItem.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                examItem.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                examItem.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                examItem.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                examItem.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                examItem.endHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_hr")));
                examItem.endMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_min")));
                examItem.hall = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("hall")));
                examItem.seat = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("seat")));
                examItem.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(examItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns at most one course, even though the query sorts: only the cursor's first row is
     * read.
     */
    public ArrayList<Course> getCourseByCode(String course_code) {
        ArrayList<Course> list = new ArrayList<>();
        String query;
        query = "SELECT * FROM courses";
        query += " WHERE course_code = ?";
        query += " ORDER BY type ASC,";
        query += "course_code ASC";
        Cursor c = database.rawQuery(query, new String[]{course_code});
        // Unlike getAllCourses(), this does not copy semester type and level, so those fields keep
        // whatever value Course gives them at construction.
        if (c.moveToFirst()) {
            Course course = new Course();
            course.id = c.getInt(c.getColumnIndex("id"));
            course.units = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("units")));
            course.courseCode = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_code")));
            course.courseTitle = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_title")));
            course.type = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("type")));
            course.prerequisite = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("prerequisite")));
            course.courseOutline = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_outline")));
            course.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
            list.add(course);
        }
        c.close();
        return list;
    }

    /**
     * Reads messages newest first by the date column. They come back as ExamRecord objects with
     * reused fields: title goes into name, body into location, link into startTime, the read flag
     * into endTime and the date into description.
     */
    public ArrayList<ExamRecord> getAllMessages() {
        ArrayList<ExamRecord> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM messages";
        query += " ORDER BY date DESC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ExamRecord message = new ExamRecord();
                message.id = c.getInt(c.getColumnIndex("id"));
                message.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("title")));
                message.location = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("body")));
                message.startTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("link")));
                message.endTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("read")));
                message.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("date")));
                list.add(message);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Deletes every course with this code, not only the first. The code is matched unescaped.
     */
    public void deleteCourse(String course_code) {
        String query;
        query = "DELETE from courses";
        query += " WHERE course_code = ?";
        database.execSQL(query, new Object[]{course_code});
    }

    public void deleteTask(int id) {
        String query = "";
        query += "DELETE from add_a_task";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Returns the colour of the first course with the given code, or an empty string when no
     * course matches.
     */
    public String getCourseColor(String code) {
        String db_color = "";
        String query = "";
        query += "SELECT * FROM courses";
        query += " WHERE course_code = ?";
        Cursor c = database.rawQuery(query, new String[]{code});
        if (c.moveToFirst()) {
            db_color = c.getString(c.getColumnIndex("color"));
            db_color = StringEscapeUtils.unescapeJava(db_color);
        }
        c.close();
        return db_color;
    }

    /**
     * Counts rows in four tables and packs the counts as decimal strings into one TaskNote with
     * reused fields: noteId holds classes, noteTitle tasks, noteBody exams, and noteDate messages
     * whose read flag is '1'. The list always has exactly one element.
     */
    public ArrayList<TaskNote> getStatistics() {
        ArrayList<TaskNote> list = new ArrayList<>();
        String query = "SELECT id FROM add_a_class";
        Cursor classCursor = database.rawQuery(query, null);
        query = "SELECT id FROM add_a_task";
        Cursor taskCursor = database.rawQuery(query, null);
        query = "SELECT id FROM add_an_exam";
        Cursor examCursor = database.rawQuery(query, null);
        query = "SELECT id FROM messages";
        query += " WHERE read = '1'";
        Cursor messageCursor = database.rawQuery(query, null);
        TaskNote stats = new TaskNote();
        stats.noteId = Integer.toString(classCursor.getCount());
        stats.noteTitle = Integer.toString(taskCursor.getCount());
        stats.noteBody = Integer.toString(examCursor.getCount());
        stats.noteDate = Integer.toString(messageCursor.getCount());
        list.add(stats);
        classCursor.close();
        taskCursor.close();
        examCursor.close();
        messageCursor.close();
        return list;
    }

    /**
     * Returns the notes with the given id. It maps course_name to description, topic to name, note
     * text to location, colour to endTime and date to startTime; getAllNotes() and
     * getNotesByCourse() use the same mapping.
     */
    public ArrayList<EventRecord> getNotesById(int id) {
        ArrayList<EventRecord> list = new ArrayList<>();
        String query;
        query = "SELECT * FROM notes";
        query += " WHERE id = " + id;
        query += " ORDER BY date ASC, ";
        query += "topic ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                EventRecord notesItem = new EventRecord();
                notesItem.id = c.getInt(c.getColumnIndex("id"));
                notesItem.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_name")));
                notesItem.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("topic")));
                notesItem.location = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("note")));
                notesItem.endTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                notesItem.startTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("date")));
                list.add(notesItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns every class sorted by start hour and then minute, regardless of day. The day is
     * copied into each item, so callers can group the classes by it.
     */
    public ArrayList<ClassItem> getAllClasses() {
        ArrayList<ClassItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_class";
        query += " ORDER BY s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ClassItem classItem = new ClassItem();
                classItem.id = c.getInt(c.getColumnIndex("id"));
                classItem.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                classItem.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                classItem.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                classItem.endHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_hr")));
                classItem.endMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_min")));
                classItem.lecturer = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("lecturer")));
                classItem.room = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("room")));
                classItem.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                classItem.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                list.add(classItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns classes whose day text contains the argument, so "Mon" matches a class stored as
     * "Monday" or as "Mon, Wed". SQLite's LIKE ignores ASCII case, and a % or _ inside the
     * argument acts as a wildcard. Unlike getAllClasses(), this does not fill the day field of
     * each ClassItem.
     */
    public ArrayList<ClassItem> getClassesByDay(String day) {
        ArrayList<ClassItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_class";
        query += " WHERE day " + " LIKE ?";
        query += " ORDER BY s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, new String[]{"%" + day + "%"});
        if (c.moveToFirst()) {
            do {
                ClassItem classItem = new ClassItem();
                classItem.id = c.getInt(c.getColumnIndex("id"));
                classItem.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                classItem.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                classItem.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                classItem.endHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_hr")));
                classItem.endMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_min")));
                classItem.lecturer = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("lecturer")));
                classItem.room = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("room")));
                classItem.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(classItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Removes one note by id. deleteNotesByCourse() removes all notes of a course.
     */
    public void deleteNote(int id) {
        String query;
        query = "DELETE from notes";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Returns every exam ordered by year, month, day and start time, in that column order.
     */
    public ArrayList<ExamItem> getAllExams() {
        ArrayList<ExamItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_an_exam";
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ExamItem examItem = new ExamItem();
                examItem.id = c.getInt(c.getColumnIndex("id"));
                examItem.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                examItem.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                examItem.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                examItem.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                examItem.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                examItem.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                examItem.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                examItem.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                examItem.endHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_hr")));
                examItem.endMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_min")));
                examItem.hall = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("hall")));
                examItem.seat = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("seat")));
                examItem.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(examItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the task rows with the given id, whatever their completion value.
     */
    public ArrayList<Task> getTasksById(int id) {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_task";
        query += " WHERE id = " + id;
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(task);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the exams for one course name, bound unescaped and compared exactly, in date and
     * then start-time order.
     */
    public ArrayList<ExamItem> getExamsByCourse(String course) {
        ArrayList<ExamItem> list = new ArrayList<>();
        String query;
        query = "SELECT * FROM add_an_exam";
        query += " WHERE course = ?";
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, new String[]{course});
        if (c.moveToFirst()) {
            do {
                ExamItem examItem = new ExamItem();
                examItem.id = c.getInt(c.getColumnIndex("id"));
                examItem.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                examItem.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                examItem.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                examItem.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                examItem.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                examItem.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                examItem.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                examItem.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                examItem.endHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_hr")));
                examItem.endMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("e_time_min")));
                examItem.hall = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("hall")));
                examItem.seat = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("seat")));
                examItem.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(examItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the text of the quote with this id, or an empty string when none exists.
     */
    public String getQuoteText(int id) {
        String text_data = "";
        String query = "";
        query = "SELECT * FROM quote_data";
        query += " WHERE id = " + id;
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            text_data = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("text")));
        }
        c.close();
        return text_data;
    }

    /**
     * Returns every note ordered by topic with NOCASE collation, so "algebra" and "Algebra" sort
     * together. The other note queries sort by date first.
     */
    public ArrayList<EventRecord> getAllNotes() {
        ArrayList<EventRecord> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM notes";
        query += " ORDER BY topic COLLATE NOCASE ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                EventRecord notesItem = new EventRecord();
                notesItem.id = c.getInt(c.getColumnIndex("id"));
                notesItem.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_name")));
                notesItem.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("topic")));
                notesItem.location = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("note")));
                notesItem.endTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                notesItem.startTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("date")));
                list.add(notesItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the notes for one course name, ordered by date text and then topic.
     */
    public ArrayList<EventRecord> getNotesByCourse(String course) {
        ArrayList<EventRecord> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM notes";
        query += " WHERE course_name = ?";
        query += " ORDER BY date ASC, ";
        query += "topic ASC";
        Cursor c = database.rawQuery(query, new String[]{course});
        if (c.moveToFirst()) {
            do {
                EventRecord notesItem = new EventRecord();
                notesItem.id = c.getInt(c.getColumnIndex("id"));
                notesItem.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_name")));
                notesItem.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("topic")));
                notesItem.location = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("note")));
                notesItem.endTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                notesItem.startTime = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("date")));
                list.add(notesItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns all tasks whose complete value is not 100, oldest date and earliest start first.
     * getIncompleteTasksByCourse() adds a course filter to the same query.
     */
    public ArrayList<Task> getIncompleteTasks() {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_task";
        query += " WHERE complete != 100";
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(task);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Deletes every note whose course_name equals the given name exactly.
     */
    public void deleteNotesByCourse(String course) {
        String query;
        query = "DELETE from notes";
        query += " WHERE course_name = ?";
        database.execSQL(query, new Object[]{course});
    }

    /**
     * Removes one attachment row by id. The file at its stored location is left on disk.
     */
    public void deleteAttachment(int id) {
        String query;
        query = "DELETE from attachments";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Returns every task, complete or not, in the table's natural order, since no ORDER BY is
     * given.
     */
    public ArrayList<Task> getAllTasks() {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_task";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(task);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Same query as getIncompleteTasks(), limited to one course name that is bound unescaped.
     */
    public ArrayList<Task> getIncompleteTasksByCourse(String course) {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_task";
        query += " WHERE complete != 100";
        query += " AND course = ?";
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, new String[]{course});
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(task);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Reports whether a message row with this id exists, judged by whether the query's cursor has
     * a first row.
     */
    public boolean messageExists(int id) {
        String query;
        query = "SELECT * FROM messages";
        query += " WHERE id = " + id;
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            return true;
        } else {
            c.close();
            return false;
        }
    }

    /**
     * Returns incomplete tasks whose date and start time come before the current moment, in the
     * query's date order. The comparison is done field by field in Java, between the parsed parts
     * of the stored date and the current clock.
     */
    public ArrayList<Task> getOverdueTasks() {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_task";
        query += " WHERE complete != 100";
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                // A ParseException thrown inside this block skips only the current task; the loop
                // continues with the next row.
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c1 = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sdf.parse(task.year + "-" + task.month + "-" + task.day);
                    sdf.parse(dateFormat.format(c1.getTime()));
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                    SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
                    SimpleDateFormat minFormat = new SimpleDateFormat("mm");
                    // The current year, month, day, hour and minute all come from one Calendar
                    // instant, so all five describe the same moment. MM yields 1 to 12 and HH
                    // yields 0 to 23.
                    int nowYear = Integer.parseInt(yearFormat.format(c1.getTime()));
                    int nowMonth = Integer.parseInt(monthFormat.format(c1.getTime()));
                    int nowDay = Integer.parseInt(dayFormat.format(c1.getTime()));
                    int nowHour = Integer.parseInt(hourFormat.format(c1.getTime()));
                    int nowMin = Integer.parseInt(minFormat.format(c1.getTime()));
                    int taskYear = Integer.parseInt(task.year);
                    int taskMonth = Integer.parseInt(task.month);
                    int taskDay = Integer.parseInt(task.day);
                    int taskHour = Integer.parseInt(task.startHour);
                    int taskMin = Integer.parseInt(task.startMinute);
                    // Each level is tested only when all earlier parts are equal, and the tests at
                    // each level exclude each other, so a task is added at most once.
                    if (taskYear < nowYear) {
                        list.add(task);
                    }
                    if (taskYear == nowYear) {
                        // The stored month is compared after adding one. With a current month of
                        // 5, a stored month of 3 gives 4 < 5 and the task is added. A stored month
                        // of 4 gives 5 == 5, and the day, hour and minute decide.
                        if (taskMonth + 1 < nowMonth) {
                            list.add(task);
                        }
                        if (taskMonth + 1 == nowMonth) {
                            if (taskDay < nowDay) {
                                list.add(task);
                            }
                            if (taskDay == nowDay) {
                                if (taskHour < nowHour) {
                                    list.add(task);
                                }
                                if (taskHour == nowHour) {
                                    if (taskMin < nowMin) {
                                        list.add(task);
                                    }
                                }
                            }
                        }
                    }
                } catch (ParseException ignore) {
                    ignore.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Same statement as markMessageRead(): sets the read flag of one message to '0'.
     */
    public void markMessageReadById(int id) {
        String query;
        query = "UPDATE messages";
        query += " SET read = '0'";
        query += " WHERE id = " + id;
        database.execSQL(query);
    }

    /**
     * Reports whether a semester summary with this name exists. The name is bound as given against
     * the escaped stored name. The first match, once unescaped, must then equal the argument
     * exactly, including case.
     */
    public boolean sgpaNameExists(String name) {
        String query = "";
        query += "SELECT * FROM sgpa_name";
        query += " WHERE name = ?";
        String title = "";
        Cursor c = database.rawQuery(query, new String[]{name});
        if (c.moveToFirst()) {
            title = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return title.equals(name);
    }

    /**
     * Returns tasks whose complete value equals 100, in date and then start-time order.
     */
    public ArrayList<Task> getCompletedTasks() {
        ArrayList<Task> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM add_a_task";
        query += " WHERE complete = 100";
        query += " ORDER BY year ASC, ";
        query += "month ASC, ";
        query += "day ASC, ";
        query += "s_time_hr ASC, ";
        query += "s_time_min ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                Task task = new Task();
                task.id = c.getInt(c.getColumnIndex("id"));
                task.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                task.day = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day")));
                task.month = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month")));
                task.year = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("year")));
                task.dayName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("day_name")));
                task.monthName = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("month_name")));
                task.startHour = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_hr")));
                task.startMinute = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("s_time_min")));
                task.description = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("description")));
                task.complete = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("complete")));
                task.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(task);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Same check as sgpaNameExists(), run against the cumulative summary table.
     */
    public boolean fastGpNameExists(String title) {
        String query = "";
        query += "SELECT * FROM fast_gp_name";
        query += " WHERE name = ?";
        String name = "";
        Cursor c = database.rawQuery(query, new String[]{title});
        if (c.moveToFirst()) {
            name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return name.equals(title);
    }

    /**
     * Lists semester summaries in id order as ScheduleItem objects with reused fields: name in
     * title, total_point in date, total_unit in time and gp in note. The values keep the zero
     * padding added by insertSgpaSummary(), for example "07.5".
     */
    public ArrayList<ScheduleItem> getSgpaSummaries() {
        ArrayList<ScheduleItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM sgpa_name";
        query += " ORDER BY id ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ScheduleItem summary = new ScheduleItem();
                summary.id = c.getInt(c.getColumnIndex("id"));
                summary.title = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
                summary.date = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("total_point")));
                summary.time = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("total_unit")));
                summary.note = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("gp")));
                list.add(summary);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the grade lines saved under one result name, in id order.
     */
    public ArrayList<GradeEntry> getSgpaEntries(String name) {
        ArrayList<GradeEntry> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM sgpa";
        query += " WHERE name = ?";
        query += " ORDER BY id ASC";
        Cursor c = database.rawQuery(query, new String[]{name});
        if (c.moveToFirst()) {
            do {
                GradeEntry gradeEntry = new GradeEntry();
                gradeEntry.id = c.getInt(c.getColumnIndex("id"));
                gradeEntry.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
                gradeEntry.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                gradeEntry.unit = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("unit")));
                gradeEntry.grade = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("grade")));
                list.add(gradeEntry);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Lists cumulative summaries the same way as getSgpaSummaries(): name in title, cumm_pt in
     * date, cumm_unit in time and cgpa in note.
     */
    public ArrayList<ScheduleItem> getFastGpSummaries() {
        ArrayList<ScheduleItem> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM fast_gp_name";
        query += " ORDER BY id ASC";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                ScheduleItem scheduleItem = new ScheduleItem();
                scheduleItem.id = c.getInt(c.getColumnIndex("id"));
                scheduleItem.title = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
                scheduleItem.date = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("cumm_pt")));
                scheduleItem.time = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("cumm_unit")));
                scheduleItem.note = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("cgpa")));
                list.add(scheduleItem);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns the semester lines of one cumulative record, with the numeric columns parsed to
     * float.
     */
    public ArrayList<GradeEntry> getFastGpEntries(String name) {
        ArrayList<GradeEntry> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM fast_gp";
        query += " WHERE name = ?";
        query += " ORDER BY id ASC";
        Cursor c = database.rawQuery(query, new String[]{name});
        if (c.moveToFirst()) {
            do {
                GradeEntry gradeEntry = new GradeEntry();
                gradeEntry.id = c.getInt(c.getColumnIndex("id"));
                gradeEntry.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
                // unescapeJava passes null through, so a NULL column reaches Float.parseFloat and
                // throws NullPointerException, and non-numeric text throws NumberFormatException.
                // Zero padding parses normally: "07.5" gives 7.5.
                gradeEntry.totalPoint = Float.parseFloat(StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("total_pt"))));
                gradeEntry.totalUnit = Float.parseFloat(StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("total_unit"))));
                gradeEntry.sgpa = Float.parseFloat(StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("sgpa"))));
                gradeEntry.level = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("level")));
                gradeEntry.semester = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("semester")));
                list.add(gradeEntry);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Returns every grade line of every result, with no ordering.
     */
    public ArrayList<GradeEntry> getAllSgpaEntries() {
        ArrayList<GradeEntry> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM sgpa";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                GradeEntry gradeEntry = new GradeEntry();
                gradeEntry.id = c.getInt(c.getColumnIndex("id"));
                gradeEntry.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
                gradeEntry.course = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course")));
                gradeEntry.unit = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("unit")));
                gradeEntry.grade = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("grade")));
                list.add(gradeEntry);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Deletes all grade lines for one result name. The summary row in sgpa_name is removed
     * separately by deleteSgpaSummary().
     */
    public void deleteSgpaEntries(String name) {
        String query;
        query = "DELETE from sgpa";
        query += " WHERE name = ?";
        database.execSQL(query, new Object[]{name});
    }

    /**
     * Returns every cumulative line with the numeric columns parsed as in getFastGpEntries(), so
     * it throws the same exceptions on NULL or non-numeric text.
     */
    public ArrayList<GradeEntry> getAllFastGpEntries() {
        ArrayList<GradeEntry> list = new ArrayList<>();
        String query = "";
        query += "SELECT * FROM fast_gp";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                GradeEntry gradeEntry = new GradeEntry();
                gradeEntry.id = c.getInt(c.getColumnIndex("id"));
                gradeEntry.name = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("name")));
                gradeEntry.totalPoint = Float.parseFloat(StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("total_pt"))));
                gradeEntry.totalUnit = Float.parseFloat(StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("total_unit"))));
                gradeEntry.sgpa = Float.parseFloat(StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("sgpa"))));
                gradeEntry.level = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("level")));
                gradeEntry.semester = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("semester")));
                list.add(gradeEntry);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Deletes the summary row for a result name. Its lines stay until deleteSgpaEntries() is
     * called with the same name.
     */
    public void deleteSgpaSummary(String name) {
        String query;
        query = "DELETE from sgpa_name";
        query += " WHERE name = ?";
        database.execSQL(query, new Object[]{name});
    }

    /**
     * Removes the database file named msf from the app's databases directory. Only the file is
     * deleted; the handle in database and the helper are left as they are.
     */
    public void deleteDatabase(){
        File f = new File(this.context.getApplicationInfo().dataDir+"/databases/msf");
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Deletes all semester lines of one cumulative record. The summary row is removed through
     * deleteFastGpSummary().
     */
    public void deleteFastGpEntries(String name) {
        String query;
        query = "DELETE from fast_gp";
        query += " WHERE name = ?";
        database.execSQL(query, new Object[]{name});
    }

    /**
     * Creates the attachments table when it is absent; IF NOT EXISTS makes repeat calls leave an
     * existing table and its rows unchanged. course_name, title, location and file_type are NOT
     * NULL, and insertAttachments() meets that by always setting all four.
     */
    public void createAttachmentsTable() {
        String query = "";
        query += "CREATE TABLE IF NOT EXISTS attachments (";
        query += "id INTEGER PRIMARY KEY, ";
        query += "course_name TEXT NOT NULL, ";
        query += "title TEXT NOT NULL, ";
        query += "location TEXT NOT NULL, ";
        query += "file_type TEXT NOT NULL, ";
        query += "color TEXT, ";
        query += "date_time DATETIME";

        query += ");";

        database.execSQL(query);
    }

    /**
     * Deletes the summary row of a cumulative record. Its semester lines are removed through
     * deleteFastGpEntries().
     */
    public void deleteFastGpSummary(String name) {
        String query;
        query = "DELETE from fast_gp_name";
        query += " WHERE name = ?";
        database.execSQL(query, new Object[]{name});
    }

    /**
     * Returns every attachment ordered by file name without regard to case. In CourseDetail it
     * maps course_name to outline, file_type to extension, location to prerequisite and date_time
     * to type.
     */
    public ArrayList<CourseDetail> getAllAttachments() {
        String query = "";
        query += "SELECT * FROM attachments";
        query += " ORDER BY title COLLATE NOCASE ASC";

        ArrayList<CourseDetail> list = new ArrayList<>();
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                CourseDetail courseDetail = new CourseDetail();
                courseDetail.id = c.getInt(c.getColumnIndex("id"));
                courseDetail.outline = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_name")));
                courseDetail.title = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("title")));
                courseDetail.extension = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("file_type")));
                courseDetail.prerequisite = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("location")));
                courseDetail.type = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("date_time")));
                courseDetail.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(courseDetail);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Runs a caller-supplied SQL string after two rounds of text replacement and returns whether
     * SQLite accepted it.
     */
    public boolean executeSanitizedSql(String sql){
        // Each listed keyword is removed wherever it appears as an exact, case-sensitive
        // substring, even inside longer words or quoted values. Lowercase forms are left in place.
        sql = sql.replace("INSERT","");
        sql = sql.replace("ALTER","");
        sql = sql.replace("DELETE","");
        sql = sql.replace("UPDATE","");
        sql = sql.replace("CREATE","");
        sql = sql.replace("DROP","");
        sql = sql.replace("TRUNCATE","");

        // Marker strings are expanded into INSERT prefixes for nine tables only after the
        // stripping above, so the INSERT they produce is not removed again. Swapping the two
        // blocks would strip every expansion.
        sql = sql.replace("x1aweSEdrTy","INSERT into fast_gp");
        sql = sql.replace("Awsoi21edWexa","INSERT into fast_gp_name");
        sql = sql.replace("qaW2eRStuioC","INSERT into sgpa_name");
        sql = sql.replace("mYubsIouBJ","INSERT into sgpa");
        sql = sql.replace("sxeTysb87Yubn","INSERT into notes");
        sql = sql.replace("jwUQasnbYu","INSERT into add_an_exam");
        sql = sql.replace("bGt25Sdcft","INSERT into add_a_task");
        sql = sql.replace("bv4rdTyvs5r","INSERT into add_a_class");
        sql = sql.replace("hnbytfh7uS","INSERT into courses");
        try {
        database.execSQL(sql);
        } catch (SQLException e) {
            // Any SQLException, whether from syntax or a constraint, becomes false, and nothing is
            // logged.
            return false;
        }
        return true;
    }

    /**
     * Returns the attachments of one course, with the name bound unescaped, using the same title
     * order and field mapping as getAllAttachments().
     */
    public ArrayList<CourseDetail> getAttachmentsByCourse(String courseName) {
        String query = "";
        query += "SELECT * FROM attachments";
        query += " WHERE course_name = ?";
        query += " ORDER BY title COLLATE NOCASE ASC";

        ArrayList<CourseDetail> list = new ArrayList<>();
        Cursor c = database.rawQuery(query, new String[]{courseName});
        if (c.moveToFirst()) {
            do {
                CourseDetail courseDetail = new CourseDetail();
                courseDetail.id = c.getInt(c.getColumnIndex("id"));
                courseDetail.outline = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("course_name")));
                courseDetail.title = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("title")));
                courseDetail.extension = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("file_type")));
                courseDetail.prerequisite = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("location")));
                courseDetail.type = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("date_time")));
                courseDetail.color = StringEscapeUtils.unescapeJava(c.getString(c.getColumnIndex("color")));
                list.add(courseDetail);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Closes through the helper. The database field is not cleared here; open() assigns it again.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Wraps a name in double quotes and doubles any double quote inside it, the SQL rule for
     * quoted identifiers: orders becomes "orders", and a"b becomes "a""b". A null name throws
     * NullPointerException.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
