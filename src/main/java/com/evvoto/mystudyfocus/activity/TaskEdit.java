/*
 * Edits one task passed in as intent extras (id, course_name, time, date, description): the user
 * picks a new time in a popup, a new date in a DatePickerDialog, and edits the description. Picked
 * values are kept in fields as zero-padded strings, and which of yearText and hourText are
 * non-null decides which DataAdapter update the save button calls. The DataAdapter is opened in
 * onCreate and closed in onDestroy. After saving, TaskActivity is started with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Slide;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TaskEdit extends AppCompatActivity
{
/**
 * day, month and the later year field are filled with today's date in onCreateDialog only to seed
 * the picker; the picked date goes into the text fields.
 */
int day;
TextView dateView;
int month;
/**
 * The full month name of the picked date, set together with the other date strings.
 */
String monthName;
FloatingActionButton saveButton;
Bundle extras;
DataAdapter database;
AdView adView;
/**
 * These stay null until the user picks a time or date; save uses yearText and hourText being null
 * to tell which parts changed.
 */
String dayText, yearText, monthText, weekdayText, hourText, minuteText, descriptionText;



/**
 * The same one-second Slide for entering and returning as on the details screen, called only on
 * Lollipop or later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
private void setSlideTransitions() {
        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide);
    }

/**
 * Applies the custom typeface span across the whole title; the action bar must already be set.
 */
public void setFontTitle(String actionBarTitle)
{
	SpannableString s = new SpannableString(actionBarTitle);
    s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),

Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 

getSupportActionBar().setTitle(s);}

// Implementation of back button

@Override
public void onBackPressed() { finish(); }


 @Override
protected void onCreate(Bundle savedInstanceState) 
{ 
super.onCreate(savedInstanceState);

setTheme(R.style.AppTheme_red); 
setContentView(R.layout.task_edit);

Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
// Read before setFontTitle and the text setup below, which both depend on it.
extras = getIntent().getExtras();

if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { setSlideTransitions(); }

setSupportActionBar((Toolbar) findViewById(R.id.toolbar)); SharedPreferences prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
saveButton = (FloatingActionButton) findViewById(R.id.fab);
database = new DataAdapter(this); database.open();

 // Here no container is made visible; the banner is shown only once onAdLoaded fires.
 if(prefs.getString("msf_pro",
"0").equals("0")) { int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

 if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) { adView = (AdView) findViewById(R.id.adView2); AdRequest adRequest = new AdRequest.Builder().build();
adView.loadAd(adRequest); }

else { adView = (AdView) findViewById(R.id.adView);
AdRequest adRequest = new AdRequest.Builder().build();
adView.loadAd(adRequest); }

adView.setAdListener(new AdListener() { public void onAdLoaded() { adView.setVisibility(View.VISIBLE); } }); }


Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
t.setScreenName("Task Edit Activity");
t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
getSupportActionBar().setDisplayHomeAsUpEnabled(true);
getSupportActionBar().setHomeButtonEnabled(true);


//Initialize activity Textviews

ImageView listIcon = (ImageView)findViewById(R.id.img_1); ImageView calendarIcon = (ImageView)findViewById(R.id.img_2); ImageView clockIcon = (ImageView)findViewById(R.id.img_3); TextView time = (TextView)findViewById(R.id.time); dateView = (TextView)findViewById(R.id.date); EditText desc = (EditText)findViewById(R.id.descr_label); 

time.setTypeface(typeFace); dateView.setTypeface(typeFace); desc.setTypeface(typeFace);

//Set icons for activity

calendarIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_calendar_check).color(getResources().getColor(R.color.red)).sizeDp(14));
clockIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.red)).sizeDp(14));
listIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_list_ul).color(getResources().getColor(R.color.red)).sizeDp(14));
// Builds a title such as "Editing Maths Task".
setFontTitle("Editing "+extras.getString("course_name")+" Task");

// Fields start with the stored values, so saving without picking anything keeps them.
time.setText(extras.getString("time")); dateView.setText(extras.getString("date")); desc.setText(extras.getString("description"));

// when time is clicked, set time 

