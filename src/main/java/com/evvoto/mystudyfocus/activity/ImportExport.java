/*
 * Backs up the app's study data to a text file and restores it from one. For export, a checkbox
 * dialog sets the include flags, and ExportTask then reads every record list from DataAdapter on a
 * background thread. It writes one insert-style statement per record into a timestamped .txt file
 * under the myStudyFocus folder in external storage, reporting progress to a horizontal
 * ProgressDialog built by onCreateDialog. For import, a single-file picker returns through
 * onActivityResult, which reads the file into lines; ImportTask passes them to the database one by
 * one and stops at the first line it rejects. Both tasks share the database, progressDialog and
 * typeface fields, so onCreate must have opened the database before either task can run.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Fade;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringEscapeUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.Drawer;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.Course;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.data.ExamItem;
import com.evvoto.mystudyfocus.data.GradeEntry;
import com.evvoto.mystudyfocus.data.ScheduleItem;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the screen's views, the record lists filled by each export run, and the flags that decide
 * which sections are exported.
 */
public class ImportExport extends AppCompatActivity {
	TextView exportTitleView;
	TextView exportInfoView;
	TextView exportButton;
	TextView importTitleView;
	TextView importInfoView;
	TextView importButton;
	DataAdapter database;
	/**
	 * These lists are reloaded from the database each time exportData runs and are only read
	 * inside that method.
	 */
	ArrayList<Task> events;
	ArrayList<ClassItem> timetables;
	ArrayList<ExamItem> exams;
	ArrayList<GradeEntry> courseResults;
	ArrayList<GradeEntry> semesterResults;
	ArrayList<ScheduleItem> semesterSummaries;
	ArrayList<ScheduleItem> cumulativeSummaries;
	ArrayList<EventRecord> notes;
	ArrayList<Course> courses;
	AdView adView;
	Dialog exportDialog;
	CheckBox timetableCheckBox;
	CheckBox eventCheckBox;
	CheckBox examCheckBox;
	CheckBox resultCheckBox;
	CheckBox noteCheckBox;
	CheckBox courseCheckBox;

	/**
	 * Each flag is 1 when its section should be written and 0 when it should be skipped. All start
	 * at 0 and are raised when the export dialog opens with a box already checked. Checkbox clicks
	 * set them to 1 or 0, and ExportTask reads them on its background thread.
	 */
	int includeCourses = 0;
	int includeTimetables = 0;
	int includeEvents = 0;
	int includeExams = 0;
	int includeNotes = 0;
	int includeResults = 0;

	/**
	 * Shared by both tasks: onCreateDialog replaces it each time a progress dialog is built, and
	 * both updateProgress methods write to whichever one is current.
	 */
	private ProgressDialog progressDialog;
	SharedPreferences preferences;
	Typeface typeface;
	private Drawer drawer = null;
	private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;

