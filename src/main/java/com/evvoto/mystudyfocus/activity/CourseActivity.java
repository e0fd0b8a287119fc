/*
 * Shows one course as a three-tab pager of details, files and notes fragments, themed by the color
 * stored on that course. The course is found by the code in the "note_course_name" extra. onCreate
 * loads the course from DataAdapter before setContentView so the matching theme applies first,
 * then wires the toolbar, pager, tabs, analytics and, when "msf_pro" is "0", a banner ad. The
 * show*Tab methods swap the floating button's icon and record the tab in the static currentTab.
 * The menu deletes the course and its notes after confirmation and returns to
 * CourseOutlineActivity.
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
import android.os.Build;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.Course;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.fragment.CourseDetailsFragment;
import com.evvoto.mystudyfocus.fragment.FilesFragment;
import com.evvoto.mystudyfocus.fragment.NotesFragment;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private Menu menu;

    /**
     * Fade and Window.setReturnTransition exist only from API 21, so onCreate calls this only
     * behind its SDK_INT >= 21 check.
     */
    @TargetApi(21)
    private void setupFadeTransition() {
        Fade fade = new Fade();
        getWindow().setReturnTransition(fade);
    }

    /**
     * Static reference to the most recently created instance, assigned in onCreate; nothing here
     * clears it.
     */
    public static Activity activeInstance;

    /**
     * Set to 1 in onCreate when the launching intent's "tab" extra is "note"; stays 0 otherwise.
     */
    public int initialNotesTab = 0;
    /**
     * Set to 1 in onCreate when the launching intent's "tab" extra is "file"; stays 0 otherwise.
     */
    public int initialFilesTab = 0;

    public FloatingActionButton fab;
    /**
     * Static; onCreate sets it back to "details" and each show*Tab method overwrites it.
     */
    public static String currentTab = "details";
    public String label;
    public String courseName;
    DataAdapter courseDatabase;
    /**
     * Result of getCourseByCode for courseName; onCreate reads only its first entry.
     */
    public ArrayList<Course> courses;

    AdView adView;



    /**
     * Spans the whole title, from index 0 to its length, with the bundled font so every character
     * uses it; needs the support action bar, which onCreate sets before calling this.
     */
    public void setStyledTitle(String titleText) {
        SpannableString s = new SpannableString(titleText);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    /**
     * Pulses the button for 500 ms and restores the 14 dp white pencil icon that onCreate also
     * starts with.
     */
    public void showDetailsTab() {
        currentTab = "details";
        ViewAnimator.animate(fab).pulse().duration(500).start();
        fab.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_pencil_alt)
                .color(Color.WHITE).sizeDp(14));
    }

    /**
     * Pulses the button for 500 ms and shows the add icon while the notes page is current.
     */
    public void showNotesTab() {
        currentTab = "notes";
        ViewAnimator.animate(fab).pulse().duration(500).start();
        fab.setImageDrawable(getResources().getDrawable(R.drawable.add));
    }

    /**
     * Records "attachments" for the page the pager titles FILES, then pulses the button and shows
     * the add icon.
     */
    public void showAttachmentsTab() {
        currentTab = "attachments";
        ViewAnimator.animate(fab).pulse().duration(500).start();
        fab.setImageDrawable(getResources().getDrawable(R.drawable.add));
    }

        /**
         * Back simply finishes this activity.
         */
        @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The launching intent must carry extras with "note_course_name"; a null bundle would
        // throw here.
        Bundle extras = getIntent().getExtras();
        courseName = extras.getString("note_course_name");



        SharedPreferences sharedPreferences = getSharedPreferences("msf", MODE_PRIVATE);

        courseDatabase = new DataAdapter(this);

        courseDatabase.open();

        // At least one course with this code must exist, otherwise courses.get(0) throws
        // IndexOutOfBoundsException.
        courses = courseDatabase.getCourseByCode(courseName);

        String color = courses.get(0).color;
        // Exact, case-sensitive string match on the stored color, and a null color would throw
        // NullPointerException; any value not listed, including a listed one written in upper
        // case, falls to AppTheme_BrandedLaunch.
        switch (color) {
            case "#0b1770":
                setTheme(R.style.AppTheme_d_blue);
                break;
            case "#145fb6":
                setTheme(R.style.AppTheme_blue);
                break;
            case "#515151":
                setTheme(R.style.AppTheme_grey);
                break;
            case "#009688":
                setTheme(R.style.AppTheme_cyan);
                break;
            case "#66bb6a":
                setTheme(R.style.AppTheme_green);
                break;
            case "#56700f":
                setTheme(R.style.AppTheme_l_green);
                break;
            case "#ff6f00":
                setTheme(R.style.AppTheme_orange);
                break;
            case "#71196c":
                setTheme(R.style.AppTheme_d_purple);
                break;
            case "#913fe4":
                setTheme(R.style.AppTheme_purple);
                break;
            case "#e53935":
                setTheme(R.style.AppTheme_red);
                break;
            default:
                setTheme(R.style.AppTheme_BrandedLaunch);
                break;
        }

        // Runs after setTheme so the inflated views take the chosen theme's attributes; inflating
        // first would leave them on the manifest theme.
        setContentView(R.layout.class_details);

        Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        activeInstance = this;
        // currentTab is static and may hold a previous instance's value, so it is reset to match
        // the details page the pager opens on.
        currentTab = "details";

        // Guards the API 21 call in setupFadeTransition.
        if (Build.VERSION.SDK_INT >= 21) {
            setupFadeTransition();
        }

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Course Activity");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        fab = (FloatingActionButton) findViewById(R.id.fab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager needs its adapter before setupWithViewPager, which builds one tab per page
        // from getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setSelectedTabIndicatorHeight(5);
        // The up arrow is handled by onOptionsItemSelected's default branch, which finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setStyledTitle("Course Details");

        // Ads load only when "msf_pro" is "0" or absent (default "0"); any other stored value
        // skips the whole block.
        if(sharedPreferences.getString("msf_pro","0").equals("0")){
            //checking for device size
            int smaller = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Small and normal screens use adView, large and xlarge use adView2; the chosen view
            // is made visible only when onAdLoaded fires.
            if (smaller != Configuration.SCREENLAYOUT_SIZE_LARGE && smaller != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else {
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

        fab.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_pencil_alt)
                .color(Color.WHITE).sizeDp(14));

    // "tab" must be present. CourseOutlineActivity sends "", which matches neither branch and
    // leaves the details page. Indexes follow setupViewPager's order (0 details, 1 files, 2
    // notes), so "note" selects 2.
    if (getIntent().getExtras().getString("tab").equals("note")) {
        showNotesTab();
        initialNotesTab = 1;
        tabLayout.getTabAt(2).select();
    }

    // "file" selects index 1, the FILES page.
    if (getIntent().getExtras().getString("tab").equals("file")) {
        showAttachmentsTab();
        initialFilesTab = 1;
        tabLayout.getTabAt(1).select();
    }

}

    /**
     * Keeps the menu in this.menu and gives the icon1 item a 24 dp white delete icon and the title
     * "Delete".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        this.menu = menu;
        MenuItem deleteItem = menu.findItem(R.id.icon1);

        deleteItem.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete)
                .color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));
        deleteItem.setTitle("Delete");

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always returns true. icon1 opens a confirmation dialog; every other item, including the up
     * arrow, finishes the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.icon1:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete " + courseName);
                builder.setMessage("Do you wish to delete this course");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removes the course row, then every note stored under the same
                                // course code.
                                courseDatabase.deleteCourse(courseName);
                                courseDatabase.deleteNotesByCourse(courseName);
                                Intent intent = new Intent(CourseActivity.this, CourseOutlineActivity.class);
                                // CLEAR_TOP brings an existing CourseOutlineActivity in the task
                                // forward and removes the activities above it; finish() then
                                // closes this one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            default:

                finish();
                break;
        }

        return true;
    }

    /**
     * The order of addFragment calls fixes positions and titles: DETAILS 0, FILES 1, NOTES 2.
     * onCreate's getTabAt indexes depend on this order.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CourseDetailsFragment(), "DETAILS");
        adapter.addFragment(new FilesFragment(), "FILES");
        adapter.addFragment(new NotesFragment(), "NOTES");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in parallel lists, so entry i of one belongs with entry i of the
     * other; addFragment appends to both to keep them aligned.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time; FragmentPagerAdapter asks for it only when its
            // fragment manager has none for that position.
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
}
