/*
 * Shows six labels that each open a grade calculator or a saved-results list, with the shared
 * navigation drawer built and Grades (item 7) marked. Each label handler first records which label
 * was tapped in lastClicked. It then shows the interstitial if one has loaded; otherwise it starts
 * the target screen. The "country" preference picks SGPA or GPA wording and hides the qh label for
 * "NG". Drawer and header state is saved in onSaveInstanceState and passed back to DrawerHelper on
 * recreation.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class gradesActivity extends AppCompatActivity {
    TextView sgpaView, cgpaView, cgpa2View, savedSgpaView, savedCgpaView, courseSgpaView;
    SharedPreferences prefs;
    Typeface typeface;
    InterstitialAd interstitial;
    private Drawer drawer = null;
    Toolbar toolbar;
    /**
     * Both this field and the drawer are set in onCreate from DrawerHelper, and
     * onSaveInstanceState uses them without a null check.
     */
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;

    public void setStyledTitle(String newTitle){
        SpannableString styledTitle = new SpannableString(newTitle);
        styledTitle.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(styledTitle);
    }

    int lastClicked = 0; // 0: (For SGPa) 1: (For CGPA) 2: (Fast GPA) 3: (Saved SGPA) 4: (Saved CGPA) 5: (SGPA from courses)

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only the next press leaves the screen.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grades);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        AnalyticsApplication app = (AnalyticsApplication) getApplication();
        Tracker t = app.getTracker();
        t.setScreenName("Grades Activity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The isLoaded() result of this ad decides, in every handler below, between showing the ad
        // and navigating.
        interstitial = new InterstitialAd(this);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The saved state lets both builders restore the drawer and header after recreation; the
        // header must be built first so the drawer picks it up.
        DrawerHelper helper = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = helper.buildAccountHeader();
        drawer = helper.buildDrawer();
        // The false argument marks Grades as current without firing the click listener, so this
        // screen does not relaunch itself.
        drawer.setSelection(7L, false);
        // Sets a view cache of two per item type on the drawer's list.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(this.drawer.getRecyclerView(), this.drawer.getDrawerItems());

        setStyledTitle("Grades");

        sgpaView = (TextView) findViewById(R.id.sgpa);
        cgpaView = (TextView) findViewById(R.id.cgpa);
        cgpa2View = (TextView) findViewById(R.id.cgpa2);
        savedSgpaView = (TextView) findViewById(R.id.v_sgp);
        savedCgpaView = (TextView) findViewById(R.id.v_sgp2);
        courseSgpaView = (TextView) findViewById(R.id.sgpa_courses);
        sgpaView.setTypeface(typeface);
        cgpaView.setTypeface(typeface);
        cgpa2View.setTypeface(typeface);
        savedSgpaView.setTypeface(typeface);
        savedCgpaView.setTypeface(typeface);
        courseSgpaView.setTypeface(typeface);

        sgpaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              lastClicked = 0;
                // When this check passes, the tap starts no activity. The same pattern is repeated
                // in the five handlers below.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }else{
                    Intent intent = new Intent(gradesActivity.this, gpActivity.class);
                    startActivity(intent);
                }
            }
        });

        cgpaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastClicked = 1;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }else{
                    Intent intent = new Intent(gradesActivity.this, CgpaActivity.class);
                    startActivity(intent);
                }
            }
        });

        cgpa2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               lastClicked = 2;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }else{
                    Intent intent = new Intent(gradesActivity.this, FastgpActivity.class);
                    startActivity(intent);
                }
            }
        });

        savedSgpaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               lastClicked = 3;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }else{
                    Intent intent = new Intent(gradesActivity.this, VsavedGpActivity.class);
                    startActivity(intent);
                }

            }
        });
        savedCgpaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               lastClicked = 4;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }else{
                    Bundle bundle = new Bundle();
                    // Any extra switches VsavedGpActivity to CGPA mode; there only the presence of
                    // extras matters, not this value.
                    bundle.putString("from", "v_cgpa");
                    Intent intent = new Intent(gradesActivity.this, VsavedGpActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        courseSgpaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               lastClicked = 5;
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }else{
                    Intent intent = new Intent(gradesActivity.this, SgpaActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Users outside "NG", including those with no country stored, get GPA wording on the two
        // SGPA labels.
        if (!(prefs.getString("country", "0").equals("NG"))) {
            sgpaView.setText("Calculate GPA");
            savedSgpaView.setText("View saved GPA");
        }

        TextView qh = (TextView) findViewById(R.id.qh);
        qh.setTypeface(typeface);
        if (prefs.getString("country", "0").equals("NG")) qh.setVisibility(View.GONE);
        else qh.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, finishes the activity.
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer writes its state first and the header second, each returning the bundle to
        // pass on, so super receives the filled bundle.
        outState = this.drawer.saveInstanceState(outState);
        outState = this.accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
