/*
 * Screen that collects one exam's course, date, start and end times, hall and seat, and writes
 * them as a row through DataAdapter. onCreate wires everything up: ads gated by the msf_pro
 * preference, icon drawables, three spinners whose course list is reloaded from the database
 * whenever the level or semester changes, time pickers in custom dialogs, and a date picker built
 * through onCreateDialog. Pickers and listeners write into shared string fields (startHour,
 * endMinute, year, month, day, weekday, monthName, selectedCourse) that the save button reads
 * later. Saving only goes through after a date, a course and both times have been set. On success
 * it opens ExamsActivity and finishes itself.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AddExamActivity extends android.support.v7.app.AppCompatActivity {

    TextView startTimeText;
    TextView endTimeText;
    TextView dateText;
    EditText hallEdit;
    EditText seatEdit;
    /**
     * Opened in onCreate from the private "msf" file; read for ad gating and for the saved level
     * and semester.
     */
    SharedPreferences preferences;
    ImageView studentIcon, venueIcon, detailIcon, startTimeIcon, endTimeIcon;

    /**
     * Stays empty until the start-time dialog is confirmed, and the save check treats empty as not
     * chosen; startMinute is set at the same moment as startHour.
     */
    String startHour = "";
    String startMinute;
    String endHour = "";
    /**
     * Default colour, overwritten on save by the colour the database holds for the chosen course.
     */
    String colorCode = "#145fb6";
    /**
     * Short day name and full month name, both filled by dateSetListener when a date is picked.
     */
    String weekday;
    String monthName;


    FloatingActionButton saveButton;

    AdView adView;

    private Toolbar toolbar;

    /**
     * Today's date, captured when onCreateDialog builds the date picker and used only as the
     * picker's starting value.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    Typeface typeface;
    /**
     * selectedLevel and selectedSemester start from the saved preferences and change with their
     * spinners; together they decide which course codes are loaded.
     */
    Spinner levelSpinner, semesterSpinner, courseSpinner;
    String selectedLevel, selectedSemester;
    DataAdapter examDatabase;
    ArrayList<String> courseList;
    /**
     * Replaced in onCreate by the arrays AcademicSettings returns; the size of six is not kept.
     */
    String[] levels = new String[6];
    String[] semesters = new String[6];
    /**
     * Array that CourseAdapter displays, replaced each time courses are reloaded for a level and
     * semester pair.
     */
    String[] courseNames;


    String emptyText = "";
    String hall = "";
    String endMinute;
    String seat = "";
    /**
     * Filled by the pickers. month is zero-based, as DatePicker gives it, and both month and day
     * are padded to two digits. day stays empty until a date is chosen, so the save check can
     * detect that.
     */
    String selectedCourse;
    String year;
    String month;
    String day = "";

    /**
     * Window transitions need API 21, hence the annotation and the SDK check in onCreate; the same
     * 10000 ms slide is used on entering and on returning.
     */
    @TargetApi(21)
    private void setupTransitions() {
        final Slide slideTransition = new Slide();
        slideTransition.setDuration(10000);
        getWindow().setEnterTransition(slideTransition);
        getWindow().setReturnTransition(slideTransition);
    }

    /**
     * Spans the whole title with the bundled font through CustomTypefaceSpan, so the support
     * action bar must already be set; onCreate calls this after setSupportActionBar.
     */
    public void setTitleWithFont(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    /**
     * Back only finishes the activity, dropping anything entered without saving it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.AppTheme_green);
        setContentView(R.layout.add_exam);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }
        // One typeface loaded from assets is shared by the text fields and every spinner row.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Setup Shared Preferences
        preferences = getSharedPreferences(
                "msf", MODE_PRIVATE);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitleWithFont("Add an Exam");
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("Add Exam Activity");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());


        // Ads load only while msf_pro holds its default "0"; any other stored value skips the
        // whole block and leaves adView null.
        if (preferences.getString("msf_pro", "0").equals("0")) {
            // Masks out the screen-size bits. Large and xlarge screens reveal the bann container
            // and use adView2, while every other size uses adView.
            final int sCs = getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (sCs == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || sCs == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                LinearLayout lb = (LinearLayout) findViewById(R.id.bann);
                lb.setVisibility(View.VISIBLE);

                // Look up the AdView as a resource and load a request.
                adView = (AdView) this.findViewById(R.id.adView2);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else {
                // Look up the AdView as a resource and load a request.
                adView = (AdView) this.findViewById(R.id.adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
            // The chosen AdView is shown only once an ad has actually loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        examDatabase = new DataAdapter(this);
        examDatabase.open();
        studentIcon = (ImageView) findViewById(R.id.s_img);
        venueIcon = (ImageView) findViewById(R.id.v_img);
        detailIcon = (ImageView) findViewById(R.id.d_img);
        startTimeIcon = (ImageView) findViewById(R.id.st_img);
        endTimeIcon = (ImageView) findViewById(R.id.et_img);

        startTimeIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.md_green_700)).sizeDp(16));
        endTimeIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.md_green_700)).sizeDp(16));
        venueIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_map_marker).color(getResources().getColor(R.color.md_green_700)).sizeDp(16));
        studentIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_user).color(getResources().getColor(R.color.md_green_700)).sizeDp(16));
        detailIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_list_ul).color(getResources().getColor(R.color.md_green_700)).sizeDp(16));

        // Level and semester labels come from AcademicSettings, and the returned arrays replace
        // the ones sized just before.
        AcademicSettings academicSettings = new AcademicSettings(this);
        levels = new String[Integer.parseInt(academicSettings.levelCount)];
        levels = academicSettings.getLevels();
        semesters = new String[academicSettings.getSemesterCount()];
        semesters = academicSettings.getSemesters();

        // Course codes are loaded for the saved level and semester, which default to "100" and
        // "First", before any spinner exists; the connection is closed right after the query.
        selectedLevel = preferences.getString("level", "100");
        selectedSemester = preferences.getString("semester", "First");
        examDatabase = new DataAdapter(this);
        examDatabase.createDatabase();
        examDatabase.open();
        courseList = examDatabase.getCourseCodes(selectedLevel,
                selectedSemester);
        examDatabase.close();
        // The list is turned into an array because the adapters index it directly, and
        // CourseAdapter also overwrites its first slot.
        courseNames = courseList.toArray(new String[courseList
                .size()]);

        // The course spinner is filled first, so that the level and semester listeners, which
        // rebuild its adapter, have a spinner to work on.
        courseSpinner = (Spinner) findViewById(R.id.s_course);
        courseSpinner.setOnItemSelectedListener(new CourseSelectListener());
        CourseAdapter spinnerArrayAdapter = new CourseAdapter(this,
                R.layout.custom_spinner, courseNames);
        courseSpinner.setAdapter(spinnerArrayAdapter);

        levelSpinner = (Spinner) findViewById(R.id.s_lvl);
        levelSpinner.setOnItemSelectedListener(new LevelSelectListener());
        LevelAdapter levelAdapter = new LevelAdapter(this,
                R.layout.custom_spinner, levels);
        levelSpinner.setAdapter(levelAdapter);

        semesterSpinner = (Spinner) findViewById(R.id.s_sms);
        semesterSpinner.setOnItemSelectedListener(new SemesterSelectListener());
        SemesterAdapter semesterAdapter = new SemesterAdapter(this,
                R.layout.custom_spinner, semesters);
        semesterSpinner.setAdapter(semesterAdapter);


        startTimeText = (TextView) findViewById(R.id.stime);
        endTimeText = (TextView) findViewById(R.id.etime);
        dateText = (TextView) findViewById(R.id.date);

        hallEdit = (EditText) findViewById(R.id.hall);
        seatEdit = (EditText) findViewById(R.id.seat);

        startTimeText.setTypeface(typeface);
        endTimeText.setTypeface(typeface);
        hallEdit.setTypeface(typeface);
        seatEdit.setTypeface(typeface);
        dateText.setTypeface(typeface);

        saveButton = (FloatingActionButton) findViewById(R.id.fab);
        saveButton.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving needs a chosen date, both times and a real course, and the placeholder
                // labels "Select Course" and "Course" count as no course. Hall and seat may be
                // left empty.
                if (!day.equals("") && !selectedCourse.equals("") && !selectedCourse.equals("Select Course") && !selectedCourse.equals("Course")
                        && !startHour.equals("") && !endHour.equals("")) {


                    hall = hallEdit.getText().toString();
                    seat = seatEdit.getText().toString();

                    // The course's stored colour replaces the default, and the row is inserted
                    // with the padded date and time strings; the database is closed right after.
                    examDatabase.open();
                    colorCode = examDatabase.getCourseColor(selectedCourse);
                    examDatabase.insertExam(year, month, day, monthName, weekday, selectedCourse, startHour, startMinute, endHour, endMinute, colorCode, hall, seat);
                    examDatabase.close();

                    Intent examsIntent = new Intent(AddExamActivity.this,
                            ExamsActivity.class);
                    // CLEAR_TOP brings back an ExamsActivity already in the task instead of
                    // stacking a new one, and finish removes this form from the back stack.
                    examsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(examsIntent);
                    AddExamActivity.this.finish();

                    Toast.makeText(AddExamActivity.this, "Exam Added Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddExamActivity.this, "Some fields are missing", Toast.LENGTH_SHORT).show();
                }
            }
        });

        startTimeText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Each tap builds a new dialog from timepopup. The time is taken only when its
                // submit button is pressed, so closing the dialog any other way keeps the previous
                // start time.
                final Dialog d = new Dialog(AddExamActivity.this);
                d.setContentView(R.layout.timepopup);
                d.setTitle("Exam begins at");
                d.show();

                Button b = (Button) d.findViewById(R.id.submittime);
                b.setBackground(getResources().getDrawable(R.drawable.button_style_green));
                final TimePicker timePicker = (TimePicker) d
                        .findViewById(R.id.timePicker);

                b.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // getCurrentHour gives 0 to 23. Values below 10 are padded, so hour 9 and
                        // minute 5 become "09" and "05" and show as 09:05.
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();

                        startHour = Integer.toString(hour);
                        startMinute = Integer.toString(minute);
                        if (hour < 10) {
                            startHour = "0" + startHour;
                        }
                        if (minute < 10) {
                            startMinute = "0" + startMinute;
                        }

                        startTimeText.setText(startHour + ":"
                                + startMinute);

                        d.dismiss();
                    }
                });

            }
        });
        // Same flow as the start-time dialog, writing endHour and endMinute instead; nothing here
        // compares the end time with the start time.
        endTimeText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                final Dialog d = new Dialog(AddExamActivity.this);
                d.setContentView(R.layout.timepopup);
                d.setTitle("Exam ends at");
                d.show();

                Button b = (Button) d.findViewById(R.id.submittime);
                b.setBackground(getResources().getDrawable(R.drawable.button_style_green));
                final TimePicker timePicker = (TimePicker) d
                        .findViewById(R.id.timePicker);

                b.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();

                        endHour = Integer.toString(hour);
                        endMinute = Integer.toString(minute);
                        if (hour < 10) {
                            endHour = "0" + endHour;
                        }
                        if (minute < 10) {
                            endMinute = "0" + endMinute;
                        }

                        endTimeText.setText(endHour + ":"
                                + endMinute);

                        d.dismiss();
                    }
                });

            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Id 1111 is the one onCreateDialog handles. showDialog builds that dialog on
                // first use and reuses the same instance afterwards.
                showDialog(1111);
            }
        });

    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // month arrives zero-based from DatePicker and is stored that way, so year, month and day
        // keep the picker's raw numbers until the padding below.
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            AddExamActivity.this.year = Integer.toString(year);
            AddExamActivity.this.month = Integer.toString(month);
            AddExamActivity.this.day = Integer.toString(day);
            // The calendar ends up on the exact picked day, and from it the short weekday ("EEE")
            // and full month name ("MMMM") are formatted in the default locale.
            GregorianCalendar gregorianCalendar = new GregorianCalendar(
                    year, month, day - 1);
            gregorianCalendar.set(year, month,
                    day);

            SimpleDateFormat simpleDateformat = new SimpleDateFormat(
                    "EEE");
            weekday = simpleDateformat
                    .format(gregorianCalendar.getTime());
            monthName = new SimpleDateFormat("MMMM")
                    .format(gregorianCalendar.getTime());
            // The label is written before padding, so day 5 shows as 5 while the stored day
            // becomes "05"; a zero-based month of 2 becomes "02". Values of 10 or more are stored
            // as they are.
            dateText.setText(weekday + " " + AddExamActivity.this.day + " "
                    + monthName + " " + AddExamActivity.this.year);
            if (day < 10) {
                AddExamActivity.this.day = "0" + AddExamActivity.this.day;
            }
            if (month < 10) {
                AddExamActivity.this.month = "0" + AddExamActivity.this.month;
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                // set date picker for current date
                Calendar calender = Calendar.getInstance();
                selectedYear = calender.get(Calendar.YEAR);
                selectedMonth = calender.get(Calendar.MONTH);
                selectedDay = calender.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        dateSetListener, selectedYear, selectedMonth,
                        selectedDay);
                return datePickerDialog;
        }
        return null;
    }

    /**
     * No item id is checked, so any item, including the home arrow enabled in onCreate, closes the
     * screen without saving.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            default:

                this.finish();

                return true;
        }
    }


    /**
     * Spinner adapter over the course names. items is the same array object the constructor
     * receives, so setFirstItem writes into that array itself, and getCustomView reads courseNames
     * directly.
     */
    public class CourseAdapter extends ArrayAdapter {
        Context context;
        String[] items = new String[]{};
        boolean firstTime;
        String previousFirstItem;

        /**
         * Slot 0 is overwritten with "Select Course" so the closed spinner shows a prompt, while
         * the real first course is kept in previousFirstItem.
         */
        public CourseAdapter(final Activity context,
                             final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            items = objects;
            firstTime = true;
            setFirstItem("Select Course");

        }

        /**
         * Inflates a new row on every call without reusing convertView, and labels it from the
         * outer courseNames array at the given position in the shared font.
         */
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row;
            row = inflater.inflate(R.layout.custom_spinner, parent,
                    false);
            TextView label = (TextView) row
                    .findViewById(R.id.custom_spin_txt);
            label.setText(courseNames[position]);
            label.setTextColor(Color.rgb(60, 60, 60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return row;
        }

        /**
         * Puts a label into slot 0 and remembers the value it replaced; the constructor calls it
         * once.
         */
        public void setFirstItem(String firstItem) {
            previousFirstItem = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            // On the first drop-down, slot 0 gets back its original value, so the prompt shows
            // only until the list is first opened and the full list appears from then on.
            if (firstTime) {
                items[0] = previousFirstItem;
                firstTime = false;
            }

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Asks for a refresh each time the closed view is drawn, so that a slot 0 restored by
            // getDropDownView also appears in the closed spinner.
            this.notifyDataSetChanged();
            return getCustomView(position, convertView, parent);
        }
    }

    public class CourseSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Stores the label at the chosen position. While slot 0 still holds the prompt,
            // choosing it yields "Select Course", which the save check rejects.
            selectedCourse = parent.getItemAtPosition(pos).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Same pattern as CourseAdapter over levels, except that slot 0 is temporarily replaced by the
     * saved level from preferences rather than by a prompt.
     */
    public class LevelAdapter extends ArrayAdapter {
        Context context;
        String[] items = new String[]{};
        boolean firstTime;
        String previousFirstItem;

        public LevelAdapter(final Activity context,
                            final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            items = objects;
            firstTime = true;
            // The outer preferences field must already be set, which onCreate does before building
            // this adapter.
            setFirstItem(preferences.getString("level", "100"));

        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row;
            row = inflater.inflate(R.layout.custom_spinner, parent,
                    false);
            TextView label = (TextView) row
                    .findViewById(R.id.custom_spin_txt);
            label.setText(levels[position]);
            label.setTextColor(Color.rgb(60, 60, 60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return row;
        }

        public void setFirstItem(String firstItem) {
            previousFirstItem = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            if (firstTime) {
                items[0] = previousFirstItem;
                firstTime = false;
            }

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            this.notifyDataSetChanged();
            return getCustomView(position, convertView, parent);
        }
    }

    /**
     * Same pattern over semesters, with the saved semester placed in slot 0 until the first
     * drop-down.
     */
    public class SemesterAdapter extends ArrayAdapter {
        Context context;
        String[] items = new String[]{};
        boolean firstTime;
        String previousFirstItem;

        public SemesterAdapter(final Activity context,
                               final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            items = objects;
            firstTime = true;
            setFirstItem(preferences.getString("semester", "First"));

        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row;
            row = inflater.inflate(R.layout.custom_spinner, parent,
                    false);
            TextView label = (TextView) row
                    .findViewById(R.id.custom_spin_txt);
            label.setText(semesters[position]);
            label.setTextColor(Color.rgb(60, 60, 60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return row;
        }

        public void setFirstItem(String firstItem) {
            previousFirstItem = items[0];
            items[0] = firstItem;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            if (firstTime) {
                items[0] = previousFirstItem;
                firstTime = false;
            }

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            this.notifyDataSetChanged();
            return getCustomView(position, convertView, parent);
        }
    }

    /**
     * Reloads course codes for the newly chosen level with the current semester and installs a
     * fresh CourseAdapter, so the course spinner starts over with the new list and its "Select
     * Course" prompt.
     */
    public class LevelSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            selectedLevel = parent.getItemAtPosition(pos).toString();
            // Each reload opens and closes the connection around the single query, matching the
            // save path.
            examDatabase.open();
            courseList = examDatabase.getCourseCodes(selectedLevel,
                    selectedSemester);

            examDatabase.close();
            courseNames = courseList.toArray(new String[courseList
                    .size()]);
            courseSpinner.setOnItemSelectedListener(new CourseSelectListener());
            CourseAdapter spinnerArrayAdapter = new CourseAdapter(AddExamActivity.this,
                    R.layout.custom_spinner, courseNames);
            courseSpinner.setAdapter(spinnerArrayAdapter);

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * Same reload as LevelSelectListener, keyed on the new semester, while selectedLevel keeps its
     * current value.
     */
    public class SemesterSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            selectedSemester = parent.getItemAtPosition(pos).toString();

            examDatabase.open();
            courseList = examDatabase.getCourseCodes(selectedLevel,
                    selectedSemester);
            examDatabase.close();

            courseNames = courseList.toArray(new String[courseList
                    .size()]);

            // A new CourseSelectListener is attached with each new adapter, the same kind that
            // onCreate installed.
            courseSpinner.setOnItemSelectedListener(new CourseSelectListener());
            CourseAdapter spinnerArrayAdapter = new CourseAdapter(AddExamActivity.this,
                    R.layout.custom_spinner, courseNames);
            courseSpinner.setAdapter(spinnerArrayAdapter);


        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

}
