/*
 * Shows the user's tasks in three switchable lists (pending, overdue and completed), each loaded
 * from DataAdapter when the activity is created. onCreate builds the toolbar, the navigation
 * drawer and, while the "msf_pro" preference is "0", a banner ad chosen by screen size. It then
 * opens the database, fills the three lists, and gives each RecyclerView its own TaskAdapter and
 * TaskItemTouchListener. It also binds three tab buttons, each of which shows one list and hides
 * the other two. Tapping a row packs that task into a Bundle for TaskDetails, and one second after
 * creation the alarms of all pending tasks are checked again.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Fade;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.TaskAdapter;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.notification.AlarmScheduler;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the lists, views and database handle as fields so that the listeners created in onCreate
 * can reach the same objects after onCreate returns.
 */
public class TaskActivity extends AppCompatActivity {
   RecyclerView completedList;
   private Menu optionsMenu;
   DataAdapter taskDatabase;
   /**
    * These are filled in onCreate, and the adapters and row click handlers index these same list
    * objects, so a RecyclerView position maps straight to the task at that index.
    */
   ArrayList<Task> pendingTasks , overdueTasks, completedTasks;
   TextView noTaskText;
   RecyclerView overdueList;
   FloatingActionButton fab;
   AdView adView;
   /**
    * Reassigned once per list in onCreate, so afterwards it refers to the completed list's
    * adapter; each RecyclerView keeps the adapter it was given.
    */
   TaskAdapter adapter;
   /**
    * Both are built in onCreate through DrawerHelper; onBackPressed checks the drawer for null,
    * but onSaveInstanceState dereferences both.
    */
   private AccountHeader accountHeader = null;
    private Drawer drawer = null;
    RecyclerView pendingList;
    String label ="";
    HashMap<Integer,Dialog> dialogCache = new HashMap<>();
    static String proStatus = "0";
    Button pendingButton,overdueButton,completedButton;
    /**
     * Window return transitions exist only from API 21, so onCreate calls this behind an SDK
     * check; a Fade then plays when this window exits on return.
     */
    @TargetApi(21)
    private void setupReturnTransition() {
        Fade fade = new Fade();
        getWindow().setReturnTransition(fade);
    }
    /**
     * The span runs from index 0 to the string's length, so every character draws in the app font;
     * getSupportActionBar must already be set, which onCreate does before calling this.
     */
    public void setToolbarTitle(String title) {
         SpannableString s = new SpannableString(title);
         s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         getSupportActionBar().setTitle(s);
    }
    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; the activity handles back normally only when
        // the drawer is closed or was never built.
        if( drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the views inflated from the layout use the
        // red theme.
        setTheme(R.style.AppTheme_red);
        setContentView(R.layout.tasks_activity);
        Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupReturnTransition();
        }
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences prefs = getSharedPreferences("msf", MODE_PRIVATE);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // DrawerHelper gets the saved state so that the header and drawer can restore themselves
        // after recreation; the header is built before the drawer.
        DrawerHelper drawerHelper = new DrawerHelper(this,toolbar,savedInstanceState);
        accountHeader = drawerHelper.buildAccountHeader();
        accountHeader.setBackground(getResources().getDrawable(R.drawable.style_red));
        drawer = drawerHelper.buildDrawer();
        // Selects drawer item 4 with the second argument false, so the item's click listener does
        // not fire at startup.
        drawer.setSelection(4,false);
        // Fills the drawer RecyclerView's view cache from its items with a cache size of 2.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem>().withCacheSize(2).apply(drawer.getRecyclerView(),drawer.getDrawerItems());
        setToolbarTitle("Tasks");
        Tracker t;
        // One screen-view hit is sent each time onCreate runs, which includes recreation after a
        // configuration change.
        t = ((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName("Task Activity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // A missing key also reads as "0", so ads load until the preference holds some other
        // value.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            // The mask keeps only the screen-size bits of screenLayout, which the switch compares
            // with the size constants.
            int screenSize = this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;

            // Normal screens and any size not listed use the adView banner; large and xlarge
            // screens reveal the bann container and use adView2.
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest= new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    LinearLayout ban = (LinearLayout) findViewById(R.id.bann);
                    ban.setVisibility(View.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    adRequest= new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    ban = (LinearLayout) findViewById(R.id.bann);
                    ban.setVisibility(View.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    adRequest= new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    adRequest= new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
            }
            // The chosen banner becomes visible only once an ad has loaded; if no ad loads, it
            // keeps the visibility the layout gave it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        Typeface typeface;

        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        noTaskText = (TextView) findViewById(R.id.no_task);
        noTaskText.setTypeface(typeface);
        pendingButton = (Button) findViewById(R.id.pending);
        overdueButton = (Button) findViewById(R.id.overdue);
        completedButton = (Button) findViewById(R.id.completed);
        pendingButton.setTypeface(typeface);
        overdueButton.setTypeface(typeface);
        completedButton.setTypeface(typeface);
        taskDatabase = new DataAdapter(this);
        taskDatabase.createDatabase();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskActivity.this, AddTaskActivity.class);
                TaskActivity.this.startActivity(intent);
            }
        });
        // Opened here and closed in onDestroy; all three queries below need the open connection.
        taskDatabase.open();
        pendingTasks = taskDatabase.getIncompleteTasks();
        overdueTasks = taskDatabase.getOverdueTasks();
        completedTasks = taskDatabase.getCompletedTasks();
        // The empty-state text depends only on the pending list and is set only here, and no tab
        // button changes it, so it also stays visible on the overdue and completed tabs.
        if (pendingTasks.size() == 0) {
            noTaskText.setVisibility(View.VISIBLE);
        }
        // After 1000 ms on the main thread, this checks the alarm of each pending task using its
        // id and start date and time. The stored year, month, day, hour and minute strings must
        // hold decimal integers, or parseInt throws NumberFormatException.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmScheduler alarmScheduler = new AlarmScheduler(TaskActivity.this);
                for (int taskIndex = 0; taskIndex < pendingTasks.size(); taskIndex++) {
                    Task temp_task = pendingTasks.get(taskIndex);
                    alarmScheduler.checkTaskAlarm(temp_task.id,Integer.parseInt(temp_task.year),Integer.parseInt(temp_task.month),Integer.parseInt(temp_task.day),
                            Integer.parseInt(temp_task.startHour),Integer.parseInt(temp_task.startMinute));

                }
            }
        },1000);
        pendingList = (RecyclerView) findViewById(R.id.task_list1);
        // setHasFixedSize tells the RecyclerView that its own size does not change with adapter
        // contents; the same setup is repeated below for the overdue and completed lists.
        adapter = new TaskAdapter(this,pendingTasks);
        pendingList.setHasFixedSize(true);
        pendingList.setLayoutManager(new LinearLayoutManager(this));
        pendingList.setItemAnimator(new DefaultItemAnimator());
        pendingList.setAdapter(adapter);
        // Taps arrive through TaskItemTouchListener, and the position given is the touched row's
        // adapter position, used as an index into pendingTasks.
        pendingList.addOnItemTouchListener(new TaskItemTouchListener(this, pendingList, new TaskItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView taskText = (TextView) view.findViewById(R.id.task);
                Task current_task = pendingTasks.get(position);
                // The fields are joined as stored, so hour "9" and minute "05" give "9:05"; the
                // date reads as dayName, day, monthName and year separated by spaces.
                String time = current_task.startHour +":"+current_task.startMinute;
                String date = current_task.dayName+" "+current_task.day+" "+current_task.monthName+" "+current_task.year;
                // TaskDetails receives the same keys from all three lists; "from" is always "task"
                // here, and "complete" passes the task's stored completion value.
                Bundle bundle = new Bundle();
                bundle.putInt("id", pendingTasks.get(position).id);
                bundle.putString("course_name",pendingTasks.get(position).course);
                bundle.putString("description",pendingTasks.get(position).description);
                bundle.putString("date",date);
                bundle.putString("time",time);
                bundle.putString("from","task");
                bundle.putString("complete",pendingTasks.get(position).complete);
                Intent intent = new Intent(TaskActivity.this,TaskDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Long presses on rows are detected but do nothing on any of the three lists.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        overdueList = (RecyclerView) findViewById(R.id.task_list2);
        adapter = new TaskAdapter(this,overdueTasks);
        overdueList.setHasFixedSize(true);
        overdueList.setLayoutManager(new LinearLayoutManager(this));
        overdueList.setItemAnimator(new DefaultItemAnimator());
        overdueList.setAdapter(adapter);
        // Builds the same bundle from overdueTasks; only the order of the puts differs, which does
        // not matter to a Bundle.
        overdueList.addOnItemTouchListener(new TaskItemTouchListener(this, overdueList, new TaskItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Task current_task = overdueTasks.get(position);
                String time = current_task.startHour +":"+current_task.startMinute;
                String date = current_task.dayName+" "+current_task.day+" "+current_task.monthName+" "+current_task.year;
                Bundle bundle = new Bundle();
                bundle.putInt("id", overdueTasks.get(position).id);
                bundle.putString("course_name",overdueTasks.get(position).course);
                bundle.putString("description",overdueTasks.get(position).description);
                bundle.putString("date",date);
                bundle.putString("from","task");
                bundle.putString("time",time);
                bundle.putString("complete",overdueTasks.get(position).complete);
                Intent intent = new Intent(TaskActivity.this,TaskDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        completedList = (RecyclerView) findViewById(R.id.task_list3);
        adapter = new TaskAdapter(this,completedTasks);
        completedList.setHasFixedSize(true);
        completedList.setLayoutManager(new LinearLayoutManager(this));
        completedList.setItemAnimator(new DefaultItemAnimator());
        completedList.setAdapter(adapter);
        // Completed rows build the same bundle from completedTasks and open the same TaskDetails
        // screen.
        completedList.addOnItemTouchListener(new TaskItemTouchListener(this, completedList, new TaskItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Task current_task = completedTasks.get(position);
                String time = current_task.startHour +":"+current_task.startMinute;
                String date = current_task.dayName+" "+current_task.day+" "+current_task.monthName+" "+current_task.year;
                Bundle bundle = new Bundle();
                bundle.putInt("id", completedTasks.get(position).id);
                bundle.putString("course_name",completedTasks.get(position).course);
                bundle.putString("description",completedTasks.get(position).description);
                bundle.putString("date",date);
                bundle.putString("from","task");
                bundle.putString("time",time);
                bundle.putString("complete",completedTasks.get(position).complete);
                Intent intent = new Intent(TaskActivity.this,TaskDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // The starting tab shows only the pending list, faded in over 1000 ms; the buttons start
        // with the styling from the layout.
        pendingList.setVisibility(View.VISIBLE);
        ViewAnimator.animate(pendingList).fadeIn().duration(1000).start();
        overdueList.setVisibility(View.GONE);
        completedList.setVisibility(View.GONE);


        // Each tab button follows the same steps: the other two buttons get a grey #d6d7d7
        // background and black text, this button gets its styled background and white text, and
        // its list fades in while the other two lists go GONE so they take no space.
        pendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overdueButton.setBackgroundColor(Color.parseColor("#d6d7d7"));
                completedButton.setBackgroundColor(Color.parseColor("#d6d7d7"));
                pendingButton.setBackgroundResource(R.drawable.button_style_red);
                pendingButton.setTextColor(Color.WHITE);
                completedButton.setTextColor(Color.BLACK);
                overdueButton.setTextColor(Color.BLACK);
                pendingList.setVisibility(View.VISIBLE);
                ViewAnimator.animate(pendingList).fadeIn().duration(1000).start();
                overdueList.setVisibility(View.GONE);
                completedList.setVisibility(View.GONE);
            }
        });
        overdueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingButton.setBackgroundColor(Color.parseColor("#d6d7d7"));
                completedButton.setBackgroundColor(Color.parseColor("#d6d7d7"));
                overdueButton.setBackgroundResource(R.drawable.button_style_red);
                overdueButton.setTextColor(Color.WHITE);
                pendingButton.setTextColor(Color.BLACK);
                completedButton.setTextColor(Color.BLACK);
                overdueList.setVisibility(View.VISIBLE);
                ViewAnimator.animate(overdueList).fadeIn().duration(1000).start();
                pendingList.setVisibility(View.GONE);
                completedList.setVisibility(View.GONE);
            }
        });
        completedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingButton.setBackgroundColor(Color.parseColor("#d6d7d7"));
                overdueButton.setBackgroundColor(Color.parseColor("#d6d7d7"));
                // The completed tab uses the green button style, where the pending and overdue
                // tabs use red.
                completedButton.setBackgroundResource(R.drawable.button_style_green);
                completedButton.setTextColor(Color.WHITE);
                overdueButton.setTextColor(Color.BLACK);
                pendingButton.setTextColor(Color.BLACK);
                completedList.setVisibility(View.VISIBLE);
                ViewAnimator.animate(completedList).fadeIn().duration(1000).start();
                overdueList.setVisibility(View.GONE);
                pendingList.setVisibility(View.GONE);
            }
        });
    }
    /**
     * The callbacks TaskItemTouchListener calls with the touched row view and its adapter
     * position.
     */
    public static interface TaskItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the inflated menu in optionsMenu, and item icon1 gets a 24 dp white calendar glyph
        // from the FontAwesome icon font.
        getMenuInflater().inflate(R.menu.main2, menu);
        optionsMenu = menu;
        MenuItem item = menu.findItem(R.id.icon1);
        item.setIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_calendar).color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));
        item.setTitle("Calendar View");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // icon1 opens TaskCalendar; any other item, the toolbar home button included, finishes
        // this activity.
        switch (item.getItemId()){
            case R.id.icon1: {
                Intent intent = new Intent(this, TaskCalendar.class);
                startActivity(intent);
            }
            break;
            default:
                finish();
        }
        return true;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.saveInstanceState(outState);
        // super runs last, so the bundle it stores already holds the drawer's and the header's
        // entries.
        super.onSaveInstanceState(outState);
    }
    /**
     * Turns touches on a RecyclerView into row click and long-click callbacks without taking the
     * events away from the list.
     */
    public static class TaskItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private TaskItemClickListener listener;

        public TaskItemTouchListener(Context context, final RecyclerView recyclerView, final TaskItemClickListener listener) {
            this.listener = listener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true on the
            // up event of a tap, and that is what triggers onItemClick; long presses are reported
            // from onLongPress.
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                public void onLongPress(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Because && stops at a null child, events over empty space or padding never reach the
            // detector, and a null listener also skips the callback.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false means the listener never intercepts, so the RecyclerView and its
            // rows still handle every event, including scrolling; for the same reason onTouchEvent
            // below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }

    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        taskDatabase.close();
        super.onDestroy();
    }
}
