/*
 * Shows one class's time, venue and lecturer along with its incomplete tasks and its exams. The
 * class values come from the hosting ClassDetails activity's public fields, and the lists come
 * from DataAdapter queries keyed by its course. Each list is wired through ClassItemTouchListener,
 * so a tap opens TaskDetails or ExamDetails with that row's data in a Bundle and then finishes the
 * host. The activity's floating action button is shared by all tabs. This fragment points it at
 * ClassEdit either in onCreateView, when ClassDetails.currentTab is "details", or later when
 * setUserVisibleHint reports the tab as shown. The database connection lives from onCreateView
 * until onDestroyView.
 */
package com.evvoto.mystudyfocus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.AltTaskAdapter;
import com.evvoto.mystudyfocus.adapter.ExamScheduleAdapter;
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.activity.ClassEdit;
import com.evvoto.mystudyfocus.activity.ExamDetails;
import com.evvoto.mystudyfocus.activity.TaskDetails;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamItem;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

/**
 * The touch callbacks read tasks and exams by position, so these fields must stay the same lists
 * that the adapters display.
 */
public class ClassDetailFragment extends Fragment {
    /**
     * Opened in onCreateView and closed in onDestroyView; every query here runs between those two
     * calls.
     */
    DataAdapter db;
    ArrayList<Task> tasks;
    AltTaskAdapter taskAdapter;
    ArrayList<ExamItem> exams;
    ExamScheduleAdapter examAdapter;
    RecyclerView taskList;
    RecyclerView examList;
    /**
     * This button belongs to the host activity, not to this fragment, so any listener set here
     * replaces whatever listener another tab set.
     */
    FloatingActionButton fab;
    SharedPreferences prefs;
    View rootView;

