/*
 * Runs the settings screen. It saves level, semester and the class and exam reminder lead times to
 * the "msf" preferences, and it can wipe, back up or restore the local database. Backup reads
 * every table through DataAdapter, writes each row as one text line, and stores the joined text
 * under the user's node in Firebase Realtime Database. Restore reads that text back, splits it by
 * line and replays each line into a recreated database. Both jobs run in AsyncTasks wrapped by
 * non-cancelable progress dialogs 0 and 2 from onCreateDialog. Four spinner adapters show the
 * saved choice in slot 0 until their dropdown first opens.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.Course;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.data.ExamItem;
import com.evvoto.mystudyfocus.data.GradeEntry;
import com.evvoto.mystudyfocus.data.ScheduleItem;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.data.UserRecord;
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity whose fields are shared by onCreate, the four spinner adapters and listeners, and the
 * BackupTask and RestoreTask inner classes, all of which run on this one instance.
 */
public class Settings extends android.support.v7.app.AppCompatActivity {

    /**
     * Looked up in onCreate and all given the custom typeface; only resetButton, backupButton and
     * restoreButton get click listeners here.
     */
    TextView notificationButton,syncButton,backupButton,restoreButton,lastBackupLabel,changeLevelButton,resetButton;
    Typeface typeface;
    /**
     * Opened in onCreate with createDatabase then open. The reset dialog and RestoreTask delete it
     * and reopen it in that same order, and BackupTask only reads from it.
     */
    DataAdapter db;
    /**
     * Private "msf" preferences holding pro status, level, semester, reminder lead times in
     * milliseconds, the last backup date and the email used to build the Firebase key.
     */
    SharedPreferences prefs;
    /**
     * Holds whichever progress dialog, id 0 or 2, onCreateDialog built most recently; the tasks
     * close it through dismissDialog with the matching id, not through this field.
     */
    private ProgressDialog progressDialog;
    /**
     * The table snapshots below are refilled at the start of each backup by backupData and are
     * read only while the dump is built.
     */
    ArrayList<Course> courses;
    ArrayList<ClassItem> classSessions;
    ArrayList<Task> tasks;
    ArrayList<ExamItem> exams;
    ArrayList<ScheduleItem> cgpaSummaries;
    ArrayList<GradeEntry> grades;
    ArrayList<ScheduleItem> courseGrades;
    ArrayList<GradeEntry> semesterResults;
    ArrayList<EventRecord> notes;
    /**
     * Set by backupData and read later inside the Firebase callback, which runs after backupData
     * has already returned, so it must outlive that method.
     */
    String backupDate;
    String serverBackupDate;
    AdView adView;
    Spinner levelSpinner,semesterSpinner, classPrepSpinner,  examPrepSpinner;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawer = null;

    /**
     * Rebuilt from empty on every backup. It holds one statement per line, each ending in a single
     * newline, and restore depends on that when it splits the text with readLine.
     */
    String sqlDump = "";
    /**
     * Each flag is false until its spinner's first onItemSelected call. That first call comes from
     * the spinner's initial selection, so the flag keeps the "Saved" toast for later, real user
     * choices.
     */
    boolean levelSaved = false, semesterSaved = false, classPrepSaved = false,examPrepSaved=false;
    /**
     * Fixed 10, 20 and 30 minute labels. The listeners match these exact strings, so a change to
     * the wording here must also be made in the listener switches and the adapter constructors.
     */
    String[] classPrepOptions, examPrepOptions;
    /**
     * A section is added to the backup only when its flag equals 1. These start at 1 and this
     * class never assigns them again, so every section is exported.
     */
    int exportCourses = 1, exportClasses = 1, exportTasks = 1, exportExams = 1, exportNotes = 1, exportGrades = 1;
    /**
     * Backup text read from the user's child "k" during restore; null or "0" is treated as no
     * backup on the server.
     */
    String serverSqlData = "";
    String selectedLevel, selectedSemester;
    /**
     * Placeholder sizes only; onCreate replaces both arrays with the ones AcademicSettings
     * returns.
     */
    String[] levelOptions = new String[6];
    String[] semesterOptions = new String[3];

