/*
 * Shows one task whose time, date, description, completion percent, course name and id arrive as
 * intent extras, and lets the user change its completion with a slider, delete it, or open it for
 * editing. A DataAdapter is opened in onCreate and closed in onDestroy, and the slider listener
 * and the delete dialog both write through it using the id extra. Back navigation depends on the
 * from extra: task, class, home and class_frag each start a particular activity with
 * FLAG_ACTIVITY_CLEAR_TOP, and any other value just finishes. When the msf_pro preference is "0",
 * a banner ad is loaded, and which banner is used depends on screen size.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Slide;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.Drawer;
import com.rey.material.widget.Slider;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class TaskDetails extends AppCompatActivity
{
	
private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
/**
 * Holds the menu most recently passed to onCreateOptionsMenu.
 */
private Menu menu;
/**
 * Intent extras captured in onCreate; the listeners below read id, course_name, description, date
 * and time from it, so it must be set before any of them fire.
 */
Bundle extras;
private Drawer drawer = null;
FloatingActionButton fab;
/**
 * Opened in onCreate and closed in onDestroy; every write on this screen goes through it and is
 * keyed by the id extra.
 */
DataAdapter database;
/**
 * Either the large-screen or the regular banner, chosen in onCreate; it is never assigned when
 * msf_pro is not "0".
 */
AdView adView;

/**
 * Uses the same one-second Slide for entering and returning; onCreate calls it only on Lollipop or
 * later, which these window transition calls require.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
private void setSlideTransitions() {
        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide);
    }

/**
 * Wraps the whole title, from 0 to its length, in one custom typeface span; it needs the support
 * action bar, which exists only after setSupportActionBar in onCreate.
 */
public void setFontTitle(String actionBarTitle)
{
	SpannableString s = new SpannableString(actionBarTitle);
    s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),

Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 

getSupportActionBar().setTitle(s);}

// Implementation of back button

public void onBackPressed()
 {

// Each branch below replaces this initial target; the final else only finishes, which returns to
// whatever activity is underneath on the back stack.
Intent back = new Intent(TaskDetails.this, TaskActivity.class);

 // The from value is dereferenced directly, so the launching intent must carry extras with a from
 // key; for example from="class_frag" reopens ClassActivity, the same as "class".
 if(getIntent().getExtras().getString("from").equals("task"))
 { 
back = new Intent(TaskDetails.this, TaskActivity.class);
// CLEAR_TOP removes the activities above an existing instance of the target, so going back does
// not keep stacking new screens.
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }

 else if(getIntent().getExtras().getString("from").equals("class")) {
back = new Intent(TaskDetails.this, ClassActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }

 else if
(getIntent().getExtras().getString("from").equals("home")) { 
back = new Intent(TaskDetails.this, MaterialActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); } else if(getIntent().getExtras().getString("from").equals("class_frag")) { 
back = new Intent(TaskDetails.this, ClassActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); } else { finish(); }

}

 @Override protected void onCreate(Bundle savedInstanceState) { 
super.onCreate(savedInstanceState);

// The theme is set before setContentView so the inflated views use it.
setTheme(R.style.AppTheme_red); setContentView(R.layout.task_details);
Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
// The msf preferences file holds the msf_pro flag read below; the database opened here stays open
// until onDestroy.
SharedPreferences prefs = getSharedPreferences("msf", Context.MODE_PRIVATE); database = new DataAdapter(this); database.open();
 if (
Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { setSlideTransitions(); }

setSupportActionBar((Toolbar) findViewById(R.id.toolbar)); 
fab = (FloatingActionButton) findViewById(R.id.fab);

 // A missing msf_pro value defaults to "0", so ads load unless the flag holds some other value.
 if(prefs.getString("msf_pro", "0").equals("0")) { 
// Masking screenLayout keeps only the size bits; a device reporting SIZE_LARGE or SIZE_XLARGE
// takes the first branch.
int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

 if
(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) { 
((LinearLayout)findViewById(R.id.bann)).setVisibility(View.VISIBLE);
// Large and extra-large screens use adView2 inside the bann container, which is made visible
// first; all other sizes use adView.
adView = (AdView) findViewById(R.id.adView2);
AdRequest adRequest = new AdRequest.Builder().build();
adView.loadAd(adRequest);

} else { adView = (AdView) findViewById(R.id.adView);
AdRequest adRequest = new AdRequest.Builder().build();
// The chosen banner is made visible only after an ad loads successfully.
adView.loadAd(adRequest); } adView.setAdListener(new AdListener() { public void onAdLoaded() { adView.setVisibility(View.VISIBLE); } }); }

Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
t.setScreenName("Task Details Activity");
t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

// Up and home are enabled here; onOptionsItemSelected routes those presses through its default
// branch.
extras = getIntent().getExtras(); getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
getSupportActionBar().setHomeButtonEnabled(true);

//Initialize activity Textviews

ImageView listIcon = (ImageView)findViewById(R.id.img_1); ImageView calendarIcon = (ImageView)findViewById(R.id.img_2); ImageView clockIcon = (ImageView)findViewById(R.id.img_3); TextView time = (TextView)findViewById(R.id.time); TextView date = (TextView)findViewById(R.id.date); TextView desc = (TextView)findViewById(R.id.descr);

// These are shown exactly as passed in; this screen does no date or time formatting.
time.setText(extras.getString("time")); date.setText(extras.getString("date")); desc.setText(extras.getString("description"));

//Apply fonts to Textviews

time.setTypeface(typeFace); date.setTypeface(typeFace); desc.setTypeface(typeFace);

//Set icons for activity

calendarIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_calendar_check).color(getResources().getColor(R.color.red)).sizeDp(14));
clockIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.red)).sizeDp(14));
listIcon.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_list_ul).color(getResources().getColor(R.color.red)).sizeDp(14));
//Slider component

