package com.evvoto.mystudyfocus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.b.m;
import android.support.v7.app.e;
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
import com.evvoto.mystudyfocus.activity.CourseActivity;
import com.evvoto.mystudyfocus.adapter.FileListAdapter;
import com.evvoto.mystudyfocus.data.CourseDetail;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.io.File;
import java.util.ArrayList;

import droidninja.filepicker.a_2;

/**
 * Course files tab. Lists the attachments saved for the current course. A tap opens a file in
 * another app, and a long press offers to delete it.
 */
public class FilesFragment extends m {

    RecyclerView recyclerView;
    FileListAdapter adapter;
    DataAdapter database;
    ArrayList<CourseDetail> files;
    String courseName, courseDept;
    Typeface typeface;
    View rootView;
    FloatingActionButton fab;
    public ArrayList<String> selectedPhotos, selectedDocs;
    SharedPreferences preferences;


    /**
     * The attachment list is read from the database once, here. Deleting or attaching a file
     * relaunches CourseActivity rather than updating the adapter, so this method runs again and
     * rebuilds the list and the empty-state text.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.c_note, container, false);
        preferences = i().getSharedPreferences("msf", Context.MODE_PRIVATE);

        //get app data section
        AnalyticsApplication application = (AnalyticsApplication) i().getApplication();
        //Create Tracker and Track this screen
        i t = application.getTracker();
        t.a("Files Fragment");
        t.a(new com.google.android.gms.a.f.d().a());


        typeface = Typeface.createFromAsset(i().getAssets(), "fonts/my_font.otf");
        // The result of i() is cast to CourseActivity throughout, so any other host throws
        // ClassCastException.
        fab = ((CourseActivity) i()).fab;

        courseName = ((CourseActivity) i()).courseName;
        courseDept = ((CourseActivity) i()).courseDept;

        database = new DataAdapter(i());
        database.open();

        // Kept ahead of getAttachmentsByCourse, which is the first query below that reads
        // attachments.
        database.createAttachmentsTable();

        files = database.getAttachmentsByCourse(courseName);

        selectedPhotos = new ArrayList<>();
        selectedDocs = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        recyclerView.setItemAnimator(new af());
        recyclerView.a(new FileClickListener(i(), recyclerView, new FileClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The MIME type comes from the title, while the file path comes from prerequisite.
                // The two fields must describe the same file.
                String item = files.get(position).title;
                Uri uri = Uri.fromFile(new File(files.get(position).prerequisite));

                if (item.contains(".doc") || item.contains(".docx")) {
                    // Word document
                    intent.setDataAndType(uri, "application/msword");
                } else if(item.contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(uri, "application/pdf");
                } else if(item.contains(".ppt") || item.contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if(item.contains(".xls") || item.contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if(item.contains(".zip") || item.contains(".rar")) {
                    // ZIP or RAR archive
                    intent.setDataAndType(uri, "application/x-wav");
                } else if(item.contains(".rtf")) {
                    // RTF file
                    intent.setDataAndType(uri, "application/rtf");
                } else if(item.contains(".wav") || item.contains(".mp3")) {
                    // WAV audio file
                    intent.setDataAndType(uri, "audio/x-wav");
                } else if(item.contains(".gif")) {
                    // GIF file
                    intent.setDataAndType(uri, "image/gif");
                } else if(item.contains(".jpg") || item.contains(".jpeg") || item.contains(".png")) {
                    // JPG file
                    intent.setDataAndType(uri, "image/jpeg");
                } else if(item.contains(".txt")) {
                    // Text file
                    intent.setDataAndType(uri, "text/plain");
                } else if(item.contains(".3gp") || item.contains(".mpg") ||
                        item.contains(".mpeg") || item.contains(".mpe") || item.contains(".mp4") || item.contains(".avi")) {
                    // Video files
                    intent.setDataAndType(uri, "video/*");
                } else {
                    // This branch catches any title with no listed extension.
                    intent.setDataAndType(uri, "*/*");
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The id is captured when the long press happens, so the dialog deletes the row
                // that was pressed even if the list changes before "Yes".
                final int fileId = files.get(position).id;
                e.a_2 builder = new e.a_2(i());
                builder.b("Are you sure you want to delete this file?");
                builder.a("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        database.deleteAttachment(fileId);
                        // The activity is reopened on the files tab so that the deleted row
                        // disappears. The "tab" and "note_course_name" extras are the same ones
                        // sent after a pick.
                        Intent i = new Intent(i(), CourseActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("tab", "file");
                        extras.putString("note_course_name", courseName);
                        i.putExtras(extras);
                        a(i);
                        i().finish();
                    }
                });
                builder.b("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                e alertDialog = builder.b();
                alertDialog.show();
            }
        }));

        adapter = new FileListAdapter(i(), files);

        recyclerView.setAdapter(adapter);


        TextView noFile = (TextView) rootView.findViewById(R.id.no_fl);
        if (files.size() == 0) {
            noFile.setText("You haven't attached any file to this course, click the add button to add a file. Thank you");
            noFile.setTypeface(typeface);
        } else {
            noFile.setVisibility(View.GONE);
        }

        // The fab is wired here only when filesTabState is 1. Otherwise it is wired in g when this
        // tab becomes visible.
        if (((CourseActivity) i()).filesTabState == 1) {
            ((CourseActivity) i()).setupFilesFab();
            fab = ((CourseActivity) i()).fab;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab3", "fab3");

                    String activeScreen = ((CourseActivity) i()).currentTab;
                    // The fab is shared with the other tabs and whichever fragment set the
                    // listener last owns it. Checking currentTab keeps the picker from opening
                    // while another tab is showing.
                    if (activeScreen.equals("attachments")) {

                        e.a_2 builder = new e.a_2(i());
                        builder.b("Select the file you want to attach");
                        builder.a("Documents", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Documents and Media use the same chain but end in b(...) and
                                // a(...) respectively. Keep that pairing if this block is changed,
                                // and change the copy in g as well.
                                a_2.a().a(10).a(selectedDocs).b(R.style.AppTheme).b(FilesFragment.this);
                            }
                        });
                        builder.b("Media", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                a_2.a().a(10).a(selectedPhotos).b(R.style.AppTheme).a(FilesFragment.this);
                            }
                        });

                        e alertDialog = builder.b();
                        alertDialog.show();

                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Stores the paths returned under request codes 233 (read from "SELECTED_PHOTOS") and 234
     * (read from "SELECTED_DOCS") as attachments of this course.
     */
    @Override
    public void a(int requestCode, final int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // Whatever the request code or result, including a cancelled pick, control leaves the
        // switch and the course screen is reopened below.
        switch (requestCode) {
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A fresh list means only the returned paths are inserted, not whatever the
                    // field held before.
                    selectedPhotos = new ArrayList<>();
                    // ArrayList.addAll throws NullPointerException if the extra is absent, even
                    // when resultCode is RESULT_OK.
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    // courseTrackers must hold at least one entry. Its first color is stored with
                    // every inserted attachment.
                    database.insertAttachments(selectedPhotos, courseName, ((CourseActivity) i()).courseTrackers.get(0).color);
                }
                break;
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedDocs = new ArrayList<>();
                    selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));

                    database.insertAttachments(selectedDocs, courseName, ((CourseActivity) i()).courseTrackers.get(0).color);

                }
                break;
        }

        // Reopen the course screen on the files tab
        Intent i = new Intent(i(), CourseActivity.class);
        Bundle extras = new Bundle();
        extras.putString("tab", "file");
        extras.putString("note_course_name", courseName);
        i.putExtras(extras);
        a(i);
        i().finish();
    }

    /**
     * Each time visible is true, the shared fab is taken back for this tab, so a click adds files
     * here rather than running another tab's action.
     */
    @Override
    public void g(boolean visible) {
        super.g(visible);
        if (visible) {
            // This uses the static CourseActivity.currentActivity rather than i(). When it is
            // null, only a log line is written and the fab keeps its previous listener.
            final Activity hostActivity = CourseActivity.currentActivity;
            if (hostActivity != null) {
                Log.e("activity", "not null");
                ((CourseActivity) hostActivity).setupFilesFab();
                fab = ((CourseActivity) hostActivity).fab;
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String activeScreen = ((CourseActivity) hostActivity).currentTab;
                        if (activeScreen.equals("attachments")) {

                            e.a_2 builder = new e.a_2(i());
                            builder.b("Select the file you want to attach");
                            builder.a("Documents", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    a_2.a().a(10).a(selectedDocs).b(R.style.AppTheme).b(FilesFragment.this);
                                }
                            });
                            builder.b("Media", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    a_2.a().a(10).a(selectedPhotos).b(R.style.AppTheme).a(FilesFragment.this);
                                }
                            });

                            e alertDialog = builder.b();
                            alertDialog.show();

                        }
                    }
                });

                if (((CourseActivity) hostActivity).filesTabState == 1) {

                }

            } else {
                Log.e("activity", "null");
            }
        }
    }


    /**
     * Turns raw touches on the RecyclerView into item tap and long-press callbacks.
     */
    public static class FileClickListener implements RecyclerView.l {
        private GestureDetector gestureDetector;
        private FileClickCallback listener;


        public FileClickListener(Context context, final RecyclerView recyclerView, final FileClickCallback callback) {
            this.listener = callback;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report true for the up event of a single
                    // tap, and a(RecyclerView, MotionEvent) uses that to fire onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press arrives through this detector callback, not through a return
                    // value. Its position comes from the child found under the press point.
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
            // Because && short-circuits, the detector only sees events over a child and only when
            // a listener is set. Touches in the gaps between rows never reach it.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, recyclerView.f(child));
            }
            // This always returns false and never claims the event, even after firing onItemClick.
            return false;
        }

        @Override
        public void b(RecyclerView recyclerView, MotionEvent e) {

        }
    }

    /**
     * datePosition is the same row position that onItemClick receives.
     */
    public interface FileClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int datePosition);
    }
}
