/*
 * Presents a form for adding one class to the timetable: spinners for day, course, level and
 * semester, start and end times picked in a dialog, and free-text teacher and room fields.
 * onCreate wires the views, loads the level and semester lists from AcademicSettings and the
 * course codes for the stored level and semester, and loads a banner ad when the pro preference is
 * "0". Level and semester selections update the shared level and semester fields and rebuild the
 * course spinner from a fresh query. The day and course listeners and the time dialogs fill the
 * fields that the save button checks. Saving inserts the row through DataAdapter, stores the day
 * in preferences and returns to ClassActivity.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;

/********************************
 * This is a Java Class that extends
 * AppCompatActivity.
 * It implements an entry page for the user to add new class timetable entries into
 * the user class timetable
 *******************************/

public class AddClassActivity extends AppCompatActivity {
    /**
     * Created and first opened in onCreate; each later query or insert opens it before the call
     * and closes it after.
     */
    DataAdapter database;

    /**
     * Both arrays are replaced in onCreate by the ones AcademicSettings returns, and their
     * adapters then overwrite slot 0 of those same arrays with the stored level and semester.
     */
    String[] levelNames = new String[6];
    String[] semesterNames = new String[6];
    /**
     * Course codes for the current level and semester, rebuilt on every level or semester
     * selection; CourseAdapter rows read this field, and that adapter writes "Course" into its
     * slot 0.
     */
    String[] courseNames;
    TextView startTimeView;
    TextView endTimeView;
    EditText teacherInput;
    EditText roomInput;
    Spinner semesterSpinner;
    Spinner daySpinner;
    Spinner courseSpinner;
    Spinner levelSpinner;


    //default font
    Typeface typeface;

    //Course names
    ArrayList<String> courseList;

    //Toolbar
    private Toolbar toolbar;

    /**
     * Private "msf" store: read for "msf_pro", "level" and "semester", and written with
     * "add_class" and "day" after a save.
     */
    SharedPreferences preferences;
    com.google.android.gms.ads.AdView adView;

    //Level and semester settings
    AcademicSettings academicSettings;
    /**
     * Slot 0 is the prompt, and the save check rejects a day equal to it, so only a weekday name
     * reaches the database.
     */
    String[] dayNames = {"Select Day", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Current filter for course queries, seeded from preferences in onCreate and overwritten by
     * the level and semester listeners, so each listener queries with its own choice plus the
     * other's last value.
     */
    String level;
    String semester;

    /**
     * Set by the day and course listeners; the save check compares them with the slot-0 prompts
     * "Select Day" and "Course".
     */
    String selectedCourse;
    String selectedDay;
    String emptyDefault = "";
    /**
     * An empty hour means no time has been chosen yet, which the save check treats as a missing
     * field; each minute string is set in the same step as its hour.
     */
    String startHour = "";
    String endHour = "";
    String startMinute;
    String endMinute;
    /**
     * Overwritten by the course's stored colour just before insertion, so the saved row carries
     * the course's colour rather than this initial value.
     */
    String colour = "#145fb6";
    String teacher = "";
    String room = "";


    ImageView leftIcon, rightIcon,startIcon,endIcon;

    // Floating action button
    FloatingActionButton fab;

    /**
     * Wraps the whole title in one span so the toolbar text uses the bundled font; onCreate calls
     * this only after setSupportActionBar, because it needs the support action bar.
     */
    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen without saving; anything typed is discarded.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_class);

        // Loaded once here and shared by the four text fields and by every row that the spinner
        // adapters build.
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");

        //Toolbar
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        preferences = this.getSharedPreferences("msf", Context.MODE_PRIVATE);
        database = new DataAdapter(this);
        database.open();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setToolbarTitle("Add a class");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker();