time.setOnClickListener(new View.OnClickListener() 

{ 

@Override
public void onClick(View v) {


 // A new Dialog is built on each click, so the time picker starts fresh every time.
 final Dialog timePopup = new Dialog(TaskEdit.this); timePopup.setContentView(R.layout.timepopup);
timePopup.setTitle("Set time to accomplish task");
timePopup.show();
Button done = (Button) timePopup.findViewById(R.id.submittime);
done.setBackground(getResources().getDrawable(R.drawable.button_style_red));
final TimePicker timePicker = (TimePicker) timePopup.findViewById(R.id.timePicker);

done.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {



    // getCurrentHour gives a 24-hour value from 0 to 23.
    int hour = timePicker.getCurrentHour();
    int minute = timePicker.getCurrentMinute();

     hourText = Integer.toString(hour);
     minuteText = Integer.toString(minute);

 // Padding keeps two digits, e.g. hour 9 and minute 5 display as "09:05".
 if(hour < 10)
hourText = "0"+hourText;

 if(minute < 10)
minuteText = "0"+minuteText;

time.setText(hourText+":"+minuteText);

 timePopup.dismiss();}}); } } );
 
// When date is clicked, set date

dateView.setOnClickListener(new View.OnClickListener() {

public void onClick(View v)
 {
// The 1111 id must match the case in onCreateDialog; any other id yields no dialog.
showDialog(1111);
 } });

saveButton.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save)
  .color(Color.WHITE)
   .sizeDp(14)
); 

saveButton.setOnClickListener(new View.OnClickListener() {

@Override public void onClick(View view) {
// The description is read at save time, so everything typed before the tap is included.
descriptionText = desc.getText().toString();

 // Only yearText and hourText are tested, since the other date and time strings are set alongside
 // them: time only updates time and description, date only updates date and description, neither
 // updates only the description, and both update the full schedule.
 if((yearText == null) && (hourText != null))
database.updateTaskTimeAndDescription(extras.getInt("id"),hourText,minuteText,descriptionText);

 else if((yearText != null) && (hourText == null))
 database.updateTaskDateAndDescription(extras.getInt("id"),yearText,monthText,dayText,monthName,weekdayText,descriptionText);
 
 else if((yearText == null) && (hourText == null))
  database.updateTaskDescription(extras.getInt("id"),descriptionText);
else
database.updateTaskSchedule(extras.getInt("id"),yearText,monthText,dayText,monthName,weekdayText,hourText,minuteText,descriptionText);

// Opens TaskActivity with CLEAR_TOP; this activity does not call finish here.
Intent intent = new Intent(TaskEdit.this, TaskActivity.class);
intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(intent);

 } });


 }



int year;

@Override
protected Dialog onCreateDialog(int id)
 {
Dialog alert = null;
// Any id other than 1111 returns null.
switch (id) { case 1111:

final Calendar c = Calendar.getInstance();
 // The picker always opens at today's date, not at the task's stored date.
 year = c.get(Calendar.YEAR);
month = c.get(Calendar.MONTH);
day= c.get(Calendar.DAY_OF_MONTH);
alert = new DatePickerDialog(this,dateListener, year, month, day); break; } return alert; }

private
DatePickerDialog.OnDateSetListener dateListener= new DatePickerDialog.OnDateSetListener() {


 @Override
public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


// DatePicker's monthOfYear is zero-based and is stored as is, so January becomes "00" after
// padding.
yearText = Integer. toString(year);
monthText = Integer. toString(monthOfYear);
dayText = Integer. toString(dayOfMonth);

SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");


// The calendar is first built with the day before, then set to the picked day, so gc ends on the
// picked date.
final GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth - 1);
gc.set(year, monthOfYear, dayOfMonth);

 // EEE gives an abbreviated weekday and MMMM a full month name in the default locale, for example
 // "Tue" and "March".
 weekdayText = new SimpleDateFormat("EEE").format(gc.getTime());
 monthName = new SimpleDateFormat("MMMM").format(gc.getTime());

// Padding gives two digits, e.g. day 7 becomes "07", while monthOfYear 11 stays "11".
if(dayOfMonth < 10)
 dayText = "0"+dayText;

if(monthOfYear < 10)
 monthText = "0"+monthText;

// Shows the date as weekday, day, month name and year, e.g. "Tue 07 March" followed by the year.
dateView.setText(weekdayText+" "+dayText+" "+monthName+" "+yearText);
 }
} ;


/**
 * Adds nothing to the superclass state; the picked time and date strings exist only in fields.
 */
protected void onSaveInstanceState(Bundle outState) { 
super.onSaveInstanceState(outState);


 }

@Override
protected void onDestroy() {
// the connection opened in onCreate
database.close();
super.onDestroy();
 }


 /**
  * icon1 does nothing here; any other item, including home/up, finishes the screen, and true is
  * always returned.
  */
 public boolean onOptionsItemSelected(MenuItem item)
 { 


switch (item.getItemId()) 
{
case R.id.icon1:
 break;

default:
finish();
 break; }

return true; } }
