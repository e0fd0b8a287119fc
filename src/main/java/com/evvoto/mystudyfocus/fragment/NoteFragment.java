/*
 * Shows one course's notes as a tappable list inside the ClassDetails screen, and binds that
 * screen's shared floating button to adding a note. onCreateView opens a DataAdapter and loads the
 * notes for the host's noteCourseName. It attaches a NoteListAdapter and a touch listener that
 * opens EditNoteActivity for the tapped row, then either fills or hides an empty-state text.
 * onDestroyView closes that DataAdapter. The host owns the floating button, so it is bound here at
 * view creation when noteTabRequested is 1, or in setUserVisibleHint when this tab becomes
 * visible, and either binding passes the host's class fields to AddNoteActivity.
 */
package com.evvoto.mystudyfocus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.NoteListAdapter;
import com.evvoto.mystudyfocus.activity.AddNoteActivity;
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.activity.EditNoteActivity;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

public class NoteFragment extends Fragment {

    RecyclerView recyclerView;
    NoteListAdapter adapter;
    DataAdapter dbHelper;
    /**
     * The course whose notes are listed. It is copied from the host's noteCourseName and sent as
     * "note_course_name" to both the add and the edit screens.
     */
    String courseName;
    /**
     * Loaded once in onCreateView and not reloaded in this class. A row tap reads a note from this
     * list by the row's adapter position.
     */
    ArrayList<EventRecord> notes;
    View rootView;
    /**
     * Loaded from the bundled font asset and used only for the empty-state text.
     */
    Typeface typeface;
    SharedPreferences preferences;
    /**
     * The host's shared floating button. It is fetched again after each showNotesFab call, before
     * a listener is set on it.
     */
    FloatingActionButton fab;
    /**
     * The host screen, taken from the static ClassDetails.currentActivity. The row listener and
     * both add listeners cast it when they run, so when setUserVisibleHint replaces it, later taps
     * read the new host.
     */
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        rootView = inflater.inflate(
                R.layout.c_note, container, false);

        // Set before the row listener is built, because that listener reads the host's class
        // fields through this field.
        activity = ClassDetails.currentActivity;

        Tracker mTracker;
        preferences = getActivity().getSharedPreferences("msf", Context.MODE_PRIVATE);

        // The cast requires the app's Application class to be AnalyticsApplication. Each creation
        // of this view sends one screen-view hit named "Note Fragment".
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName("Note Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/my_font.otf");

        // These casts require the host activity to be a ClassDetails, otherwise a
        // ClassCastException is thrown.
        fab = ((ClassDetails) getActivity()).fab;

        courseName = ((ClassDetails) getActivity()).noteCourseName;

        dbHelper = new DataAdapter(getActivity());

        // The connection must be open before the query below. It stays open for the view's
        // lifetime.
        dbHelper.open();

