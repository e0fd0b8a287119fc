/*
 * Edit screen for a single exam. onCreate reads the exam's values from the launching intent's
 * extras, shows the pre-formatted ones in the form and keeps the raw parts (hours, minutes, year,
 * month, day, names) in fields. The start time, end time and date views open pickers whose
 * callbacks overwrite those fields and refresh the visible text. The save button sends the fields
 * and the two edited text boxes to DataAdapter.updateExam. The Delete menu item removes the exam
 * after a confirmation. Both then return to ExamsActivity, and the database connection lasts from
 * onCreate to onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.transition.Slide;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ExamEdit extends AppCompatActivity {
    ImageView venueIcon, dateIcon, startTimeIcon, endTimeIcon, studentIcon;
    private AccountHeader accountHeader = null;
    private Drawer drawer = null;
    AdView adView;
    FloatingActionButton fab;
    /**
     * Opened in onCreate and closed in onDestroy; both the save and the delete handlers write
     * through it.
     */
    DataAdapter database;
    private Menu menu;
    /**
     * Kept for the life of the screen because save and delete still read id, color and course_name
     * from it long after onCreate.
     */
    Bundle extras;
    /**
     * Today's date, set only when the date dialog is created and used only to seed the picker.
     */
    int day, month, year;
    /**
     * Raw exam values in the string form passed to updateExam. They start from the extras, and the
     * pickers replace them; hours, minutes, day and month are zero-padded to two digits.
     */
    String startHour, startMinute, endHour, endMinute, yearText, monthText, dayText, dayName, monthName,color;
    /**
     * A field rather than a local because the date listener, declared outside onCreate, writes the
     * chosen date into it.
     */
    TextView dateView;

    /**
     * Window slide transitions need API 21, so onCreate calls this only after its SDK check. The
     * same one-second slide plays on entry and on return.
     */
    @TargetApi(21)
    private void setupSlideTransition() {
        Slide slideTransition = new Slide();
        slideTransition.setDuration(1000);
        getWindow().setEnterTransition(slideTransition);
        getWindow().setReturnTransition(slideTransition);
    }

    /**
     * Spans the whole string (0 to its length) with CustomTypefaceSpan so the action bar title
     * uses the app font. It needs the support action bar, so it must run after
     * setSupportActionBar.
     */
    public void setTitleWithFont(String s)
    {
        SpannableString s1 = new SpannableString(s);
        s1.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s1);
    }
    /**
     * Closes the screen without writing anything, so unsaved edits are dropped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout picks up the green theme.
        setTheme(R.style.AppTheme_green);
        setContentView(R.layout.exam_edit);
        Typeface font=Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupSlideTransition();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Mode 0 is private mode; msf_pro from this file decides below whether ads load.
        SharedPreferences prefs = getSharedPreferences("msf", 0);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        database =new DataAdapter(this);
        // The save and delete handlers assume this connection is already open.
        database.open();
        Tracker t=((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName("Exam Edit Activity");
        t.send(new ScreenViewBuilder().build());
        // The screen depends on these extras. Without a bundle the first getString throws, and any
        // missing key leaves its field null, which is passed to updateExam unless a picker
        // replaces it.
        extras=getIntent().getExtras();
        startHour=extras.getString("s_hr");
        startMinute=extras.getString("s_min");
        endHour=extras.getString("e_hr");
        endMinute=extras.getString("e_min");
        yearText=extras.getString("s_year");
        monthName=extras.getString("s_month_name");
        monthText=extras.getString("s_month");
        dayText=extras.getString("s_day");
        dayName=extras.getString("s_day_name");
        color=extras.getString("color");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        venueIcon=(ImageView) findViewById(R.id.img_1);
        dateIcon=(ImageView) findViewById(R.id.img_2);
        startTimeIcon=(ImageView) findViewById(R.id.st_img);
        endTimeIcon=(ImageView) findViewById(R.id.et_img);
        studentIcon=(ImageView) findViewById(R.id.img_4);

        TextView startTime=(TextView) this.findViewById(R.id.stime);
        TextView endTime=(TextView) this.findViewById(R.id.etime);
        dateView=(TextView) this.findViewById(R.id.date);
        EditText venue=(EditText) this.findViewById(R.id.venue_label);
        EditText student=(EditText) this.findViewById(R.id.seat_label);
        startTime.setTypeface(font);
        endTime.setTypeface(font);
        dateView.setTypeface(font);
        student.setTypeface(font);
        venue.setTypeface(font);
        // These strings arrive already formatted for display and are separate from the raw parts
        // above. Saving reads only the raw fields and the two text boxes, so these three TextViews
        // are display only.
        startTime.setText(extras.getString("start_time"));
        endTime.setText(extras.getString("end_time"));
        dateView.setText(extras.getString("date"));
        venue.setText(extras.getString("hall"));
        student.setText(extras.getString("seat"));
        dateIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_calendar_check).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        startTimeIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        endTimeIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        venueIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_map_marker).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        studentIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_user).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        // For example, course_name Physics gives the title "Editing Physics Exam".
        setTitleWithFont("Editing "+extras.getString("course_name")+" Exam");
        // Ads load only when msf_pro is "0", which is also the default when the key has never been
        // written.
        if( prefs.getString("msf_pro","0").equals("0")) {
            // Large and extra-large screens reveal the bann container and use adView2; every other
            // size uses adView.
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    ((LinearLayout)findViewById(R.id.bann)).setVisibility(View.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest request2 = new AdRequest.Builder().build();
                    adView.loadAd(request2);
                    break;
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest request = new AdRequest.Builder().build();
                    adView.loadAd(request);
                    break;
            }

            // The banner is switched to visible only after an ad has actually loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

        }
        fab.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(Color.WHITE).sizeDp(14));

        // A new dialog is built on every tap, and its picker is not preset from startHour or
        // startMinute.
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(ExamEdit.this);
                dialog.setContentView(R.layout.timepopup);
                dialog.setTitle("Set time to accomplish task");
                dialog.show();
                Button submitButton=(Button) dialog.findViewById(R.id.submittime);

                submitButton.setBackground(getResources().getDrawable(R.drawable.button_style_green));

                TimePicker tpk=(TimePicker) dialog.findViewById(R.id.timePicker);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The hour comes in 24-hour form, 0 to 23. Values under 10 get a leading
                        // zero: 9 and 5 become "09" and "05" and are shown as 09:05.
                        int hour= tpk.getCurrentHour();
                        int min= tpk.getCurrentMinute();
                        startHour=Integer.toString(hour);
                        startMinute=Integer.toString(min);
                        if (hour<10){
                            startHour="0"+startHour;
                        }
                        if (min<10){
                            startMinute="0"+startMinute;
                        }
                        startTime.setText(startHour+":"+startMinute);
                        dialog.dismiss();
                    }
                });
            }
        });

        // Same flow as the start time, but it writes endHour and endMinute.
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Dialog dialog = new Dialog(ExamEdit.this);
                dialog.setContentView(R.layout.timepopup);
                dialog.setTitle("Set time to accomplish task");
                dialog.show();
                Button submitButton=(Button) dialog.findViewById(R.id.submittime);

                submitButton.setBackground(getResources().getDrawable(R.drawable.button_style_green));

                TimePicker tpk=(TimePicker) dialog.findViewById(R.id.timePicker);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int hour= tpk.getCurrentHour();
                        int min= tpk.getCurrentMinute();
                        endHour=Integer.toString(hour);
                        endMinute=Integer.toString(min);
                        if (hour<10){
                            endHour="0"+endHour;
                        }
                        if (min<10){
                            endMinute="0"+endMinute;
                        }
                        endTime.setText(endHour+":"+endMinute);
                        dialog.dismiss();
                    }
                });
            }
        });


        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1111 is the only id onCreateDialog handles. With this activity-managed dialog
                // API the dialog is built on first show and reused afterwards, so the picker keeps
                // its last selection.
                showDialog(1111);
            }
        });
        // Save reads the two text boxes at this moment. It pairs them with the raw fields,
        // including any picker changes, and with the color from extras, then writes them under the
        // exam's id.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String venueInput=venue.getText().toString();
                String seatInput=student.getText().toString();
                database.updateExam(extras.getInt("id"),yearText,monthText,dayText,monthName, dayName,startHour, startMinute, endHour, endMinute,extras.getString("color"),venueInput,seatInput);
                // When an ExamsActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes
                // every activity above it, this screen included.
                Intent mainIntent = new Intent(ExamEdit.this,ExamsActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Any id other than 1111 returns null. The picker opens on today's date from Calendar, not on
     * the exam's stored date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;

        switch (id){
            case 1111:
                final Calendar c= Calendar.getInstance();
                year= c.get(Calendar.YEAR);
                month= c.get(Calendar.MONTH);
                day= c.get(Calendar.DAY_OF_MONTH);
                dialog= new DatePickerDialog(this,dateSetListener,year,month,day);
                break;
        }
        return dialog;
    }

    /**
     * Runs when the user confirms a date; the fields it sets are the ones save writes.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int yr, int mth, int dayOfMonth) {
            yearText=Integer.toString(yr);
            // mth is zero-based as in Calendar, so April arrives as 3 and is stored as "03".
            // dayOfMonth is 1-based.
            monthText=Integer.toString(mth);
            dayText=Integer.toString(dayOfMonth);


            SimpleDateFormat day_format = new SimpleDateFormat("EEE");
            SimpleDateFormat month_format = new SimpleDateFormat("MMMM");
            // cal.set overwrites year, month and day, so the day given to the constructor is
            // replaced by dayOfMonth before getTime is read.
            GregorianCalendar cal = new GregorianCalendar(yr, mth, dayOfMonth - 1);
            cal.set(yr, mth, dayOfMonth);

            // Both formats use the default locale: EEE gives a short weekday such as Mon, and MMMM
            // gives a full month such as April.
            dayName=day_format.format(cal.getTime());
            monthName=month_format.format(cal.getTime());

            if (dayOfMonth<10){
                dayText="0"+dayText;
            }
            if (mth<10){
                monthText="0"+monthText;
            }

            // Shown as weekday, two-digit day, month name and year, separated by spaces.
            dateView.setText(dayName + " " + dayText + " " + monthName + " " + yearText);


        }
    };


    /**
     * Inflates main2 and turns its icon1 entry into a white Delete icon. The menu is also kept in
     * a field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        this.menu = menu;
        MenuItem more=menu.findItem(R.id.icon1);
        more.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete).color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));
        more.setTitle("Delete");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // icon1 is Delete. Every other item, including the up arrow enabled in onCreate, returns
        // to the exam list without saving.
        switch (item.getItemId()) {
            case R.id.icon1:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set dialog message
                alertDialogBuilder
                        .setTitle("Delete "+extras.getString("course_name")+" Exam")
                        .setMessage("Do you wish to delete this exam")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes by the id from extras, then returns to the list. finish
                                // closes this screen even when there was no ExamsActivity in the
                                // task to clear back to.
                                database.deleteExam(extras.getInt("id"));
                                Intent mainIntent = new Intent(ExamEdit.this, ExamsActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                break;

            default:
                Intent mainIntent = new Intent(this, ExamsActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
