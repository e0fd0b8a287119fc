/*
 * Read-only view of an active pro subscription, with no billing. onCreate applies the cyan theme
 * and logs the screen view. It builds the same drawer with a cyan header, then shows the
 * subscription and expiry dates. Both dates come from the "msf_pro_date" preference in "msf",
 * which SubscripionB's purchase flow writes as an epoch-millisecond string.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;

public class SubscripionP extends AppCompatActivity {

    Typeface fontTypeface;
    TextView s1Label;
    TextView subscriptionLabel;
    TextView subscriptionDateText;
    TextView expiryDateText;

    Toolbar toolbar;

    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawer = null;

    SharedPreferences preferences;

    /**
     * The span covers the whole title so the toolbar text uses the custom font; it must run after
     * setSupportActionBar.
     */
    public void setStyledTitle(String title){
        SpannableString s1 = new SpannableString(title);
        s1.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s1);
    }
    @Override
    public void onBackPressed() {
        //Close the Drawer if opened
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the inflated layout picks up the cyan theme.
        setTheme(R.style.AppTheme_cyan);

        setContentView(R.layout.subscription_p);

        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        //Google Analytics
        Tracker mTracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        mTracker.setScreenName("Subscription Pro");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Same private preferences file that SubscripionB writes the purchase timestamp into.
        preferences = getSharedPreferences("msf", Context.MODE_PRIVATE);

        //Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Initialize drawer
        DrawerHelper helper = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = helper.buildAccountHeader();
        // Gives the account header the cyan background to match the theme.
        accountHeader.setBackground(getResources().getDrawable(R.drawable.style_cyan));
        drawer = helper.buildDrawer();
        // Selects drawer item 15 without firing its click handler.
        drawer.setSelection(15L, false);
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());

        setStyledTitle("Subscriptions");

        s1Label = (TextView) findViewById(R.id.s1);
        subscriptionLabel = (TextView) findViewById(R.id.su);
        subscriptionDateText = (TextView) findViewById(R.id.su1);
        expiryDateText = (TextView) findViewById(R.id.su2);

        s1Label.setTypeface(fontTypeface);
        subscriptionLabel.setTypeface(fontTypeface);
        subscriptionDateText.setTypeface(fontTypeface);
        expiryDateText.setTypeface(fontTypeface);

        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // Adds 31556952000 ms (365.2425 days) to the stored purchase time, the same one-year
        // offset SubscripionB uses.
        long mExpiryTimestamp = Long.parseLong(preferences.getString("msf_pro_date", "")) + 31556952000l;  // 1 Year

        String expiryDate = formatter.format(mExpiryTimestamp);

        // Both dates use the dd/MM/yyyy HH:mm:ss pattern in the device's default time zone.
        subscriptionDateText.setText("Subscription Date : "+formatter.format(Long.parseLong(preferences.getString("msf_pro_date", ""))));
        expiryDateText.setText("Expiry Date : "+expiryDate);

    }

    /**
     * Any menu item, including the up arrow, finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

       //back
        finish();
        return true;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
