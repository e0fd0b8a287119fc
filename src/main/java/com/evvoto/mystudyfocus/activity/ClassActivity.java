/*
 * Shows a weekly class timetable as seven per-day lists, a month calendar that marks the dates of
 * incomplete tasks, and a list of tasks for one date. onCreate builds the toolbar, navigation
 * drawer, optional ad banner, calendar markers and list click handlers, then starts
 * LoadClassesTask. That task reads each weekday's classes and today's tasks off the main thread,
 * builds the adapters, checks each class alarm, and attaches the adapters in onPostExecute.
 * Picking a calendar date replaces the shared tasks field and the task list adapter. Task and
 * class clicks read these shared fields when they happen, so a position refers to whichever list
 * was loaded last.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.Drawer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.ClassCourseAdapter;
import com.evvoto.mystudyfocus.adapter.TaskAdapter;
import com.evvoto.mystudyfocus.calendar.EventDecorator;
import com.evvoto.mystudyfocus.calendar.TodayDecorator;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.notification.AlarmScheduler;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class ClassActivity extends AppCompatActivity implements OnDateSelectedListener, OnMonthChangedListener{

    /**
     * Holds one of two ad views, picked in onCreate by screen size, so the load listener shows the
     * view whose ad was requested.
     */
    AdView adView;
    FloatingActionButton addButton;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawerResult = null;
	Typeface font;
	RecyclerView sundayList;
    RecyclerView mondayList;
    RecyclerView tuesdayList;
    RecyclerView wednesdayList;
    RecyclerView thursdayList;
    RecyclerView fridayList;
    RecyclerView saturdayList;
    RecyclerView taskList;
	DataAdapter dbHelper;
    SharedPreferences prefs;
    /**
     * The seven day lists are filled by the background load; the day list click handlers read
     * them, and items can only be tapped once onPostExecute has attached adapters built from them.
     */
    ArrayList<ClassItem> sundayClasses;
    ArrayList<ClassItem> mondayClasses;
    ArrayList<ClassItem> tuesdayClasses;
    ArrayList<ClassItem> wednesdayClasses;
    ArrayList<ClassItem> thursdayClasses;
    ArrayList<ClassItem> fridayClasses;
    ArrayList<ClassItem> saturdayClasses;
    /**
     * Shared task list, replaced in turn by onCreate with incomplete tasks, by the background load
     * with today's tasks, and by each date selection; task clicks index into whatever it holds
     * then.
     */
    ArrayList<Task> tasks;
    ClassCourseAdapter sundayAdapter;
    ClassCourseAdapter mondayAdapter;
	ClassCourseAdapter tuesdayAdapter;
    ClassCourseAdapter wednesdayAdapter;
    ClassCourseAdapter thursdayAdapter;
    ClassCourseAdapter fridayAdapter;
    ClassCourseAdapter saturdayAdapter;
    TaskAdapter taskAdapter;
    TextView taskHeader;
    MaterialCalendarView calendarView;
    /**
     * Set from the calendar's selection in onDateSelected and used to build the tasks query and
     * header text.
     */
    CalendarDay selectedDate;
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    /**
     * Added once in onCreate, before the per-task decorators.
     */
    private final TodayDecorator highlightDecorator = new TodayDecorator();
    /**
     * Reassigned on each pass of the task loop; each EventDecorator gets the drawable chosen for
     * its own task at the time it is built.
     */
    Drawable dayDrawable;
    /**
     * Starts as the default string and becomes the color of the last task for a picked date; an
     * empty result leaves the previous value.
     */
    String selectedColor = "#145fb6";
    int selectedIndex = -1;

    /**
     * Returns a one-element list with today shifted by the given year, month and day offsets. The
     * offsets are applied at once, so a month end is not clamped before the day offset. For
     * example, with today on the 28th, month +1 and day -25 lands on the 3rd of next month.
     */
    public List<CalendarDay> offsetDays(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        List<CalendarDay> dates = new ArrayList<>();
        // Calendar is lenient unless told otherwise, so fields pushed out of range roll over: a
        // month offset of +1 from the last month moves to the first month of the next year, and a
        // day offset of -5 from the 3rd lands in the previous month.
        calendar.set(calendar.get(Calendar.YEAR) + year,
                calendar.get(Calendar.MONTH) + month,
                calendar.get(Calendar.DAY_OF_MONTH) + day);
        dates.add(CalendarDay.from(calendar));
        return dates;
    }

	/**
	 * Spans the whole title, index 0 to its length, with the custom font; it needs the toolbar
	 * installed as action bar first, which onCreate does before calling it.
	 */
	public void setTitleWithFont(String titleHeading) {
		SpannableString s = new SpannableString(titleHeading);
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
	}

    /**
     * Copies every field of the class at position into extras for ClassDetails; position must be a
     * valid index into day_classes. Times are joined without padding, so hour "9" and minute "5"
     * give "9:5", and the raw hour and minute strings travel separately too. The course name goes
     * under two keys.
     */
    public void openClassDetails(ArrayList<ClassItem> day_classes, final int position){
        Intent intent = new Intent(this, ClassDetails.class);
        Bundle bundle = new Bundle();
        bundle.putString("note_course_name", day_classes.get(position).course);
        bundle.putString("start_time", day_classes.get(position).startHour+":"+day_classes.get(position).startMinute);
        bundle.putString("end_time", day_classes.get(position).endHour+":"+day_classes.get(position).endMinute);
        bundle.putString("course", day_classes.get(position).course);
        bundle.putString("venue", day_classes.get(position).room);
        bundle.putString("lecturer", day_classes.get(position).lecturer);
        bundle.putString("color", day_classes.get(position).color);
        bundle.putString("tab", "");
        bundle.putString("s_hr", day_classes.get(position).startHour);
        bundle.putString("s_min", day_classes.get(position).startMinute);
        bundle.putString("e_hr", day_classes.get(position).endHour);
        bundle.putString("e_min", day_classes.get(position).endMinute);
        bundle.putInt("id", day_classes.get(position).id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawerResult != null && drawerResult.isDrawerOpen()) {
            drawerResult.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_activity);

        // A screen view hit is sent on every creation, including after a rotation.
        com.google.android.gms.analytics.Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        mTracker.setScreenName("Class Activity");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // Private preferences file; its "msf_pro" entry, read below, decides whether ads are
        // shown.
        prefs = getSharedPreferences("msf", MODE_PRIVATE);
        addButton = (FloatingActionButton)findViewById(R.id.fab);
        taskHeader = (TextView) findViewById(R.id.task_ass);
        taskHeader.setTypeface(font);

        DrawerHelper builder = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = builder.buildAccountHeader();
        drawerResult = builder.buildDrawer();
        // Marks this screen's drawer item, identifier 3, as selected without firing its click
        // handler.
        drawerResult.setSelection(3L, false);
        // Applies a view cache of size 2 to the drawer's RecyclerView for its items.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem>().withCacheSize(2).apply(drawerResult.getRecyclerView(), drawerResult.getDrawerItems());

		setTitleWithFont("Classes");

		// Ads load only when "msf_pro" is "0", which is also the result when the key is missing.
		if (prefs.getString("msf_pro", "0").equals("0")) {
            // Large and extra-large screens show the "bann" container and use adView2; other sizes
            // use adView. In both cases the view becomes visible only once onAdLoaded fires.
            int layoutSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (layoutSize==Configuration.SCREENLAYOUT_SIZE_LARGE||
                    layoutSize==Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                LinearLayout banner = (LinearLayout)findViewById(R.id.bann);
                banner.setVisibility(View.VISIBLE);
                adView = (AdView) findViewById(R.id.adView2);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            else{
                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        calendarView = (MaterialCalendarView)findViewById(R.id.weekCalendarView);
        // This activity receives date and month changes; only date selection does work.
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarView.addDecorators(highlightDecorator);

        // The adapter is opened here and left open for the task queries below. onDateSelected
        // opens and closes it around its own query; the background load has its own connection.
        dbHelper = new DataAdapter(this);
        dbHelper.open();

        // Each of the seven day lists is set up the same way: fixed size, vertical layout, default
        // animator, and a tap handler that opens the tapped class from that day's list.
        sundayList = (RecyclerView) findViewById(R.id.list1);
        sundayList.setHasFixedSize(true);
        RecyclerView.LayoutManager sundayLayoutManager = new LinearLayoutManager(this);
        sundayList.setLayoutManager(sundayLayoutManager);
        sundayList.setItemAnimator(new DefaultItemAnimator());
        sundayList.addOnItemTouchListener(new RecyclerItemClickListener(this, sundayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int sundayPosition) {
                openClassDetails(sundayClasses, sundayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        mondayList = (RecyclerView) findViewById(R.id.list2);
        mondayList.setHasFixedSize(true);
        RecyclerView.LayoutManager mondayLayoutManager = new LinearLayoutManager(this);
        mondayList.setLayoutManager(mondayLayoutManager);
        mondayList.setItemAnimator(new DefaultItemAnimator());
        mondayList.addOnItemTouchListener(new RecyclerItemClickListener(this, mondayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int mondayPosition) {
                openClassDetails(mondayClasses, mondayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        tuesdayList = (RecyclerView) findViewById(R.id.list3);
        tuesdayList.setHasFixedSize(true);
        RecyclerView.LayoutManager tuesdayLayoutManager = new LinearLayoutManager(this);
        tuesdayList.setLayoutManager(tuesdayLayoutManager);
        tuesdayList.setItemAnimator(new DefaultItemAnimator());
        tuesdayList.addOnItemTouchListener(new RecyclerItemClickListener(this, tuesdayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int tuesdayPosition) {
                openClassDetails(tuesdayClasses, tuesdayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        wednesdayList = (RecyclerView) findViewById(R.id.list4);
        wednesdayList.setHasFixedSize(true);
        RecyclerView.LayoutManager wednesdayLayoutManager = new LinearLayoutManager(this);
        wednesdayList.setLayoutManager(wednesdayLayoutManager);
        wednesdayList.setItemAnimator(new DefaultItemAnimator());
        wednesdayList.addOnItemTouchListener(new RecyclerItemClickListener(this, wednesdayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int wednesdayPosition) {
                openClassDetails(wednesdayClasses, wednesdayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        thursdayList = (RecyclerView) findViewById(R.id.list5);
        thursdayList.setHasFixedSize(true);
        RecyclerView.LayoutManager thursdayLayoutManager = new LinearLayoutManager(this);
        thursdayList.setLayoutManager(thursdayLayoutManager);
        thursdayList.setItemAnimator(new DefaultItemAnimator());
        thursdayList.addOnItemTouchListener(new RecyclerItemClickListener(this, thursdayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int thursdayPosition) {
                openClassDetails(thursdayClasses, thursdayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        fridayList = (RecyclerView) findViewById(R.id.list6);
        fridayList.setHasFixedSize(true);
        RecyclerView.LayoutManager fridayLayoutManager = new LinearLayoutManager(this);
        fridayList.setLayoutManager(fridayLayoutManager);
        fridayList.setItemAnimator(new DefaultItemAnimator());
        fridayList.addOnItemTouchListener(new RecyclerItemClickListener(this, fridayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int fridayPosition) {
                openClassDetails(fridayClasses, fridayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        saturdayList = (RecyclerView) findViewById(R.id.list7);
        saturdayList.setHasFixedSize(true);
        RecyclerView.LayoutManager saturdayLayoutManager = new LinearLayoutManager(this);
        saturdayList.setLayoutManager(saturdayLayoutManager);
        saturdayList.setItemAnimator(new DefaultItemAnimator());
        saturdayList.addOnItemTouchListener(new RecyclerItemClickListener(this, saturdayList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, final int saturdayPosition) {
                openClassDetails(saturdayClasses, saturdayPosition);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        
        // One snapshot of now, so every task's offset below is measured from the same instant.
        Calendar color_calendar = Calendar.getInstance();
        
        // Incomplete tasks are used here only to mark the calendar; the background load later
        // replaces this list with today's tasks.
        tasks = dbHelper.getIncompleteTasks();
        
        // Each offset is the task's stored field minus today's field, and offsetDays adds it back
        // to today's. For example, a stored day "20" with today the 15th gives 5, and 15 + 5 lands
        // on the 20th. A stored field that is not a whole number throws NumberFormatException
        // here.
        for (int i = 0; i < tasks.size(); i++){
        	int year = Integer.parseInt(tasks.get(i).year) - color_calendar.get(Calendar.YEAR);
			int month = Integer.parseInt(tasks.get(i).month) - color_calendar.get(Calendar.MONTH);
			int day = Integer.parseInt(tasks.get(i).day) - color_calendar.get(Calendar.DAY_OF_MONTH);
        	Log.e("year", Integer.toString(year));
        	Log.e("month", Integer.toString(month));
        	Log.e("day", Integer.toString(day));
        	
			// Maps the task's color string to a drawable; any string not listed falls to the
			// default branch, which uses the same drawable as "#145fb6".
			switch (tasks.get(i).color) {
            case "#e53935":
                dayDrawable = getResources().getDrawable(R.drawable.red);
                break;
            case "#0b1770":
                dayDrawable = getResources().getDrawable(R.drawable.blue);
                break;
            case "#145fb6":
                dayDrawable = getResources().getDrawable(R.drawable.l_blue);
                break;
            case "#66bb6a":
                dayDrawable = getResources().getDrawable(R.drawable.green);
                break;
            case "#ff6f00":
                dayDrawable = getResources().getDrawable(R.drawable.orange);
                break;
            case "#009688":
                dayDrawable = getResources().getDrawable(R.drawable.cyan);
                break;
            case "#71196c":
                dayDrawable = getResources().getDrawable(R.drawable.d_purple);
                break;
            case "#515151":
                dayDrawable = getResources().getDrawable(R.drawable.grey);
                break;
            case "#913fe4":
                dayDrawable = getResources().getDrawable(R.drawable.purple);
                break;
            case "#56700f":
                dayDrawable = getResources().getDrawable(R.drawable.l_green);
                break;
            default:
                dayDrawable = getResources().getDrawable(R.drawable.l_blue);
                break;
			}
            
			// One decorator per incomplete task, so two tasks on the same date add two decorators
			// for that day.
			calendarView.addDecorator(new EventDecorator(Color.RED, offsetDays(year, month, day), dayDrawable));
        }

        taskList = (RecyclerView) findViewById(R.id.task_list);
        taskList.setHasFixedSize(true);
        RecyclerView.LayoutManager taskLayoutManager = new LinearLayoutManager(this);
        taskList.setLayoutManager(taskLayoutManager);
        taskList.setItemAnimator(new DefaultItemAnimator());
        // Task taps use TaskCalendar's touch listener; the handler reads the tasks field at tap
        // time, so the position indexes today's tasks after the load or the picked date's tasks
        // after a selection.
        taskList.addOnItemTouchListener(new TaskCalendar.TaskItemTouchListener(this, taskList, new TaskCalendar.TaskItemListener() {
			@Override
			public void onItemClick(View view, int taskPosition) {

                Task task = tasks.get(taskPosition);

                // Time and date strings are built for display without padding, e.g. hour "8" and
                // minute "0" give "8:0".
                String time = task.startHour+":"+task.startMinute;
                String date = task.dayName+" "+task.day+" "+task.monthName+" "+task.year;

                Bundle bundle = new Bundle();
				bundle.putInt("id", tasks.get(taskPosition).id);
				bundle.putString("course_name", tasks.get(taskPosition).course);
				bundle.putString("description", tasks.get(taskPosition).description);
                bundle.putString("date", date);
                bundle.putString("time", time);
				// Marks this screen as the one that launched the task details.
				bundle.putString("from", "class");
				bundle.putString("complete", tasks.get(taskPosition).complete);
		        Intent intent = new Intent(ClassActivity.this, TaskDetails.class);
                intent.putExtras(bundle);
		        startActivity(intent);
			}

            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        // Starts the class and task load. The one-element String array becomes the task's
        // parameter array, which is what lets doInBackground cast it back to String[].
        new LoadClassesTask().execute(new String[]{""});

        // Opens the add-class screen; class lists are loaded only from onCreate, so new classes
        // appear after this activity is created again.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClassActivity.this, AddClassActivity.class);
                startActivity(intent);
            }
        });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
        // Reads the selection from the view itself and queries with it, then rebuilds the header
        // and list.
        selectedDate = materialCalendarView.getSelectedDate();

        // Opens the shared adapter, queries and closes it, so it is not left open after the first
        // date pick.
        dbHelper.open();
        // CalendarDay's month is passed as is, the same convention the background load uses for
        // today's tasks.
        tasks = dbHelper.getTasksForDate(selectedDate.getDay(), selectedDate.getMonth(), selectedDate.getYear());
        dbHelper.close();

        String selected_day = Integer.toString(selectedDate.getDay());
        // Only the display string adds 1 to the month index; the query above uses the raw value.
        // For example, day 5 with month index 2 shows "5/3/" then the year.
        String selected_month = Integer.toString(selectedDate.getMonth() + 1);
        String selected_year = Integer.toString(selectedDate.getYear());
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.DATE);
        int selectedDay = selectedDate.getDay();

        // The header is shown on every selection, even when the date has no tasks.
        taskHeader.setVisibility(View.VISIBLE);

        // The header says "today" only when day, month and year all match now; otherwise it shows
        // the picked date as day/month/year.
        if (date == selectedDay && selectedDate.getMonth() == now.get(Calendar.MONTH)
                && selectedDate.getYear() == now.get(Calendar.YEAR)){
            taskHeader.setText("Task(s) assigned for today");
        }
        else{
            taskHeader.setText("Task(s) assigned for "+selected_day+"/"+selected_month+"/"+selected_year);
        }
        if (tasks.size() != 0){
            selectedColor = tasks.get(tasks.size()-1).color;
        }

        // A fresh adapter is built for each selection, and the list fades in over 1000 ms.
        taskAdapter = new TaskAdapter(this, tasks);
        taskList.setAdapter(taskAdapter);
        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{taskList}).fadeIn().duration(1000L).start();
    }

    @Override
    public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {}

    /**
     * A raw AsyncTask whose typed hooks cast Object values to String; the String[] cast in
     * doInBackground holds only because execute is given a String[].
     */
    private class LoadClassesTask extends AsyncTask {

        protected String loadInBackground(String... id) {
            try {
                // Waits 300 ms before reading; an interruption is only logged and the load goes
                // on.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The load reads through its own connection, as a date picked meanwhile opens and
            // closes the screen's one.
            DataAdapter dbHelper = new DataAdapter(ClassActivity.this).open();
            // These writes to activity fields happen on the worker thread; AsyncTask makes them
            // visible to onPostExecute, which attaches adapters built from them.
            sundayClasses = dbHelper.getClassesByDay("Sunday");
            mondayClasses = dbHelper.getClassesByDay("Monday");
            tuesdayClasses = dbHelper.getClassesByDay("Tuesday");
            wednesdayClasses = dbHelper.getClassesByDay("Wednesday");
            thursdayClasses = dbHelper.getClassesByDay("Thursday");
            fridayClasses = dbHelper.getClassesByDay("Friday");
            saturdayClasses = dbHelper.getClassesByDay("Saturday");

            CalendarDay today = CalendarDay.from(Calendar.getInstance());
            // Replaces the shared task list with today's tasks; the month comes from CalendarDay,
            // as in onDateSelected.
            tasks = dbHelper.getTasksForDate(today.getDay(), today.getMonth(), today.getYear());
            dbHelper.close();

            // Create the new adapters using the data that was just fetched from the database.
            sundayAdapter = new ClassCourseAdapter(ClassActivity.this, sundayClasses);
            mondayAdapter = new ClassCourseAdapter(ClassActivity.this, mondayClasses);
            tuesdayAdapter = new ClassCourseAdapter(ClassActivity.this, tuesdayClasses);
            wednesdayAdapter = new ClassCourseAdapter(ClassActivity.this, wednesdayClasses);
            thursdayAdapter = new ClassCourseAdapter(ClassActivity.this, thursdayClasses);
            fridayAdapter = new ClassCourseAdapter(ClassActivity.this, fridayClasses);
            saturdayAdapter = new ClassCourseAdapter(ClassActivity.this, saturdayClasses);
            taskAdapter = new TaskAdapter(ClassActivity.this, tasks);

            // Day numbers 1 to 7 run Sunday to Saturday, matching Calendar.SUNDAY through
            // Calendar.SATURDAY. Start hour and minute strings are parsed here, so a non-numeric
            // value throws NumberFormatException and ends the load before the adapters are
            // attached.
            AlarmScheduler scheduler = new AlarmScheduler(ClassActivity.this);
            for (int i = 0; i < sundayClasses.size(); i++){
                scheduler.checkClassAlarm(sundayClasses.get(i).id, 1, Integer.parseInt(sundayClasses.get(i).startHour), Integer.parseInt(sundayClasses.get(i).startMinute));
            }
            for (int i = 0; i < mondayClasses.size(); i++){
                scheduler.checkClassAlarm(mondayClasses.get(i).id, 2, Integer.parseInt(mondayClasses.get(i).startHour), Integer.parseInt(mondayClasses.get(i).startMinute));
            }
            for (int i = 0; i < tuesdayClasses.size(); i++){
                scheduler.checkClassAlarm(tuesdayClasses.get(i).id, 3, Integer.parseInt(tuesdayClasses.get(i).startHour), Integer.parseInt(tuesdayClasses.get(i).startMinute));
            }
            for (int i = 0; i < wednesdayClasses.size(); i++){
                scheduler.checkClassAlarm(wednesdayClasses.get(i).id, 4, Integer.parseInt(wednesdayClasses.get(i).startHour), Integer.parseInt(wednesdayClasses.get(i).startMinute));
            }
            for (int i = 0; i < thursdayClasses.size(); i++){
                scheduler.checkClassAlarm(thursdayClasses.get(i).id, 5, Integer.parseInt(thursdayClasses.get(i).startHour), Integer.parseInt(thursdayClasses.get(i).startMinute));
            }
            for (int i = 0; i < fridayClasses.size(); i++){
                scheduler.checkClassAlarm(fridayClasses.get(i).id, 6, Integer.parseInt(fridayClasses.get(i).startHour), Integer.parseInt(fridayClasses.get(i).startMinute));
            }
            for (int i = 0; i < saturdayClasses.size(); i++){
                scheduler.checkClassAlarm(saturdayClasses.get(i).id, 7, Integer.parseInt(saturdayClasses.get(i).startHour), Integer.parseInt(saturdayClasses.get(i).startMinute));
            }

            // The empty result is passed on to applyAdapters, which does not read it.
            return "";
        }

        protected void updateProgress(String... s) {}

        @Override
        @SuppressWarnings("unchecked")
        protected Object doInBackground(Object[] o) {
            return loadInBackground((String[])o);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object o) {
            // Runs on the main thread after loadInBackground returns, so touching the views here
            // is allowed.
            applyAdapters((String)o);
        }

        protected void applyAdapters(String result) {
            // Apply all the adapters to the RecyclerViews.
            sundayList.setAdapter(sundayAdapter);
            mondayList.setAdapter(mondayAdapter);
            tuesdayList.setAdapter(tuesdayAdapter);
            wednesdayList.setAdapter(wednesdayAdapter);
            thursdayList.setAdapter(thursdayAdapter);
            fridayList.setAdapter(fridayAdapter);
            saturdayList.setAdapter(saturdayAdapter);
            taskList.setAdapter(taskAdapter);

            // With no tasks for today the header is hidden; a later date selection shows it again.
            if (tasks.size() == 0){
                taskHeader.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {}

        @Override
        @SuppressWarnings("unchecked")
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[])values);
        }
    }

    /**
     * Turns touches on a RecyclerView into item taps and long presses reported with the adapter
     * position of the child under the finger.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

        /**
         * Fed each intercepted event that lands on a child, so it can recognise a tap on release
         * and a long press while held.
         */
        private GestureDetector gestureDetector;

        /**
         * May be null; both report paths check it before calling.
         */
        private ClassActivity.ItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ClassActivity.ItemClickListener listener) {
            this.listener = listener;
            // Create a gesture detector to handle onTap and onLongPress events.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Return true to make sure the gesture detector handles all taps happening on the screen.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Find the item view that was pressed, and call the long press listener with that view.
                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (view != null && listener != null) {
                        listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // Find the item view that was pressed, and call the press listener with that view.
            View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // The short-circuit means the detector sees only events that land on a child while a
            // listener is set; a tap is reported when the detector returns true, which
            // onSingleTapUp does on release.
            if (view != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
            }
            // Returning false never claims the gesture, so the RecyclerView still scrolls and its
            // children still get touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {}
    }

    /**
     * Implemented inline for each day list in onCreate, where long presses are ignored.
     */
    public interface ItemClickListener {
        /**
         * Called when a view has been clicked.
         * @param view The view that was clicked.
         * @param position The position of the view in the adapter.
         */
        void onItemClick(View view, int position);

        /**
         * Called when a view has been clicked and held.
         * @param view The view that was clicked and held.
         * @param position The position of the view in the adapter.
         */
        void onItemLongClick(View view, int position);
    }

	/**
	 * The icon1 item does nothing; any other item finishes the activity. Every item is reported as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.icon1:
				break;
			default:
				finish();
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//add the values which need to be saved from the drawer to the bundle
		outState = drawerResult.saveInstanceState(outState);
		//add the values which need to be saved from the accountHeader to the bundle
		outState = accountHeader.saveInstanceState(outState);
		// The superclass call comes last so the bundle it saves already holds the drawer and
		// header state added above.
		super.onSaveInstanceState(outState);
	}
}
