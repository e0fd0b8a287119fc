package com.evvoto.mystudyfocus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.b.m;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.af;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.a.i;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.AddNoteActivity;
import com.evvoto.mystudyfocus.activity.CourseActivity;
import com.evvoto.mystudyfocus.activity.EditNoteActivity;
import com.evvoto.mystudyfocus.adapter.NoteListAdapter;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

/**
 * Course notes tab. Lists the notes saved for the current course, and a tap opens one for editing.
 */
public class NotesFragment extends m {

    RecyclerView recyclerView;
    NoteListAdapter adapter;
    DataAdapter database;
    ArrayList<EventRecord> notes;
    String courseName, courseDept;
    Typeface typeface;
    View rootView;
    FloatingActionButton fab;
    SharedPreferences preferences;


    /**
     * The note list is read once when the view is built. Because this uses the same c_note layout
     * as the files tab, R.id.list and R.id.no_fl must exist in it.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.c_note, container, false);
        preferences = i().getSharedPreferences("msf", Context.MODE_PRIVATE);

        //get app data section
        AnalyticsApplication application = (AnalyticsApplication) i().getApplication();
        //Create Tracker and Track this screen
        i t = application.getTracker();
        t.a("Note Fragment");
        t.a(new com.google.android.gms.a.f.d().a());


        typeface = Typeface.createFromAsset(i().getAssets(), "fonts/my_font.otf");
        // This fragment must be hosted by CourseActivity, or the casts on i() throw
        // ClassCastException.
        fab = ((CourseActivity) i()).fab;

        courseName = ((CourseActivity) i()).courseName;
        courseDept = ((CourseActivity) i()).courseDept;

        database = new DataAdapter(i());
        database.open();

        notes = database.getNotesByCourse(courseName);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        recyclerView.setItemAnimator(new af());
        recyclerView.a(new NoteClickListener(i(), recyclerView, new NoteClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(i(), EditNoteActivity.class);
                Bundle bundle = new Bundle();
                // The position comes from the touch listener and indexes notes, which the adapter
                // was built from. The two lists must stay in the same order.
                bundle.putInt("id", notes.get(position).id);
                bundle.putString("note_course_name", courseName);
                bundle.putString("dept", courseDept);
                // The note's endTime value is sent under the "color" key for EditNoteActivity.
                bundle.putString("color", notes.get(position).endTime);
                bundle.putString("from", "course_details");
                intent.putExtras(bundle);
                a(intent);
            }

            // A long press on a note does nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        adapter = new NoteListAdapter(i(), notes);

        recyclerView.setAdapter(adapter);


        TextView noNote = (TextView) rootView.findViewById(R.id.no_fl);
        if (notes.size() == 0) {
            noNote.setText("You haven't added any note to this course, click the add button to add a note. Thank you");
            noNote.setTypeface(typeface);
        } else {
            noNote.setVisibility(View.GONE);
        }

        // The fab is wired here only when notesTabState is 1. Otherwise it is wired in g once the
        // tab is visible.
        if (((CourseActivity) i()).notesTabState == 1) {
            ((CourseActivity) i()).setupNotesFab();
            fab = ((CourseActivity) i()).fab;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab2", "fab2");

                    Intent intent;
                    String activeScreen = ((CourseActivity) i()).currentTab;
                    // The shared fab may still carry this listener after another tab is shown, so
                    // the action runs only while currentTab is "notes".
                    if (activeScreen.equals("notes")) {
                        intent = new Intent(i(), AddNoteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "course_details");
                        bundle.putString("note_course_name", courseName);
                        bundle.putString("dept", courseDept);
                        // courseTrackers must be non-empty, because its first color is given to
                        // the new note.
                        bundle.putString("color", ((CourseActivity) i()).courseTrackers.get(0).color);
                        intent.putExtras(bundle);
                        a(intent);
                    }
                }
            });
        }

        return rootView;
    }


    /**
     * Each time visible is true, the shared fab is rebound so that it adds a note. If
     * currentActivity is null, the fab is left as it was.
     */
    @Override
    public void g(boolean visible) {
        super.g(visible);
        if (visible) {
            final Activity hostActivity = CourseActivity.currentActivity;
            if (hostActivity != null) {
                ((CourseActivity) hostActivity).setupNotesFab();
                fab = ((CourseActivity) hostActivity).fab;
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("fab2", "fab2");

                        Intent intent;
                        String activeScreen = ((CourseActivity) hostActivity).currentTab;
                        if (activeScreen.equals("notes")) {
                            // The Intent is built on hostActivity, the same object whose tab and
                            // trackers are read here.
                            intent = new Intent(hostActivity, AddNoteActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "course_details");
                            bundle.putString("note_course_name", courseName);
                            bundle.putString("dept", courseDept);
                            bundle.putString("color", ((CourseActivity) hostActivity).courseTrackers.get(0).color);
                            intent.putExtras(bundle);
                            a(intent);
                        }
                    }
                });

                if (((CourseActivity) hostActivity).notesTabState == 1) {

                }

            }
        }
    }


    /**
     * Same touch handling as in FilesFragment. A tap fires only when the detector reports a single
     * tap up, and the listener never claims the event.
     */
    public static class NoteClickListener implements RecyclerView.l {
        private GestureDetector gestureDetector;
        private NoteClickCallback listener;


        public NoteClickListener(Context context, final RecyclerView recyclerView, final NoteClickCallback callback) {
            this.listener = callback;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.a(e.getX(), e.getY());
                    if (child != null && callback != null) {
                        callback.onItemLongClick(child, recyclerView.f(child));
                    }
                }
            });
        }

        @Override
        public void a(boolean b) {

        }

        @Override
        public boolean a(RecyclerView recyclerView, MotionEvent e) {
            View child = recyclerView.a(e.getX(), e.getY());
            // Short-circuit order means the detector only sees touches over a row. Moving the
            // detector call first would let it track gaps between rows.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, recyclerView.f(child));
            }
            return false;
        }

        @Override
        public void b(RecyclerView recyclerView, MotionEvent e) {

        }
    }

    /**
     * datePosition is the same row position that onItemClick receives.
     */
    public interface NoteClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int datePosition);
    }
}
