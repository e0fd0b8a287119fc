/*
 * Shows one class's details in a themed screen with three swipeable tabs for details, files and
 * notes. onCreate reads the class fields and a colour from the launching intent's extras, sets the
 * matching theme, and opens a DataAdapter connection that onDestroy closes. It also loads a banner
 * ad when allowed and selects the starting tab. The static currentActivity and currentTab fields
 * expose this screen and its active tab, and the show*Fab methods keep the floating button's icon
 * in step with that tab. The Back key, the toolbar items and a confirmed delete all return to
 * ClassActivity with CLEAR_TOP.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.fragment.ClassDetailFragment;
import com.evvoto.mystudyfocus.fragment.FileListFragment;
import com.evvoto.mystudyfocus.fragment.NoteFragment;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class ClassDetails extends AppCompatActivity {
	/**
	 * Filled from the launching intent's extras in onCreate; Bundle.getString leaves a field null
	 * when its key is absent.
	 */
	public String course, startTime, endTime, venue, lecturer, noteCourseName;
	DataAdapter dbHelper;
	public int id;

	ViewPager viewPager;
	TabLayout tabLayout;
	private Drawer result = null;
	private Menu menu;
	/**
	 * Static, so each onCreate overwrites it with the newest instance and it keeps that reference
	 * after the instance is destroyed.
	 */
	public static Activity currentActivity;
	public static String currentTab = "details";
	public String color;
	private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
	AdView adView;
	public FloatingActionButton fab;
	/**
	 * Set to 1 in onCreate when the intent's "tab" extra asks for the notes or files tab, and left
	 * at 0 otherwise.
	 */
	public int noteTabRequested = 0;
	public int fileTabRequested = 0;

	/**
	 * Hour and minute strings passed as the s_hr, s_min, e_hr and e_min extras, kept separately
	 * from the joined start and end times.
	 */
	public String startHour, startMinute, endHour, endMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences("msf", 0);

		dbHelper = new DataAdapter(this);
		dbHelper.open();

		// The colour is read before setContentView because the theme chosen from it must be
		// applied before the layout is inflated.
		color = getIntent().getExtras().getString("color");
		noteCourseName = getIntent().getExtras().getString("note_course_name");

		// A missing or empty colour falls back to "#145fb6", which the switch below maps to
		// AppTheme_blue.
		if (color == null || color.equals("")) {
			color = "#145fb6";
		}

		// Each known colour string selects its own theme, and any other string gets
		// AppTheme_BrandedLaunch. setTheme only affects views inflated afterwards, so this must
		// precede setContentView.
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

		setContentView(R.layout.class_details);

		// Typeface font
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

		// Google Analytics Tracking
		Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
		// Reports one screen view under this name each time the activity is created.
		tracker.setScreenName("Class Details Activity");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		// Transition
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			setupTransition();
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		fab = (FloatingActionButton) findViewById(R.id.fab);

		/*********************************************
		 * Get class details
		 *********************************************/
		course = getIntent().getExtras().getString("course");
		startTime = getIntent().getExtras().getString("start_time");
		endTime = getIntent().getExtras().getString("end_time");
		venue = getIntent().getExtras().getString("venue");
		lecturer = getIntent().getExtras().getString("lecturer");
		startHour = getIntent().getExtras().getString("s_hr");
		startMinute = getIntent().getExtras().getString("s_min");
		endHour = getIntent().getExtras().getString("e_hr");
		endMinute = getIntent().getExtras().getString("e_min");

		// Bundle.getInt returns 0 when "id" is missing.
		id = getIntent().getExtras().getInt("id");

		setTitleWithFont(course);

		// Admob
		if (prefs.getString("msf_pro", "0").equals("0")) {
			// Masking screenLayout leaves only the size class. Large and xlarge screens use
			// adView2, and every other size uses adView.
			int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			boolean largeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
					|| (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
			if (largeScreen) {
				this.adView = (AdView) findViewById(R.id.adView2);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} else {
				this.adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}

			// The ad view is made visible only once an ad has actually loaded.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		/**************************************************************
		 * Sliding Tabs
		 *************************************************************/

		// Referencing activity
		ClassDetails.currentActivity = this;
		// currentTab is static and can hold the previous instance's tab, so it is reset to match
		// the pager's first page.
		currentTab = "details";

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter must be set before setupWithViewPager so the tabs are built from its page
		// titles.
		setupViewPager(viewPager);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
		// The indicator height is given in pixels, not dp.
		tabLayout.setSelectedTabIndicatorHeight(5);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Icon
		fab.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_pencil_alt).color(Color.WHITE).sizeDp(14));

		/***************************************************
		 * Select the requested starting tab
		 *****************************************************/

		// Open on the notes tab
		if (getIntent().getExtras().getString("tab").equals("note")) {
			showNotesFab();
			noteTabRequested = 1;
			tabLayout.getTabAt(2).select();

		}
		// Open on the files tab
		if (getIntent().getExtras().getString("tab").equals("file")) {
			showAttachmentsFab();
			fileTabRequested = 1;
			tabLayout.getTabAt(1).select();
		}

	}

	/**
	 * The order of the addFragment calls fixes the page positions: DETAILS 0, FILES 1, NOTES 2.
	 */
	private void setupViewPager(ViewPager viewPager) {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

		adapter.addFragment(new ClassDetailFragment(), "DETAILS");
		adapter.addFragment(new FileListFragment(), "FILES");
		adapter.addFragment(new NoteFragment(), "NOTES");

		viewPager.setAdapter(adapter);
	}

	/**
	 * Keeps the fragments and their titles in two parallel lists. addFragment appends to both, so
	 * position n in one always matches position n in the other.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<Fragment>();
		private final List<String> titles = new ArrayList<String>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

	}

	// TITLE WITH FONT
	public void setTitleWithFont(String value) {
		// The span covers the whole string, from 0 to its length, so every character gets the
		// custom font; an empty string gives an empty span.
		SpannableString s = new SpannableString(value);
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
	}

	@TargetApi(21)
	private void setupTransition() {

		// Fade out when returning from this screen
		Fade fade = new Fade();
		// Only a return (exit) transition is set here, so entering uses the default animation.
		getWindow().setReturnTransition(fade);
	}

	/**
	 * currentTab is static; onCreate sets it back to "details" and each show*Fab method
	 * overwrites it. Its values are "details", "notes" or "attachments".
	 */
	public void showDetailsFab() {
		// Restores the pencil icon set in onCreate, after a 500 ms pulse on the button.
		currentTab = "details";
		ViewAnimator.animate(fab).pulse().duration(500).start();
		fab.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_pencil_alt).color(Color.WHITE).sizeDp(14));

	}

	public void showNotesFab() {
		currentTab = "notes";
		ViewAnimator.animate(fab).pulse().duration(500).start();
		// The notes and files tabs share the same add icon; only currentTab tells them apart.
		fab.setImageDrawable(getResources().getDrawable(R.drawable.add));
	}

	public void showAttachmentsFab() {
		currentTab = "attachments";
		ViewAnimator.animate(fab).pulse().duration(500).start();
		fab.setImageDrawable(getResources().getDrawable(R.drawable.add));
	}

	@Override
	public void onBackPressed() {

		// An open drawer is closed first; otherwise Back returns to ClassActivity, clearing the
		// activities above it, and finishes this screen.
		if (result != null && result.isDrawerOpen()) {
			result.closeDrawer();
		} else {
			Intent intent = new Intent(ClassDetails.this, ClassActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		// The menu is kept in a field, and the delete item's icon is replaced with a white 24 dp
		// delete glyph.
		this.menu = menu;
		MenuItem item = menu.findItem(R.id.icon1);
		item.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete).color(getResources().getColor(R.color.md_white_1000))
				.sizeDp(24));
		item.setTitle("Delete");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only icon1 deletes. Every other item, including the home/up button, goes back to
		// ClassActivity. The method always returns true, so every selection counts as handled.
		Intent intent = new Intent(ClassDetails.this, ClassActivity.class);
		switch (item.getItemId()) {

		case R.id.icon1:
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle("Delete " + course + " class");
			alt_bld.setMessage("Do you wish to delete this class");
			alt_bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					// The listener's id parameter shadows the activity's id field, so the class id
					// is read from the intent extras again.
					dbHelper.deleteClass(getIntent().getExtras().getInt("id"));

					Intent intent = new Intent(ClassDetails.this, ClassActivity.class);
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
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// the connection opened in onCreate
		dbHelper.close();
		super.onDestroy();
	}
}
