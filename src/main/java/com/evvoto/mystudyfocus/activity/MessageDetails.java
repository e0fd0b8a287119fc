/*
 * Shows one message whose title, body, link and date arrive as intent extras from MessageActivity.
 * A link that is neither empty nor "normal" stays visible; tapping it logs a Firebase
 * select-content event and opens the link with ACTION_VIEW. Back and every options item return to
 * MessageActivity with CLEAR_TOP and finish this screen. A banner ad loads only while "msf_pro" in
 * the "msf" preferences is "0", with the ad view chosen by screen size as in MessageActivity.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Slide;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

public class MessageDetails extends AppCompatActivity {

    FloatingActionButton fab;
    Bundle extras;
    DataAdapter database;
    AdView adView;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer navigationDrawer = null;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitions() {
        // One 1000 ms slide serves both entering and returning; only called on API 21+.
        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide);
    }

    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }


    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: it brings MessageActivity to the top of the task,
        // clearing activities above it, then finishes this one.
        Intent intent = new Intent(this, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the layout inflates with the purple theme.
        setTheme(R.style.AppTheme_d_purple);
        setContentView(R.layout.message_details);

        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }

        com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        tracker.setScreenName("Message Details Activity");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        SharedPreferences q = this.getSharedPreferences("msf", Context.MODE_PRIVATE);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        database = new DataAdapter(this);
        database.open();


        // Extras must be present with a non-null "link", since the checks below call equals on it;
        // MessageActivity always sets it from the record's startTime.
        extras = getIntent().getExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView title = (TextView) findViewById(R.id.title);
        TextView body = (TextView) findViewById(R.id.body);
        TextView link = (TextView) findViewById(R.id.link);
        TextView date = (TextView) findViewById(R.id.date);
        title.setTypeface(typeface);
        body.setTypeface(typeface);
        link.setTypeface(typeface);

        title.setText(extras.getString("title"));
        body.setText(extras.getString("body"));
        link.setText(extras.getString("link"));
        date.setText(extras.getString("date"));

        // An empty or "normal" link hides the view. The click handler checks again, so a tap never opens an
        // empty URI.
        if (extras.getString("link").equals("") || extras.getString("link").equalsIgnoreCase("normal")) {
            link.setVisibility(View.GONE);
        }

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!extras.getString("link").equals("")) {
                    com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(MessageDetails.this);
                    Bundle bundle = new Bundle();
                    bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_NAME, "links");
                    bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.CONTENT_TYPE, "links");
                    // The event is logged with item name and content type both "links" before the
                    // link is opened.
                    mFirebaseAnalytics.logEvent(com.google.firebase.analytics.FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(extras.getString("link")));
                    startActivity(i);
                }
            }
        });

        setToolbarTitle("Message");

        // Same size-based choice as MessageActivity: small, normal and unlisted sizes use adView,
        // large and xlarge show bann and use adView2, and the view appears only once an ad loads.
        if (q.getString("msf_pro", "0").equals("0")) {
            int screenLayout = this.getResources().getConfiguration().screenLayout;
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenLayout) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                default:
                    adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    LinearLayout lln = (LinearLayout) findViewById(R.id.bann);
                    lln.setVisibility(LinearLayout.VISIBLE);
                    adView = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    adView.loadAd(adRequest2);
                    break;
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }


    }


    /**
     * Every item, including the home button enabled in onCreate, takes the same path as back; the
     * event is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            default:
                Intent intent = new Intent(this, MessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        return true;
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


}