	/**
	 * Called only from onCreate on Lollipop or later, which the annotation requires; it makes the
	 * window fade out when the activity returns.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setupWindowTransition() {
		Fade fade = new Fade();
		getWindow().setReturnTransition(fade);
	}

	/**
	 * Spans the whole title, from 0 to its length, with the custom font. The support action bar
	 * must already be set, so this is called after setSupportActionBar.
	 */
	public void setStyledTitle(String title) {
		SpannableString s = new SpannableString(title);
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 12:
			if (resultCode == Activity.RESULT_OK) {
				if (data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						ClipData clip = data.getClipData();

						if (clip != null) {
							for (int i = 0; i < clip.getItemCount(); i++) {
								clip.getItemAt(i).getUri();
							}
						}
					}
				} else {
					// A single picked file arrives as the intent's data URI.
					Uri uri = data.getData();

					Log.e("path", uri.getPath());
					String importPath = "";
					importPath = Environment.getExternalStorageDirectory() + "";
					// The file picker library turns its own URI back into a File so it can be read
					// with a plain FileReader.
					File file = Utils.getFileForUri(uri);
					ArrayList<String> lines = new ArrayList<String>();
					try {

						// readLine strips line endings, so each list entry is exactly one exported
						// statement; a three-line file gives a list of size 3, and an empty file
						// gives an empty list.
						BufferedReader br = new BufferedReader(new FileReader(file));
						Log.e("read", br.toString());
						String line;

						while ((line = br.readLine()) != null) {
							lines.add(line);
						}
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
						// nothing is imported from a file that could not be read
						Toast.makeText(ImportExport.this, "Import not successful, the file could not be read", Toast.LENGTH_LONG).show();
						// Returning here means no analytics event is sent and no ImportTask is
						// started.
						return;
					}
					
					// The whole file is read into memory before the task starts, so ImportTask
					// never touches the file itself.
					Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker();
					tracker.send(new HitBuilders.EventBuilder().setCategory("Import | Export")
							.setAction("Finally Imported").build());
					// The string argument is passed through to importLines, which ignores it.
					new ImportTask(lines).execute(new String[] { "" });

				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// close the drawer first and if the drawer is closed close the activity
		if (drawer != null && drawer.isDrawerOpen()) {
			drawer.closeDrawer();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.importexport);

		// Check for Lollipop
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Setup Window Transitions (in code)
			setupWindowTransition();
		}
		// TRACKER
		Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker();
		tracker.setScreenName("Import Export Activity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// CUSTOM FONT
		typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
		// Preferences live in the private "msf" file; the "msf_pro" key decides below whether ads
		// are shown.
		preferences = this.getSharedPreferences("msf", MODE_PRIVATE);

		exportTitleView = (TextView) findViewById(R.id.t_exp);
		exportInfoView = (TextView) findViewById(R.id.exp);
		exportButton = (TextView) findViewById(R.id.c_exp);
		importTitleView = (TextView) findViewById(R.id.t_imp);
		importInfoView = (TextView) findViewById(R.id.imp);
		importButton = (TextView) findViewById(R.id.c_imp);

		exportTitleView.setTypeface(typeface);
		exportInfoView.setTypeface(typeface);
		exportButton.setTypeface(typeface);
		importTitleView.setTypeface(typeface);
		importInfoView.setTypeface(typeface);
		importButton.setTypeface(typeface);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// BUILD DRAWER
		DrawerHelper drawerHelper = new DrawerHelper(this, toolbar, savedInstanceState);
		accountHeader = drawerHelper.buildAccountHeader();
		drawer = drawerHelper.buildDrawer();
		drawer.setSelection(8L, false);

		// Keeps two drawer item views cached on the drawer's RecyclerView.
		new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());

		setStyledTitle("Import | Export");
		// Ads load only when "msf_pro" is "0" or missing, because the default passed here is also
		// "0".
		if (preferences.getString("msf_pro", "0").equals("0")) {

			int screenSize = getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;

			// LARGE falls through to XLARGE, so both large sizes show the banner layout and use
			// adView2, while every other size uses adView. adView is assigned in both branches
			// before setAdListener runs below.
			switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:

			case Configuration.SCREENLAYOUT_SIZE_XLARGE:

				LinearLayout banner = (LinearLayout) findViewById(R.id.bann);
				banner.setVisibility(View.VISIBLE);
				adView = (AdView) this.findViewById(R.id.adView2);
				AdRequest adRequest1 = new AdRequest.Builder().build();
				adView.loadAd(adRequest1);

				break;

			default:

				adView = (AdView) this.findViewById(R.id.adView);

				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder().build();

				adView.loadAd(adRequest);
				break;
			}
			// The ad view becomes visible only once an ad has actually loaded.
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}

			});

		}
		// The database is created if needed, then opened here and left open for both tasks.
		database = new DataAdapter(this);
		database.createDatabase();
		database.open();

		/* Export */
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click, so the checkbox fields are rebound to the
				// newest dialog's views.
				exportDialog = new Dialog(ImportExport.this);
				exportDialog.setContentView(R.layout.exportpopup);
				exportDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				exportDialog.setTitle("");
				exportDialog.show();

				Tracker tracker = ((AnalyticsApplication) getApplication())
						.getTracker();
				tracker.send(new HitBuilders.EventBuilder().setCategory("Import | Export")
						.setAction("Trying to Export").build());

				final TextView confirm = (TextView) exportDialog
						.findViewById(R.id.in_exp);
				courseCheckBox = (CheckBox) exportDialog.findViewById(R.id.c1);
				timetableCheckBox = (CheckBox) exportDialog
						.findViewById(R.id.c2);
				eventCheckBox = (CheckBox) exportDialog.findViewById(R.id.c3);
				examCheckBox = (CheckBox) exportDialog.findViewById(R.id.c4);
				noteCheckBox = (CheckBox) exportDialog.findViewById(R.id.c5);
				resultCheckBox = (CheckBox) exportDialog.findViewById(R.id.c6);

				courseCheckBox.setTypeface(typeface);
				timetableCheckBox.setTypeface(typeface);
				eventCheckBox.setTypeface(typeface);
				examCheckBox.setTypeface(typeface);
				noteCheckBox.setTypeface(typeface);
				resultCheckBox.setTypeface(typeface);
				confirm.setTypeface(typeface);

				// Seeds the flags from the boxes' initial state. These lines only raise flags to 1
				// and never lower them; lowering happens only through the click listeners.
				if (courseCheckBox.isChecked())
					includeCourses = 1;
				if (timetableCheckBox.isChecked())
					includeTimetables = 1;
				if (eventCheckBox.isChecked())
					includeEvents = 1;
				if (examCheckBox.isChecked())
					includeExams = 1;
				if (noteCheckBox.isChecked())
					includeNotes = 1;
				if (resultCheckBox.isChecked())
					includeResults = 1;

				// Each checkbox listener follows the same rule: checked maps to 1 and unchecked to
				// 0, read after the click has toggled the box.
				courseCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Is the view now checked?
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
							includeCourses = 1;
						else
							includeCourses = 0;
					}
				});

				timetableCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Is the view now checked?
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
							includeTimetables = 1;
						else
							includeTimetables = 0;
					}
				});

				eventCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Is the view now checked?
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
							includeEvents = 1;
						else
							includeEvents = 0;
					}
				});

				examCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Is the view now checked?
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
							includeExams = 1;
						else
							includeExams = 0;
					}
				});

				noteCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Is the view now checked?
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
							includeNotes = 1;
						else
							includeNotes = 0;
					}
				});

				resultCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Is the view now checked?
						boolean checked = ((CheckBox) v).isChecked();

						if (checked)
							includeResults = 1;
						else
							includeResults = 0;
					}
				});

				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Tracker tracker = ((AnalyticsApplication) getApplication())
								.getTracker();
						tracker.send(new HitBuilders.EventBuilder().setCategory(
								"Import | Export").setAction("Finally Exported")
								.build());
						// The selection dialog is dismissed before the task starts, so only the
						// progress dialog remains on screen.
						exportDialog.dismiss();
						new ExportTask().execute(new String[] { "" });

					}
				});

			}
		});

		/* Import */
		importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker tracker = ((AnalyticsApplication) getApplication())
						.getTracker();
				tracker.send(new HitBuilders.EventBuilder().setCategory("Import | Export")
						.setAction("Trying to Import").build());
				// Opens the picker in file mode for a single file with folder creation off,
				// starting at the external storage root. The result comes back to onActivityResult
				// with request code 12.
				Intent i = new Intent(ImportExport.this,
						FilePickerActivity.class);
				i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
				i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
				// pick a single file
				i.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
				i.putExtra("nononsense.intent.START_PATH", Environment
						.getExternalStorageDirectory().getPath());
				startActivityForResult(i, 12);

			}

		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog in each task's onPreExecute. Both known ids build a
		// non-cancelable horizontal ProgressDialog, store it in progressDialog and show it; any
		// other id returns null.
		Dialog dialog;
		switch (id) {
		case DIALOG_EXPORT_PROGRESS:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Exporting data");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
			dialog = progressDialog;
			break;
		case DIALOG_IMPORT_PROGRESS:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Importing data ");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The icon1 item does nothing. Every other item, including the toolbar's home button,
		// finishes the activity, and the event is always reported as handled.
		switch (item.getItemId()) {
		case R.id.icon1: {

			break;
		}
		default: {
			finish();
			break;
		}
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// add the values which need to be saved from the drawer to the bundle
		outState = drawer.saveInstanceState(outState);
		// add the values which need to be saved from the accountHeader to the
		// bundle
		outState = accountHeader.saveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Uses the raw AsyncTask type, so parameters, progress values and the result are Strings cast
	 * from Object. The result is "" on success and "fail" when writing throws an IOException.
	 */
	private class ExportTask extends AsyncTask {

		protected String exportData(String... id) {

			// All lists are loaded whatever the flags say; the flags only decide what gets
			// written.
			timetables = database.getAllClasses();
			events = database.getAllTasks();
			exams = database.getAllExams();
			semesterSummaries = database.getSgpaSummaries();
			courseResults = database.getAllSgpaEntries();
			cumulativeSummaries = database.getFastGpSummaries();
			semesterResults = database.getAllFastGpEntries();
			notes = database.getAllNotes();
			courses = database.getAllCourses();

			// The output folder under external storage is created when it is missing.
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/myStudyFocus");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			try {
				// The file name follows year_month_day_hour_minute_second, so each export made in
				// a different second gets its own file.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				Calendar cal = Calendar.getInstance();
				File exportFile = new File(folder,
						format.format(cal.getTime()) + ".txt");
				FileWriter filewriter = new FileWriter(exportFile);

				// Progress moves in steps of 10, each followed by a 500 ms pause. The steps from
				// 10 to 60 come before each section and 70 to 100 after the file is closed, so a
				// successful export takes at least five seconds.
				publishProgress(new String[] { "10" });
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println(e);
				}
				String output, temp;
				String tempInfo;
				// Text fields go through two steps. escapeJava turns backslashes, double quotes,
				// newlines and non-ASCII characters into Java escapes, which keeps each record on
				// one line. Then every single quote is doubled so it stays inside its quoted
				// value; for example, O'Neil becomes O''Neil. A null field skips both steps, and
				// string concatenation writes it as the text null.
				if (includeCourses == 1) {
					for (int i = 0; i < courses.size(); i++) {

						int id1 = courses.get(i).id;
						temp = courses.get(i).courseTitle;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String title = temp;
						temp = courses.get(i).courseCode;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String code = temp;
						temp = courses.get(i).courseOutline;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String outline = temp;
						temp = courses.get(i).prerequisite;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String prerequisites = temp;
						temp = courses.get(i).semesterType;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String semesterType = temp;
						temp = courses.get(i).level;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String level = temp;
						
						String color=courses.get(i).color;
						
						String units=courses.get(i).units;
						String type=courses.get(i).type;

						// Each record becomes one line made of the prefix with its column list,
						// then a values tuple in the same order, such as ('c1','t1',...); ending
						// with a semicolon.
						tempInfo = "hnbytfh7uS (course_code,course_title,course_outline,units,type,prerequisite,color,semester_type,level) values";
						output = tempInfo + "('" + code + "','" + title + "','"
								+ outline + "','" + units + "','"
								+ type + "','" + prerequisites + "','"
								+ color + "','"
								+ semesterType + "','" + level + "');";

						filewriter.append(output + "\n");

					}
				}
				publishProgress(new String[] { "20" });
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println(e);
				}
				if (includeTimetables == 1) {
					for (int i = 0; i < timetables.size(); i++) {

						int id1 = timetables.get(i).id;
						temp = timetables.get(i).course;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String title = temp;
						temp = timetables.get(i).lecturer;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String lecturer = temp;
						temp = timetables.get(i).room;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String room = temp;
						String day = timetables.get(i).day;
						String sHr = timetables.get(i).startHour;
						String eHr = timetables.get(i).endHour;
						String sMin = timetables.get(i).startMinute;
						String eMin = timetables.get(i).endMinute;
						String color = timetables.get(i).color;

						// The values follow the column list: day, course, start hour, start
						// minute, end hour, end minute, lecturer, room, color.
						tempInfo = "bv4rdTyvs5r (day,course,s_time_hr,s_time_min,e_time_hr,e_time_min,lecturer,room,color) values";
						output = tempInfo + "('" + day + "','" + title + "','"
								+ sHr + "','" + sMin + "','" + eHr + "','"
								+ eMin + "','" + lecturer + "','" + room + "','"
								+ color + "');";

						filewriter.append(output + "\n");

					}
				}
				publishProgress(new String[] { "30" });
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println(e);
				}
				if (includeEvents == 1) {
					for (int i = 0; i < events.size(); i++) {

						int id1 = events.get(i).id;
						temp = events.get(i).course;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String course = temp;
						temp = events.get(i).description;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String description = temp;
						String day = events.get(i).day;
						String month = events.get(i).month;
						String year = events.get(i).year;
						String sHr = events.get(i).startHour;
						String sMin = events.get(i).startMinute;
						String complete = events.get(i).complete;
						String monthName = events.get(i).monthName;
						String dayName = events.get(i).dayName;
						String color = events.get(i).color;

						// Event values follow the column list order, with the day and month names
						// written after the year.
						tempInfo = "bGt25Sdcft (day,month,year,day_name,month_name,course,s_time_hr,s_time_min,description,complete,color) values";
						output = tempInfo + "('" + day + "','" + month + "','"
								+ year + "','" + dayName + "','" + monthName
								+ "','" + course + "','" + sHr + "','" + sMin
								+ "','" + description + "','" + complete + "','"
								 + color + "');";

						filewriter.append(output + "\n");

					}
				}
				publishProgress(new String[] { "40" });
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println(e);
				}
				if (includeExams == 1) {
					for (int i = 0; i < exams.size(); i++) {

						int id1 = exams.get(i).id;
						temp = exams.get(i).course;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String course = temp;
						temp = exams.get(i).hall;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String hall = temp;
						String day = exams.get(i).day;
						String month = exams.get(i).month;
						String year = exams.get(i).year;
						// The seat is escaped like the other free-text fields, while the date,
						// time and color values are written as they are.
						String seat = exams.get(i).seat;
						if (seat != null)
							seat = StringEscapeUtils.escapeJava(seat).replace("'", "''");
						String sHr = exams.get(i).startHour;
						String eHr = exams.get(i).endHour;
						String sMin = exams.get(i).startMinute;
						String eMin = exams.get(i).endMinute;
						String monthName = exams.get(i).monthName;
						String dayName = exams.get(i).dayName;
						String color = exams.get(i).color;

						tempInfo = "jwUQasnbYu (day,month,year,day_name,month_name,course,s_time_hr,s_time_min,e_time_hr,e_time_min,hall,seat,color) values";
						output = tempInfo + "('" + day + "','" + month + "','"
								+ year + "','" + dayName + "','" + monthName
								+ "','" + course + "','" + sHr + "','" + sMin
								+ "','" + eHr + "','" + eMin + "','" + hall
								+ "','" + seat + "','" + color + "');";

						filewriter.append(output + "\n");

					}
				}

				publishProgress(new String[] { "50" });
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println(e);
				}
				if (includeNotes == 1) {
					for (int i = 0; i < notes.size(); i++) {

						int id1 = notes.get(i).id;
						temp = notes.get(i).name;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String topic = temp;
						temp = notes.get(i).location;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String location = temp;
						temp = notes.get(i).description;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String courseName = temp;
						String note = notes.get(i).startTime;
						String dateUsed = notes.get(i).endTime;

						tempInfo = "sxeTysb87Yubn (course_name,topic,note,date,color) values";
						output = tempInfo + "('" + courseName + "','" + topic
								+ "','" + location + "','" + note + "','"
								+ dateUsed  + "');";

						filewriter.append(output + "\n");

					}
				}
				publishProgress(new String[] { "60" });
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					System.out.println(e);
				}
				// All four result lists are written under the single results flag, in this order:
				// course entries, semester summaries, cumulative summaries, then semester entries.
				if (includeResults == 1) {
					for (int i = 0; i < courseResults.size(); i++) {

						int id1 = courseResults.get(i).id;
						temp = courseResults.get(i).name;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String name = temp;
						temp = courseResults.get(i).course;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String course = temp;
						String unit = courseResults.get(i).unit;
						String grade = courseResults.get(i).grade;

						tempInfo = "mYubsIouBJ (name,course,unit,grade) values";
						output = tempInfo + "('" + name + "','" + course + "','"
								+ unit + "','" + grade + "');";

						filewriter.append(output + "\n");

					}

					for (int i = 0; i < semesterSummaries.size(); i++) {

						int id1 = semesterSummaries.get(i).id;
						temp = semesterSummaries.get(i).title;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String name = temp;
						String date = semesterSummaries.get(i).date;
						String time = semesterSummaries.get(i).time;
						String note = semesterSummaries.get(i).note;

						// The ScheduleItem fields date, time and note are written into the
						// total_point, total_unit and gp columns, in that order.
						tempInfo = "qaW2eRStuioC (name,total_point,total_unit,gp) values";
						output = tempInfo + "('" + name + "','" + date + "','"
								+ time + "','" + note + "');";

						filewriter.append(output + "\n");

					}

					for (int i = 0; i < cumulativeSummaries.size(); i++) {

						int id1 = cumulativeSummaries.get(i).id;
						temp = cumulativeSummaries.get(i).title;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String name = temp;
						String date = cumulativeSummaries.get(i).date;
						String time = cumulativeSummaries.get(i).time;
						String note = cumulativeSummaries.get(i).note;

						tempInfo = "Awsoi21edWexa (name,cumm_unit,cgpa,cumm_pt) values";
						// Here the order differs from the loop above: time goes into cumm_unit,
						// note into cgpa and date into cumm_pt.
						output = tempInfo + "('" + name + "','" + time + "','"
								+ note + "','" + date + "');";

						filewriter.append(output + "\n");

					}

					for (int i = 0; i < semesterResults.size(); i++) {

						int id1 = semesterResults.get(i).id;
						temp = semesterResults.get(i).name;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String name = temp;
						temp = semesterResults.get(i).level;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String level = temp;
						temp = semesterResults.get(i).semester;
						if (temp != null)
							temp = StringEscapeUtils.escapeJava(temp).replace("'", "''");
						String semester = temp;
						// The doubles are concatenated through Double.toString, so a total unit of
						// 18 is written as '18.0'.
						double totalUnit = semesterResults.get(i).totalUnit;
						double totalPt = semesterResults.get(i).totalPoint;
						double sgpa = semesterResults.get(i).sgpa;

						tempInfo = "x1aweSEdrTy (name,total_unit,sgpa,total_pt,level,semester) values";
						output = tempInfo + "('" + name + "','" + totalUnit
								+ "','" + sgpa + "','" + totalPt + "','" + level
								+ "','" + semester + "');";

						filewriter.append(output + "\n");

					}

				}

				// Flush and close happen only when every write succeeds. An IOException jumps to
				// the "fail" return, which also skips the remaining progress steps.
				filewriter.flush();
				filewriter.close();

			} catch (IOException e) {

				return "fail";
			}
			publishProgress(new String[] { "70" });
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				System.out.println(e);
			}
			publishProgress(new String[] { "80" });
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				System.out.println(e);
			}
			publishProgress(new String[] { "90" });
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				System.out.println(e);
			}
			publishProgress(new String[] { "100" });
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				System.out.println(e);
			}

			return "";
		}

		/**
		 * Closes the progress dialog through the same id used in onPreExecute, then shows the
		 * outcome: an empty result means success and anything else means failure.
		 */
		protected void showExportResult(String result) {
			dismissDialog(DIALOG_EXPORT_PROGRESS);

			final Dialog dialog = new Dialog(ImportExport.this);
			dialog.setContentView(R.layout.iepopupcomplete);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dialog.setTitle("");
			dialog.show();

			TextView text = (TextView) dialog.findViewById(R.id.t_exp);
			text.setTypeface(typeface);

			text.setText(result.equals("") ? "Export Successful; it can be found here storage/mystudyfocus" : "Export not successful");

		}

		/**
		 * Runs on the UI thread through onProgressUpdate. values[0] is a whole percentage string
		 * such as "40", parsed and applied to the current progressDialog.
		 */
		protected void updateProgress(String... values) {
			{
				Log.e("progress", values[0]);
				progressDialog
						.setProgress(Integer.parseInt(values[0].toString()));
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute is always given a String array, so the cast from Object[] holds.
			return exportData((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showExportResult((String) result);

		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_EXPORT_PROGRESS);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateProgress((String[]) values);
		}
	}

	/**
	 * The outcome is carried in status, not in the returned string, which is always "".
	 */
	private class ImportTask extends AsyncTask {
		private String status = "success";
		private ArrayList<String> lines;

		public ImportTask(ArrayList<String> lines) {
			this.lines = lines;
		}

		protected String importLines(String... id) {
			// Lines are applied in file order. On the first line that executeSanitizedSql reports
			// as failed, the loop stops and the remaining lines are never sent; lines before it
			// have already been passed to the database and are not undone here.
			for (int i = 0; i < lines.size(); i++) {
				Log.e("string", lines.get(i));
				if (!database.executeSanitizedSql(lines.get(i))) {
					status = "fail";
					return "";
				}
				// Progress is computed from the index before the current line is counted: with 4
				// lines the values are 0, 25, 50 and 75, so the bar never reaches 100 before the
				// dialog is dismissed. An empty list skips the loop and ends as success.
				int progress = (int) (((float) i / (float) lines.size()) * 100);
				publishProgress(new String[] { Integer.toString(progress) });
			}
			status = "success";
			return "";
		}

		/**
		 * The message is chosen from status, which importLines set, rather than from the result
		 * argument.
		 */
		protected void showImportResult(String result) {
			dismissDialog(DIALOG_IMPORT_PROGRESS);

			final Dialog dialog = new Dialog(ImportExport.this);
			dialog.setContentView(R.layout.iepopupcomplete);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dialog.setTitle("");
			dialog.show();

			TextView text = (TextView) dialog.findViewById(R.id.t_exp);
			text.setTypeface(typeface);
			text.setTextColor(getResources().getColor(R.color.cyan));

			if (status.equals("success"))
				text.setText("Import Successful");
			else
				text.setText("Import not successful, the file may have been tampered with");
		}

		/**
		 * Parses the percentage string from importLines and applies it to the import progress
		 * dialog.
		 */
		protected void updateProgress(String... values) {
			{
				progressDialog
						.setProgress(Integer.parseInt(values[0].toString()));
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute is given a String array, so the cast holds; lines come from the constructor,
			// not from these parameters.
			return importLines((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showImportResult((String) result);

		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_IMPORT_PROGRESS);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateProgress((String[]) values);
		}
	}

	/**
	 * These ids are passed to showDialog and dismissDialog, and onCreateDialog uses them to tell
	 * the import and export dialogs apart, so they must stay distinct.
	 */
	final static private int DIALOG_IMPORT_PROGRESS = 2;
	final static private int DIALOG_EXPORT_PROGRESS = 0;
}
