/*
 * Lists stored messages and opens the one tapped. onCreate opens the DataAdapter, builds the
 * navigation drawer with its account header, and loads a banner ad only while "msf_pro" in the
 * "msf" preferences is "0". It then fills a RecyclerView from getAllMessages.
 * RecyclerTouchListener turns row taps and long presses into RecyclerItemClickListener calls. A
 * tap marks the message read and opens MessageWebview when its link field is neither empty nor
 * "normal", or MessageDetails with the message fields in a bundle otherwise. The drawer and header
 * are kept in fields so back can close the drawer and their state is saved.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.transition.Fade;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.HighlightNoteAdapter;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamRecord;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;

public class MessageActivity extends AppCompatActivity {

    Typeface typeface;
    /**
     * Opened in onCreate; supplies the message list and records read state for tapped messages.
     */
    DataAdapter o;
    TextView noMessagesText;
    SharedPreferences q;
    /**
     * Holds the messages shown in w; item click positions index into this same list.
     */
    ArrayList<ExamRecord> u;
    HighlightNoteAdapter v;
    RecyclerView w;
    /**
     * Set to adView or adView2 depending on screen size; stays null when msf_pro is not "0".
     */
    AdView x;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawer = null;
    String r = "";
    String s = "";
    String t = "";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupReturnTransition() {
        Fade fade = new Fade();
        getWindow().setReturnTransition(fade);
    }

    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        // The span runs from 0 to the title's length, so every character uses my_font.otf.
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {
        // While drawer is set and drawer.isDrawerOpen() holds, back goes to drawer.closeDrawer() instead of leaving the screen.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate but before setContentView, so the inflated views pick up the
        // purple theme.
        setTheme(R.style.AppTheme_d_purple);
        setContentView(R.layout.messages);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The fade plays when this screen closes, only on API 21+ where window transitions
            // exist.
            setupReturnTransition();
        }

        com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        tracker.setScreenName("Message Activity");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        noMessagesText = (TextView) findViewById(R.id.no_msg);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");
        noMessagesText.setTypeface(typeface);

        q = this.getSharedPreferences("msf", Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        o = new DataAdapter(this);
        // Must run before getAllMessages and the read-marking calls below use o.
        o.open();


        //Here we create the AccountHeader for this drawer
        DrawerHelper drawerHelper = new DrawerHelper(this, toolbar, savedInstanceState);

        accountHeader = drawerHelper.buildAccountHeader();
        accountHeader.setBackground(getResources().getDrawable(R.drawable.style_purple));


        drawer = drawerHelper.buildDrawer();
        // Marks the drawer entry with identifier 6 as selected without firing its click listener.
        drawer.setSelection(6, false);

        // Pre-caches two item views for the drawer's list.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());

        setToolbarTitle("Messages");
        // Ads load only while msf_pro is "0"; HelpMainActivity resets it to "0" a year after
        // msf_pro_date.
        if (q.getString("msf_pro", "0").equals("0")) {
            int screenLayout = this.getResources().getConfiguration().screenLayout;
            // The mask keeps only the screen-size bits of screenLayout.
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
            // Small, normal and any unlisted size, including undefined, use adView; large and
            // xlarge reveal the bann container and use adView2.
            switch (screenLayout) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                default:
                    x = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    x.loadAd(adRequest);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    LinearLayout lln = (LinearLayout) findViewById(R.id.bann);
                    lln.setVisibility(LinearLayout.VISIBLE);
                    x = (AdView) findViewById(R.id.adView2);
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    x.loadAd(adRequest2);
                    break;
            }
            // The chosen ad view only becomes visible once an ad has loaded.
            x.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    x.setVisibility(View.VISIBLE);
                }
            });
        }
        u = o.getAllMessages();
        w = (RecyclerView) findViewById(R.id.list);
        // u goes to the adapter and is also read by the click handler, so a row's position maps to
        // the same record in both.
        v = new HighlightNoteAdapter(this, u);
        w.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        w.setLayoutManager(mLayoutManager);
        w.setItemAnimator(new DefaultItemAnimator());
        w.setAdapter(v);

        // Taps and long presses on rows are detected from raw touch events by
        // RecyclerTouchListener.
        w.addOnItemTouchListener(new MessageActivity.RecyclerTouchListener(MessageActivity.this,
                w, new MessageActivity.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                ExamRecord feedItem = u.get(position);
                Bundle bundle = new Bundle();
                // Keys are renamed from the record's fields: name as title, location as body,
                // startTime as link, endTime as read, description as date. MessageDetails reads
                // title, body, link and date.
                bundle.putInt("id", feedItem.id);
                bundle.putString("title", feedItem.name);
                bundle.putString("body", feedItem.location);
                bundle.putString("link", feedItem.startTime);
                bundle.putString("read", feedItem.endTime);
                bundle.putString("date", feedItem.description);

                MessageActivity.this.o.markMessageRead(feedItem.id);

                com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker();
                tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory("Messages")
                        .setAction("Open Messages")
                        .build());
                o.markMessageReadById(feedItem.id);

                // Example: a startTime of "normal" or "" opens MessageDetails; any other value
                // goes to MessageWebview as "url". MessageDetails hides its link for the same two
                // values.
                if (!feedItem.startTime.equals("") && !feedItem.startTime.equalsIgnoreCase("normal")) {
                    //webpage
                    Intent intent = new Intent(MessageActivity.this, MessageWebview.class);
                    Bundle bb = new Bundle();
                    bb.putString("title", feedItem.name);
                    bb.putString("url", feedItem.startTime);
                    intent.putExtras(bb);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MessageActivity.this, MessageDetails.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

        }));


        // An empty list shows the no-messages text in noMessagesText.
        if (u.size() == 0) {
            noMessagesText.setVisibility(View.VISIBLE);
        } else {
            noMessagesText.setVisibility(View.GONE);
        }
    }


    public static interface RecyclerItemClickListener {

        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

    }

    /**
     * icon1 is consumed with no action; every other item finishes the screen. Either way the event
     * is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.icon1:

                break;

            default:
                finish();
                break;
        }
        return true;
    }

    /**
     * drawer and accountHeader each add their state to the bundle before super saves it. Both are assigned in
     * onCreate, so they are non-null here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        super.onSaveInstanceState(accountHeader.saveInstanceState(outState));
    }

    /**
     * Feeds row touches to a GestureDetector. A single tap reports onItemClick from
     * onInterceptTouchEvent, and a long press reports onItemLongClick from the detector callback.
     * It never claims the event stream, so the list still scrolls.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private MessageActivity.RecyclerItemClickListener clickListener;

        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final MessageActivity.RecyclerItemClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the up
                    // event that ends a tap, which is what triggers onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is looked up again from the press coordinates, since the callback
                    // only receives the event.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && clickListener != null) {
                        clickListener.onItemLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Order matters: because of short-circuiting, events over empty space or with no
            // listener are never fed to gestureDetector.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves the event to RecyclerView, so scrolling and child views still
            // receive it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }


}
