/*
 * Shows one course's stored details, read-only at first, with labels tinted in the course colour,
 * and lets the user edit and save them through the floating action button owned by CourseActivity.
 * onCreateView loads the course rows from DataAdapter, fills the fields and, when the details tab
 * is current, binds the button; setUserVisibleHint binds the same handler again whenever the page
 * becomes visible. The handler flips the mode field: the first tap unlocks the fields, colour
 * picker and type spinner, and the second reads them back. It then writes them through DataAdapter
 * together with selectedColor and selectedType, opens CourseOutlineActivity and finishes. The
 * DataAdapter opened in onCreateView is closed in onDestroyView.
 */
package com.evvoto.mystudyfocus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.CourseActivity;
import com.evvoto.mystudyfocus.activity.CourseOutlineActivity;
import com.evvoto.mystudyfocus.data.Course;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

import java.util.ArrayList;

// handles fragment for Course details
public class CourseDetailsFragment extends Fragment {

    /**
     * Two-state switch for the fab handler: "edit" means the next tap unlocks the fields, "save"
     * means the next tap stores them and leaves the screen.
     */
    String mode = "edit";
    Typeface typeface;
    SharedPreferences prefs;
    FloatingActionButton fab;
    /**
     * Opened in onCreateView and closed in onDestroyView; every read and write of the course goes
     * through it.
     */
    DataAdapter courseStore;
    View rootView;
    TextView unitLabel, prerequisiteLabel, codeLabel, categoryLabel, titleLabel, outlineLabel, colorLabel;
    EditText codeEdit, outlineEdit, titleEdit, prerequisiteEdit, unitEdit;
    /**
     * Rows returned for the course code; only index 0 is used, so the list must hold at least one
     * row or each get(0) call throws IndexOutOfBoundsException.
     */
    ArrayList<Course> courses;
    /**
     * Row id of the loaded course, passed to updateCourse so the save reaches the same row even
     * when the code field was edited.
     */
    int rowId;
    Button colorButton;
    /**
     * Colour written on save; starts at the default blue, is replaced by the stored colour in
     * onCreateView and then by any swatch picked in the dialog.
     */
    String selectedColor = "#1562b9";
    /**
     * Filled only by TypeSelectedListener and written as the course type on save.
     */
    String selectedType;
    String courseCode, courseName;
    /**
     * The same array instance is handed to CourseTypeAdapter, which overwrites slot 0 with the
     * stored type and later restores it, so this array's contents change at runtime.
     */
    String[] typeOptions = {"Compulsory", "Elective"};
    Spinner typeSpinner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.c_details, container, false);
        prefs = getActivity().getSharedPreferences("msf", Context.MODE_PRIVATE);
        // The cast requires the fragment to be hosted by CourseActivity; any other host makes it
        // throw ClassCastException.
        final CourseActivity cActivity = (CourseActivity) getActivity();
        // Both fields take the activity's courseName value, and courseCode is the key used for the
        // database lookup below.
        courseCode = cActivity.courseName;
        courseName = cActivity.courseName;
        // The fab belongs to the activity and is shared with its other tabs, so whichever listener
        // was set on it last decides what a tap does.
        fab = cActivity.fab;

        // analytics impl
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Course Details Fragment");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());


        // createFromAsset throws if the font file is not in the app assets.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/my_font.otf");
        courseStore = new DataAdapter(getActivity());
        // createDatabase then open must run before any query; the connection stays open until
        // onDestroyView.
        courseStore.createDatabase();
        courseStore.open();
        // Looked up by courseCode, which holds the activity's courseName value.
        courses = courseStore.getCourseByCode(courseCode);

        codeEdit = (EditText) rootView.findViewById(R.id.e_course_code);
        outlineEdit = (EditText) rootView.findViewById(R.id.e_course_outline);
        titleEdit = (EditText) rootView.findViewById(R.id.e_course_title);
        prerequisiteEdit = (EditText) rootView.findViewById(R.id.e_course_pre);
        unitEdit = (EditText) rootView.findViewById(R.id.e_course_unit);
        colorButton = (Button) rootView.findViewById(R.id.color);
        typeSpinner = (Spinner) rootView.findViewById(R.id.c_type);

        colorLabel = (TextView) rootView.findViewById(R.id.ch_color);
        codeLabel = (TextView) rootView.findViewById(R.id.p_course_code);
        titleLabel = (TextView) rootView.findViewById(R.id.p_course_title);
        unitLabel = (TextView) rootView.findViewById(R.id.p_course_unit);
        prerequisiteLabel = (TextView) rootView.findViewById(R.id.p_course_pre);
        categoryLabel = (TextView) rootView.findViewById(R.id.p_course_type);
        outlineLabel = (TextView) rootView.findViewById(R.id.p_course_outline);


        // Apply the chosen color to Labels and Values
        applyCourseColor(colorLabel, courses.get(0).color);
        // Every label gets the colour of the first row; applyCourseColor falls back to the default
        // blue when that colour is empty.
        applyCourseColor(codeLabel, courses.get(0).color);
        applyCourseColor(titleLabel, courses.get(0).color);
        applyCourseColor(unitLabel, courses.get(0).color);
        applyCourseColor(prerequisiteLabel, courses.get(0).color);
        applyCourseColor(categoryLabel, courses.get(0).color);
        applyCourseColor(outlineLabel, courses.get(0).color);
        rowId = courses.get(0).id;

        // set details not editable intially
        makeReadOnly(codeEdit);
        makeReadOnly(outlineEdit);
        makeReadOnly(titleEdit);
        makeReadOnly(prerequisiteEdit);
        makeReadOnly(unitEdit);
        // No click handler while the screen is read-only; the fab's first tap installs the colour
        // picker listener.
        colorButton.setOnClickListener(null);
        // Registered before the adapter is set, so selection events from the spinner update
        // selectedType.
        typeSpinner.setOnItemSelectedListener(new TypeSelectedListener());


        // set spinner adapter
        typeSpinner.setAdapter(new CourseTypeAdapter(getActivity(), R.layout.custom_spinner, typeOptions));
        // make spinner not clickable, until on edit mode
        typeSpinner.setClickable(false);
        // set text values for course
        codeEdit.setText(courses.get(0).courseCode);
        // Text is filled while the fields are locked; makeEditable later unlocks them without
        // clearing it.
        outlineEdit.setText(courses.get(0).courseOutline);
        titleEdit.setText(courses.get(0).courseTitle);
        prerequisiteEdit.setText(courses.get(0).prerequisite);
        unitEdit.setText(courses.get(0).units);

        // An empty stored colour means none was chosen, so the button and selectedColor use the
        // default blue; for example a colour of "" gives #1562b9, while "#009688" is used
        // unchanged.
        if (courses.get(0).color.equals("")) {
            colorButton.setBackgroundColor(Color.parseColor("#1562b9"));
            selectedColor = "#1562b9";
        } else {
            // Color.parseColor throws IllegalArgumentException for a stored value that is not a
            // valid colour string.
            colorButton.setBackgroundColor(Color.parseColor(courses.get(0).color));
            selectedColor = courses.get(0).color;
        }

        final CourseActivity cAct = (CourseActivity) getActivity();
        // The handler is bound here only if the details tab is current when the view is built;
        // otherwise setUserVisibleHint binds it once the page becomes visible.
        if (cAct.currentTab.equals("details")) {
            // set fab click event
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab1", "fab1");
                    // Re-read at tap time because the current tab may have changed since the
                    // listener was set.
                    final CourseActivity cActivity = (CourseActivity) getActivity();

                    // Taps while another tab is current fall through and do nothing in this
                    // handler.
                    if (cActivity.currentTab.equals("details")) {

                        // First tap: unlock the fields, colour row and spinner, and switch to save
                        // mode.
                        if (mode.equals("edit")) {
                            RelativeLayout updateColorLayout = (RelativeLayout) rootView.findViewById(R.id.color_lay);
                            updateColorLayout.setVisibility(View.VISIBLE);
                            // make type of course editable
                            typeSpinner.setClickable(true);
                            // From here on the next fab tap takes the save branch below.
                            mode = "save";
                            // set save icon after edit has been enabled
                            fab.setImageDrawable(new IconicsDrawable(getContext(), GoogleMaterial.Icon.gmd_save).color(Color.WHITE).sizeDp(14));
                            // toggle keyboard
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard's visibility rather than only
                            // showing it, so a keyboard that is already open gets hidden.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            // make fields editable
                            makeEditable(codeEdit);
                            makeEditable(outlineEdit);
                            makeEditable(titleEdit);
                            makeEditable(prerequisiteEdit);
                            makeEditable(unitEdit);
                            // make selected color changeable
                            colorButton.setOnClickListener(new View.OnClickListener() {
                                // Each tap on the colour button builds a new dialog; picking one
                                // of the ten swatches stores its hex in selectedColor, paints the
                                // button and dismisses the dialog.
                                @Override
                                public void onClick(View view) {
                                    final Dialog dialog = new Dialog(getActivity());
                                    dialog.setContentView(R.layout.color_dialog);
                                    dialog.setTitle("Select a color");
                                    // Dismissing the dialog without choosing a swatch leaves
                                    // selectedColor as it was.
                                    dialog.show();
                                    // Each of the ten ids must exist in color_dialog, or the
                                    // matching setOnClickListener call below throws
                                    // NullPointerException.
                                    Button color1Button = (Button) dialog.findViewById(R.id.color1);
                                    Button color6Button = (Button) dialog.findViewById(R.id.color6);
                                    Button color2Button = (Button) dialog.findViewById(R.id.color2);
                                    Button color7Button = (Button) dialog.findViewById(R.id.color7);
                                    Button color3Button = (Button) dialog.findViewById(R.id.color3);
                                    Button color8Button = (Button) dialog.findViewById(R.id.color8);
                                    Button color4Button = (Button) dialog.findViewById(R.id.color4);
                                    Button color9Button = (Button) dialog.findViewById(R.id.color9);
                                    Button color5Button = (Button) dialog.findViewById(R.id.color5);
                                    Button color10Button = (Button) dialog.findViewById(R.id.color10);
                                    color1Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Only selectedColor and the button change here; the
                                            // labels are not recoloured.
                                            selectedColor = "#e53935";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color2Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#ff6f00";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color3Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#913fe4";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color4Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#71196c";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color5Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#515151";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color6Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#0b1770";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color7Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#145fb6";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color8Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#009688";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color9Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#66bb6a";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color10Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#56700f";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });


                        } else {
                            // data retrieved
                            String cod = codeEdit.getText().toString();
                            // Values are taken as typed, with no trimming or checks, and passed
                            // straight to the update calls.
                            String outl = outlineEdit.getText().toString();
                            String tit = titleEdit.getText().toString();
                            String pre = prerequisiteEdit.getText().toString();
                            String unit = unitEdit.getText().toString();

                            mode = "edit";

                            // retrieve old code value
                            String oldCode = courses.get(0).courseCode;

                            // update course info

                            courseStore.updateClassCourse(oldCode, cod, selectedColor);
                            // oldCode comes from the row loaded at creation, so these calls still
                            // see the code as it was before the edit; for example, changing CS101
                            // to CS102 passes oldCode CS101 and cod CS102.
                            courseStore.updateNoteCourseName(oldCode, cod, selectedColor);
                            courseStore.updateAttachmentsCourseName(oldCode, cod, selectedColor);
                            // The course row itself is updated by rowId, so a changed code still
                            // reaches the same row; selectedType is whatever the spinner last
                            // reported.
                            courseStore.updateCourse(rowId, cod, tit, pre, unit, outl, selectedType, selectedColor);

                            // CLEAR_TOP removes activities above an existing CourseOutlineActivity
                            // in the task, and finish then closes this host, so back does not
                            // return to the edited screen.
                            Intent returnActivity = new Intent(getActivity(), CourseOutlineActivity.class);
                            //clear activity stack
                            returnActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(returnActivity);

                            // Finishing the host also tears down this fragment's view, which
                            // closes courseStore in onDestroyView.
                            getActivity().finish();
                        }
                    }

                }
            });
        }


        return rootView;
    }

    /**
     * Paired with the open in onCreateView, so each view creation opens one connection and each
     * view teardown closes it.
     */
    @Override
    public void onDestroyView() {
        // the connection opened in onCreateView
        courseStore.close();
        super.onDestroyView();
    }

    /**
     * Sets the label's font and text colour; an empty colorHex falls back to #1562b9, any other
     * value goes to Color.parseColor, which throws on a malformed string, and a null colorHex
     * throws NullPointerException at equals.
     */
    public void applyCourseColor(TextView labelTextView, String colorHex) {
        labelTextView.setTypeface(typeface);

        if (colorHex.equals("")) {
            labelTextView.setTextColor(Color.parseColor("#1562b9"));
        } else {
            labelTextView.setTextColor(Color.parseColor(colorHex));
        }
    }

    /**
     * Reads the chosen item through the adapter, so at position 0 it gets whatever slot 0 of the
     * type array holds at that moment; with a stored type of Elective and no drop-down opened yet,
     * position 0 yields Elective, not Compulsory.
     */
    public class TypeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // An item was selected. You can retrieve the selected item using
            // parent.getItemAtPosition(pos)
            selectedType = parent.getItemAtPosition(pos).toString();

        }

        /**
         * Leaves selectedType unchanged.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Another interface callback
        }
    }

    /**
     * Spinner adapter over typeOptions that shows the course's stored type in slot 0 until the
     * drop-down first opens, then restores the original first option so both choices can be
     * picked; a stored type of Elective turns the array into {Elective, Elective}, and opening the
     * list puts back {Compulsory, Elective}.
     */
    public class CourseTypeAdapter extends ArrayAdapter {

        String[] types;
        Context context;
        /**
         * True until the first drop-down row is built, so the swap back in slot 0 happens only
         * once.
         */
        boolean firstDropDown;
        /**
         * The entry that sat in slot 0 before the stored type replaced it.
         */
        String originalType;

        public CourseTypeAdapter(Activity ownerActivity, int txtViewResourceId, String[] objects) {
            super(ownerActivity, txtViewResourceId, objects);
            this.context = ownerActivity;
            // Same array as typeOptions when built from onCreateView, so writes through types are
            // seen by createItemView, which reads typeOptions, and by the ArrayAdapter's own list,
            // which the super constructor builds as a view over this array.
            types = objects;

            firstDropDown = true;
            // Reads the outer courses field, so the course rows must be loaded before this adapter
            // is created.
            replaceFirstType(courses.get(0).type);
        }

        /**
         * Inflates a fresh row on every call, ignoring convertView, and labels it from typeOptions
         * by position; the closed spinner and the drop-down both use it.
         */
        public View createItemView(int position, View convertView, ViewGroup parent) {

            View rowView = getActivity().getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);
            TextView main_text = (TextView) rowView.findViewById(R.id.custom_spin_txt);
            main_text.setText(typeOptions[position]);


            // Every row gets the same fixed grey, 17sp size and font, whether selected or not.
            main_text.setTextColor(Color.rgb(60, 60, 60));
            main_text.setTextSize(17);
            main_text.setTypeface(typeface);


            return rowView;
        }

        /**
         * Called once from the constructor; a second call would save the already replaced value as
         * the original.
         */
        public void replaceFirstType(String storedType) {
            // The parameter is the course's stored type: the original first option is saved
            // in the field and the stored type goes into slot 0.
            this.originalType = types[0];
            types[0] = storedType;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The first time the list opens, slot 0 gets its original option back before any row
            // is drawn, so the user sees both types to choose from.
            if (firstDropDown) {
                types[0] = originalType;
                firstDropDown = false;

            }
            return createItemView(position, convertView, parent);
        }
        //decides how the currently selected item looks like

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Notifies the spinner's observers on every render, so the closed view follows the
            // current array contents, including a slot 0 restored by getDropDownView.
            notifyDataSetChanged();
            return createItemView(position, convertView, parent);
        }
    }

    /**
     * Called with true when this page becomes the visible one; it then tells CourseActivity to
     * show the details tab and rebinds the shared fab to the edit/save handler, replacing whatever
     * listener the fab had.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getActivity is null before the fragment is attached, so calls made then are ignored; the
        // handler uses fab, rootView and the fields set in onCreateView, so that method must have
        // run first.
        if (isVisibleToUser && getActivity() != null) {
            CourseActivity cAct = (CourseActivity) getActivity();
            cAct.showDetailsTab();

            // Same edit/save flow as the handler bound in onCreateView; both toggle the shared
            // mode field, so a change made through one is seen by the other.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("fab1", "fab1");
                    CourseActivity cActivity = (CourseActivity) getActivity();

                    if (cActivity.currentTab.equals("details")) {

                        // mode survives rebinding, so a page left in save mode resumes at the save
                        // branch.
                        if (mode.equals("edit")) {
                            RelativeLayout updateColorLayout = (RelativeLayout) rootView.findViewById(R.id.color_lay);
                            updateColorLayout.setVisibility(View.VISIBLE);
                            // make type of course editable
                            typeSpinner.setClickable(true);
                            mode = "save";
                            // set save icon after edit has been enabled
                            fab.setImageDrawable(new IconicsDrawable(getContext(), GoogleMaterial.Icon.gmd_save).color(Color.WHITE).sizeDp(14));
                            // toggle keyboard
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            // make fields editable
                            makeEditable(codeEdit);
                            makeEditable(outlineEdit);
                            makeEditable(titleEdit);
                            makeEditable(prerequisiteEdit);
                            makeEditable(unitEdit);
                            // make selected color changeable
                            colorButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A new dialog per tap, as in the onCreateView handler; its
                                    // swatches write the same selectedColor field.
                                    final Dialog dialog = new Dialog(getActivity());
                                    dialog.setContentView(R.layout.color_dialog);
                                    dialog.setTitle("Select a color");
                                    dialog.show();
                                    Button color1Button = (Button) dialog.findViewById(R.id.color1);
                                    Button color6Button = (Button) dialog.findViewById(R.id.color6);
                                    Button color2Button = (Button) dialog.findViewById(R.id.color2);
                                    Button color7Button = (Button) dialog.findViewById(R.id.color7);
                                    Button color3Button = (Button) dialog.findViewById(R.id.color3);
                                    Button color8Button = (Button) dialog.findViewById(R.id.color8);
                                    Button color4Button = (Button) dialog.findViewById(R.id.color4);
                                    Button color9Button = (Button) dialog.findViewById(R.id.color9);
                                    Button color5Button = (Button) dialog.findViewById(R.id.color5);
                                    Button color10Button = (Button) dialog.findViewById(R.id.color10);
                                    color1Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#e53935";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color2Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#ff6f00";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color3Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#913fe4";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color4Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#71196c";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color5Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#515151";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color6Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#0b1770";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color7Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#145fb6";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color8Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#009688";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color9Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#66bb6a";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                    color10Button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selectedColor = "#56700f";
                                            colorButton.setBackgroundColor(Color.parseColor(selectedColor));
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });

                        } else {
                            // data retrieved
                            String cod = codeEdit.getText().toString();
                            String outl = outlineEdit.getText().toString();
                            String tit = titleEdit.getText().toString();
                            String pre = prerequisiteEdit.getText().toString();
                            String unit = unitEdit.getText().toString();

                            mode = "edit";

                            // retrieve old code value
                            String oldCode = courses.get(0).courseCode;

                            // update course info

                            courseStore.updateClassCourse(oldCode, cod, selectedColor);
                            // Same order as in onCreateView: the three calls keyed by the old code
                            // run before updateCourse rewrites the course row by its id.
                            courseStore.updateNoteCourseName(oldCode, cod, selectedColor);
                            courseStore.updateAttachmentsCourseName(oldCode, cod, selectedColor);
                            courseStore.updateCourse(rowId, cod, tit, pre, unit, outl, selectedType, selectedColor);

                            Intent returnActivity = new Intent(getActivity(), CourseOutlineActivity.class);
                            //clear activity stack
                            returnActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(returnActivity);

                            // Finishing leads to onDestroyView, where courseStore is closed.
                            getActivity().finish();
                        }
                    }

                }
            });

        }
    }

    /**
     * Unlocks a field for typing and gives it padding and a white background; the font and grey
     * text colour set by makeReadOnly stay as they are.
     */
    private void makeEditable(EditText editable) {
        editable.setFocusable(true);
        editable.setEnabled(true);
        editable.setCursorVisible(true);
        editable.setFocusableInTouchMode(true);
        // setPadding takes pixels, not dp.
        editable.setPadding(20, 20, 20, 20);
        editable.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
    }

    /**
     * Locks a field against focus and input and styles it as plain grey text with no padding or
     * background.
     */
    private void makeReadOnly(EditText editable) {
        editable.setTypeface(typeface);
        editable.setFocusable(false);
        editable.setEnabled(false);
        editable.setCursorVisible(false);
        editable.setTextColor(getResources().getColor(R.color.grey));
        editable.setPadding(0, 0, 0, 0);
        editable.setBackgroundColor(Color.TRANSPARENT);

    }
}
