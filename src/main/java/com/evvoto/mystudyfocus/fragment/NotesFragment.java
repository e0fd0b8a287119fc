/*
 * Lists the notes of the current course and opens a tapped note in EditNoteActivity. onCreateView
 * reads the course name, label and shared fab from the hosting CourseActivity, loads the notes
 * through DataAdapter, and binds them to a NoteListAdapter. The fab is rebound to open
 * AddNoteActivity either in onCreateView, when initialNotesTab is 1, or in setUserVisibleHint when
 * the tab turns visible. Both handlers act only while currentTab is "notes". NoteClickListener
 * turns RecyclerView touches into the tap and long-press calls of NoteClickCallback.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.evvoto.mystudyfocus.activity.AddNoteActivity;
import com.evvoto.mystudyfocus.activity.CourseActivity;
import com.evvoto.mystudyfocus.activity.EditNoteActivity;
import com.evvoto.mystudyfocus.adapter.NoteListAdapter;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

public class NotesFragment extends Fragment {

    RecyclerView recyclerView;
    NoteListAdapter adapter;
    DataAdapter database;
    /**
     * Loaded once in onCreateView and shared with the adapter. Tap positions index straight into
     * it.
     */
    ArrayList<EventRecord> notes;
    String courseName, courseDept;
    Typeface typeface;
    View rootView;
    FloatingActionButton fab;
    SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same c_note layout is used by the files screen, so both the list and no_fl ids must
        // exist in it.
        rootView = inflater.inflate(R.layout.c_note, container, false);
        preferences = getActivity().getSharedPreferences("msf", Context.MODE_PRIVATE);

        //get app data section
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        //Create Tracker and Track this screen
        Tracker t = application.getTracker();
        t.setScreenName("Note Fragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/my_font.otf");
        // This fragment must be hosted by CourseActivity, or the casts on getActivity() throw
        // ClassCastException.
        fab = ((CourseActivity) getActivity()).fab;

        courseName = ((CourseActivity) getActivity()).courseName;
        courseDept = ((CourseActivity) getActivity()).label;

        database = new DataAdapter(getActivity());
        // The connection is opened before the notes query and stays held in the database field.
        database.open();

        // The notes are read for courseName, which onCreateView takes from the host before this
        // point.
        notes = database.getNotesByCourse(courseName);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new NoteClickListener(getActivity(), recyclerView, new NoteClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // EditNoteActivity receives the note id, course name, label, a color and a "from"
                // marker, all taken from the tapped row and this fragment's fields.
                Intent intent = new Intent(getActivity(), EditNoteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", notes.get(position).id);
                bundle.putString("note_course_name", courseName);
                bundle.putString("dept", courseDept);
                // The color extra is filled from the note's endTime field as it stands.
                bundle.putString("color", notes.get(position).endTime);
                bundle.putString("from", "course_details");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // Long presses are detected by NoteClickListener but ignored on this screen.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        adapter = new NoteListAdapter(getActivity(), notes);

        recyclerView.setAdapter(adapter);


        TextView noNote = (TextView) rootView.findViewById(R.id.no_fl);
        // With no notes, the hint is shown in the custom font. Otherwise the hint view is hidden.
        if (notes.size() == 0) {
            noNote.setText("You haven't added any note to this course, click the add button to add a note. Thank you");
            noNote.setTypeface(typeface);
        } else {
            noNote.setVisibility(View.GONE);
        }

        // The fab is wired here only when initialNotesTab is 1. Otherwise it is wired in setUserVisibleHint once the
        // tab is visible.
        if (((CourseActivity) getActivity()).initialNotesTab == 1) {
            ((CourseActivity) getActivity()).showNotesTab();
            // The fab is read again after showNotesTab and then given this tab's add-note
            // listener.
            fab = ((CourseActivity) getActivity()).fab;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab2", "fab2");

                    Intent intent;
                    String activeScreen = ((CourseActivity) getActivity()).currentTab;
                    // Because the fab is shared across tabs, the click does nothing unless
                    // currentTab is exactly "notes" when it is pressed.
                    if (activeScreen.equals("notes")) {
                        intent = new Intent(getActivity(), AddNoteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "course_details");
                        bundle.putString("note_course_name", courseName);
                        bundle.putString("dept", courseDept);
                        // courses must be non-empty, because its first color is given to
                        // the new note.
                        bundle.putString("color", ((CourseActivity) getActivity()).courses.get(0).color);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        return rootView;
    }


    /**
     * Each time visible is true, the shared fab is rebound so that it adds a note. If
     * activeInstance is null, the fab is left as it was.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            final Activity hostActivity = CourseActivity.activeInstance;
            if (hostActivity != null) {
                ((CourseActivity) hostActivity).showNotesTab();
                // The fab and tab state are taken from the static host instance, not from
                // getActivity().
                fab = ((CourseActivity) hostActivity).fab;
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("fab2", "fab2");

                        Intent intent;
                        // currentTab is checked at click time, so the listener stays harmless if
                        // another tab is shown without rebinding the fab.
                        String activeScreen = ((CourseActivity) hostActivity).currentTab;
                        if (activeScreen.equals("notes")) {
                            // The Intent is built on hostActivity, the same object whose tab and
                            // courses are read here.
                            intent = new Intent(hostActivity, AddNoteActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "course_details");
                            bundle.putString("note_course_name", courseName);
                            bundle.putString("dept", courseDept);
                            // The first course's color is passed to AddNoteActivity, so courses
                            // must hold at least one entry when the fab is clicked.
                            bundle.putString("color", ((CourseActivity) hostActivity).courses.get(0).color);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });

                if (((CourseActivity) hostActivity).initialNotesTab == 1) {

                }

            }
        }
    }


    /**
     * Same touch handling as FileClickListener, reporting to a NoteClickCallback. Taps fire
     * onItemClick, and long presses fire onItemLongClick.
     */
    public static class NoteClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private NoteClickCallback listener;


        public NoteClickListener(Context context, final RecyclerView recyclerView, final NoteClickCallback callback) {
            this.listener = callback;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the up event of a single tap, which
                    // triggers onItemClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press with no row under the point is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && callback != null) {
                        callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Only events over a row reach the detector, and only a completed single tap makes it
            // return true.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Never intercepts, so the RecyclerView keeps scrolling and its rows keep receiving
            // events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        }
    }

    /**
     * pressedPosition is the same row position that onItemClick receives.
     */
    public interface NoteClickCallback {
        /**
         * position comes from getChildAdapterPosition of the touched row and indexes the notes
         * list.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int pressedPosition);
    }
}
