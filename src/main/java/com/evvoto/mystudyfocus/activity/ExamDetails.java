/*
 * Shows one exam's time, date, hall and seat, all taken from the intent extras rather than the
 * database. The floating button forwards those extras to ExamEdit and keeps this screen underneath
 * it. The delete menu item, the back key and every other menu item open ExamsActivity with
 * CLEAR_TOP and finish this screen. The DataAdapter connection is opened in onCreate, used only by
 * the delete confirmation, and closed in onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.transition.Slide;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class ExamDetails extends AppCompatActivity {

    FloatingActionButton fab;
    Menu menu;
    AdView adView;

    /**
     * Launch extras kept for the click handlers; every displayed value and the exam id come from
     * here.
     */
    Bundle extras;

    DataAdapter database;
    private Drawer drawer = null;
    private AccountHeader accountHeader = null;

    /**
     * Slide and window transitions need API 21, which is why the method carries this annotation.
     * onCreate calls it only on Lollipop or later.
     */
    @TargetApi(21)
    private void enableSlideTransition() {
        Slide slide = new Slide();//Explode can be used instead of slide to get exploding effect transition
        slide.setDuration(1000);//you can change duration of transition here
        // The same slide is used both for entering and for returning.
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide);

    }

    public void setActionBarTitle(String actionTitle) {
        SpannableString s = new SpannableString(actionTitle);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {

        // Back always opens ExamsActivity with CLEAR_TOP, which removes any screens stacked above
        // an existing exam list, and then finishes this screen.
        Intent detail = new Intent(ExamDetails.this, ExamsActivity.class);
        detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(detail);

        finish();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //do nothing
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fixed green theme, set before setContentView so the layout inflates with it. The icons
        // below use md_green_700 to match.
        setTheme(R.style.AppTheme_green);
        setContentView(R.layout.exam_details);

        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            enableSlideTransition();
        }
        Tracker t = ((AnalyticsApplication) this.getApplication()).getTracker();
        t.setScreenName("Exam Details Activity");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences prefs = this.getSharedPreferences("msf", 0);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        database = new DataAdapter(this);
        database.open();
        // Read once and kept in the field, because the fab and dialog listeners run after onCreate
        // returns.
        extras = getIntent().getExtras();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final ImageView venueImg = (ImageView) findViewById(R.id.img_1);
        final ImageView dateImg = (ImageView) findViewById(R.id.img_2);
        final ImageView timeImg = (ImageView) findViewById(R.id.img_3);
        final ImageView seatImg = (ImageView) findViewById(R.id.img_4);

        TextView time = (TextView)findViewById(R.id.time);
        TextView date = (TextView)findViewById(R.id.date);
        TextView venue = (TextView)findViewById(R.id.venue);
        TextView seat = (TextView)findViewById(R.id.seat);

        time.setTypeface(font);
        date.setTypeface(font);
        seat.setTypeface(font);
        venue.setTypeface(font);

        // The time reads "start - end"; for example, start "09:00" and end "11:00" give "09:00 -
        // 11:00". A missing extra appears as the text "null" through string concatenation.
        time.setText(extras.getString("start_time") + " - "+extras.getString("end_time"));
        date.setText(extras.getString("date"));
        venue.setText(extras.getString("hall"));
        seat.setText(extras.getString("seat"));

        dateImg.setImageDrawable(new IconicsDrawable(this,FontAwesome.Icon.faw_calendar_check).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        timeImg.setImageDrawable(new IconicsDrawable(this,FontAwesome.Icon.faw_clock).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        venueImg.setImageDrawable(new IconicsDrawable(this,FontAwesome.Icon.faw_map_marker).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));
        seatImg.setImageDrawable(new IconicsDrawable(this,FontAwesome.Icon.faw_user).color(getResources().getColor(R.color.md_green_700)).sizeDp(14));

        setActionBarTitle(extras.getString("course_name") + " Exam Details");


        // Ads load only when "msf_pro" is "0" or absent. Large and xlarge screens also reveal the
        // bann container and use adView2; other sizes use adView and leave bann unchanged.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            int screenLayout = getResources().getConfiguration().screenLayout;
            // Masking keeps only the size bits of screenLayout, so the switch compares against the
            // size constants alone.
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenLayout) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:

                    LinearLayout bann = (LinearLayout) findViewById(R.id.bann);
                    bann.setVisibility(View.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);

                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:

                    LinearLayout bann2 = (LinearLayout) findViewById(R.id.bann);
                    bann2.setVisibility(View.VISIBLE);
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
            // The ad view stays hidden until an ad actually loads.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    adView.setVisibility(View.VISIBLE);
                }
            });
        }


        fab.setImageDrawable(new IconicsDrawable(this,FontAwesome.Icon.faw_pencil_alt).color(Color.WHITE).sizeDp(14));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh Bundle carries only the keys listed below to ExamEdit; any other extra
                // this screen received is not passed on.
                Bundle sendBundle = new Bundle();

                sendBundle.putInt("id", extras.getInt("id"));
                sendBundle.putString("course_name", extras.getString("course_name"));
                sendBundle.putString("start_time", extras.getString("start_time"));
                sendBundle.putString("end_time", extras.getString("end_time"));
                sendBundle.putString("date", extras.getString("date"));
                sendBundle.putString("hall", extras.getString("hall"));
                sendBundle.putString("seat", extras.getString("seat"));
                sendBundle.putString("color", extras.getString("color"));
                sendBundle.putString("s_hr", extras.getString("s_hr"));
                sendBundle.putString("s_min", extras.getString("s_min"));
                sendBundle.putString("e_hr", extras.getString("e_hr"));
                sendBundle.putString("e_min", extras.getString("e_min"));
                sendBundle.putString("s_day_name", extras.getString("s_day_name"));
                sendBundle.putString("s_day", extras.getString("s_day"));
                sendBundle.putString("s_month_name", extras.getString("s_month_name"));
                sendBundle.putString("s_month", extras.getString("s_month"));
                sendBundle.putString("s_year", extras.getString("s_year"));

                // This screen is not finished, so it stays below ExamEdit on the back stack.
                Intent detail = new Intent(ExamDetails.this, ExamEdit.class);

                detail.putExtras(sendBundle);
                startActivity(detail);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu mMenu) {


        getMenuInflater().inflate(R.menu.main2, mMenu);

        menu = mMenu;


        // The icon1 item from main2 gets a 24dp white delete icon and the title "Delete".
        MenuItem itemIcon = menu.findItem(R.id.icon1);
        itemIcon.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_delete).color(getResources().getColor(R.color.md_white_1000)).sizeDp(24));
        itemIcon.setTitle("Delete");

        return super.onCreateOptionsMenu(menu);
    }

    //Toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // icon1 opens a delete confirmation. Any other item, including home/up, goes to
        // ExamsActivity the same way the back key does.
        int id = item.getItemId();
        switch (id) {
            case R.id.icon1:

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this);
                // The dialog title names the course, for example "Delete Physics Exam" when
                // course_name is "Physics".
                alertDialogBuilder.setTitle("Delete " + extras.getString("course_name") + " Exam");
                alertDialogBuilder.setMessage("Do you wish to delete this exam");

                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Deletes by the "id" extra, then returns to the exam list with CLEAR_TOP
                        // and closes this screen.
                        database.deleteExam(extras.getInt("id"));

                        Intent detail = new Intent(ExamDetails.this, ExamsActivity.class);
                        detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(detail);
                        finish();


                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog and leaves the exam untouched.
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.create().show();


                break;
            default:
                Intent detail = new Intent(this, ExamsActivity.class);
                detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(detail);

                finish();
        }


        return true;
    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