        mTracker.setScreenName("Add class Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Ads load only when "msf_pro" is "0", which is also the value read when the key has never
        // been written.
        String check = preferences.getString("msf_pro", "0");
        // Masking keeps only the size bits of screenLayout, so the result can be compared directly
        // with the SIZE constants.
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (check.equals("0")) {
            // Large and extra-large screens show the bann container and load adView2; other sizes
            // load adView, so adView refers to whichever view was used.
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenLayout==Configuration.SCREENLAYOUT_SIZE_LARGE) {

                LinearLayout banner=(LinearLayout) findViewById(R.id.bann);
                banner.setVisibility(View.VISIBLE);

                adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView2);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            // The ad view is made visible only once an ad has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);

                }
            });
        }

        //Assign respective values to the variables
        leftIcon = (ImageView) findViewById(R.id.l_img);
        rightIcon = (ImageView) findViewById(R.id.r_img);

        startIcon= (ImageView) findViewById(R.id.st_img);
        endIcon = (ImageView) findViewById(R.id.et_img);

        //Set the start and end time icons
        startIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.colorPrimary)).sizeDp(16));
        endIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.colorPrimary)).sizeDp(16));

        rightIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_map_marker).color(getResources().getColor(R.color.colorPrimary)).sizeDp(16));
        leftIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_user).color(getResources().getColor(R.color.colorPrimary)).sizeDp(16));

        //Instantiate Academic settings
        academicSettings = new AcademicSettings(this);

        //Load Level & Semester
        levelNames = new String[Integer.parseInt(academicSettings.levelCount)];
        // The sized array created just above is replaced by the one getLevels returns, and
        // LevelAdapter later writes into slot 0 of this returned array.
        levelNames = academicSettings.getLevels();
        semesterNames = new String[academicSettings.getSemesterCount()];
        semesterNames = academicSettings.getSemesters();
        //------Get current level and semester

        level = preferences.getString("level", "100");
        // Defaults "100" and "First" apply when no level or semester has been stored; LevelAdapter
        // and SemesterAdapter use the same defaults.
        semester = preferences.getString("semester", "First");

        //Instantiate course list
        database.open();
        // Initial course codes for the stored level and semester; the level and semester listeners
        // repeat this query whenever their spinners report a selection.
        courseList = database.getCourseCodes(level, semester);
        database.close();

        //---Get course names
        courseNames = courseList.toArray(new String[courseList.size()]); // Get course names


        //-----Spinners creation
        //Days
        daySpinner = (Spinner) this.findViewById(R.id.s_dow);
        // The listener is set before the adapter, so the selection that the spinner reports for
        // slot 0 fills selectedDay with "Select Day" until the user picks a day.
        daySpinner.setOnItemSelectedListener(new DaySelectionListener());
        daySpinner.setAdapter(new DayAdapter(this, R.layout.custom_spinner, dayNames));

        //Courses
        courseSpinner = (Spinner) this.findViewById(R.id.s_course);
        // This first course adapter is replaced as soon as the level and semester listeners report
        // their initial selections, because each of them builds a new CourseAdapter.
        courseSpinner.setOnItemSelectedListener(new CourseSelectionListener());
        courseSpinner.setAdapter(new CourseAdapter(this, R.layout.custom_spinner, courseNames));

        //Levels
        levelSpinner = (Spinner) this.findViewById(R.id.s_lvl);
        // Its first callback sees slot 0 holding the stored level, so it queries with the same
        // level and semester that onCreate used.
        levelSpinner.setOnItemSelectedListener(new LevelSelectionListener());
        levelSpinner.setAdapter(new LevelAdapter(this, R.layout.custom_spinner, levelNames));

        //Semesters
        semesterSpinner = (Spinner) this.findViewById(R.id.s_sms);
        // Its first callback reports slot 0, which SemesterAdapter set to the stored semester, so
        // that query also matches the stored filter.
        semesterSpinner.setOnItemSelectedListener(new SemesterSelectionListener());
        semesterSpinner.setAdapter(new SemesterAdapter(this, R.layout.custom_spinner, semesterNames));


        //------Text fields-----------
        startTimeView = (TextView) this.findViewById(R.id.stime);
        endTimeView = (TextView) this.findViewById(R.id.etime);
        teacherInput = (EditText) this.findViewById(R.id.tea);
        roomInput = (EditText) this.findViewById(R.id.room);

        startTimeView.setTypeface(typeface);
        endTimeView.setTypeface(typeface);
        teacherInput.setTypeface(typeface);
        roomInput.setTypeface(typeface);


        //set Fab icon
        fab = (FloatingActionButton) this.findViewById(R.id.fab);
        fab.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));
        //Set fab on click listener

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A save needs a day other than the prompt, a course other than "Course", and both
                // hours chosen; teacher and room may stay empty. Minutes need no separate check
                // because each is set together with its hour.
                if (selectedDay.equals("") || selectedDay.equals("Select Day") || selectedCourse.equals("") || selectedCourse.equals("Course") || startHour.equals("") || endHour.equals("")) {

                    Toast.makeText(AddClassActivity.this, "Some fields are missing", Toast.LENGTH_SHORT).show();
                } else {

                    // Teacher and room are read only when the button is tapped, so all edits made
                    // up to that moment are saved.
                    teacher = teacherInput.getText().toString();
                    room = roomInput.getText().toString();


                    database.open();

                    // The colour comes from the selected course's record, so the timetable entry
                    // matches its course.
                    colour = database.getCourseColor(selectedCourse);
                    database.insertClass(selectedDay, selectedCourse, startHour, startMinute, endHour, endMinute,
                            colour, teacher, room);

                    database.close();

                    Intent intent = new Intent(AddClassActivity.this, ClassActivity.class);
                    // Both values are stored before ClassActivity starts; the course code travels
                    // in the intent bundle instead.
                    preferences.edit().putString("add_class", "1").apply();
                    preferences.edit().putString("day", selectedDay).apply();

                    Bundle bundle = new Bundle();
                    bundle.putString("course", selectedCourse);
                    intent.putExtras(bundle);
                    // CLEAR_TOP brings an existing ClassActivity in the task forward and closes
                    // the screens above it, and finish() then removes this form as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    Toast.makeText(AddClassActivity.this, "Class Added Successfully", Toast.LENGTH_SHORT).show();

                }
            }
        });

        //Start time  listener
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so the previous choice is not carried into
                // the picker.
                final Dialog dialog = new Dialog(AddClassActivity.this);
                dialog.setContentView(R.layout.timepopup);
                dialog.setTitle("Class begins at");


                dialog.show();

                // get the custom dialog components - button and time picker
                Button submitTime = (Button) dialog.findViewById(R.id.submittime);
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);

                //if button is clicked, extract
                //the time and display
                submitTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For 9:05 the picker gives 9 and 5, and the padding below turns them into
                        // "09" and "05", shown as 09:05.
                        int hour = timePicker.getCurrentHour();
                        int min = timePicker.getCurrentMinute();

                        //Store the selected time
                        startHour = Integer.toString(hour);
                        startMinute = Integer.toString(min);

                        //append a 0 if the time is less than 10
                        if (hour < 10) startHour = "0" + startHour;
                        if (min < 10) startMinute = "0" + startMinute;

                        startTimeView.setText(startHour + ":" + startMinute);
                        dialog.dismiss();


                    }
                });
            }
        });


        //End time listener
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-time dialog but writes endHour and endMinute; no order between
                // start and end is checked here.
                final Dialog dialog = new Dialog(AddClassActivity.this);
                dialog.setContentView(R.layout.timepopup);
                dialog.setTitle("Class ends at");


                dialog.show();

                // get the custom dialog components - button and time picker
                Button submitTime = (Button) dialog.findViewById(R.id.submittime);
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);

                //if button is clicked, extract
                //the time and display
                submitTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For 14:30 neither value is below 10, so they are stored unchanged as
                        // "14" and "30".
                        int hour = timePicker.getCurrentHour();
                        int min = timePicker.getCurrentMinute();

                        //Store the selected time
                        endHour = Integer.toString(hour);
                        endMinute = Integer.toString(min);

                        //append a 0 if the time is less than 10
                        if (hour < 10) endHour = "0" + endHour;
                        if (min < 10) endMinute = "0" + endMinute;

                        endTimeView.setText(endHour + ":" + endMinute);
                        dialog.dismiss();


                    }
                });
            }
        });

    }


    //-------every menu item closes this activity-----
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        // Any item, including the home arrow enabled in onCreate, closes the form without saving.
        finish();

        return true;
    }


    //------Definition of the DaySelectionlistener---

    public class DaySelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // Reads the adapter's item, which for slot 0 is whatever dayNames[0] holds at that
            // moment.
            selectedDay = parent.getItemAtPosition(pos).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    //------Definition of the CourseSelectionlistener---
    public class CourseSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // Until the course dropdown is first opened, slot 0 reads "Course", which the save
            // check rejects; after it opens, slot 0 holds the first course code again.
            selectedCourse = parent.getItemAtPosition(pos).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }


    //------Definition of the LevelSelectionListener---
    public class LevelSelectionListener implements AdapterView.OnItemSelectedListener {
        /**
         * Queries with the chosen level and the semester last chosen. On the first callback, slot
         * 0 still holds the stored level, so the first query uses the stored level.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // Slot 0 may read the stored level rather than the first level from AcademicSettings,
            // because LevelAdapter writes it there.
            String selectedLevel = parent.getItemAtPosition(pos).toString();
            level = selectedLevel;


            //----Get courses---

            database.open();
            // Queries with the new level and the last semester; the semester listener does the
            // reverse, so the course list follows both spinners.
            courseList = database.getCourseCodes(selectedLevel, semester);
            database.close();
            //---Get course names
            courseNames = courseList.toArray(new String[courseList.size()]);

            //Courses
            courseSpinner.setOnItemSelectedListener(new CourseSelectionListener());
            // The new adapter starts again with "Course" in slot 0, so a course picked under the
            // old filter has to be picked again.
            courseSpinner.setAdapter(new CourseAdapter(AddClassActivity.this, R.layout.custom_spinner, courseNames));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
    //------Definition of the SemesterSelectionListener---

    public class SemesterSelectionListener implements AdapterView.OnItemSelectedListener {
        /**
         * Queries with the chosen semester and the level last chosen.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            String selectedSemester = parent.getItemAtPosition(pos).toString();
            semester = selectedSemester;

            //----Get courses---

            database.open();
            // Uses the level last set by the level listener or by onCreate.
            courseList = database.getCourseCodes(level, selectedSemester);
            database.close();
            //---Get course names
            courseNames = courseList.toArray(new String[courseList.size()]);

            //Courses
            courseSpinner.setOnItemSelectedListener(new CourseSelectionListener());
            courseSpinner.setAdapter(new CourseAdapter(AddClassActivity.this, R.layout.custom_spinner, courseNames));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Shows course codes, with "Course" in slot 0 until the dropdown first opens.
     */
    public class CourseAdapter extends ArrayAdapter {

        Context context;
        String[] items = new String[]{};
        /**
         * savedFirstItem holds the value that setFirstItem displaced from slot 0; pendingReset is
         * true until that value has been put back.
         */
        String savedFirstItem;
        boolean pendingReset;

        public CourseAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            items = objects;

            // Requires at least one course code, since setFirstItem reads and writes items[0].
            // Because items is the array the caller passed, courseNames itself now holds "Course"
            // in slot 0.
            this.pendingReset = true;
            setFirstItem("Course");

        }

        /**
         * Each row, closed or in the dropdown, is inflated anew from custom_spinner; convertView
         * is not reused. The text comes from courseNames, the array this adapter was given.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            final TextView txtView = (TextView) view.findViewById(R.id.custom_spin_txt);

            //Set text from this spinner's items
            txtView.setText(courseNames[position]);

            txtView.setTextColor(Color.rgb(60, 60, 60));
            txtView.setTextSize(17f);
            txtView.setTypeface(typeface);

            return view;
        }


        /**
         * With codes {"MTH101","PHY102"} this leaves {"Course","PHY102"} and keeps "MTH101" in
         * savedFirstItem.
         */
        public void setFirstItem(String text) {
            savedFirstItem = items[0];
            items[0] = text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // On the first dropdown request slot 0 is restored, so the list shows the real first
            // code and picking it yields that code, not "Course"; later requests skip this step.
            if (pendingReset) {
                items[0] = savedFirstItem;
                pendingReset = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner builds its view with the same row builder as the dropdown.
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }

    }

    /**
     * Same slot-0 scheme as CourseAdapter, but slot 0 starts as the stored level, so the closed
     * spinner first shows that level.
     */
    public class LevelAdapter extends ArrayAdapter {

        Context context;
        String[] items = new String[]{};
        String savedFirstItem;
        boolean pendingReset;

        public LevelAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            items = objects;

            this.pendingReset = true;
            // With levels {"100","200","300"} and "200" stored, the array becomes
            // {"200","200","300"}, and "100" waits in savedFirstItem until the dropdown first
            // opens.
            setFirstItem(preferences.getString("level", "100"));

        }

        /**
         * Reads levelNames, the array passed to this adapter, so rows reflect the slot-0 change.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            final TextView txtView = (TextView) view.findViewById(R.id.custom_spin_txt);

            //Set text from this spinner's items
            txtView.setText(levelNames[position]);

            txtView.setTextColor(Color.rgb(60, 60, 60));
            txtView.setTextSize(17f);
            txtView.setTypeface(typeface);

            return view;
        }


        public void setFirstItem(String text) {
            savedFirstItem = items[0];
            items[0] = text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Puts the level from AcademicSettings back into slot 0 on the first dropdown; after
            // that the list matches the loaded levels.
            if (pendingReset) {
                items[0] = savedFirstItem;
                pendingReset = false;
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
 * Same scheme for semesters, with slot 0 seeded from the stored semester, which defaults to
 * "First".
 */
public class SemesterAdapter extends ArrayAdapter {

    Context context;
    String[] items = new String[]{};
    String savedFirstItem;
    boolean pendingReset;

    public SemesterAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        items = objects;

        this.pendingReset = true;
        // setFirstItem reads semesterNames[0] before overwriting it, so the returned semesters
        // need at least one entry.
        setFirstItem(preferences.getString("semester", "First"));

    }

    public View createItemView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.custom_spinner, parent, false);

        final TextView txtView = (TextView) view.findViewById(R.id.custom_spin_txt);

        //Set text from this spinner's items
        txtView.setText(semesterNames[position]);

        txtView.setTextColor(Color.rgb(60, 60, 60));
        txtView.setTextSize(17f);
        txtView.setTypeface(typeface);

        return view;
    }


    public void setFirstItem(String text) {
        savedFirstItem = items[0];
        items[0] = text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Restores the loaded first semester once; later dropdown requests leave slot 0 as it is.
        if (pendingReset) {
            items[0] = savedFirstItem;
            pendingReset = false;
        }
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        notifyDataSetChanged();
        return createItemView(position, convertView, parent);
    }

}
    //-----Custom adapter
    public class DayAdapter extends ArrayAdapter {

        /**
         * Day rows read dayNames directly, which is the array passed to this adapter.
         */
        Context context;
        String[] items = new String[]{};
        String savedFirstItem;
        boolean pendingReset;

        public DayAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            items = objects;

            this.pendingReset = true;
            // dayNames[0] is already "Select Day", so neither this swap nor the later restore
            // changes what is shown; the prompt stays in slot 0, and the save check keeps
            // rejecting it.
            setFirstItem("Select Day");

        }

        public View createItemView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            final TextView txtView = (TextView) view.findViewById(R.id.custom_spin_txt);

            //Set text from this spinner's items
            txtView.setText(dayNames[position]);

            txtView.setTextColor(Color.rgb(60, 60, 60));
            txtView.setTextSize(17f);
            txtView.setTypeface(typeface);

            return view;
        }


        public void setFirstItem(String text) {
            savedFirstItem = items[0];
            items[0] = text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Runs only on the first dropdown request and puts back the same prompt text.
            if (pendingReset) {
                items[0] = savedFirstItem;
                pendingReset = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed day spinner uses the same row builder as its dropdown rows.
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }

    }

}
