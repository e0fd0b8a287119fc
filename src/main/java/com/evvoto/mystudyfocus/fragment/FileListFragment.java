/*
 * Lists the files attached to one course. A tap opens a file in another app, a long press deletes
 * it, and more files can be attached through the droidninja file picker. Course and class values
 * come from the hosting ClassDetails, partly through the static ClassDetails.currentActivity,
 * which is held in the activity field. The shared activity fab is pointed at the picker either in
 * onCreateView, when fileTabRequested is 1, or in setUserVisibleHint when the tab is shown; the
 * picker's result arrives in onActivityResult. A confirmed delete and any delivered result end the
 * same way: ClassDetails is relaunched on its "file" tab with every class field in the Bundle, and
 * the current host is finished, so the list is rebuilt from the database.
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
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.adapter.FileListAdapter;
import com.evvoto.mystudyfocus.data.CourseDetail;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.File;
import java.util.ArrayList;

/**
 * The touch callbacks read attachments by position, so this field must stay the list the adapter
 * shows.
 */
public class FileListFragment extends Fragment {
    View rootView;
    DataAdapter db;
    FloatingActionButton fab;
    String courseName;
    /**
     * activity can differ from getActivity(), because it is refreshed from
     * ClassDetails.currentActivity in onCreateView and in setUserVisibleHint.
     */
    Activity activity;

    ArrayList<CourseDetail> attachments;
    SharedPreferences prefs;

    FileListAdapter fileAdapter;
    RecyclerView fileList;

