/*
 * Edits one class's times, venue and lecturer, starting from values passed in the launching
 * intent's extras, and themes and tints the screen with the class colour. Tapping a time label
 * opens a time-picker dialog that writes zero-padded hour and minute strings into shared fields.
 * The save button reads the venue and lecturer fields, stores everything through
 * DataAdapter.updateClass, and relaunches ClassDetails with a rebuilt bundle. A menu item deletes
 * the class after confirmation, and the database connection opened in onCreate is closed in
 * onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class ClassEdit extends AppCompatActivity {
	DataAdapter dbHelper;
	Typeface font;
	AdView adView;
	/**
	 * Holds the launching intent's extras; values are read from it for display, and at save time
	 * the same bundle is extended and sent to ClassDetails.
	 */
	Bundle extras;
	/**
	 * Start from the s_hr, s_min, e_hr and e_min extras. If no time is picked, those original
	 * strings are what gets saved.
	 */
	String startHour, startMinute, endHour, endMinute;
	FloatingActionButton fab;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Color
		String color = getIntent().getExtras().getString("color");

		if (color == null || color.equals("")) {
			color = "#145fb6";
		}

		// Same colour-to-theme mapping as in ClassDetails; it must run before setContentView so
		// the layout inflates with that theme.
		switch (color) {
		case "#145fb6":
			this.setTheme(R.style.AppTheme_blue);
			break;
		case "#e53935":
			this.setTheme(R.style.AppTheme_red);
			break;
		case "#0b1770":
			this.setTheme(R.style.AppTheme_d_blue);
			break;
		case "#66bb6a":
			this.setTheme(R.style.AppTheme_green);
			break;
		case "#ff6f00":
			this.setTheme(R.style.AppTheme_orange);
			break;
		case "#009688":
			this.setTheme(R.style.AppTheme_cyan);
			break;
		case "#71196c":
			this.setTheme(R.style.AppTheme_d_purple);
			break;
		case "#515151":
			this.setTheme(R.style.AppTheme_grey);
			break;
		case "#913fe4":
			this.setTheme(R.style.AppTheme_purple);
			break;
		case "#56700f":
			this.setTheme(R.style.AppTheme_l_green);
			break;
		default:
			this.setTheme(R.style.AppTheme_BrandedLaunch);
			break;
		}

		setContentView(R.layout.class_edit);

		font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

		// Google Analytics Tracking
		Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
		tracker.setScreenName("Class Edit Activity");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		// Transition
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			setupTransition();
		}

		// Action bar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Preferences
		prefs = getSharedPreferences("msf", 0);

		// Fab
		fab = (FloatingActionButton) findViewById(R.id.fab);

		// DB
		dbHelper = new DataAdapter(this);
		// createDatabase is called before open.
		dbHelper.createDatabase();
		dbHelper.open();

		// Extras
		extras = getIntent().getExtras();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Icons
		ImageView startClockImg = (ImageView) findViewById(R.id.img_1);
		ImageView endClockImg = (ImageView) findViewById(R.id.img_2);
		ImageView locationImg = (ImageView) findViewById(R.id.img_3);
		ImageView lecturerImg = (ImageView) findViewById(R.id.img_4);

		// Labels
		TextView startTimeLabel = (TextView) findViewById(R.id.time);
		TextView endTimeLabel = (TextView) findViewById(R.id.time2);
		EditText venueLabel = (EditText) findViewById(R.id.venue_label);
		EditText lectLabel = (EditText) findViewById(R.id.lect_label);

		// Apply Fonts
		startTimeLabel.setTypeface(font);
		endTimeLabel.setTypeface(font);
		lectLabel.setTypeface(font);
		venueLabel.setTypeface(font);

		// Display values
		startTimeLabel.setText(extras.getString("start_time"));
		endTimeLabel.setText(extras.getString("end_time"));
		lectLabel.setText(extras.getString("lecturer"));
		venueLabel.setText(extras.getString("venue"));

		startHour = extras.getString("s_hr");
		startMinute = extras.getString("s_min");
		endHour = extras.getString("e_hr");
		endMinute = extras.getString("e_min");

		// Tint icons with the class color
		startClockImg.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(Color.parseColor(color)).sizeDp(14));
		endClockImg.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_clock).color(Color.parseColor(color)).sizeDp(14));
		locationImg.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_map_marker).color(Color.parseColor(color)).sizeDp(14));
		lecturerImg.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_user).color(Color.parseColor(color)).sizeDp(14));

		// This screen reads the class name from "course_name", while ClassDetails reads it from
		// "course".
		setTitleWithFont("Editing " + extras.getString("course_name") + " Class");

		/******************************************************
		 * AdMob
		 ****************************************************** */
		if (prefs.getString("msf_pro", "0").equals("0")) {
			int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			boolean largeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
					|| (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			if (largeScreen) {
				this.adView = (AdView) findViewById(R.id.adView2);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}

			else {
				this.adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		/******************************************************
		 * Button click actions
		 ********************************************************/
		startTimeLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap builds a new dialog from the timepopup layout; the button's listener
				// fills the start fields and dismisses it.
				final Dialog dialog = new Dialog(ClassEdit.this);
				dialog.setContentView(R.layout.timepopup);
				dialog.setTitle("");
				dialog.show();

				Button b = (Button) dialog.findViewById(R.id.submittime);
				b.setBackground(getResources().getDrawable(R.drawable.button_style));

				final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker);

				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// TimePicker reports the hour as 0–23, so the saved time is in 24-hour
						// form.
						int hour = tp.getCurrentHour();
						int min = tp.getCurrentMinute();

						startHour = Integer.toString(hour);
						startMinute = Integer.toString(min);

						// Single digits get a leading zero so both parts are two characters; for
						// example, 9 and 5 become "09:05", while 14 and 30 stay "14:30".
						if (hour < 10) {
							startHour = "0" + startHour;
						}
						if (min < 10) {
							startMinute = "0" + startMinute;
						}

						startTimeLabel.setText(startHour + ":" + startMinute);
						dialog.dismiss();
					}
				});

			}
		});

		// Mirrors the start-time handler, but writes the end fields and uses the green button
		// style.
		endTimeLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(ClassEdit.this);
				dialog.setContentView(R.layout.timepopup);
				dialog.setTitle("");
				dialog.show();

				Button b = (Button) dialog.findViewById(R.id.submittime);
				b.setBackground(getResources().getDrawable(R.drawable.button_style_green));

				final TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker);

				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int hour = tp.getCurrentHour();
						int min = tp.getCurrentMinute();

						endHour = Integer.toString(hour);
						endMinute = Integer.toString(min);

						if (hour < 10) {
							endHour = "0" + endHour;
						}
						if (min < 10) {
							endMinute = "0" + endMinute;
						}

						endTimeLabel.setText(endHour + ":" + endMinute);
						dialog.dismiss();
					}
				});

			}
		});

		fab.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(Color.WHITE).sizeDp(14));
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Venue and lecturer are read when saving, so whatever is in the text fields at
				// that moment is what gets stored.
				String venue = venueLabel.getText().toString();
				String lecturer = lectLabel.getText().toString();

				// The color argument is the color extra as received, not the local normalised
				// colour.
				dbHelper.updateClass(extras.getInt("id"), startHour, startMinute, endHour, endMinute,
						extras.getString("color"), lecturer, venue);

				Intent intent = new Intent(ClassEdit.this, ClassDetails.class);

				// Course name, colour and id are taken from this bundle, while times, venue and
				// lecturer come from the edited values.
				Bundle oldBundle = getIntent().getExtras();

				extras.putString("note_course_name", oldBundle.getString("course_name"));
				extras.putString("start_time", startHour + ":" + startMinute);
				extras.putString("end_time", endHour + ":" + endMinute);
				extras.putString("course", oldBundle.getString("course_name"));
				extras.putString("venue", venue);
				extras.putString("lecturer", lecturer);
				extras.putString("color", oldBundle.getString("color"));
				// An empty tab matches neither "note" nor "file" in ClassDetails, so it opens on
				// the DETAILS page.
				extras.putString("tab", "");
				extras.putString("s_hr", startHour);
				extras.putString("s_min", startMinute);
				extras.putString("e_hr", endHour);
				extras.putString("e_min", endMinute);
				extras.putInt("id", oldBundle.getInt("id"));

				intent.putExtras(extras);
				// setFlags replaces any existing flags with CLEAR_TOP alone; this activity then
				// finishes so Back does not return to the editor.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});

	}

	@TargetApi(21)
	private void setupTransition() {

		// Slide in on enter and out on return
		Slide slide = new Slide();
		// The same 1000 ms slide is used for entering and returning.
		slide.setDuration(1000);
		getWindow().setEnterTransition(slide);
		getWindow().setReturnTransition(slide);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		// The delete item gets a white 24 dp delete glyph and the title "Delete".
		MenuItem item = menu.findItem(R.id.icon1);
		item.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete).color(getResources().getColor(R.color.md_white_1000))
				.sizeDp(24));
		item.setTitle("Delete");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// icon1 asks for confirmation and deletes. Any other item, including home/up, only
		// finishes this screen, unlike ClassDetails, which relaunches ClassActivity.
		switch (item.getItemId()) {

		case R.id.icon1:
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle("Delete " + extras.getString("course_name") + " class");
			alt_bld.setMessage("Do you wish to delete this class");
			alt_bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					// The class id is read from the intent extras; after deleting, ClassActivity
					// is launched with CLEAR_TOP and this screen finishes.
					dbHelper.deleteClass(getIntent().getExtras().getInt("id"));

					Intent intent = new Intent(ClassEdit.this, ClassActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}
			});
			alt_bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Choosing No only closes the dialog; nothing is deleted.
					dialog.cancel();
				}
			});
			alt_bld.create().show();
			break;

		default:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes without saving, so any edits not yet saved through the button are
		// dropped.
		ClassEdit.this.finish();
	}

	// TITLE WITH FONT
	public void setTitleWithFont(String value) {
		// The span runs from 0 to the string's length, so the whole title uses the custom font.
		SpannableString s = new SpannableString(value);
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
	}

	@Override
	protected void onDestroy() {
		// the connection opened in onCreate
		dbHelper.close();
		super.onDestroy();
	}
}