Slider slider_continuous = (Slider)findViewById(R.id.slider_sl_continuous); TextView continuous = (TextView)findViewById(R.id.continuous); float complete = Float.parseFloat(extras.getString("complete"));

// The complete extra is a string parsed as a float, so a missing or non-numeric value throws; the
// label uses the slider's integer value, e.g. complete "40" gives "40% completed".
slider_continuous.setValue(complete, true); continuous.setText(Integer.toString(slider_continuous.getValue()) + "" + "% completed"); continuous.setTypeface(typeFace);

// The listener is attached after the initial setValue, so loading the stored value does not write
// it back; every later position change saves the new percent at once, with no separate save step.
slider_continuous.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {

 @Override
public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldV, int newV)
{
continuous.setText(Integer.toString(newV) + "" + "% completed");
database.setTaskComplete(extras.getInt("id"), Integer.toString(newV));


 } }
);

// Produces a title such as "Maths Task Details", set through the typeface span helper.
setFontTitle(extras.getString("course_name")+" Task Details");

// FAB settings

 fab.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_pencil_alt)
  .color(Color.WHITE)
   .sizeDp(14)
);
 // Forwards id, course_name, description, date and time to TaskEdit; the complete and from extras
 // are not passed on.
 fab.setOnClickListener(new View.OnClickListener() {

@Override public void onClick(View view) { Bundle data = new Bundle(); data.putInt("id", extras.getInt("id")); data.putString("course_name", extras.getString("course_name")); data.putString("description", extras.getString("description")); data.putString("date", extras.getString("date")); data.putString("time", extras.getString("time")); Intent intent = new Intent(TaskDetails.this, TaskEdit.class); intent.putExtras(data); startActivity(intent); } }); }

/**
 * Stores nothing, so on recreation the screen is rebuilt from the intent extras in onCreate.
 */
protected void onSaveInstanceState(Bundle outState) { }


public boolean onCreateOptionsMenu(Menu menu) 
{ 

getMenuInflater().inflate(R.menu.main2, menu);
this.menu = menu;
// The icon1 item becomes a white delete icon; onOptionsItemSelected treats icon1 as delete.
MenuItem item = menu.findItem(R.id.icon1);
item.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete).color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));
item.setTitle("Delete");
return super.onCreateOptionsMenu(menu); }

 @Override
public boolean onOptionsItemSelected(MenuItem item)
 {
// Every item other than icon1, including the home/up button, falls to the default branch and
// navigates back.
Intent back = new Intent(TaskDetails.this, TaskActivity.class);
switch (item.getItemId()) 
{

// Deletion only happens after the user confirms; choosing No just cancels the dialog.
case R.id.icon1: AlertDialog.Builder alertDialogBuilder = new
AlertDialog.Builder(this);
alertDialogBuilder.setTitle("Delete Task");
alertDialogBuilder.setMessage("Do you wish to delete this task").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

public void onClick(DialogInterface dialog, int id) {
// The row is deleted before navigating, so the list screen that opens does not show it.
database.deleteTask(extras.getInt("id"));

 Intent back = new Intent(TaskDetails.this, TaskActivity.class);
 if(getIntent().getExtras().getString("from").equals("task"))
 { 
 back = new Intent(TaskDetails.this, TaskActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }

 else if(getIntent().getExtras().getString("from").equals("class")) {
back = new Intent(TaskDetails.this, ClassActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }

 else if
(getIntent().getExtras().getString("from").equals("home")) { 
back = new Intent(TaskDetails.this, MaterialActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
// Here an unrecognised from value, class_frag included, reopens TaskActivity rather than just
// finishing.
startActivity(back); finish(); } else { back = new Intent(TaskDetails.this, TaskActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); } } }) .setNegativeButton("No", new DialogInterface.OnClickListener()
 {
public void onClick(DialogInterface dialog, int id) { dialog.cancel(); } });

AlertDialog alertDialog = alertDialogBuilder.create();
alertDialog.show();
// Uses the same from-based routing as onBackPressed.
break     ;  default:
 if(getIntent().getExtras().getString("from").equals("task")) { back = new Intent(TaskDetails.this, TaskActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }

 else if(getIntent().getExtras().getString("from").equals("class")) {
back = new Intent(TaskDetails.this, ClassActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }

 else if
(getIntent().getExtras().getString("from").equals("home")) { 
back = new Intent(TaskDetails.this, MaterialActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); } else if(getIntent().getExtras().getString("from").equals("class_frag")) { 
back = new Intent(TaskDetails.this, ClassActivity.class);
back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
startActivity(back); finish(); }  else { finish(); } break; }
// Returns true for every item, so the superclass never handles a selection.
return true; } 

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
