/*
 * Builds the dashboard screen. On creation it opens the database, may pull server messages into
 * local storage and post a notification, and builds the navigation drawer, ad banner and random
 * quote. It also reschedules alarms on a background task and fills three count tiles with today's
 * classes, incomplete tasks and all exams. One RecyclerView is shared by the three tiles: tapping
 * a tile swaps the adapter and its single item touch listener, recolors the floating add button
 * and points it at the matching add screen. The tab field remembers the active tile so the
 * previous one can be shrunk. RecyclerItemClickListener turns row taps into position callbacks
 * that read whichever list field (c, t or exams) currently backs the adapter.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Explode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.ClassListAdapter;
import com.evvoto.mystudyfocus.adapter.ExamListAdapter;
import com.evvoto.mystudyfocus.adapter.TaskAdapter;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamItem;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.notification.AlarmScheduler;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;
import com.evvoto.mystudyfocus.others.MessagesRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialActivity extends AppCompatActivity {
    SharedPreferences prefs;
    DataAdapter db;
    /**
     * Views for the date header, the three tile counts and labels, and the random quote; onCreate
     * finds each one and sets the custom font on it.
     */
    TextView todayDateText, classCountText,  classLabelText,  taskCountText,  taskLabelText,  examCountText, examLabelText, quoteText;

    RelativeLayout classTile, taskTile, examTile;
    AlarmScheduler as;
    RecyclerView recyclerView;
    /**
     * Today's classes, backing ClassListAdapter; classClickListener reads it by row position, so
     * it must be reassigned together with the adapter it feeds.
     */
    ArrayList<ClassItem> c;
    /**
     * Incomplete tasks shown in the tasks tab, read by taskClickListener by position; pendingTasks
     * is a separate load that onCreate uses for the task count tile.
     */
    ArrayList<Task> t;
    ArrayList<Task> pendingTasks;
    ArrayList<ExamItem> exams;
    ClassListAdapter ca;
    TaskAdapter ta;
    ExamListAdapter ea;
    AdView mAdView;

    /**
     * Both are built by DrawerHelper in onCreate; onSaveInstanceState calls into both without a
     * null check, so they must be set by then.
     */
    private AccountHeader headerResult = null;
    private Drawer result = null;

    String filterTag = "";
    String sortOrder = "";
    String searchQuery = "";
    /**
     * Names the active tile: "class", "tasks" or "exams". Each tile handler reads it to decide
     * which other tile to shrink, then overwrites it; it starts as "class" because onCreate first
     * shows the class list.
     */
    String tab = "class";
    /**
     * Built once in onCreate and swapped on the shared RecyclerView. Every tile handler removes
     * all three and adds one, so exactly one is attached and a tap resolves against the list
     * matching the current adapter.
     */
    MaterialActivity.RecyclerItemClickListener classClickListener = null;
    MaterialActivity.RecyclerItemClickListener taskClickListener = null;
    MaterialActivity.RecyclerItemClickListener examClickListener = null;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableTransitions() {
    }
    /**
     * Sets an Explode transition for when this activity re-enters after an activity it launched
     * returns; onCreate calls it only on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupExplodeTransition() {
        Explode explode = new Explode();
        getWindow().setReenterTransition(explode);
    }

    /**
     * Wraps the title in a SpannableString with CustomTypefaceSpan over its full length, so the
     * whole action bar title draws in the custom font. Must run after setSupportActionBar, as it
     * does in onCreate.
     */
    public void setToolbarTitle(String title){
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);

    }
    /**
     * Sends a POST through Volley and, in the response, stores each message whose filter matches
     * the saved country, the saved school or "all" and whose id is not yet stored. The number of
     * new inserts picks the notification: one gives singular text, two or more give plural text,
     * zero posts nothing. The call returns at once and the handlers run later.
     */
    public void loadMessages(){
        final Map<String, String> params = new HashMap<String, String>();
        params.put("email", "");

        // A new request queue is created on every call; Volley delivers the listeners below on the
        // main thread.
        Volley.newRequestQueue(MaterialActivity.this).add(new MessagesRequest(Request.Method.POST, "https://planner-app.example/app/messages", params,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        Log.e("string", response.toString());
                        JSONObject messageJson;
                        JSONArray j;
                        int countNew = 0;

                        try {
                            // A missing "message" array or any missing field throws JSONException,
                            // which ends the loop early; messages inserted before that stay stored
                            // and still count toward the notification.
                            j = response.getJSONArray("message");

                            for(int i=0; i<j.length(); i++){
                                messageJson = (JSONObject) j.get(i);


                                // Matching is case-insensitive, so a filter that differs from the
                                // saved country or school only in letter case still matches.
                                String mFilter = messageJson.getString("filter");

                                String country = prefs.getString("country", "");
                                String school = prefs.getString("school", "");

                                if (mFilter.equalsIgnoreCase(country) || mFilter.equalsIgnoreCase(school) || mFilter.equalsIgnoreCase("all") ){
                                    String mID = messageJson.getString("id");
                                    // Only ids for which messageExists returns false are inserted
                                    // and counted; for example, three matching messages with one
                                    // already stored leave countNew at 2.
                                    if(!db.messageExists(Integer.parseInt(mID))){
                                        countNew++;
                                        String mTitle = messageJson.getString("title");
                                        String mBody = messageJson.getString("body");
                                        String mLink = messageJson.getString("link");
                                        String mTime = messageJson.getString("created_at");
                                        db.insertMessage(Integer.parseInt(mID), mTitle, mBody, mLink, "1", mTime);
                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (countNew != 0){


                            // A countNew of 1 gives "You have 1 new message" under identifier 101,
                            // and a countNew of 3 gives "You have 3 new messages" under 102.
                            // Because the identifiers differ, a plural notice does not replace a
                            // singular one still showing.
                            if(countNew == 1){
                                // Tapping the notification opens MessageActivity, and autoCancel
                                // removes it from the shade.
                                br.com.goncalves.pugnotification.notification.PugNotification.with(MaterialActivity.this)
                                        .load()
                                        .identifier(101)
                                        .smallIcon(R.drawable.splash)
                                        .title("You have " + countNew + " new message")
                                        .message("MyStudyFocus")
                                        .click(MessageActivity.class)
                                        .color(R.color.colorPrimary)
                                        .ticker("You have " + countNew + " new message")
                                        .autoCancel(true)
                                        .simple()
                                        .build();
                            }else{
                                br.com.goncalves.pugnotification.notification.PugNotification.with(MaterialActivity.this)
                                        .load()
                                        .identifier(102)
                                        .smallIcon(R.drawable.splash)
                                        .title("You have " + countNew + " new messages")
                                        .message("MyStudyFocus")
                                        .click(MessageActivity.class)
                                        .color(R.color.colorPrimary)
                                        .ticker("You have " + countNew + " new messages")
                                        .autoCancel(true)
                                        .simple()
                                        .build();
                            }

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; nothing is retried and no notification is shown.
                com.android.volley.VolleyLog.e("error", "Error: " + error.getMessage());

            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            enableTransitions();
            setupExplodeTransition();
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must precede setToolbarTitle, which writes to the support action bar.
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
        // Opened before loadMessages, whose response handler queries and inserts through db.
        db = new DataAdapter(this);
        db.open();

        // HelpMainActivity.currentPage is shared across instances. Once the first load sets it to 1, later
        // creations of this activity skip the request until it is set back to 0.
        if(HelpMainActivity.currentPage == 0){
            loadMessages();
            HelpMainActivity.currentPage = 1;
        }

        // Receives savedInstanceState, which after a recreation holds what onSaveInstanceState
        // added from result and headerResult.
        DrawerHelper drawerHelper = new DrawerHelper(this, toolbar, savedInstanceState);



        headerResult = drawerHelper.buildAccountHeader();


        result = drawerHelper.buildDrawer();


        // Selects the drawer item with identifier 1 without firing its click handling (false), so
        // showing the dashboard does not trigger navigation.
        result.setSelection(1L, false);

        // Keeps up to two cached views per item type for the drawer's own RecyclerView, built from
        // the drawer's items.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(result.getRecyclerView(), result.getDrawerItems());

        setToolbarTitle("Dashboard");

        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");


        // Records one screen view each time the activity is created.
        com.google.android.gms.analytics.Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        mTracker.setScreenName("Material Activity");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        DateFormat dateFormat;
        Calendar calendar;


        // Full weekday name, then day/month/year, in the device's default locale; used for the
        // header date.
        dateFormat = new SimpleDateFormat("EEEE dd/MM/yyyy");
        calendar = Calendar.getInstance();
        prefs = this.getSharedPreferences("msf", Context.MODE_PRIVATE);
        prefs.edit().putString("frag_state", "1").apply();


        as = new AlarmScheduler(this);
        todayDateText = (TextView) findViewById(R.id.date);
        todayDateText.setTypeface(myfont);

        classCountText = (TextView) findViewById(R.id.class_txt);
        classCountText.setTypeface(myfont);

        classLabelText = (TextView) findViewById(R.id.class_today);
        classLabelText.setTypeface(myfont);

        taskCountText = (TextView) findViewById(R.id.tasks_txt);
        taskCountText.setTypeface(myfont);

        taskLabelText = (TextView) findViewById(R.id.tasks_pending);
        taskLabelText.setTypeface(myfont);

        examCountText = (TextView) findViewById(R.id.exams_txt);
        examCountText.setTypeface(myfont);

        examLabelText = (TextView) findViewById(R.id.exams_begin);
        examLabelText.setTypeface(myfont);



        // The whole ad block runs only while msf_pro is "0", which is also the default when
        // nothing is stored; any other stored value skips both banners.
        if(prefs.getString("msf_pro", "0").equals("0")){
            // Masks screenLayout down to its size bits and accepts LARGE or XLARGE; those screens
            // load adView2 and every other size loads adView.
            if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // large screens show the second banner with smaller tile text
                LinearLayout banner = (LinearLayout) findViewById(R.id.bann);
                banner.setVisibility(View.VISIBLE);
                taskLabelText.setTextSize(12);
                classLabelText.setTextSize(12);
                examLabelText.setTextSize(12);
                mAdView = (AdView) findViewById(R.id.adView2);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }else {
                mAdView = (AdView) findViewById(R.id.adView);


                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }
            // The banner is made visible only from onAdLoaded, so it appears once an ad has
            // arrived.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        Random r = new Random();

        todayDateText.setText(dateFormat.format(calendar.getTime()));

        quoteText = (TextView) findViewById(R.id.quotes);

        quoteText.setTypeface(myfont);
        db.open();


        // r.nextInt(139) returns 0 to 138, so adding 1 yields a quote id from 1 to 139.
        quoteText.setText(db.getQuoteText(r.nextInt(140 - 1) + 1));

        // Rescheduling class, task and exam alarms runs off the main thread; the list setup below
        // does not wait for it.
        new ResetAlarmsTask().execute("");
        db.open();
        // The lookup key is today's full weekday name in English, such as "Monday", as classes
        // are stored.
        c = db.getClassesByDay(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime()));

        recyclerView = (RecyclerView) findViewById(R.id.list);
        ca = new ClassListAdapter(this, c);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(ca);

        // Sends the tapped class's fields to ClassDetails. start_time and end_time join hour and
        // minute strings with a colon, so "9" and "5" give "9:5" with no padding; the raw parts
        // also go as s_hr, s_min, e_hr and e_min.
        classClickListener = new MaterialActivity.RecyclerItemClickListener(this, recyclerView, new MaterialActivity.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                Intent intent = new Intent(MaterialActivity.this, ClassDetails.class);

                Bundle bundle = new Bundle();
                bundle.putInt("id", c.get(position).id);
                bundle.putString("note_course_name", c.get(position).course);
                bundle.putString("start_time", c.get(position).startHour + ":" +  c.get(position).startMinute);
                bundle.putString("end_time", c.get(position).endHour + ":" +  c.get(position).endMinute);

                bundle.putString("course", c.get(position).course);
                bundle.putString("venue", c.get(position).room);
                bundle.putString("lecturer", c.get(position).lecturer);

                bundle.putString("color",  c.get(position).color);
                bundle.putString("tab",  "");

                bundle.putString("s_hr", c.get(position).startHour);
                bundle.putString("s_min", c.get(position).startMinute);

                bundle.putString("e_hr", c.get(position).endHour);
                bundle.putString("e_min", c.get(position).endMinute);

                intent.putExtras(bundle);

                startActivity(intent);
            }

            @Override public void onItemLongClick(View view, int position) {
            }
        });


        // t is first assigned in the tasks tile handler, just before taskClickListener is attached, so this
        // never runs while t is unset.
        taskClickListener = new MaterialActivity.RecyclerItemClickListener(this, recyclerView, new MaterialActivity.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                // Reads from t, the list the current TaskAdapter was built on, so the position
                // matches the row shown.
                Task tappedTask = t.get(position);

                String sTime = tappedTask.startHour + ":" + tappedTask.startMinute;
                // Joins dayName, day, monthName and year with single spaces into one display
                // string for TaskDetails.
                String sDate = tappedTask.dayName + " " + tappedTask.day + " " + tappedTask.monthName + " " + tappedTask.year;

                Bundle bundle = new Bundle();

                bundle.putInt("id", t.get(position).id);
                bundle.putString("course_name", t.get(position).course);
                bundle.putString("description", t.get(position).description);
                bundle.putString("date", sDate);
                bundle.putString("time", sTime);
                bundle.putString("from", "home");
                bundle.putString("complete", t.get(position).complete);

                Intent intent = new Intent(MaterialActivity.this, TaskDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);


            }

            @Override public void onItemLongClick(View view, int position) {
            }
        });

        // exams is filled at the end of onCreate and again on each exams tile click, so it matches
        // the ExamListAdapter list while examClickListener is attached.
        examClickListener = new MaterialActivity.RecyclerItemClickListener(this, recyclerView, new MaterialActivity.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                Bundle bundle;
                ExamItem tappedExam;
                // Exams are passed both as joined display strings (start_time, end_time, date) and
                // as separate hour, minute, day, month and year parts for ExamDetails.
                tappedExam = exams.get(position);

                String sTime = tappedExam.startHour + ":" + tappedExam.startMinute;
                String eTime = tappedExam.endHour + ":" + tappedExam.endMinute;
                String sDate = tappedExam.dayName + " " + tappedExam.day + " " + tappedExam.monthName + " " + tappedExam.year;
                String auditorium = tappedExam.hall;
                String color = tappedExam.color;
                String chair = tappedExam.seat;

                bundle = new Bundle();

                bundle.putInt("id", exams.get(position).id);
                bundle.putString("course_name", exams.get(position).course);
                bundle.putString("start_time", sTime);
                bundle.putString("end_time", eTime);
                bundle.putString("date", sDate);

                bundle.putString("hall", auditorium);
                bundle.putString("seat", chair);
                bundle.putString("color", color);

                bundle.putString("s_hr", exams.get(position).startHour);
                bundle.putString("s_min", exams.get(position).startMinute);

                bundle.putString("e_hr", exams.get(position).endHour);
                bundle.putString("e_min", exams.get(position).endMinute);

                bundle.putString("s_day_name", exams.get(position).dayName);
                bundle.putString("s_day", exams.get(position).day);

                bundle.putString("s_month_name", exams.get(position).monthName);
                bundle.putString("s_month", exams.get(position).month);
                bundle.putString("s_year", exams.get(position).year);

                Intent intent = new Intent(MaterialActivity.this, ExamDetails.class);
                intent.putExtras(bundle);

                startActivity(intent);
            }

            @Override public void onItemLongClick(View view, int position) {
            }
        });




        // Only the class listener is attached at first, matching the class adapter set above.
        recyclerView.addOnItemTouchListener(classClickListener);


        // The interstitial gets no ad request in this method. Each add button checks
        // interstitial.isLoaded() first. When it returns true, the tap calls interstitial.show() and does
        // not open the add screen.
        final InterstitialAd interstitial = new InterstitialAd(MaterialActivity.this);

        if(prefs.getString("msf_pro", "0").equals("0")){
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        // This first handler serves the initial class tab; each tile handler later replaces it
        // with one that opens that tab's add screen.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                com.google.android.gms.analytics.Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
                mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("At Dashboard").setAction("Open Default AddClassActivity").build());

                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {

                    Intent a = new Intent(MaterialActivity.this, AddClassActivity.class);
                    startActivity(a);
                }
            }
        });

        classTile = (RelativeLayout) findViewById(R.id.class_lay);
        taskTile = (RelativeLayout) findViewById(R.id.task_lay);
        examTile = (RelativeLayout) findViewById(R.id.exam_lay);

        // Dims the tasks and exams tiles to 0.6 alpha and 0.8 scale, leaving the class tile
        // full-size to mark it as selected.
        ViewAnimator.animate(taskTile, examTile)
                .alpha(1f, 0.6f)
                .scale(1f, 0.8f)
                .duration(1000L)
                .start();


        // Selects the class tab. It shrinks the tile that tab names, grows the class tile and
        // tints the fab with the primary color. It then reloads today's classes into a new adapter
        // and moves the touch listener to classClickListener. Clicking the class tile while it is
        // already active reruns the grow and reload but shrinks nothing, since tab is already
        // "class".
        classTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shrink the previously selected tile
                if(tab.equals("tasks")){
                    ViewAnimator.animate(taskTile)
                            .alpha(1f, 0.6f)
                            .scale(1f, 0.8f)
                            .duration(500L)
                            .start();
                }
                if(tab.equals("exams")){
                    ViewAnimator.animate(examTile)
                            .alpha(1f, 0.6f)
                            .scale(1f, 0.8f)
                            .duration(500L)
                            .start();
                }
                ViewAnimator.animate(classTile)
                        .alpha(0.6f, 1f)
                        .scale(0.8f, 1f)
                        .duration(500L)
                        .start();

                ViewAnimator.animate(fab)
                        .pulse()
                        .duration(500L)
                        .start();

                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                tab = "class";

                ViewAnimator.animate(recyclerView)
                        .fadeIn()
                        .bounceIn()
                        .duration(1000L)
                        .start();

                db.open();
                // calendar was captured in onCreate, so the weekday looked up here is the one from
                // when the activity was created, not from the moment of the click.
                c = db.getClassesByDay(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime()));

                // Removing a listener that is not attached has no effect; clearing all three
                // before adding one keeps a tap from reaching a handler whose list does not match
                // the adapter.
                recyclerView.removeOnItemTouchListener(classClickListener);
                recyclerView.removeOnItemTouchListener(examClickListener);
                recyclerView.removeOnItemTouchListener(taskClickListener);
                recyclerView = (RecyclerView) findViewById(R.id.list);
                ca = new ClassListAdapter(MaterialActivity.this, c);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(MaterialActivity.this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(ca);

                recyclerView.addOnItemTouchListener(classClickListener);


                // Replaces the fab handler so that, while the class tab is active, it opens
                // AddClassActivity.
                fab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        com.google.android.gms.analytics.Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
                        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("At Dashboard").setAction("Open AdClassActivity").build());
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        } else {
                            Intent a = new Intent(MaterialActivity.this, AddClassActivity.class);

                            startActivity(a);

                        }

                    }
                });
            }

        });


        // Selects the tasks tab the same way as the class tile, with a red fab tint. t is loaded
        // from getIncompleteTasks before TaskAdapter is built on it, and taskClickListener is the
        // one attached.
        taskTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                db.open();
                if(tab.equals("class")){
                    ViewAnimator.animate(classTile)
                            .alpha(1f, 0.6f)
                            .scale(1f, 0.8f)
                            .duration(500L)
                            .start();
                }
                if(tab.equals("exams")){
                    ViewAnimator.animate(examTile)
                            .alpha(1f, 0.6f)
                            .scale(1f, 0.8f)
                            .duration(500L)
                            .start();
                }
                ViewAnimator.animate(taskTile)
                        .alpha(0.6f, 1f)
                        .scale(0.8f, 1f)
                        .duration(500L)
                        .start();

                ViewAnimator.animate(fab)
                        .pulse()
                        .duration(500L)
                        .start();

                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));


                tab = "tasks";

                ViewAnimator.animate(recyclerView)
                        .fadeIn()
                        .bounceIn()
                        .duration(1000L)
                        .start();

                // t must be assigned before taskClickListener is attached, because that listener
                // reads t by position.
                t = db.getIncompleteTasks();

                recyclerView.removeOnItemTouchListener(taskClickListener);
                recyclerView.removeOnItemTouchListener(classClickListener);
                recyclerView.removeOnItemTouchListener(examClickListener);
                recyclerView = (RecyclerView) findViewById(R.id.list);


                ta = new TaskAdapter(MaterialActivity.this, t);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(MaterialActivity.this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(ta);

                recyclerView.addOnItemTouchListener(taskClickListener);



                // From here on, while the tasks tab is active, the fab opens AddTaskActivity.
                fab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        com.google.android.gms.analytics.Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
                        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("At Dashboard").setAction("Open AddTaskActivity").build());
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        } else {

                            Intent a = new Intent(MaterialActivity.this, AddTaskActivity.class);
                            startActivity(a);
                        }
                    }
                });
            }

        });
        // Selects the exams tab the same way, with a green fab tint. exams is reloaded from
        // getAllExams before ExamListAdapter is built on it, and examClickListener is the one
        // attached.
        examTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tab.equals("class")){
                    ViewAnimator.animate(classTile)
                            .alpha(1f, 0.6f)
                            .scale(1f, 0.8f)
                            .duration(500L)
                            .start();
                }
                if(tab.equals("tasks")){
                    ViewAnimator.animate(taskTile)
                            .alpha(1f, 0.6f)
                            .scale(1f, 0.8f)
                            .duration(500L)
                            .start();
                }
                ViewAnimator.animate(examTile)
                        .alpha(0.6f, 1f)
                        .scale(0.8f, 1f)
                        .duration(500L)
                        .start();
                ViewAnimator.animate(fab)
                        .pulse()
                        .duration(500L)
                        .start();
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));

                tab = "exams";


                ViewAnimator.animate(recyclerView)
                        .fadeIn()
                        .bounceIn()
                        .duration(1000L)
                        .start();

                // Reassigning exams here keeps examClickListener reading the same list that
                // ExamListAdapter shows.
                exams = db.getAllExams();

                recyclerView.removeOnItemTouchListener(classClickListener);
                recyclerView.removeOnItemTouchListener(examClickListener);
                recyclerView.removeOnItemTouchListener(taskClickListener);
                recyclerView = (RecyclerView) findViewById(R.id.list);
                ea = new ExamListAdapter(MaterialActivity.this, exams);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(MaterialActivity.this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(ea);

                recyclerView.addOnItemTouchListener(examClickListener);



                // From here on, while the exams tab is active, the fab opens AddExamActivity.
                fab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        com.google.android.gms.analytics.Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
                        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("At Dashboard").setAction("Open AddExamActivity").build());
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        } else {

                            Intent a = new Intent(MaterialActivity.this, AddExamActivity.class);
                            startActivity(a);
                        }
                    }
                });
            }

        });




        db.open();
        // Loaded separately from t, so the task count is filled even if the tasks tile is never
        // clicked.
        pendingTasks = db.getIncompleteTasks();
        // The singular label is used only for exactly one; zero and larger counts take the plural,
        // so 0 shows "0" with "Pending tasks".
        if(pendingTasks.size() == 1){
            taskCountText.setText(Integer.toString(pendingTasks.size()));
            taskLabelText.setText("Pending task");
        }else {
            taskCountText.setText(Integer.toString(pendingTasks.size()));
            taskLabelText.setText("Pending tasks");
        }
        // c still holds the classes loaded earlier in onCreate, since no tile click can run before
        // this method returns.
        if (c.size() == 1){
            classCountText.setText(Integer.toString(c.size()));
            classLabelText.setText("Class today");
        }else {
            classCountText.setText(Integer.toString(c.size()));
            classLabelText.setText("Classes today");
        }

        // Counts every exam from getAllExams, the same query the exams tab uses, with "Exam" only
        // for a count of one.
        exams = db.getAllExams();
        if(exams.size() == 1){
            examCountText.setText(Integer.toString(exams.size()));
            examLabelText.setText("Exam");
        }else {
            examCountText.setText(Integer.toString(exams.size()));
            examLabelText.setText("Exams");

        }

    }



    /**
     * Each saveInstanceState returns the bundle with its values added; the reassignments chain
     * drawer then header state into outState before the framework stores it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = result.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = headerResult.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // While result.isDrawerOpen() is true, back is taken by result.closeDrawer() and the activity stays open.
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Runs resetAlarms on a background thread from doInBackground, then logs on the main thread
     * through onPostExecute. The String parameter, progress and result carry no data the code
     * uses.
     */
    private class ResetAlarmsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Calls the scheduler's three methods in order: classes, tasks, exams. as is created in
         * onCreate before this task is executed.
         */
        protected String resetAlarms(String... param) {
            as.scheduleClassAlarms();
            as.scheduleTaskAlarms();
            as.scheduleExamAlarms();
            return "";

        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        protected void logAlarmsReset(String result) {
            Log.e("Alarm", "All available alarms reset");

        }


        @Override
        protected String doInBackground(String... param) {
            return resetAlarms(param);

        }

        @Override
        protected void onPostExecute(String result) {
            logAlarmsReset(result);

        }
    }



    /**
     * Callback pair that RecyclerItemClickListener invokes with the touched child view and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }





    /**
     * Detects taps and long presses on RecyclerView rows without consuming touches, so scrolling
     * and the rows' own click handling keep working.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private MaterialActivity.OnItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, MaterialActivity.OnItemClickListener listener) {
            this.listener = listener;

            // Returning true from onSingleTapUp is what makes gestureDetector.onTouchEvent report
            // a tap on the finger-up event. onLongPress calls the listener directly instead.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Uses the RecyclerView captured at construction; a long press over empty
                    // space finds no child and reports nothing.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // The detector sees an event only when a child lies under the finger and a listener is
            // set. It returns true on the up event of a single tap, which then reports the row's
            // adapter position; a quick tap on the third row gives position 2.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false leaves every event to the RecyclerView and its children, so this
            // listener's onTouchEvent is not called.
            return false;
        }

        /**
         * Created in the constructor; Java allows the field to be declared after the methods that
         * use it.
         */
        private GestureDetector gestureDetector;

        /**
         * Left empty because onInterceptTouchEvent never claims a gesture.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
