/*
 * Lets a user build a list of course results and computes a semester grade point average from it.
 * Spinners for department, level, semester, course and grade write into shared fields. The level
 * and semester fields decide which course codes DataAdapter returns, while the course and grade
 * picks are read by the add button, which looks up the course's units and appends an entry to the
 * entries list. Each add or delete zeroes the running totals, sets a new list adapter and calls
 * recalculateGpa, which sums weighted points over all entries. The save dialog writes every entry
 * and then one summary row under a title the user types, and each query or insert sits between its
 * own database.open() and database.close().
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.CourseSummary;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The inner adapters and listeners are non-static, so they read and write this activity's fields
 * directly; that sharing is how a pick in one spinner reaches the queries and adapters of another.
 */
public class SgpaActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Preferences file "msf"; onCreate and the level, semester and department adapters read the
     * stored "level", "semester" and "department" values from it to seed their spinners.
     */
    SharedPreferences prefs;

    /**
     * Font loaded once from assets in onCreate and applied to every header view and every spinner
     * or list row built here.
     */
    Typeface typeface;

    private Toolbar toolbar;

    Spinner levelSpinner, semesterSpinner, departmentSpinner, gradeSpinner, courseSpinner;

    DataAdapter database;

    /**
     * courses holds the latest query result and courseNames its array copy; CourseAdapter rows
     * read courseNames rather than their own items, so each listener replaces both together before
     * building a new CourseAdapter.
     */
    ArrayList<String> courses;
    String[] departmentNames;
    /**
     * These length-six arrays only hold until onCreate replaces both with the arrays returned by
     * AcademicSettings.
     */
    String[] levelNames = new String[6];
    String[] semesterNames = new String[6];
    /**
     * Position 0 is the placeholder "Grade"; the add button refuses an entry while it is selected.
     */
    String[] gradeNames = {"Grade", "A", "B", "C", "D", "E", "F"};
    String[] courseNames;

    /**
     * Current level and semester strings, used together as the key of every course-code query;
     * each listener updates its own field and reuses the other one as it stands.
     */
    String level, semester;

    /**
     * optionsHidden is 1 while the department and level rows are hidden and 0 while they are
     * shown; levelIndex and semesterIndex hold 1-based numbers derived from the level and semester
     * strings, starting at 5 and 2.
     */
    int optionsHidden, levelIndex = 5, semesterIndex = 2;

    ArrayList<CourseSummary> departments;

    /**
     * Last values picked in the grade and course spinners; the add button calls equals on both, so
     * the listeners must have set them before it is pressed.
     */
    String selectedGrade, selectedCourse;

    /**
     * Table rows in the order they were added; CourseListAdapter, recalculateGpa and the save
     * dialog all read this same list.
     */
    ArrayList<CourseEntry> entries;

    TextView serialView, courseView, unitView, gradeView, saveButton, totalPointsLabel, totalPointsView, gpaLabel, gpaView, totalUnitsLabel, totalUnitsView;

    TextView toggleView;

    String defaultText = "";

    /**
     * Running sums that recalculateGpa adds into without resetting, so every caller zeroes both
     * before calling it.
     */
    float totalUnits, totalPoints = 0;

    /**
     * Spans the whole title with a CustomTypefaceSpan so the action bar title uses the custom
     * font; the support action bar must already be set, as onCreate does before calling this.
     */
    public void setStyledTitle(String text) {
        SpannableString styledTitle = new SpannableString(text);
        styledTitle.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(styledTitle);
    }

    /**
     * Handles a department pick by reloading the level and semester name arrays from
     * AcademicSettings, re-querying courses for the current level and semester fields, and
     * rebuilding the course and level spinners with new adapters and listeners; the semester
     * spinner is not rebuilt here.
     */
    public class DepartmentListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            adapterView.getItemAtPosition(i).toString();

            AcademicSettings
                    settings =
                    new AcademicSettings(SgpaActivity.this);

            levelNames =
                    new
                            String[Integer.parseInt(settings.levelCount)];

            levelNames =
                    settings.getLevels();

            semesterNames =
                    new
                            String[settings.getSemesterCount()];

            semesterNames =
                    settings.getSemesters();

            // Courses are fetched with the level and semester fields as they stand; the picked
            // department does not enter this query.
            database.open();

            courses =
                    database.getCourseCodes(level, semester);

            database.close();

            // Copied into courseNames before the new CourseAdapter is built, because that
            // adapter's rows index into this field.
            courseNames =
                    courses.toArray(new
                            String[courses.size()]);

            courseSpinner.setOnItemSelectedListener(new CourseListener());

            courseSpinner.setAdapter(new
                    CourseAdapter(SgpaActivity.this, R.layout.custom_spinner, courseNames));

            // The new LevelAdapter reads the stored level from prefs again, so the level spinner's
            // first row once more shows that stored value until its list is opened.
            levelSpinner.setOnItemSelectedListener(new LevelListener());

            levelSpinner.setAdapter(new
                    LevelAdapter(SgpaActivity.this, R.layout.custom_spinner, levelNames));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Spinner adapter whose first row starts out showing a stored value: the constructor writes it
     * into items[0] and keeps the original, and the first drop-down puts the original back.
     * ArrayAdapter wraps a passed array with Arrays.asList, which writes through, so items,
     * departmentNames and getItemAtPosition(0) all see the swapped value until then.
     */
    public class DepartmentAdapter extends ArrayAdapter {

        String[] items;
        Context context;
        boolean initialized;
        String previousValue;

        public DepartmentAdapter(Activity activity, int resource, String[] objects) {
            super(activity, resource, objects);
            this.context = activity;
            this.items = objects;
            initialized = true;
            setHeaderText(prefs.getString("department", ""));
        }

        /**
         * Inflates a fresh row on every call without reusing convertView, taking its text from
         * departmentNames at the position, in dark grey at size 17 with the custom font.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView textView = (TextView) itemView.findViewById(R.id.custom_spin_txt);

            textView.setText(departmentNames[position]);

            textView.setTextColor(Color.rgb(60, 60, 60));

            textView.setTextSize(17);

            textView.setTypeface(typeface);

            return itemView;
        }

        /**
         * Must run at most once before the drop-down opens; a second call would store the header
         * itself in previousValue and the original first entry would be lost.
         */
        public void setHeaderText(String value) {
            previousValue = items[0];
            items[0] = value;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Only the first drop-down restores the original first entry and clears the flag;
            // after that the array stays as loaded and the stored value no longer appears.
            if (initialized) {
                items[0] = previousValue;
                initialized = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }

    /**
     * Records the chosen level in level and maps it to levelIndex, then re-queries courses and
     * rebuilds the course spinner with a fresh adapter and listener.
     */
    public class LevelListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String value = parent.getItemAtPosition(position).toString();
            level = value;

            // Strings "100" to "500" map to 1 to 5, so "300" gives 3; any other level string
            // leaves levelIndex at its previous value.
            if (value.equals("100")) {
                levelIndex = 1;
            }
            if (value.equals("200")) {
                levelIndex = 2;
            }
            if (value.equals("300")) {
                levelIndex = 3;
            }
            if (value.equals("400")) {
                levelIndex = 4;
            }
            if (value.equals("500")) {
                levelIndex = 5;
            }

            database.open();

            // Courses are reloaded for the chosen level and the stored semester field; this method
            // also keeps the chosen level in the level field, which the other spinners query with.
            courses = database.getCourseCodes(value, semester);

            database.close();

            // courseNames is refreshed before the adapter is built, since CourseAdapter rows read
            // that field and not their own items.
            courseNames = courses.toArray(new String[courses.size()]);

            // A new CourseListener is attached along with the new adapter, so selectedCourse
            // follows the selection in the reloaded list.
            courseSpinner.setOnItemSelectedListener(new CourseListener());

            courseSpinner.setAdapter(new CourseAdapter(SgpaActivity.this, R.layout.custom_spinner, courseNames));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Same stored-header scheme as DepartmentAdapter, seeded from the "level" preference with
     * "100" when it is unset. For example, if the first level is "100" and "300" is stored, row 0
     * shows 300 and getItemAtPosition(0) returns "300" until the list is first opened, after which
     * row 0 reads 100 again.
     */
    public class LevelAdapter extends ArrayAdapter {

        String[] items;
        Context context;
        boolean initialized;
        String previousValue;

        public LevelAdapter(Activity activity, int resource, String[] objects) {
            super(activity, resource, objects);
            this.context = activity;
            this.items = objects;
            initialized = true;
            setHeaderText(prefs.getString("level", "100"));

        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);


            TextView textView = (TextView) itemView.findViewById(R.id.custom_spin_txt);

            // Rows read levelNames, which is the same array passed in whenever this adapter was
            // built from onCreate or DepartmentListener.
            textView.setText(levelNames[position]);

            textView.setTextColor(Color.rgb(60, 60, 60));

            textView.setTextSize(17);

            textView.setTypeface(typeface);

            return itemView;
        }

        public void setHeaderText(String value) {
            previousValue = items[0];
            items[0] = value;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (initialized) {
                items[0] = previousValue;
                initialized = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }

    /**
     * Plain adapter for course codes with no header swap; its rows read courseNames, so callers
     * assign that field before building it.
     */
    public class CourseAdapter extends ArrayAdapter {

        String[] items;
        Context context;

        public CourseAdapter(Activity activity, int resource, String[] objects) {
            super(activity, resource, objects);
            this.context = activity;
            this.items = objects;

        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);


            TextView textView = (TextView) itemView.findViewById(R.id.custom_spin_txt);

            textView.setText(courseNames[position]);

            textView.setTextColor(Color.rgb(60, 60, 60));

            textView.setTextSize(17);

            textView.setTypeface(typeface);

            return itemView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }


    }

    /**
     * Uses the same header scheme with the fixed value "Grade", which already equals
     * gradeNames[0], so the swap leaves the first row as it was.
     */
    public class GradeAdapter extends ArrayAdapter {

        String[] items;
        Context context;
        boolean initialized;
        String previousValue;

        public GradeAdapter(Activity activity, int resource, String[] objects) {
            super(activity, resource, objects);
            this.context = activity;
            this.items = objects;
            initialized = true;
            setHeaderText("Grade");
        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView textView = (TextView) itemView.findViewById(R.id.custom_spin_txt);

            textView.setText(gradeNames[position]);

            textView.setTextColor(Color.rgb(60, 60, 60));

            textView.setTextSize(17);

            textView.setTypeface(typeface);

            return itemView;
        }

        public void setHeaderText(String value) {
            previousValue = items[0];
            items[0] = value;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (initialized) {
                items[0] = previousValue;
                initialized = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }

    /**
     * Only records the picked grade text; totals are not recomputed until the add button is
     * pressed.
     */
    public class GradeListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            selectedGrade = parent.getItemAtPosition(position).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Only records the picked course code; the add button later looks up its units.
     */
    public class CourseListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            selectedCourse = parent.getItemAtPosition(position).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Same stored-header scheme, seeded from the "semester" preference with "First" as the
     * fallback; rows read semesterNames.
     */
    public class SemesterAdapter extends ArrayAdapter {

        String[] items;
        Context context;
        boolean initialized;
        String previousValue;

        public SemesterAdapter(Activity activity, int resource, String[] objects) {
            super(activity, resource, objects);
            this.context = activity;
            this.items = objects;
            initialized = true;
            setHeaderText(prefs.getString("semester", "First"));
        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView textView = (TextView) itemView.findViewById(R.id.custom_spin_txt);

            textView.setText(semesterNames[position]);

            textView.setTextColor(Color.rgb(60, 60, 60));

            textView.setTextSize(17);

            textView.setTypeface(typeface);

            return itemView;
        }

        public void setHeaderText(String value) {
            previousValue = items[0];
            items[0] = value;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            if (initialized) {
                items[0] = previousValue;
                initialized = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }

    /**
     * Stores the semester and maps "First" to 1 and "Second" to 2 (any other value keeps
     * semesterIndex), then reloads courses for the current level and the new semester and rebuilds
     * the course spinner.
     */
    public class SemesterListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View
                view, int
                                           position, long id) {
            String value = parent.getItemAtPosition(position).toString();
            semester = value;
            if (value.equals("First")) {
                semesterIndex = 1;
            }
            if (value.equals("Second")) {
                semesterIndex = 2;
            }

            database.open();

            courses = database.getCourseCodes(level, value);

            database.close();

            courseNames = courses.toArray(new String[courses.size()]);

            courseSpinner.setOnItemSelectedListener(new CourseListener());

            courseSpinner.setAdapter(new CourseAdapter(SgpaActivity.this, R.layout.custom_spinner, courseNames));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Back closes the activity at once; entries that were never saved are lost, since they live
     * only in the entries list.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds the screen in a fixed order: font, toolbar, department names, action bar and title,
     * analytics screen view, level and semester names, stored level and semester, column widths,
     * the initial course list, the five spinners, the options toggle, and the add and save
     * handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sgpa_activity);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        database =
                new
                        DataAdapter(this);

        database.open();

        // Department names are copied from the CourseSummary list in order, so a position in
        // departmentNames matches the same position in departments.
        departments = database.getDepartments();

        departmentNames =
                new
                        String[departments.size()];

        for (int i = 0; i < departments.size(); i++) {
            departmentNames[i] = departments.get(i).name;
        }

        database.close();

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        setStyledTitle("Calculate Semester GPA");

        // Report the screen name to the application's tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        com.google.android.gms.analytics.Tracker mTracker = application.getTracker();
        mTracker.setScreenName("Calculate Semester GPA");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        AcademicSettings
                settings =
                new
                        AcademicSettings(this);

        levelNames =
                new
                        String[Integer.parseInt(settings.levelCount)];

        levelNames =
                settings.getLevels();

        semesterNames =
                new
                        String[settings.getSemesterCount()];

        semesterNames =
                settings.getSemesters();

        // The stored level and semester seed the first course query, which runs before any spinner
        // callback.
        level =
                prefs.getString("level", "100");

        if (level.equals("100")) {
            levelIndex = 1;
        }
        if (level.equals("200")) {
            levelIndex = 2;
        }
        if (level.equals("300")) {
            levelIndex = 3;
        }
        if (level.equals("400")) {
            levelIndex = 4;
        }
        if (level.equals("500")) {
            levelIndex = 5;
        }

        semester =
                prefs.getString("semester", "First");

        if (semester.equals("First")) {
            semesterIndex = 1;
        }
        if (semester.equals("Second")) {
            semesterIndex = 2;
        }

        ImageButton go = (ImageButton) findViewById(R.id.go);

        serialView = (TextView) findViewById(R.id.sn);

        courseView = (TextView) findViewById(R.id.course);

        unitView = (TextView) findViewById(R.id.unit);

        gradeView = (TextView) findViewById(R.id.grade);

        saveButton = (TextView) findViewById(R.id.save);

        // Header columns are sized from the screen width; for a width of 1080 pixels, serial, unit
        // and grade get 135 and course gets 270. CourseListAdapter applies the same fractions so
        // list rows line up under the header.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        RelativeLayout.LayoutParams serialParams = (RelativeLayout.LayoutParams) serialView.getLayoutParams();
        serialParams.width = width / 8;
        serialView.setLayoutParams(serialParams);

        RelativeLayout.LayoutParams unitParams = (RelativeLayout.LayoutParams) unitView.getLayoutParams();
        unitParams.width = width / 8;
        unitView.setLayoutParams(unitParams);

        RelativeLayout.LayoutParams gradeParams = (RelativeLayout.LayoutParams) gradeView.getLayoutParams();
        gradeParams.width = width / 8;
        gradeView.setLayoutParams(gradeParams);

        RelativeLayout.LayoutParams courseParams = (RelativeLayout.LayoutParams) courseView.getLayoutParams();
        courseParams.width = width / 4;
        courseView.setLayoutParams(courseParams);

        Log.e("width 1", Integer.toString(width / 8));

        Log.e("width 2", Integer.toString(width / 4));

        totalPointsLabel = (TextView) findViewById(R.id.tp_txt);

        totalPointsView = (TextView) findViewById(R.id.t_tp);

        gpaLabel = (TextView) findViewById(R.id.gp_txt);

        gpaView = (TextView) findViewById(R.id.t_gp);

        totalUnitsLabel = (TextView) findViewById(R.id.t_unit_txt);

        totalUnitsView = (TextView) findViewById(R.id.t_unit);

        toggleView = (TextView) findViewById(R.id.ch);

        serialView.setTypeface(typeface);

        courseView.setTypeface(typeface);

        unitView.setTypeface(typeface);

        gradeView.setTypeface(typeface);

        totalPointsLabel.setTypeface(typeface);

        totalPointsView.setTypeface(typeface);

        gpaLabel.setTypeface(typeface);

        gpaView.setTypeface(typeface);

        totalUnitsLabel.setTypeface(typeface);

        totalUnitsView.setTypeface(typeface);

        toggleView.setTypeface(typeface);

        saveButton.setTypeface(typeface);

        // A second DataAdapter replaces the first, and createDatabase is called on it before the
        // initial course query.
        database =
                new
                        DataAdapter(this);

        database.createDatabase();

        database.open();

        // Courses for the stored level and semester fill courseNames before the course spinner is
        // created, because its adapter reads that field.
        courses =
                database.getCourseCodes(level, semester);

        database.close();

        courseNames =
                courses.toArray(new
                        String[courses.size()]);

        // Spinners are built in the order grade, course, level, semester, department, each given
        // its listener before its adapter.
        gradeSpinner = (Spinner) findViewById(R.id.s_grade);

        gradeSpinner.setOnItemSelectedListener(new GradeListener());

        gradeSpinner.setAdapter(new
                GradeAdapter(this, R.layout.custom_spinner, gradeNames));

        courseSpinner = (Spinner) findViewById(R.id.s_course);

        courseSpinner.setOnItemSelectedListener(new CourseListener());

        courseSpinner.setAdapter(new
                CourseAdapter(this, R.layout.custom_spinner, courseNames));

        levelSpinner =

                (Spinner) findViewById(R.id.s_lvl);

        levelSpinner.setOnItemSelectedListener(new LevelListener());

        levelSpinner.setAdapter(new
                LevelAdapter(this, R.layout.custom_spinner, levelNames));

        semesterSpinner =

                (Spinner) findViewById(R.id.s_sms);

        semesterSpinner.setOnItemSelectedListener(new SemesterListener());

        semesterSpinner.setAdapter(new
                SemesterAdapter(this, R.layout.custom_spinner, semesterNames));

        departmentSpinner =

                (Spinner) findViewById(R.id.s_dept);

        departmentSpinner.setOnItemSelectedListener(new DepartmentListener());

        departmentSpinner.setAdapter(new
                DepartmentAdapter(this, R.layout.custom_spinner, departmentNames));

        final LinearLayout deptLay =

                (LinearLayout) findViewById(R.id.dept_lay);

        final LinearLayout lvlLay =

                (LinearLayout) findViewById(R.id.lvl_lay);

        // Starts with the department and level rows hidden to match optionsHidden = 1; each toggle
        // click flips the flag and both rows together.
        optionsHidden = 1;

        deptLay.setVisibility(View.GONE);

        lvlLay.setVisibility(View.GONE);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsHidden == 1) {
                    optionsHidden = 0;
                    deptLay.setVisibility(View.VISIBLE);
                    lvlLay.setVisibility(View.VISIBLE);
                } else {
                    optionsHidden = 1;
                    deptLay.setVisibility(View.GONE);
                    lvlLay.setVisibility(View.GONE);
                }
            }
        });

        entries = new

                ArrayList<CourseEntry>();

        // Adds the picked course and grade as a new entry, then sets a fresh list adapter and
        // recomputes totals over all entries; when the grade or course is still a placeholder,
        // only a toast is shown.
        go.setOnClickListener(new

                                      View.OnClickListener() {
                                          @Override
                                          public void onClick
                                                  (View v) {


                                              if (!selectedGrade.equals("Grade") && !selectedCourse.equals("Course")) {

                                                  // Totals are zeroed first because recalculateGpa
                                                  // adds over the whole list; without this, earlier
                                                  // entries would be counted again on every add.
                                                  totalPoints = 0;

                                                  totalUnits = 0;

                                                  CourseEntry entry = new

                                                          CourseEntry();
                                                  entry.courseName = selectedCourse;

                                                  entry.grade = selectedGrade;

                                                  database.open();

                                                  // Units come back as a string and stay one in the
                                                  // entry; recalculateGpa parses them as an integer.
                                                  entry.unit = database.getCourseUnits(selectedCourse);

                                                  database.close();

                                                  entries.add(entry);

                                                  ListView list = (ListView) findViewById(R.id.sg_list);

                                                  // A new adapter is set on each add instead of
                                                  // notifying the old one; the list then scrolls to
                                                  // its last row, the entry just added.
                                                  CourseListAdapter adapter = new

                                                          CourseListAdapter();

                                                  list.setAdapter(adapter);

                                                  recalculateGpa();

                                                  list.setSelection(adapter.getCount() - 1);

                                              } else {
                                                  Toast.makeText(SgpaActivity.this, "Course or grade", Toast.LENGTH_SHORT).show();
                                              }


                                          }
                                      }

        );


        // Opens a dialog asking for a title; if sgpaNameExists reports that title, saving is
        // refused with a toast, otherwise every entry is inserted under it, followed by one
        // summary row.
        saveButton.setOnClickListener(new

                                              View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {

                                                      final Dialog dialog =

                                                              new

                                                                      Dialog(
                                                                      SgpaActivity.this);

                                                      dialog.setContentView(R.layout.save_dialog);

                                                      dialog.getWindow()

                                                              .setLayout(

                                                                      ViewGroup.LayoutParams.

                                                                              MATCH_PARENT, ViewGroup.LayoutParams.

                                                                                      WRAP_CONTENT

                                                              );

                                                      dialog.setTitle("");

                                                      dialog.show();

                                                      final EditText text =

                                                              (EditText)

                                                                      dialog.findViewById(R.id.e_save_as);

                                                      text.setTypeface(typeface);

                                                      TextView saveAs =

                                                              (TextView)

                                                                      dialog.findViewById(R.id.save_as);

                                                      text.setTypeface(typeface);

                                                      saveAs.setTypeface(typeface);

                                                      saveAs.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {

                                                              final String name = text.getText().toString();

                                                              database.open();

                                                              Boolean exists = database.sgpaNameExists(name);

                                                              database.close();

                                                              if (exists) {
                                                                  Toast.makeText(SgpaActivity.this, "Title already exist", Toast.LENGTH_SHORT).show();
                                                              } else {

                                                                  // Entries are inserted in list order, each with its
                                                                  // own open and close.
                                                                  for (int i = 0; i< entries.size(); i++) {
                                                                      database.open();

                                                                      database.insertSgpaEntry(name, entries.get(i).courseName, entries.get(i).unit, entries.get(i).grade);

                                                                      database.close();
                                                                  }

                                                                  database.open();

                                                                  // The summary stores the entry count, GST courses
                                                                  // included, and the totals last computed by
                                                                  // recalculateGpa, formatted with two decimals in the
                                                                  // US locale so the decimal point is always a dot; 21
                                                                  // points over 5 units are saved as 21.00, 5.00 and
                                                                  // 4.20.
                                                                  database.insertSgpaSummary(name, entries.size(), String.format(Locale.US, "%.02f", totalPoints), String.format(Locale.US, "%.02f", totalUnits), String.format(Locale.US, "%.02f", totalPoints / totalUnits));

                                                                  database.close();

                                                                  Toast.makeText(SgpaActivity.this, "Result Saved", Toast.LENGTH_SHORT).show();

                                                                  dialog.dismiss();
                                                              }

                                                          }
                                                      });
                                                  }
                                              });

        Toast.makeText(SgpaActivity.this, "***Note that GST grades doesn't add to your GP :)", Toast.LENGTH_LONG).show();

    }

    /**
     * For each non-GST entry, adds unit times a grade weight (A 5, B 4, C 3, D 2, E 1, F 0) to
     * totalPoints and the unit to totalUnits, then shows both and their ratio. Example: a course
     * graded A with 3 units, one graded C with 2 units and GST101 graded B with 2 units give 15 +
     * 6 = 21 points over 5 units, GPA 4.20, since the GST row is skipped.
     */
    public void recalculateGpa() {

        for (int i = 0; i < entries.size(); i++) {

            // regionMatches with ignoreCase true skips any course whose first three characters are
            // GST in any case, such as "gst101"; a name shorter than three characters never
            // matches and is counted.
            if (!entries.get(i).courseName.regionMatches(true, 0, "GST", 0, 3)) {

                // A grade outside A to F matches no case, so that entry adds neither points nor
                // units.
                switch (entries.get(i).grade) {
                    case "A":

                        // The unit string must parse as an integer; a non-numeric value makes
                        // Integer.parseInt throw NumberFormatException.
                        totalPoints += (Integer.parseInt(entries.get(i).unit) * 5);

                        totalUnits += Integer.parseInt(entries.get(i).unit);

                        break;

                    case "B":

                        totalPoints += (Integer.parseInt(entries.get(i).unit) * 4);

                        totalUnits += Integer.parseInt(entries.get(i).unit);

                        break;

                    case "C":

                        totalPoints += (Integer.parseInt(entries.get(i).unit) * 3);

                        totalUnits += Integer.parseInt(entries.get(i).unit);

                        break;

                    case "D":

                        totalPoints += (Integer.parseInt(entries.get(i).unit) * 2);

                        totalUnits += Integer.parseInt(entries.get(i).unit);

                        break;

                    case "E":

                        totalPoints += (Integer.parseInt(entries.get(i).unit) * 1);

                        totalUnits += Integer.parseInt(entries.get(i).unit);

                        break;

                    case "F":

                        totalPoints += (Integer.parseInt(entries.get(i).unit) * 0);

                        totalUnits += Integer.parseInt(entries.get(i).unit);

                        break;
                }
            }
        }
        // The three views are written once after the loop, so an empty list shows 0.00.
        totalPointsView.setText(String.format("%.02f", totalPoints));

        // The zero check shows a GPA of 0 when no units were counted, for example when every entry
        // is a GST course; these displays use the default locale, so their decimal separator can
        // differ from the saved strings.
        gpaView.setText(String.format("%.02f", totalUnits == 0 ? 0 : totalPoints / totalUnits));

        totalUnitsView.setText(String.format("%.02f", totalUnits));
    }


    /**
     * Every menu item, including the home-up arrow enabled in onCreate, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            default:
                SgpaActivity.this.finish();
        }
        return true;
    }

    /**
     * One table row; all three values are strings, and unit holds whatever getCourseUnits
     * returned.
     */
    public class CourseEntry {
        String courseName;
        String unit;
        String grade;
    }

    /**
     * List adapter that reads the activity's entries list live; after changing the list, callers
     * set a new instance on the ListView.
     */
    public class CourseListAdapter extends BaseAdapter {

        public CourseEntry getEntry(int position) {
            return entries.get(position);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int i) {
            return getEntry(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when the list passes one in and inflates sgpa_inflate
            // otherwise.
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.sgpa_inflate, parent, false);
            }

            TextView n =

                    (TextView)

                            view.findViewById(R.id.s_n);

            TextView course =

                    (TextView)

                            view.findViewById(R.id.s_course);

            TextView unit =

                    (TextView)

                            view.findViewById(R.id.s_unit);

            TextView grade =

                    (TextView)

                            view.findViewById(R.id.s_grade);

            ImageButton garbage =

                    (ImageButton)

                            view.findViewById(R.id.garbage);

            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();

            display.getSize(size);

            int width = size.x;
            int height = size.y;

            // Same width fractions as the header in onCreate, so each column lines up with its
            // heading.
            n.setWidth(width / 8);

            course.setWidth(width / 4);

            unit.setWidth(width / 8);

            grade.setWidth(width / 8);

            final CourseEntry entry =

                    entries.

                            get(position);

            // indexOf finds this very object because CourseEntry keeps Object's identity equals,
            // so the serial shown is the position plus one.
            n.setText(Integer.toString(entries.indexOf(entry) + 1));

            course.setText(entry.

                    courseName);

            unit.setText(entry.

                    unit);

            grade.setText(entry.

                    grade);

            n.setTypeface(typeface);

            course.setTypeface(typeface);

            unit.setTypeface(typeface);

            grade.setTypeface(typeface);

            // Deleting removes this entry by identity, zeroes both totals, sets a new adapter and
            // recomputes the GPA from the remaining entries; the list then scrolls to its last
            // row.
            garbage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalUnits = 0;
                    totalPoints = 0;

                    int index = entries.indexOf(entry);

                    entries.remove(index);

                    ListView list = (ListView) findViewById(R.id.sg_list);

                    CourseListAdapter adapter = new CourseListAdapter();

                    list.setAdapter(adapter);

                    recalculateGpa();

                    list.setSelection(adapter.getCount() - 1);
                }

            });

            Log.e("chk", Float.toString(totalUnits));

            return view;
        }
    }
}
