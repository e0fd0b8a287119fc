/*
 * Shows a month calendar that marks the date of each incomplete task with a background chosen by
 * the task's color, and lists the tasks of one day below it. onCreate sets up the toolbar,
 * analytics and, while "msf_pro" is "0", a banner ad. It then opens DataAdapter, adds one
 * EventDecorator for each incomplete task and fills the list with today's tasks. Choosing a date
 * reloads the list through onDateSelected, and tapping a row opens TaskDetails for the task at
 * that position. The connection opened in onCreate is closed in onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.TaskAdapter;
import com.evvoto.mystudyfocus.calendar.EventDecorator;
import com.evvoto.mystudyfocus.calendar.TodayDecorator;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onCreate registers this activity with the calendar as both its date listener and its month
 * listener; only date selection has any behaviour.
 */
public class TaskCalendar extends AppCompatActivity implements OnDateSelectedListener, OnMonthChangedListener {

    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    private final TodayDecorator todayDecorator = new TodayDecorator();
    MaterialCalendarView calendarView;
    RecyclerView taskList;
    FloatingActionButton fab;
    /**
     * Starts at the blue default and becomes the color of the last task of each chosen day that
     * has tasks; a day with no tasks keeps the previous value.
     */
    String selectedColor ="#145fb6";
    DataAdapter taskDatabase;
    /**
     * Reassigned several times: first all incomplete tasks for decorating, then today's tasks,
     * then each chosen day's tasks, always together with a new adapter over the same list.
     */
    ArrayList<Task> tasks ;
    CalendarDay selectedDay;
    /**
     * Holds the background of the task being decorated in the onCreate loop, and is set again on
     * every pass.
     */
    Drawable dayDrawable;
    Typeface typeface ;
    int selectionIndex =-1;
    TaskAdapter adapter;
    AdView adView;
    SharedPreferences prefs;
    private AccountHeader accountHeader = null;
    private Drawer drawer = null;
    /**
     * Returns a one-element list holding the day that lies the given number of years, months and
     * days from now. Calendar is lenient by default, so out-of-range fields roll over: with
     * today's day of month 28 and days = 5, the field value 33 becomes a day early in the
     * following month.
     */
    public List<CalendarDay> buildOffsetDays(int years,int months,int days) {
        Calendar temp_calendar = Calendar.getInstance();
        List<CalendarDay> offsetdays = new ArrayList<>();

            // apply all offsets at once so a clamped month end does not shift the day
            temp_calendar.set(temp_calendar.get(Calendar.YEAR) + years,
                    temp_calendar.get(Calendar.MONTH) + months,
                    temp_calendar.get(Calendar.DATE) + days);
            offsetdays.add(CalendarDay.from(temp_calendar));
        return offsetdays;
    }
    /**
     * Spans the whole title in the app font; the support action bar must already be set, which
     * onCreate does before calling this.
     */
    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);
    }

    /**
     * No drawer is built on this screen, so back always uses the default behaviour.
     */
    @Override
    public void onBackPressed() {
            super.onBackPressed();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated views use the red theme.
        setTheme(R.style.AppTheme_red);
        setContentView(R.layout.task_calendar);
        prefs = getSharedPreferences("msf", MODE_PRIVATE);
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName("Month_Calendar");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Same preference check as the task list screen, but here large and xlarge screens use
        // adView2 without changing any container's visibility; the banner is shown once an ad
        // loads.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            int screenSize = this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    adView = (AdView) findViewById(R.id.adView2);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    adView = (AdView) findViewById(R.id.adView2);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        // Shows the up arrow, whose selection reaches the default branch of onOptionsItemSelected
        // and finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        // The today decorator is added first, then one EventDecorator per task, so a date that has
        // several tasks gets several decorators.
        calendarView.addDecorators(
                todayDecorator
        );
        Calendar temp_calendar = Calendar.getInstance();
        taskDatabase = new DataAdapter(this);
        taskDatabase.open();
        tasks = taskDatabase.getIncompleteTasks();
        // Each offset is the task's field minus today's field, and buildOffsetDays adds them back
        // to today's fields, so the marked date carries the task's own values whenever they are in
        // range. Calendar.MONTH counts from 0: with today's month field 5 and a stored month of
        // "6", months is 1 and the mark lands on month index 6.
        for(int taskIndex = 0; taskIndex<tasks.size(); taskIndex++) {
            int years = (Integer.parseInt(tasks.get(taskIndex).year) - temp_calendar.get(Calendar.YEAR));
            int months = (Integer.parseInt(tasks.get(taskIndex).month) - temp_calendar.get(Calendar.MONTH));
            int days = (Integer.parseInt(tasks.get(taskIndex).day) - temp_calendar.get(Calendar.DAY_OF_MONTH));
            Log.e("year", Integer.toString(years));
            Log.e("month", Integer.toString(months));
            Log.e("day", Integer.toString(days));
            // Maps the stored hex string to one of ten drawables, and any other string falls back
            // to ic_my_selector; a null color throws NullPointerException, as any switch on a
            // String does.
            switch (tasks.get(taskIndex).color) {
                case "#145fb6":
                    dayDrawable = getResources().getDrawable(R.drawable.l_blue);
                    break;
                case "#e53935":
                    dayDrawable = getResources().getDrawable(R.drawable.red);
                    break;
                case "#515151":
                    dayDrawable = getResources().getDrawable(R.drawable.grey);
                    break;
                case "#ff6f00":
                    dayDrawable = getResources().getDrawable(R.drawable.orange);
                    break;
                case "#913fe4":
                    dayDrawable = getResources().getDrawable(R.drawable.purple);
                    break;
                case "#0b1770":
                    dayDrawable = getResources().getDrawable(R.drawable.blue);
                    break;
                case "#66bb6a":
                    dayDrawable = getResources().getDrawable(R.drawable.green);
                    break;
                case "#009688":
                    dayDrawable = getResources().getDrawable(R.drawable.cyan);
                    break;
                case "#56700f":
                    dayDrawable = getResources().getDrawable(R.drawable.l_green);
                    break;
                case "#71196c":
                    dayDrawable = getResources().getDrawable(R.drawable.d_purple);
                    break;
                default:
                    dayDrawable = getResources().getDrawable(R.drawable.ic_my_selector);
                    break;
            }
            // Every task gets its own decorator over a one-day list, with Color.RED passed
            // alongside the drawable.
            calendarView.addDecorator(new EventDecorator(Color.RED,
                    buildOffsetDays(years, months, days),
                    dayDrawable
            ));
        }
        taskList = (RecyclerView) findViewById(R.id.task_list);
        taskList.setHasFixedSize(true);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setItemAnimator(new DefaultItemAnimator());
        // A row tap shows the row's task text in a short toast, then opens TaskDetails with the
        // same bundle keys the task list screen uses.
        taskList.addOnItemTouchListener(new TaskItemTouchListener(this, taskList, new TaskItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView taskText = (TextView) view.findViewById(R.id.task);
                Toast.makeText(TaskCalendar.this,taskText.getText().toString(),Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TaskCalendar.this, TaskDetails.class);
                // position indexes the current tasks field, which is the list the current adapter
                // shows, because the two are always replaced together.
                Task task = tasks.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("id", task.id);
                bundle.putString("course_name", task.course);
                bundle.putString("description", task.description);
                bundle.putString("date", task.dayName+" "+task.day+" "+task.monthName+" "+task.year);
                bundle.putString("time", task.startHour+":"+task.startMinute);
                bundle.putString("from", "task");
                bundle.putString("complete", task.complete);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        setToolbarTitle("Calendar View");
        // The list starts with today's tasks, which replaces the incomplete-task list used for
        // decorating; this list stays until a date is chosen.
        CalendarDay calendarDay = CalendarDay.from(temp_calendar);
        tasks = taskDatabase.getTasksForDate(calendarDay.getDay(),calendarDay.getMonth(),calendarDay.getYear());
        adapter = new TaskAdapter(this,tasks);
        taskList.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar has no items of its own.
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Reads the widget's selected date rather than the date argument and loads that day's
        // tasks; a new adapter replaces the old one and the list fades in over 1000 ms.
        selectedDay = widget.getSelectedDate();
        taskDatabase.open();
        tasks = taskDatabase.getTasksForDate(selectedDay.getDay(),selectedDay.getMonth(),selectedDay.getYear());
        if(tasks.size()!=0) {
            selectedColor = tasks.get(tasks.size() - 1).color;
        }
        adapter = new TaskAdapter(this,tasks);
        taskList.setAdapter(adapter);
        ViewAnimator.animate(taskList).fadeIn().duration(1000).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Since no menu is inflated, the icon1 case does nothing here; every other item, the home
        // arrow included, finishes the activity.
        switch (item.getItemId()){
            case R.id.icon1: {

                break;
            }
            default:
                finish();
        }
        return true;
    }


    /**
     * Required by OnMonthChangedListener; moving to another month changes nothing.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }
    public static interface TaskItemListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
    /**
     * Uses the same detector scheme as in TaskActivity: the up event of a tap makes onSingleTapUp
     * return true, which fires onItemClick for the row under the finger, and returning false from
     * onInterceptTouchEvent lets scrolling continue.
     */
    public static class TaskItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private TaskItemListener listener;

        public TaskItemTouchListener(Context context, final RecyclerView recyclerView, final TaskItemListener listener) {
            this.listener = listener;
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
            // Events over empty space skip the detector, because && stops at the null child.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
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
