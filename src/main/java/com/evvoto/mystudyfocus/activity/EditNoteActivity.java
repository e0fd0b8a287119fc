/*
 * Shows one note and lets the user edit or delete it. The note id, course name, colour and origin
 * come from the launching intent. onCreate picks a theme from the colour, loads the note through
 * DataAdapter and shows it read-only. The floating button unlocks the fields on its first press
 * and writes the update on its second. Save and delete both use the "from" extra to choose where
 * to go next: ClassDetails, CourseActivity, a fresh copy of this screen or NotesActivity. The
 * database connection opened in onCreate is shared by the click handlers and closed in onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EditNoteActivity extends AppCompatActivity {
    private Toolbar toolbar;

    Menu menu;

    EditText topicField;
    EditText noteField;

    FloatingActionButton fab;

    /**
     * Rows returned for noteId. The list is empty when no note has that id; then the fields stay
     * editable and the button's click does nothing.
     */
    ArrayList<EventRecord> notes;

    String courseName;
    /**
     * Button state: "edit" means the next press unlocks the fields, "save" means it writes them.
     * Only the click handler changes it, and only from "edit" to "save".
     */
    String mode = "edit";

    String color, title = "";
    String defaultColor = "#145fb6";


    int noteId;

    /**
     * The timestamp is taken once in onCreate, so an update stores the time the screen opened, not
     * the time save was pressed.
     */
    String dateTime;

    DataAdapter database;

    Typeface font;

    AdView adView;

    SharedPreferences prefs;

    /**
     * Wraps the whole title, from 0 to its length, in a span using the app font. It must run after
     * setSupportActionBar, because getSupportActionBar returns null before that.
     */
    public void setActionBarTitle(String actionTitle) {
        SpannableString s = new SpannableString(actionTitle);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    /**
     * Closes the screen without the routing that save and delete do, so the user returns to
     * whatever screen started this one.
     */
    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras are read before setTheme. The colour must be present, because switching
        // on a null string throws.
        courseName = getIntent().getExtras().getString("note_course_name");
        noteId = getIntent().getExtras().getInt("id");
        color = getIntent().getExtras().getString("color");

        // The theme has to be applied before setContentView inflates the layout. Any colour not
        // listed here falls through to the branded launch theme.
        switch (color) {
            case "#0b1770":
                setTheme(R.style.AppTheme_d_blue);
                break;
            case "#145fb6":
                setTheme(R.style.AppTheme_blue);
                break;
            case "#71196c":
                setTheme(R.style.AppTheme_d_purple);
                break;
            case "#e53935":
                setTheme(R.style.AppTheme_red);
                break;
            case "#913fe4":
                setTheme(R.style.AppTheme_purple);
                break;
            case "#515151":
                setTheme(R.style.AppTheme_grey);
                break;
            case "#56700f":
                setTheme(R.style.AppTheme_l_green);
                break;
            case "#66bb6a":

                setTheme(R.style.AppTheme_green);
                break;
            case "#ff6f00":
                setTheme(R.style.AppTheme_orange);
                break;
            case "#009688":
                setTheme(R.style.AppTheme_cyan);
                break;
            default:
                setTheme(R.style.AppTheme_BrandedLaunch);
        }

        setContentView(R.layout.edit_note);

        Tracker t = ((AnalyticsApplication) this.getApplication()).getTracker();
        t.setScreenName("Edit Note Activity");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        font = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = this.getSharedPreferences("msf", 0);

        database = new DataAdapter(this);
        // Opened once here and closed in onDestroy; the click and menu handlers reuse this
        // connection.
        database.open();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The title starts as "Add note" and is replaced below only if a note is found.
        setActionBarTitle("Add note");

        // Ads load only when "msf_pro" reads "0", which is also the default when the key is
        // absent.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            int screenLayout = getResources().getConfiguration().screenLayout;
            // Masking with SCREENLAYOUT_SIZE_MASK (0x0F) keeps only the size bits. Large (3) and
            // xlarge (4) screens use adView2; every other size uses adView.
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenLayout) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);

                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest2 = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest2);
                    break;
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest3 = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest3);
                    break;
            }
            // The ad view becomes visible only in onAdLoaded, so it stays hidden if no ad arrives.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));


        notes = database.getNotesById(noteId);

        topicField = (EditText) findViewById(R.id.topic);
        noteField = (EditText) findViewById(R.id.note);


        // Color.parseColor accepts a "#rrggbb" or "#aarrggbb" string or a named colour; any other
        // text throws IllegalArgumentException.
        topicField.setTextColor(Color.parseColor(color));
        topicField.setTypeface(font);
        noteField.setTypeface(font);


        // A found note opens read-only and only the first row is used. Its name fills the topic,
        // its location fills the body, and the button shows a pencil.
        if (notes.size() != 0) {
            setActionBarTitle("Viewing note");
            fab.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_pencil_alt).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));
            topicField.setText(notes.get(0).name);
            noteField.setText(notes.get(0).location);

            disableEditing(topicField);
            disableEditing(noteField);
            // Colours are applied again after disabling: the topic in the course colour and the
            // body in grey.
            topicField.setTextColor(Color.parseColor(color));
            noteField.setTextColor(getResources().getColor(R.color.grey));
        }

        //Retrive today's date and time
        Calendar mCurrentTime = Calendar.getInstance();
        // The pattern gives a two-digit day and month, a four-digit year and a 24-hour time, laid
        // out as "dd/MM/yyyy HH:mm".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        dateTime = sdf.format(mCurrentTime.getTime());



        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two-press flow. With mode "edit", the update block is skipped and the code below
                // unlocks the fields and sets mode to "save". The next press runs updateNote and
                // leaves for the destination chosen by "from".
                if (notes.size() != 0) {
                    if (mode.equals("save")) {
                        // Writes the current text of both fields, the timestamp from when the
                        // screen opened, and the incoming colour.
                        database.updateNote(noteId, topicField.getText().toString(), noteField.getText().toString(), dateTime, color);

                        // ClassDetails is rebuilt from its extras, so every class field must be
                        // sent back. CLEAR_TOP removes any screens stacked above an existing
                        // ClassDetails.
                        if (getIntent().getExtras().getString("from").equals("class_details")) {
                            Intent detail = new Intent(EditNoteActivity.this, ClassDetails.class);
                            detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle sendBundle = new Bundle();

                            sendBundle.putString("note_course_name", courseName);
                            sendBundle.putString("tab", "note");
                            sendBundle.putString("color", getIntent().getExtras().getString("color"));
                            sendBundle.putString("course", getIntent().getExtras().getString("course"));
                            sendBundle.putString("start_time", getIntent().getExtras().getString("start_time"));
                            sendBundle.putString("end_time", getIntent().getExtras().getString("end_time"));
                            sendBundle.putString("venue", getIntent().getExtras().getString("venue"));
                            sendBundle.putString("lecturer", getIntent().getExtras().getString("lecturer"));
                            // In this bundle "id" holds the class id taken from "class_id", not
                            // the note id.
                            sendBundle.putInt("id", getIntent().getExtras().getInt("class_id"));
                            sendBundle.putString("s_hr", getIntent().getExtras().getString("s_hr"));
                            sendBundle.putString("s_min", getIntent().getExtras().getString("s_min"));
                            sendBundle.putString("e_hr", getIntent().getExtras().getString("e_hr"));
                            sendBundle.putString("e_min", getIntent().getExtras().getString("e_min"));
                            detail.putExtras(sendBundle);
                            startActivity(detail);
                            finish();
                            Toast.makeText(EditNoteActivity.this, "Edit Successful", Toast.LENGTH_SHORT).show();
                        } else if (getIntent().getExtras().getString("from").equals("course_details")) {
                            Intent detail = new Intent(EditNoteActivity.this, CourseActivity.class);
                            detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle sendBundle = new Bundle();

                            sendBundle.putString("color", getIntent().getExtras().getString("color"));
                            sendBundle.putString("note_course_name", courseName);
                            sendBundle.putString("tab", "note");
                            detail.putExtras(sendBundle);
                            startActivity(detail);
                            finish();
                            Toast.makeText(EditNoteActivity.this, "Edit Successful", Toast.LENGTH_SHORT).show();

                        } else {
                            // For any other origin, this screen is relaunched for the same note id
                            // with "from" set to "note_activity". It therefore reopens read-only
                            // and shows the saved text.
                            Intent detail = new Intent(EditNoteActivity.this, EditNoteActivity.class);
                            Bundle sendBundle = new Bundle();

                            sendBundle.putString("color", getIntent().getExtras().getString("color"));
                            sendBundle.putString("note_course_name", courseName);
                            sendBundle.putString("from", "note_activity");
                            sendBundle.putInt("id", getIntent().getExtras().getInt("id"));
                            detail.putExtras(sendBundle);
                            startActivity(detail);
                            finish();
                            Toast.makeText(EditNoteActivity.this, "Edit Successful", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Unlocks both fields and forces the soft keyboard open so typing can start at
                    // once, then swaps the icon to save.
                    setActionBarTitle("Editing note");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    enableEditing(topicField);
                    enableEditing(noteField);

                    fab.setImageDrawable(new IconicsDrawable(EditNoteActivity.this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));
                    mode = "save";
                }

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu mMenu) {

        // The icon1 item from main2 gets a 24dp white delete icon and the title "Delete".
        getMenuInflater().inflate(R.menu.main2, mMenu);

        menu = mMenu;


        MenuItem itemIcon = menu.findItem(R.id.icon1);
        itemIcon.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete).color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));
        itemIcon.setTitle("Delete");

        return super.onCreateOptionsMenu(menu);
    }

    //Toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // icon1 asks for confirmation before deleting. Every other item, including the home/up
        // arrow, just finishes the screen.
        int id = item.getItemId();
        switch (id) {
            case R.id.icon1:

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setTitle("Delete Note");
                builder.setMessage("Do you wish to delete this note");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The delete runs only after "Yes"; notes is then reloaded for the same
                        // id.
                        database.deleteNote(noteId);
                        notes = database.getNotesById(noteId);

                        // Routing matches the save handler. Class details gets the full class
                        // extras back, course details gets only the course name and tab, and any
                        // other origin goes to NotesActivity with no extras.
                        if (getIntent().getExtras().getString("from").equals("class_details")) {
                            Intent detail = new Intent(EditNoteActivity.this, ClassDetails.class);
                            detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle sendBundle = new Bundle();

                            sendBundle.putString("note_course_name", courseName);
                            sendBundle.putString("tab", "note");
                            sendBundle.putString("color", getIntent().getExtras().getString("color"));
                            sendBundle.putString("course", getIntent().getExtras().getString("course"));
                            sendBundle.putString("start_time", getIntent().getExtras().getString("start_time"));
                            sendBundle.putString("end_time", getIntent().getExtras().getString("end_time"));
                            sendBundle.putString("venue", getIntent().getExtras().getString("venue"));
                            sendBundle.putString("lecturer", getIntent().getExtras().getString("lecturer"));
                            sendBundle.putInt("id", getIntent().getExtras().getInt("class_id"));
                            sendBundle.putString("s_hr", getIntent().getExtras().getString("s_hr"));
                            sendBundle.putString("s_min", getIntent().getExtras().getString("s_min"));
                            sendBundle.putString("e_hr", getIntent().getExtras().getString("e_hr"));
                            sendBundle.putString("e_min", getIntent().getExtras().getString("e_min"));
                            detail.putExtras(sendBundle);

                            startActivity(detail);
                            finish();
                            Toast.makeText(EditNoteActivity.this, "Note Deleted Successful", Toast.LENGTH_SHORT).show();

                        } else if (getIntent().getExtras().getString("from").equals("course_details")) {
                            Intent detail = new Intent(EditNoteActivity.this, CourseActivity.class);
                            // setFlags replaces the flags instead of adding to them. The intent is
                            // new, so the result is just CLEAR_TOP, the same as addFlags.
                            detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle sendBundle = new Bundle();

                            sendBundle.putString("note_course_name", courseName);
                            sendBundle.putString("tab", "note");

                            detail.putExtras(sendBundle);

                            startActivity(detail);
                            finish();
                            Toast.makeText(EditNoteActivity.this, "Note Deleted Successful", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent detail = new Intent(EditNoteActivity.this, NotesActivity.class);
                            startActivity(detail);
                            finish();
                            Toast.makeText(EditNoteActivity.this, "Note Deleted Successful", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel closes the dialog without deleting anything.
                        dialog.cancel();
                    }
                });
                builder.create().show();


                break;

            default:
                finish();
        }


        return true;
    }

    /**
     * Reapplies the font and turns off focus, input and the cursor, so the text can be read but
     * not changed.
     */
    private void disableEditing(EditText editText) {
        editText.setTypeface(font);
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);



    }

    private void enableEditing(EditText editText) {

        // setFocusable(false) also clears focusable-in-touch-mode, so that flag is restored here;
        // without it a tap would not focus the field.
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setCursorVisible(true);
        editText.setFocusableInTouchMode(true);


    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
