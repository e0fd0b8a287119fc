/*
 * Exam list screen. onCreate sets up the navigation drawer, optional ads and the title, opens
 * DataAdapter, loads the exams and hands the list to ExamListAdapter. One second later each loaded
 * exam is passed to AlarmScheduler.checkExamAlarm. RecyclerTouchListener turns taps on rows into
 * an ExamDetails launch carrying that exam's formatted and raw values, and the button opens
 * AddExamActivity. getAllExams is called only in onCreate, so the list reflects the database as it
 * was when the activity was created.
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
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.transition.Fade;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.ExamListAdapter;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamItem;
import com.evvoto.mystudyfocus.notification.AlarmScheduler;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;

public class ExamsActivity extends AppCompatActivity {
    Typeface font;
    /**
     * Loaded once in onCreate and shared by the adapter, the delayed alarm check and the click
     * handler, so a row position indexes the same item in all three.
     */
    ArrayList <ExamItem> exams;
    ExamListAdapter adapter;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    DataAdapter database;
    TextView noExamView;
    AdView adView;
    SharedPreferences prefs;
    private AccountHeader accountHeader = null;
    private Drawer drawer = null;
    String searchText="",filterText="",sortText="";

    /**
     * Only the return transition is set, so entry uses the window default; it is called only on
     * API 21 and above.
     */
    @TargetApi(21)
    private void setupFadeTransition() {
        Fade fade = new Fade();
        getWindow().setReturnTransition(fade);

    }

    public void setTitleWithFont(String s)
    {
        SpannableString s1 = new SpannableString(s);
        s1.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s1);
    }
    /**
     * Back first closes an open drawer, and only leaves the screen once the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if(drawer != null && drawer.isDrawerOpen()){
            drawer.closeDrawer();
        }else{
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.AppTheme_green);
        setContentView(R.layout.exams_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupFadeTransition();
        }
        Tracker t=((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName("Exams Activity");
        t.send(new ScreenViewBuilder().build());
        noExamView= (TextView) findViewById(R.id.no_exam);
        font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        noExamView.setTypeface(font);
        prefs=getSharedPreferences("msf", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences prefs = getSharedPreferences("msf", 0);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Receives the saved state that onSaveInstanceState fills from the drawer and the header.
        DrawerHelper drawerHelper= new DrawerHelper(this, toolbar, savedInstanceState);
        // get the account header and the drawer
        accountHeader =drawerHelper.buildAccountHeader();
        accountHeader.setBackground(getResources().getDrawable(R.drawable.style_green));
        drawer =drawerHelper.buildDrawer();
        // Marks the drawer item with identifier 5 as selected; false keeps its click handler from
        // running.
        drawer.setSelection(5L,false);
        // Pre-creates and pools two views per drawer item type so opening the drawer doesn't have
        // to inflate its rows.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());
        setTitleWithFont("Exams");
        // Same ad logic as the edit screen: only when msf_pro is "0", with adView2 on large and
        // extra-large screens and adView otherwise.
        if( prefs.getString("msf_pro","0").equals("0")) {
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    ((LinearLayout)findViewById(R.id.bann)).setVisibility(View.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest request2 = new AdRequest.Builder().build();
                    adView.loadAd(request2);
                    break;
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest request = new AdRequest.Builder().build();
                    adView.loadAd(request);
                    break;
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

            });
        }
        database=new DataAdapter(this);

        // Resets the add_exam flag to "0" whenever this screen opens with it set to "1".
        if (prefs.getString("add_exam", "0").equals("1")) {
            prefs.edit().putString("add_exam", "0").apply();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mainIntent = new Intent(ExamsActivity.this, AddExamActivity.class);
                ExamsActivity.this.startActivity(mainIntent);
            }
        });
        // Opened before getAllExams and kept open until onDestroy closes it.
        database.open();
        exams=database.getAllExams();
        // Runs on the main thread one second after onCreate and reads exams at that moment. Each
        // stored field must parse as an int ("03" gives 3); a non-numeric value throws
        // NumberFormatException out of the runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmScheduler scheduler = new AlarmScheduler(ExamsActivity.this);
                for (int i = 0; i < exams.size(); i++) {
                    ExamItem exam = exams.get(i);
                    scheduler.checkExamAlarm(exam.id, Integer.parseInt(exam.year), Integer.parseInt(exam.month), Integer.parseInt(exam.day), Integer.parseInt(exam.startHour), Integer.parseInt(exam.startMinute));
                }
            }
        }, 1000);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        adapter = new ExamListAdapter(this, exams);
        // A fixed size lets RecyclerView skip re-measuring itself when only item contents change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // row click listener
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter position of the tapped row and indexes exams directly.
                // The display strings are joined from the raw parts, so startHour "09" and
                // startMinute "05" give "09:05". The raw parts are also sent under the s_ and e_
                // keys.
                ExamItem exam=exams.get(position);
                String startTime=exam.startHour+":"+exam.startMinute;
                String endTime=exam.endHour+":"+exam.endMinute;
                String date=exam.dayName+" "+exam.day+" "+exam.monthName+" "+exam.year;
                String hall=exam.hall;
                String color=exam.color;
                String seat=exam.seat;
                Bundle b=new Bundle();
                b.putInt("id", exams.get(position).id);
                b.putString("course_name", exams.get(position).course);
                b.putString("start_time", startTime);
                b.putString("end_time", endTime);
                b.putString("date", date);
                b.putString("hall", hall);
                b.putString("seat", seat);
                b.putString("color", color);
                b.putString("s_hr", exam.startHour);
                b.putString("s_min", exam.startMinute);
                b.putString("e_hr",exam.endHour);
                b.putString("e_min",exam.endMinute);
                b.putString("s_day_name", exam.dayName);
                b.putString("s_day", exam.day);
                b.putString("s_month_name", exam.monthName);
                b.putString("s_month", exam.month);
                b.putString("s_year", exam.year);
                Intent i=new Intent(ExamsActivity.this,ExamDetails.class);
                i.putExtras(b);
                startActivity(i);
            }

            // Long presses are reported but ignored on this screen.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // With no exams, the placeholder text is shown over the empty list.
        if (exams.size()==0){
            noExamView.setVisibility(View.VISIBLE);
        }
        else {
            noExamView.setVisibility(View.GONE);
        }



    }

    /**
     * Turns raw touches on the RecyclerView into item clicks and long clicks using a
     * GestureDetector. It never consumes an event, so scrolling and child views behave as normal.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{


        private ItemClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener clickListener) {

            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes the detector report a finished tap. After a
            // long press the detector reports no tap, so one gesture never counts as both.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the row under the press point at that moment; presses on empty space
                    // are ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Every event goes through the detector. The click fires only on the event it marks as
            // a finished tap, and only if a row lies under that point.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means the RecyclerView never hands this listener the gesture, so the
            // onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    /**
     * Callbacks for RecyclerTouchListener; position is the adapter position of the touched row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }


    /**
     * icon1 does nothing here; any other item closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.icon1:
                break;

            default:
                finish();
                break;
        }
        return true;
    }


    /**
     * drawer and accountHeader are both built in onCreate before this can run. Their state goes
     * into the bundle that DrawerHelper receives when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
