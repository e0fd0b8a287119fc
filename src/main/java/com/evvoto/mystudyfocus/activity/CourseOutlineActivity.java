/*
 * Lists the user's courses for one level and semester, taken first from the "level" and "semester"
 * preferences and then from two spinners. The spinners' listeners re-query DataAdapter and install
 * a new CourseListAdapter. A row tap opens CourseActivity with that course's code, after a loaded
 * interstitial is closed. The floating button opens AddCourseActivity. The screen also builds the
 * navigation drawer, sends an analytics screen view and shows a banner when "msf_pro" is "0". The
 * spinner adapters overwrite item 0 of the shared option arrays to show the saved choice until the
 * dropdown first opens.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.CourseListAdapter;
import com.evvoto.mystudyfocus.data.Course;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;

public class CourseOutlineActivity extends AppCompatActivity {
    DataAdapter courseDatabase;
    Typeface typeface;
    Spinner levelSpinner;
    Spinner semesterSpinner;
    ArrayList<Course> courses;
    CourseListAdapter courseAdapter;
    RecyclerView courseList;
    AdView adView;
    String level;
    String semester;
    SharedPreferences prefs;
    private Toolbar toolbar;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer navigationDrawer = null;

    /**
     * Replaced in onCreate by the arrays from AcademicSettings; the spinner adapters hold and edit
     * these same arrays.
     */
    String[] levelOptions = new String[6];
    String[] semesterOptions = new String[3];
    /**
     * Visible while the current query returns no courses, hidden otherwise.
     */
    TextView emptyMessageView;

    public void setStyledTitle(String titleText) {
        SpannableString s = new SpannableString(titleText);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_outline);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");


        prefs = getSharedPreferences("msf", MODE_PRIVATE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerHelper drawerHelper = new DrawerHelper(this, toolbar, savedInstanceState);

        accountHeader = drawerHelper.buildAccountHeader();
        navigationDrawer = drawerHelper.buildDrawer();
        // Marks the drawer item with identifier 2 as selected; false keeps its click listener from
        // firing.
        navigationDrawer.setSelection(2L, false);

        // Applies a view cache of size 2 to the drawer's RecyclerView and its items.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>()
                .withCacheSize(2)
                .apply(navigationDrawer.getRecyclerView(), navigationDrawer.getDrawerItems());

        setStyledTitle("Courses");

        //ad
        final InterstitialAd addCourseAd = new InterstitialAd(this);

        // Ads load only when "msf_pro" is "0" or absent.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            //checking for device size
            int smaller = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Small and normal screens use adView; on large and xlarge the bann container is also
            // shown and adView2 used. Either view becomes visible only when onAdLoaded fires.
            if (smaller != Configuration.SCREENLAYOUT_SIZE_LARGE && smaller != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else {
                LinearLayout ban = (LinearLayout) findViewById(R.id.bann);
                ban.setVisibility(View.VISIBLE);
                adView = (AdView) findViewById(R.id.adView2);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

        }

        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Course Outline Activity");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());


        courseDatabase = new DataAdapter(this);

        emptyMessageView = (TextView) findViewById(R.id.add_t);
        emptyMessageView.setTypeface(typeface);

        AcademicSettings aSettings = new AcademicSettings(CourseOutlineActivity.this);

        // levelCount is a string; parseInt throws NumberFormatException unless it holds a plain
        // integer.
        int levelCount = Integer.parseInt(aSettings.levelCount);
        levelOptions = new String[levelCount];
        levelOptions = aSettings.getLevels();

        int semesters = aSettings.getSemesterCount();
        semesterOptions = new String[semesters];
        semesterOptions = aSettings.getSemesters();
        // With no saved choice both default to "", so the first query runs with an empty level or
        // semester.
        level = prefs.getString("level", "");
        semester = prefs.getString("semester", "");

        courseDatabase = new DataAdapter(this);

        // createDatabase runs before the first open. The database is closed after each query and
        // reopened for every later spinner query.
        courseDatabase.createDatabase();
        courseDatabase.open();
        courses = courseDatabase.getCoursesByLevelAndSemester(level, semester);

        courseDatabase.close();

        // A level and semester with no saved courses give size 0, so the empty message shows above
        // the blank list.
        if (courses.size() == 0) {
            emptyMessageView.setVisibility(View.VISIBLE);
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }

        levelSpinner = (Spinner) findViewById(R.id.spin_level);
        // The spinner also reports its initial selection, so each listener runs once at start and
        // queries with position 0. The adapter has overwritten that item with the saved value.
        levelSpinner.setOnItemSelectedListener(new CourseOutlineActivity.LevelSelectedListener());
        levelSpinner.setAdapter(new LevelSpinnerAdapter(this, R.layout.custom_spinner, levelOptions));

        semesterSpinner = (Spinner) findViewById(R.id.spin_semester);
        semesterSpinner.setOnItemSelectedListener(new CourseOutlineActivity.SemesterSelectedListener());
        semesterSpinner.setAdapter(new SemesterSpinnerAdapter(this, R.layout.custom_spinner, semesterOptions));

        String department = prefs.getString("department", "");
        // For these six department names only the empty message's text changes; its visibility
        // still follows the course count.
        if (department.equals("Biochemistry") || department.equals("Chemistry") || department.equals("Computer Sciences") ||
                department.equals("Industrial Chemistry") || department.equals("Mathematics") || department.equals("Microbiology")) {
            emptyMessageView.setText("We are sorry, we couldn't get the available resources to separate your courses " +
                    "into first semester and second semester. All your courses have been placed into first semester," +
                    " please do separate them yourself sorry for the inconvenience. Thank you");
        }
        final InterstitialAd courseOpenAd = new InterstitialAd(CourseOutlineActivity.this);

        if (prefs.getString("msf_pro", "0").equals("0")) {

        }

        courseList = (RecyclerView) findViewById(R.id.list);
        courseList.setHasFixedSize(true);
        courseList.setLayoutManager(new LinearLayoutManager(this));
        courseList.setItemAnimator(new DefaultItemAnimator());

        courseAdapter = new CourseListAdapter(this, courses);

        courseList.setAdapter(courseAdapter);

        // Rows are detected through touch interception, see RecyclerItemClickListener; position is
        // the tapped row's adapter position.
        courseList.addOnItemTouchListener(new CourseOutlineActivity.RecyclerItemClickListener(this, courseList, new CourseOutlineActivity.ItemClickCallback() {

            @Override
            public void onItemClick(final View view, final int position) {
                // With a loaded interstitial the course opens from onAdClosed, once the user
                // dismisses the ad; otherwise it opens at once. Both paths send the same extras.
                if (courseOpenAd.isLoaded()) {
                    courseOpenAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent = new Intent(CourseOutlineActivity.this, CourseActivity.class);
                            Bundle bundle = new Bundle();
                            // courses is read at tap time, so the code comes from the latest
                            // spinner query, not the one at start-up.
                            bundle.putString("note_course_name", courses.get(position).courseCode);
                            bundle.putString("level", CourseOutlineActivity.this.level);
                            bundle.putString("semester", CourseOutlineActivity.this.semester);
                            // An empty "tab" matches neither "note" nor "file" in CourseActivity,
                            // so it opens on the details page.
                            bundle.putString("tab", "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    courseOpenAd.show();
                } else {
                    Intent intent = new Intent(CourseOutlineActivity.this, CourseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("note_course_name", courses.get(position).courseCode);
                    bundle.putString("level", CourseOutlineActivity.this.level);
                    bundle.putString("semester", CourseOutlineActivity.this.semester);
                    bundle.putString("tab", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(final View view, final int position) {

            }
        }));

        FloatingActionButton addCourseButton = (FloatingActionButton) findViewById(R.id.fab);
        addCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no interstitial is ready, the add screen opens directly.
                if (addCourseAd.isLoaded()) {
                    addCourseAd.show();
                } else {
                    Intent intent = new Intent(CourseOutlineActivity.this, AddCourseActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Returns true for every item; add does nothing here, and any other item, such as the up
     * arrow, finishes.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.add:


                break;

            default:

                finish();

                break;
        }

        return true;
    }

    /**
     * Receives the touched row's view and its adapter position p.
     */
    public interface ItemClickCallback {
        void onItemClick(View v, int p);

        void onItemLongClick(View v, int p);
    }

    /**
     * Turns taps and long presses on rows into ItemClickCallback calls by watching touches before
     * RecyclerView handles them, without consuming any.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private CourseOutlineActivity.ItemClickCallback callback;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, CourseOutlineActivity.ItemClickCallback callback) {
            this.callback = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Returning true makes gestureDetector.onTouchEvent report a single tap's up event
                // as handled, which is what triggers onItemClick in onInterceptTouchEvent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && callback != null) {
                        callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());

            // Because && short-circuits, touches on no row, or with no callback, are never fed to
            // gestureDetector.
            if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
                callback.onItemClick(child, view.getChildAdapterPosition(child));
            }

            // Returning false leaves every event to RecyclerView, so scrolling keeps working and
            // this listener's onTouchEvent is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {
        }
    }

    /**
     * Shows the saved level in the closed spinner by temporarily swapping item 0 of the shared
     * array, then restores it when the dropdown first opens.
     */
    public class LevelSpinnerAdapter extends ArrayAdapter {
        String[] levelItems;
        Context context;
        boolean firstLoad;
        String previousLevel;

        public LevelSpinnerAdapter(Activity context, int resource, String[] items) {
            super(context, resource, items);
            this.context = context;
            // Same array as levelOptions, which the ArrayAdapter also wraps and createItemView
            // reads, so changing an element here changes what all of them show.
            levelItems = items;
            firstLoad = true;
            // "100" is used when no level is saved.
            setSelectedLevel(prefs.getString("level", "100"));
        }

        /**
         * Inflates a new custom_spinner view on every call without reusing convertView; the text
         * is levelOptions[position] in dark grey at 18 sp in the bundled font.
         */
        public View createItemView(final int position, final View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = CourseOutlineActivity.this.getLayoutInflater();
            final View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView txtView = (TextView) view.findViewById(R.id.custom_spin_txt);
            txtView.setText(levelOptions[position]);
            txtView.setTextColor(Color.rgb(60, 60, 60));
            txtView.setTextSize(18);
            txtView.setTypeface(typeface);

            return view;
        }

        /**
         * Example: options ["100","200","300"] with "300" saved leave previousLevel "100" and item
         * 0 "300". Position 0, the initial selection, then displays and reports "300".
         */
        public void setSelectedLevel(String selectedLevel) {
            previousLevel = levelItems[0];
            levelItems[0] = selectedLevel;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // On the first dropdown open, item 0 goes back to its original value ("100" above) and
            // firstLoad is cleared, so the list shows the real options from then on.
            if (firstLoad) {
                levelItems[0] = previousLevel;
                firstLoad = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }

    public class LevelSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // At start-up position 0 returns the saved level because of setSelectedLevel. The
            // query pairs it with the current semester field.
            level = parent.getItemAtPosition(pos).toString();
            Log.e("level", level);
            courseDatabase.open();

            courses = courseDatabase.getCoursesByLevelAndSemester(CourseOutlineActivity.this.level, CourseOutlineActivity.this.semester);

            courseDatabase.close();

            if (courses.size() == 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageView.setVisibility(View.GONE);
            }

            // A new adapter replaces the old one instead of updating its data.
            courseAdapter = new CourseListAdapter(CourseOutlineActivity.this, courses);
            courseList.setAdapter(courseAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class SemesterSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // At start-up position 0 returns the saved semester because of setSelectedSemester;
            // the query pairs it with the current level field.
            semester = parent.getItemAtPosition(pos).toString();

            courseDatabase.open();
            courses = courseDatabase.getCoursesByLevelAndSemester(level, semester);
            courseDatabase.close();

            if (courses.size() == 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageView.setVisibility(View.GONE);
            }

            // A new adapter replaces the old one instead of updating its data.
            courseAdapter = new CourseListAdapter(CourseOutlineActivity.this, courses);
            courseList.setAdapter(courseAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Mirrors LevelSpinnerAdapter for semesters, swapping item 0 of the shared semester array to
     * show the saved semester.
     */
    public class SemesterSpinnerAdapter extends ArrayAdapter {
        String[] semesterItems;
        Context context;
        boolean firstLoad;
        String previousSemester;

        public SemesterSpinnerAdapter(Activity context, int resource, String[] items) {
            super(context, resource, items);
            this.context = context;
            semesterItems = items;
            firstLoad = true;
            // "" is used when no semester is saved, so item 0 shows empty text until the dropdown
            // first opens.
            setSelectedSemester(prefs.getString("semester", ""));
        }

        public View createItemView(final int position, final View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = CourseOutlineActivity.this.getLayoutInflater();
            final View view = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView txtView = (TextView) view.findViewById(R.id.custom_spin_txt);
            txtView.setText(semesterOptions[position]);
            txtView.setTextColor(Color.rgb(60, 60, 60));
            txtView.setTextSize(18);
            txtView.setTypeface(typeface);

            return view;
        }

        /**
         * Keeps the original item 0 in previousSemester and puts the saved semester in its place.
         */
        public void setSelectedSemester(String selectedSemester) {
            previousSemester = semesterItems[0];
            semesterItems[0] = selectedSemester;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // The first dropdown open restores item 0 and clears firstLoad; later opens leave the
            // array unchanged.
            if (firstLoad) {
                semesterItems[0] = previousSemester;
                firstLoad = false;
            }
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }


}
