/*
 * Collects a new course's details in a form and stores them through DataAdapter, then goes to
 * CourseOutlineActivity. onCreate wires everything up: the text fields, a color dialog, three
 * spinners and a save button. It also loads a banner ad unless the "msf_pro" preference marks the
 * user as premium. The spinner listeners and the color swatches write the selected* fields, and
 * the save handler reads those along with the text fields, so the last choice made is the one
 * stored. The DataAdapter is opened in onCreate and closed in onDestroy, and it must stay open for
 * every save in between.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.evvoto.mystudyfocus.others.AcademicSettings;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class AddCourseActivity extends android.support.v7.app.AppCompatActivity 
{
	
	EditText courseTitleField,courseCodeField,prereqField,unitField,outlineField;
	
	Spinner typeSpinner,levelSpinner,semesterSpinner;
	/**
	 * Fixed list for the type spinner; TypeAdapter writes into slot 0 of this same array, though
	 * the value it writes matches what is already there.
	 */
	String[] typeOptions = {"Compulsory","Elective"};
	/**
	 * onCreate replaces these with the arrays from AcademicSettings, and the spinner adapters then
	 * hold those same arrays, so any change an adapter makes to slot 0 shows up here too.
	 */
	String[] levelOptions = new String[6];
	String[] semesterOptions = new String[6];
	/**
	 * Written only by the spinner listeners, so each stays null until its spinner reports a
	 * selection; the save handler passes them on as they are.
	 */
	String selectedType,selectedLevel,selectedSemester;
	/**
	 * Opened in onCreate and used by the save handler to insert the course.
	 */
	DataAdapter courseStore;
	Typeface typeface;
	AdView adView;
	private Toolbar toolbar;
	FloatingActionButton fab;
	/**
	 * The private "msf" preferences, read for the premium flag and for the saved level and
	 * semester that the spinners show first.
	 */
	SharedPreferences prefs;
	String placeholderA = "",placeholderB ="";
	Button colorButton;
	/**
	 * selectedColor starts equal to defaultColor, which is also the seventh swatch's value, so a
	 * course saved without opening the picker gets that color.
	 */
	String defaultColor = "#145fb6", selectedColor = "#145fb6";
	AcademicSettings options;
	
	/**
	 * Applies the custom font span across the whole title before handing it to the action bar;
	 * onCreate calls this only after setSupportActionBar has installed the toolbar.
	 */
	public void setToolbarTitle(String s){
		SpannableString spannableString = new SpannableString(s);
		spannableString.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(spannableString);
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_course);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		prefs = getSharedPreferences("msf",Context.MODE_PRIVATE);
		courseStore = new DataAdapter(this);
		courseStore.open();
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setToolbarTitle("Add a course");
		
		//Google Analytics
		Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
		t.setScreenName("Add course Activity");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		// A missing key defaults to "0", so ads are requested unless the flag holds some other
		// value.
		String premium = prefs.getString("msf_pro","0");
		
		if(premium.equals("0"))
		{
			// Masking screenLayout keeps only the size class, so the comparisons below match large
			// or extra-large no matter what the other layout bits hold.
			int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

			if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				// Large and extra-large screens use a separate container and ad view, and that
				// container is made visible here before its ad loads.
				LinearLayout bann = (LinearLayout) findViewById(R.id.bann);
				bann.setVisibility(View.VISIBLE);
				
				//Making ad
				adView = (AdView) findViewById(R.id.adView2); 
			    AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
			}else{
				adView = (AdView) findViewById(R.id.adView); 
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			// The ad view's visibility changes only once an ad has loaded; a request that never
			// loads never reaches this.
			adView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded(){
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
        
        //Retrieve EditText fields
        options = new AcademicSettings(this);
        levelOptions = new String[Integer.parseInt(options.levelCount)];
        levelOptions = options.getLevels();
        semesterOptions = new String[options.getSemesterCount()];
        semesterOptions = options.getSemesters();
        courseCodeField =  (EditText) findViewById(R.id.e_course_code);
        outlineField =  (EditText) findViewById(R.id.e_course_outline);
        courseTitleField =  (EditText) findViewById(R.id.e_course_title);
        prereqField =  (EditText) findViewById(R.id.e_course_pre);
        unitField =  (EditText) findViewById(R.id.e_course_unit);
        colorButton =  (Button) findViewById(R.id.color);
        courseCodeField.setTypeface(typeface);
        outlineField.setTypeface(typeface);
        courseTitleField.setTypeface(typeface);
        prereqField.setTypeface(typeface);
        unitField.setTypeface(typeface);
        // Starts the unit at "3", so the required-unit check passes unless the user clears the
        // field.
        unitField.setText("3");
        // The button's background doubles as a preview of the color that will be saved.
        colorButton.setBackgroundColor(Color.parseColor(defaultColor));
        colorButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//custom dialog
				final Dialog dialog = new Dialog(AddCourseActivity.this);
				dialog.setContentView(R.layout.color_dialog);
				dialog.setTitle("Select a color");
	 
				// set the custom dialog components - text, image and button
				dialog.show();
				Button swatch1 = (Button) dialog.findViewById(R.id.color1);
				Button swatch2 = (Button) dialog.findViewById(R.id.color2);
				Button swatch3 = (Button) dialog.findViewById(R.id.color3);
				Button swatch4 = (Button) dialog.findViewById(R.id.color4);
				Button swatch5 = (Button) dialog.findViewById(R.id.color5);
				Button swatch6 = (Button) dialog.findViewById(R.id.color6);
				Button swatch7 = (Button) dialog.findViewById(R.id.color7);
				Button swatch8 = (Button) dialog.findViewById(R.id.color8);
				Button swatch9 = (Button) dialog.findViewById(R.id.color9);
				Button swatch10 = (Button) dialog.findViewById(R.id.color10);
				
				
				swatch1.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#e53935";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				swatch2.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#ff6f00";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				swatch3.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#913fe4";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				swatch4.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#71196c";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				swatch5.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#515151";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				swatch6.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#0b1770";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				swatch7.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Same value as defaultColor, so this swatch brings back the starting
						// color.
						selectedColor = "#145fb6";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				
				swatch8.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#009688";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				
				swatch9.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#66bb6a";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
				
				
				swatch10.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						selectedColor = "#56700f";
						colorButton.setBackgroundColor(Color.parseColor(selectedColor));
						dialog.dismiss();
					}
					
				});
 
			}
        	
        });
        
      //drop down menu      
        
        typeSpinner = (Spinner) findViewById(R.id.c_type);
        // Each spinner gets a listener that copies the chosen item into its selected* field, and
        // an adapter that draws rows in the activity's font.
        typeSpinner.setOnItemSelectedListener(new TypeSelectListener());
        typeSpinner.setAdapter(new TypeAdapter(this, R.layout.custom_spinner, typeOptions));
        
        //Setting adapter for levelSpinner
        levelSpinner = (Spinner) findViewById(R.id.s_lvl);
        levelSpinner.setOnItemSelectedListener(new LevelSelectListener());
        // levelOptions is passed as the adapter's backing array, so the adapter's slot-0 swap also
        // changes levelOptions, which buildItemView reads from.
        levelSpinner.setAdapter(new LevelAdapter(this, R.layout.custom_spinner, levelOptions));
        
        //Setting adapter for semesterspinner
        semesterSpinner = (Spinner) findViewById(R.id.s_sms);
        semesterSpinner.setOnItemSelectedListener(new SemesterSelectListener());
        semesterSpinner.setAdapter(new SemesterAdapter(this, R.layout.custom_spinner, semesterOptions));
       
		fab = (FloatingActionButton) findViewById(R.id.fab);
		// The save icon is tinted white and sized in dp through the Iconics drawable.
		fab.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_save).color(getResources().getColor(R.color.md_white_1000)).sizeDp(14));
        fab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//Get inserted values
		        final String courseCode = courseCodeField.getText().toString();
		        final String courseTitle = courseTitleField.getText().toString();
		        final String outline = outlineField.getText().toString();
		        final String prereq = prereqField.getText().toString();
		        final String unit = unitField.getText().toString();;
		        
		        //Check if empty
		        if(courseCode.isEmpty()) {
		        	Toast.makeText(AddCourseActivity.this, "Please enter course code", Toast.LENGTH_SHORT).show();
		        }
		        else if(unit.isEmpty()) {
		        	Toast.makeText(AddCourseActivity.this, "Please enter course unit", Toast.LENGTH_SHORT).show();
		        }
		        else{
			        
		        	// Type, level and semester come from the listener fields and the color from
		        	// the picker, not from the widgets directly.
		        	courseStore.insertCourse(courseCode, courseTitle, prereq, unit, outline, selectedType, selectedLevel, selectedSemester,selectedColor);
		          
			        Toast.makeText(AddCourseActivity.this, "Course added successfully", Toast.LENGTH_SHORT).show();
			        Intent intent = new Intent(AddCourseActivity.this, CourseOutlineActivity.class);
					// CLEAR_TOP removes any activities above an existing CourseOutlineActivity in
					// the task, and finish drops this form so going back does not return to it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
		        }
			}
		});
		
	}//end onCreate
	
	//Select Action Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Any menu item, including the home/up arrow enabled in onCreate, closes the form without
		// saving.
		item.getItemId();
		finish();
		return true;
	}
	
	/**
	 * Spinner adapter for levels. Its constructor puts the saved "level" preference (default
	 * "100") into slot 0 so the closed spinner shows it. The first call to getDropDownView puts
	 * the original slot-0 value back, so the opened list shows the real options. For example, if
	 * slot 0 held "100" and the preference is "300", the closed spinner reads "300" until it is
	 * opened, and then slot 0 reads "100" again.
	 */
	public class LevelAdapter extends ArrayAdapter<String>{

		Context context;
		String[] items;
		/**
		 * True until the first drop-down row is built, so the original slot-0 value is restored
		 * only once.
		 */
		boolean restorePending;
		/**
		 * Holds the original slot-0 value while the substituted one is shown.
		 */
		String prev;
		
		public LevelAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			
			this.context = context;
			this.items = objects;
			restorePending = true;
			setSelectedValue(prefs.getString("level", "100"));
		}
		
		/**
		 * Inflates a fresh row on every call rather than reusing cView. The text comes from
		 * levelOptions, which is the same array as items, so the slot-0 swap appears here.
		 */
		public View buildItemView(final int position, View cView, final ViewGroup parent){			
			View customV = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView temp = (TextView)customV.findViewById(R.id.custom_spin_txt);
			temp.setText(levelOptions[position]);		
			temp.setTextColor(Color.rgb(60, 60, 60));
			temp.setTextSize(17);
			temp.setTypeface(typeface);
			return customV;
		}
		
		// Shows the given value in the first slot until the drop-down is first opened
		public void setSelectedValue(String value){
			// prev keeps the value being replaced so getDropDownView can put it back.
			prev = items[0];
			items[0] = value;
		}
		
		@Override
		public View getDropDownView(final int position, View cView, final ViewGroup parent){
			if(restorePending){
				items[0] = prev;
				restorePending = false;
			}
			return buildItemView(position, cView, parent);
		}
		
		@Override
		public View getView(final int position, View cView, final ViewGroup parent){
			this.notifyDataSetChanged();
			return buildItemView(position, cView, parent);
		}
		
	}
	
	/**
	 * Same slot-0 swap as LevelAdapter, using the saved "semester" preference (default "First")
	 * and reading row text from semesterOptions.
	 */
	public class SemesterAdapter extends ArrayAdapter<String>{
		
		Context context;
		String[] items;
		boolean restorePending;
		String prev;
		
		public SemesterAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			
			this.context = context;
			items = objects;
			restorePending = true;
			setSelectedValue(prefs.getString("semester", "First"));
		}
		
		public View buildItemView(final int position, View cView, final ViewGroup parent){		
			View customV = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView temp = (TextView)customV.findViewById(R.id.custom_spin_txt);
			temp.setText(semesterOptions[position]);		
			temp.setTextColor(Color.rgb(60, 60, 60));
			temp.setTextSize(17);
			temp.setTypeface(typeface);
			return customV;
		}
		
		// Shows the given value in the first slot until the drop-down is first opened
		public void setSelectedValue(String value){
			prev = items[0];
			items[0] = value;
		}
		
		@Override
		public View getDropDownView(final int position, View cView, final ViewGroup parent){
			if(restorePending){
				items[0] = prev;
				restorePending = false;
			}
			return buildItemView(position, cView, parent);
		}
		
		@Override
		public View getView(final int position, View cView, final ViewGroup parent){
			this.notifyDataSetChanged();
			return buildItemView(position, cView, parent);
		}
	}
	
	/**
	 * Same pattern for course type. The value it substitutes is "Compulsory", which is already
	 * typeOptions[0], so the swap leaves the shown text unchanged.
	 */
	public class TypeAdapter extends ArrayAdapter<String>{

		Context context;
		String[] items;
		boolean restorePending;
		String prev;
		
		public TypeAdapter(final Activity context, final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			
			this.context = context;
			items = objects;
			restorePending = true;
			setSelectedValue("Compulsory");
		}
		
		public View buildItemView(final int position, View cView, final ViewGroup parent){			
			View customV = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
			TextView temp = (TextView)customV.findViewById(R.id.custom_spin_txt);
			temp.setText(typeOptions[position]);		
			temp.setTextColor(Color.rgb(60, 60, 60));
			temp.setTextSize(17);
			temp.setTypeface(typeface);
			return customV;
		}
		
		// Shows the given value in the first slot until the drop-down is first opened
		public void setSelectedValue(String value){
			prev = items[0];
			items[0] = value;
		}
		
		@Override
		public View getDropDownView(final int position, View cView, final ViewGroup parent){
			if(restorePending){
				items[0] = prev;
				restorePending = false;
			}
			return buildItemView(position, cView, parent);
		}
		
		@Override
		public View getView(final int position, View cView, final ViewGroup parent){
			this.notifyDataSetChanged();
			return buildItemView(position, cView, parent);
		}
		
	}
	
	
    public class TypeSelectListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, 
                int pos, long id) {
            // getItemAtPosition reads the adapter's backing array. A selection at position 0 made
            // before the drop-down is first opened therefore gets whatever value slot 0 holds at
            // that moment.
            selectedType = parent.getItemAtPosition(pos).toString();
        }

        /**
         * Nothing is cleared here, so selectedType keeps its previous value.
         */
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    
    public class LevelSelectListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, 
                int pos, long id) {
        	// At position 0 before the drop-down is first opened, this stores the saved level
        	// preference that LevelAdapter placed in slot 0.
        	selectedLevel = parent.getItemAtPosition(pos).toString();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }    
    
    public class SemesterSelectListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, 
                int pos, long id) {
        		// At position 0 before the drop-down is first opened, this stores the saved
        		// semester preference that SemesterAdapter placed in slot 0.
        		selectedSemester = parent.getItemAtPosition(pos).toString();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
    

	@Override
	protected void onDestroy() {
		// the connection opened in onCreate
		courseStore.close();
		super.onDestroy();
	}
}
