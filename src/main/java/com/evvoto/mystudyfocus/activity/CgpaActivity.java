/*
 * Shows the semester summaries saved in the local database and works out a cumulative GPA as total
 * points divided by total units. onCreate reads the summaries through DataAdapter, sums each
 * record's date and time strings as points and units, and writes the three totals. The list
 * adapter then lets the user untick a row, which subtracts that row from the running totals, or
 * delete a row, which removes it from the store, reloads the list and recomputes the totals from
 * zero. The totals fields and the unticked set are shared by onCreate and the row listeners, which
 * change them in place.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ScheduleItem;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CgpaActivity extends android.support.v7.app.AppCompatActivity {
    TextView totalUnitsLabel;
    ArrayList<ScheduleItem> courses;
    // The results the user has unticked; every other row shows ticked, as a reused row view must.
    Set<ScheduleItem> unticked = new HashSet<>();
    /**
     * Running sums over the ticked records. gpa is never adjusted directly; every change
     * recomputes it as totalPoints / totalUnits.
     */
    float totalPoints = 0, totalUnits = 0, gpa = 0;
    TextView totalPointsView;
    TextView totalUnitsView;
    TextView gpaLabel;
    TextView gpaView;
    TextView pointsLabel;
    TextView emptyView;
    DataAdapter dbHelper;
    SharedPreferences preferences;
    Typeface typeface;

    /**
     * The span covers the whole string, so the action bar title draws in the custom font. It needs
     * the support action bar to be set first, which onCreate does before calling it.
     */
    public void setStyledTitle(String str) {
        SpannableString spannableString = new SpannableString(str);
        String path = "my_font.otf";
        spannableString.setSpan(new CustomTypefaceSpan(this, path), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly; the ticked state and totals are not kept.
        finish();
    }

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgpa_activity);
        // Loaded once and applied to every text view, the list rows included.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        preferences = getSharedPreferences("msf", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setStyledTitle("Calculate Cumulative GPA");
        TextView note = findViewById(R.id.note);
        note.setTypeface(typeface);

        // Get tracker.
        Tracker t = ((AnalyticsApplication) this.getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("CGPA Activity");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        totalUnitsLabel = findViewById(R.id.tu_txt);
        totalUnitsLabel.setTypeface(typeface);
        totalUnitsView = findViewById(R.id.tu_s);
        totalUnitsView.setTypeface(typeface);
        gpaLabel = findViewById(R.id.gpa_txt);
        gpaLabel.setTypeface(typeface);
        gpaView = findViewById(R.id.gpa_s);
        gpaView.setTypeface(typeface);
        pointsLabel = findViewById(R.id.tp_txt);
        pointsLabel.setTypeface(typeface);
        totalPointsView = findViewById(R.id.tp_s);
        totalPointsView.setTypeface(typeface);
        emptyView = findViewById(R.id.to_calc);
        emptyView.setTypeface(typeface);
        // The database is prepared, opened only for the read, then closed. From here on the list
        // is held in memory in courses.
        dbHelper = new DataAdapter(this);
        dbHelper.createDatabase();
        dbHelper.open();
        courses = dbHelper.getSgpaSummaries();
        dbHelper.close();
        ListView lv = findViewById(R.id.cgpa_list);
        CourseAdapter courseAdapter = new CourseAdapter();
        // The adapter reads the courses field each time it draws, so it can be attached before the
        // totals are summed.
        lv.setAdapter(courseAdapter);
        // Each record's date holds its total points and time its total units, as the row labels
        // show; both are parsed as floats. For rows (64, 20) and (45, 15) this gives points 109,
        // units 35 and gpa 3.11. The views are rewritten on each pass, so the last pass wins. With
        // no records the loop never runs and the views keep their layout text.
        for (int i = 0; i < courses.size(); i++) {
            ScheduleItem courseItem = courses.get(i);
            totalPoints = totalPoints + Float.parseFloat(courseItem.date);
            totalUnits = totalUnits + Float.parseFloat(courseItem.time);
            gpa = totalPoints / totalUnits;
            totalUnitsView.setText(String.format("%.02f", totalUnits));
            gpaView.setText(String.format("%.02f", gpa));
            totalPointsView.setText(String.format("%.02f", totalPoints));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home/up arrow included, falls to default and closes the screen.
        switch (item.getItemId()) {
            default:
                finish();
                return true;
        }
    }

    /**
     * Reads the outer courses field directly, so if courses is replaced the list needs a new
     * adapter. The delete handler does this.
     */
    public class CourseAdapter extends BaseAdapter {
        public ScheduleItem getRecord(int position) {
            ScheduleItem recrd = courses.get(position);
            return recrd;
        }

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when a record is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused row views are rebound in place; a layout is inflated only when no view is
            // given.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cgpa_inflate, parent, false);
            }
            // Runs only while a row is being drawn, so in practice this hides the empty text.
            if (courses.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            final TextView tp = v.findViewById(R.id.tp);
            final TextView tu = v.findViewById(R.id.tu);
            final TextView sgpa = v.findViewById(R.id.sg);
            final CheckBox cb = v.findViewById(R.id.checkBox);
            ImageButton garbage = v.findViewById(R.id.garbage);
            // Captured as final so the listeners below act on this row's record. Fields map to
            // labels as date = points, time = units, note = SGPA and title = checkbox text.
            final ScheduleItem item = courses.get(position);
            tp.setText("Total Point : " + item.date);
            tp.setTypeface(typeface);
            tu.setText("Total Unit : " + item.time);
            tu.setTypeface(typeface);
            sgpa.setText("SGPA : " + item.note);
            sgpa.setTypeface(typeface);
            cb.setText(item.title);
            cb.setTypeface(typeface);
            // Must be set on every bind because the view may be reused. A click listener is used
            // rather than a checked-change one, so this call does not change the totals.
            cb.setChecked(!unticked.contains(item));
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cBox = (CheckBox) view;
                    // Inside onClick the checkbox already shows its new state. With totals 109 /
                    // 35, unticking the (64, 20) row leaves 45 / 15 and shows 3.00; ticking it
                    // again restores 3.11.
                    if (cBox.isChecked()) {
                        unticked.remove(item);
                        totalPoints = totalPoints + Float.parseFloat(item.date);
                        totalUnits = totalUnits + Float.parseFloat(item.time);
                        gpa = totalPoints / totalUnits;
                    } else {
                        unticked.add(item);
                        totalPoints = totalPoints - Float.parseFloat(item.date);
                        totalUnits = totalUnits - Float.parseFloat(item.time);
                        gpa = totalPoints / totalUnits;
                    }
                    // All three views are refreshed after each toggle, whichever way it went.
                    totalUnitsView.setText(String.format("%.02f", totalUnits));
                    gpaView.setText(String.format("%.02f", gpa));
                    totalPointsView.setText(String.format("%.02f", totalPoints));
                }
            });
            garbage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new confirmation dialog is built on each tap. "Yes" deletes the record and
                    // "no" only closes the dialog.
                    final Dialog dialog = new Dialog(CgpaActivity.this);
                    dialog.setContentView(R.layout.delete_dialog_box);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.setTitle("");
                    dialog.show();
                    TextView deltv = (TextView) dialog.findViewById(R.id.delete_text);
                    deltv.setText("Do you want to delete this record from the database");
                    deltv.setTypeface(typeface);
                    TextView yes = (TextView) dialog.findViewById(R.id.yes);
                    yes.setTypeface(typeface);
                    TextView no = (TextView) dialog.findViewById(R.id.no);
                    no.setTypeface(typeface);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The record is removed by title in two calls, each wrapped in its own
                            // open() and close(). The list is then read back from the store rather than
                            // edited in place.
                            dbHelper.open();
                            dbHelper.deleteSgpaEntries(item.title);
                            dbHelper.close();
                            dbHelper.open();
                            dbHelper.deleteSgpaSummary(item.title);
                            dbHelper.close();
                            dbHelper.open();
                            courses = dbHelper.getSgpaSummaries();
                            dbHelper.close();
                            // A new adapter is attached so the list binds to the reloaded courses
                            // object.
                            ListView lv = (ListView) findViewById(R.id.cgpa_list);
                            CourseAdapter courseAdapter = new CourseAdapter();
                            lv.setAdapter(courseAdapter);
                            // Totals restart from zero and are summed again over every reloaded
                            // record, as onCreate does.
                            totalPoints = 0;
                            totalUnits = 0;
                            gpa = 0;
                            for (int i = 0; i < courses.size(); i++) {
                                ScheduleItem courseItem = courses.get(i);
                                totalPoints = totalPoints + Float.parseFloat(courseItem.date);
                                totalUnits = totalUnits + Float.parseFloat(courseItem.time);
                                gpa = totalPoints / totalUnits;
                            }
                            // Written once after the loop, so deleting the last record shows 0.00
                            // and the empty text, which getView never shows for an empty list.
                            totalUnitsView.setText(String.format("%.02f", totalUnits));
                            gpaView.setText(String.format("%.02f", gpa));
                            totalPointsView.setText(String.format("%.02f", totalPoints));
                            emptyView.setVisibility(courses.size() == 0 ? View.VISIBLE : View.GONE);
                            Toast.makeText(CgpaActivity.this, "Record deleted from database", Toast.LENGTH_SHORT).show();
                            // Dismissed last, after the list and totals are refreshed.
                            dialog.dismiss();
                        }
                    });
                    no.setOnClickListener(

                            new View.OnClickListener() {
                                @Override
                                public void onClick(View _view) {
                                    // Closes the dialog without touching the database or the
                                    // totals.
                                    dialog.dismiss();
                                }
                            }

                    );
                }
            });
            return v;
        }

    }
}
