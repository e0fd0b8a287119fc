/*
 * Builds a list of course grades for one GPA calculation, shows the running totals, and stores the
 * list under a title through DataAdapter. The level and semester spinners decide which course
 * codes DataAdapter offers. The add button appends a GradeEntry for the chosen course and grade to
 * results, and each row's delete button removes one entry. After either change both sums are
 * zeroed, then calculateNgGpa or calculateStandardGpa (picked by the "country" preference)
 * rebuilds them and showTotals writes them out. When the launching Intent carries extras, the
 * screen opens the saved result named by the "name" extra, turns cyan, and its save button
 * rewrites that record instead of creating a new one.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.GradeEntry;
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every inner adapter and listener reads and writes this activity's fields directly, so the
 * spinners, the result list and the totals all share one state.
 */
public class gpActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Holds the "msf" preferences; "country", "level" and "semester" are read from it, and a
	 * country of "NG" switches the grade scale, the titles and the hint texts.
	 */
	SharedPreferences prefs;
	DataAdapter dbHelper;

	Spinner levelSpinner;
	Spinner semesterSpinner;
	Spinner courseSpinner;
	Spinner gradeSpinner;

	/**
	 * Current level and semester choice; both start from the saved preferences and are changed by
	 * the spinner listeners, which then reload the course codes for the new pair.
	 */
	String level;
	String semester;
	/**
	 * Set by the spinner listeners; the add button refuses an entry while either one equals its
	 * placeholder, "Course" or "Grade".
	 */
	String selectedCourse;
	String selectedGrade;

	String courseNames[];
	String emptyString = "";
	String levels[] = new String[6];
	String semesters[] = new String[6];
	/**
	 * Replaced in onCreate by a 7-entry Nigerian scale or a 12-entry letter scale, each with
	 * "Grade" at index 0 as the spinner placeholder.
	 */
	String grades[] = new String[7];

	TextView numHeader, courseHeader, unitHeader, gradeHeader;
	TextView saveButton;
	TextView totalPointLabel, gpaLabel, totalPointText, gpaText, totalUnitLabel, totalUnitText, panelToggle;
	Typeface customFont;
	/**
	 * 1 means the level/semester panel is hidden and 0 that it is shown; the toggle's click
	 * handler flips between the two.
	 */
	int panelState;
	/**
	 * Running sums that the calculate methods add into without clearing them first, so every
	 * caller zeroes both before recalculating; the save paths store whatever values they hold.
	 */
	float creditSum = 0;
	float pointSum = 0;

	/**
	 * The entries being edited; ResultAdapter reads this list directly, and each change here is
	 * followed by setting a new adapter so the list redraws.
	 */
	ArrayList<GradeEntry> results;
	ArrayList<String> courseList;
	ListView resultList;
	ResultAdapter resultAdapter;

    private Toolbar toolbar;
    private Menu menu;

	/**
	 * Applies the my_font.otf typeface span across the whole title before handing it to the action
	 * bar.
	 */
	public void setStyledTitle(String sTitle) {
		SpannableString s = new SpannableString(sTitle);
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		getSupportActionBar().setTitle(s);
	}

	/**
	 * Nigerian five-point scale: each entry adds unit times 5, 4, 3, 2, 1 or 0 for A to F into
	 * pointSum and adds its unit into creditSum. For example, 3 units of A and 2 units of C give
	 * 15 + 6 = 21 points over 5 units, shown as a GPA of 4.20. Grades outside A to F add nothing,
	 * and a unit that is not a whole-number string makes parseInt throw.
	 */
	public void calculateNgGpa() {
		for (int i = 0; i < results.size(); i++) {
			// GST courses, in any letter case, add to neither sum, as the note in onCreate says.
			if (results.get(i).course.regionMatches(true, 0, "GST", 0, 3)) continue;
			switch (results.get(i).grade) {
			case "A":
				pointSum += Integer.parseInt(results.get(i).unit) * 5;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "B":
				pointSum += Integer.parseInt(results.get(i).unit) * 4;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "C":
				pointSum += Integer.parseInt(results.get(i).unit) * 3;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "D":
				pointSum += Integer.parseInt(results.get(i).unit) * 2;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "E":
				pointSum += Integer.parseInt(results.get(i).unit) * 1;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "F":
				pointSum += Integer.parseInt(results.get(i).unit) * 0;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			}

		}
		showTotals();
	}

	/** Writes the three total labels once, after the sums are built, so an empty list shows 0.00. */
	private void showTotals() {
		// Setting the texviews ...
		totalPointText.setText(String.format("%.02f", pointSum));
		// The zero check stops an empty list, or one holding only GST courses, from dividing 0 by
		// 0 and showing NaN.
		gpaText.setText(String.format("%.02f", creditSum == 0 ? 0 : pointSum / creditSum));
		totalUnitText.setText(String.format("%.02f", creditSum));
	}

	/**
	 * Four-point scale with plus and minus steps: A is 4, and each step down moves by about a
	 * third (A- 3.67, B+ 3.33), down to D at 1 and F at 0. For example, 3 units of A- and 2 of B
	 * give 11.01 + 6 = 17.01 points over 5 units, a GPA of 3.40. Unlike the Nigerian scale, no
	 * course is skipped and there is no E.
	 */
	public void calculateStandardGpa() {
		for (int i = 0; i < results.size(); i++) {
			switch (results.get(i).grade) {
			case "A":
				pointSum += Integer.parseInt(results.get(i).unit) * 4;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "A-":
				pointSum += Integer.parseInt(results.get(i).unit) * 3.67f;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "B+":
				pointSum += Integer.parseInt(results.get(i).unit) * 3.33f;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "B":
				pointSum += Integer.parseInt(results.get(i).unit) * 3;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "B-":
				pointSum += Integer.parseInt(results.get(i).unit) * 2.67f;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "C+":
				pointSum += Integer.parseInt(results.get(i).unit) * 2.33f;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "C":
				pointSum += Integer.parseInt(results.get(i).unit) * 2;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "C-":
				pointSum += Integer.parseInt(results.get(i).unit) * 1.67f;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "D+":
				pointSum += Integer.parseInt(results.get(i).unit) * 1.33f;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "D":
				pointSum += Integer.parseInt(results.get(i).unit) * 1;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			case "F":
				pointSum += Integer.parseInt(results.get(i).unit) * 0;
				creditSum += Integer.parseInt(results.get(i).unit);
				break;
			}

		}
		showTotals();
	}

	/**
	 * Extras mean a saved result is open, so back returns to the saved-results list before
	 * closing; otherwise it only closes this screen.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getExtras() != null) {
			startActivity(new Intent(this, VsavedGpActivity.class));
			finish();
		} else {
			finish();
		}

	}

	/* displaying menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The delete action is added only for a saved result, so R.id.icon1 can reach
		// onOptionsItemSelected only when the extras and the "name" extra are present.
		if (getIntent().getExtras() != null) {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.main2, menu);

			// setting the menu variable
			this.menu = menu;

			MenuItem deleteItem = menu.findItem(R.id.icon1);
			deleteItem.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete)
					.color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));

			deleteItem.setTitle("Delete");
		}

		return super.onCreateOptionsMenu(menu);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// handle menu items.
		final Intent savedListIntent = new Intent(this, VsavedGpActivity.class);

		// The delete item asks for confirmation first; any other item, including the home/up arrow
		// enabled in onCreate, behaves like onBackPressed.
		switch (item.getItemId()) {

		case R.id.icon1:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Delete " + getIntent().getExtras().getString("name"));
			builder.setMessage("Do you wish to delete this result");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {

					Intent intent = new Intent(gpActivity.this,
							VsavedGpActivity.class);

					// Both the entry rows and the summary row stored under this name are removed
					// before returning to the saved list.
					dbHelper.deleteSgpaEntries(getIntent().getExtras()
							.getString("name"));

					dbHelper.deleteSgpaSummary(getIntent().getExtras()
							.getString("name"));

					startActivity(intent);
					finish();
				}
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			});

			builder.create().show();

			break;

		default:

			if (getIntent().getExtras() != null) {
				startActivity(savedListIntent);
				finish();
			} else {
				finish();
			}

			break;

		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null) {
			// setTheme is called before setContentView so the cyan style is in force when the
			// layout is inflated.
			setTheme(R.style.AppTheme_cyan); // cyan theme when viewing a
												// saved result
		}

		setContentView(R.layout.gp_activity);

		customFont = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        // set up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // initialise shared preferences
		prefs = getSharedPreferences("msf", MODE_PRIVATE);

		// initializing the adapter
		dbHelper = new DataAdapter(this);
		dbHelper.open();

		// setting toolbar to go back to previous
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Use a different title for different countries :)

		if (prefs.getString("country", "0").equals("NG")) {
			setStyledTitle("Calculate Semester GPA");
		} else {
			setStyledTitle("Calculate GPA");
		}


		// ****************GA Tracking************************************
		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getTracker();

		// set Screen Name
		mTracker.setScreenName("GP Activity");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// AcademicSettings supplies the level and semester names for the two panel spinners; the
		// arrays sized here are replaced by what its getters return.
		AcademicSettings as = new AcademicSettings(this);

		levels = new String[Integer.parseInt(as.levelCount)];
		levels = as.getLevels();
		semesters = new String[as.getSemesterCount()];
		semesters = as.getSemesters();

		// Both are empty strings when nothing is saved; the pair also picks the first course list
		// loaded below.
		level = prefs.getString("level", ""); // get the default level
		semester = prefs.getString("semester", ""); // get the default semester

		// Ambil grade ...
		if (prefs.getString("country", "0").equals("NG")) {
			grades = new String[7];
			grades[0] = "Grade";
			grades[1] = "A";
			grades[2] = "B";
			grades[3] = "C";
			grades[4] = "D";
			grades[5] = "E";
			grades[6] = "F";
		} else {
			grades = new String[12];
			grades[0] = "Grade";
			grades[1] = "A";
			grades[2] = "A-";
			grades[3] = "B+";
			grades[4] = "B";
			grades[5] = "B-";
			grades[6] = "C+";
			grades[7] = "C";
			grades[8] = "C-";
			grades[9] = "D+";
			grades[10] = "D";
			grades[11] = "F";
		}

		ImageButton img = (ImageButton) this.findViewById(R.id.go);

		numHeader = (TextView) this.findViewById(R.id.sn); // refers to the "num" header
													// in the result display

		courseHeader = (TextView) this.findViewById(R.id.course); // refers to the course
														// header

		unitHeader = (TextView) this.findViewById(R.id.unit); // refers to the unit
														// header

		gradeHeader = (TextView) this.findViewById(R.id.grade); // refers to the grade
														// header

		saveButton = (TextView) this.findViewById(R.id.save); // the button to save a gpa
														// state

		final LinearLayout levelLayout = (LinearLayout) this
				.findViewById(R.id.lvl_lay);
		panelState = 1; // Set the default panel state at startup to closed

		levelLayout.setVisibility(View.GONE);

		totalPointLabel = (TextView) this.findViewById(R.id.tp_txt); // total point text
		totalPointText = (TextView) this.findViewById(R.id.t_tp); // the total grade points

		gpaLabel = (TextView) this.findViewById(R.id.gp_txt); // grade point text
		gpaText = (TextView) this.findViewById(R.id.t_gp); // the gpa itself

		totalUnitLabel = (TextView) this.findViewById(R.id.t_unit_txt); // the "total unit"
															// text
		totalUnitText = (TextView) this.findViewById(R.id.t_unit); // the "total unit" value

		panelToggle = (TextView) this.findViewById(R.id.ch);

		// utilizing the custom font
		numHeader.setTypeface(customFont);
		courseHeader.setTypeface(customFont);
		unitHeader.setTypeface(customFont);
		gradeHeader.setTypeface(customFont);
		totalPointLabel.setTypeface(customFont);
		totalPointText.setTypeface(customFont);
		gpaLabel.setTypeface(customFont);
		gpaText.setTypeface(customFont);
		totalUnitLabel.setTypeface(customFont);
		totalUnitText.setTypeface(customFont);
		saveButton.setTypeface(customFont);
		panelToggle.setTypeface(customFont);

		resultList = (ListView) this.findViewById(R.id.sg_list);

		panelToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// if panel is closed , open it ...

				if (panelState == 1) {
					panelState = 0;

					levelLayout.setVisibility(View.VISIBLE);

				} else {
					panelState = 1;

					levelLayout.setVisibility(View.GONE);

				}

			}
		});

		if (prefs.getString("country", "0").equals("NG")) {
			panelToggle.setText("click to change level or semester");
		} else {
			panelToggle.setText("click to change current year or term");
		}

		// Set the arraylist of courseList ...
		courseList = dbHelper.getCourseCodes(level, semester);

		// courseNames is the array CourseAdapter draws its rows from, so it is rebuilt each time
		// courseList changes.
		courseNames = courseList.toArray(new String[courseList.size()]);

		// Initiate the spinner, grade ...
		gradeSpinner = (Spinner) findViewById(R.id.s_grade);
		gradeSpinner.setOnItemSelectedListener(new GradeSelectedListener());

		@SuppressWarnings("unchecked")
		GradeAdapter gAdapter = new GradeAdapter(this,
				R.layout.custom_spinner, grades);
		// GradeAdapter keeps the same grades array, so its slot 0 handling edits grades[0] itself.
		gradeSpinner.setAdapter(gAdapter);

		courseSpinner = (Spinner) findViewById(R.id.s_course);
		courseSpinner.setOnItemSelectedListener(new CourseSelectedListener());

		@SuppressWarnings("unchecked")
		CourseAdapter cAdapter = new CourseAdapter(this,
				R.layout.custom_spinner, courseNames);
		courseSpinner.setAdapter(cAdapter);

		// level selector

		levelSpinner = (Spinner) findViewById(R.id.s_lvl);
		levelSpinner.setOnItemSelectedListener(new LevelSelectedListener());

		@SuppressWarnings("unchecked")
		LevelAdapter lAdapter = new LevelAdapter(this, R.layout.custom_spinner,
				levels);
		// LevelAdapter puts the saved level into levels[0], so position 0 shows and reports the
		// saved level until the list first drops down.
		levelSpinner.setAdapter(lAdapter);

		// semester Selector

		semesterSpinner = (Spinner) findViewById(R.id.s_sms);

		semesterSpinner
				.setOnItemSelectedListener(new SemesterSelectedListener());

		@SuppressWarnings("unchecked")
		SemesterAdapter sAdapter = new SemesterAdapter(this,
				R.layout.custom_spinner, semesters);
		semesterSpinner.setAdapter(sAdapter);

		// Starts empty for a new calculation; it is replaced below by the stored entries when a
		// saved result is opened.
		results = new ArrayList<GradeEntry>();

		// check to see if we are viewing an entry

		if (getIntent().getExtras() != null) { // here , a saved result is
												// being viewed

			// populate the result
			results = dbHelper.getSgpaEntries(getIntent().getExtras().getString(
					"name"));

			// set title to something
			setStyledTitle("Viewing "
					+ getIntent().getExtras().getString("name"));

			saveButton.setText("UPDATE");

			// change the color of all screen elements
			int lft = img.getPaddingLeft();
			int rt = img.getPaddingRight();
			int tp = img.getPaddingTop();
			int bt = img.getPaddingBottom();

			// change button style
			img.setBackground(getResources().getDrawable(
					R.drawable.button_style_cyan));

			img.setPadding(lft, tp, rt, bt); // restore the image padding

			totalPointLabel.setTextColor(getResources().getColor(R.color.cyan));
			gpaLabel.setTextColor(getResources().getColor(R.color.cyan));
			totalUnitLabel.setTextColor(getResources().getColor(R.color.cyan));

			panelToggle.setBackgroundColor(getResources().getColor(R.color.cyan));
			saveButton.setTextColor(getResources().getColor(R.color.cyan));

			resultAdapter = new ResultAdapter();
			resultList.setAdapter(resultAdapter);

			// calculate gpa ...
			if (prefs.getString("country", "0").equals("NG")) {
				// The sums still hold zero from their field initialisers here, so the totals
				// reflect only the loaded entries.
				calculateNgGpa();
			} else {
				calculateStandardGpa();
			}

			// Scrolls the list to its last, newest row.
			resultList.setSelection(resultAdapter.getCount() - 1);
		}

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Both spinners must be off their placeholders; otherwise a toast is shown and
				// results is left unchanged.
				if (!selectedGrade.equals("Grade")
						&& !selectedCourse.equals("Course")) {
					// intialise the variables, only here: a refused entry keeps the totals shown
					pointSum = 0;
					creditSum = 0;

					GradeEntry ge = new GradeEntry(); // intialize the
														// gradeEntry object

					ge.course = selectedCourse;
					ge.grade = selectedGrade;
					// The unit comes from the course table rather than the screen, and the
					// calculate methods parse it as an integer.
					ge.unit = dbHelper.getCourseUnits(selectedCourse);

					results.add(ge); // add the GE object to the result
										// ArrayList

					// re-initialize the adapter
					resultList = (ListView) findViewById(R.id.sg_list);
					resultAdapter = new ResultAdapter();
					resultList.setAdapter(resultAdapter);

					// run the gpa methods ...
					if (prefs.getString("country", "0").equals("NG")) {
						calculateNgGpa();
					} else {
						calculateStandardGpa();
					}

					resultList.setSelection(resultAdapter.getCount() - 1);
				} else {
					Toast.makeText(gpActivity.this, "Course or grade",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The button label decides the mode: "UPDATE" is set only when a saved result was
				// opened, so the extras and "name" exist on that path.
				String buttonText = saveButton.getText().toString();

				if (buttonText.equals("UPDATE")) {
					// wipe the entries and results from the gpa db and rebuild
					// it ...

					dbHelper.deleteSgpaEntries(getIntent().getExtras()
							.getString("name"));
					dbHelper.deleteSgpaSummary(getIntent().getExtras()
							.getString("name"));

					for (int i = 0; i < results.size(); i++) {
						dbHelper.insertSgpaEntry(getIntent().getExtras()
								.getString("name"), results.get(i).course,
								results.get(i).unit, results.get(i).grade);
					}

					dbHelper.insertSgpaSummary(getIntent().getExtras()
							.getString("name"), results.size(),
							String.format(Locale.US, "%.02f", pointSum),
							String.format(Locale.US, "%.02f", creditSum),
							String.format(Locale.US, "%.02f", pointSum / creditSum));

					Toast.makeText(gpActivity.this, "Result Updated",
							Toast.LENGTH_SHORT).show();

				} else {
					// create the dialog

					final Dialog saveDialog = new Dialog(gpActivity.this);
					saveDialog.setContentView(R.layout.save_dialog);

					// Stretches the dialog to the full window width while its height wraps the
					// content.
					saveDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, // width
							LinearLayout.LayoutParams.WRAP_CONTENT // height
					);

					saveDialog.setTitle("");

					saveDialog.show();

					final EditText text = (EditText) saveDialog
							.findViewById(R.id.e_save_as);

					text.setTypeface(customFont);

					TextView txt = (TextView) saveDialog
							.findViewById(R.id.save_as);

					// The suggested title is built from the current pair; a level of 200 and a
					// semester of First give "200 Level First Semester".
					if (prefs.getString("country", "0").equals("NG")) {
						// default title from the level and semester
						text.setText(level + " Level " + semester + " Semester");

					} else {
						// default title from the year and term
						text.setText(level + " " + semester);
					}

					text.setTypeface(customFont);
					txt.setTypeface(customFont);

					// The dialog's label acts as its confirm button; a title already in the
					// database is refused with a toast, and the dialog stays open for another
					// name.
					txt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String title = text.getText().toString();

							if (dbHelper.sgpaNameExists(title)) {
								Toast.makeText(gpActivity.this,
										"Title already exist", Toast.LENGTH_SHORT)
										.show();
							} else {
								// iterate through the result and save each
								// entry

								for (int i = 0; i < results.size(); i++) {
									// Each entry row and then one summary row are stored under the
									// chosen title, in the same form the UPDATE path writes.
									dbHelper.insertSgpaEntry(title,
											results.get(i).course,
											results.get(i).unit,
											results.get(i).grade);
								}

								// also insert the summary statistics
								dbHelper.insertSgpaSummary(title,
										results.size(), String.format(Locale.US, "%.02f",
												pointSum), String.format(Locale.US,
												"%.02f", creditSum), String
												.format(Locale.US, "%.02f", pointSum
														/ creditSum));

								Toast.makeText(gpActivity.this,
										"Result Saved", Toast.LENGTH_SHORT)
										.show();

								saveDialog.dismiss();
							}

						}
					});
				}

			}
		});

		// remind Nigerian users that GST grades don't count towards the GP

		if (prefs.getString("country", "0").equals("NG")) {
			Toast.makeText(this,
					"***Note that GST grades doesn't add to your GP :)",
					Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Shows results as numbered rows of course, unit and grade, each with a delete button; it
     * holds no copy, so every draw shows the list as it is at that moment.
     */
    public class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		public GradeEntry getResultAt(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return getResultAt(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled row is reused; a view is inflated from sgpa_inflate only when none is
			// passed in.
			View currentView = convertView;
			if (currentView == null) { // inflate the sgpa_inflate view
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				currentView = inflater.inflate(R.layout.sgpa_inflate, parent,
						false);
			}

			TextView num = (TextView) currentView.findViewById(R.id.s_n); 

			TextView course = (TextView) currentView
					.findViewById(R.id.s_course); 

			TextView units = (TextView) currentView.findViewById(R.id.s_unit); 

			TextView grade = (TextView) currentView.findViewById(R.id.s_grade); 
			
			ImageButton del = (ImageButton)currentView.findViewById(R.id.garbage);

			// In saved-result mode each row is recoloured cyan, and the delete button keeps its
			// padding the same way the add button does in onCreate.
			if (getIntent().getExtras() != null) {
				num.setTextColor(getResources().getColor(R.color.cyan));
				course.setTextColor(getResources().getColor(R.color.cyan));
				units.setTextColor(getResources().getColor(R.color.cyan));
				grade.setTextColor(getResources().getColor(R.color.cyan));
				
				//change the color of button too...
				int lft = del.getPaddingLeft(); 
				int rgt = del.getPaddingRight();
				int top = del.getPaddingTop();
				int bottom = del.getPaddingBottom();
				
				del.setBackground(getResources().getDrawable(R.drawable.button_style_cyan));
				
				//restore the padding
				del.setPadding(lft, top, rgt, bottom);
				
				
			}

			// device specifics...

			Display display = getWindowManager().getDefaultDisplay();
			// Column widths are fractions of the display width: on a 1080-pixel screen the number,
			// unit and grade columns get 135 each and the course column gets 270.
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;

			num.setWidth(width / 8);
			course.setWidth(width / 4);
			units.setWidth(width / 8);
			grade.setWidth(width / 8);

			final GradeEntry entry = results.get(position);

			// The row number is the entry's index in results plus one, so the first entry shows 1.
			num.setText(Integer.toString(results.indexOf(entry)+1)); 
			course.setText(entry.course);
			units.setText(entry.unit);
			grade.setText(entry.grade);

			// set the text style ...
			num.setTypeface(customFont);
			course.setTypeface(customFont);
			units.setTypeface(customFont);
			grade.setTypeface(customFont);
			
			// Deleting zeroes both sums, drops this row's entry from results, binds a new adapter
			// and recalculates, so the totals match the entries that remain.
			del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//reset the creditSum and pointSum variables
					creditSum = 0; 
					pointSum = 0;
					
					//remove the entry ...
					results.remove(results.indexOf(entry));
					
					//re-initialize the adapter
					resultList = (ListView) findViewById(R.id.sg_list);
					resultAdapter = new ResultAdapter();
					resultList.setAdapter(resultAdapter);

					// run the gpa methods ...
					if (prefs.getString("country", "0").equals("NG")) {
						calculateNgGpa();
					} else {
						calculateStandardGpa();
					}

					resultList.setSelection(resultAdapter.getCount() - 1);
				}
			});

			  Log.e("chk", Float.toString(creditSum));
			  return currentView;
			 
		}

	}

	/**
	 * Stores the chosen grade text, which may be the "Grade" placeholder at index 0.
	 */
	public class GradeSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			selectedGrade = parent.getItemAtPosition(pos).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Spinner adapter over the grade array; each view is built fresh from grades[position] in the
	 * custom font, and any recycled view is ignored.
	 */
	public class GradeAdapter extends ArrayAdapter {
		String previousGrade;
		boolean initialized;

		Context context;
		String items[] = new String[] {};

		public GradeAdapter(Activity context, int layoutId,
				String[] objects) {
			super(context, layoutId, objects);
			this.context = context;
			this.items = objects;

			// initialize the default item ...
			initialized = true;
			setDefaultGrade("Grade");

		}

		public View buildGradeView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();

			View row = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView txt = (TextView) row.findViewById(R.id.custom_spin_txt);

			txt.setText(grades[position]);

			txt.setTextColor(Color.rgb(60, 60, 60));
			txt.setTextSize(17.0f);

			txt.setTypeface(customFont);

			return row;

		}

		/**
		 * items is the same array as grades, so writing items[0] also changes what buildGradeView
		 * shows at position 0; the old value is kept so getDropDownView can put it back.
		 */
		public void setDefaultGrade(String defaultValue) {
			previousGrade = items[0]; // hold the current value of item 0
			items[0] = defaultValue; // replace the value of 0 item with the new
									// value
		}

		@Override
		public View getDropDownView(int position, View convertedView,
				ViewGroup parent) {
			// restore the original item 0 the first time the list drops down
			if (initialized) {
				items[0] = previousGrade;
				initialized = false;
			}

			return buildGradeView(position, convertedView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			notifyDataSetChanged();
			return buildGradeView(position, convertView, parent);
		}

	}

	/**
	 * Stores the chosen course code; the level and semester listeners attach a fresh instance
	 * whenever they rebuild the course spinner.
	 */
	public class CourseSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			selectedCourse = parent.getItemAtPosition(pos).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Spinner adapter that draws each row from courseNames[position], the field the level and
	 * semester listeners replace together with a new adapter.
	 */
	public class CourseAdapter extends ArrayAdapter {

		Context context;
		String items[] = new String[] {};

		public CourseAdapter(Activity context, int layoutId,
				String[] objects) {
			super(context, layoutId, objects);
			this.context = context;
			this.items = objects;
		}

		public View buildCourseView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();

			View row = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView txt = (TextView) row.findViewById(R.id.custom_spin_txt);

			txt.setText(courseNames[position]);

			txt.setTextColor(Color.rgb(60, 60, 60));
			txt.setTextSize(17.0f);

			txt.setTypeface(customFont);

			return row;

		}

		@Override
		public View getDropDownView(int position, View convertedView,
				ViewGroup parent) {

			return buildCourseView(position, convertedView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			notifyDataSetChanged();
			return buildCourseView(position, convertView, parent);
		}

	}

	/**
	 * A level change reloads the course codes for the new level with the current semester and
	 * swaps in a new CourseAdapter, so the course spinner lists only that pair's courses.
	 */
	public class LevelSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			level = parent.getItemAtPosition(pos).toString();

			// set the new courses oo ...

			courseList = dbHelper.getCourseCodes(level, semester);

			courseNames = courseList.toArray(new String[courseList.size()]);

			// reset the course spinner ...

			courseSpinner.setOnItemSelectedListener(new CourseSelectedListener());

			@SuppressWarnings("unchecked")
			CourseAdapter cAdapter = new CourseAdapter(gpActivity.this,
					R.layout.custom_spinner, courseNames);
			courseSpinner.setAdapter(cAdapter);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Works like GradeAdapter, with items being the levels array itself: slot 0 holds the saved
	 * level until the list first drops down, then the original first level is restored.
	 */
	public class LevelAdapter extends ArrayAdapter {
		String previousLevel;
		boolean initialized;

		Context context;
		String items[] = new String[] {};

		public LevelAdapter(Activity context, int layoutId,
				String[] objects) {
			super(context, layoutId, objects);
			this.context = context;
			this.items = objects;

			// initialize the default item ...
			initialized = true;
			// With no saved level, the preference default writes an empty string into levels[0]
			// until the first drop-down.
			setDefaultLevel(prefs.getString("level", ""));
		}

		public View buildLevelView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();

			View row = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView txt = (TextView) row.findViewById(R.id.custom_spin_txt);

			txt.setText(levels[position]);

			txt.setTextColor(Color.rgb(60, 60, 60));
			txt.setTextSize(17.0f);

			txt.setTypeface(customFont);

			return row;

		}

		public void setDefaultLevel(String defaultValue) {
			previousLevel = items[0]; // hold the current value of item 0
			items[0] = defaultValue; // replace the value of 0 item with the new
									// value
		}

		@Override
		public View getDropDownView(int position, View convertedView,
				ViewGroup parent) {
			// restore the original item 0 the first time the list drops down
			if (initialized) {
				items[0] = previousLevel;
				initialized = false;
			}

			return buildLevelView(position, convertedView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			notifyDataSetChanged();
			return buildLevelView(position, convertView, parent);
		}

	}

	/**
	 * Counterpart of LevelSelectedListener for the semester: it reloads the courses for the
	 * current level and the new semester.
	 */
	public class SemesterSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			semester = parent.getItemAtPosition(pos).toString();

			// set the new courses oo ...

			courseList = dbHelper.getCourseCodes(level, semester);

			courseNames = courseList.toArray(new String[courseList.size()]);

			// reset the course spinner ...

			courseSpinner.setOnItemSelectedListener(new CourseSelectedListener());

			@SuppressWarnings("unchecked")
			CourseAdapter cAdapter = new CourseAdapter(gpActivity.this,
					R.layout.custom_spinner, courseNames);
			courseSpinner.setAdapter(cAdapter);

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Uses the same slot 0 swap as LevelAdapter, with the saved semester preference and the
	 * semesters array.
	 */
	public class SemesterAdapter extends ArrayAdapter {
		String previousSemester;
		boolean initialized;

		Context context;
		String items[] = new String[] {};

		public SemesterAdapter(Activity context, int layoutId,
				String[] objects) {
			super(context, layoutId, objects);
			this.context = context;
			this.items = objects;

			// initialize the default item ...
			initialized = true;
			setDefaultSemester(prefs.getString("semester", ""));

		}

		public View buildSemesterView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();

			View row = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView txt = (TextView) row.findViewById(R.id.custom_spin_txt);

			txt.setText(semesters[position]);

			txt.setTextColor(Color.rgb(60, 60, 60));
			txt.setTextSize(17.0f);

			txt.setTypeface(customFont);

			return row;

		}

		public void setDefaultSemester(String defaultValue) {
			previousSemester = items[0]; // hold the current value of item 0
			items[0] = defaultValue; // replace the value of 0 item with the new
									// value
		}

		@Override
		public View getDropDownView(int position, View convertedView,
				ViewGroup parent) {
			// restore the original item 0 the first time the list drops down
			if (initialized) {
				items[0] = previousSemester;
				initialized = false;
			}

			return buildSemesterView(position, convertedView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			notifyDataSetChanged();
			return buildSemesterView(position, convertView, parent);
		}

	}

}
