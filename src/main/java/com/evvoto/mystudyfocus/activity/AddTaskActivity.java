/*
 * Collects a study task (course, date, time and description) and stores it through DataAdapter,
 * then returns to TaskActivity. onCreate wires three spinners. Choosing a level or a semester
 * reloads the course codes for the current level and semester pair and replaces the course
 * spinner's adapter, while the course listener only records the choice. The date and time pickers
 * fill string fields shared across the listeners, and the save button checks those fields before
 * inserting. Each spinner adapter shows a substitute first item until its drop-down is first
 * opened.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.util.Log;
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

public class AddTaskActivity extends AppCompatActivity {
    private Toolbar toolbar;
    AcademicSettings semesterHelper;
    String[] levels = new String[6];
    String[] semesters = new String[6];
    SharedPreferences prefs;
    Typeface font;
    DataAdapter dbHelper;
    /**
     * Picker and spinner results are kept as strings. hour, day and description start empty so the
     * save check can tell whether the user set them. color holds a default that the save step
     * replaces with the course's stored color.
     */
    String level, hour = "", minute, day = "", year, month,course, semester, color = "#145fb6", description = "", monthName, dayOfWeek;
    /**
     * priority is not changed anywhere in this class, so every task is inserted with "0".
     */
    String priority = "0", pendingText="";
    FloatingActionButton fab;
    EditText descriptionView;
    TextView timeView, dateView;
    ImageView listIcon, dateIcon, timeIcon;
    Spinner semesterSpinner, courseSpinner, levelSpinner;
    String[] courseNames;
    ArrayList<String> courses;
    AdView adView;
    /**
     * The custom font span covers every character of the title, from index 0 to its length.
     */
    public void setActionBarTitle(String s) {
        SpannableString title = new SpannableString(s);

        title.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(title);
    }
    @Override
    public void onBackPressed() {
       // Closing directly discards any unsaved input.
       finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_red);
        setContentView(R.layout.add_task);
        font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This store holds the msf_pro flag, the saved level and semester, and the add_task flag
        // written on save.
        prefs =this.getSharedPreferences("msf", 0);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setActionBarTitle("Add a Task");
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();

        t.setScreenName("Add Task Activity");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        // Ads are requested only while msf_pro is "0", which is also the value when it is unset.
        // Large and extra-large screens reveal the bann container and use the second ad view.
        // Other sizes use the first.
        if(prefs.getString("msf_pro","0").equals("0")) {
            int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                ((LinearLayout) findViewById(R.id.bann)).setVisibility(View.VISIBLE);
                adView = (AdView) this.findViewById(R.id.adView2);
            }
            else{
                adView = (AdView) this.findViewById(R.id.adView);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The ad view stays hidden until an ad has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        listIcon=(ImageView) findViewById(R.id.ds_img);
        dateIcon=(ImageView) findViewById(R.id.d_img);
        timeIcon=(ImageView) findViewById(R.id.t_img);
        listIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_list_ul).color(getResources().getColor(R.color.red)).sizeDp(16));
        dateIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_calendar).color(getResources().getColor(R.color.red)).sizeDp(16));
        timeIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.red)).sizeDp(16));

        dbHelper = new DataAdapter(this);
        dbHelper.open();
        semesterHelper =new AcademicSettings(this);
        levels=new String[Integer.parseInt(semesterHelper.levelCount)];
        levels=semesterHelper.getLevels();
        Log.e("maxsem",Integer.toString(semesterHelper.getSemesterCount()));
        semesters=new String[semesterHelper.getSemesterCount()];
        semesters=semesterHelper.getSemesters();

        // The first course list uses the saved level and semester, defaulting to "100" and
        // "First". These are the same values the level and semester adapters put into their first
        // item.
        level=prefs.getString("level","100");
        semester=prefs.getString("semester","First");
        dbHelper = new DataAdapter(this);
        dbHelper.createDatabase();
        dbHelper.open();
        courses= dbHelper.getCourseCodes(level, semester);
        dbHelper.close();
        // This array is both handed to CourseAdapter and kept in courseNames, which the adapter
        // reads to draw rows, so the two refer to the same array.
        courseNames =courses.toArray(new String[courses.size()]);

        courseSpinner = (Spinner) findViewById(R.id.s_course);
        // course is set from whatever the spinner reports. Position 0 reports the "Select Course"
        // placeholder, which the save check rejects.
        courseSpinner.setOnItemSelectedListener(new CourseSelectionListener());
        courseSpinner.setAdapter(new CourseAdapter(AddTaskActivity.this,R.layout.custom_spinner,courseNames ));
        levelSpinner = (Spinner) findViewById(R.id.s_lvl);
        levelSpinner.setOnItemSelectedListener(new LevelSelectionListener());
        levelSpinner.setAdapter(new LevelAdapter(AddTaskActivity.this,R.layout.custom_spinner,levels ));
        semesterSpinner = (Spinner) findViewById(R.id.s_sms);
        semesterSpinner.setOnItemSelectedListener(new SemesterSelectionListener());
        semesterSpinner.setAdapter(new SemesterAdapter(AddTaskActivity.this,R.layout.custom_spinner,semesters));

        timeView=(TextView)findViewById(R.id.time);
        dateView=(TextView)findViewById(R.id.date);
        descriptionView=(EditText)findViewById(R.id.descr);

        descriptionView.setTypeface(font);
        timeView.setTypeface(font);
        dateView.setTypeface(font);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageDrawable(new IconicsDrawable(AddTaskActivity.this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description=descriptionView.getText().toString();
                // All four inputs must be set: a date (day), a time (hour), a non-empty
                // description and a real course. Both "Select Course" and "Course" count as no
                // course.
                if(!day.equals("") && !course.equals("") && !course.equals("Select Course") && !course.equals("Course") && !hour.equals("") && !description.equals("")){
                    dbHelper.open();
                    // The task takes its color from the course's stored color rather than from the
                    // default in color.
                    color=dbHelper.getCourseColor(course);
                    dbHelper.insertTask(year, month, day, monthName, dayOfWeek, course, hour, minute, color, description, priority);
                    dbHelper.close();
                    Intent intent = new Intent(AddTaskActivity.this,TaskActivity.class);
                    // CLEAR_TOP reuses an existing TaskActivity in the back stack and removes the
                    // screens above it. The add_task flag is set to "1" before the launch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    prefs.edit().putString("add_task","1").apply();
                    startActivity(intent);
                    finish();
                    Toast.makeText(AddTaskActivity.this, "Task Added Successfully", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(AddTaskActivity.this, "Some fields are missing", Toast.LENGTH_SHORT).show();

                }

            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. The button and picker are looked up after
                // show(), once the content view is in place.
                final Dialog d = new Dialog(AddTaskActivity.this);
                d.setContentView(R.layout.timepopup);
                d.setTitle("Set time to accomplish task");
                d.show();
                Button submitTime = (Button) d.findViewById(R.id.submittime);
                submitTime.setBackground(getResources().getDrawable(R.drawable.button_style_red));
                final TimePicker timePicker = (TimePicker) d.findViewById(R.id.timePicker);
                submitTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getCurrentHour is 0 to 23. Both parts are zero-padded to two digits, so
                        // hour 9 and minute 5 become "09:05".
                        int tp_hr= timePicker.getCurrentHour();
                        int tp_min= timePicker.getCurrentMinute();
                        hour =Integer.toString(tp_hr);
                        minute=Integer.toString(tp_min);
                        if(tp_hr<10){
                            hour="0"+hour;
                        }
                        if(tp_min<10){
                            minute="0"+minute;
                        }
                        timeView.setText(hour+":"+minute);
                        d.dismiss();
                    }
                });
            }
        });
        Button colorButton=(Button) findViewById(R.id.color);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id must match the case in onCreateDialog. The activity creates this managed
                // dialog on first use and then reuses it.
                showDialog(1111);
            }
        });

    }
    /**
     * Today's date at the moment the date dialog is created, used only to seed the picker.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id yields null, so no dialog is shown for it.
        switch (id) {

            case (1111):
                final Calendar calendar = Calendar.getInstance();
                currentYear = calendar.get(Calendar.YEAR);
                currentMonth = calendar.get(Calendar.MONTH);
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                return new DatePickerDialog(this, dateSetListener, currentYear, currentMonth, currentDay);
        }
        return null;
    }

    /**
     * Stores the picked date as strings and builds the label shown in dateView.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            AddTaskActivity.this.year=Integer.toString(year);
            // monthOfYear is zero-based, so January is stored as "0" and then padded to "00".
            AddTaskActivity.this.month=Integer.toString(monthOfYear);
            AddTaskActivity.this.day=Integer.toString(dayOfMonth);

            // EEE gives the short day name and MMMM the full month name, both in the default
            // locale.
            SimpleDateFormat dateFormatDay = new SimpleDateFormat("EEE");
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMMM");

            GregorianCalendar calendar = new GregorianCalendar(year,monthOfYear,dayOfMonth-1);
            calendar.set(year, monthOfYear, dayOfMonth);

            AddTaskActivity.this.dayOfWeek = dateFormatDay.format(calendar.getTime());
            AddTaskActivity.this.monthName= dateFormatMonth.format(calendar.getTime());
            dateView.setText(AddTaskActivity.this.dayOfWeek+" "+AddTaskActivity.this.day+" "+AddTaskActivity.this.monthName+" "+AddTaskActivity.this.year);

            // The label is built before this padding, so it shows the day unpadded. Only the
            // stored day and month are padded. With dayOfMonth 5 and monthOfYear 2, day becomes
            // "05" and month "02".
            if(dayOfMonth<10){
                AddTaskActivity.this.day="0"+AddTaskActivity.this.day;
            }
            // monthOfYear is at most 11, so only 10 and 11 skip padding.
            if(monthOfYear<10){
                AddTaskActivity.this.month="0"+AddTaskActivity.this.month;
            }

        }

    };



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item, including the home/up arrow, closes the screen.
        finish();
        return true;

    }

    /*code for level selection  */
    public class LevelSelectionListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Reloads the course codes for the new level with the current semester. It then
            // replaces the course adapter, which again shows the "Select Course" placeholder in
            // item 0.
            level = parent.getItemAtPosition(position).toString();
            dbHelper.open();
            courses=dbHelper.getCourseCodes(level,semester);
            dbHelper.close();
            courseNames =courses.toArray(new String[courses.size()]);
            courseSpinner.setOnItemSelectedListener(new CourseSelectionListener());
            courseSpinner.setAdapter(new CourseAdapter(AddTaskActivity.this,R.layout.custom_spinner,courseNames ));
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * Draws level rows in the custom font. Rows are read from the levels field rather than items,
     * and both are the same array when the adapter is built from onCreate.
     */
    public class LevelAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        String previousValue;
        boolean firstBind;

        public LevelAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;
            firstBind=true;
            // Overwrites item 0 of the caller's array, which here is the levels field itself. With
            // no saved level, item 0 becomes "100", the level the first course list is read for.
            replaceFirstItem(prefs.getString("level","100"));
        }

        /**
         * A new row is inflated on every call; convertView is not reused.
         */
        public View getItemView(int itemPosition, View convertView,
                                ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView spinnerText = (TextView) row.findViewById(R.id.custom_spin_txt);
            spinnerText.setText(levels[itemPosition]);
            spinnerText.setTextColor(Color.rgb(60, 60, 60));
            spinnerText.setTextSize(17);
            spinnerText.setTypeface(font);
            return row;
        }
        /**
         * Keeps the original first entry so getDropDownView can put it back.
         */
        public void replaceFirstItem(String item) {
            previousValue = items[0];
            items[0] = item;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The first time the drop-down opens, item 0 returns to its original value, so the
            // list shows every real level. From then on the closed spinner shows that value too,
            // since both read the same array.
            if(firstBind){
                items[0] = previousValue;
                firstBind=false;
            }
            return getItemView(position, convertView, parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Calling notifyDataSetChanged on each draw of the closed spinner makes it re-read the
            // items, so the restored item 0 appears.
            this.notifyDataSetChanged();
            return getItemView(position, convertView, parent);
        }
    }
    /*code for course selection */
    public class CourseSelectionListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Only records the choice. The course is checked when saving.
            course = parent.getItemAtPosition(position).toString();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * Works like LevelAdapter, but item 0 is replaced by the fixed placeholder "Select Course",
     * which hides the first real course until the drop-down opens. The array needs at least one
     * entry, since item 0 is read and written.
     */
    public class CourseAdapter extends ArrayAdapter {
        Context context;
        String[] items;

        String previousValue;
        boolean firstBind;

        public CourseAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;
            firstBind=true;
            replaceFirstItem("Select Course");
        }

        public View getItemView(int itemPosition, View convertView,
                                ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView spinnerText = (TextView) row.findViewById(R.id.custom_spin_txt);
            // Reads courseNames, which every caller here sets to the same array passed as items.
            spinnerText.setText(courseNames[itemPosition]);
            spinnerText.setTextColor(Color.rgb(60, 60, 60));
            spinnerText.setTextSize(17);
            spinnerText.setTypeface(font);
            return row;
        }
        public void replaceFirstItem(String item) {
            previousValue = items[0];
            items[0] = item;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Restoring item 0 on the first drop-down makes the first real course selectable.
            // Until then, a selection at position 0 reports the placeholder.
            if(firstBind){
                items[0] = previousValue;
                firstBind=false;
            }
            return getItemView(position, convertView, parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            this.notifyDataSetChanged();
            return getItemView(position, convertView, parent);
        }
    }
    /*code for semester selection */
    public class SemesterSelectionListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            // Performs the same reload as a level change, using the new semester and the current
            // level.
            semester = parent.getItemAtPosition(position).toString();
            dbHelper.open();
            courses=dbHelper.getCourseCodes(level,semester);
            dbHelper.close();
            courseNames =courses.toArray(new String[courses.size()]);
            courseSpinner.setOnItemSelectedListener(new CourseSelectionListener());
            courseSpinner.setAdapter(new CourseAdapter(AddTaskActivity.this,R.layout.custom_spinner,courseNames ));

        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    /**
     * Performs the same first-item swap as LevelAdapter over the semesters field, seeded with the
     * saved semester.
     */
    public class SemesterAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean firstBind;
        String previousValue;
        public SemesterAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;
            firstBind=true;
            // With no saved semester, item 0 becomes "First", as the first course list assumes.
            replaceFirstItem(prefs.getString("semester","First"));
        }

        public View getItemView(int itemPosition, View convertView,
                                ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView spinnerText = (TextView) row.findViewById(R.id.custom_spin_txt);
            // Rows come from the semesters field, which is the same array as items when the
            // adapter is built from onCreate.
            spinnerText.setText(semesters[itemPosition]);
            spinnerText.setTextColor(Color.rgb(60, 60, 60));
            spinnerText.setTextSize(17);
            spinnerText.setTypeface(font);
            return row;
        }
        public void replaceFirstItem(String item) {
            previousValue = items[0];
            items[0] = item;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // After the first drop-down the saved-semester substitute is gone, and item 0 holds
            // the first real semester again.
            if(firstBind){
                items[0] = previousValue;
                firstBind=false;
            }
            return getItemView(position, convertView, parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            this.notifyDataSetChanged();
            return getItemView(position, convertView, parent);
        }
    }
}
