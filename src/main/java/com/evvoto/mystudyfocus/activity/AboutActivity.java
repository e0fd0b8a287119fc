/*
 * Shows an about screen for the app. onCreate sends an analytics screen view, builds the
 * navigation drawer and account header through DrawerHelper, and sets the bundled font on each
 * text view. Each link view opens a web page, the store listing or FeedbackActivity. A banner ad
 * loads only for non-pro users, into one of two ad views chosen by screen size. onBackPressed and
 * onSaveInstanceState both use the drawer and header that onCreate stores in fields, so they
 * depend on onCreate having run first.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AboutActivity extends AppCompatActivity {
    /**
     * Loaded from assets in onCreate and set on all seven text views.
     */
    Typeface typeface;
    SharedPreferences preferences;
    TextView privacyView, feedbackView, rateView, websiteView, versionView, companyView, rightsView;
    ImageView logoView;
    AdView adView;
    /**
     * Stays null until onCreateDialog is asked for dialog id 0.
     */
    private ProgressDialog progressDialog;
    /**
     * Both stay null until onCreate builds them.
     */
    private AccountHeader accountHeader = null;
    private Drawer drawerResult = null;

    /**
     * The span covers the whole title, so every character is drawn in the custom font.
     * getSupportActionBar returns the toolbar only after setSupportActionBar has run, so call this
     * after that, as onCreate does.
     */
    public void setActionBarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }


    @Override
    public void onBackPressed() {

        // The null check lets a back press fall through to the default behaviour if no drawer has
        // been built.
        if (drawerResult != null && drawerResult.isDrawerOpen()) {
            //handle the back press :D close the drawer first and if the drawer is closed close the activity
            drawerResult.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        preferences = getSharedPreferences("msf", MODE_PRIVATE);

        // The screen name is set on the shared application tracker before the hit is built, so the
        // screen view sent next is recorded under this name.
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName("About Activity");

        t.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerHelper drawerHelper = new DrawerHelper(this,toolbar,savedInstanceState);

        accountHeader = drawerHelper.buildAccountHeader();
        drawerResult = drawerHelper.buildDrawer();

        // Selects the drawer item with identifier 13; the false argument keeps the library from
        // firing that item's click handling.
        drawerResult.setSelection(13L, false);

        // cache the drawer's item views in its recycler view
        new RecyclerViewCacheUtil<IDrawerItem>().withCacheSize(2).apply(drawerResult.getRecyclerView(), drawerResult.getDrawerItems());

        setActionBarTitle("About");

        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
        preferences = getSharedPreferences("msf", MODE_PRIVATE);

        // Ads load only when msf_pro reads "0", which is also the default when the key is missing.
        // Any other stored value skips the whole ad block.
        if (preferences.getString("msf_pro", "0").equals("0")) {

            // The mask keeps only the size-class bits of screenLayout, so the comparison below is
            // not affected by the other layout flags.
            int screenSize = this.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // on a large screen device ...

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.bann);
                // Large and extra-large screens make a separate banner container visible and use
                // adView2 inside it. Smaller screens use adView.
                linearLayout.setVisibility(View.VISIBLE);
                adView = (AdView) findViewById(R.id.adView2);


                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);


            } else {

                adView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }


            // The chosen ad view is made visible only when an ad has loaded. A failed load leaves
            // it as the layout defined it.
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

            });
        }

        privacyView = (TextView) findViewById(R.id.tos);
        privacyView.setTypeface(typeface);

        rateView = (TextView) findViewById(R.id.vt);
        rateView.setTypeface(typeface);

        feedbackView = (TextView) findViewById(R.id.dm);
        feedbackView.setTypeface(typeface);

        websiteView = (TextView) findViewById(R.id.msf);
        websiteView.setTypeface(typeface);

        versionView = (TextView) findViewById(R.id.msfv);
        versionView.setTypeface(typeface);

        companyView = (TextView) findViewById(R.id.t_apps);
        companyView.setTypeface(typeface);

        rightsView = (TextView) findViewById(R.id.allrights);
        rightsView.setTypeface(typeface);

        logoView = (ImageView) findViewById(R.id.msf_l);

        // Link views open with ACTION_VIEW, so the system picks an app for each address. The
        // website text and the logo open the same page.
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://planner.example/app/privacy"));
                startActivity(intent);
            }
        });


        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Feedback uses an explicit intent to an activity inside the app instead of a web
                // address.
                Intent intent = new Intent(AboutActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evvoto.mystudyfocus"));
                startActivity(intent);
            }
        });


        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://planner.example"));
                startActivity(intent);
            }
        });

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://planner.example"));
                startActivity(intent);
            }
        });

        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appstudio.example"));
                startActivity(intent);
            }
        });


        // get year
        DateFormat df = new SimpleDateFormat("yyyy");
        Calendar calobj = Calendar.getInstance();
        String year = df.format(calobj.getTime());

        companyView.setText("© 2016 - " + year + " Example Studio");


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 returns a dialog: a spinner the user cannot dismiss, kept in progressDialog.
        // Any other id returns null.
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please Wait. Sending Message");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;

            default:
                return null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer writes its state into outState and returns the bundle. The account header
        // adds its own state to that same bundle, and the result goes to super. Both fields must
        // already be set, or this throws a NullPointerException.
        Bundle drawerBundle = drawerResult.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.saveInstanceState(drawerBundle);
        super.onSaveInstanceState(outState);


    }
}
