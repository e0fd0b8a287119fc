/*
 * Lists saved grade-point summaries from the database and reopens the chosen one in its
 * calculator. Any extras in the launching intent switch the screen to CGPA mode: it loads fast-GP
 * summaries, shows a CGPA title and opens FastgpActivity on tap. Without extras it loads SGPA
 * summaries and opens gpActivity. The tapped row's title travels as the "name" extra, and this
 * screen finishes after starting the calculator. When "msf_pro" is "0", a banner ad is placed
 * according to screen size.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Slide;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.VsAdapter;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ScheduleItem;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;

public class VsavedGpActivity extends AppCompatActivity {
    DataAdapter database;
    /**
     * The same list the adapter was built from; onItemClick indexes it with the adapter position,
     * so the two must stay the same list.
     */
    ArrayList<ScheduleItem> savedResults;
    private Toolbar toolbar;
    String title = "";

    Typeface typeface;
    SharedPreferences prefs;

    AdView adView;
    VsAdapter adapter;
    RecyclerView recyclerView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupSlideTransition() {

        Slide slide = new Slide();
        slide.setDuration(10000);
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide);

    }
    /**
     * Applies the asset font to the whole title through a span; must run after
     * setSupportActionBar, or getSupportActionBar returns null.
     */
    public void setStyledTitle(String newTitle){
        SpannableString styledTitle = new SpannableString(newTitle);
        styledTitle.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(styledTitle);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated views take the cyan theme.
        setTheme(R.style.AppTheme_cyan);
        setContentView(R.layout.v_saved_gp);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)setupSlideTransition();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AnalyticsApplication app = (AnalyticsApplication) getApplication();
        Tracker t = app.getTracker();
        t.setScreenName("View Saved SGPAs Activity");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
       // Country "NG" gives the SGPA wording, and any other or missing country gives GPA. In CGPA
       // mode the title is replaced again further down.
       if(prefs.getString("country", "0").equals("NG"))setStyledTitle("Viewing Saved SGPAs");
       else setStyledTitle("Viewing Saved GPAs");

       // Only level "0", which is also the default when unset, gets an ad; other levels skip the
       // whole block and adView stays null.
       if(prefs.getString("msf_pro", "0").equals("0")){
        // Masks screenLayout down to its size bits, leaving one of the SCREENLAYOUT_SIZE constants
        // for the switch.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Large screens show the ad in the separate banner container
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                LinearLayout bann = (LinearLayout)findViewById(R.id.bann);
                bann.setVisibility(View.VISIBLE);
                adView = (AdView) findViewById(R.id.adView2);
                AdRequest adRequest1 = new AdRequest.Builder()
                .build();
                adView.loadAd(adRequest1);
                break;
            default:
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder()
                .build();
                adView.loadAd(adRequest);
                break;
        }
        // The ad view is made visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            });
       }

        TextView no_result = (TextView)findViewById(R.id.no_result);
        no_result.setTypeface(typeface);

        database = new DataAdapter(this);
        database.open();

        // The presence of any extras selects CGPA mode; the "from" value that gradesActivity sends
        // is not read here.
        if (getIntent().getExtras() != null) {
            savedResults = database.getFastGpSummaries();
            setStyledTitle("Viewing Saved CGPAs");
        }else{
           savedResults = database.getSgpaSummaries();
        }

        recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new VsAdapter(this, savedResults);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Row taps come from RecyclerTouchListener below rather than from listeners on the
        // adapter's views.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ScheduleItem vresult = savedResults.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("name", vresult.title);
                Intent intent;
                // Repeats the mode check so the summary opens in the calculator that matches the
                // list shown.
                if (getIntent().getExtras() != null)intent = new Intent(VsavedGpActivity.this, FastgpActivity.class);
                else intent = new Intent(VsavedGpActivity.this, gpActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing takes this list off the back stack, so pressing back in the calculator
                // does not return here.
                finish();
            }
             @Override
            public void onItemLongClick(View view, int position) {


            }
        }));
        // Empty-state label shown when the query returns no summaries.
        if (savedResults.size() == 0) {
            no_result.setVisibility(View.VISIBLE);
        }
        else {
            no_result.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every menu item, including the up arrow, finishes the screen.
        finish();
        return true;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    /**
     * Detects row taps with a GestureDetector fed from onInterceptTouchEvent; it never intercepts,
     * so the RecyclerView still scrolls and its children still get events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{
        private GestureDetector gestureDetector;
        private ItemClickListener listener;


        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report true for the finishing tap, and
                    // onInterceptTouchEvent turns that into onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive through this callback rather than as a true return from
                    // onTouchEvent, so the row is looked up again here.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit, the detector only sees events over a row. Example:
            // ACTION_DOWN then ACTION_UP on one row returns true on the up event, and that row's
            // adapter position is passed on.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Always false, so events keep flowing to the children and to scrolling.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
