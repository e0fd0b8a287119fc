/*
 * Collects a study setup from four spinners: number of years, number of terms, current year and
 * current term. Each selection is written to the "msf" SharedPreferences as soon as it is made.
 * Picking a count rebuilds the matching year or term spinner so it holds just that many options.
 * Every spinner adapter swaps a prompt into slot 0 of its option array until the drop-down is
 * first built, then restores the value it replaced. The save button accepts only real picks in all
 * four spinners, sets "country_chk" to "1", calls createDatabase() and replaces this screen with
 * CourseOutlineActivity.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;

public class OtherCountryActivity extends AppCompatActivity {
    Button saveButton;
    Spinner yearCountSpinner, termCountSpinner, yearSpinner, termSpinner;
    TextView yearCountLabel, termCountLabel, yearLabel, termLabel;
    String placeholder ="";
    /**
     * yearSelection and termSelection are set together with yearLevel and termSemester, so the two
     * members of each pair hold the same string; both start at "Select".
     */
    String yearSelection = "Select", termSelection = "Select";
    SharedPreferences prefs;
    /**
     * Each array leaves slot 0 for "Select" plus room for up to seven years or six terms.
     * yearOptions and termOptions are replaced with shorter arrays when a count is chosen.
     */
    String[] yearCountOptions=new String[8], termCountOptions=new String[7], yearOptions=new String[8], termOptions=new String[7];
    /**
     * The current spinner choices, checked against the prompt strings when saving.
     */
    String yearCount ="Select", termCount ="Select", yearLevel ="Select", termSemester ="Select";
    DataAdapter database;
    Typeface typeface;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableSlideTransition(){
        Slide slide = new Slide();
        //Slide Duration in Milliseconds
        slide.setDuration(10000);
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide);
    }

    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othercountry);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enableSlideTransition();
        }
        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        yearCountLabel = (TextView) findViewById(R.id.q1);
        termCountLabel = (TextView) findViewById(R.id.q2);
        yearLabel = (TextView) findViewById(R.id.q3);
        termLabel = (TextView) findViewById(R.id.q4);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(prefs.getString("username", ""));
        name.setTypeface(typeface);
        Drawable userPhoto;
        // When the stored path yields no drawable, createFromPath returns null and the launcher
        // icon is used instead.
        userPhoto = Drawable.createFromPath(prefs.getString("userphoto", ""));
        if (userPhoto == null)
            userPhoto = getResources().getDrawable(R.drawable.ic_launcher);
        ImageView profile_image = (ImageView) findViewById(R.id.profile_image);
        profile_image.setImageDrawable(userPhoto);
        yearCountLabel.setTypeface(typeface);
        termCountLabel.setTypeface(typeface);
        yearLabel.setTypeface(typeface);
        termLabel.setTypeface(typeface);

        // Slot 0 of each array starts as "Select", and each adapter overwrites it with its prompt
        // text for a while.
        yearCountOptions[0] = "Select";
        yearCountOptions[1] = "1";
        yearCountOptions[2] = "2";
        yearCountOptions[3] = "3";
        yearCountOptions[4] = "4";
        yearCountOptions[5] = "5";
        yearCountOptions[6] = "6";
        yearCountOptions[7] = "7";

        termCountOptions[0] = "Select";
        termCountOptions[1] = "1";
        termCountOptions[2] = "2";
        termCountOptions[3] = "3";
        termCountOptions[4] = "4";
        termCountOptions[5] = "5";
        termCountOptions[6] = "6";

        yearOptions[0] = "Select";
        yearOptions[1] = "First Year";
        yearOptions[2] = "Second Year";
        yearOptions[3] = "Third Year";
        yearOptions[4] = "Fourth Year";
        yearOptions[5] = "Fifth Year";
        yearOptions[6] = "Sixth Year";
        yearOptions[7] = "Seventh Year";

        termOptions[0] = "Select";
        termOptions[1] = "First Term";
        termOptions[2] = "Second Term";
        termOptions[3] = "Third Term";
        termOptions[4] = "Fourth Term";
        termOptions[5] = "Fifth Term";
        termOptions[6] = "Sixth Term";

        // Only constructed here; createDatabase() is not called until save.
        database = new DataAdapter(this);
        yearCountSpinner = (Spinner) findViewById(R.id.a1);
        // Each listener is attached before its adapter. Setting the adapter selects position 0
        // while slot 0 still holds the prompt, so the first value each listener sees can be prompt
        // text.
        yearCountSpinner.setOnItemSelectedListener(new YearCountSelectionListener());
        yearCountSpinner.setAdapter(
                new YearCountSpinnerAdapter(this, R.layout.custom_spinner, yearCountOptions));

        termCountSpinner = (Spinner) findViewById(R.id.a2);
        termCountSpinner.setOnItemSelectedListener(new TermCountSelectionListener());
        termCountSpinner.setAdapter(
                new TermCountSpinnerAdapter(this, R.layout.custom_spinner, termCountOptions));

        yearSpinner = (Spinner) findViewById(R.id.a3);
        yearSpinner.setOnItemSelectedListener(new YearSelectionListener());
        yearSpinner.setAdapter(
                new YearSpinnerAdapter(this, R.layout.custom_spinner, yearOptions));

        // set custom spinner item change selection listener
        termSpinner = (Spinner) findViewById(R.id.a4);
        termSpinner.setOnItemSelectedListener(new TermSelectionListener());
        // create custom adapter and set to the spinner
        termSpinner.setAdapter(
                new TermSpinnerAdapter(this, R.layout.custom_spinner, termOptions));
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setTypeface(typeface);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Position 0 of any spinner reads as either its prompt or "Select", and every such
                // value is rejected here, so saving needs a real pick in all four spinners.
                if (!yearLevel.equals("Current Year") && !termSemester.equals("Current Term") &&
                        !yearCount.equals("Select") && !yearCount.equals("Number of years") &&
                        !termCount.equals("Select") && !termCount.equals("Number of terms") &&
                        !yearSelection.equals("Select") && !termSelection.equals("Select") &&
                        !termSelection.equals("Number of terms")) {
                    prefs.edit().putString("country_chk", "1").apply();
                    database.createDatabase();
                    Intent intent1 = new Intent(OtherCountryActivity.this,
                            CourseOutlineActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP together with finish() removes this setup screen
                    // from the back stack.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    OtherCountryActivity.this.startActivity(intent1);
                    OtherCountryActivity.this.finish();
                } else {
                    Toast.makeText(OtherCountryActivity.this, "Some Inputs are missing", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, and no action is taken.
        item.getItemId();
        return true;
    }

    /**
     * Stores the chosen number of years and rebuilds yearSpinner so it lists exactly that many
     * years.
     */
    public class YearCountSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            yearCount = parent.getItemAtPosition(position).toString();
            // Every selection is stored under "no_of_years", including the prompt at position 0.
            prefs.edit().putString("no_of_years", yearCount).apply();
            // Picking "3" gives a four-slot array: "Select", "First Year", "Second Year", "Third
            // Year". A prompt or "Select" matches no case, so yearOptions stays unchanged before
            // the rebuild below.
            switch (yearCount) {
                case "1":
                    yearOptions = new String[2];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    break;
                case "2":
                    yearOptions = new String[3];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    yearOptions[2] = "Second Year";
                    break;
                case "3":
                    yearOptions = new String[4];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    yearOptions[2] = "Second Year";
                    yearOptions[3] = "Third Year";
                    break;
                case "4":
                    yearOptions = new String[5];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    yearOptions[2] = "Second Year";
                    yearOptions[3] = "Third Year";
                    yearOptions[4] = "Fourth Year";
                    break;
                case "5":
                    yearOptions = new String[6];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    yearOptions[2] = "Second Year";
                    yearOptions[3] = "Third Year";
                    yearOptions[4] = "Fourth Year";
                    yearOptions[5] = "Fifth Year";
                    break;
                case "6":
                    yearOptions = new String[7];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    yearOptions[2] = "Second Year";
                    yearOptions[3] = "Third Year";
                    yearOptions[4] = "Fourth Year";
                    yearOptions[5] = "Fifth Year";
                    yearOptions[6] = "Sixth Year";
                    break;
                case "7":
                    yearOptions = new String[8];
                    yearOptions[0] = "Select";
                    yearOptions[1] = "First Year";
                    yearOptions[2] = "Second Year";
                    yearOptions[3] = "Third Year";
                    yearOptions[4] = "Fourth Year";
                    yearOptions[5] = "Fifth Year";
                    yearOptions[6] = "Sixth Year";
                    yearOptions[7] = "Seventh Year";
                    break;
            }
            // A new adapter is needed because yearOptions may now be a different array object. The
            // new adapter puts the "Current Year" prompt back in slot 0, and the spinner returns
            // to position 0.
            yearSpinner.setOnItemSelectedListener(new YearSelectionListener());
            yearSpinner.setAdapter(
                    new YearSpinnerAdapter(OtherCountryActivity.this, R.layout.custom_spinner, yearOptions));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Works like YearCountSelectionListener for terms: it stores "no_of_terms" and rebuilds
     * termSpinner with "Select" plus that many terms, so "2" gives three slots.
     */
    public class TermCountSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            termCount = parent.getItemAtPosition(position).toString();
            prefs.edit().putString("no_of_terms", termCount).apply();
            switch (termCount) {
                case "1":
                    termOptions = new String[2];
                    termOptions[0] = "Select";
                    termOptions[1] = "First Term";
                    break;
                case "2":
                    termOptions = new String[3];
                    termOptions[0] = "Select";
                    termOptions[1] = "First Term";
                    termOptions[2] = "Second Term";
                    break;
                case "3":
                    termOptions = new String[4];
                    termOptions[0] = "Select";
                    termOptions[1] = "First Term";
                    termOptions[2] = "Second Term";
                    termOptions[3] = "Third Term";
                    break;
                case "4":
                    termOptions = new String[5];
                    termOptions[0] = "Select";
                    termOptions[1] = "First Term";
                    termOptions[2] = "Second Term";
                    termOptions[3] = "Third Term";
                    termOptions[4] = "Fourth Term";
                    break;
                case "5":
                    termOptions = new String[6];
                    termOptions[0] = "Select";
                    termOptions[1] = "First Term";
                    termOptions[2] = "Second Term";
                    termOptions[3] = "Third Term";
                    termOptions[4] = "Fourth Term";
                    termOptions[5] = "Fifth Term";
                    break;
                case "6":
                    termOptions = new String[7];
                    termOptions[0] = "Select";
                    termOptions[1] = "First Term";
                    termOptions[2] = "Second Term";
                    termOptions[3] = "Third Term";
                    termOptions[4] = "Fourth Term";
                    termOptions[5] = "Fifth Term";
                    termOptions[6] = "Sixth Term";
                    break;
            }
            // The rebuild runs even when no case matched, which puts the "Current Term" prompt
            // back in slot 0.
            termSpinner.setOnItemSelectedListener(new TermSelectionListener());
            termSpinner.setAdapter(
                    new TermSpinnerAdapter(OtherCountryActivity.this, R.layout.custom_spinner, termOptions));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    // custom spinner adapter class
    public class TermCountSpinnerAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        /**
         * True until the drop-down is first built; while it is true, slot 0 shows the prompt
         * instead of the saved value.
         */
        boolean resetPending;

        /**
         * The slot 0 value that the prompt replaced, restored on the first drop-down build.
         */
        String savedPlaceholder;

        /**
         * objects is kept as items and also backs the ArrayAdapter's list. Writing items[0]
         * therefore changes what getItem(0) and the selection listener see.
         */
        public TermCountSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;

            resetPending = true;

            setDefaultLabel("Number of terms");
        }

        /**
         * A fresh view is inflated on every call and convertView is not reused. The text comes
         * from the activity's termCountOptions, the same array this adapter wraps, so the slot 0
         * swap shows here too.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            // inflate the layout for the custom spinner
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            // get the textview
            TextView optionText = (TextView) layout.findViewById(R.id.custom_spin_txt);

            // set the text from the array
            optionText.setText(termCountOptions[position]);

            optionText.setTextColor(Color.rgb(60, 60, 60));
            optionText.setTextSize(17);
            optionText.setTypeface(typeface);

            return layout;
        }

        /**
         * Saves the current slot 0 value before overwriting it, so getDropDownView can put it
         * back.
         */
        public void setDefaultLabel(String defaultLabel) {
            savedPlaceholder = items[0];
            items[0] = defaultLabel;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (resetPending) {
                items[0] = savedPlaceholder;
                resetPending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    /**
     * Stores the chosen year, including a prompt at position 0, under both "current_year" and
     * "level", and keeps yearSelection and yearLevel equal.
     */
    public class YearSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            yearSelection = parent.getItemAtPosition(position).toString();
            yearLevel = yearSelection;
            prefs.edit().putString("current_year", yearLevel).apply();
            prefs.edit().putString("level", yearLevel).apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * Stores the chosen term, including a prompt at position 0, under both "current_term" and
     * "semester", and keeps termSelection and termSemester equal.
     */
    public class TermSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            termSelection = parent.getItemAtPosition(position).toString();
            termSemester = termSelection;
            prefs.edit().putString("current_term", termSemester).apply();
            prefs.edit().putString("semester", termSemester).apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    // custom spinner adapter class
    public class YearCountSpinnerAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean resetPending;

        String savedPlaceholder;

        /**
         * Uses the same slot 0 prompt scheme as TermCountSpinnerAdapter, with "Number of years" as
         * the prompt over yearCountOptions.
         */
        public YearCountSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;

            resetPending = true;

            setDefaultLabel("Number of years");
        }

        /**
         * Reads yearCountOptions, which is the array passed to this adapter in onCreate.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            // inflate the layout for the custom spinner
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            // get the textview
            TextView optionText = (TextView) layout.findViewById(R.id.custom_spin_txt);

            // set the text from the array
            optionText.setText(yearCountOptions[position]);

            optionText.setTextColor(Color.rgb(60, 60, 60));
            optionText.setTextSize(17);
            optionText.setTypeface(typeface);

            return layout;
        }

        public void setDefaultLabel(String defaultLabel) {
            savedPlaceholder = items[0];
            items[0] = defaultLabel;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Runs once: the first drop-down build restores the original slot 0.
            if (resetPending) {
                items[0] = savedPlaceholder;
                resetPending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    /**
     * Backs termSpinner. A new instance is built over the current termOptions each time the term
     * count changes, and each one starts with "Current Term" in slot 0.
     */
    public class TermSpinnerAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean resetPending;

        String savedPlaceholder;

        public TermSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;

            resetPending = true;

            setDefaultLabel("Current Term");
        }

        /**
         * termOptions is reassigned only just before a new adapter is built from it, so the field
         * and items refer to the same array while this adapter is attached.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            // inflate the layout for the custom spinner
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            // get the textview
            TextView optionText = (TextView) layout.findViewById(R.id.custom_spin_txt);

            // set the text from the array
            optionText.setText(termOptions[position]);

            optionText.setTextColor(Color.rgb(60, 60, 60));
            optionText.setTextSize(17);
            optionText.setTypeface(typeface);

            return layout;
        }

        public void setDefaultLabel(String defaultLabel) {
            savedPlaceholder = items[0];
            items[0] = defaultLabel;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The first drop-down build puts back whatever slot 0 held when this adapter was
            // constructed.
            if (resetPending) {
                items[0] = savedPlaceholder;
                resetPending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }

    // custom spinner adapter class
    public class YearSpinnerAdapter extends ArrayAdapter {
        Context context;
        String[] items;
        boolean resetPending;

        String savedPlaceholder;

        /**
         * Backs yearSpinner. A new instance is built over the current yearOptions after each year
         * count pick, and each one starts with "Current Year" in slot 0.
         */
        public YearSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);
            this.context = context;
            items = objects;

            resetPending = true;

            setDefaultLabel("Current Year");
        }

        /**
         * yearOptions is reassigned only just before a new adapter is built from it, so this reads
         * the array this adapter wraps.
         */
        public View createView(int position, View convertView, ViewGroup parent) {
            // inflate the layout for the custom spinner
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            // get the textview
            TextView optionText = (TextView) layout.findViewById(R.id.custom_spin_txt);

            // set the text from the array
            optionText.setText(yearOptions[position]);

            optionText.setTextColor(Color.rgb(60, 60, 60));
            optionText.setTextSize(17);
            optionText.setTypeface(typeface);

            return layout;
        }

        public void setDefaultLabel(String defaultLabel) {
            savedPlaceholder = items[0];
            items[0] = defaultLabel;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Restores slot 0 once, on the first drop-down build, and then clears the flag.
            if (resetPending) {
                items[0] = savedPlaceholder;
                resetPending = false;
            }
            return createView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            notifyDataSetChanged();
            return createView(position, convertView, parent);
        }
    }
}