    /**
     * Window.setReturnTransition needs API 21, so onCreate calls this only after checking the SDK
     * level, and the annotation covers the lint check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableFadeTransition(){
        Fade fade = new Fade();
        getWindow().setReturnTransition(fade);
    }

    /**
     * The span covers the whole title, from 0 to its length. It needs the support action bar, so
     * it must only run after setSupportActionBar in onCreate.
     */
    public void setStyledTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (drawer != null && drawer.isDrawerOpen()) {
            // When the drawer is open, the first back press only closes it and does not finish the
            // activity.
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds the screen, opens the database, loads ads for free users, fills the four spinners and
     * wires the reset, restore and backup buttons. The toolbar and drawer must be set up before
     * setStyledTitle and before the saved state handling in onSaveInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_act);
        // The fade return transition is applied only on Lollipop or newer; older devices keep the
        // default animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // transition
            enableFadeTransition();
        }
        // A screen view hit is sent on every creation, including the self-restart after a database
        // wipe.
        com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        tracker.setScreenName("Settings Activity");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        // The same "msf" file is read by the adapters and written by the listeners and the
        // Firebase callbacks through this one field.
        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
        notificationButton  = (TextView) findViewById(R.id.not);
        syncButton = (TextView) findViewById(R.id.sync);
        backupButton = (TextView) findViewById(R.id.backup);
        restoreButton = (TextView) findViewById(R.id.restore);
        changeLevelButton = (TextView) findViewById(R.id.ch);
        resetButton = (TextView) findViewById(R.id.reset);
        lastBackupLabel = (TextView) findViewById(R.id.l_backup);
        // Shows the last successful backup time stored by the backup callback, or "None" if no
        // backup has run on this device.
        lastBackupLabel.setText("Last Backup date : "+ prefs.getString("l_backup_date","None"));
        notificationButton.setTypeface(typeface);
        syncButton.setTypeface(typeface);
        backupButton.setTypeface(typeface);
        restoreButton.setTypeface(typeface);
        lastBackupLabel.setTypeface(typeface);
        changeLevelButton.setTypeface(typeface);
        resetButton.setTypeface(typeface);
        // The default "0" means the label changes only when a country has been stored and it
        // equals exactly "NG".
        if (prefs.getString("country","0").equals("NG")){
            changeLevelButton.setText("Change current level and semester");
        }
        /////Drawer stuffs
        //get the toolbar and set it as the actionbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before DrawerHelper attaches the drawer
        // to it and before getSupportActionBar is used for the title.
        setSupportActionBar(mToolbar);
        //set up drawer
        DrawerHelper drawerHelper = new DrawerHelper(Settings.this,mToolbar,savedInstanceState);
        // The header and drawer are kept in fields because onBackPressed and onSaveInstanceState
        // use them after onCreate returns.
        accountHeader = drawerHelper.buildAccountHeader();
        drawer = drawerHelper.buildDrawer();
        // Marks the drawer entry with identifier 14 as selected; the false argument stops its
        // click handling from firing, so opening this screen does not trigger that entry's
        // navigation.
        drawer.setSelection(14L, false);

        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());
        /////End drawer stuffs
        setStyledTitle("Settings");
        // The database is created if needed, then opened, before any spinner or button handler can
        // read from it.
        db = new DataAdapter(this);
        db.createDatabase();
        db.open(); //open database
        // Ads are loaded only while "msf_pro" is "0"; any other stored value, including "2" for
        // pro users, skips this whole block.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            // Masking screenLayout leaves only the size bucket, which the switch compares with the
            // LARGE and XLARGE constants.
            int screenSize = getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;

            // Large and extra-large screens reveal the "bann" container and use adView2; every
            // other size uses adView. Either way adView ends up non-null, which the listener set
            // below needs.
            switch(screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    ((LinearLayout) findViewById(R.id.bann)).setVisibility(LinearLayout.VISIBLE);
                    // The banner container is made visible first, so the ad view inside it can
                    // appear once an ad has loaded.
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    ((LinearLayout) findViewById(R.id.bann)).setVisibility(LinearLayout.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    adView.loadAd(adRequest2);
                    break;
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest3 = new AdRequest.Builder().build();
                    adView.loadAd(adRequest3);
            }

            // The ad view becomes visible only after an ad has actually been received.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

            });
        }
        //get the levels and semesters
        AcademicSettings settings = new AcademicSettings(Settings.this);
        levelOptions = new String[Integer.parseInt(settings.levelCount)];
        // The level and semester labels come from AcademicSettings, and these arrays are then
        // shared with the spinner adapters, which change slot 0 in place.
        levelOptions = settings.getLevels();
        semesterOptions = new String[settings.getSemesterCount()];
        semesterOptions = settings.getSemesters();
        // The order 10, 20, 30 matters: the adapters overwrite slot 0 and later restore it, and
        // the listeners map each label back to 600000, 1200000 or 1800000 ms.
        classPrepOptions = new String[3];
        classPrepOptions[0] = "Notify me 10 minutes before a class";
        classPrepOptions[1] = "Notify me 20 minutes before a class";
        classPrepOptions[2] = "Notify me 30 minutes before a class";
        examPrepOptions = new String[3];
        examPrepOptions[0] = "Notify me 10 minutes before an exam";
        examPrepOptions[1] = "Notify me 20 minutes before an exam";
        examPrepOptions[2] = "Notify me 30 minutes before an exam";
        // These start from the saved values, and the level and semester listeners overwrite them
        // on every selection.
        selectedLevel = prefs.getString("level", "");
        selectedSemester = prefs.getString("semester", "");
        levelSpinner = (Spinner) findViewById(R.id.s_lvl);
        // The listener is attached before the adapter. The spinner still reports its initial
        // position 0 after layout, and levelSaved absorbs that first call.
        levelSpinner.setOnItemSelectedListener(new LevelListener());
        levelSpinner.setAdapter(new LevelAdapter(Settings.this, R.layout.custom_spinner, levelOptions));
        semesterSpinner = (Spinner) findViewById(R.id.s_sms);
        semesterSpinner.setOnItemSelectedListener(new SemesterListener());
        semesterSpinner.setAdapter(new SemesterAdapter(Settings.this, R.layout.custom_spinner, semesterOptions));
        classPrepSpinner = (Spinner) findViewById(R.id.not_class);
        classPrepSpinner.setOnItemSelectedListener(new ClassPrepListener());
        classPrepSpinner.setAdapter(new ClassPrepAdapter(Settings.this, R.layout.custom_spinner, classPrepOptions));
        examPrepSpinner = (Spinner) findViewById(R.id.not_exams);
        examPrepSpinner.setOnItemSelectedListener(new ExamPrepListener());
        examPrepSpinner.setAdapter(new ExamPrepAdapter(Settings.this, R.layout.custom_spinner, examPrepOptions));
        // Asks for confirmation; confirming empties every table and then restarts this screen.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Settings.this);
                // set title
                alertDialogBuilder.setTitle("Clear Database");
                // set dialog message
                alertDialogBuilder.setMessage("Do you want to clear the database. All courses, classes, tasks, exams, notes, grades will be cleared")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, clear the database
                                db.deleteDatabase();
                                // Recreating and reopening straight after the delete leaves an
                                // empty, usable database, so db stays valid for the rest of this
                                // activity.
                                db.createDatabase();
                                db.open(); //open database
                                Toast.makeText(Settings.this, "Database Cleared", Toast.LENGTH_SHORT).show();
                                //GA tracking
                                com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker();
                                // Sends an analytics event recording that the database was
                                // cleared.
                                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Database").setAction("Clears database").build());
                                //Also restart the Settings act
                                Intent intent = new Intent(Settings.this, Settings.class);
                                // The activity restarts itself so the spinners, ads and backup
                                // label are rebuilt against the empty database, and finish removes
                                // the old instance from the back stack.
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });
        // Restore is available only to pro users. It warns that local data and the stored pro
        // status will be replaced by what is on the server.
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only the exact value "2" counts as pro here; "0", "1" or a missing key show the
                // "PRO Users only" dialog instead.
                if (prefs.getString("msf_pro", "0").equals("2")) {//Pro users only
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Settings.this);
                    // set title
                    alertDialogBuilder.setTitle("Restore Data (Important Notice)");
                    // set dialog message
                    alertDialogBuilder.setMessage("All data (which includes payment information) will be restored from myStudyFocus online server, It will override existing database on the myStudyFocus app.")
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, restore database from server
                                    showDialog(2);
                                    // Progress dialog 2 is already showing before the query
                                    // starts. It is closed either in the no-backup branch or in
                                    // RestoreTask.showRestoreResult.
                                    final FirebaseDatabase mFirebaseDatabase;
                                    mFirebaseDatabase = FirebaseDatabase.getInstance();
                                    DatabaseReference myRef;
                                    myRef = mFirebaseDatabase.getReference("users");
                                    //get store data if available
                                    String em = prefs.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]","781258");
                                    // The key is the stored email with '.', '$', '#', '[' and ']'
                                    // each replaced by a fixed digit string, because Firebase keys
                                    // may not contain those characters. BackupTask builds the key
                                    // the same way, and both must stay identical or restore will
                                    // not find the backup.
                                    mFirebaseDatabase.getReference("users").orderByKey().equalTo(em).addValueEventListener(new ValueEventListener() {
                                        // Per-listener counter. addValueEventListener reports the
                                        // current data and then every later change, and only the
                                        // first report should start a restore.
                                        int count=0;
                                        @Override
                                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                            // With the post-increment, the first call sees 0 and
                                            // goes on while count becomes 1; every later change to
                                            // this user's node returns straight away, so a restore
                                            // is never started twice.
                                            if (count++ != 0) {//restrict callback to one, as the backup does
                                                return;
                                            }
                                            // The snapshot comes from a query, so the user's data
                                            // sits under child(em) rather than at the snapshot
                                            // root.
                                            UserRecord userRecord = dataSnapshot.child(em).getValue(UserRecord.class);
                                            Log.e("store_data", "true");
                                            // Child "k" holds the dump text and "l" holds the
                                            // backup date that BackupTask wrote; either one is
                                            // null if that child is missing.
                                            serverSqlData =  dataSnapshot.child(em).child("k").getValue(String.class);
                                            serverBackupDate  =  dataSnapshot.child(em).child("l").getValue(String.class);
                                            // Pro status and two other values are overwritten from
                                            // the server. A missing child gives null, and
                                            // putString with null removes the key, so later
                                            // getString calls fall back to their defaults.
                                            prefs.edit().putString("msf_pro", dataSnapshot.child(em).child("h").getValue(String.class)).apply();
                                            prefs.edit().putString("msf_pro_date", dataSnapshot.child(em).child("f").getValue(String.class)).apply();
                                            prefs.edit().putString("install_date_milli", dataSnapshot.child(em).child("d").getValue(String.class)).apply();
                                            Log.e("store_1", "" + serverSqlData);
                                            Log.e("store_2", "" + serverBackupDate);
                                            //Split the stored backup into lines
                                            if (serverSqlData != null && !serverSqlData.equals("0")) {
                                                // The text is split into statements, one per line,
                                                // and the list is handed to RestoreTask, which
                                                // replays them on a background thread.
                                                ArrayList<String> backupLines = new ArrayList<String>();
                                                BufferedReader in;
                                                String s;
                                                try {
                                                    in = new BufferedReader(new StringReader(serverSqlData));
                                                    Log.e("read", in.toString());
                                                    // readLine breaks at '\n', '\r' or "\r\n". Every
                                                    // stored line ends with ");" and a newline, and
                                                    // newlines inside values were escaped during backup,
                                                    // so each list entry is one whole statement.
                                                    while ((s = in.readLine()) != null) {
                                                        backupLines.add(s);
                                                    }
                                                    in.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                //Execute restore
                                                new RestoreTask(backupLines).execute(new String[]{""});
                                            } else {
                                                // Nothing to restore, so the progress dialog is
                                                // closed here because no task will run to close it;
                                                // the local database is left as it was.
                                                dismissDialog(2);
                                                Toast.makeText(Settings.this, "No backup found on the server", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError error) {
                                            Log.e("Firebase Database", "Failed to read app title value.", error.toException());
                                        }
                                    });


                                }
                            })
                            .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }
                else
                {//Non pro users

                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Settings.this);
                    // set title
                    alertDialogBuilder.setTitle("PRO Users only");
                    // set dialog message
                    alertDialogBuilder.setMessage("Sorry it is available to only PRO subscribers.\nThank you")
                            .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }
            }
        });
        // Backup is also pro-only. It warns that the server copy will be replaced by the current
        // local data.
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (prefs.getString("msf_pro", "0").equals("2")) {//Pro users only
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Settings.this);
                    // set title
                    alertDialogBuilder.setTitle("Backup Data");
                    // set dialog message
                    alertDialogBuilder.setMessage("All data will be backed-up to myStudyFocus online server, It will override existing data on the server")
                            .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                // BackupTask shows progress dialog 0 in onPreExecute, then builds
                                // the dump in the background and hands it to Firebase.
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, start the backup
                                    new BackupTask().execute(new String[]{""});

                                }
                            })
                            .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });
                    // create alert dialog
                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }
                else
                {//Non pro users

                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(Settings.this);
                    // set title
                    alertDialogBuilder.setTitle("PRO Users only");
                    // set dialog message
                    alertDialogBuilder.setMessage("Sorry it is available to only PRO subscribers.\nThank you")
                            .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();

                }
            }
        });


    }


    /**
     * Builds the managed dialogs: id 0 is the backup progress dialog and id 2 the restore one. Any
     * other id returns null, so showDialog must only be called with 0 or 2.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Synchronizing data");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Non-cancelable, so back presses cannot close it; only dismissDialog with the
                // same id, called from the backup callback or the restore paths, takes it down.
                progressDialog.setCancelable(false);
                // The dialog is shown here and also returned, so the activity keeps managing it
                // and dismissDialog(id) can find it later.
                progressDialog.show();
                return progressDialog;
            case 2:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Restoring data ");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;

            default:
                return null;
        }
    }

  /**
   * Selecting icon1 does nothing. Any other item, including the toolbar's home or up button,
   * finishes the activity.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
          case R.id.icon1:
              break;
          default:
              finish();

      }
      // Always returns true, so every menu event counts as handled and is not passed on.
      return true;
  }

    /**
     * Spinner adapter for the exam reminder options. Its items field is the same array as
     * examPrepOptions, and slot 0 is changed in place to show the saved choice.
     */
    public class ExamPrepAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        /**
         * True until the dropdown is first opened; that first opening puts the original slot 0
         * label back.
         */
        boolean firstDropdown;
        /**
         * The original slot 0 label, saved by replaceFirstItem before it overwrites that slot.
         */
        String previousValue;
        public ExamPrepAdapter(Activity act, int custom_spinner, String[] args) {
            super(act, custom_spinner, args);
            this.context = act;
            this.items = args;
            // The saved lead time picks the label shown in slot 0. For example, a stored 1800000
            // ms (30 × 60 × 1000) puts the 30-minute label there and keeps the 10-minute label in
            // previousValue. A stored value other than these three leaves slot 0 unchanged.
            firstDropdown = true;
            //set the first item to reflect users' saved value
            if (prefs.getLong("prep_exam",600000)==600000){
                replaceFirstItem("Notify me 10 minutes before an exam");
            }else if (prefs.getLong("prep_exam",600000)==1200000){
                replaceFirstItem("Notify me 20 minutes before an exam");
            }else if (prefs.getLong("prep_exam",600000)==1800000){
                replaceFirstItem("Notify me 30 minutes before an exam");
            }


        }
        /**
         * A new row is inflated on every call and convertView is ignored. The text is read from
         * examPrepOptions, the same array as items, so changes to slot 0 appear here at once.
         */
        public View createItemView(final int position, View convertView, final ViewGroup parent){
            final LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) view.findViewById(R.id.custom_spin_txt);
            // The position indexes the shared options array directly, so position must stay
            // between 0 and 2.
            label.setText(examPrepOptions[position]);
            label.setTextColor(Color.rgb(60,60,60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return view;
        }
        public void replaceFirstItem(String newFirstItem){
            // Keeps the original label so the dropdown can later show the full 10, 20, 30 list.
            previousValue = items[0];

            items[0] = newFirstItem;

        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // restore the initial value of the first item
            if (firstDropdown){
                // On the first opening, slot 0 goes back to the original label, so the list reads
                // 10, 20, 30 and not the saved label twice. For example, with 20 saved, the list
                // would otherwise show 20, 20, 30.
                items[0] = previousValue;

                // After this the slot keeps its original label, and the closed spinner shows
                // whichever position is selected.
                firstDropdown = false;

            }

            return  createItemView(position, convertView, parent);

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Marking the data as changed before each collapsed render makes the spinner redraw
            // with the current contents of items, including the restored slot 0.
            notifyDataSetChanged();

            return  createItemView(position, convertView, parent);

        }
    }

    /**
     * Saves the exam reminder lead time in milliseconds under "prep_exam" each time an option is
     * selected.
     */
    public class ExamPrepListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {


            // The label text, not the position, decides what is stored. At start-up, position 0
            // can hold the saved label put there by the adapter, so the stored value is written
            // back unchanged.
            String t = parent.getItemAtPosition(pos).toString();

                switch (t){

                    case "Notify me 10 minutes before an exam":
                        // 10 minutes is 10 × 60 × 1000 = 600000 ms, and the 20 and 30 minute cases
                        // scale the same way to 1200000 and 1800000.
                        prefs.edit().putLong("prep_exam", 600000).apply();
                        break;
                    case "Notify me 20 minutes before an exam":
                        prefs.edit().putLong("prep_exam", 1200000).apply();
                        break;
                    case "Notify me 30 minutes before an exam":
                        prefs.edit().putLong("prep_exam", 1800000).apply();
                        break;
                }
                // The first callback, fired by the spinner's initial selection, only sets the
                // flag; later selections show the "Saved" toast.
                if (!examPrepSaved) examPrepSaved=true;
                else Toast.makeText(Settings.this, "Saved", Toast.LENGTH_SHORT).show();


        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
    /**
     * Same slot 0 mechanism as ExamPrepAdapter, but it reads "prep_class" and the classPrepOptions
     * array.
     */
    public class ClassPrepAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean firstDropdown;
        String previousValue;
        public ClassPrepAdapter(Activity act, int custom_spinner, String[] args) {
            super(act, custom_spinner, args);
            this.context = act;
            this.items = args;
            // A stored "prep_class" of 600000, 1200000 or 1800000 ms puts the 10, 20 or 30 minute
            // class label into slot 0; any other value leaves slot 0 unchanged.
            firstDropdown = true;
            //set the first item to reflect users' saved value
            if (prefs.getLong("prep_class",600000)==600000){
                replaceFirstItem("Notify me 10 minutes before a class");
            }else if (prefs.getLong("prep_class",600000)==1200000){
                replaceFirstItem("Notify me 20 minutes before a class");
            }else if (prefs.getLong("prep_class",600000)==1800000){
                replaceFirstItem("Notify me 30 minutes before a class");
            }


        }
        public View createItemView(final int position, View convertView, final ViewGroup parent){
            final LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) view.findViewById(R.id.custom_spin_txt);
            // Reads the shared classPrepOptions array, the same object as items, so the temporary
            // slot 0 label shows in the collapsed spinner.
            label.setText(classPrepOptions[position]);
            label.setTextColor(Color.rgb(60,60,60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return view;
        }
        public void replaceFirstItem(String newFirstItem){
            previousValue = items[0];

            items[0] = newFirstItem;

        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // restore the initial value of the first item
            if (firstDropdown){
                // The first dropdown opening restores the original slot 0 label, and after that
                // the list reads 10, 20, 30 minutes.
                items[0] = previousValue;

                firstDropdown = false;

            }

            return  createItemView(position, convertView, parent);

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();

            return  createItemView(position, convertView, parent);

        }
    }

    /**
     * Saves the class reminder lead time under "prep_class". The value is chosen by exact label
     * match, so an unknown label stores nothing but still counts as a save.
     */
    public class ClassPrepListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {


            String t = parent.getItemAtPosition(pos).toString();

                switch (t){

                    case "Notify me 10 minutes before a class":
                        prefs.edit().putLong("prep_class", 600000).apply();//10 minutes =600000
                        break;
                    case "Notify me 20 minutes before a class":
                        prefs.edit().putLong("prep_class", 1200000).apply();//20 minutes =1200000
                        break;
                    case "Notify me 30 minutes before a class":
                        prefs.edit().putLong("prep_class", 1800000).apply();//30 minutes =1800000
                        break;
                }
                // Skips the toast for the spinner's initial callback, as the other listeners do.
                if (!classPrepSaved) classPrepSaved=true;
                else Toast.makeText(Settings.this, "Saved", Toast.LENGTH_SHORT).show();


        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }




    /**
     * Semester spinner adapter. Slot 0 of semesterOptions shows the saved "semester" until the
     * dropdown first opens.
     */
    public class SemesterAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean firstDropdown;
        String previousValue;

        public SemesterAdapter(Activity act, int custom_spinner, String[] args) {
            super(act, custom_spinner, args);
            this.context = act;
            this.items = args;
            // Slot 0 is always replaced, even when no semester is saved; in that case it shows the
            // empty string default until the dropdown opens.
            firstDropdown = true;
            //set the first item to reflect users' saved value

            replaceFirstItem(prefs.getString("semester", ""));
        }

        public View createItemView(final int position, View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) view.findViewById(R.id.custom_spin_txt);
            label.setText(semesterOptions[position]);
            label.setTextColor(Color.rgb(60, 60, 60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return view;
        }

        public void replaceFirstItem(String newFirstItem) {
            previousValue = items[0];

            items[0] = newFirstItem;

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // restore the initial value of the first item
            if (firstDropdown) {
                // Restores the original first semester label, so after the first opening the
                // dropdown lists the real choices.
                items[0] = previousValue;

                firstDropdown = false;

            }

            return createItemView(position, convertView, parent);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Marks the data as changed on every collapsed render, so the spinner redraws with
            // whatever is currently in slot 0.
            notifyDataSetChanged();

            return createItemView(position, convertView, parent);

        }
    }

    /**
     * Stores the picked semester under both "current_term" and "semester", ignoring the label
     * "Semester".
     */
    public class SemesterListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {


            // The selected text is kept in selectedSemester whether or not it is then saved.
            selectedSemester = parent.getItemAtPosition(pos).toString();
            // A selection whose text is exactly "Semester" writes nothing and shows no toast.
            if (!selectedSemester.equals("Semester")) {
                //Update on current term
                prefs.edit().putString("current_term", selectedSemester).apply();
                // Both keys always get the same text, so code reading either key sees the same
                // semester.
                prefs.edit().putString("semester", selectedSemester).apply();
                if (!semesterSaved) semesterSaved = true;
                else Toast.makeText(Settings.this, "Saved", Toast.LENGTH_SHORT).show();
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
    /**
     * Level spinner adapter. Slot 0 of levelOptions shows the saved "level", or an empty string if
     * none is saved, until the dropdown first opens.
     */
    public class LevelAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean firstDropdown;
        String previousValue;

        public LevelAdapter(Activity act, int custom_spinner, String[] args) {
            super(act, custom_spinner, args);
            this.context = act;
            this.items = args;
            // As in SemesterAdapter, slot 0 is overwritten unconditionally with the stored level,
            // or with "" if none is stored.
            firstDropdown = true;
            //set the first item to reflect users' saved value
            replaceFirstItem(prefs.getString("level", ""));
        }

        public View createItemView(final int position, View convertView, final ViewGroup parent) {
            final LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_spinner, parent, false);
            TextView label = (TextView) view.findViewById(R.id.custom_spin_txt);
            // The text comes from the activity's levelOptions, the array this adapter changes
            // through items.
            label.setText(levelOptions[position]);
            label.setTextColor(Color.rgb(60, 60, 60));
            label.setTextSize(17);
            label.setTypeface(typeface);

            return view;
        }

        public void replaceFirstItem(String newFirstItem) {
            previousValue = items[0];

            items[0] = newFirstItem;

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // restore the initial value of the first item
            if (firstDropdown) {
                items[0] = previousValue;

                firstDropdown = false;

            }

            return createItemView(position, convertView, parent);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();

            return createItemView(position, convertView, parent);

        }
    }

    /**
     * Stores the picked level under both "current_year" and "level", ignoring the label "Level".
     */
    public class LevelListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {


            selectedLevel = parent.getItemAtPosition(pos).toString();
            // Only the exact text "Level" is skipped; an empty slot 0 from a missing saved level
            // is still stored as "".
            if (!selectedLevel.equals("Level")){
                //Update on user's current year
                prefs.edit().putString("current_year",selectedLevel).apply();
                // levelSaved suppresses the toast for the spinner's initial callback; later real
                // picks show "Saved".
                prefs.edit().putString("level",selectedLevel).apply();
                if (!levelSaved) levelSaved=true;
                else Toast.makeText(Settings.this, "Saved", Toast.LENGTH_SHORT).show();
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
    /**
     * The drawer's state is added to the bundle first, then the header's state is added to that
     * same bundle, and the result goes to super so both survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        super.onSaveInstanceState(accountHeader.saveInstanceState(outState));
    }

    /**
     * Runs the backup. The dialog is shown on the main thread, the dump is built in
     * doInBackground, and the Firebase callback then writes it and closes the dialog. The typed
     * hooks receive their arguments by casting from Object.
     */
    private class BackupTask extends AsyncTask<Object, Object, Object> {

        /**
         * Reads every table, builds sqlDump and a timestamp, and registers a Firebase listener
         * that writes them. It returns "" right away, before the server has answered.
         */
        protected String backupData(String... params) {

            // Fresh snapshots are taken on each run, so the dump reflects the database at the
            // moment the backup starts.
            classSessions = db.getAllClasses();
            tasks = db.getAllTasks();
            exams = db.getAllExams();
            courseGrades = db.getSgpaSummaries();
            grades = db.getAllSgpaEntries();
            cgpaSummaries = db.getFastGpSummaries();
            semesterResults = db.getAllFastGpEntries();
            notes = db.getAllNotes();
            courses = db.getAllCourses();
            String sql;
            // The timestamp uses the pattern dd/MM/yyyy HH:mm:ss in the device's default time
            // zone, and the same string goes to the server and to the preferences.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            backupDate = dateFormat.format(cal.getTime()); //get the backup date and time
            // Cleared so a second backup in the same session does not repeat the first one's
            // lines.
            sqlDump = "";

            //dump course data
            if (exportCourses==1) {
                // The course id is not written; the restored rows are inserted without their
                // original ids.
                for (int i = 0; i < courses.size(); i++) {
                    int course_id = courses.get(i).id;
                    String course_code = courses.get(i).courseCode;
                    // escapeJava turns newlines into a backslash and 'n', and quotes into
                    // backslash-quote; then each apostrophe is doubled. For example, O'Neil
                    // followed by a line break becomes O''Neil\n on one line. A null field stays
                    // null and is written as the text null.
                    if (course_code!=null){course_code=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_code).replace("'", "''");}//escape string
                    String course_name = courses.get(i).courseTitle;
                    if (course_name!=null){course_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_name).replace("'", "''");}
                    String course_outline = courses.get(i).courseOutline;
                    if (course_outline!=null){course_outline=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_outline).replace("'", "''");}
                    String course_prerequisite = courses.get(i).prerequisite;
                    if (course_prerequisite!=null){course_prerequisite=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_prerequisite).replace("'", "''");}
                    String course_semester_type = courses.get(i).semesterType;
                    if (course_semester_type!=null){course_semester_type=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_semester_type).replace("'", "''");}
                    String course_level = courses.get(i).level;
                    if (course_level!=null){course_level=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_level).replace("'", "''");}

                    // Each course line is the table name, a column list and a values list with
                    // every value in single quotes, even the numeric units and color, ending in
                    // ");" and a newline.
                    sql = "hnbytfh7uS (course_code,course_title,course_outline,units,type,prerequisite," +
                            "color,semester_type,level) values('"
                            + course_code + "','" + course_name + "','"
                            + course_outline + "','"
                            + courses.get(i).units + "','" + courses.get(i).type + "','"
                            + course_prerequisite + "','" + courses.get(i).color + "','"
                            +course_semester_type + "','"
                            +course_level + "');\n";

                    // Each line is added with plain concatenation, which copies the whole dump
                    // every time; the cost grows with the square of the row count.
                    sqlDump = sqlDump + sql;
                }
            }

            //dump class data
            if (exportClasses==1) {
                // The same escaping is applied to the course, lecturer and room text; day, times
                // and color are written without escaping.
                for (int i = 0; i < classSessions.size(); i++) {
                    int class_id = classSessions.get(i).id;
                    String class_course = classSessions.get(i).course;
                    if (class_course!=null){class_course=org.apache.commons.lang3.StringEscapeUtils.escapeJava(class_course).replace("'", "''");}
                    String lec = classSessions.get(i).lecturer;
                    if (lec!=null){lec=org.apache.commons.lang3.StringEscapeUtils.escapeJava(lec).replace("'", "''");}
                    String room = classSessions.get(i).room;
                    if (room!=null){room=org.apache.commons.lang3.StringEscapeUtils.escapeJava(room).replace("'", "''");}
                    // Class line: day, course, start hour and minute, end hour and minute,
                    // lecturer, room and color, in that order.
                    sql = "bv4rdTyvs5r (day,course,s_time_hr," +
                            "s_time_min,e_time_hr,e_time_min," +
                            "lecturer,room,color) values('"
                            + classSessions.get(i).day + "','" + class_course + "','"
                            + classSessions.get(i).startHour + "','"
                            + classSessions.get(i).startMinute + "','" + classSessions.get(i).endHour + "','"
                            + classSessions.get(i).endMinute + "','" + lec + "','"
                            +room + "','" + classSessions.get(i).color + "');\n";

                    sqlDump = sqlDump + sql;
                }
            }

            //dump task data
            if (exportTasks==1) {
                // Only the course and description of a task are escaped; the date parts, the
                // names, the complete flag and color are inserted as they are.
                for (int i = 0; i < tasks.size(); i++) {
                    int task_id = tasks.get(i).id;
                    String task_course = tasks.get(i).course;
                    if (task_course!=null){task_course=org.apache.commons.lang3.StringEscapeUtils.escapeJava(task_course).replace("'", "''");}
                    String task_desc = tasks.get(i).description;
                    if (task_desc!=null){task_desc=org.apache.commons.lang3.StringEscapeUtils.escapeJava(task_desc).replace("'", "''");}
                    // Task line: day, month, year, day name, month name, course, start hour and
                    // minute, description, complete flag and color.
                    sql = "bGt25Sdcft (day,month,year,day_name," +
                            "month_name,course,s_time_hr," +
                            "s_time_min,description,complete,color) values('"
                            + tasks.get(i).day + "','" + tasks.get(i).month + "','"
                            + tasks.get(i).year + "','"
                            + tasks.get(i).dayName + "','" + tasks.get(i).monthName + "','"
                            + task_course + "','" + tasks.get(i).startHour + "','"
                            +tasks.get(i).startMinute + "','" + task_desc + "','"
                            + tasks.get(i).complete + "','"  + tasks.get(i).color + "');\n";

                    sqlDump = sqlDump + sql;
                }
            }
            //dump exam items
            if (exportExams==1) {
                // For exams, the course, hall and seat are escaped; the date and time fields are
                // written unescaped.
                for (int i = 0; i < exams.size(); i++) {
                    int exam_id = exams.get(i).id;
                    String exam_course = exams.get(i).course;
                    if (exam_course!=null) {exam_course=org.apache.commons.lang3.StringEscapeUtils.escapeJava(exam_course).replace("'", "''");}
                    String hall = exams.get(i).hall;
                    if (hall!=null){hall=org.apache.commons.lang3.StringEscapeUtils.escapeJava(hall).replace("'", "''");}
                    String seat = exams.get(i).seat;
                    if (seat!=null){seat=org.apache.commons.lang3.StringEscapeUtils.escapeJava(seat).replace("'", "''");}
                    // Exam line: date parts and names, course, start and end hour and minute,
                    // hall, seat and color.
                    sql = "jwUQasnbYu (day,month,year,day_name,month_name," +
                            "course,s_time_hr,s_time_min,e_time_hr,e_time_min," +
                            "hall,seat,color) values('"
                            + exams.get(i).day + "','" + exams.get(i).month + "','"
                            + exams.get(i).year + "','"
                            + exams.get(i).dayName + "','" + exams.get(i).monthName + "','"
                            + exam_course + "','" + exams.get(i).startHour + "','"
                            +exams.get(i).startMinute + "','"
                            +exams.get(i).endHour + "','" + exams.get(i).endMinute + "','"
                            + hall + "','" + seat + "','"
                            +exams.get(i).color +"');\n";

                    sqlDump = sqlDump + sql;
                }
            }
            //dump note items
            if (exportNotes==1) {
                // EventRecord fields map to the note columns as follows: name to topic, location
                // to note, description to course_name, startTime to date and endTime to color.
                for (int i = 0; i < notes.size(); i++) {
                    int note_id = notes.get(i).id;
                    String note_topic = notes.get(i).name;
                    if (note_topic!=null) {note_topic=org.apache.commons.lang3.StringEscapeUtils.escapeJava(note_topic).replace("'", "''");}
                    String note_text = notes.get(i).location;
                    if (note_text!=null){note_text=org.apache.commons.lang3.StringEscapeUtils.escapeJava(note_text).replace("'", "''");}
                    String course_name = notes.get(i).description;
                    if (course_name!=null){course_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_name).replace("'", "''");}
                    // Note line, with course_name first even though it is read from the
                    // description field.
                    sql = "sxeTysb87Yubn (course_name,topic," +
                            "note,date,color) values('"
                            + course_name + "','" + note_topic + "','"
                            + note_text + "','"
                            + notes.get(i).startTime + "','" + notes.get(i).endTime + "');\n";

                    sqlDump = sqlDump + sql;
                }
            }
            //dump grade items
            if (exportGrades==1) {
                // Grade entries come from db.getAllSgpaEntries; only the name and course are
                // escaped, and the unit and grade are written unescaped.
                for (int i = 0; i < grades.size(); i++) {
                    int entry_id = grades.get(i).id;
                    String entry_name = grades.get(i).name;
                    if (entry_name!=null){entry_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(entry_name).replace("'", "''");}
                    String course_name = grades.get(i).course;
                    if (course_name!=null){course_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_name).replace("'", "''");}
                    // Grade line: name, course, unit, grade.
                    sql = "mYubsIouBJ (name,course," +
                            "unit,grade) values('"
                            + entry_name + "','" + course_name + "','"
                            + grades.get(i).unit + "','"
                            + grades.get(i).grade + "');\n";

                    sqlDump = sqlDump + sql;
                }
                //Course grades
                for (int i = 0; i < courseGrades.size(); i++) {
                    int course_id = courseGrades.get(i).id;
                    // Items from getSgpaSummaries are written with title to name, date to
                    // total_point, time to total_unit and note to gp.
                    String course_name = courseGrades.get(i).title;
                    if (course_name!=null){course_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(course_name).replace("'", "''");}
                    sql = "qaW2eRStuioC (name,total_point," +
                            "total_unit,gp) values('"
                            + course_name + "','" + courseGrades.get(i).date + "','"
                            + courseGrades.get(i).time + "','"
                            + courseGrades.get(i).note + "');\n";

                    sqlDump = sqlDump + sql;
                }
                //summaries
                for (int i = 0; i < cgpaSummaries.size(); i++) {
                    int sum_id = cgpaSummaries.get(i).id;
                    String sum_name = cgpaSummaries.get(i).title;
                    if (sum_name!=null){sum_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(sum_name).replace("'", "''");}
                    // Items from getFastGpSummaries map title to name, time to cumm_unit, note to
                    // cgpa and date to cumm_pt.
                    sql = "Awsoi21edWexa (name,cumm_unit," +
                            "cgpa,cumm_pt) values('"
                            + sum_name + "','" + cgpaSummaries.get(i).time + "','"
                            + cgpaSummaries.get(i).note + "','"
                            + cgpaSummaries.get(i).date + "');\n";

                    sqlDump = sqlDump + sql;
                }
                //gp entries
                for (int i = 0; i < semesterResults.size(); i++) {
                    int result_id = semesterResults.get(i).id;
                    // Entries from getAllFastGpEntries have their name, level and semester
                    // escaped; the unit, sgpa and point totals are written as they are.
                    String result_name = semesterResults.get(i).name;
                    if (result_name!=null){result_name=org.apache.commons.lang3.StringEscapeUtils.escapeJava(result_name).replace("'", "''");}
                    String result_level = semesterResults.get(i).level;
                    if (result_level!=null){result_level=org.apache.commons.lang3.StringEscapeUtils.escapeJava(result_level).replace("'", "''");}
                    String result_semester = semesterResults.get(i).semester;
                    if (result_semester!=null){result_semester=org.apache.commons.lang3.StringEscapeUtils.escapeJava(result_semester).replace("'", "''");}
                    // Result line: name, total_unit, sgpa, total_pt, level, semester.
                    sql = "x1aweSEdrTy (name,total_unit," +
                            "sgpa,total_pt,level,semester) values('"
                            + result_name + "','" + semesterResults.get(i).totalUnit + "','"
                            + semesterResults.get(i).sgpa + "','"
                            + semesterResults.get(i).totalPoint + "','"
                            + result_level + "','"
                            +result_semester + "');\n";

                    sqlDump = sqlDump + sql;
                }
            }

            //Store to firebase Here

            Log.e("store_data", "check");
            // Only this user's node is queried, so the write below touches nothing but that user's
            // "k" and "l" children.
            final FirebaseDatabase mFirebaseDatabase;
            mFirebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference myRef;
            myRef = mFirebaseDatabase.getReference("users");
            //only this user's own record is read
            String em = prefs.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]","781258");
            // The key is built with the same character mapping as in the restore handler, so a
            // backup written here is found by restore. Realtime Database delivers these callbacks
            // on the main thread, so the dialog code below can touch views.
            mFirebaseDatabase.getReference("users").orderByKey().equalTo(em).addValueEventListener(new ValueEventListener() {
                int count=0;
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    // Writing "k" and "l" changes the node this listener watches, which calls
                    // onDataChange again. Because count becomes 1 at the end of this block, those
                    // later calls do nothing and the writes are not repeated.
                    if (count==0) {//restrict callback to one
                        UserRecord userRecord = dataSnapshot.child(em).getValue(UserRecord.class);
                        Log.e("store_data", "true");
                        // Replaces the user's previous dump under users/<key>/k with the one built
                        // in this run; the older copy is not kept.
                        myRef.child(em).child("k").setValue(sqlDump);
                        myRef.child(em).child("l").setValue(backupDate);//store backup date
                        prefs.edit().putString("l_backup_date", backupDate).apply();//store in shared pref also

                        // The progress dialog stays up until the server first answers, not until
                        // doInBackground returns, because backupData returns as soon as the
                        // listener is registered.
                        dismissDialog(0); //dismiss dialog
                        //Display success alert dialog
                        Dialog cd = new Dialog(Settings.this);
                        // Shows a completion popup that reuses the iepopupcomplete layout, with
                        // its message set below.
                        cd.setContentView(R.layout.iepopupcomplete);
                        cd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cd.setTitle("");
                        cd.show();
                        TextView txtCompleted = (TextView) cd.findViewById(R.id.t_exp);
                        txtCompleted.setTypeface(typeface);
                        txtCompleted.setText("Data successfully backed up to server");
                        // Raised only after all the writes and UI steps above, and that is what
                        // stops the echo callbacks.
                        count++;
                    }
                }
                @Override
                public void onCancelled(DatabaseError error) {
                    Log.e("Firebase Database", "Failed to read app title value.", error.toException());
                }
            });
            // An empty result; onPostExecute passes it to onBackupDone, which does nothing with
            // it.
            return "";
        }


        /**
         * Empty hook. All the work after a backup happens in the Firebase callback, not here.
         */
        protected void onBackupDone(String result) {

        }

        protected void onBackupProgress(String... values) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The button handler passes a String array to execute, and varargs hands that array
            // over as params itself, so the cast to String[] succeeds.
            return backupData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {

            onBackupDone((String) o);
        }

        @Override
        protected void onPreExecute() {

            // Shows managed dialog 0 on the main thread before the background work starts.
            showDialog(0);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // publishProgress is never called in this class, so this path runs only if progress is
            // added later.
            onBackupProgress((String[]) values);
        }


    }
    /**
     * Replays backup lines into a freshly recreated database in the background, then reports the
     * result in a popup.
     */
    private class RestoreTask extends AsyncTask<Object, Object,Object> {

        /**
         * One statement per entry, in the order they were stored.
         */
        private ArrayList<String> restoredLines;
        /**
         * Read on the main thread by showRestoreResult after doInBackground has finished, so its
         * final value decides the message shown.
         */
        private String restoreStatus = "success";
        public RestoreTask(ArrayList<String> temp){
            this.restoredLines = temp;

        }
        /**
         * Wipes the database, then runs each line in order. The first line that
         * db.executeSanitizedSql reports as failed stops the loop.
         */
        protected String restoreData(String... params) {
            // The local data is deleted before any line has been checked, so a failing line still
            // leaves the database empty or only partly filled.
            db.deleteDatabase();
            db.createDatabase();
            db.open(); //open database
            for (int i = 0; i < restoredLines.size(); i++) {
                Log.e("string", restoredLines.get(i));
                if (db.executeSanitizedSql(restoredLines.get(i))) {
                    restoreStatus = "success";
                } else {
                    // The return stops the loop at the first failure; no later line is tried.
                    restoreStatus = "fail";
                    return "";
                }
            }
            // Also reached with an empty list, in which case the result is "success" with an empty
            // database.
            restoreStatus ="success";
            return "";
        }
        protected void onRestoreProgress(String... values) {

        }
        /**
         * Runs on the main thread after the restore. It closes progress dialog 2, which the
         * restore click handler opened, and shows success or failure.
         */
        protected void showRestoreResult(String result){

            // This dismissal matches the showDialog(2) made before the Firebase query started.
            dismissDialog(2); //dismiss dialog
            //display info with a dialog
            Dialog cd = new Dialog(Settings.this);
            cd.setContentView(R.layout.iepopupcomplete);
            cd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cd.setTitle("");
            cd.show();
            TextView txtCompleted = (TextView) cd.findViewById(R.id.t_exp);
            txtCompleted.setTypeface(typeface);
            txtCompleted.setTextColor(getResources().getColor(R.color.cyan));
            // The message depends on restoreStatus; the result argument is always "".
            if (restoreStatus.equals("success")) {

                txtCompleted.setText("Data restored successful");

            } else {
                txtCompleted.setText("Data could not be restored");
            }
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The execute call also passes a String array here, so the cast to String[] holds.
            return restoreData((String[]) params);
        }

        /**
         * Empty because dialog 2 was already shown by the restore click handler before the
         * Firebase query.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onRestoreProgress((String[]) values);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Hands over to showRestoreResult on the main thread so it can close the dialog and
            // show the popup.
            showRestoreResult((String) o);
        }
    }
}