        notes = dbHelper.getNotesByCourse(courseName);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // measuring itself again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A row tap opens EditNoteActivity. Here "id" is the tapped note's id and the class id
        // travels as "class_id", while the add bundles put the class id under "id". The other
        // class fields are read from the host when the tap happens.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new OnItemClickListener() {
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), EditNoteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", notes.get(position).id);
                bundle.putString("note_course_name", courseName);
                bundle.putString("color", notes.get(position).endTime);
                bundle.putString("tab", "note");
                bundle.putString("from", "class_details");
                bundle.putString("course", ((ClassDetails) activity).course);
                bundle.putString("start_time", ((ClassDetails) activity).startTime);
                bundle.putString("end_time", ((ClassDetails) activity).endTime);
                bundle.putString("venue", ((ClassDetails) activity).venue);
                bundle.putString("lecturer", ((ClassDetails) activity).lecturer);
                bundle.putString("s_hr", ((ClassDetails) activity).startHour);
                bundle.putString("s_min", ((ClassDetails) activity).startMinute);
                bundle.putString("e_hr", ((ClassDetails) activity).endHour);
                bundle.putString("e_min", ((ClassDetails) activity).endMinute);
                bundle.putInt("class_id", ((ClassDetails) activity).id);

                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Long presses reach this method through the gesture detector, but it does nothing.
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The same list object goes to the adapter and is read by the row listener, which indexes
        // it with the tapped row's adapter position.
        adapter = new NoteListAdapter(getActivity(), notes);

        recyclerView.setAdapter(adapter);

        TextView noNoteText = (TextView) rootView.findViewById(R.id.no_fl);

        // This is decided once per view creation. A note added elsewhere does not change this text
        // until the view is created again.
        if (notes.size() == 0) {
            noNoteText.setText("You haven't added any note to this course, click the add button to add a note. Thank you");
            noNoteText.setTypeface(typeface);
        } else {
            noNoteText.setVisibility(View.GONE);
        }

        // The add action is bound here only when noteTabRequested equals 1. Otherwise setUserVisibleHint binds it
        // when this tab becomes visible.
        if (((ClassDetails) getActivity()).noteTabRequested == 1) {
            ((ClassDetails) getActivity()).showNotesFab();
            // Fetched again after showNotesFab, so the listener goes on the button the host holds
            // after that call.
            fab = ((ClassDetails) getActivity()).fab;

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab2", "fab2");

                    // Read when the button is pressed, so the bundle uses whichever host instance
                    // the field holds at that moment.
                    ClassDetails activity = (ClassDetails) NoteFragment.this.activity;

                    // A tap starts AddNoteActivity only while ClassDetails.currentTab is "notes". Any other
                    // value makes the tap do nothing.
                    if (ClassDetails.currentTab.equals("notes")) {
                        Intent intent = new Intent(getActivity(), AddNoteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("note_course_name", courseName);
                        bundle.putString("color", activity.color);
                        bundle.putString("from", "class_details");
                        bundle.putString("course", activity.course);
                        bundle.putString("start_time", activity.startTime);
                        bundle.putString("end_time", activity.endTime);
                        bundle.putString("venue", activity.venue);
                        bundle.putString("lecturer", activity.lecturer);

                        bundle.putString("s_hr", activity.startHour);
                        bundle.putString("s_min", activity.startMinute);
                        bundle.putString("e_hr", activity.endHour);
                        bundle.putString("e_min", activity.endMinute);
                        // For AddNoteActivity, "id" carries the class id, not a note id.
                        bundle.putInt("id", activity.id);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // the connection opened in onCreateView
        dbHelper.close();
        super.onDestroyView();
    }

    /**
     * Takes the host from the static ClassDetails.currentActivity, which does not depend on this
     * fragment being attached. A false hint leaves the button as it is.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The floating button is shared by the tabs, so rebind it to adding a note when this tab shows
        if (isVisibleToUser) {
            // Replaces the field that the row listener and both add listeners read when tapped.
            activity = ClassDetails.currentActivity;
            // When ClassDetails.currentActivity is null, the button keeps whatever listener it had before.
            if (activity != null) {
                ((ClassDetails) activity).showNotesFab();
                fab = ((ClassDetails) activity).fab;

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("fab2", "fab2");

                        ClassDetails activity = (ClassDetails) NoteFragment.this.activity;

                        if (ClassDetails.currentTab.equals("notes")) {
                            // Uses the stored activity field as the Intent context instead of
                            // getActivity().
                            Intent intent = new Intent(NoteFragment.this.activity, AddNoteActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "class_details");
                            bundle.putString("note_course_name", courseName);
                            bundle.putString("color", activity.color);
                            bundle.putString("course", activity.course);
                            bundle.putString("start_time", activity.startTime);
                            bundle.putString("end_time", activity.endTime);
                            bundle.putString("venue", activity.venue);
                            bundle.putString("lecturer", activity.lecturer);

                            bundle.putString("s_hr", activity.startHour);
                            bundle.putString("s_min", activity.startMinute);
                            bundle.putString("e_hr", activity.endHour);
                            bundle.putString("e_min", activity.endMinute);
                            bundle.putInt("id", activity.id);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns raw touches on a RecyclerView into row-click and long-press callbacks by passing them
     * to a GestureDetector. It never consumes an event, so scrolling and the rows' own touch
     * handling keep working.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private OnItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;

            // Built once per listener. The long-press callback finds the row itself because
            // onLongPress receives only the motion event, not a child view.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the
                    // lifting event of a single tap, and that is what fires onItemClick below. A
                    // press and release on a row fires it once; a drag does not.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Events reach the detector only while a row lies under the touch and a listener is
            // set. Because of short-circuiting, touches over empty space are never passed to it.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }

            // Returning false leaves every event to the RecyclerView and its children, so
            // onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    /**
     * Callbacks from RecyclerItemClickListener. position is the row's adapter position as reported
     * by getChildAdapterPosition.
     */
    public interface OnItemClickListener {

        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

    }
}
