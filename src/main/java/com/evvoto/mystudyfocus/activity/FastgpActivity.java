/*
 * Lets the user build a list of grade entries, each holding a grade point and a unit count tagged
 * with the level and semester chosen in two spinners, and shows running point, unit and GPA
 * totals. When started with extras carrying a "name", it loads that saved list, switches to a cyan
 * theme, relabels the save button UPDATE and offers a delete menu item. Without extras it starts
 * empty, and saving asks for a new title. The go button, each row's delete button and onCreate all
 * rebuild the list adapter and then call updateTotals, which adds onto totalPoints and totalUnits,
 * so those must be zero beforehand. The results list is the shared state that the adapter, the
 * totals and both save paths read.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class FastgpActivity extends android.support.v7.app.AppCompatActivity {

    String placeholder = "";

    /**
     * Level and semester stamped on each new entry; seeded from the "level" and "semester"
     * preferences, then overwritten by the spinner listeners.
     */
    String level, semester;

    SharedPreferences prefs;
    EditText gradeInput, unitsInput;
    /**
     * Filled by SemesterSelectedListener with the course codes stored for the current level and
     * semester.
     */
    String[] courseNames;


    Spinner levelSpinner, semesterSpinner;

    TextView saveButton;
    Typeface typeface;

    ListView resultList;
    ResultAdapter resultAdapter;
    ArrayList<GradeEntry> results;

    /**
     * Given a size here but replaced in onCreate by the arrays from AcademicSettings; the spinner
     * adapters hold these same arrays and read them by position.
     */
    String[] levelNames = new String[6];
    String[] semesterNames = new String[6];
    String[] termNames = new String[7];

    ArrayList<String> courses;
    /**
     * lvlView and smsView first hold the activity views with ids lvl and sms;
     * ResultAdapter.getView reassigns them, and the three row views, to the views of whichever row
     * it binds.
     */
    TextView tpTotal, unitTotal, gpTotal,
            gpView, unitView, tpView,
            lvlView, smsView;
    TextView gpLabel, tpLabel, unitLabel;
    /**
     * Last values parsed from the two inputs by the go button.
     */
    float grade, units;
    private Toolbar toolbar;

    /**
     * Spans the whole title with the custom font so the action bar draws it in that face; it needs
     * the support action bar, so it can only run after setSupportActionBar.
     */
    public void setStyledTitle(String title){
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    /**
     * Running sums kept between calls. updateTotals adds to them, so every caller zeroes
     * totalPoints and totalUnits first; gpa keeps its last computed value, and that value is what
     * the save paths write.
     */
    float totalPoints = 0, totalUnits = 0, gpa;
    DataAdapter db;

    /**
     * Adds each entry's totalPoint and totalUnit into the fields and divides the two. For example,
     * entries of grade 4.0 over 3 units (12 points) and grade 3.5 over 2 units (7 points) give 19
     * points, 5 units and a gpa of 3.80.
     */
    public void updateTotals(){
        // The labels are written once after the loop, so an empty list shows 0.00 for all three.
        gpa = 0;
        for (int i = 0; i < results.size(); i++) {
            totalPoints += results.get(i).totalPoint;
            totalUnits += results.get(i).totalUnit;
            // Recomputed on every pass, so the value left after the last pass uses the full sums.
            gpa = totalPoints / totalUnits;
        }
        // Formatted in the device's default locale, unlike the save paths, which force Locale.US.
        tpTotal.setText(String.format("%.02f", totalPoints));
        gpTotal.setText(String.format("%.02f", gpa));
        unitTotal.setText(String.format("%.02f", totalUnits));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cyan theme must be set before setContentView so that the inflated views pick it up;
        // only saved lists opened by name get it.
        if (getIntent().getExtras() == null) {
            setContentView(R.layout.cgpa_activity_fast);
        } else {
            setTheme(R.style.AppTheme_cyan);
            setContentView(R.layout.cgpa_activity_fast);
        }

        // Loaded once and reused for the totals, the labels, the spinner items and every row.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "my_font.otf");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The same preference file supplies "level", "semester" and "country" here, in the
        // adapters and in each row.
        prefs = getSharedPreferences("msf", MODE_PRIVATE);
        // The store is opened once here and then used by the listeners, the save and update paths
        // and the delete menu.
        db = new DataAdapter(this);
        db.open();

        // Records a screen view for this activity with the application's analytics tracker.
        Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker();
        tracker.setScreenName("Fast GP Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setStyledTitle("Calculate / Estimate CGPA");

        // Set our variables first
        AcademicSettings settings = new AcademicSettings(this);
        // Whatever getLevels and getSemesters return becomes the spinner contents; LevelAdapter
        // and SemesterAdapter swap the first slot of these same arrays.
        levelNames = new String[Integer.parseInt(settings.levelCount)];
        levelNames = settings.getLevels();

        semesterNames = new String[settings.getSemesterCount()];
        semesterNames = settings.getSemesters();

        // These defaults apply only until a spinner reports a selection.
        level = prefs.getString("level", "100");
        semester = prefs.getString("semester", "First");

        ImageButton goIcon = findViewById(R.id.go);
        resultList = findViewById(R.id.sg_list);
        gradeInput = findViewById(R.id.e_gp);
        unitsInput = findViewById(R.id.e_tu);
        saveButton = findViewById(R.id.save);
        tpTotal = findViewById(R.id.t_tp);
        unitTotal = findViewById(R.id.t_unit);
        gpTotal = findViewById(R.id.t_gp);
        tpTotal.setTypeface(typeface);
        unitTotal.setTypeface(typeface);
        gpTotal.setTypeface(typeface);
        unitLabel = findViewById(R.id.t_unit_txt);
        gpLabel = findViewById(R.id.gp_txt);
        tpLabel = findViewById(R.id.tp_txt);
        unitLabel.setTypeface(typeface);
        gpLabel.setTypeface(typeface);
        tpLabel.setTypeface(typeface);

        levelSpinner = findViewById(R.id.s_lvl);
        // The listener is set before the adapter, so the spinner's first selection callback copies
        // position 0 into level; LevelAdapter has already put the saved level into that slot.
        levelSpinner.setOnItemSelectedListener(new LevelSelectedListener());
        levelSpinner.setAdapter(new LevelAdapter(this, R.layout.custom_spinner, levelNames));

        semesterSpinner = findViewById(R.id.s_sms);
        semesterSpinner.setOnItemSelectedListener(new SemesterSelectedListener());
        semesterSpinner.setAdapter(new SemesterAdapter(this,R.layout.custom_spinner, semesterNames));

        // Starts empty for a new calculation; in saved mode it is replaced below by the stored
        // entries.
        results = new ArrayList<>();

        saveButton.setTypeface(typeface);

        if (getIntent().getExtras() != null) {
            Log.e("name", getIntent().getExtras().getString("name"));
            // Loads the saved entries under this name; the adapter and the totals below read them
            // from results.
            results = db.getFastGpEntries(getIntent().getExtras().getString("name"));

            setStyledTitle("Viewing "  + getIntent().getExtras().getString("name"));

            saveButton.setText("UPDATE");

            /* Alter Go button */
            int originalPaddingLeft = goIcon.getPaddingLeft();
            int originalPaddingRight = goIcon.getPaddingRight();
            int originalPaddingTop = goIcon.getPaddingTop();
            int originalPaddingBottom = goIcon.getPaddingBottom();
            goIcon.setBackground(getResources().getDrawable(R.drawable.button_style_cyan));
            goIcon.setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight, originalPaddingBottom);

            tpLabel.setTextColor(getResources().getColor(R.color.cyan));
            gpLabel.setTextColor(getResources().getColor(R.color.cyan));
            unitLabel.setTextColor(getResources().getColor(R.color.cyan));
            saveButton.setTextColor(getResources().getColor(R.color.cyan));
            // The totals fields are still zero here, so updateTotals sums the loaded entries from
            // scratch.
            resultAdapter = new ResultAdapter();
            resultList.setAdapter(resultAdapter);
            updateTotals();
            // Scrolls to the last row so the newest entry is in view.
            resultList.setSelection(resultAdapter.getCount() - 1);
        }

        /** Go button onClick */
        goIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A lone "." is no number either, so it counts as missing.
                if (gradeInput.getText().toString().replace(".", "").equals("") || unitsInput.getText().toString().replace(".", "").equals("")) {
                    Toast.makeText(FastgpActivity.this, "Input missing", Toast.LENGTH_SHORT).show();
                } else {
                    // Totals are reset only for an entry that is added, because updateTotals
                    // rebuilds them by adding; missing input keeps the totals to be saved.
                    totalPoints = 0;
                    totalUnits = 0;

                    // The entry takes the level and semester currently selected, not those of any
                    // earlier entry.
                    GradeEntry result = new GradeEntry();
                    result.level = level;
                    result.semester = semester;
                    // The fields take only digits and one ".", and the check above refuses a lone
                    // ".", so what is parsed here is a number.
                    grade = Float.parseFloat(gradeInput.getText().toString());
                    result.sgpa = grade;
                    units = Float.parseFloat(unitsInput.getText().toString());
                    result.totalUnit = units;
                    // Total point is units times grade; for example, 3 units at 4.5 give 13.5.
                    result.totalPoint = units * grade;
                    results.add(result);

                    // A fresh adapter is set in place of a change notification, so the list
                    // rebinds every row from results.
                    resultList = findViewById(R.id.sg_list);
                    resultAdapter = new ResultAdapter();
                    resultList.setAdapter(resultAdapter);
                    updateTotals();
                    resultList.setSelection(resultAdapter.getCount() - 1);
                }
            }
        });

        /** Save button onClick */
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which path runs depends on the button text set in onCreate: UPDATE means a saved
                // list was opened by name.
                if (saveButton.getText().toString().equals("UPDATE")) {
                    // Old rows and the summary for the name are deleted and every current entry is
                    // written again, so rows removed in the list also leave the store.
                    db.deleteFastGpEntries(getIntent().getExtras().getString("name"));
                    db.deleteFastGpSummary(getIntent().getExtras().getString("name"));

                    for (int i = 0; i < results.size(); i++) {
                        GradeEntry e = results.get(i);
                        db.insertFastGpEntry(getIntent().getExtras().getString("name"), Float.toString(e.totalUnit), Float.toString(e.sgpa), Float.toString(e.totalPoint), e.level, e.semester);
                    }
                    // Locale.US keeps a "." as the decimal mark in stored values whatever the
                    // device locale; the summary takes the field totals from the last
                    // updateTotals.
                    db.insertFastGpSummary(getIntent().getExtras().getString("name"), String.format(Locale.US, "%.02f", totalUnits), String.format(Locale.US, "%.02f", gpa), String.format(Locale.US, "%.02f", totalPoints));
                    Toast.makeText(FastgpActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                } else {
                    // A new calculation first asks for a title in a dialog before anything is
                    // written.
                    final Dialog dialog = new Dialog(FastgpActivity.this);
                    dialog.setContentView(R.layout.save_dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.setTitle("");
                    dialog.show();
                    final EditText saveAsText = (EditText) dialog.findViewById(R.id.e_save_as);
                    saveAsText.setTypeface(typeface);
                    TextView saveAs = (TextView) dialog.findViewById(R.id.save_as);
                    saveAsText.setText("");
                    saveAsText.setTypeface(typeface);
                    saveAs.setTypeface(typeface);
                    saveAs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = saveAsText.getText().toString();
                            // A title that already exists is refused with a toast and the dialog
                            // stays open so the user can enter another.
                            if (db.fastGpNameExists(title)) {
                                Toast.makeText(FastgpActivity.this, "Title already exist", Toast.LENGTH_SHORT).show();
                            } else {
                                // Writes one row per entry under the title, then a summary built
                                // from the field totals.
                                for (int i = 0; i < results.size(); i++) {
                                    GradeEntry e = results.get(i);
                                    db.insertFastGpEntry(title, Float.toString(e.totalUnit), Float.toString(e.sgpa), Float.toString(e.totalPoint),e.level,e.semester);
                                }
                                db.insertFastGpSummary(title,  String.format(Locale.US, "%.02f", totalUnits),  String.format(Locale.US, "%.02f", gpa), String.format(Locale.US, "%.02f", totalPoints));
                                Toast.makeText(FastgpActivity.this, "Result Saved", Toast.LENGTH_SHORT).show();
                                // The dialog closes only after a successful save.
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        /** Save button end */

        lvlView = (TextView) findViewById(R.id.lvl);
        smsView = (TextView) findViewById(R.id.sms);

        String country = prefs.getString("country", "0");

        // Alter level
        if (!country.equals("NG")) {
            lvlView.setText("year");
            smsView.setText("term");
        }
    }

    /**
     * Serves rows straight from the activity's results list, with the position as the id, so a
     * rebuilt adapter always shows the current list.
     */
    public class ResultAdapter extends BaseAdapter {
        public GradeEntry getResultAt(int position) {
            return results.get(position);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return getResultAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given; a recycled view is rebound
            // below.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sgpa_inflate2, parent, false);
            }

            // View finding stuff
            unitView = convertView.findViewById(R.id.un);
            gpView = convertView.findViewById(R.id.sgp);
            tpView = convertView.findViewById(R.id.tp);
            lvlView = convertView.findViewById(R.id.lvl);
            smsView = convertView.findViewById(R.id.sms);

            final ImageButton dButton = convertView.findViewById(R.id.garbage);

            // Alter colors
            if (getIntent().getExtras() != null) {
                unitView.setTextColor(getResources().getColor(R.color.cyan));
                gpView.setTextColor(getResources().getColor(R.color.cyan));
                tpView.setTextColor(getResources().getColor(R.color.cyan));
                lvlView.setTextColor(getResources().getColor(R.color.cyan));
                smsView.setTextColor(getResources().getColor(R.color.cyan));

                /* Alter delete button */
                int paddingLeft = dButton.getPaddingLeft();
                int paddingRight = dButton.getPaddingRight();
                int paddingTop = dButton.getPaddingTop();
                int paddingBottom = dButton.getPaddingBottom();
                dButton.setBackground(getResources().getDrawable(R.drawable.button_style_cyan));
                dButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            // Captured as final so the delete listener removes this exact entry even if positions
            // shift later.
            final GradeEntry entry = results.get(position);

            // Units and grade are shown with Float.toString, for example 3.0 and 4.5, while the
            // total point gets two decimals.
            unitView.setText(Float.toString(entry.totalUnit));
            gpView.setText(Float.toString(entry.sgpa));

            tpView.setText(String.format("%.02f", entry.totalPoint));

            lvlView.setText(entry.level);

            smsView.setText(entry.semester);

            // For any country other than "NG", long names are shortened, for example "Third Year"
            // becomes "3Y" and "Second Term" becomes "2T"; names outside the seven listed are
            // shown unchanged.
            String country = prefs.getString("country", "0");

            // Alter level
            if (!country.equals("NG")) {
                String levelName = entry.level;
                String shortLevel = levelName;
                switch (levelName) {
                    case "First Year":
                        shortLevel = "1Y";
                        break;
                    case "Second Year":
                        shortLevel = "2Y";
                        break;
                    case "Third Year":
                        shortLevel = "3Y";
                        break;
                    case "Fourth Year":
                        shortLevel = "4Y";
                        break;
                    case "Fifth Year":
                        shortLevel = "5Y";
                        break;
                    case "Sixth Year":
                        shortLevel = "6Y";
                        break;
                    case "Seventh Year":
                        shortLevel = "7Y";
                        break;
                    default:
                        break;
                }
                lvlView.setText(shortLevel);

                // Alter semester
                String semesterName = entry.semester;
                String shortSemester = semesterName;
                switch (semesterName) {
                    case "First Term":
                        shortSemester = "1T";
                        break;
                    case "Second Term":
                        shortSemester = "2T";
                        break;
                    case "Third Term":
                        shortSemester = "3T";
                        break;
                    case "Fourth Term":
                        shortSemester = "4T";
                        break;
                    case "Fifth Term":
                        shortSemester = "5T";
                        break;
                    case "Sixth Term":
                        shortSemester = "6T";
                        break;
                    case "Seventh Term":
                        shortSemester = "7T";
                        break;
                    default:
                        break;
                }
                smsView.setText(shortSemester);
            }

            unitView.setTypeface(typeface);
            gpView.setTypeface(typeface);
            tpView.setTypeface(typeface);
            lvlView.setTypeface(typeface);
            smsView.setTypeface(typeface);

            // Removes the entry at its current index in results, found with indexOf, then zeroes
            // the totals because updateTotals adds, and rebuilds the adapter and totals as the go
            // button does.
            dButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalUnits = 0;
                    totalPoints = 0;
                    results.remove(results.indexOf(entry));
                    resultList = findViewById(R.id.sg_list);
                    resultAdapter = new ResultAdapter();
                    resultList.setAdapter(resultAdapter);
                    updateTotals();
                    resultList.setSelection(resultAdapter.getCount() - 1);
                }
            });
            return convertView;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is inflated only for a saved list, with a white 24dp icon.
        if (getIntent().getExtras() != null) {
            getMenuInflater().inflate(R.menu.main2, menu);

            MenuItem delete = menu.findItem(R.id.icon1);
            delete.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete)
                    .color(getResources().getColor(R.color.md_white_1000))
                    .sizeDp(24));
            delete.setTitle("Delete");
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any item other than delete, including the home and up button, goes back to VsavedGpActivity
     * with "from" set to "v_cgpa" in saved mode, or just finishes otherwise; the intent built
     * first serves only that default branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, VsavedGpActivity.class);
        Bundle extras = new Bundle();
        extras.putString("from", "v_cgpa");
        intent.putExtras(extras);

        switch (item.getItemId()) {
            case R.id.icon1:
                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

                alertDialogBuilder.setTitle("Delete " + getIntent().getExtras().getString("name"));
                alertDialogBuilder.setMessage("Do you wish to delete this result");

                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirmation the entries and the summary for the name are deleted
                        // before returning to the saved list and finishing.
                        Intent mainIntent = new Intent(FastgpActivity.this, VsavedGpActivity.class);
                        mainIntent.putExtra("from", "v_cgpa");
                        db.deleteFastGpEntries(getIntent().getExtras().getString("name"));
                        db.deleteFastGpSummary(getIntent().getExtras().getString("name"));
                        startActivity(mainIntent);
                        finish();
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Create Alert dialog
                android.support.v7.app.AlertDialog anAlertDialog = alertDialogBuilder.create();

                // Show alertDialog
                anAlertDialog.show();
                break;

            default:
                if (getIntent().getExtras() != null) {
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }


     /**
      * Mirrors the up button: a saved list returns to VsavedGpActivity, while a new calculation
      * simply finishes.
      */
     @Override
     public void onBackPressed(){
        if (getIntent().getExtras() != null) {
        Intent intent = new Intent(this, VsavedGpActivity.class);
        Bundle extras = new Bundle();
        extras.putString("from", "v_cgpa");
        intent.putExtras(extras);
        startActivity(intent);
        finish();
        } else {
            finish();
        }
     }


    // selectedListener for level spinner
    public class LevelSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            level = parent.getItemAtPosition(pos).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    // selectedListener for semester spinner
    public class SemesterSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Course codes are looked up with the level held at this moment, so a later level
            // change does not refresh courseNames until a semester is selected again.
            semester = parent.getItemAtPosition(pos).toString();
            courses = db.getCourseCodes(level, semester);
            courseNames = new String[courses.size()];
            courseNames = courses.toArray(courseNames);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shows the saved level first without reordering the list: the constructor puts the "level"
     * preference into slot 0 of the shared array and keeps the old item. The first time the
     * drop-down opens, that item is put back. For example, with levels 100, 200, 300 and a saved
     * 300, the closed spinner shows 300; once opened, slot 0 is 100 again.
     */
    public class LevelAdapter extends ArrayAdapter {

        Context context;
        String[] items;
        String previousLevel;
        boolean firstLoad;

        public LevelAdapter(Activity context, int textviewid, String[] items) {

            super(context, textviewid, items);
            this.context = context;
            this.items = items;
            this.firstLoad = true;
            // A missing preference puts "" into slot 0 here, unlike the "100" default that
            // onCreate uses for the field.
            selectLevel(prefs.getString("level", ""));
        }

        /**
         * Inflates a fresh view on every call without reusing the given one; the text is read from
         * levelNames, the same array the adapter holds.
         */
        public View buildLevelView(int pos, View view, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView txt = v.findViewById(R.id.custom_spin_txt);
            txt.setText(levelNames[pos]);
            txt.setTextColor(Color.rgb(60, 60, 60));
            txt.setTextSize(17);
            txt.setTypeface(typeface);

            return v;
        }

        public void selectLevel(String level) {
            previousLevel = items[0];
            items[0] = level;
        }

        @Override
        public View getDropDownView(int pos, View view, ViewGroup parent) {
            // firstLoad makes the restore happen only once, on the first drop-down.
            if (firstLoad) {
                items[0] = previousLevel;
                firstLoad = false;
            }
            return buildLevelView(pos, view, parent);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            // Each draw also notifies observers, so the spinner re-reads the array after slot 0 is
            // swapped.
            notifyDataSetChanged();
            return buildLevelView(pos, cnvtView, prnt);
        }
    }

    /**
     * Uses the same first-slot swap as LevelAdapter, applied to semesterNames and the "semester"
     * preference.
     */
    public class SemesterAdapter extends ArrayAdapter {

        Context context;
        String[] items;
        String previousSemester;
        boolean firstLoad;

        public SemesterAdapter(Activity context, int textviewid, String[] items) {
            super(context, textviewid, items);
            this.context = context;
            this.items = items;
            this.firstLoad = true;
            // As for levels, a missing preference puts "" into slot 0, unlike the "First" default
            // in onCreate.
            selectSemester(prefs.getString("semester", ""));
        }

        public View buildSemesterView(int pos, View view, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView txt = v.findViewById(R.id.custom_spin_txt);
            txt.setText(semesterNames[pos]);
            txt.setTextColor(Color.rgb(60, 60, 60));
            txt.setTextSize(17);
            txt.setTypeface(typeface);

            return v;
        }

        public void selectSemester(String semester) {
            previousSemester = items[0];
            items[0] = semester;
        }

        @Override
        public View getDropDownView(int pos, View view, ViewGroup parent) {
            // Restores the original first semester once, when the drop-down first opens.
            if (firstLoad) {
                items[0] = previousSemester;
                firstLoad = false;
            }
            return buildSemesterView(pos, view, parent);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            notifyDataSetChanged();
            return buildSemesterView(pos, cnvtView, prnt);
        }
    }
}
