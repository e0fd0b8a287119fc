/*
 * Shows the files attached to the current course in a list, opens a tapped file in another app,
 * and deletes a long-pressed one after a confirm dialog. onCreateView reads the course name, label
 * and shared fab from the hosting CourseActivity, loads the attachment rows through DataAdapter,
 * and binds them to a FileListAdapter. The fab is wired to offer a document or media picker,
 * either in onCreateView or in setUserVisibleHint. The picker answers in onActivityResult, which
 * stores the chosen paths and restarts CourseActivity on the file tab. FileClickListener turns
 * RecyclerView touches into the tap and long-press calls of FileClickCallback.
 */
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.evvoto.mystudyfocus.activity.CourseActivity;
import com.evvoto.mystudyfocus.adapter.FileListAdapter;
import com.evvoto.mystudyfocus.data.CourseDetail;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.io.File;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

public class FilesFragment extends Fragment {

    RecyclerView recyclerView;
    FileListAdapter adapter;
    DataAdapter database;
    /**
     * Rows loaded in onCreateView. The same list object is handed to the adapter, and click
     * positions index straight into it, so its order must match the displayed rows.
     */
    ArrayList<CourseDetail> files;
    String courseName, courseDept;
    Typeface typeface;
    View rootView;
    FloatingActionButton fab;
    /**
     * Picker selections. Each list is passed to setSelectedFiles when its picker opens, and it is
     * replaced by the returned paths in onActivityResult.
     */
    public ArrayList<String> selectedPhotos, selectedDocs;
    SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The notes screen inflates the same c_note layout, so it must keep both the list and
        // no_fl views that are looked up below.
        rootView = inflater.inflate(R.layout.c_note, container, false);
        preferences = getActivity().getSharedPreferences("msf", Context.MODE_PRIVATE);

        //get app data section
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        //Create Tracker and Track this screen
        Tracker t = application.getTracker();
        // A screen-view hit is sent each time the view is created, not only on first display.
        t.setScreenName("Files Fragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/my_font.otf");
        // The result of getActivity() is cast to CourseActivity throughout, so any other host throws
        // ClassCastException.
        fab = ((CourseActivity) getActivity()).fab;

        courseName = ((CourseActivity) getActivity()).courseName;
        courseDept = ((CourseActivity) getActivity()).label;

        database = new DataAdapter(getActivity());
        // open() comes before every query below. The open connection stays in the database field,
        // and the delete handler and onActivityResult use it later.
        database.open();

        database.createAttachmentsTable();

        // Each CourseDetail row supplies a display title and a path, which the tap handler reads
        // from the prerequisite field.
        files = database.getAttachmentsByCourse(courseName);

