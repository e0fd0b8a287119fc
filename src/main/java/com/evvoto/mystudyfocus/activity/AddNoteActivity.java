/*
 * Lets the user write a note for one course and save it to the local database. onCreate reads the
 * course name and colour from the launching intent, picks a theme from that colour, opens the
 * DataAdapter, shows an ad only when the msf_pro preference is "0", and wires the save button. A
 * save inserts the note, then starts ClassDetails or CourseActivity with CLEAR_TOP and finishes
 * this screen. Back and every toolbar menu item close the screen without saving, and onDestroy
 * closes the adapter.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddNoteActivity extends AppCompatActivity {
    private Toolbar toolbar;
    Typeface typeface;
    DataAdapter database;
    SharedPreferences prefs;
    FloatingActionButton saveButton;
    EditText topicInput;
    EditText noteInput;
    String courseName;
    String noteColor;
    String dateTime;
    AdView adView;
    String blankText = "";
    String defaultColor = "#145fb6";
    String mode = "edit";

    /**
     * Spans the whole title, from 0 to its length, with CustomTypefaceSpan so every character uses
     * my_font.otf; onCreate calls this only after setSupportActionBar, so the title lands on the
     * toolbar.
     */
    public void setToolbarTitle(String str) {
        SpannableString spannableTitle = new SpannableString(str);
        spannableTitle.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableTitle);
    }

    /**
     * Leaves without inserting anything, so whatever was typed is dropped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both extras are read before any view exists because the theme depends on the colour and
        // has to be set before setContentView.
        this.courseName = getIntent().getExtras().getString("note_course_name");
        this.noteColor = getIntent().getExtras().getString("color");
        // The theme follows the course colour
        switch (this.noteColor) {
            case "#e53935":
                setTheme(R.style.AppTheme_red);
                break;
            case "#0b1770":
                setTheme(R.style.AppTheme_d_blue);
                break;
            case "#145fb6":
                setTheme(R.style.AppTheme_blue);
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
            case "#71196c":
                setTheme(R.style.AppTheme_d_purple);
                break;
            case "#515151":
                setTheme(R.style.AppTheme_grey);
                break;
            case "#913fe4":
                setTheme(R.style.AppTheme_purple);
                break;
            case "#56700f":
                setTheme(R.style.AppTheme_l_green);
                break;
            // Any colour string not listed above falls back to the branded launch theme, so an
            // unknown course colour still gets a theme.
            default:
                setTheme(R.style.AppTheme_BrandedLaunch);
                break;
        }
        // Inflation has to follow setTheme, otherwise the views would be built with the default
        // theme instead of the course one.
        setContentView(R.layout.add_note);
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Mode 0 is a private preferences file; it is read once here only to decide whether ads
        // are shown.
        this.prefs = getSharedPreferences("msf", 0);
        // The adapter is opened once and kept open for the life of the screen, so repeated save
        // taps all use the same connection.
        this.database = new DataAdapter(this);
        this.database.open();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setToolbarTitle("Add note");
        Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker();
        tracker.setScreenName("Add Note Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A missing msf_pro key counts as "0", so ads load unless the key holds some other value.
        if (this.prefs.getString("msf_pro", "0").equals("0")) {
            // Large and xlarge screens use a different ad slot
            int i = getResources().getConfiguration().screenLayout & 15;
            if (i == 3 || i == 4) {
                this.adView = (AdView) findViewById(R.id.adView2);
                this.adView.loadAd(new AdRequest.Builder().build());
            } else {
                this.adView = (AdView) findViewById(R.id.adView);
                this.adView.loadAd(new AdRequest.Builder().build());
            }
            // The ad view is made visible only once an ad has actually loaded, so a failed request
            // leaves the slot as the layout set it.
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AddNoteActivity.this.adView.setVisibility(0);
                }
            });
        }
        this.saveButton = (FloatingActionButton) findViewById(R.id.fab);
        this.saveButton.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));
        this.topicInput = (EditText) findViewById(R.id.topic);
        this.noteInput = (EditText) findViewById(R.id.note);
        this.topicInput.setTypeface(this.typeface);
        // Only the topic is drawn in the course colour; Color.parseColor accepts the "#rrggbb"
        // strings that the theme switch matches.
        this.topicInput.setTextColor(Color.parseColor(this.noteColor));
        this.noteInput.setTypeface(this.typeface);
        // The timestamp is taken when the screen opens, not when the note is saved: opening at
        // 09:58 and saving at 10:03 stores "dd/MM/yyyy 09:58".
        this.dateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(Calendar.getInstance().getTime());
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is stored with the course name and colour taken from the intent, plus
                // the two text fields exactly as typed, empty text included.
                AddNoteActivity.this.database.insertNote(AddNoteActivity.this.courseName, AddNoteActivity.this.topicInput.getText().toString(), AddNoteActivity.this.noteInput.getText().toString(), AddNoteActivity.this.dateTime, AddNoteActivity.this.noteColor);
                // The launching intent must carry a from extra; the value class_details returns to
                // ClassDetails, and any other value goes to CourseActivity.
                if (AddNoteActivity.this.getIntent().getExtras().getString("from").equals("class_details")) {
                    // CLEAR_TOP removes the screens above an existing ClassDetails, and every
                    // class detail extra is passed back so that screen can rebuild itself on the
                    // note tab.
                    Intent intent = new Intent(AddNoteActivity.this, ClassDetails.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("note_course_name", AddNoteActivity.this.courseName);
                    bundle.putString("tab", "note");
                    bundle.putString("color", AddNoteActivity.this.noteColor);
                    bundle.putString("course", AddNoteActivity.this.getIntent().getExtras().getString("course"));
                    bundle.putString("start_time", AddNoteActivity.this.getIntent().getExtras().getString("start_time"));
                    bundle.putString("end_time", AddNoteActivity.this.getIntent().getExtras().getString("end_time"));
                    bundle.putString("venue", AddNoteActivity.this.getIntent().getExtras().getString("venue"));
                    bundle.putString("lecturer", AddNoteActivity.this.getIntent().getExtras().getString("lecturer"));
                    bundle.putInt("id", AddNoteActivity.this.getIntent().getExtras().getInt("id"));
                    bundle.putString("s_hr", AddNoteActivity.this.getIntent().getExtras().getString("s_hr"));
                    bundle.putString("s_min", AddNoteActivity.this.getIntent().getExtras().getString("s_min"));
                    bundle.putString("e_hr", AddNoteActivity.this.getIntent().getExtras().getString("e_hr"));
                    bundle.putString("e_min", AddNoteActivity.this.getIntent().getExtras().getString("e_min"));
                    intent.putExtras(bundle);
                    AddNoteActivity.this.startActivity(intent);
                    AddNoteActivity.this.finish();
                    Toast.makeText(AddNoteActivity.this, "Note Added Successfully", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the CourseActivity path below from also running.
                    return;
                }
                // CourseActivity gets just the course name, colour, note tab and a from marker of
                // c_note, not the class detail extras.
                Intent courseIntent = new Intent(AddNoteActivity.this, CourseActivity.class);
                courseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle courseBundle = new Bundle();
                courseBundle.putString("note_course_name", AddNoteActivity.this.courseName);
                courseBundle.putString("tab", "note");
                courseBundle.putString("color", AddNoteActivity.this.noteColor);
                courseBundle.putString("from", "c_note");
                courseIntent.putExtras(courseBundle);
                AddNoteActivity.this.startActivity(courseIntent);
                AddNoteActivity.this.finish();
                Toast.makeText(AddNoteActivity.this, "Note Added Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The id is never checked, so every item, the up arrow included, just closes the screen
        // without saving.
        menuItem.getItemId();
        finish();
        return true;
    }

    /**
     * Releases the adapter that stayed open through every save made on this screen.
     */
    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