    TextView taskAssignLabel, examAssignLabel;
    Typeface typeface;
    ImageView timeIcon, venueIcon, lecturerIcon;
    TextView timeText, venueText, lecturerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.class_detail_frag, container, false);

        prefs = getActivity().getSharedPreferences("msf", Context.MODE_PRIVATE);

        //initialize views
        timeIcon = (ImageView) rootView.findViewById(R.id.img_2);
        venueIcon = (ImageView) rootView.findViewById(R.id.img_3);
        lecturerIcon = (ImageView) rootView.findViewById(R.id.img_4);
        timeText = (TextView) rootView.findViewById(R.id.time);
        venueText = (TextView) rootView.findViewById(R.id.venue);
        lecturerText = (TextView) rootView.findViewById(R.id.lect);
        taskAssignLabel = (TextView) rootView.findViewById(R.id.task_ass);
        examAssignLabel = (TextView) rootView.findViewById(R.id.exam_ass);
        // Casting getActivity() to ClassDetails means only that activity can host this fragment;
        // any other host throws ClassCastException here.
        fab = ((ClassDetails) getActivity()).fab;

        // Get tracker.
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Class Detail Fragment");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        //initialize typeface
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/my_font.otf");

        //initializing database connection
        db = new DataAdapter(getActivity());
        db.createDatabase();
        db.open();

        //set icon colors
        timeIcon.setImageDrawable(new IconicsDrawable(getActivity(), FontAwesome.Icon.faw_clock).color(Color.parseColor(((ClassDetails) getActivity()).color)).sizeDp(14));
        // Color.parseColor throws IllegalArgumentException unless the activity's color string is a
        // form it accepts, such as "#RRGGBB", so all three icon lines need a valid class color;
        // each icon is drawn 14dp in that color.
        venueIcon.setImageDrawable(new IconicsDrawable(getActivity(), FontAwesome.Icon.faw_map_marker).color(Color.parseColor(((ClassDetails) getActivity()).color)).sizeDp(14));
        lecturerIcon.setImageDrawable(new IconicsDrawable(getActivity(), FontAwesome.Icon.faw_user).color(Color.parseColor(((ClassDetails) getActivity()).color)).sizeDp(14));

        //set text views typeface
        timeText.setTypeface(typeface);
        venueText.setTypeface(typeface);
        lecturerText.setTypeface(typeface);
        taskAssignLabel.setTypeface(typeface);
        examAssignLabel.setTypeface(typeface);

        //set text views content
        timeText.setText(((ClassDetails) getActivity()).startTime + " - " + ((ClassDetails) getActivity()).endTime);
        // The time line above joins start and end with " - ", so "9:00" and "10:30" show as "9:00
        // - 10:30".
        venueText.setText(((ClassDetails) getActivity()).venue);
        lecturerText.setText(((ClassDetails) getActivity()).lecturer);

        // Only incomplete tasks for this course are returned. An empty list hides the task
        // heading, but the RecyclerView is still set up with that empty list.
        tasks = db.getIncompleteTasksByCourse(((ClassDetails) getActivity()).course);
        if (tasks.size() == 0) { //if no tasks
            taskAssignLabel.setVisibility(View.GONE);
        }

        taskList = (RecyclerView) rootView.findViewById(R.id.list);

        //defining adapter
        taskAdapter = new AltTaskAdapter(getActivity(), tasks);

        //Setting properties of RecyclerView
        taskList.setHasFixedSize(true);
        // setHasFixedSize(true) above lets RecyclerView skip measuring itself again when the
        // adapter's contents change.
        taskList.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskList.setItemAnimator(new DefaultItemAnimator());
        taskList.setAdapter(taskAdapter);

        // The anonymous listener reads the tasks field, so position indexes the same list the
        // adapter shows.
        taskList.addOnItemTouchListener(new ClassItemTouchListener(getActivity(), taskList, new ClassItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the adapter position of the row under the finger, supplied by
                // ClassItemTouchListener.
                Task task = tasks.get(position);
                // Hour and minute are joined as stored, so "9" and "30" give "9:30".
                String time = task.startHour + ":" + task.startMinute;
                String date = task.dayName + " " + task.day + " " + task.monthName + " " + task.year;

                Bundle bundle = new Bundle();
                bundle.putInt("id", tasks.get(position).id);
                bundle.putString("course_name", tasks.get(position).course);
                bundle.putString("description", tasks.get(position).description);
                bundle.putString("date", date);
                bundle.putString("time", time);
                bundle.putString("from", "class_frag");
                bundle.putString("complete", tasks.get(position).complete);

                Intent intent = new Intent(getActivity(), TaskDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // The host is finished right after the launch, so ClassDetails is not left beneath
                // the task screen.
                getActivity().finish();
            }

            // Long presses on task rows do nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Exams follow the same pattern as tasks: an empty result hides the exam heading.
        exams = db.getExamsByCourse(((ClassDetails) getActivity()).course);

        if (exams.size() == 0) { //if no exams
            examAssignLabel.setVisibility(View.GONE);
        }
        examList = (RecyclerView) rootView.findViewById(R.id.list2);

        //defining adapter
        examAdapter = new ExamScheduleAdapter(getActivity(), exams);

        //Setting properties of RecyclerView
        examList.setHasFixedSize(true);
        examList.setLayoutManager(new LinearLayoutManager(getActivity()));
        examList.setItemAnimator(new DefaultItemAnimator());
        examList.setAdapter(examAdapter);

        examList.addOnItemTouchListener(new ClassItemTouchListener(getActivity(), examList, new ClassItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExamItem examItem = exams.get(position);
                String start = examItem.startHour + ":" + examItem.startMinute;
                // The end time is built like the start, so "11" and "45" give "11:45".
                String end = examItem.endHour + ":" + examItem.endMinute;
                String date = examItem.dayName + " " + examItem.day + " " + examItem.monthName + " " + examItem.year;
                String hall = examItem.hall;
                String color = examItem.color;
                String seat = examItem.seat;

                Bundle bundle = new Bundle();
                bundle.putInt("id", exams.get(position).id);
                bundle.putString("course_name", exams.get(position).course);
                bundle.putString("start_time", start);
                bundle.putString("end_time", end);
                bundle.putString("date", date);
                bundle.putString("hall", hall);
                bundle.putString("seat", seat);
                bundle.putString("color", color);
                //unformatted time and date
                bundle.putString("s_hr", examItem.startHour);
                bundle.putString("s_min", examItem.startMinute);
                bundle.putString("e_hr", examItem.endHour);
                bundle.putString("e_min", examItem.endMinute);
                bundle.putString("s_day_name", examItem.dayName);
                bundle.putString("s_day", examItem.day);
                bundle.putString("s_month_name", examItem.monthName);
                bundle.putString("s_month", examItem.month);
                bundle.putString("s_year", examItem.year);

                Intent intent = new Intent(getActivity(), ExamDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // As with tasks, ClassDetails is finished once ExamDetails is launched.
                getActivity().finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        ClassDetails ca = ((ClassDetails) getActivity());
        // currentTab is static on ClassDetails. This fragment binds the fab here only when
        // currentTab is "details" at creation time; otherwise the binding waits for
        // setUserVisibleHint.
        if (ClassDetails.currentTab.equals("details")) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every value sent to ClassEdit is read from the host when the button is
                    // clicked, not cached in this fragment.
                    Intent intent = new Intent(getActivity(), ClassEdit.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", ((ClassDetails) getActivity()).id);
                    bundle.putString("course_name", ((ClassDetails) getActivity()).course);
                    bundle.putString("start_time", ((ClassDetails) getActivity()).startTime);
                    bundle.putString("end_time", ((ClassDetails) getActivity()).endTime);
                    bundle.putString("venue", ((ClassDetails) getActivity()).venue);
                    bundle.putString("lecturer", ((ClassDetails) getActivity()).lecturer);
                    bundle.putString("color", ((ClassDetails) getActivity()).color);

                    //send unformatted time
                    bundle.putString("s_hr", ((ClassDetails) getActivity()).startHour);
                    bundle.putString("s_min", ((ClassDetails) getActivity()).startMinute);
                    bundle.putString("e_hr", ((ClassDetails) getActivity()).endHour);
                    bundle.putString("e_min", ((ClassDetails) getActivity()).endMinute);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
        return rootView;
    }

    /**
     * The view can be torn down while the fragment object is kept; the next onCreateView then
     * opens a new DataAdapter.
     */
    @Override
    public void onDestroyView() {
        // the connection opened in onCreateView
        db.close();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the tab being shown binds the shared fab. getActivity() is null when the hint is set
        // before attach, and fab before onCreateView; then nothing is changed.
        if (isVisibleToUser && getActivity() != null && fab != null) {
            ((ClassDetails) getActivity()).showDetailsFab();
            // showDetailsFab runs before the listener is replaced. The listener is the same
            // ClassEdit launch as the one in onCreateView, so either path leaves the fab behaving
            // identically.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ClassEdit.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", ((ClassDetails) getActivity()).id);
                    bundle.putString("course_name", ((ClassDetails) getActivity()).course);
                    bundle.putString("start_time", ((ClassDetails) getActivity()).startTime);
                    bundle.putString("end_time", ((ClassDetails) getActivity()).endTime);
                    bundle.putString("venue", ((ClassDetails) getActivity()).venue);
                    bundle.putString("lecturer", ((ClassDetails) getActivity()).lecturer);
                    bundle.putString("color", ((ClassDetails) getActivity()).color);

                    //send unformatted time
                    bundle.putString("s_hr", ((ClassDetails) getActivity()).startHour);
                    bundle.putString("s_min", ((ClassDetails) getActivity()).startMinute);
                    bundle.putString("e_hr", ((ClassDetails) getActivity()).endHour);
                    bundle.putString("e_min", ((ClassDetails) getActivity()).endMinute);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Turns raw touches on a RecyclerView into tap and long-press callbacks, each carrying the
     * adapter position of the row under the touch. onInterceptTouchEvent always returns false, so
     * the list keeps scrolling and its child views still receive every event.
     */
    public static class ClassItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClassItemClickListener listener;

        public ClassItemTouchListener(Context context, final RecyclerView recyclerView, final ClassItemClickListener listener) {
            this.listener = listener;
            // The detector captures recyclerView and listener so that onLongPress can find the row
            // itself; taps are resolved in onInterceptTouchEvent instead.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event of a single tap, and onInterceptTouchEvent uses that as its signal to
                    // report a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press fires from the detector's timer, so the row is looked up at the
                    // point where the press happened.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // Every event goes through the detector. A click is reported only when the event lands
            // on a child and the detector says it ended a single tap, so drags and flings never
            // produce a click.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }
    }

    /**
     * Callbacks for the two gestures; position is an adapter position, which the callers use to
     * index their lists.
     */
    public interface ClassItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