    /**
     * Both lists start empty and are passed to the picker as the already selected paths.
     * onActivityResult replaces them with the picker's latest result.
     */
    public ArrayList<String> selectedMedia;
    public ArrayList<String> selectedDocs;
    Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.c_note, container, false);
        // activity comes from the static ClassDetails.currentActivity rather than getActivity(). The
        // delete and reload code reads the class fields through it, so it must point at the live
        // ClassDetails.
        activity = ClassDetails.currentActivity;

        prefs = getActivity().getSharedPreferences("msf", Context.MODE_PRIVATE);

        // Get tracker.
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Files Fragment");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        //initialize typeface
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/my_font.otf");

        //initializing fab
        fab = ((ClassDetails) getActivity()).fab;

        //getting course name
        courseName = ((ClassDetails) getActivity()).noteCourseName;

        //initialize database connection
        db = new DataAdapter(getActivity());
        // The connection is opened first; createAttachmentsTable and the attachment query then run
        // on it in that order.
        db.open();
        db.createAttachmentsTable();

        //get file data
        attachments = db.getAttachmentsByCourse(courseName);

        //Initialize selectedMedia
        selectedMedia = new ArrayList<String>();
        selectedDocs = new ArrayList<String>();

        fileList = (RecyclerView) rootView.findViewById(R.id.list);

        //Setting properties of RecyclerView
        fileList.setHasFixedSize(true);
        fileList.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileList.setItemAnimator(new DefaultItemAnimator());

        // The touch listener is added before the adapter is set, which is harmless because it
        // resolves rows only when a touch happens.
        fileList.addOnItemTouchListener(new FileItemTouchListener(getActivity(), fileList, new FileItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A tap opens the stored file with ACTION_VIEW. The MIME type is chosen from the
                // title, while the file itself comes from the path held in the prerequisite field.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String fileName = attachments.get(position).title;
                Uri fileUri = Uri.fromFile(new File(attachments.get(position).prerequisite));

                // The tests run in order and use contains rather than endsWith, so the first
                // extension found anywhere in the title wins. For example, "notes.pdf.txt" gets
                // application/pdf, "deck.pptx" already matches ".ppt", and a title containing
                // ".mp3" falls into the audio/x-wav branch.
                if (fileName.contains(".doc") || fileName.contains(".docx")) {
                    // Word document
                    intent.setDataAndType(fileUri, "application/msword");
                } else if (fileName.contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(fileUri, "application/pdf");
                } else if (fileName.contains(".ppt") || fileName.contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
                } else if (fileName.contains(".xls") || fileName.contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                } else if (fileName.contains(".zip") || fileName.contains(".rar")) {
                    // ZIP or RAR archive
                    intent.setDataAndType(fileUri, "application/zip");
                } else if (fileName.contains(".rtf")) {
                    // RTF file
                    intent.setDataAndType(fileUri, "application/rtf");
                } else if (fileName.contains(".wav") || fileName.contains(".mp3")) {
                    // WAV audio file
                    intent.setDataAndType(fileUri, "audio/x-wav");
                } else if (fileName.contains(".gif")) {
                    // GIF file
                    intent.setDataAndType(fileUri, "image/gif");
                } else if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png")) {
                    // Image file
                    intent.setDataAndType(fileUri, "image/jpeg");
                } else if (fileName.contains(".txt")) {
                    // Text file
                    intent.setDataAndType(fileUri, "text/plain");
                } else if (fileName.contains(".3gp") || fileName.contains(".mpg") ||
                        fileName.contains(".mpeg") || fileName.contains(".mpe") || fileName.contains(".mp4") || fileName.contains(".avi")) {
                    // video files
                    intent.setDataAndType(fileUri, "video/*");
                } else {
                    intent.setDataAndType(fileUri, "*/*");
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The id is captured now because the Yes callback runs later, when position may no
                // longer point at the same row.
                final int fileId = attachments.get(position).id;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setMessage("Are you sure you want to delete this file?");

                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //delete file
                        db.deleteAttachment(fileId);
                        // After the delete, the list is not updated in place. Instead ClassDetails
                        // is relaunched with tab "file" and the class fields read through
                        // activity, and this host is finished.
                        Intent intent = new Intent(getActivity(), ClassDetails.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("tab", "file");
                        bundle.putString("note_course_name", courseName);
                        bundle.putString("color", ((ClassDetails) activity).color);
                        bundle.putString("course", ((ClassDetails) activity).course);
                        bundle.putString("start_time", ((ClassDetails) activity).startTime);
                        bundle.putString("end_time", ((ClassDetails) activity).endTime);
                        bundle.putString("venue", ((ClassDetails) activity).venue);
                        bundle.putString("lecturer", ((ClassDetails) activity).lecturer);
                        bundle.putString("s_hr", ((ClassDetails) activity).startHour);
                        bundle.putString("s_min", ((ClassDetails) activity).startMinute);
                        bundle.putString("e_hr", ((ClassDetails) activity).endHour);
                        bundle.putString("e_min", ((ClassDetails) activity).endMinute);
                        bundle.putInt("id", ((ClassDetails) activity).id);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        getActivity().finish();
                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.create().show();
            }
        }));

        //set adapter
        fileAdapter = new FileListAdapter(getActivity(), attachments);
        // The adapter receives the same attachments list that the touch callbacks index.
        fileList.setAdapter(fileAdapter);

        TextView noFileText = (TextView) rootView.findViewById(R.id.no_fl);
        // When the list is empty, the prompt text is shown in the app font; otherwise the prompt
        // view is removed from the layout.
        if (attachments.size() == 0) {
            noFileText.setText("You haven't attached any file to this course, click the add button to add a file. Thank you");
            noFileText.setTypeface(typeface);
        } else {
            noFileText.setVisibility(View.GONE);
        }

        // When fileTabRequested is 1 at creation, the fab is switched to attachments mode here; later
        // switches come from setUserVisibleHint.
        if (((ClassDetails) getActivity()).fileTabRequested == 1) {
            ((ClassDetails) getActivity()).showAttachmentsFab();
            // fab is read from the host again after showAttachmentsFab, so the listener goes on
            // whatever button the host holds at that moment.
            fab = ((ClassDetails) getActivity()).fab;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("fab3", "fab3");
                    ClassDetails ca = ((ClassDetails) getActivity());
                    // currentTab is checked at click time; if it is anything other than
                    // "attachments", the click does nothing.
                    if (ClassDetails.currentTab.equals("attachments")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Select the file you want to attach");

                        builder.setPositiveButton("Documents", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both choices cap the picker at 10 files and pass the previous
                                // selection back in. Because this fragment is given to
                                // pickDocument or pickPhoto, the result returns to this fragment's
                                // onActivityResult.
                                FilePickerBuilder.getInstance()
                                        .setMaxCount(10)
                                        .setSelectedFiles(selectedDocs)
                                        .setActivityTheme(R.style.AppTheme)
                                        .pickDocument(FileListFragment.this);
                            }
                        });

                        builder.setNegativeButton("Media", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FilePickerBuilder.getInstance()
                                        .setMaxCount(10)
                                        .setSelectedFiles(selectedMedia)
                                        .setActivityTheme(R.style.AppTheme)
                                        .pickPhoto(FileListFragment.this);
                            }
                        });

                        builder.create().show();
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Media and document results are stored the same way under different extra keys. Any other
        // request code, a cancelled pick or null data skips the insert but still reaches the
        // relaunch below.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // media picker result
            case FilePickerConst.REQUEST_CODE_PHOTO:

                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The list is replaced rather than appended to, so the next picker opens with
                    // exactly this pick marked as selected.
                    selectedMedia = new ArrayList<>();
                    selectedMedia.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    //add new files to database
                    db.insertAttachments(selectedMedia, courseName, ((ClassDetails) getActivity()).color);
                }
                break;
            // document picker result
            case FilePickerConst.REQUEST_CODE_DOC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedDocs = new ArrayList<>();
                    selectedDocs.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    //add new files to database
                    db.insertAttachments(selectedDocs, courseName, ((ClassDetails) getActivity()).color);
                }
                break;
        }

        // This runs for every result delivered here, whatever its code, so even a cancelled pick
        // relaunches ClassDetails. The fields come from activity, the static host reference, while
        // the color for the insert above came from getActivity().
        Intent intent = new Intent(getActivity(), ClassDetails.class);

        Bundle bundle = new Bundle();
        bundle.putString("tab", "file");
        bundle.putString("note_course_name", courseName);
        bundle.putString("color", ((ClassDetails) activity).color);
        bundle.putString("course", ((ClassDetails) activity).course);
        bundle.putString("start_time", ((ClassDetails) activity).startTime);
        bundle.putString("end_time", ((ClassDetails) activity).endTime);
        bundle.putString("venue", ((ClassDetails) activity).venue);
        bundle.putString("lecturer", ((ClassDetails) activity).lecturer);
        bundle.putString("s_hr", ((ClassDetails) activity).startHour);
        bundle.putString("s_min", ((ClassDetails) activity).startMinute);
        bundle.putString("e_hr", ((ClassDetails) activity).endHour);
        bundle.putString("e_min", ((ClassDetails) activity).endMinute);
        bundle.putInt("id", ((ClassDetails) activity).id);
        intent.putExtras(bundle);

        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Handles gestures the same way as ClassItemTouchListener in ClassDetailFragment. A tap is
     * reported as a click on its up event, a long press comes through the detector, and
     * onInterceptTouchEvent always returns false so the list keeps scrolling.
     */
    public static class FileItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private FileItemClickListener listener;

        public FileItemTouchListener(Context context, final RecyclerView recyclerView, final FileItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here is what lets onInterceptTouchEvent recognise a finished
                    // tap.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is found at the press point when the long-press timer fires.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // Only a tap that ends on a row counts as a click; moves and flings make the detector
            // return false.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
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
     * position is the adapter position that the callbacks use to index attachments.
     */
    public interface FileItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Unlike ClassDetailFragment, the guard here is on activity taken from
        // ClassDetails.currentActivity, not on getActivity() or fab. This lets it rebind the fab
        // whenever the tab is shown, including before this fragment's view exists.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // activity is refreshed here so that the listener below and the relaunch code use the
            // host that is current at this point.
            activity = ClassDetails.currentActivity;
            if (activity != null) {
                ((ClassDetails) activity).showAttachmentsFab();
                fab = ((ClassDetails) activity).fab;
                // This is the same picker dialog as in onCreateView. The host cast uses activity,
                // while the dialog and picker use getActivity() and this fragment.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("fab2", "fab2");
                        ClassDetails ca = ((ClassDetails) activity);
                        // As in onCreateView, nothing happens unless currentTab is "attachments"
                        // when the button is clicked.
                        if (ClassDetails.currentTab.equals("attachments")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Select the file you want to attach");

                            builder.setPositiveButton("Documents", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FilePickerBuilder.getInstance()
                                            .setMaxCount(10)
                                            .setSelectedFiles(selectedDocs)
                                            .setActivityTheme(R.style.AppTheme)
                                            .pickDocument(FileListFragment.this);
                                }
                            });

                            builder.setNegativeButton("Media", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FilePickerBuilder.getInstance()
                                            .setMaxCount(10)
                                            .setSelectedFiles(selectedMedia)
                                            .setActivityTheme(R.style.AppTheme)
                                            .pickPhoto(FileListFragment.this);
                                }
                            });

                            builder.create().show();
                        }
                    }
                });
            }
        }
    }
}
