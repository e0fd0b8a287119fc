/*
 * Lets a user choose a school and, when the school is "University of Lagos", a faculty,
 * department, level and semester, saving each choice to the private "msf" preferences and then
 * opening the course outline screen. onCreate fills the option arrays and attaches a spinner
 * listener and custom adapter to each spinner. Each listener copies its pick into an activity
 * field and into prefs, and can rebuild a later spinner: years limit the levels, a faculty fills
 * the departments, and a department limits the levels again. Picking a faculty other than College
 * of Medicine deletes the local database file and downloads that faculty's copy before the
 * department list appears. The Save handler compares the fields with their placeholder texts,
 * subscribes to messaging topics, logs analytics events and moves on to the course outline screen.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.Slide;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.CourseSummary;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity whose fields hold the current selections. Listeners write these fields and the Save
 * handler reads them, so each selection field starts at the same placeholder text that Save
 * rejects.
 */
public class NigeriaSettingsActivity extends android.support.v7.app.AppCompatActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Labels for the year, level and semester questions. They are hidden and shown together with
     * their spinners whenever the school text changes.
     */
    TextView nameView, questionLabelOne, questionLabelThree, questionLabelFour;
    /**
     * The "msf" private preferences. Choices are written here as soon as they are made, not only
     * when Save is pressed.
     */
    SharedPreferences prefs;
    /**
     * Spinners used when the school is anything other than "University of Lagos".
     */
    Spinner yearsSpinner, levelSpinner, semesterSpinner;
    /**
     * Level choices read by both LevelAdapter and LevelSpinnerAdapter. Listeners replace this
     * array with a shorter one to cap the levels. For example, a four-year course gives
     * {"Level","100","200","300","400"}.
     */
    String[] levelOptions = new String[8];

    /**
     * Shown only on the "University of Lagos" path, where it starts the faculty, department, level
     * and semester chain.
     */
    Spinner facultySpinner;
    /**
     * Found and given an adapter only after a faculty is chosen, so it has no adapter before that.
     */
    Spinner departmentSpinner;
    /**
     * The level and semester spinners of the faculty path. They are made visible by
     * DepartmentSelectListener once a department has set the level range.
     */
    Spinner courseLevelSpinner;
    Spinner courseSemesterSpinner;
    /**
     * Analytics tracker taken from the application object. It is used for the screen view and for
     * the Save tap event.
     */
    com.google.android.gms.analytics.Tracker tracker;


    /**
     * A placeholder followed by nine faculty names. FacultySelectListener maps each name to a code
     * and a storage path.
     */
    String[] facultyOptions = new String[10];
    /**
     * Department names for the chosen faculty. The array is replaced on every faculty pick, either
     * from a fixed list or from the downloaded database.
     */
    String[] departmentOptions;
    /**
     * Semester choices shared by SemesterAdapter and SemesterSpinnerAdapter.
     */
    String[] semesterOptions= new String[3];
    /**
     * Code of the chosen faculty. It is "Select Faculty" when the name matches no case and "cm"
     * for College of Medicine, and it stays null until FacultySelectListener first runs.
     */
    String facultyCode;
    /**
     * Database key of the chosen department, which Save passes to renameTableToCourses. It is
     * reset to "" for the placeholder or for a name the lookup does not know.
     */
    String departmentCode = "";
    /**
     * These defaults equal the spinner placeholders, so Save's checks fail until a real pick
     * arrives. onCreate overwrites level and semester from prefs, and the spinners' initial
     * selections overwrite them again.
     */
    String level = "Level";
    String semester = "Semester";
    String department = "Select Department";
    String studentName = "";
    String faculty = "Select Faculty";
    /**
     * Set from the autocomplete box. An exact "University of Lagos" selects the faculty path, and
     * any other text, including "", selects the general path.
     */
    String school = "";
    /**
     * Set by YearsSelectListener to "100" through "700", or to the placeholder text when nothing
     * has been picked.
     */
    String numberOfYears = "";
    /**
     * Cloud storage location of the chosen faculty's database. Each non-medicine case of the
     * faculty switch sets it just before the download.
     */
    String storageUrl = "";
    /**
     * Loaded once in onCreate and applied to every row that the adapters inflate.
     */
    Typeface typeface;
    Button saveButton;

    /**
     * Year counts with a placeholder at index 0, which YearsAdapter temporarily swaps for a
     * prompt.
     */
    String [] yearOptions = new String[8];




    /**
     * Department rows read from the faculty database after a successful download.
     */
    ArrayList <CourseSummary> departments;
    /**
     * Database helper created in onCreate. The faculty and department listeners and the general
     * Save path all use it.
     */
    DataAdapter database;



    /**
     * Called only when the platform is Lollipop or newer, because Window transitions need that
     * level. The call site checks the version as well.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitions() {
        Fade fade = new Fade();
        fade.setDuration(500);
        getWindow().setEnterTransition(fade);

        // The same Slide instance serves as both the exit and the return transition.
        Slide slide = new Slide();
        slide.setDuration(500);
        getWindow().setExitTransition(slide);

        fade.setDuration(1000);
        getWindow().setReturnTransition(slide);
    }

    /**
     * The order of steps matters: option arrays are filled before the adapters are built, because
     * each adapter's createView reads the activity arrays by position, and listeners are attached
     * before their adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so that the inflated views pick up this theme.
        setTheme(R.style.MyMaterialTheme);

        // Must be set before the name and photo lookups below and before any listener writes a
        // choice.
        prefs = getSharedPreferences("msf", MODE_PRIVATE);


        setContentView(R.layout.settings_activity);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }
        // The cast requires the manifest's application class to be AnalyticsApplication; any other
        // class throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        tracker.setScreenName("Nigeria Activity");
        tracker.send(
                new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // createFromAsset throws if the font file is missing from assets, so the screen cannot
        // open without it.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        TextView nameuni = (TextView) findViewById(R.id.nameuni);
        nameuni.setTypeface(typeface);
        nameView = (TextView) findViewById(R.id.name);
        nameView.setTypeface(typeface);
        // Shows the name saved under "username". Save on the "University of Lagos" path reads the
        // same key and requires it to be non-empty.
        nameView.setText(prefs.getString("username", ""));

        Log.e("logs", "1");


        questionLabelOne = (TextView) findViewById(R.id.q1);
        questionLabelThree = (TextView) findViewById(R.id.q3);
        questionLabelFour = (TextView) findViewById(R.id.q4);

        Log.e("logs", "1.1");

        questionLabelOne.setTypeface(typeface);
        questionLabelThree.setTypeface(typeface);
        questionLabelFour.setTypeface(typeface);

        Log.e("logs", "1.2");

        Log.e("userphoto", prefs.getString("userphoto", ""));

        // Loads the photo from the saved path. When that path gives no image, the launcher icon is
        // shown instead.
        Drawable drawable = Drawable.createFromPath(prefs.getString("userphoto", ""));
        if (drawable == null)
        {
            drawable = this.getResources().getDrawable(R.drawable.ic_launcher);
        }
        ImageView imageView = (ImageView) findViewById(R.id.profile_image);
        imageView.setImageDrawable(drawable);

        Log.e("logs", "2");

        // School names from resources, used only as autocomplete suggestions. The user can still
        // type a name that is not in the list.
        String [] universities = getResources().getStringArray(R.array.uni_list);

        // Index 0 holds "Select", but YearsAdapter shows "Number of years" there until the
        // drop-down first opens. That is why Save checks for both texts.
        yearOptions[0] = "Select";
        yearOptions[1] = "1";
        yearOptions[2] = "2";
        yearOptions[3] = "3";
        yearOptions[4] = "4";
        yearOptions[5] = "5";
        yearOptions[6] = "6";
        yearOptions[7] = "7";

        // The full list of seven levels. The years and department listeners later swap in shorter
        // copies.
        levelOptions[0] = "Level";
        levelOptions[1] = "100";
        levelOptions[2] = "200";
        levelOptions[3] = "300";
        levelOptions[4] = "400";
        levelOptions[5] = "500";
        levelOptions[6] = "600";
        levelOptions[7] = "700";

        semesterOptions[0] = "Semester";
        semesterOptions[1] = "First";
        semesterOptions[2] = "Second";

        // The spinner reports its initial position-0 selection to this listener. The placeholder
        // therefore reaches numberOfYears and the "no_of_years" pref before any user action.
        yearsSpinner = (Spinner) findViewById(R.id.a1);
        yearsSpinner.setOnItemSelectedListener(new YearsSelectListener());
        yearsSpinner.setAdapter(new YearsAdapter(this, R.layout.custom_spinner, yearOptions));

        Log.e("logs", "3");

        levelSpinner = (Spinner) findViewById(R.id.a3);
        levelSpinner.setOnItemSelectedListener(new LevelSelectListener());
        levelSpinner.setAdapter(new LevelAdapter(this, R.layout.custom_spinner, levelOptions));

        Log.e("logs", "4");

        semesterSpinner = (Spinner) findViewById(R.id.a4);
        semesterSpinner.setOnItemSelectedListener(new SemesterSelectListener());
        semesterSpinner.setAdapter(new SemesterAdapter(this, R.layout.custom_spinner, semesterOptions));

        Log.e("logs", "5");

        // Every general-path widget starts visible. The autocomplete callbacks switch them when
        // the school text changes.
        yearsSpinner.setVisibility(View.VISIBLE);
        levelSpinner.setVisibility(View.VISIBLE);
        semesterSpinner.setVisibility(View.VISIBLE);
        questionLabelOne.setVisibility(View.VISIBLE);
        questionLabelThree.setVisibility(View.VISIBLE);
        questionLabelFour.setVisibility(View.VISIBLE);



        // A raw ArrayAdapter of the school names. The text view filters it as the user types.
        final ArrayAdapter adapter = new ArrayAdapter (this, android.R.layout.simple_dropdown_item_1line, universities);

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setTypeface(typeface);


        // Falls back to "100" when no level was saved. The level spinners' own initial selections
        // later replace this value.
        level = prefs.getString("level", "100");

        facultyOptions[0] = "Select Faculty";
        facultyOptions[1] = "Arts";
        facultyOptions[2] = "Business Administration";
        facultyOptions[3] = "Education";
        facultyOptions[4] = "Engineering";
        facultyOptions[5] = "Environmental Science";
        facultyOptions[6] = "Law";
        facultyOptions[7] = "Science";
        facultyOptions[8] = "Social Science";
        facultyOptions[9] = "College of Medicine";

        // The helper is built once and shared by the department listener, the faculty listener and
        // the general Save path.
        database = new DataAdapter(NigeriaSettingsActivity.this);

        // A single prompt entry until a faculty is picked. DepartmentAdapter is not built from
        // this array here.
        departmentOptions = new String[1];
        departmentOptions[0] = "Select a faculty first";
        semester = prefs.getString("semester", "First");

        Log.e("logs", "6");

        // Setting the adapter makes FacultySelectListener run for the placeholder. That sets
        // facultyCode to "Select Faculty" and stores it under "faculty".
        facultySpinner = (Spinner) findViewById(R.id.s_fac);
        facultySpinner.setOnItemSelectedListener(new FacultySelectListener());
        facultySpinner.setAdapter(new FacultyAdapter(this, R.layout.custom_spinner, facultyOptions));

        Log.e("logs", "7");

        // At this point courseLevelSpinner shares the same levelOptions array as levelSpinner.
        // LevelSpinnerAdapter writes "Level" into index 0, which already holds "Level".
        courseLevelSpinner = (Spinner) findViewById(R.id.s_lvl);
        courseLevelSpinner.setOnItemSelectedListener(new LevelSpinnerListener());
        courseLevelSpinner.setAdapter(new LevelSpinnerAdapter(this, R.layout.custom_spinner, levelOptions));

        Log.e("logs", "8");

        // Shares semesterOptions with semesterSpinner, so both show the same three entries.
        courseSemesterSpinner = (Spinner) findViewById(R.id.s_sms);
        courseSemesterSpinner.setOnItemSelectedListener(new SemesterSpinnerListener());
        courseSemesterSpinner.setAdapter(new SemesterSpinnerAdapter(this, R.layout.custom_spinner, semesterOptions));

        Log.e("logs", "9");

        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autocompleteView);
        autoCompleteTextView.setTypeface(typeface);
        autoCompleteTextView.setAdapter(adapter);
        // Runs when the user picks a suggestion from the drop-down, as opposed to typing.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                school = parent.getItemAtPosition(position).toString();

                // Switches to the faculty path. The department, course level and course semester
                // spinners appear later, as the faculty and department listeners run.
                if (school.equals("University of Lagos")) {
                    facultySpinner.setVisibility(View.VISIBLE);
                    yearsSpinner.setVisibility(View.GONE);
                    levelSpinner.setVisibility(View.GONE);
                    semesterSpinner.setVisibility(View.GONE);
                    questionLabelOne.setVisibility(View.GONE);
                    questionLabelThree.setVisibility(View.GONE);
                    questionLabelFour.setVisibility(View.GONE);

                }
                else
                {
                    yearsSpinner.setVisibility(View.VISIBLE);
                    levelSpinner.setVisibility(View.VISIBLE);
                    semesterSpinner.setVisibility(View.VISIBLE);
                    questionLabelOne.setVisibility(View.VISIBLE);
                    questionLabelThree.setVisibility(View.VISIBLE);
                    questionLabelFour.setVisibility(View.VISIBLE);

                    // Fresh adapters put each spinner back at position 0. Earlier picks are
                    // dropped, the listeners report the placeholders again, and the first-item
                    // swap is armed anew.
                    yearsSpinner = (Spinner) findViewById(R.id.a1);
                    yearsSpinner.setOnItemSelectedListener(new YearsSelectListener());
                    yearsSpinner.setAdapter(new YearsAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, yearOptions));

                    levelSpinner = (Spinner) findViewById(R.id.a3);
                    levelSpinner.setOnItemSelectedListener(new LevelSelectListener());
                    levelSpinner.setAdapter(new LevelAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, levelOptions));

                    semesterSpinner = (Spinner) findViewById(R.id.a4);
                    semesterSpinner.setOnItemSelectedListener(new SemesterSelectListener());
                    semesterSpinner.setAdapter(new SemesterAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, semesterOptions));
                }
            }
        });

        Log.e("logs", "10");




        // Runs on every edit, one character at a time, so school always follows the current text.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the whole text exactly and with case. "university of lagos", or the
                // name with a trailing space, takes the general path.
                if (s.toString().equals("University of Lagos")) {
                    school = s.toString();
                    facultySpinner.setVisibility(View.VISIBLE);
                    yearsSpinner.setVisibility(View.GONE);
                    levelSpinner.setVisibility(View.GONE);
                    semesterSpinner.setVisibility(View.GONE);
                    questionLabelOne.setVisibility(View.GONE);
                    questionLabelThree.setVisibility(View.GONE);
                    questionLabelFour.setVisibility(View.GONE);

                }
                else
                {
                    school = s.toString();
                    facultySpinner.setVisibility(View.GONE);
                    yearsSpinner.setVisibility(View.VISIBLE);
                    levelSpinner.setVisibility(View.VISIBLE);
                    semesterSpinner.setVisibility(View.VISIBLE);
                    questionLabelOne.setVisibility(View.VISIBLE);
                    questionLabelThree.setVisibility(View.VISIBLE);
                    questionLabelFour.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Log.e("logs", "11");



        // Validates the fields for the current school path, saves the result and moves to
        // CourseOutlineActivity. Failed checks show a toast and leave the user on this screen.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sent before any validation, so every tap is counted, including those that fail.
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory("Login_save")
                        .setAction("Save").build());

                if (school.equals("University of Lagos")) {

                    // The name comes from prefs, not from nameView, so only the saved value
                    // counts.
                    studentName = prefs.getString("username", "");

                    // Checks run in order and only the first failure is reported. For example,
                    // with no faculty picked, the user is asked for the faculty even if the level
                    // is missing too.
                    if (studentName.equals("")) {
                        Toast.makeText(NigeriaSettingsActivity.this, "Please insert your name", Toast.LENGTH_SHORT).show();
                    } else if (faculty.equals("Select Faculty")) {
                        Toast.makeText(NigeriaSettingsActivity.this, "Please select your faculty", Toast.LENGTH_SHORT).show();
                    } else if (department.equals("Select Department")) {
                        Toast.makeText(NigeriaSettingsActivity.this, "Please select a department", Toast.LENGTH_SHORT).show();
                    } else if (level.equals("Level")) {
                        Toast.makeText(NigeriaSettingsActivity.this, "Please select a level", Toast.LENGTH_SHORT).show();
                    } else if (semester.equals("Semester")) {
                        Toast.makeText(NigeriaSettingsActivity.this, "Please select a semester", Toast.LENGTH_SHORT).show();
                    } else {
                        // All five checks passed at this point. Because faculty is no longer the
                        // placeholder, FacultySelectListener has run, so facultyCode is non-null
                        // for the check below.
                        Toast.makeText(NigeriaSettingsActivity.this, "Please wait", Toast.LENGTH_SHORT).show();

                        // "ng_check" is set only on this path. The general path sets only
                        // "country_chk".
                        prefs.edit().putString("ng_check", "1").apply();
                        prefs.edit().putString("country_chk", "1").apply();

                        // Spaces and commas are replaced on this path, as topic names allow
                        // neither. For example, "Pharmacology, Therapeutics and Toxicology"
                        // becomes "Pharmacology__Therapeutics_and_Toxicology".
                        final String finalSchool = school.replaceAll("[ ,]", "_");
                        final String finalDepartment = department.replaceAll("[ ,]", "_");
                        final String finalFaculty = faculty.replaceAll("[ ,]", "_");
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(finalSchool);
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(finalFaculty);
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(finalDepartment);

                        // Stores the underscored form that was used for the topic name, not the
                        // text shown in the box.
                        prefs.edit().putString("school", finalSchool).apply();

                        // Logs one select_content event each for the school, the faculty and the
                        // department, with the underscored value as content_type.
                        com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(NigeriaSettingsActivity.this);
                        Bundle params = new Bundle();
                        params.putString("item_name", "school");
                        params.putString("content_type", finalSchool);

                        Bundle facultyParams = new Bundle();
                        facultyParams.putString("item_name", "faculty");
                        facultyParams.putString("content_type", finalFaculty);

                        Bundle departmentParams = new Bundle();
                        departmentParams.putString("item_name", "department");
                        departmentParams.putString("content_type", finalDepartment);
                        mFirebaseAnalytics.logEvent("select_content", params);
                        mFirebaseAnalytics.logEvent("select_content", facultyParams);
                        mFirebaseAnalytics.logEvent("select_content", departmentParams);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);



                        // College of Medicine uses the database from createDatabase with a fixed
                        // department list. Every other faculty uses the downloaded file, whose
                        // department table is renamed using departmentCode.
                        if (!facultyCode.equals("cm")) {
                            DataAdapter dataAdapter = new DataAdapter(NigeriaSettingsActivity.this);

                            dataAdapter.open();
                            dataAdapter.renameTableToCourses (departmentCode);

                            Log.e("test", dataAdapter.getFirstCourseCode());
                        }




                        // CLEAR_TOP together with finish() removes this screen, so Back does not
                        // return to it.
                        Intent intent = new Intent(NigeriaSettingsActivity.this, CourseOutlineActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                } else {

                    // Both texts for the years prompt count as missing, because YearsAdapter may
                    // still show "Number of years" instead of "Select". Level and semester are
                    // compared with their placeholders.
                    if (numberOfYears.equals("Select") || numberOfYears.equals("Number of years") || level.equals("Level")
                            || semester.equals("Semester")) {
                        Toast.makeText(NigeriaSettingsActivity.this, "Some Inputs are missing", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NigeriaSettingsActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
                        prefs.edit().putString("country_chk", "1").apply();
                        // Sets up the database through the helper before the outline screen opens
                        // on this path.
                        database.createDatabase();
                        // Spaces, commas, apostrophes, dots, semicolons and colons all become
                        // underscores. For example, "Example Coll., Main Campus" becomes
                        // "Example_Coll___Main_Campus".
                        String finalSchool = school.replaceAll(" ", "_");
                        finalSchool = finalSchool.replaceAll(",", "_");
                        finalSchool = finalSchool.replaceAll("'", "_");
                        finalSchool = finalSchool.replaceAll("\\.", "_");
                        finalSchool = finalSchool.replaceAll(";", "_");
                        finalSchool = finalSchool.replaceAll(":", "_");

                        // The check runs on the replaced text, so only letters, digits,
                        // underscores, hyphens and whitespace other than plain spaces can remain.
                        // Any other character, such as "&" or an accented letter, skips the block
                        // and leaves "school" in prefs unchanged, as does an empty name. The
                        // analytics call and navigation below run either way.
                        if (finalSchool.matches("[a-zA-Z0-9,.;:_'\\s-]+")) {
                            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(finalSchool);
                            Log.e("regex", "worked");

                            prefs.edit().putString("school", finalSchool).apply();

                        }

                        // content_type carries finalSchool even when the regex check above skipped
                        // the subscription.
                        com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(NigeriaSettingsActivity.this);
                        Bundle params = new Bundle();
                        params.putString("item_name", "school");
                        params.putString("content_type", finalSchool);
                        mFirebaseAnalytics.logEvent("select_content", params);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                        // Same navigation as the "University of Lagos" path: clear the stack above
                        // the outline screen and finish this one.
                        Intent intent = new Intent(NigeriaSettingsActivity.this, CourseOutlineActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }


                }
            }
            });
    }





    /**
     * Handles every pick of the years spinner, including the initial placeholder. It stores the
     * top level and rebuilds the general level spinner so it offers only levels up to that top.
     */
    public class YearsSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            // Turns the chosen year count into a top level, e.g. "3" becomes "300". The
            // placeholder at position 0 stays as it is, so Save reports it as missing.
            numberOfYears = arg0.getItemAtPosition(position).toString();

            if (numberOfYears.equals("1"))
            {
                numberOfYears = "100";
            }
            else if (numberOfYears.equals("2"))
            {
                numberOfYears = "200";
            }
            else if (numberOfYears.equals("3"))
            {
                numberOfYears = "300";
            }
            else if (numberOfYears.equals("4"))
            {
                numberOfYears = "400";
            }
            else if (numberOfYears.equals("5"))
            {
                numberOfYears = "500";
            }
            else if (numberOfYears.equals("6"))
            {
                numberOfYears = "600";
            }
            else if (numberOfYears.equals("7"))
            {
                numberOfYears = "700";
            }

            // Stores "100" through "700", or the prompt text when no count is picked yet.
            prefs.edit().putString("no_of_years", numberOfYears).apply();

            // Builds a list of the placeholder plus every level up to the top. For example, "400"
            // gives five entries. The default case covers the placeholder texts and gives all
            // seven levels.
            switch (numberOfYears)
            {
                case "100" :
                    levelOptions = new String[2];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    break;

                case "200" :
                    levelOptions = new String[3];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    break;

                case "300" :
                    levelOptions = new String[4];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    break;

                case "400" :
                    levelOptions = new String[5];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    break;

                case "500" :
                    levelOptions = new String[6];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    levelOptions[5] = "500";
                    break;

                case "600" :
                    levelOptions = new String[7];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    levelOptions[5] = "500";
                    levelOptions[6] = "600";
                    break;

                case "700" :
                    levelOptions = new String[8];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    levelOptions[5] = "500";
                    levelOptions[6] = "600";
                    levelOptions[7] = "700";
                    break;

                default:
                    levelOptions = new String[8];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    levelOptions[5] = "500";
                    levelOptions[6] = "600";
                    levelOptions[7] = "700";
            }

            // The new adapter resets the level spinner to position 0, so level falls back to
            // "Level" and Save requires a fresh pick after any change of years.
            levelSpinner.setOnItemSelectedListener(new LevelSelectListener());
            levelSpinner.setAdapter(new LevelAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, levelOptions));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Writes level and the "level" pref. LevelSpinnerListener writes the same field and key, so
     * whichever level spinner reported last decides the value.
     */
    public class LevelSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            level = arg0.getItemAtPosition(position).toString();
            prefs.edit().putString("level", level).apply();

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Writes semester and the "semester" pref. SemesterSpinnerListener shares the field and key,
     * so the last report from either spinner wins.
     */
    public class SemesterSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            semester = arg0.getItemAtPosition(position).toString();
            prefs.edit().putString("semester", semester).apply();

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Shows a prompt in place of the first entry until the drop-down is first opened, then
     * restores the real text. ArrayAdapter views the array as a list that writes through, so
     * getItemAtPosition(0) also returns the prompt until then. For example, "Select" reads as
     * "Number of years" and later as "Select" again.
     */
    public class YearsAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public YearsAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Number of years");
        }

        /**
         * Inflates a new row on every call and ignores convertView. The text comes from the
         * activity's yearOptions by position, which is the same array as items for this adapter.
         */
        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            String values = yearOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);
            return view;
        }

        /**
         * Remembers the current first entry and writes the prompt over it. It is called once, from
         * the constructor; calling it again would overwrite the saved text.
         */
        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Restores only once, on the first drop-down request. After that, position 0 shows the
            // original text.
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Signals a data change each time the closed view is built, then builds the row from
            // the current array contents.
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    /**
     * Same first-item swap as YearsAdapter, but the prompt is "Level", which matches the
     * placeholder already at index 0. Rows come from the activity's current levelOptions field.
     */
    public class LevelAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public LevelAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Level");
        }

        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            // Indexes the activity field rather than items, so the position must lie inside
            // whatever array levelOptions holds when the row is drawn.
            String values = levelOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);
            return view;
        }

        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    /**
     * Same first-item swap as YearsAdapter over semesterOptions. The prompt "Semester" equals the
     * stored placeholder.
     */
    public class SemesterAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public SemesterAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Semester");
        }

        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            String values = semesterOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);
            return view;
        }

        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }


    /**
     * Same first-item swap as YearsAdapter over facultyOptions. The prompt "Select Faculty" equals
     * the stored placeholder, so the swap has no visible effect.
     */
    public class FacultyAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public FacultyAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Select Faculty");
        }

        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            String values = facultyOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);

            return view;
        }

        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    /**
     * Serves the faculty path's semester spinner. It reads the same semesterOptions array as
     * SemesterAdapter and uses the same swap.
     */
    public class SemesterSpinnerAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public SemesterSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Semester");
        }

        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            String values = semesterOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);
            return view;
        }

        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }


    /**
     * Serves the faculty path's level spinner. DepartmentSelectListener rebuilds it with each new
     * levelOptions array.
     */
    public class LevelSpinnerAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public LevelSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Level");
        }

        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            String values = levelOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);
            return view;
        }

        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    /**
     * Handles the faculty path's level spinner. It writes the same level field and "level" key as
     * LevelSelectListener.
     */
    public class LevelSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            level = arg0.getItemAtPosition(position).toString();
            prefs.edit().putString("level", level).apply();

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Handles the faculty path's semester spinner. It shares the semester field and "semester" key
     * with SemesterSelectListener.
     */
    public class SemesterSpinnerListener implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            semester = arg0.getItemAtPosition(position).toString();
            prefs.edit().putString("semester", semester).apply();

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Swaps the first real department name for "Select Department" until the drop-down first
     * opens. For medicine, "Biochemistry" reads as "Select Department" at first. The constructor
     * reads index 0, so the array needs at least one entry.
     */
    public class DepartmentAdapter extends ArrayAdapter
    {
        Context context;
        String[] items;
        boolean restorePending;
        String savedFirst;

        public DepartmentAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.items = objects;
            restorePending = true;
            setFirstItem ("Select Department");
        }

        public View createView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView tv = (TextView) view.findViewById(R.id.custom_spin_txt);

            // Reads the activity's departmentOptions, which the faculty listener replaces before
            // building each new DepartmentAdapter.
            String values = departmentOptions[position];
            tv.setText(values);
            tv.setTextColor(Color.rgb(60, 60, 60));
            tv.setTextSize(17);
            tv.setTypeface(typeface);
            return view;
        }

        public void setFirstItem(String firstItem)
        {
            savedFirst = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            if (restorePending)
            {
                items[0] = savedFirst;
                restorePending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }


    /**
     * Sets the level range for the chosen department and shows the course level and semester
     * spinners. Medicine uses fixed year counts; other faculties read the count from the
     * department's table.
     */
    public class DepartmentSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            // Can be "Select Department" while the first-item swap is still active, which Save
            // treats as no department.
            department = arg0.getItemAtPosition(position).toString();

            // facultyCode is non-null here, because this listener is attached only from
            // FacultySelectListener after it has set the code.
            if (facultyCode.equals("cm")) {

                // Year counts for medicine are fixed by department name: four years for these
                // four, six years for medicine and dentistry, and five years for the last group.
                if (department.equals("Biochemistry") || department.equals("Medical Microbiology and Parasitology") ||
                        department.equals("Pharmacology, Therapeutics and Toxicology") || department.equals("Physiology")) {
                    prefs.edit().putString("no_of_years", "400").apply();
                    levelOptions = new String[5];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                } else if (department.equals("Medicine and Surgery") || department.equals("Dentistry")) {

                    prefs.edit().putString("no_of_years", "600").apply();
                    levelOptions = new String[7];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    levelOptions[5] = "500";
                    levelOptions[6] = "600";

                } else if (department.equals("Medical Laboratory Science") || department.equals("Nursing")
                        || department.equals("Pharmacy") || department.equals("Physiotherapy")) {
                    prefs.edit().putString("no_of_years", "500").apply();
                    levelOptions = new String[6];
                    levelOptions[0] = "Level";
                    levelOptions[1] = "100";
                    levelOptions[2] = "200";
                    levelOptions[3] = "300";
                    levelOptions[4] = "400";
                    levelOptions[5] = "500";
                }

                // The new adapter resets the course level spinner to position 0, so a level must
                // be picked again after each department change.
                courseLevelSpinner.setOnItemSelectedListener(new LevelSpinnerListener());
                courseLevelSpinner.setAdapter(new LevelSpinnerAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, levelOptions));

                // On this branch the department pref is written even when the name is the
                // placeholder.
                prefs.edit().putString("department", department).apply();

                courseLevelSpinner.setVisibility(View.VISIBLE);
                courseSemesterSpinner.setVisibility(View.VISIBLE);
            }
            else
            {
                Log.e("s_dept", department);
                // Looks up the department's database key by its display name.
                departmentCode = database.getDepartmentDescription(department);

                // The placeholder or an unknown name clears the code and skips the rest, so the
                // level and semester spinners stay as they were.
                if (departmentCode.equals("Select Department") || departmentCode.equals(""))
                {
                    departmentCode = "";
                }
                else {

                    // Opens the database and reads the table's year count as text. That text must
                    // parse as an int, or parseInt throws NumberFormatException.
                    database.open();
                    // This local variable hides the field of the same name, so the saved level is
                    // not changed here.
                    int level = Integer.parseInt(database.getLevelOfTable (departmentCode));

                    prefs.edit().putString("no_of_years", Integer.toString(level)).apply();

                    // The 500 test comes first, so a table whose count is 500 gets five levels
                    // even if its key is "foundation".
                    if (level == 500) {
                        levelOptions = new String[6];
                        levelOptions[0] = "Level";
                        levelOptions[1] = "100";
                        levelOptions[2] = "200";
                        levelOptions[3] = "300";
                        levelOptions[4] = "400";
                        levelOptions[5] = "500";

                    } else if (departmentCode.equals("foundation")) {
                        // A "foundation" key offers only level 100.
                        levelOptions = new String[2];
                        levelOptions[0] = "Level";
                        levelOptions[1] = "100";
                    } else {
                        // Any other count, "400" for example, offers four levels.
                        levelOptions = new String[5];
                        levelOptions[0] = "Level";
                        levelOptions[1] = "100";
                        levelOptions[2] = "200";
                        levelOptions[3] = "300";
                        levelOptions[4] = "400";
                    }

                    courseLevelSpinner.setOnItemSelectedListener(new LevelSpinnerListener());
                    courseLevelSpinner.setAdapter(new LevelSpinnerAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, levelOptions));

                    // On this branch the department is stored only once a database key has been
                    // found.
                    prefs.edit().putString("department", department).apply();

                    courseLevelSpinner.setVisibility(View.VISIBLE);
                    courseSemesterSpinner.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Maps the chosen faculty to a code and then fills the department spinner. Medicine uses a
     * fixed list; every other faculty first downloads its database file.
     */
    public class FacultySelectListener implements AdapterView.OnItemSelectedListener {

        /**
         * Shared between onItemSelected and the download callbacks. Each non-medicine pick
         * reassigns it before starting a new download.
         */
        File databaseFile;

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            faculty = arg0.getItemAtPosition(position).toString();
            // Reset first, so that a name matching no case, such as the placeholder, leaves
            // "Select Faculty" as the code.
            facultyCode = "Select Faculty";
            // "faculty_" holds the display name, while "faculty" below holds the code.
            prefs.edit().putString("faculty_", faculty).apply();

            // Each case sets a code and a storage path. The path segment need not equal the code,
            // as Engineering shows.
            switch(faculty) {
                case "Arts":
                    facultyCode = "ar";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/ar";
                    break;
                case "Business Administration":
                    facultyCode = "ba";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/ba";
                    break;
                case "Education":
                    facultyCode = "ed";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/ed";
                    break;
                case "Engineering":
                    facultyCode = "eng";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/esa";
                    break;
                case "Environmental Science":
                    facultyCode = "env";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/env";
                    break;
                case "Law":
                    facultyCode = "lw";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/lw";
                    break;
                case "Science":
                    facultyCode = "sc";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/sc";
                    break;
                case "Social Science":
                    facultyCode = "so";
                    storageUrl = "gs://mystudyfocus.appspot.com/unilag/so";
                    break;
                // Shows a notice, then fills a fixed list of ten departments with no placeholder
                // entry. No storage path is set for this faculty.
                case "College of Medicine" :
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(NigeriaSettingsActivity.this);
                    alertDialog.setMessage("Please note that the database of all course outline in the departments of the college of medicine is not available at the moment."+
                            " All data will have to be inputted by you. Please bear with us. Thank you");
                    alertDialog.create().show();
                    facultyCode = "cm";
                    departmentOptions = new String[10];
                    departmentOptions[0] = "Biochemistry";
                    departmentOptions[1] = "Dentistry";
                    departmentOptions[2] = "Medical Laboratory Science";
                    departmentOptions[3] = "Medical Microbiology and Parasitology";
                    departmentOptions[4] = "Medicine and Surgery";
                    departmentOptions[5] = "Nursing";
                    departmentOptions[6] = "Pharmacy";
                    departmentOptions[7] = "Pharmacology, Therapeutics and Toxicology";
                    departmentOptions[8] = "Physiology";
                    departmentOptions[9] = "Physiotherapy";

                    break;
            }

            // Stored even when the code is the placeholder "Select Faculty".
            prefs.edit().putString("faculty", facultyCode).apply();

            // The placeholder code stops here, so the initial selection neither downloads anything
            // nor shows the department spinner.
            if (!facultyCode.equalsIgnoreCase("Select Faculty"))
            {
                if (facultyCode.equals("cm"))
                {

                    // Medicine skips the download and sets up and opens the database through the
                    // helper instead.
                    database.createDatabase();
                    database.open();

                    departmentSpinner = (Spinner) findViewById(R.id.s_dept);
                    departmentSpinner.setOnItemSelectedListener(new DepartmentSelectListener());
                    departmentSpinner.setAdapter(new DepartmentAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, departmentOptions));
                    departmentSpinner.setVisibility(View.VISIBLE);
                }
                else {

                    // Every non-medicine case set storageUrl above, so the reference points to
                    // that faculty's file.
                    com.google.firebase.storage.StorageReference storage = com.google.firebase.storage.FirebaseStorage.getInstance().getReferenceFromUrl(storageUrl);
                    // The app's private databases directory. The downloaded file is named "msf"
                    // inside it.
                    String DB_PATH = NigeriaSettingsActivity.this.getApplicationContext().getApplicationInfo().dataDir
                            + "/databases/";
                    final String DB_NAME = "msf";

                    // Replace the local database with the faculty's copy from storage
                    databaseFile = new File(DB_PATH, DB_NAME);
                    if (databaseFile.exists())
                        databaseFile.delete();

                    databaseFile = new File(DB_PATH, DB_NAME);
                    // dismissDialog(0) is reached from the two callbacks below, so the
                    // non-cancelable progress dialog stays up until one of them runs.
                    showDialog(0);
                    // The download runs asynchronously. The department spinner is filled only in
                    // the success callback, and the failure callback restores a local database.
                    storage.getFile(databaseFile).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {

                        @Override
                        public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
                            Log.e("path", databaseFile.getAbsolutePath());

                            // Opens the downloaded file before reading the department rows.
                            database.open();
                            departments = database.getDepartments();

                            // The array holds exactly one entry per row. With zero rows,
                            // DepartmentAdapter's constructor would index past the end.
                            int size = departments.size();
                            departmentOptions = new String[size];

                            for (int i = 0; i < departments.size(); i++) {
                                departmentOptions[i] = departments.get(i).name;
                                Log.e("dept_", departmentOptions[i]);
                            }
                            // Built fresh after each download, so the department listener reports
                            // the swapped first entry again.
                            departmentSpinner = (Spinner) findViewById(R.id.s_dept);
                            departmentSpinner.setOnItemSelectedListener(new DepartmentSelectListener());

                            departmentSpinner.setAdapter(new DepartmentAdapter(NigeriaSettingsActivity.this, R.layout.custom_spinner, departmentOptions));

                            departmentSpinner.setVisibility(View.VISIBLE);

                            // Closes the progress dialog that was shown before the download
                            // started.
                            dismissDialog(0);
                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            // The local database was deleted above: the app's own copy comes back
                            // in its place, and the user is told, so a faculty can be picked again.
                            if (databaseFile.exists())
                                databaseFile.delete();
                            database.createDatabase();
                            dismissDialog(0);
                            Toast.makeText(NigeriaSettingsActivity.this, "The faculty's courses could not be downloaded, please check your connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }

        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }



        /**
         * The dialog built for id 0, kept so its instance persists after creation.
         */
        private ProgressDialog progressDialog;

        /**
         * Builds the activity-managed dialog that showDialog(0) requests. The activity calls this
         * only on the first request and reuses the result afterwards. The dialog cannot be
         * cancelled by the user, so it closes only through dismissDialog(0).
         */
        @Override
        protected Dialog onCreateDialog(int id) {
            Dialog dialog = null;
            // Only id 0 is handled; any other id returns null.
            switch (id) {
                case 0:
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Fetching Database, please wait");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    dialog = progressDialog;
                    break;

            }
            return dialog;
        }

}