        selectedPhotos = new ArrayList<>();
        selectedDocs = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new FileClickListener(getActivity(), recyclerView, new FileClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The title alone decides the MIME type, and the prerequisite field is used as the
                // file path.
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
                    intent.setDataAndType(uri, "application/zip");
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
                    // For an unknown type, the system is left to offer any app that accepts the
                    // file.
                    intent.setDataAndType(uri, "*/*");
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The row id is read now, while position still matches files, and the Yes handler
                // captures it.
                final int fileId = files.get(position).id;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to delete this file?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The adapter is not told about the removed row. Instead, CourseActivity
                        // is started again with tab "file" and the course name, and this activity
                        // finishes, so the list seen next is read from the database again.
                        database.deleteAttachment(fileId);
                        Intent i = new Intent(getActivity(), CourseActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("tab", "file");
                        extras.putString("note_course_name", courseName);
                        i.putExtras(extras);
                        startActivity(i);
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }));

        // The adapter shares the files list with the click handlers, which is why positions from
        // the touch listener can index files.
        adapter = new FileListAdapter(getActivity(), files);

        recyclerView.setAdapter(adapter);


        TextView noFile = (TextView) rootView.findViewById(R.id.no_fl);
        // With no rows, the hint text is shown in the custom font. Otherwise the hint view is
        // hidden.
        if (files.size() == 0) {
            noFile.setText("You haven't attached any file to this course, click the add button to add a file. Thank you");
            noFile.setTypeface(typeface);
        } else {
            noFile.setVisibility(View.GONE);
        }

        // The fab is wired here only when initialFilesTab is 1. Otherwise it is wired in setUserVisibleHint when this
        // tab becomes visible.
        if (((CourseActivity) getActivity()).initialFilesTab == 1) {
            ((CourseActivity) getActivity()).showAttachmentsTab();
            // The fab is read again after showAttachmentsTab and then given this tab's listener.
            fab = ((CourseActivity) getActivity()).fab;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab3", "fab3");

                    // The fab is shared across tabs, so this listener does nothing unless
                    // currentTab is exactly "attachments" at click time.
                    String activeScreen = ((CourseActivity) getActivity()).currentTab;
                    if (activeScreen.equals("attachments")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Select the file you want to attach");
                        // Both pickers allow at most 10 items. "Documents" is the positive button
                        // and "Media" is the negative one.
                        builder.setPositiveButton("Documents", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Documents and Media use the same chain but end in pickDocument(...) and
                                // pickPhoto(...) respectively. Keep that pairing if this block is changed,
                                // and change the copy in setUserVisibleHint as well.
                                FilePickerBuilder.getInstance().setMaxCount(10).setSelectedFiles(selectedDocs).setActivityTheme(R.style.AppTheme).pickDocument(FilesFragment.this);
                            }
                        });
                        builder.setNegativeButton("Media", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                FilePickerBuilder.getInstance().setMaxCount(10).setSelectedFiles(selectedPhotos).setActivityTheme(R.style.AppTheme).pickPhoto(FilesFragment.this);
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two picker request codes store anything. Any other code skips straight to the
        // restart below.
        switch (requestCode) {
            case FilePickerConst.REQUEST_CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedPhotos = new ArrayList<>();
                    // The returned paths replace selectedPhotos. They are then inserted for
                    // courseName in one call.
                    selectedPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    // courses must hold at least one entry. Its first color is stored with
                    // every inserted attachment.
                    database.insertAttachments(selectedPhotos, courseName, ((CourseActivity) getActivity()).courses.get(0).color);
                }
                break;
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedDocs = new ArrayList<>();
                    // The returned document paths replace selectedDocs. The same insert is used as
                    // for photos.
                    selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));

                    // As in the photo branch, the first course's color is stored with each new
                    // document row.
                    database.insertAttachments(selectedDocs, courseName, ((CourseActivity) getActivity()).courses.get(0).color);

                }
                break;
        }

        // Reopen the course screen on the files tab
        Intent i = new Intent(getActivity(), CourseActivity.class);
        // This restart runs after the switch for every request code and result, including a
        // cancelled pick, so any result reopens the course screen and finishes this activity.
        Bundle extras = new Bundle();
        extras.putString("tab", "file");
        extras.putString("note_course_name", courseName);
        i.putExtras(extras);
        startActivity(i);
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The fab is rebound each time the tab becomes visible. A hidden tab leaves the fab alone,
        // so whichever tab was shown last owns the listener.
        if (visible) {
            // This uses the static CourseActivity.activeInstance rather than getActivity(). When it is
            // null, only a log line is written and the fab keeps its previous listener.
            final Activity hostActivity = CourseActivity.activeInstance;
            if (hostActivity != null) {
                Log.e("activity", "not null");
                ((CourseActivity) hostActivity).showAttachmentsTab();
                // The fab and tab state come from hostActivity, but the dialog below is built on
                // getActivity().
                fab = ((CourseActivity) hostActivity).fab;
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // currentTab is read when the fab is clicked, not when the listener is
                        // set. A tab change after rebinding therefore turns the click into a
                        // no-op.
                        String activeScreen = ((CourseActivity) hostActivity).currentTab;
                        if (activeScreen.equals("attachments")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Select the file you want to attach");
                            builder.setPositiveButton("Documents", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    FilePickerBuilder.getInstance().setMaxCount(10).setSelectedFiles(selectedDocs).setActivityTheme(R.style.AppTheme).pickDocument(FilesFragment.this);
                                }
                            });
                            builder.setNegativeButton("Media", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    FilePickerBuilder.getInstance().setMaxCount(10).setSelectedFiles(selectedPhotos).setActivityTheme(R.style.AppTheme).pickPhoto(FilesFragment.this);
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    }
                });

                if (((CourseActivity) hostActivity).initialFilesTab == 1) {

                }

            } else {
                Log.e("activity", "null");
            }
        }
    }


    /**
     * Detects row taps and long presses and reports them to a FileClickCallback without consuming
     * any touch events.
     */
    public static class FileClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private FileClickCallback listener;


        public FileClickListener(Context context, final RecyclerView recyclerView, final FileClickCallback callback) {
            this.listener = callback;
            // The detector keeps gesture state across calls, so it must be fed the whole event
            // stream of a gesture for taps and long presses to be recognised.
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report true for the up event of a single
                    // tap, and onInterceptTouchEvent uses that to fire onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press over empty space, with no row under the point, is ignored.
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
            // Events are fed to the detector only while a row lies under the touch point, so a
            // gesture that starts between rows is not seen by it.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so scrolling and the row views still
            // receive every event.
            return false;
        }

        /**
         * RecyclerView calls this only after onInterceptTouchEvent returns true, which never
         * happens here, so it stays empty.
         */
        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        }
    }

    /**
     * pressedPosition is the same row position that onItemClick receives.
     */
    public interface FileClickCallback {
        /**
         * position is the adapter position of the tapped child, as reported by
         * getChildAdapterPosition.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int pressedPosition);
    }
}
